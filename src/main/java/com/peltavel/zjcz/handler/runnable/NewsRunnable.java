package com.peltavel.zjcz.handler.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.peltavel.zjcz.R;
import com.peltavel.zjcz.ad.AdUtils;
import com.peltavel.zjcz.bean.AdBean;
import com.peltavel.zjcz.bean.BeantUtils;
import com.peltavel.zjcz.bean.NewsBean;
import com.peltavel.zjcz.sqlite.NewsDBManager;
import com.peltavel.zjcz.sqlite.NewsDownlogDBManager;
import com.selnelia.cms.Constant;
import com.selnelia.cms.Content;
import com.selnelia.utils.DeviceUtils;
import com.selnelia.utils.HttpUtils;
import com.selnelia.utils.SharedPreferencesUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the page of news at offset ("views": a category's list, "yearviews": the hot list) and
 * posts a map with "items" (List<NewsBean>) and "count" (Integer, the news in the page), null on
 * failure. arg1 is Constant.UPDARE_NEWS for the first page, Constant.LOAD_MORE for the next ones.
 * A "views" page with news also carries the feed ad, when one is configured and served.
 */
public class NewsRunnable implements Runnable {
	private static final int PAGE_COUNT = 10;
	private String catid;
	private int offset;
	private String type;
	private Handler handler;
	private Context context;
	private String ua;

	public NewsRunnable(String catid, int offset, String type, Handler handler, Context context, String ua) {
		this.catid = catid;
		this.offset = offset;
		this.type = type;
		this.handler = handler;
		this.context = context;
		this.ua = ua;
	}

	@Override
	public void run() {
		Map<String, String> pram = new HashMap<String, String>();
		pram.put("catid", catid);
		pram.put("offset", String.valueOf(offset));
		pram.put("count", String.valueOf(PAGE_COUNT));
		String json;
		if (Constant.NEWS_LIST_TYPE_HOT.equals(type)) {
			pram.put("type", type);
			json = Content.list_hot(pram);
		} else {
			json = Content.list_data(pram);
		}
		Map result = BeantUtils.genData(json, type);
		if (result != null) {
			result.put("count", Integer.valueOf((String) result.get("count")));
			List<NewsBean> items = (List<NewsBean>) result.get("items");
			NewsDBManager nm = new NewsDBManager(context);
			for (NewsBean bean : items) {
				nm.addSafity(bean);
			}
			Map<String, String> log = new HashMap<String, String>();
			log.put("catid", catid);
			log.put("last_down_time", String.valueOf(System.currentTimeMillis() / 1000L));
			new NewsDownlogDBManager(context).addSafity(log);

			if (Constant.NEWS_LIST_TYPE_NORMAL.equals(type) && !items.isEmpty()) {
				NewsBean ad = getAd();
				if (ad != null) {
					items.add(Math.min(2, items.size()), ad);
				}
			}
		}
		Message msg = handler.obtainMessage();
		msg.arg1 = offset == 0 ? Constant.UPDARE_NEWS : Constant.LOAD_MORE;
		msg.obj = result;
		handler.sendMessage(msg);
	}

	/**
	 * Asks the ad service for the feed ad that AdUtils picks for Constant.AD_POSITION_INFO. Only
	 * adinall serves ads over HTTP; its key is "<app id>,,,,<slot id>" and the slot id is sent as
	 * adid. Returns the first ad of the reply as a news row, or null.
	 */
	private NewsBean getAd() {
		AdBean adBean = AdUtils.ad_check(context, Constant.AD_POSITION_INFO);
		if (adBean == null || !Constant.AD_UNION_ADINALL.equals(adBean.getUnion())) {
			return null;
		}
		String[] keys = adBean.getKey().split(Constant.AD_KEY_SPLIT);
		String adid = keys[keys.length - 1];

		String operatorName = DeviceUtils.getNetworkOperatorName(context);
		// 运营商类别(1-移动 2-联通 3-电信 4-其它)
		String carrier = "4";
		if (operatorName.contains("移动")) {
			carrier = "1";
		} else if (operatorName.contains("联通")) {
			carrier = "2";
		} else if (operatorName.contains("电信")) {
			carrier = "3";
		}
		DeviceUtils.NetworkType networkType = DeviceUtils.getNetworkType(context);
		String conn = networkType == null ? "0" : String.valueOf(networkType.getIndex());
		String devicetype = DeviceUtils.isTabletDevice(context) ? "2" : "1";
		String ip = SharedPreferencesUtils.get("share_ip", context);

		String url = "http://app.adinall.com/api.m?adid=" + URLEncoder.encode(adid) + "&adtype=3&width=640&height=320"
				+ "&pkgname=" + URLEncoder.encode(DeviceUtils.getPackageName(context))
				+ "&appname=" + URLEncoder.encode(context.getString(R.string.app_name))
				+ "&ua=" + URLEncoder.encode(ua) + "&os=0&osv=" + DeviceUtils.getOsVersion(context)
				+ "&carrier=" + carrier + "&conn=" + conn + "&ip=" + (ip == null ? "" : ip)
				+ "&density=1&brand=" + URLEncoder.encode(DeviceUtils.getBrand(context))
				+ "&model=" + URLEncoder.encode(DeviceUtils.getModel(context))
				+ "&uuid=" + DeviceUtils.getImei(context) + "&anid=" + DeviceUtils.getAndroidId(context)
				+ "&mac=" + DeviceUtils.getMacAddress(context) + "&lon=&lat="
				+ "&pw=" + DeviceUtils.getDisplay_widht(context) + "&ph=" + DeviceUtils.getDisplay_height(context)
				+ "&devicetype=" + devicetype;
		String json = HttpUtils.get(url, ua);
		try {
			JSONObject root = new JSONObject(json);
			if (!"200".equals(root.getString("returncode"))) {
				return null;
			}
			JSONObject jo = root.getJSONArray("ads").getJSONObject(0);
			NewsBean bean = new NewsBean();
			bean.setCopyfrom("广告");
			bean.setTitle(jo.getString("title"));
			bean.setThumb(jo.getString("src"));
			bean.setLp(jo.getString("lp"));
			bean.setImgtracking(toList(jo.getJSONArray("imgtracking")));
			bean.setThclkurl(toList(jo.getJSONArray("thclkurl")));
			return bean;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private List<String> toList(JSONArray array) throws Exception {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}
}
