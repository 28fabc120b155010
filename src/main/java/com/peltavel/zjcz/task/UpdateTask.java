package com.peltavel.zjcz.task;

import android.content.Context;
import android.os.AsyncTask;

import com.selnelia.utils.HttpUtils;
import com.selnelia.utils.Tools;

import java.util.Date;

public class UpdateTask extends AsyncTask<Object, Integer, Integer> {

	private Context context;
	private String downLoadFileName;

	public UpdateTask(Context context) {
		this.context = context;
	}

	// 参数 downloadurl
	@Override
	protected Integer doInBackground(Object... params) {
		try {
			String url = (String) params[0];
			downLoadFileName = HttpUtils.down(url, "/download/",
					new Date().getTime() + ".apk");
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	// 下载完成后开始安装
	@Override
	protected void onPostExecute(Integer result) {
		if (result == 1) {
			Tools.installAndPost(context, downLoadFileName, null, null);
		}
		super.onPostExecute(result);
	}
}
