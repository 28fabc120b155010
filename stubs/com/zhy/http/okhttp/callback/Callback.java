// Stand-in for the okhttputils library (com.zhy.http.okhttp): the callback of a request.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

	// runs on the background thread with the reply
	public abstract T parseNetworkResponse(Response response, int id) throws Exception;

	// run on the main thread
	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(T response, int id);
}
