/*
 * Builds the home screen: a search button, an auto-scrolling picture pager with a circle
 * indicator, four category tiles (image plus label), and city and weather text. onCreateView
 * inflates the layout, binds the views, then starts two worker threads, PositionRunnable and
 * CategoryRunnable, each given the handler field. The handler runs on the main thread and
 * dispatches on msg.arg1. Category results fill the tiles and their click targets, recommendation
 * results feed the pager, and weather results fill the weather text. Views must be bound before
 * the threads start, since the handler writes to them.
 */
package com.peltavel.zjcz.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hejunlin.superindicatorlibray.CircleIndicator;
import com.hejunlin.superindicatorlibray.LoopViewPager;
import com.peltavel.zjcz.NewsListActivity;
import com.peltavel.zjcz.R;
import com.peltavel.zjcz.SearchActivity;
import com.peltavel.zjcz.adapter.PicAdapter;
import com.peltavel.zjcz.bean.CategoryBean;
import com.peltavel.zjcz.bean.PptBean;
import com.peltavel.zjcz.bean.WeatherBean;
import com.peltavel.zjcz.handler.runnable.CategoryRunnable;
import com.peltavel.zjcz.handler.runnable.PositionRunnable;
import com.selnelia.cms.Constant;
import com.selnelia.utils.BaseTools;
import com.selnelia.utils.HttpUtils;

import java.util.List;

public class HomeFragment extends Fragment {

	private CircleIndicator mCircleIndicator;

	private ImageView mLocate;

	private LoopViewPager mLooperViewPager;

	private TextView mTvCity;

	private TextView mWeather;

	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;

	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;

	private int mItemHeight = 0;

	private GridView mGridView;

	private ImageView mSearch;

	private View mView;

	private String mCity;

	private int mScreenWidth;
	private int mScreenHeight;// 屏幕宽、高

	/**
	 * 新建一个Fragment
	 *
	 * @param object
	 * @return
	 */
	public static Fragment newInstance(Object object) {
		// Returns a new fragment each call. The argument is neither stored nor passed on.
		HomeFragment f = new HomeFragment();

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.home_fragment, container, false);
		initViews();
		initDatas();
		return mView;
	}

	/**
	 * 初始化View对象
	 */
	private void initViews() {
		mSearch = (ImageView) mView.findViewById(R.id.header_search);
		mSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), SearchActivity.class);
				startActivity(i);
			}
		});

		mLooperViewPager = (LoopViewPager) mView.findViewById(R.id.viewpager);
		mCircleIndicator = (CircleIndicator) mView.findViewById(R.id.indicator);
		img1 = (ImageView) mView.findViewById(R.id.img_1);
		img2 = (ImageView) mView.findViewById(R.id.img_2);
		img3 = (ImageView) mView.findViewById(R.id.img_3);
		img4 = (ImageView) mView.findViewById(R.id.img_4);
		tv1 = (TextView) mView.findViewById(R.id.tv_1);
		tv2 = (TextView) mView.findViewById(R.id.tv_2);
		tv3 = (TextView) mView.findViewById(R.id.tv_3);
		tv4 = (TextView) mView.findViewById(R.id.tv_4);

		mScreenWidth = BaseTools.getWindowsWidth(getActivity());
		mScreenHeight = BaseTools.getWindowshHeight(getActivity());
		// Tile height is 28% of the screen height. For example, 1920 px gives (int) 537.6 = 537.
		mItemHeight = (int) (mScreenHeight * 0.28);

		mTvCity = (TextView) mView.findViewById(R.id.city);
		mWeather = (TextView) mView.findViewById(R.id.weather);
		mLocate = (ImageView) mView.findViewById(R.id.locate);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * The two runnables run on separate threads at the same time, so their messages to the handler
	 * may arrive in either order.
	 */
	private void initDatas() {
		// 第一步定位并获得天气情况
		new Thread(new PositionRunnable(handler, getActivity())).start();

		// 第二步封装结合分类
		new Thread(new CategoryRunnable(handler, getActivity())).start();

	}

	/**
	 * Binds a tile so a click opens NewsListActivity with the category id and name as the catid
	 * and title extras. Calling this again on the same image replaces the earlier listener.
	 */
	private void setOnClickListener(ImageView img, final String catid, final String title) {
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), NewsListActivity.class);
				i.putExtra("catid", catid);
				i.putExtra("title", title);
				startActivity(i);
			}
		});
	}

	/**
	 * Pauses the pager's automatic looping while a finger is down and resumes it on release or
	 * cancel, so auto-advance does not run during a manual swipe.
	 */
	private LoopViewPager.OnDispatchTouchEventListener mDispatchOnTouchListener = new LoopViewPager.OnDispatchTouchEventListener() {
		@Override
		public void onDispatchKeyEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mLooperViewPager.setLooperPic(false);
			} else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
				mLooperViewPager.setLooperPic(true);
			}
		}
	};

	/**
	 * Runs on the main thread, so the worker threads' results can touch views here. Messages are
	 * told apart by arg1, not by what.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case Constant.CATEGORY_MEG:
				// Expects at least four categories, and the first four fill tiles 1 to 4 in order.
				// A shorter list throws IndexOutOfBoundsException on the main thread.
				List<CategoryBean> result = (List<CategoryBean>) msg.obj;
				tv1.setText(result.get(0).getCatname());
				tv2.setText(result.get(1).getCatname());
				tv3.setText(result.get(2).getCatname());
				tv4.setText(result.get(3).getCatname());
				HttpUtils.setImage(img1, result.get(0).getThumb());
				HttpUtils.setImage(img2, result.get(1).getThumb());
				HttpUtils.setImage(img3, result.get(2).getThumb());
				HttpUtils.setImage(img4, result.get(3).getThumb());
				setOnClickListener(img1, result.get(0).getCatid(), result.get(0).getCatname());
				setOnClickListener(img2, result.get(1).getCatid(), result.get(1).getCatname());
				setOnClickListener(img3, result.get(2).getCatid(), result.get(2).getCatname());
				setOnClickListener(img4, result.get(3).getCatid(), result.get(3).getCatname());
				break;
			case Constant.RECOMMEND_MEG:
				List<PptBean> recResult = (List<PptBean>) msg.obj;
				if (recResult != null) {
					// A new adapter is set only when there are exactly four items. With any other
					// count, the touch listener, looping and indicator are still set up on
					// whatever adapter the pager already has.
					if (recResult.size() == 4) {
						mLooperViewPager.setAdapter(new PicAdapter(getActivity(), recResult));
					}
					mLooperViewPager.setOnDispatchTouchEventListener(mDispatchOnTouchListener);
					mLooperViewPager.setLooperPic(true);
					mCircleIndicator.setGravity(Gravity.CENTER | Gravity.RIGHT);
					mCircleIndicator.setViewPager(mLooperViewPager);
				}
				break;
			case Constant.GET_WEATHER:
				WeatherBean weatherBean = (WeatherBean) msg.obj;
				// Shows the condition text, then the temperature. For example, txt "Sunny" and tmp
				// "25" give "Sunny 25℃".
				mWeather.setText(weatherBean.getTxt() + " " + weatherBean.getTmp() + "℃");
				break;
			}
		};
	};

}
