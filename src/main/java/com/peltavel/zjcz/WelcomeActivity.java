/*
 * Startup screen that always forwards to AdniallSlashActivity and finishes itself. On the first
 * run, when no "share_ip" preference is saved, a background thread fetches the IP text, strips its
 * whitespace and saves it. The activity does not wait for that thread before forwarding.
 * downloadApk asks for confirmation. On confirm it runs UpdateTask with the bean's download URL;
 * on cancel it clears gotoMain and opens MainActivity.
 */
package com.peltavel.zjcz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.peltavel.zjcz.bean.ChannelBean;
import com.peltavel.zjcz.task.UpdateTask;
import com.selnelia.utils.HttpUtils;
import com.selnelia.utils.SharedPreferencesUtils;
import com.selnelia.utils.StringUtils;

public class WelcomeActivity extends BaseActivity {
	private Button startBtn;
	boolean gotoMain = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guide_content_view);
		// Null means no value has been saved yet. Once the thread below saves one, later launches
		// skip the fetch.
		String myip = SharedPreferencesUtils.get("share_ip", getApplicationContext());
		if (myip == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String ip = HttpUtils.get("http://api.example/api/ip");
					ip = StringUtils.replaceBlank(ip);
					SharedPreferencesUtils.set("share_ip", ip, getApplicationContext());
				}
			}).start();
			// Runs while the fetch may still be in progress, so the thread can save its result
			// after this activity has finished.
			jumpWhenCanClick();
		} else {
			Intent intent1 = new Intent(this, AdniallSlashActivity.class);
			startActivity(intent1);
			finish();
		}
	}

	private void jumpWhenCanClick() {
		Intent intent = new Intent(this, AdniallSlashActivity.class);
		startActivity(intent);
		finish();
	}

	private void downloadApk(final ChannelBean bean) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("检测到新版本,点击确定进行下载!")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// UpdateTask receives this activity and the bean's download URL.
						UpdateTask task = new UpdateTask(WelcomeActivity.this);
						task.execute(bean.getDownloadUrl());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoMain = false;
						Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				}).show();
	}

}
