package com.peltavel.zjcz;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import com.selnelia.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class MainApplication extends Application {

	public static Map map = new HashMap();
	@Override
	public void onCreate() {
		super.onCreate();
		ShareSDK.initSDK(this);
		DeviceUtils.getVersionCode(getApplicationContext());

	}

}
