/*
 * Picks an ad for a placement by a weighted random draw over the rows AdDBManager returns for that
 * position. It also offers small helpers for ad handling: sending report URLs on a background
 * thread, telling deep links from http(s) links, and checking whether any installed activity
 * resolves an intent. All methods are static and keep no state between calls.
 */
package com.peltavel.zjcz.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.webkit.URLUtil;

import com.peltavel.zjcz.bean.AdBean;
import com.peltavel.zjcz.sqlite.AdDBManager;
import com.selnelia.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdUtils {

	/**
	 * Returns null when the position has no rows or the weights sum to zero.
	 */
	public static AdBean ad_check(Context context, String position) {
		AdDBManager am = new AdDBManager(context);
		List<AdBean> beans = am.findByPos(position);
		AdBean chosed = null;
		if (beans!=null && beans.size()!=0) {
			Integer weight = 0;
			// Each bean's sumWeight becomes the running total, so weights 2, 3 and 5 give 2, 5 and
			// 10.
			for(int i=0;i<beans.size();i++){
				AdBean bean = beans.get(i);
				Integer w = bean.getWeight();
				weight = weight+w;
				bean.setSumWeight(weight);
				Log.i("info","-----"+bean.getUnion()+"----"+bean.getSumWeight());
			}
			if(weight!=0){  //总权重不为0
				Random r = new Random();
				int i = r.nextInt();
				
				if(i<0){  //nextInt可能返回负数
					i = -i;
				}
				
				// Taking the value modulo the total gives a draw from 0 to total-1. With a total
				// of 10 and a draw of 7, the scan below passes 2 and 5 and picks the third bean,
				// so each bean wins in proportion to its weight.
				i = i%weight;
				Log.i("info","-------"+i+"--");
				
				for(AdBean bean : beans){
					Integer w = bean.getSumWeight();
					Log.i("info","-----"+bean.getUnion()+"----"+bean.getSumWeight()+"---"+w+"----"+i);
					if(w>i){
						chosed = bean;
						break;
					}
				}
				if(chosed == null){    //如果chosed等于null,则不展示广告
					chosed = null;
				}
				
				return chosed;
			}
			
		}
		return chosed;
	}
	
	/**
	 * 广告安装完成后的上报
	 * 
	 */
	public static void endInstallPost(final ArrayList<String> stringArrayList) {
		if (stringArrayList != null && stringArrayList.size() > 0) {
			// One thread sends the URLs one after another, and the caller returns at once without
			// learning any result.
			new Thread() {
				@Override
				public void run() {
					for (String _url : stringArrayList){
						HttpUtils.get( _url );}
				}
			}.start();
		}
	}
	
	public static boolean isDeepLink (String url) {
		// Any URL that URLUtil does not see as http or https counts as a deep link.
		return !URLUtil.isNetworkUrl(url);
	}

	public static boolean deviceCanHandleIntent (Context context, Intent intent) {
		try {
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
			return !activities.isEmpty();
		} catch (NullPointerException e) {
			return false;
		}
	}
}
