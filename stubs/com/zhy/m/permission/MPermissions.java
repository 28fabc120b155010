// Stand-in for the MPermissions library (com.zhy.m.permission): asks for runtime permissions and
// reports a grant through the activity's generated <Activity>$$PermissionProxy.
package com.zhy.m.permission;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class MPermissions {

	private static final String SUFFIX = "$$PermissionProxy";

	// All granted: the proxy's grant(activity, requestCode); else the system's request for the
	// missing ones.
	public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			findProxy(activity).grant(activity, requestCode);
		} else {
			ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
		}
	}

	@SuppressWarnings("unchecked")
	private static PermissionProxy<Object> findProxy(Activity activity) {
		try {
			Class<?> clazz = Class.forName(activity.getClass().getName() + SUFFIX);
			return (PermissionProxy<Object>) clazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("no " + SUFFIX + " for " + activity.getClass().getName(), e);
		}
	}
}
