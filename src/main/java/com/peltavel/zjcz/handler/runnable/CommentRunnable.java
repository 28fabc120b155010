/*
 * Builds the comment list request from its fields, parses the reply with BeantUtils and posts the
 * result to the handler in one message.
 */
package com.peltavel.zjcz.handler.runnable;

import android.os.Handler;
import android.os.Message;

import com.peltavel.zjcz.bean.BeantUtils;
import com.selnelia.cms.Constant;
import com.selnelia.utils.HttpUtils;

import java.net.URLEncoder;
import java.util.Map;

/**
 * Fetches one page of a news' comments and posts the genCommentBean map (null on failure) with
 * arg1 5.
 */
public class CommentRunnable implements Runnable {
	private String relationmodel;
	private int offset;
	private int count;
	private String newsid;
	private Handler handler;

	public CommentRunnable(String relationmodel, int offset, int count, String newsid, Handler handler) {
		this.relationmodel = relationmodel;
		this.offset = offset;
		this.count = count;
		this.newsid = newsid;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Both ids are URL-encoded, so they must be non-null. offset and count page the list; for
		// example, offset 20 and count 10 end the query with "&offset=20&count=10".
		String url = Constant.URL_COMMENT_LIST + "?relationmodel=" + URLEncoder.encode(relationmodel)
				+ "&relationid=" + URLEncoder.encode(newsid)
				+ "&offset=" + offset + "&count=" + count;
		String json = HttpUtils.get(url);
		Map result = BeantUtils.genCommentBean(json);
		Message msg = handler.obtainMessage();
		// The receiving handler tells this reply apart from its other messages by arg1 5.
		msg.arg1 = 5;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
