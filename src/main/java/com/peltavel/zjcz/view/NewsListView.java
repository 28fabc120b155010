/*
 * Shows a paged news list that loads more items when scrolled to the end and opens a tapped item.
 * getDatas starts a NewsRunnable on a new thread with the current catid, offset and type, and the
 * result comes back as a message to handler. The handler merges the items into beans, advances
 * offset and binds either NewsListViewAdapter or HotAdapter according to type. The scroll
 * listener, loadmore and the handler share isLoading and the footer spinner so that only one
 * request runs at a time. setType and setNodataTextView must be called before the first response
 * arrives, since the handler uses both.
 */
package com.peltavel.zjcz.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peltavel.zjcz.DetailActivity;
import com.peltavel.zjcz.R;
import com.peltavel.zjcz.adapter.HotAdapter;
import com.peltavel.zjcz.adapter.NewsListViewAdapter;
import com.peltavel.zjcz.bean.ClickResponseJSONBean;
import com.peltavel.zjcz.bean.NewsBean;
import com.peltavel.zjcz.bean.TargetBean;
import com.peltavel.zjcz.handler.runnable.NewsRunnable;
import com.peltavel.zjcz.task.DownloadTask;
import com.selnelia.cms.Constant;
import com.selnelia.utils.DeviceUtils;
import com.selnelia.utils.HttpUtils;
import com.selnelia.utils.NetworkUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

@SuppressLint({ "HandlerLeak", "InflateParams", "NewApi" })
public class NewsListView extends ListView implements AbsListView.OnScrollListener {
	// Number of items already fetched, sent as the paging start of the next request and advanced
	// by each response's count.
	private int offset = 0;
	private String catid;
	private NewsListViewAdapter adapter;
	private HotAdapter hotAdapter;
	private List<NewsBean> beans;
	private View footer;
	// Updated by onScroll; when the two are equal, the last row, the footer included, is on
	// screen.
	int totalItemCount, lastVisiableItem;
	// True from loadmore until the handler gets a response, which stops further idle scroll events
	// from starting a second request.
	private boolean isLoading = false;
	private Date date;
	// Chooses both the adapter and the item click handling, "views" or "yearviews"; any other
	// value still adds items to beans but sets no adapter.
	private String type;
	private ProgressBar loadingBar;
	private TextView nodataTextView;
	private Map<String, Date> map = new HashMap<String, Date>();

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	// Created with no Looper argument, so handleMessage runs on the thread that builds the view,
	// where the adapter and footer may be touched. msg.obj is expected to be a map with "items", a
	// List of NewsBean, and "count", an Integer.
	@SuppressWarnings("deprecation")
	Handler handler = new Handler() {

		// 子类必须重写此方法，接受数据
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String,Object> result = (Map<String, Object>) msg.obj;
			if (result != null && result.get("items") != null) {
				List<NewsBean> _beans = (List<NewsBean>) result.get("items");
				int count = 0;
				if(_beans != null){
					count = (int) result.get("count");
				}
				
				// Load more appends: with offset 20 and count 10 the next request starts at 30.
				offset = offset	+ count;
				// arg1 UPDARE_NEWS is a refresh: offset restarts at count and the old items are dropped,
				// e.g. count 10 gives offset 10 whatever came before.
				if (msg.arg1 == Constant.UPDARE_NEWS) {
					//更新
					offset = count;
					beans.clear();
				} 
				
				if (_beans != null) {
					beans.addAll(_beans);
				}
				
				// Empty after merging means there is nothing to show, so the placeholder text is
				// made visible.
				if (beans.size() == 0) {
					nodataTextView.setVisibility(VISIBLE);
				}
				// A null type throws here, since a switch on a String dereferences it.
				switch (type) {
				case "views":
					// The first response creates and attaches the adapter; later ones hand it the
					// same list and refresh it.
					if (adapter == null) {
						adapter = new NewsListViewAdapter(getContext(), beans);
						setAdapter(adapter);
					} else {
						adapter.setBeans(beans);
						adapter.notifyDataSetChanged();
					}
					break;
				case "yearviews":
					if (hotAdapter == null) {
						hotAdapter = new HotAdapter(getContext(), beans);
						setAdapter(hotAdapter);
					} else {
						hotAdapter.setBeans(beans);
						hotAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}

				// Only now may the next idle scroll at the end start another request.
				isLoading = false;
				footer.findViewById(R.id.loadingLinearLayout).setVisibility(
						INVISIBLE);
				
			} else {
				/**
				 * 第一种情况是网络未连接
				 * 第二种情况是网络连接了但是出错了，需要重新加载
				 */
				if(offset == 0 && !NetworkUtils.isNetworkConnected(getContext())){
					nodataTextView.setVisibility(VISIBLE);
				}else{
					// Offset is unchanged on this path, so clearing the flag lets the next idle
					// scroll at the end retry the same page.
					isLoading = false;
					footer.findViewById(R.id.loadingLinearLayout).setVisibility(
							INVISIBLE);
				}
				
			}
		}
	};


