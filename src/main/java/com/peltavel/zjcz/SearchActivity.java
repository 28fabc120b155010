/*
 * Turns a typed keyword into a web search that opens in a browser app. Both the search text view's
 * listener and onSearchClick, which handles the back and search views, lead to doSearch. doSearch
 * URL-encodes a non-empty keyword and fires a VIEW intent. Empty input hides the result list,
 * shows the keyword layout if one is set, and asks for a keyword.
 */
package com.peltavel.zjcz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltavel.zjcz.view.SearchListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchActivity extends BaseActivity {

	private ImageView searchBack;
	private EditText searchEditText;
	private LinearLayout mKeywordsLayout;
	private SearchListView listView;
	private TextView searchTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_news);

		initView();
	}

	private void initView() {
		searchBack = (ImageView) findViewById(R.id.search_back);
		searchEditText = (EditText) findViewById(R.id.search_edittext);
		searchTextView = (TextView) findViewById(R.id.search_textview);
		listView = (SearchListView) findViewById(R.id.searchListView);
		searchTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i("info", "-----search start");
				doSearch();
			}
		});

	}

	/**
	 * 返回和搜索按钮的点击处理
	 */
	public void onSearchClick(View v) {
		// Matches by view identity, so any other view passed in is ignored.
		if (v == searchBack) {
			finish();
		} else if (v == searchTextView) {
			doSearch();

		}
	}

	private void doSearch() {
		String keyword = searchEditText.getText().toString();
		if (keyword != null && !keyword.equals("")) {
			try {
				// Encodes spaces and non-ASCII text for the query, so "a b" becomes "a+b". If the
				// encoding throws, the raw keyword is used.
				keyword = URLEncoder.encode(keyword, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// An implicit VIEW intent, so the app that handles https links opens the page.
			Intent browserIntent = new Intent("android.intent.action.VIEW",
					Uri.parse("https://m.so.com/s?q=" + keyword + "&src=home&srcg=YOUR_SRCG&"));
			startActivity(browserIntent);
		} else {
			listView.setVisibility(View.GONE);
			if (mKeywordsLayout != null) {
				mKeywordsLayout.setVisibility(View.VISIBLE);
			}
			Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
		}
	}
}
