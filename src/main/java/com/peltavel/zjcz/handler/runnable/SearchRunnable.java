package com.peltavel.zjcz.handler.runnable;

import android.os.Handler;
import android.os.Message;

import com.peltavel.zjcz.bean.BeantUtils;
import com.selnelia.cms.Constant;
import com.selnelia.cms.Content;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the page at offset of the news matching keyword and posts the genData map ("items",
 * String "count"; null on failure).
 */
public class SearchRunnable implements Runnable {
	private String keyword;
	private int offset;
	private Handler handler;

	public SearchRunnable(String keyword, int offset, Handler handler) {
		this.keyword = keyword;
		this.offset = offset;
		this.handler = handler;
	}

	@Override
	public void run() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("keyword", keyword);
		param.put("offset", String.valueOf(offset));
		param.put("count", "10");
		// the matches are shown by NewsListViewAdapter, as a category's list
		Map result = BeantUtils.genData(Content.search(param), Constant.NEWS_LIST_TYPE_NORMAL);
		Message msg = handler.obtainMessage();
		msg.obj = result;
		handler.sendMessage(msg);
	}
}
