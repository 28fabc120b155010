/*
 * Shows one news article, chosen by the "newsid" intent extra, with its comments and an ad banner.
 * The article HTML is pushed into a local page in the header WebView through javascript: calls.
 * Comments are paged into a ListView below it, and users can favorite, comment and share.
 * Background threads and HTTP callbacks post their results to `handler`, which switches on
 * msg.arg1: 1 for the article, 4 for a sent comment, 5 for a comment page, and 6, 7 and 8 for
 * favorites. onCreate calls initViews, then initDatas (article request), then initWidget
 * (listeners). The first comment page is requested only once the article arrives, and `offset`
 * counts the comments loaded so far.
 */
package com.peltavel.zjcz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.peltavel.zjcz.adapter.CommentAdapter;
import com.peltavel.zjcz.adapter.HotAdapter;
import com.peltavel.zjcz.bean.BeantUtils;
import com.peltavel.zjcz.bean.CommentBean;
import com.peltavel.zjcz.bean.NewsBean;
import com.peltavel.zjcz.handler.runnable.CommentRunnable;
import com.peltavel.zjcz.handler.runnable.NewsDetailRunnable;
import com.peltavel.zjcz.sqlite.UserDBManager;
import com.peltavel.zjcz.view.CommentDialog;
import com.selnelia.utils.DeviceUtils;
import com.selnelia.utils.HttpUtils;
import com.selnelia.utils.NetworkUtils;
import com.selnelia.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Acts as the click listener for the three comment-count views, which all scroll the list to the
 * comment title row.
 */
public class DetailActivity extends BaseActivity implements OnClickListener {
	boolean gotoMain = true;

	/**
	 * Sent as the relationmodel parameter in every favorite and comment request, and passed to
	 * CommentRunnable.
	 */
	private String relationmodel = "data";

	/**
	 * Page size handed to CommentRunnable, so each load-more asks for up to 10 comments.
	 */
	private int count = 10;

	/**
	 * Guards header insertion so the article header and comment title are added to the list only
	 * once, on the first comment result.
	 */
	private boolean mFirstIn = true;

	private View mCommentTitle;

	private ListView mListView;

	private TextView mTvNoComment;

	private FrameLayout mCommentReadLayout;

	private ImageView mIvCommentRead;

	private TextView mTvCommentNo;

	private TextView mTvWriteComment;

	private ImageView mCollect;

	private View header;

	private View footer;

	private ProgressBar loadingBar;

	private LinearLayout mCommentBannerLayout;

	private LinearLayout nodata;

	private TextView nodataTextView;

	private ImageView shareView;

	private String title;

	private ImageView back;

	private TextView mTitleTv;

	/**
	 * Set in onScroll to one past the last visible position; equal to totalItemCount when the list
	 * end is on screen.
	 */
	int lastVisiableItem;
	private int mListViewWidth;
	/**
	 * Passed as the last argument of the page's loadhtml call.
	 */
	private int mListViewHeight;

	int totalItemCount;

	private String catid;

	private CommentAdapter adapter;

	private List<CommentBean> beans;

	private HotAdapter hotAdapter;

	private WebView webView;

	private LinearLayout webViewLayout;

	private ImageView faverImageView;

	private ImageView viewCommentView;

	private ImageView writeCommentImageView;

	private EditText mEtComment;

	private TextView cancel;

	private TextView send;

	private boolean mIsCollected;

	private WebView mWebView;

	private Context mContext;

	private static final int MSG_TOAST = 1;

	private static final int MSG_ACTION_CCALLBACK = 2;

	private static final int MSG_CANCEL_NOTIFY = 3;

	private LinearLayout bannerContainer;

	private String type;

	private String newsid;

	private String pkgname;

	private String url;

	private Context context;

	private String mEditTextStr;

	private UserDBManager mUserDBManager;

