// Stand-in for the ShareSDK library (cn.sharesdk.framework): sharing goes through Android's own
// chooser here, so there is nothing to set up; it keeps the application context.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context context) {
		ShareSDK.context = context.getApplicationContext();
	}
}
