package com.selnelia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class Tools {

	// 安装包的包名，读不出时为 null
	public static String getPackageName(Context context, String apkPath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info == null ? null : info.packageName;
	}

	// 开始安装并上报开始安装的监测链接；安装完成的链接由包添加广播上报
	public static void installAndPost(Context context, String apkPath,
			final ArrayList<String> startUrls, ArrayList<String> endUrls) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		if (startUrls != null && startUrls.size() > 0) {
			new Thread() {
				public void run() {
					for (String _url : startUrls) {
						HttpUtils.get(_url);
					}
				}
			}.start();
		}
	}
}
