package com.selnelia.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class BaseTools {

	private static DisplayMetrics metrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static int getWindowsWidth(Activity activity) {
		return metrics(activity).widthPixels;
	}

	public static int getWindowshHeight(Activity activity) {
		return metrics(activity).heightPixels;
	}
}