	public NewsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public NewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NewsListView(Context context) {
		super(context);
		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		footer = LayoutInflater.from(context).inflate(
				R.layout.list_view_footer, null);
		footer.findViewById(R.id.loadingLinearLayout).setVisibility(
				View.GONE);
		addFooterView(footer);
		setOnScrollListener(this);
		beans = new ArrayList<>();
		setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 页脚（加载中）没有holder
				if (view.getTag() == null) {
					return;
				}
				Intent intent = new Intent(getContext(),
						DetailActivity.class);
				switch (type) {
				case "views":
					NewsListViewAdapter.ViewHolder vh = (NewsListViewAdapter.ViewHolder) view
							.getTag();
					String newsid = vh.newsid;
					// An empty newsid marks an item that carries click report URLs and a landing
					// page instead of an article.
					if(newsid==null||newsid.equals("")){
						//当修改成页面跳转之后，需要在此处实现一块广告的跳转。
						/**
						 * 先获取地址
						 * 然后现执行点击
						 * 在执行跳转
						 */
						final Context context = getContext();
						// The URLs are copied before the thread starts because the lists are
						// cleared just below; clearing both the holder's and the bean's lists
						// means a second tap opens the page without reporting again.
						final List<String> thclurlS = new ArrayList<String>(vh.thclkurl);
						new Thread(){
							public void run() {
								for (String _url : thclurlS) {
									HttpUtils.get(_url, DeviceUtils.getUserAgent(context));  
								}
							};
						}.start();
						vh.thclkurl.clear();
						// position indexes beans directly because no header views are added and
						// the footer was already filtered out by its missing tag.
						NewsBean bean = beans.get(position);
						if(bean != null){
							bean.getThclkurl().clear();
						}
						
						Uri uri = Uri.parse(vh.landingpage_url);
						Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent1);
						return;
					}else{
						intent.putExtra("newsid", vh.newsid);
						intent.putExtra("title", vh.title);
					}
			        break;
				case "yearviews":

					HotAdapter.ViewHolder hotvh = (HotAdapter.ViewHolder) view
							.getTag();
					newsid = hotvh.newsid;
					intent.putExtra("newsid", hotvh.newsid);
					intent.putExtra("title", hotvh.title);
			        break;
				}
				// Started with the holder's newsid and title as extras for either known type.
				getContext().startActivity(intent);
			
			}
		});
		
	}
	private void startDownloadPost(int position,final ArrayList<String> stringArrayList){
		if(stringArrayList!=null&&stringArrayList.size()>0){
			new Thread(){
				public void run() {
					for (String _url : stringArrayList) {
						HttpUtils.get(_url);  
					}
				};
			}.start();
		}
		
	}
	/**
	 * item点击上报
	 */
	private void clickPost(int position,NewsListViewAdapter.ViewHolder vh){
		
		// Copies the report URLs before clearing them, so the background thread still sends each
		// one while the holder and bean keep nothing to send again.
		final List<String> thclurlS = new ArrayList<String>(vh.thclkurl);
		new Thread(){
			public void run() {
				for (String _url : thclurlS) {
					HttpUtils.get(_url);  
				}
			};
		}.start();
		vh.thclkurl.clear();
		NewsBean bean = beans.get(position);
		if(bean != null){
			bean.getThclkurl().clear();
		}
		
	}

	// 用于主动加载数据的方法
	public void getDatas() {
		// Requests the page starting at offset, 0 on the first load; the response arrives through
		// handler.
		WebView wv = new WebView(getContext());
		String ua = DeviceUtils.getUserAgent(getContext());
		// Without a connection nothing is requested and no message reaches the handler, so the
		// loading state is cleared here.
		if(!NetworkUtils.isNetworkConnected(getContext())){
			Toast.makeText(getContext(), R.string.nonet,
					Toast.LENGTH_SHORT).show();
			isLoading = false;
			footer.findViewById(R.id.loadingLinearLayout).setVisibility(
					View.GONE);
		}else{
			// catid, offset and type are passed as they are now, so changing the fields later does
			// not alter a request already running.
			new Thread(new NewsRunnable(catid, offset, type, handler,getContext(),ua)).start();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// The footer counts in totalItemCount, so the two are equal once the footer row is
		// visible; first visible 5 plus 5 visible gives 10 against 10 rows.
		if (totalItemCount == lastVisiableItem
				&& scrollState == SCROLL_STATE_IDLE) {
			if (isLoading == false) {
				loadmore(true);
			} else {
				Log.i("info", "******* now is loading" + catid + ".." + offset);
			}
		}
	}

	private void loadmore(boolean isLocal) {
		// Set before getDatas so a further scroll event cannot start a duplicate request; getDatas
		// or the handler clears it.
		isLoading = true;

		footer.findViewById(R.id.loadingLinearLayout).setVisibility(
				View.VISIBLE);
		getDatas();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Exclusive end of the visible range, compared against the row count in
		// onScrollStateChanged.
		this.lastVisiableItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	private void downloadApk(String url, Context context,
			ArrayList<String> dEndArrayList, ArrayList<String> iStartArrayList,
			ArrayList<String> iEndArrayList) {
		DownloadTask task = new DownloadTask(context, dEndArrayList,
				iStartArrayList, iEndArrayList);
		task.execute(url);
	}

	public View getFooter() {
		return footer;
	}

	public void setFooter(View footer) {
		this.footer = footer;
	}

	public int getTotalItemCount() {
		return totalItemCount;
	}

	public void setTotalItemCount(int totalItemCount) {
		this.totalItemCount = totalItemCount;
	}

	public int getLastVisiableItem() {
		return lastVisiableItem;
	}

	public void setLastVisiableItem(int lastVisiableItem) {
		this.lastVisiableItem = lastVisiableItem;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public TextView getNodataTextView() {
		return nodataTextView;
	}

	public void setNodataTextView(TextView nodataTextView) {
		this.nodataTextView = nodataTextView;
	}

	public ProgressBar getLoadingBar() {
		return loadingBar;
	}

	public void setLoadingBar(ProgressBar loadingBar) {
		this.loadingBar = loadingBar;
	}
	// Turns an HTTP response body into a TargetBean with Gson, leaving success and error handling
	// to subclasses. The body is read as one string, which OkHttp allows only once per response.
	public abstract class TargetCallback extends Callback<TargetBean> {

		@Override
		public TargetBean parseNetworkResponse(Response response, int id)
				throws IOException {
			String string = response.body().string();
			TargetBean requestBean = new Gson().fromJson(string, TargetBean.class);
			return requestBean;
		}
	}
	// Same parsing as TargetCallback, but into a ClickResponseJSONBean.
	public abstract class ClickCallback extends Callback<ClickResponseJSONBean> {

		@Override
		public ClickResponseJSONBean parseNetworkResponse(Response response, int id)
				throws IOException {
			String string = response.body().string();
			ClickResponseJSONBean requestBean = new Gson().fromJson(string, ClickResponseJSONBean.class);
			return requestBean;
		}
	}
}
