/*
 * Shows the news for one category. The title and "catid" from the launching intent are passed to
 * NewsListView along with the type "views", and getDatas then loads the items. initViews must run
 * first because initDatas uses the bound list.
 */
package com.peltavel.zjcz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltavel.zjcz.view.NewsListView;

public class NewsListActivity extends BaseActivity{
	private NewsListView listView;
	private TextView mTitleTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		initViews();
		initDatas();
	}
	
	private void initViews(){
		listView = (NewsListView) findViewById(R.id.newsListView);
		mTitleTv = (TextView) findViewById(R.id.header_title_tv);
		listView.setNodataTextView((TextView) findViewById(R.id.news_nodata_textview));
	}
	
	/**
	 * Every setting is applied before getDatas, which is called last so that the load uses them.
	 */
	private void initDatas(){
		Intent i = getIntent();
		mTitleTv.setText(i.getStringExtra("title"));
		listView.setCatid(i.getStringExtra("catid"));
		listView.setType("views");
		listView.getDatas();
	}
	
	public void clickBack(View v){
		finish();
	}
}
