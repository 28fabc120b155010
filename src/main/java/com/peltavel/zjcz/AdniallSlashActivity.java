/*
 * Shows a splash ad before the main screen. onCreate configures a WebView, builds an ad request
 * URL from device and network details, and fetches it on a background thread. The JSON reply goes
 * through handler on the main thread, which renders the first ad's HTML, stores its click-tracking
 * URLs and fires its impression-tracking URLs on another thread. The exits are a skip tap, a back
 * press, a failed reply, no network, a three-second timeout without a click, and a return after an
 * ad click; each ends in jumpWhenCanClick, which opens MainActivity and finishes this screen. The
 * clickad and canJumpImmediately flags are shared between the WebView callbacks, the timer thread
 * and the lifecycle methods.
 */
package com.peltavel.zjcz;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelia.utils.DeviceUtils;
import com.selnelia.utils.HttpUtils;
import com.selnelia.utils.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class AdniallSlashActivity extends BaseActivity {
	/**
	 * Holds the full ad request URL once onCreate builds it; the request thread and the WebView
	 * click handler both read it.
	 */
	String url;
	String ip;
	/**
	 * 是否已经点击了广告
	 */
	private boolean clickad;
	private Context context;
	//广告的包名
	private String pkgname;

	/**
	 * Timer thread started after each handled reply; it is the only path that leaves on its own
	 * when nothing is tapped.
	 */
	private Thread wait;
	private WebView webview;
	/**
	 * Replaced by the ad's click-tracking URLs when a reply is parsed; each one is requested once
	 * per link navigation inside the ad.
	 */
	private List<String> thclkurl=new ArrayList<String>();
	/**
	 * Impression-tracking URLs of the current ad, with blank entries dropped while parsing.
	 */
	private List<String> imgtracking=new ArrayList<String>();
	private TextView textView1;

	//是否立即跳过广告，可以点击
	public boolean canJumpImmediately = false;
	/**
	 * Sets up the WebView and skip button, then either leaves at once (no network) or starts the
	 * ad request.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adniall);

		// StrictMode stops flagging disk or network calls made on this (main) thread from here on,
		// which covers calls made while the request URL is built.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		getIntent();
		context=this.getBaseContext();
		String appid="YOUR_ADINALL_AD_ID";
		webview=(WebView)findViewById(R.id.webView1);
		WebSettings localWebSettings = webview.getSettings();
		localWebSettings.setSupportZoom(true);
		localWebSettings.setJavaScriptEnabled(true);

		localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		localWebSettings.setAppCacheEnabled(false);

		localWebSettings.setUseWideViewPort(true);
		localWebSettings.setLoadWithOverviewMode(true);
		localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		localWebSettings.setUseWideViewPort(true);

		//跳过监听
		textView1 = (TextView) findViewById(R.id.jump_textview);
		// The skip button is made visible only once a reply has been handled; tapping it leaves
		// immediately.
		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				canJumpImmediately = true;
				jumpWhenCanClick();
			}
		});
		// Cached content is used whenever present, even if stale; the network is used only when
		// nothing is cached.
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webview.setDownloadListener(new MyWebViewDownLoadListener());
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}
		});

		// Any link navigation in the ad counts as a click: it sets clickad, fires the click
		// trackers off the main thread, opens a URL in an external app, and returns true so the
		// WebView does not load the link itself.
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 

				clickad=true;

				if(thclkurl!=null){
					// The list reference is captured, not copied, so the thread sees whatever
					// thclkurl holds while it iterates.
					final List<String> _thclk=thclkurl;
					final  String _pkgname=pkgname;
					new Thread(){
						@Override
						public void run() {
							for(int i=0;i<_thclk.size();i++ ){
								String _url=_thclk.get(i);
								System.out.println("click 上报开始="+i);
								// When a package name is set, it is passed as an extra argument to
								// the three-argument get overload.
								if(StringUtils.isNotNullOrBlank(_pkgname)){
									HttpUtils.get(_url,DeviceUtils.getUserAgent(context),_pkgname);
								}else{
									HttpUtils.get(_url,DeviceUtils.getUserAgent(context));
								}
							}
						}
					}.start();
				}
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;  
			}   
		});


		// Maps the operator name to a carrier code; for example, a name containing 联通 gives "2",
		// and anything unmatched keeps "4".
		String operatorName=DeviceUtils.getNetworkOperatorName(this);
		// 运营商类别(1-移动 2-联通 3-电信 4-其它)
		String carrier="4";
		if(operatorName.contains("移动")){
			carrier="1";
		}
		else if(operatorName.contains("联通")){
			carrier="2";
		}
		else if(operatorName.contains("电信")){
			carrier="3";
		}

		// A null network type means there is no connection; it is checked below before any request
		// is made. Tablets report devicetype "2", other devices "1".
		DeviceUtils.NetworkType networkType= DeviceUtils.getNetworkType(this);
		boolean isTablet=DeviceUtils.isTabletDevice(this);
		String devicetype="1";
		if(isTablet){
			devicetype="2";
		}

		// The requested ad size is fixed at 640x960; the real screen size is sent separately as pw
		// and ph.
		int width=640,height=960;
		if(networkType==null){
			Toast.makeText(getBaseContext(), getString(R.string.nonet), Toast.LENGTH_SHORT).show();
			jumpWhenCanClick();
		}else{
			// The single-argument URLEncoder.encode uses the platform default charset; only the
			// app name, package name, user agent and model are encoded, and the other values are
			// appended as returned.
			String appname=java.net.URLEncoder.encode(getString(R.string.app_name));
			//model 非英文处理
			url="http://app.adinall.com/api.m?adid="+appid+"&adtype=2&width="+width+"&height="+height+"&pkgname="+URLEncoder.encode(DeviceUtils.getPackageName(this))+"&appname="+appname+"&ua="+URLEncoder.encode(DeviceUtils.getUserAgent(this))+"&os=0&osv="+DeviceUtils.getOsVersion(this)+"&carrier="+carrier+"&conn="+networkType.getIndex()+"&ip="+HttpUtils.getRemoteIp()+"&density=1&brand="+DeviceUtils.getBrand(this)+"&model="+URLEncoder.encode(DeviceUtils.getModel(this))+"&uuid="+DeviceUtils.getImei(this)+"&anid="+DeviceUtils.getAndroidId(this)+"&mac="+DeviceUtils.getMacAddress(this)+"&lon=&lat=&pw="+DeviceUtils.getDisplay_widht(this)+"&ph="+DeviceUtils.getDisplay_height(this)+"&devicetype="+devicetype;
			// 向服务器端请求ads内容
			new Thread(new Runnable() {
				@Override
				public void run() {
					System.out.println(url);
					// The blocking HTTP call runs off the main thread; its body is handed to
					// handler as a what=1 message.
					String json= HttpUtils.get(url, DeviceUtils.getUserAgent(context));
					System.out.println(json);
					Message msg= handler.obtainMessage();
					msg.obj=json;
					msg.what=1;
					msg.sendToTarget();
				}
			}).start();
		}
	}

	/**
	 * handler处理请求结果
	 */
	Handler handler=new Handler(){
		// Created during activity construction on the main thread, so handleMessage runs there and
		// may touch views.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what=msg.what;
			if(what==1){
				String json=(String)msg.obj;
				try{
					JSONObject obj=new JSONObject(json);
					String returncode= obj.getString("returncode");
					// On a non-200 code it navigates away, then throws to reach the catch and skip
					// parsing; the timer below still starts, but isFinishing is already true, so
					// it does not jump a second time.
					if(returncode!=null&&returncode.equals("200")){
						//广告正常返回
					}else{
						//异常返回，直接进入主页面
						jumpWhenCanClick();
						throw new Exception("adinall is gone");
					}
					JSONArray ja=obj.getJSONArray("ads");
					// 只处理第一条广告
					int i=0;
					// With i fixed at 0, only the first ad is used; an empty ads array renders
					// nothing but still shows the skip button.
					if(i<ja.length()){
						JSONObject joi=ja.getJSONObject(i);
						String adm= joi.getString("adm");
						// Turns each backslash-quote pair in the markup into a plain quote, so
						// \"x\" becomes "x" before rendering.
						adm=adm.replaceAll("\\\\\"","\"");
						webview.loadDataWithBaseURL(null,adm, "text/html", "utf-8", null);
						System.out.println(adm);
						//解析thclkurl
						JSONArray thclkurlArray=joi.optJSONArray("thclkurl");
						// optJSONArray gives null for a missing key, and the previous click list
						// is then kept.
						if(thclkurlArray!=null){
							int len=thclkurlArray.length();
							thclkurl.clear();
							for(int j=0;j<len;j++){
								String _url=thclkurlArray.getString(j);
								thclkurl.add(_url);
							}
						}
						//解析imgtracking
						JSONArray imtrackArray=joi.optJSONArray("imgtracking");
						if(imtrackArray!=null){
							int len=imtrackArray.length();

							imgtracking.clear();
							for(int j=0;j<len;j++){
								String _url=imtrackArray.getString(j);
								if(StringUtils.isNotNullOrBlank(_url)){
									System.out.println("imgtracking _url="+_url);
									imgtracking.add(_url);
								}
							}
						}
						//图片曝光上报
						if(imgtracking!=null){
							//采用异步线程发送的方式，以免延迟
							final List<String> _track=new ArrayList<String>(imgtracking);
							// A snapshot copy is iterated, so a later clear of imgtracking cannot
							// change this loop.
							final String _pkgname=pkgname;
							new Thread(){
								public void run() {
									for(int i=0;i<_track.size();i++ ){
										String _url=_track.get(i);
										System.out.println("show 上报开始="+i);
										if(StringUtils.isNotNullOrBlank(_pkgname)){
											HttpUtils.get(_url,DeviceUtils.getUserAgent(context),_pkgname);
										}else{
											HttpUtils.get(_url,DeviceUtils.getUserAgent(context));
										}
									}
								};
							}.start();
						}	}
					// Reached only when parsing succeeds; after any exception, the button's
					// visibility is left unchanged.
					textView1.setVisibility(View.VISIBLE);
				}catch(Exception e){
					e.printStackTrace();
				}
				// Started whether or not parsing succeeded; after three seconds it leaves unless
				// the ad was clicked or the activity is already finishing.
				wait = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							//等待3s
							Thread.sleep(3000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (!clickad && !isFinishing()) {
							jumpWhenCanClick();
						}
					}
				});
				wait.start();
			}
			else{
				jumpWhenCanClick();
			}

		}
	};
	
	/**
	 * 当应该加载广告页面或点击过广告再次回到原Activity，转到应用主页面同时将该广告页Activity关闭
	 */
	private void jumpWhenCanClick() {
		// CLEAR_TOP drops activities above an existing MainActivity in the task, and finish
		// removes this splash so Back cannot return to it.
		Intent i = new Intent(AdniallSlashActivity.this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Cleared on pause, so on a return from another app onResume usually leaves through
		// clickad rather than this flag.
		canJumpImmediately = false;
	}

	@Override
	protected void onResume() {
		// After an ad click opens another app, coming back here goes straight to the main screen.
		super.onResume();
		if (this.canJumpImmediately||clickad) {
			jumpWhenCanClick();
		}
		canJumpImmediately = false;
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes by default; the jump still opens MainActivity so
		// Back lands there.
		super.onBackPressed();
		this.canJumpImmediately = true;
		jumpWhenCanClick();
	};
	// 添加了一个点击下载事件 
	private class MyWebViewDownLoadListener implements DownloadListener {
		/**
		 * Download links in the ad are handed to an external app with ACTION_VIEW instead of being
		 * fetched by the WebView.
		 */
		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}
}
