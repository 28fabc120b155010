/*
 * Loads one news item by id and posts the parsed bean to the handler in a single message.
 */
package com.peltavel.zjcz.handler.runnable;

import android.os.Handler;
import android.os.Message;

import com.peltavel.zjcz.bean.BeantUtils;
import com.peltavel.zjcz.bean.NewsBean;
import com.selnelia.cms.Content;

/**
 * Fetches one news and posts it (a NewsBean, null on failure) with arg1 1.
 */
public class NewsDetailRunnable implements Runnable {
	private String newsid;
	private Handler handler;

	public NewsDetailRunnable(String newsid, Handler handler) {
		this.newsid = newsid;
		this.handler = handler;
	}

	@Override
	public void run() {
		String json = Content.get_data(newsid);
		NewsBean bean = BeantUtils.genDetilData(json);
		Message msg = handler.obtainMessage();
		// arg1 1 lets the handler tell this result apart; the receiver must check obj before using
		// it.
		msg.arg1 = 1;
		msg.obj = bean;
		handler.sendMessage(msg);
	}
}
