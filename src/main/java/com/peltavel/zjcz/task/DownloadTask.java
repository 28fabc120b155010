/*
 * Downloads an APK in the background, then on the UI thread sends a GET to each URL in
 * dEndArrayList, stores iEndArrayList in MainApplication.map under the package name read from the
 * downloaded file, and passes the file to Tools.installAndPost with the start and end lists. The
 * download URL is the first execute() argument, and the three lists come from the constructor. A
 * result of 1 means the download call returned without throwing, 0 means it threw, and
 * onPostExecute branches on that.
 */
package com.peltavel.zjcz.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.peltavel.zjcz.MainApplication;
import com.selnelia.utils.HttpUtils;
import com.selnelia.utils.Tools;

import java.util.ArrayList;
import java.util.Date;

public class DownloadTask extends AsyncTask<Object, Integer, Integer> {

	private ArrayList<String> dEndArrayList;
	private ArrayList<String> iStartArrayList;

	private ArrayList<String> iEndArrayList;

	private Context context;
	private String downLoadFileName;

	// 参数 downloadurl/dEndArrayList/iStartArrayList/iEndArrayList
	public DownloadTask(Context context, ArrayList<String> dEndArrayList,
			ArrayList<String> iStartArrayList, ArrayList<String> iEndArrayList) {
		this.context = context;
		this.dEndArrayList = dEndArrayList;
		this.iStartArrayList = iStartArrayList;
		this.iEndArrayList = iEndArrayList;
		Toast.makeText(context, "后台开始下载app安装包", Toast.LENGTH_SHORT).show();

	}

	@Override
	protected Integer doInBackground(Object... params) {
		try {

			// params[0] must be a String; a missing or non-String argument throws, the catch takes
			// it, and the task returns 0.
			String url = (String) params[0];
			downLoadFileName = HttpUtils.down(url, "/download/",
					new Date().getTime() + ".apk");
			return 1;

		} catch (Exception e) {
			e.printStackTrace();

		}

		return 0;

	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == 1) {

			endDownloadPost(dEndArrayList);

			String packageName = Tools.getPackageName(context, downLoadFileName);
			MainApplication.map.put(packageName, iEndArrayList);

			Tools.installAndPost(context, downLoadFileName, iStartArrayList, iEndArrayList);

		} else {
			Toast.makeText(context, "app安装包下载失败", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	// 下载完成后监测链接上报
	private void endDownloadPost(final ArrayList<String> stringArrayList) {

		// A null or empty list sends nothing. Otherwise the GETs run one after another on a new
		// thread, because onPostExecute runs on the UI thread.
		if (stringArrayList != null && stringArrayList.size() > 0) {

			Thread t = new Thread() {
				public void run() {

					for (String _url : stringArrayList) {
						HttpUtils.get(_url);
					}

				}
			};
			t.start();
		}

	}

}
