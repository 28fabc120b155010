package com.peltavel.zjcz.task;

import android.content.Context;

/**
 * Downloads the app's new version (execute(downloadUrl)) and starts its install, with no ad
 * reports.
 */
public class UpdateTask extends DownloadTask {

	public UpdateTask(Context context) {
		super(context, null, null, null);
	}
}