	/**
	 * Start position for the next comment page. Case 5 adds each page's size, including 1 for a
	 * locally inserted comment; for example, two full pages give 20.
	 */
	private int offset = 0;

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Set before a page request and cleared when the page is handled, so scrolling cannot start
	 * overlapping requests.
	 */
	private boolean isLoading = false;

	// 取不到文章时已重新请求的次数
	private int mDetailRetries = 0;

	/**
	 * URLs requested in the background when a banner link is clicked; cleared after reporting.
	 */
	private List<String> thclkurl = new ArrayList<String>();

	private List<String> imgtracking = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// permitAll lifts StrictMode thread checks, so disk or network work done on this thread is
		// not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.news_detail);

		// Identifies the article in every request, in the share link, and in the favorite and
		// comment calls.
		newsid = getIntent().getStringExtra("newsid");
		mContext = getBaseContext();
		context = mContext;
		mUserDBManager = new UserDBManager(getBaseContext());

		// initViews must run first: initDatas may use loadingBar on the offline path, and
		// initWidget sets listeners on views found there.
		initViews();
		initDatas();
		initWidget();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent; it is added as a list header later, in handler case 5.
		header = inflater.inflate(R.layout.webview_layout, null);
		mCommentReadLayout = (FrameLayout) findViewById(R.id.comment_read_layout);
		mIvCommentRead = (ImageView) findViewById(R.id.iv_comment);
		mTvCommentNo = (TextView) findViewById(R.id.tv_comment_no);
		mCommentTitle = inflater.inflate(R.layout.commen_title, null);
		footer = inflater.inflate(R.layout.list_view_footer, null);
		mTvNoComment = (TextView) footer.findViewById(R.id.no_comment);
		mTvCommentNo = (TextView) findViewById(R.id.tv_comment_no);

		mListView = (ListView) findViewById(R.id.listview);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// height - footer高度 - 标题栏高度
		mListViewHeight = (int) (metric.heightPixels - 40.5 - 44);

