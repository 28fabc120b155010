package com.selnelia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnelia.cms.Constant;

public class SharedPreferencesUtils {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(Constant.NAME, Context.MODE_PRIVATE);
	}

	public static String get(String key, Context context) {
		return prefs(context).getString(key, null);
	}

	public static void set(String key, String value, Context context) {
		prefs(context).edit().putString(key, value).commit();
	}
}
