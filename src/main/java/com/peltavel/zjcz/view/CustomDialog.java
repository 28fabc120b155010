/*
 * Shows the HTML in the public adm field in a WebView inside a dialog, and turns any link the page
 * navigates to into an ACTION_VIEW intent that opens outside the dialog. On each such navigation
 * it first sends GET requests to every URL in thclkurl on a new thread, with the device user agent
 * and, when it is not blank, pkgname. Callers set adm and thclkurl before the dialog is shown,
 * because onCreate reads adm once, when it loads the page.
 */
package com.peltavel.zjcz.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peltavel.zjcz.R;
import com.selnelia.utils.DeviceUtils;
import com.selnelia.utils.HttpUtils;
import com.selnelia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomDialog extends Dialog {
	Context mContext;
	public String adm;
	public List<String> thclkurl=new ArrayList<String>();
	private String pkgname;
	public WebView webview;
	public CustomDialog(Context context) {
		super(context);
		mContext = context;

	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.adinall_alertdialog, null);
		webview = (WebView) layout.findViewById(R.id.pop_webview);
		 

		WebSettings localWebSettings = webview.getSettings();
		// 支持缩放
		localWebSettings.setSupportZoom(true);
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		localWebSettings.setAppCacheEnabled(false);

		localWebSettings.setUseWideViewPort(true);
		localWebSettings.setLoadWithOverviewMode(true);

		localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持自适应屏幕

		localWebSettings.setUseWideViewPort(true);
		localWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		webview.setDownloadListener(new MyWebViewDownLoadListener());

		webview.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if(thclkurl!=null){
					// The list and the name are copied into finals at click time, so the thread
					// walks the list object the field held then, even if the field is later
					// reassigned.
					final List<String> _thclk=thclkurl;
					final String _pkgname=pkgname; 
					new Thread(){
						public void run() {
							for(int i=0;i<_thclk.size();i++){
								String _url=_thclk.get(i);
								System.out.println("click 上报开始="+i);
								if(StringUtils.isNotNullOrBlank(_pkgname)){
									HttpUtils.get(_url, DeviceUtils.getUserAgent(mContext),_pkgname);
								}else{
									HttpUtils.get(_url, DeviceUtils.getUserAgent(mContext));
								}
								
							} 
						};
					}.start(); 
				}
				
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				// Returning true stops the WebView from loading the URL itself, so navigation
				// happens only through the external intent. If no activity handles the intent, the
				// exception is printed and nothing opens.
				return true;
			}
		});
		// A null base URL gives the page the default about:blank base.
		webview.loadDataWithBaseURL(null, adm, "text/html", "utf-8", null);
		setContentView(layout);
	}
	
	 private class MyWebViewDownLoadListener implements DownloadListener {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				
			}
		}
}
