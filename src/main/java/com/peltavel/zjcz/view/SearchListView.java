/*
 * Shows search results for a keyword and fetches further pages when scrolled to the end. A
 * SearchRunnable started by getDatas posts a result map to handler, which replaces or extends
 * beans, advances offset by the returned count and refreshes the NewsListViewAdapter. setKeyword
 * resets offset to 0, so the next response replaces the old results instead of appending, and the
 * keyword should be set before getDatas is called. The scroll listener and handler share isLoading
 * and the footer spinner so that at most one scroll-triggered request runs.
 */
package com.peltavel.zjcz.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.peltavel.zjcz.R;
import com.peltavel.zjcz.adapter.NewsListViewAdapter;
import com.peltavel.zjcz.bean.NewsBean;
import com.peltavel.zjcz.handler.runnable.SearchRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class SearchListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * 是否已经正在加载数据
	 */
	private boolean isLoading = false;
	/**
	 * 已经获取到的文章的数量
	 */
	private int offset = 0;

	private NewsListViewAdapter adapter;
	private List<NewsBean> beans;
	private View footer;
	int totalItemCount, lastVisiableItem;
	private String keyword;

	// Runs on the thread that built the view. A null result only ends the loading state; otherwise
	// "count" must be a numeric String and "items" a List of NewsBean.
	Handler handler = new Handler() {

		// 子类必须重写此方法，接受数据
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Map<String, Object> result = (Map<String, Object>) msg.obj;
			if (result == null) {
				isLoading = false;
				footer.findViewById(R.id.loadingLinearLayout).setVisibility(
						GONE);
			} else {
				int count = 0;
				if(result != null){
					// Parsed from a String, unlike the Integer count in NewsListView; a
					// non-numeric value throws NumberFormatException.
					count = Integer.valueOf((String)result.get("count"));
				}
				// Checked before count is added, so offset 0 marks the first page of a new keyword
				// and drops the old results; with offset 0 and count 10 the list is replaced and
				// offset becomes 10.
				if(offset == 0){
					beans.clear();
				}
				offset = offset + count;
				beans.addAll((List<NewsBean>) result.get("items"));
				// Shown when the first page is empty; later empty pages add nothing to a list that
				// already has items.
				if (beans.size()==0) {
					Toast.makeText(getContext(), R.string.no_match_datas, Toast.LENGTH_SHORT).show();
				}
				if (adapter == null) {
					adapter = new NewsListViewAdapter(getContext(), beans);
					setAdapter(adapter);
				} else {
					adapter.setBeans(beans);
					adapter.notifyDataSetChanged();
				}

				isLoading = false;
				footer.findViewById(R.id.loadingLinearLayout).setVisibility(
						GONE);
			}
		}
	};

	public SearchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SearchListView(Context context) {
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

	}

	// 用于主动加载数据的方法
	public void getDatas(int offset) {
		// The passed offset goes to the request, but the handler advances the field offset, so the
		// two should match.
		new Thread(new SearchRunnable(keyword, offset, handler)).start();
	}

	private void loadmore() {
		isLoading = true;

		footer.findViewById(R.id.loadingLinearLayout).setVisibility(View.VISIBLE);
		getDatas(offset);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Same end check as in NewsListView: the footer row counts, so equality means it is on
		// screen.
		if (totalItemCount == lastVisiableItem
				&& scrollState == SCROLL_STATE_IDLE) {
			if (isLoading == false) {
				loadmore();
			} else {
				Log.i("info", "******* now is loading" + keyword + ".." + offset);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.lastVisiableItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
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

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public List<NewsBean> getBeans() {
		return beans;
	}

	public void setBeans(List<NewsBean> beans) {
		this.beans = beans;
	}

	// Overrides View.getHandler, so callers get this result handler instead of the one from the
	// view's window.
	@Override
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		// Resetting offset makes the handler clear the previous results when the first page
		// arrives.
		this.offset = 0;
		this.keyword = keyword;
	}

}