		// Footer is added at once so its loading and no-comment rows exist before any adapter is
		// set.
		mListView.addFooterView(footer);
		mListView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops at the list end. For example, with 13 rows
				// (2 headers, 10 comments, footer), first visible 5 plus 8 visible gives 13.
				if (totalItemCount == lastVisiableItem
						&& scrollState == SCROLL_STATE_IDLE) {

					if (!isLoading) {

						loadmore();
					} else {
						Log.i("info", "******* now is loading" + catid + ".."
								+ offset);
					}
				}
			}

			private void loadmore() {
				// Flag and footer state change before the request is issued; they are reset in
				// handler case 5 or in getDatas when offline.
				isLoading = true;
				footer.findViewById(R.id.no_comment_layout).setVisibility(
						View.GONE);
				footer.findViewById(R.id.loadingLinearLayout).setVisibility(
						View.VISIBLE);
				getDatas();
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalCount) {

				// Exclusive end position, compared with totalCount in onScrollStateChanged.
				lastVisiableItem = firstVisibleItem + visibleItemCount;
				totalItemCount = totalCount;

			}

		});
		beans = new ArrayList<CommentBean>();

		mTitleTv = (TextView) findViewById(R.id.header_title_tv);
		mCommentBannerLayout = (LinearLayout) findViewById(R.id.comment_banner_layout);
		back = (ImageView) findViewById(R.id.detail_back_imageview);
		mTvWriteComment = (TextView) findViewById(R.id.TvWriteComment);
		mCollect = (ImageView) findViewById(R.id.collect);

		// show web info
		webView = (WebView) header.findViewById(R.id.webview_header);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// Exposes JsInteration to the page as window.jsinterface.
		webView.addJavascriptInterface(new JsInteration(), "jsinterface");

		// The local page is the target of the loadhtml and loadhot javascript: calls made in
		// handler case 1.
		webView.loadUrl("file:///android_asset/detail.html");

		// banner web....
		webViewLayout = (LinearLayout) findViewById(R.id.webViewLayout);
		LayoutParams layoutParams = (LayoutParams) webViewLayout
				.getLayoutParams();
		// Banner height is width * 5 / 32, a 1:6.4 ratio; a 1080-pixel width gives 5400 / 32 = 168
		// after integer division.
		layoutParams.height = (DeviceUtils.getDisplay_widht(this) * 5) / (32);// 1
																				// :
																				// 6.4
		webViewLayout.setLayoutParams(layoutParams);

		mWebView = (WebView) findViewById(R.id.webViewBanner);
		// The banner request starts here, independent of the article request.
		webAd();

		nodataTextView = (TextView) findViewById(R.id.news_nodata_textview);
		loadingBar = (ProgressBar) findViewById(R.id.news_loading_progressbar);
		shareView = (ImageView) findViewById(R.id.share_imageview);
		shareView.setVisibility(View.VISIBLE);
		shareView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare();
			}
		});

		// Hidden again when the article message arrives or when getDetails finds no network.
		loadingBar.setVisibility(View.VISIBLE);

	}

	private void initDatas() {
		getDetails();
	}

	public void clickBack(View v) {
		finish();

	}

	private void initWidget() {
		mCommentReadLayout.setOnClickListener(this);
		mTvCommentNo.setOnClickListener(this);
		mIvCommentRead.setOnClickListener(this);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anonymous users are sent to RegisterActivity with code 9. onActivityResult has
				// no branch for 9, so the favorite is not retried after login.
				if (MyApplication.mUserBean == null) {
					Intent intent = new Intent(DetailActivity.this,
							RegisterActivity.class);
					startActivityForResult(intent, 9);
					return;
				} else {
					// Toggles on mIsCollected: add when false, cancel when true. Results return as
					// arg1 6 or 7.
					if (mIsCollected == false) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								OkHttpUtils
										.post()
										.url("https://news-app.example/member/add_favorite")
										.addParams("token",
												MyApplication.mUserBean
														.getToken())
										.addParams("relationmodel", relationmodel)
										.addParams("relationid", newsid).build().execute(new StringCallback() {
													@Override
													public void onError(
															Call call,
															Exception e, int id) {
													}

													@Override
													public void onResponse(
															String response, int id) {
														// BeantUtils.collect turns the response into a
														// success flag, which handler case 6 stores as the
														// new favorite state.
														boolean result = BeantUtils.collect(response);
														Message message = handler.obtainMessage();
														message.obj = result;
														message.arg1 = 6;
														handler.sendMessage(message);
													}
												});
							}
						}).start();
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								OkHttpUtils
										.post()
										.url("https://news-app.example/member/cancel_favorite")
										.addParams("token",
												MyApplication.mUserBean
														.getToken())
										.addParams("relationid", newsid)
										.addParams("relationmodel", relationmodel)
										.build()
										.execute(
												new StringCallback() {
													@Override
													public void onError(
															Call call,
															Exception e, int id) {
													}

													@Override
													public void onResponse(
															String response, int id) {
														// Case 7 clears mIsCollected only when this flag is
														// true.
														boolean result = BeantUtils.collect(response);
														Message message = handler.obtainMessage();
														message.obj = result;
														message.arg1 = 7;
														handler.sendMessage(message);
													}
												});
							}
						}).start();
					}
				}
			}
		});
		mTvWriteComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.mUserBean == null) {
					Intent intent = new Intent(DetailActivity.this,
							RegisterActivity.class);
					// Code 8 makes onActivityResult reopen the comment dialog after a successful
					// login.
					startActivityForResult(intent, 8);
				} else {
					// The dialog is opened only for logged-in users, because its send action reads
					// the user token.
					showDialog();
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void webAd() {
		// Wide viewport with overview mode fits the 640-pixel creative to the view width; caching
		// is off so each load fetches fresh.
		WebSettings localWebSettings = this.mWebView.getSettings();
		localWebSettings.setSupportZoom(true);
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		localWebSettings.setAppCacheEnabled(false);
		localWebSettings.setUseWideViewPort(true);
		localWebSettings.setLoadWithOverviewMode(true);
		localWebSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.mWebView.setWebViewClient(new WebViewClient() {
			// Any link clicked in the banner first fires the click-tracking URLs on a new thread,
			// then opens the URL outside the app. Returning true keeps the banner WebView from
			// navigating itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (thclkurl != null) {
					// _thclk refers to the same list as the field, so the clear after reporting
					// empties thclkurl itself.
					final List<String> _thclk = thclkurl;
					new Thread() {
						@Override
						public void run() {
							String _url;
							for (int i = 0; i < _thclk.size(); i++) {
								_url = _thclk.get(i);

								System.out.println("click 上报开始=" + i);
								HttpUtils.get(_url, DeviceUtils.getUserAgent(context));
							}
							clearThclkurl();
						}
					}.start();
				}

				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					// ActivityNotFoundException is thrown when no installed app handles the URI;
					// it is only logged.
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}

		});

		// Download requests from the banner are ignored.
		this.mWebView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
			}
		});

		String networkOpt = DeviceUtils.getNetworkOperatorName(this);
		if (networkOpt.contains("移动") || networkOpt.contains("联通")) {

		} else if (networkOpt.contains("电信")) {
		}

		DeviceUtils.NetworkType networkType = DeviceUtils
				.getNetworkType(DetailActivity.this);
		boolean istabletdevice = DeviceUtils.isTabletDevice(this);
		if (istabletdevice) {

		}
		// With no network type, only a toast is shown and no banner is requested.
		if (networkType == null) {
			Toast.makeText(getBaseContext(), getString(R.string.nonet),
					Toast.LENGTH_SHORT).show();
		} else {
			// The single-argument URLEncoder.encode uses the platform default charset.
			String appname = URLEncoder.encode(getString(R.string.app_name));
			// Ad request query carrying the device identifiers, screen size and network type. It
			// is stored in the url field, which the thread below reads.
			url = "http://s.adxvip.com/adr"
					+ "?pid="
					+ "YOUR_ADX_PID"
					+ "&apitype=banner&size=640*100&ip="
					+ HttpUtils.getRemoteIp()
					+ "&ua="
					+ URLEncoder.encode(DeviceUtils.getUserAgent(this))
					+ "&platform="
					+ "ANDROID"
					+ "&model="
					+ URLEncoder.encode(DeviceUtils.getModel(this))
					+ "&ver="
					+ DeviceUtils.getOsVersion(this)
					+ "&brand="
					+ DeviceUtils.getBrand(this)
					+ "&appid="
					+ "com.peltavel.zjcz"
					+ "&appname="
					+ appname
					+ "&appver="
					+ "1.3"
					+ "&isapp=Y"
					+ "&width="
					+ DeviceUtils.getDisplay_widht(this)
					+ "&height="
					+ DeviceUtils.getDisplay_height(this)
					+ "&mac="
					+ DeviceUtils.getMacAddress(this)
					+ "&imei="
					+ DeviceUtils.getImei(this)
					+ "&androidid="
					+ DeviceUtils.getAndroidId(this)
					+ "&networktype=" + networkType.getName()
					+ "&istabletdevice=N";
			// The HTTP call runs off the main thread; the raw response goes to bannerHandler as
			// what == 1.
			new Thread(new Runnable() {
				@Override
				public void run() {
					System.out.println(url);
					String json = HttpUtils.get(url,
							DeviceUtils.getUserAgent(context));
					System.out.println(json);
					Message msg = bannerHandler.obtainMessage();
					msg.obj = json;
					msg.what = 1;
					msg.sendToTarget();
				}
			}).start();
		}

	}

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				sb.append("\\\\");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '"':
				sb.append("\\\"");
				break;
			default:
				if (c < 0x20 || c == '%' || c == '#' || c == '<' || c == '>'
						|| c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	private void clearImgtracking() {
		if (imgtracking != null) {
			imgtracking.clear();
		}
	}

	private void clearThclkurl() {
		if (thclkurl != null) {
			thclkurl.clear();
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so it uses the looper of the thread that
	 * builds the activity. It reads html_snippet from the ad JSON and loads it into the banner
	 * WebView; any parse error, including a null response, is caught and leaves the banner empty.
	 */
	Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					String html_snippet = jsonObject.getString("html_snippet");
					// The regex matches a backslash followed by a double quote and keeps only the
					// quote, so <a href=\"x\"> becomes <a href="x">.
					html_snippet = html_snippet.replaceAll("\\\\\"", "\"");
					mWebView.loadDataWithBaseURL(null, html_snippet,
							"text/html", "utf-8", null);
					System.out.println(html_snippet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Methods annotated with JavascriptInterface are callable from the detail page; the WebView
	 * invokes them on a background thread, not the UI thread.
	 */
	public class JsInteration {
		@JavascriptInterface
		public void getHeight(String message) {
		}

		@JavascriptInterface
		public boolean goActivity(String id) {
			Intent intent = new Intent(DetailActivity.this, DetailActivity.class);
			intent.putExtra("newsid", id);
			startActivity(intent);
			return false;
		}

	}

	/**
	 * 弹出输入框
	 */
	private void showDialog() {
		// Builds the bottom comment dialog each time it opens, restores any unsent draft, and
		// enables send only for non-blank text.
		View view = getLayoutInflater().inflate(R.layout.comment_dialog, null);
		final Dialog dialog = new CommentDialog(this,
				R.style.transparentCommentWindowStyle);
		dialog.setContentView(view, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		final Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y equal to the display height places the window at the bottom of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();

		wl.width = LayoutParams.MATCH_PARENT;
		wl.height = LayoutParams.WRAP_CONTENT;

		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		// send, cancel and mEtComment are reassigned on every opening, so sendClickable and
		// sendUnclickable act on the latest dialog.
		cancel = (TextView) window.findViewById(R.id.cancel);
		send = (TextView) window.findViewById(R.id.send);
		mEtComment = (EditText) window.findViewById(R.id.EtComment);
		// The draft is set before the watcher is attached, so this setText does not fire it and
		// send is enabled explicitly.
		if (mEditTextStr != null && !mEditTextStr.trim().isEmpty()) {
			mEtComment.setText(mEditTextStr);
			sendClickable();
		}
		mEtComment.addTextChangedListener(textWatcher);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel dismisses without clearing mEditTextStr, so the draft returns next time.
				mCommentBannerLayout.setVisibility(View.VISIBLE);
				dialog.dismiss();
			}
		});
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// replyid is fixed at 0 for every comment sent from this dialog.
						int replyid = 0;
						OkHttpUtils
								.post()
								.url("https://news-app.example/comment/save_comment")
								.addParams("token",
										MyApplication.mUserBean.getToken())
								.addParams("relationmodel", relationmodel)
								.addParams("relationid", newsid)
								.addParams("content", mEditTextStr)
								.addParams("replyid", String.valueOf(replyid))
								.build()
								.execute(new StringCallback() {
									@Override
									public void onError(Call call,
											Exception e, int id) {
										Toast.makeText(mContext, "评论发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onResponse(String response, int id) {
										// sendSucess reduces the response to a status string;
										// handler case 4 treats "0" as success.
										String result = BeantUtils.sendSucess(response);
										Message message = handler.obtainMessage();
										message.obj = result;
										message.arg1 = 4;
										handler.sendMessage(message);
									}
								});

					}
				}).start();
				// The dialog closes at once without waiting; the draft stays until a successful
				// send clears it.
				dialog.dismiss();
			}
		});
		// Done after all listeners are set, so an empty dialog starts with send disabled.
		if (mEditTextStr == null || mEditTextStr.trim().isEmpty()) {
			sendUnclickable();
		}
	}

	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// Built from newsid. title is still null until the article message arrives.
		String url = "http://news-app.example/api/share_preview/?id=" + newsid;
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(title + url);
		oks.setUrl(url);
		oks.setComment(title + url);
		oks.setSite(getString(R.string.app_name) + url);
		oks.setSiteUrl(url);
		oks.show(this);

	}

	/**
	 * 获取对应文章详情
	 */
	private void getDetails() {
		// Offline, the method only hides the progress bar and shows a toast; nothing is retried.
		if (NetworkUtils.isNetworkConnected(this)) {
			// NewsDetailRunnable reports back as arg1 1 with a NewsBean, or null when no article
			// was obtained.
			new Thread(new NewsDetailRunnable(newsid, handler)).start();
			// Favorite state is checked only for logged-in users; case 8 sets the icon from the
			// reply.
			if (MyApplication.mUserBean != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						OkHttpUtils
								.post()
								.url("https://news-app.example/member/check_favorite")
								.addParams("token",
										MyApplication.mUserBean.getToken())
								.addParams("relationmodel", relationmodel)
								.addParams("relationid", newsid)
								.build()
								.execute(
										new StringCallback() {
											@Override
											public void onError(Call call,
													Exception e, int id) {
											}

											@Override
											public void onResponse(
													String response, int id) {
												boolean isCollected = BeantUtils
														.isCollect(response);

												Message message = handler
														.obtainMessage();
												message.obj = isCollected;
												message.arg1 = 8;
												handler.sendMessage(message);
											}
										});
					}
				}).start();
			}
		} else {
			loadingBar.setVisibility(View.GONE);
			Toast.makeText(mContext, R.string.nonet, Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.arg1) {
			case 1:
				NewsBean bean = (NewsBean) msg.obj;
				loadingBar.setVisibility(View.GONE);

				if (bean == null) {
					Log.w("warn", "~~~~~~~~~ not bean~~~~~~~~" + newsid);
					// The post-increment lets values 0, 1 and 2 pass, so up to three retries
					// follow the first request. Each retry also repeats the favorite check.
					if (mDetailRetries++ < 3) {
						getDetails();
					}
				} else {
					loadingBar.setVisibility(View.GONE);
					title = bean.getTitle();
					Date date = new Date();
					// inputtime must be numeric seconds; Long.valueOf throws on anything else.
					date.setTime(Long.valueOf(bean.getInputtime())
							* 1000);

					// Calls loadhtml(title, source label, content, list height) in the local page;
					// both strings are escaped for the single-quoted literals.
					url = "javascript:loadhtml('"
							+ escapeJsString(String.valueOf(bean.getTitle()))
							+ "','来源：网络','"
							+ escapeJsString(String.valueOf(bean.getContent()))
							+ "','" + mListViewHeight + "')";
					// Calls loadhot with the site root and the escaped category id.
					String hoturl = "javascript:loadhot('"
							+ "http://news-app.example" + "','"
							+ escapeJsString(String.valueOf(bean.getCatid()))
							+ "')";

					webView.loadUrl(url);
					webView.loadUrl(hoturl);

					// The first comment page is requested only after the article is shown,
					// starting from the current offset.
					getDatas();

				}
				break;
			case 4:
				String send = (String) msg.obj;
				sendUnclickable();
				if (send.equals("0")) {
					// The comment count text must parse as an integer; for example, "12" becomes
					// "13".
					int no = Integer.valueOf((String) mTvCommentNo.getText());
					mTvCommentNo.setText(String.valueOf(no + 1));
					// The new comment is built locally from the draft and the user's mobile number
					// and avatar instead of refetching the list.
					CommentBean oCommentBean = new CommentBean();
					oCommentBean.setContent(mEditTextStr);
					oCommentBean.setInputtime(String.valueOf(System
							.currentTimeMillis() / 1000L));
					oCommentBean.setUsername(MyApplication.mUserBean
							.getMobile());
					oCommentBean.setThumb(MyApplication.mUserBean.getAvatar());
					List<CommentBean> list = new ArrayList<CommentBean>();
					list.add(oCommentBean);
					final Map map = new HashMap();
					map.put("items", list);
					// Routes the single comment through case 5 with arg2 == 2, meaning insert at
					// the top. handler.post delays it until this message has returned.
					final Message message = handler.obtainMessage();
					message.arg1 = 5;
					message.arg2 = 2;
					message.obj = map;
					handler.post(new Runnable() {
						@Override
						public void run() {
							handler.sendMessage(message);
						}
					});
					// The draft is cleared only after a successful send; the comment built above
					// has already copied it.
					mEditTextStr = null;
				}
				break;
			case 5:
				final Map result = (Map) msg.obj;
				// Empty or missing page. On the first page with a network, headers are added and
				// the no-comment row shown; on later pages only the loading row is hidden.
				if (result == null || result.get("items") == null) {
					if (offset == 0) {
						if (NetworkUtils.isNetworkConnected(mContext)) {
							isLoading = false;
							footer.findViewById(R.id.loadingLinearLayout)
									.setVisibility(View.GONE);
							// initial state
							if (mFirstIn) {
								mListView.setAdapter(null);
								mListView.addHeaderView(header);
								mListView.addHeaderView(mCommentTitle);
								mFirstIn = false;
							}
							footer.findViewById(R.id.no_comment_layout)
									.setVisibility(View.VISIBLE);
						}
					} else {
						footer.findViewById(R.id.loadingLinearLayout)
								.setVisibility(View.INVISIBLE);
					}
				} else {
					footer.findViewById(R.id.no_comment_layout).setVisibility(
							View.GONE);
					List<CommentBean> _beans = (List<CommentBean>) result
							.get("items");
					int count = 0;
					if (_beans != null) {
						count = _beans.size();
					}
					// Example: offset 10 plus a page of 10 gives 20; a locally inserted comment
					// adds 1.
					offset = offset + count;
					if (_beans != null) {
						// arg2 == 2 prepends the one new comment and keeps the displayed total.
						// Normal pages append and take the total, which must be a String, from the
						// server result.
						if (msg.arg2 == 2) {
							beans.add(0, _beans.get(0));
						} else {
							beans.addAll(_beans);
							mTvCommentNo.setText((String) result.get("total"));
						}
					}

					if (beans.size() == 0) {
						mTvNoComment.setVisibility(View.VISIBLE);
					}
					// initial state
					if (mFirstIn) {
						mListView.setAdapter(null);
						mListView.addHeaderView(header);
						mListView.addHeaderView(mCommentTitle);
						mFirstIn = false;
					}

					// A new comment rebuilds the adapter and selects position 1, the comment title
					// after the article header, so the new comment comes into view.
					if (adapter == null) {
						adapter = new CommentAdapter(beans, DetailActivity.this);
						mListView.setAdapter(adapter);
						if (msg.arg2 == 2) {
							mListView.setSelection(1);
						}
					} else {
						if (msg.arg2 == 2) {
							mListView.setAdapter(null);
							adapter = new CommentAdapter(beans,
									DetailActivity.this);
							mListView.setAdapter(adapter);
							mListView.setSelection(1);
						} else {
							adapter.setComments(beans);
							adapter.notifyDataSetChanged();
						}
					}

					isLoading = false;
					footer.findViewById(R.id.loadingLinearLayout)
							.setVisibility(View.INVISIBLE);

					// For each comment in this page with a non-blank thumb URL, a separate thread
					// issues a GET to that URL.
					for (CommentBean commentBean : _beans) {
						String imgtracking = commentBean.getThumb();
						if (StringUtils.isNotNullOrBlank(imgtracking)) {
							new Thread() {
								@Override
								public void run() {
									try {
										HttpUtils.get(imgtracking);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}.start();
						}
					}
				}
				break;
			case 6://收藏操作
				// Only a successful add changes the icon; a failed add leaves mIsCollected false
				// and the icon unchanged.
				mIsCollected = (Boolean) msg.obj;
				if (mIsCollected) {
					mCollect.setImageResource(R.mipmap.collect_selected);
					Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
				}
				break;
			case 7://取消收藏
				boolean cancel = (Boolean) msg.obj;
				if (cancel) {
					mIsCollected = false;
					mCollect.setImageResource(R.mipmap.uncollect);
					Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 8:
				// Syncs the icon with the server's favorite state when the article opens.
				mIsCollected = (Boolean) msg.obj;
				if (mIsCollected) {
					mCollect.setImageResource(R.mipmap.collect_selected);
				} else {
					mCollect.setImageResource(R.mipmap.uncollect);
				}
				break;
			}
		}
	};

	public void getDatas() {
		// Offline, the loading state is reset here because no result message will arrive to clear
		// it.
		if (!NetworkUtils.isNetworkConnected(mContext)) {
			Toast.makeText(mContext, R.string.nonet, Toast.LENGTH_SHORT)
					.show();
			isLoading = false;
			footer.findViewById(R.id.loadingLinearLayout).setVisibility(
					View.INVISIBLE);
		} else {
			// Requests count comments starting at offset; the result returns as arg1 5.
			new Thread(new CommentRunnable(relationmodel, offset, count,
					newsid, handler)).start();
		}
	}

	@Override
	public void onClick(View v) {
		// All three targets select position 1, the comment title header.
		if (v.equals(mCommentReadLayout)) {
			mListView.setSelection(1);
			mListView.invalidate();
		} else if (v.equals(mTvCommentNo)) {
			mListView.setSelection(1);
			mListView.invalidate();
		} else if (v.equals(mIvCommentRead)) {
			mListView.setSelection(1);
			mListView.invalidate();
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			Log.d("TAG", "onTextChanged--------------->");

			// Only non-blank text is stored, so clearing the field keeps the last non-blank text
			// in mEditTextStr while disabling send.
			if (mEtComment.getText() == null
					|| mEtComment.getText().toString().trim().isEmpty()) {
				sendUnclickable();
			} else {
				sendClickable();
				mEditTextStr = mEtComment.getText().toString();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}
	};

	/**
	 * 设置“发布”按钮可点击
	 */
	private void sendClickable() {
		// send must already be assigned, which happens in showDialog; handler case 4 relies on
		// this too.
		send.setClickable(true);
		send.setTextColor(getResources().getColorStateList(
				R.color.background));
	}

	/**
	 * 设置“发布”按钮一不可点击
	 */
	private void sendUnclickable() {
		send.setClickable(false);
		send.setTextColor(getResources().getColorStateList(
				R.color.devider));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 8 (write comment) is handled: after a successful login the comment dialog
		// opens.
		switch (requestCode) {
		case 8:
			if (resultCode == Activity.RESULT_OK) {
				showDialog();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the article WebView before the list rows are cleaned up.
		webView.removeAllViews();
		webView.destroy();
		// Only currently attached rows are visited; header and footer rows have no ViewHolder tag
		// and are skipped.
		int count = mListView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = mListView.getChildAt(i);
			CommentAdapter.ViewHolder h = (CommentAdapter.ViewHolder) view
					.getTag();
			if (h == null || h.thumb == null) {
				Log.i("info", "------h or h.thumb is null");
				continue;
			}

			// Each thumb's drawable must be a BitmapDrawable here for the cast to work.
			Bitmap bitmap = ((BitmapDrawable) h.thumb.getDrawable()).getBitmap();
			// The bitmap is detached from the view before recycling, so the view never draws a
			// recycled bitmap.
			h.thumb.setImageBitmap(null);
			if (bitmap != null && !bitmap.isRecycled()) {
				try {
					bitmap.recycle();
				} catch (Exception e) {
					Log.i("debug", ".........recyle is something wrong ,please see the log");
					e.printStackTrace();
				}
			}
		}

		try {
			// System.gc only suggests a collection to the runtime; it may do nothing.
			System.gc();
		} catch (Exception e) {
			Log.i("debug", "......看看这里是不是会出问题");
			e.printStackTrace();
		}

		Log.d("DEBUG", "RECYLE..........................");
	}
}
