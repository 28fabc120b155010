package com.peltavel.zjcz.handler.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peltavel.zjcz.bean.CategoryBean;
import com.peltavel.zjcz.sqlite.CategoryDBManager;
import com.selnelia.cms.Constant;
import com.selnelia.cms.Content;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the top categories, keeps them in the category table and posts them as a
 * List<CategoryBean> with arg1 Constant.CATEGORY_MEG. When the fetch fails the kept ones are
 * posted; with fewer than the four tiles the home screen needs nothing is posted.
 */
public class CategoryRunnable implements Runnable {
	private Handler handler;
	private Context context;

	public CategoryRunnable(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run() {
		CategoryDBManager cm = new CategoryDBManager(context);
		List<CategoryBean> beans = parse(Content.list_category(null));
		if (beans != null) {
			cm.deleteAll();
			for (CategoryBean bean : beans) {
				cm.add(bean);
			}
		} else {
			beans = cm.listAll();
		}
		if (beans.size() < 4) {
			return;
		}
		Message msg = handler.obtainMessage();
		msg.arg1 = Constant.CATEGORY_MEG;
		msg.obj = beans;
		handler.sendMessage(msg);
	}

	/**
	 * {"code":"0","data":{"items":[{"catid":..,"catname":..,"thumb":..},..]}}; null unless code is
	 * "0" and the reply parses.
	 */
	private List<CategoryBean> parse(String json) {
		try {
			JSONObject root = new JSONObject(json);
			if (!root.getString("code").equals("0")) {
				return null;
			}
			JSONArray as = root.getJSONObject("data").getJSONArray("items");
			List<CategoryBean> result = new ArrayList<CategoryBean>();
			for (int i = 0; i < as.length(); i++) {
				JSONObject jo = as.getJSONObject(i);
				CategoryBean bean = new CategoryBean();
				bean.setCatid(jo.getString("catid"));
				bean.setCatname(jo.getString("catname"));
				bean.setThumb(jo.getString("thumb"));
				result.add(bean);
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
