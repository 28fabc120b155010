/*
 * Fetches one news item's JSON by id on a background thread through Content.get_data, parses it
 * with BeantUtils.genDetilData and returns the resulting NewsBean as the task result. The id is
 * the first execute() argument, cast to String.
 */
package com.peltavel.zjcz.task;

import android.content.Context;
import android.os.AsyncTask;

import com.peltavel.zjcz.bean.BeantUtils;
import com.peltavel.zjcz.bean.NewsBean;
import com.peltavel.zjcz.bean.UserBean;
import com.selnelia.cms.Content;

import java.util.HashMap;
import java.util.Map;

public class NewsDetailTask extends AsyncTask<Object, Void, NewsBean> {

	Context context;
	UserBean bean;

	public NewsDetailTask(UserBean bean, Context context) {
		this.bean = bean;
		this.context = context;
	}

	@Override
	protected NewsBean doInBackground(Object... objs) {
		String newsid = (String) objs[0];

		String json = Content.get_data(newsid);

		NewsBean newsBean = BeantUtils.genDetilData(json);

		if (bean != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", bean.getToken());
			params.put("dataid", newsid);

		}

		return newsBean;
	}

	@Override
	protected void onPostExecute(NewsBean result) {
		super.onPostExecute(result);
	}
}
