/*
 * Hosts one news list tab. onCreateView inflates the layout plus a footer and a header view, then
 * initViews hands the category id, the type "views", the no-data text and the progress bar to the
 * NewsListView and tells it to load. catid and title must be set through their setters before the
 * view is created, because initViews reads catid at that point. onDestroy walks the list rows
 * currently attached, frees the thumbnail bitmaps held in each row's ViewHolder, then asks for
 * garbage collection.
 */
package com.peltavel.zjcz.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltavel.zjcz.MainActivity;
import com.peltavel.zjcz.R;
import com.peltavel.zjcz.adapter.NewsListViewAdapter;
import com.peltavel.zjcz.bean.NewsBean;

import java.util.List;

public class NewsFragment extends LazyFragment {
	private String catid;
	private String title;
	private List<NewsBean> beans;
	// ListView
	private NewsListView listView;
	// 上下文
	private MainActivity context;
	// foot和head
	private View header;
	private View footer;
	// 无数据TV
	private TextView nodataTextView;
	private View mView;
	private boolean isPrepared;
	private ProgressBar loadingBar;
	private ImageView imageView;
	private ViewPager viewpager;

	/**
	 * 新建一个Fragment
	 *
	 * @param context
	 * @return
	 */
	public static NewsFragment newInstance(MainActivity context) {
		// The activity argument is not kept. setContext must be called before getContext returns
		// anything but null.
		NewsFragment f = new NewsFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.news_fragment, container, false);
		footer = inflater.inflate(R.layout.list_view_footer, null);
		header = inflater.inflate(R.layout.recommend_booths, null);
		initViews();
		
		return mView;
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

	public void onDestroy() {
		super.onDestroy();
		// Only the child views attached to the list right now are visited, not every item in its
		// adapter.
		int count = listView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = listView.getChildAt(i);
			NewsListViewAdapter.ViewHolder h = (NewsListViewAdapter.ViewHolder) view.getTag();

			// Each row must carry a ViewHolder with thumb1. The first row without one ends
			// onDestroy at once, skipping the rows after it and the gc request.
			if (h != null && h.thumb1 != null) {
				// Assumes thumb1 holds a BitmapDrawable. No drawable throws NullPointerException
				// here, and any other drawable type throws ClassCastException.
				Bitmap b1 = ((BitmapDrawable) h.thumb1.getDrawable()).getBitmap();
				// The bitmap is detached from the view before it is recycled, so the view is not
				// left holding a recycled bitmap.
				h.thumb1.setImageBitmap(null);
				if (b1 != null && !b1.isRecycled()) {
					try {
						b1.recycle();
					} catch (Exception e) {
						Log.i("debug", ".........recyle is something wrong ,please see the log");
						e.printStackTrace();
					}
				}

				// 单图的行从未给第二、三张图设置过图片
				Bitmap b2 = h.thumb2.getDrawable() == null ? null : ((BitmapDrawable) h.thumb2.getDrawable()).getBitmap();
				Bitmap b3 = h.thumb3.getDrawable() == null ? null : ((BitmapDrawable) h.thumb3.getDrawable()).getBitmap();
				h.thumb2.setImageBitmap(null);
				h.thumb3.setImageBitmap(null);

				if (b2 != null && !b2.isRecycled()) {
					try {
						b2.recycle();
					} catch (Exception e) {
						Log.i("debug", ".........recyle is something wrong ,please see the log");
						e.printStackTrace();
					}
				}
				if (b3 != null && !b3.isRecycled()) {
					try {
						b3.recycle();
					} catch (Exception e) {
						Log.i("debug", ".........recyle is something wrong ,please see the log");
						e.printStackTrace();
					}
				}
			} else {
				Log.i("info", "------h or h.thumb is null");
				return;
			}

		}

		// Runs only after every attached row was cleared, and System.gc is just a request to the
		// runtime.
		try {
			System.gc();
		} catch (Exception e) {
			Log.i("debug", "......看看这里是不是会出问题");
			e.printStackTrace();
		}
		Log.d("DEBUG", "RECYLE..........................");
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<NewsBean> getBeans() {
		return beans;
	}

	public void setBeans(List<NewsBean> beans) {
		this.beans = beans;
	}

	/**
	 * Returns the MainActivity given to setContext, not the host the fragment is attached to. It
	 * is null until that setter is called.
	 */
	@Override
	public MainActivity getContext() {
		return context;
	}

	public void setContext(MainActivity context) {
		this.context = context;
	}

	private void initViews() {
		nodataTextView = (TextView) mView.findViewById(R.id.news_nodata_textview);
		loadingBar = (ProgressBar) mView.findViewById(R.id.news_loading_progressbar);

		listView = (NewsListView) mView.findViewById(R.id.newsListView);

		// catid is read here during onCreateView, so calling setCatid after the view exists does
		// not change this list's category.
		listView.setCatid(catid);
		listView.setType("views");
		listView.setNodataTextView(nodataTextView);
		listView.setLoadingBar(loadingBar);
		// The no-data text and the progress bar are handed to the list before loading starts,
		// which happens as soon as the view is created.
		listView.getDatas();
		Log.i("info", "------" + catid + "....." + title);
	}

}
