/*
 * Hosts a NewsListView as the "yearviews" list and starts its first load once the view is created.
 * onCreateView inflates the layout, initView finds the list and gives it the no-data text view and
 * the type, then initData calls getDatas. This order matters because the list's handler switches
 * on the type and may show the text view.
 */
package com.peltavel.zjcz.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavel.zjcz.R;
import com.peltavel.zjcz.adapter.HotAdapter;
import com.peltavel.zjcz.bean.NewsBean;
import com.selnelia.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends LazyFragment {

	private List<NewsBean> beans;
	private NewsListView listView;
	private View mView;
	private FragmentManager manager;
	private HotAdapter adapter;
	private Context mContext;
	private LinearLayout newsfragment;
	private TextView nodataTextView;
	private boolean isLoading = false;
	private int offset;

	/**
	 * extra is ignored; each call returns a new fragment with no arguments.
	 */
	public static Fragment newInstance(Object extra) {
		RecommendFragment f = new RecommendFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.recommend_fragment, container, false);
		initView();
		initData();
		return mView;
	}

	private void initView() {
		listView = (NewsListView) mView.findViewById(R.id.newsListView);
		nodataTextView = (TextView) mView.findViewById(R.id.news_nodata_textview);
		listView.setNodataTextView(nodataTextView);
		listView.setType("yearviews");
	}

	private void initData() {
		beans = new ArrayList<NewsBean>();
		WebView wv = new WebView(getContext());
		String ua = DeviceUtils.getUserAgent(getContext());
		// Starts the first page at the list's offset, which is 0 for a freshly inflated list.
		listView.getDatas();
	}
	
}
