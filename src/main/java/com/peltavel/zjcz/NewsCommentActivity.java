/*
 * Shows the hot comments for one news item. The news id is read from the launching intent, and
 * CommentRunnable runs on a worker thread with that id and the numbers 0 and 10. Its result
 * reaches the handler as a map whose "items" list either fills the list view or, when empty, shows
 * the no-comment message. initView must run before initDatas, because both the handler and
 * initDatas use the views it binds.
 */
package com.peltavel.zjcz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltavel.zjcz.adapter.CommentAdapter;
import com.peltavel.zjcz.bean.CommentBean;
import com.peltavel.zjcz.handler.runnable.CommentRunnable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsCommentActivity extends BaseActivity{
	private TextView titleTextView;
	private ListView listView;
	/**
	 * Both values come from the launching intent. The header shows a fixed hot-comments string
	 * instead of the title.
	 */
	private String newsid, title;
	private CommentAdapter adapter;
	private List<CommentBean> comments;
	private LinearLayout commentMsgLayout;
	private TextView commentMsgTextView;
	private ProgressBar commentMsgProgressBar;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_comment);
		initView();
		initDatas();
	}
	private void initDatas(){
		Intent intent = getIntent();
		newsid = intent.getStringExtra("newsid");
		title = intent.getStringExtra("title");
		
		titleTextView.setText(getString(R.string.hot_comments));
		
		new Thread(new Runnable(){
			@Override
			public void run(){
				Map<String, String> params = new HashMap<String, String>();
				params.put("dataid", newsid);
				// run() is called directly on this worker thread rather than on a new one, so the
				// loading stays off the main thread and results come back through handler.
				new CommentRunnable("data", 0, 10, newsid, handler).run();
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) msg.obj;
			comments = (List<CommentBean>) result.get("items");
			// For a missing or empty list, only the spinner is hidden and the message text
			// appears. Otherwise the whole message area is hidden and the list gets an adapter.
			if (comments == null || comments.size() == 0) {
				commentMsgProgressBar.setVisibility(View.GONE);
				commentMsgTextView.setVisibility(View.VISIBLE);
			} else {
				commentMsgLayout.setVisibility(View.GONE);
				adapter = new CommentAdapter(comments, NewsCommentActivity.this);
				listView.setAdapter(adapter);
			}

		
		}
		
	};
	private void initView(){
		titleTextView = (TextView) findViewById(R.id.title_textview);
		
		listView = (ListView) findViewById(R.id.news_detail_comment_listview);
		commentMsgLayout = (LinearLayout) findViewById(R.id.comment_msg_layout);
		commentMsgProgressBar = (ProgressBar) findViewById(R.id.comment_msg_progress);
		commentMsgTextView = (TextView) findViewById(R.id.comment_msg_tv);
		back = (ImageView) findViewById(R.id.detail_back_imageview);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
	}
}
