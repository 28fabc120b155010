/*
 * Sets up ShareSDK and the version code at launch and tracks app installs for ad reporting. A
 * package-added receiver takes the URL list stored under the new package's name out of the static
 * map and passes it to AdUtils.endInstallPost.
 */
package com.peltavel.zjcz;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.sharesdk.framework.ShareSDK;

import com.peltavel.zjcz.ad.AdUtils;
import com.selnelia.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainApplication extends Application {

	/**
	 * Maps package names to URL lists. Removing an entry on install means each list is reported at
	 * most once, and a package with no entry passes null.
	 */
	public static Map map = new HashMap();
	@Override
	public void onCreate() {
		super.onCreate();
		ShareSDK.initSDK(this);
		DeviceUtils.getVersionCode(getApplicationContext());
		// 广告安装完成后上报 DownloadTask 按包名存下的链接
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				AdUtils.endInstallPost((ArrayList<String>) map.remove(intent.getData().getSchemeSpecificPart()));
			}
		}, filter);

	}

}
