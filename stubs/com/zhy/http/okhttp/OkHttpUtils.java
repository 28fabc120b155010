// Stand-in for the okhttputils library (com.zhy.http.okhttp): only the form POST the app calls,
// handed on to okhttp3.
package com.zhy.http.okhttp;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

	// one client for every request; it follows the JVM's proxy settings through its ProxySelector
	// and, as okhttp3 does by default, trusts the JVM's trust store (javax.net.ssl.trustStore)
	static final OkHttpClient CLIENT = new OkHttpClient();

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public static class PostFormBuilder {
		private String url;
		private final Map<String, String> params = new LinkedHashMap<String, String>();

		public PostFormBuilder url(String url) {
			this.url = url;
			return this;
		}

		public PostFormBuilder addParams(String key, String val) {
			params.put(key, val);
			return this;
		}

		public RequestCall build() {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
			return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
		}
	}

	public static class RequestCall {
		private static final Handler MAIN = new Handler(Looper.getMainLooper());
		private final Request request;
		private final int id = 0;

		RequestCall(Request request) {
			this.request = request;
		}

		// Sends the request in the background; the reply is parsed there by the callback, and
		// onResponse / onError run on the main thread.
		public <T> void execute(final Callback<T> callback) {
			CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					sendError(callback, call, e);
				}

				@Override
				public void onResponse(Call call, Response response) {
					try {
						if (!response.isSuccessful()) {
							sendError(callback, call, new IOException("request failed, response's code is : " + response.code()));
							return;
						}
						final T result = callback.parseNetworkResponse(response, id);
						MAIN.post(new Runnable() {
							@Override
							public void run() {
								callback.onResponse(result, id);
							}
						});
					} catch (Exception e) {
						sendError(callback, call, e);
					} finally {
						response.close();
					}
				}
			});
		}

		private <T> void sendError(final Callback<T> callback, final Call call, final Exception e) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					callback.onError(call, e, id);
				}
			});
		}
	}
}
