/*
 * Lets a user sign in with a phone number and an SMS verification code. Tapping the SMS link
 * checks the number, posts it from a background thread, and starts a 120-second countdown that
 * disables the link. The reply goes back to the main thread through mHandler. The register button
 * checks the number and the code and posts both. On a "0" reply it stores the user in
 * MyApplication and the local database, and mHandler then sets RESULT_OK and finishes. mRegPhone
 * is shared between the two flows and their callbacks, and mIsCountdown keeps a running countdown
 * from being restarted.
 */
package com.peltavel.zjcz;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltavel.zjcz.bean.BeantUtils;
import com.peltavel.zjcz.bean.UserBean;
import com.peltavel.zjcz.sqlite.UserDBManager;
import com.selnelia.cms.Constant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class RegisterActivity extends Activity {
	private ImageView mBack;
	private TextView mTvTitle, mTvGetTextSMS;
	private Button mBtRegister;
	private EditText mEtRegisPhone;
	private EditText mEtRegConfirm;
	private String mRegPhone;
	/**
	 * Set true on every tick and false in onFinish, so getTextSMS starts the timer only when no
	 * countdown is running.
	 */
	private boolean mIsCountdown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.register_activity);
		init();
		super.onCreate(savedInstanceState);
	}

	private void init() {
		initView();
		initWidgetListener();
	}

	private void initView() {
		mTvGetTextSMS = (TextView) findViewById(R.id.TvTextSMS);
		mBtRegister = (Button) findViewById(R.id.BtRegRegis);
		mBack = (ImageView) findViewById(R.id.detail_back_imageview);
		mTvTitle = (TextView) findViewById(R.id.title_textview);
		mEtRegConfirm = (EditText) findViewById(R.id.EtRegConfirm);
		mTvTitle.setText(R.string.userregister);
		mEtRegisPhone = (EditText) findViewById(R.id.EtRegisPhone);
	}

	private void initWidgetListener() {
		mBack.setOnClickListener(mBackListener);
		mTvGetTextSMS.setOnClickListener(mSMSListener);
		mBtRegister.setOnClickListener(mRegListener);
	}

	View.OnClickListener mBackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	View.OnClickListener mSMSListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getTextSMS();
		}
	};

	/**
	 * Counts down 120000 ms in 1000 ms ticks. For example, a tick with 95000 ms left shows the
	 * retry text followed by "95s".
	 */
	CountDownTimer downTimer = new CountDownTimer(120000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			mIsCountdown = true;
			mTvGetTextSMS.setTextColor(getResources().getColorStateList(R.color.black_overlay));
			mTvGetTextSMS.setText(getString(R.string.getsmsagain) + millisUntilFinished / 1000 + "s");
		}

		@Override

		public void onFinish() {
			mIsCountdown = false;
			mTvGetTextSMS.setTextColor(getResources().getColorStateList(R.color.background));
			// Re-enables the link that getTextSMS made unclickable before it started the timer.
			mTvGetTextSMS.setClickable(true);
			mTvGetTextSMS.setText(R.string.gettextsms);
		}
	};

	private void getTextSMS() {
		// Kept in a field because the anonymous request code below reads it later, and confirm
		// overwrites the same field.
		mRegPhone = mEtRegisPhone.getEditableText().toString();
		// Takes 13x, 15x other than 154, 171, 173, 176, 177 or 178, or 18x, each followed by eight
		// digits, or 170 followed by a digit other than 3, 4 or 6 and seven more digits. For
		// example, "13812345678" matches and "15412345678" does not.
		String regPhone = "(^(13\\d|15[^4,\\D]|17[13678]|18\\d)\\d{8}|170[^346,\\D]\\d{7})$";
		Pattern oPatPhone = Pattern.compile(regPhone);
		Matcher matcherPhone = oPatPhone.matcher(mRegPhone);
		if (!matcherPhone.find()) {
			Toast.makeText(getBaseContext(), "请输入格式正确的手机号码", Toast.LENGTH_SHORT).show();
		} else {
			// 获取验证码
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The reply is not parsed here; it is wrapped in a message with arg1
					// SEND_SMS_RESULT and parsed in mHandler.
					OkHttpUtils.post().url("http://app.example/api/send_sms").addParams("tel", mRegPhone)
							.build().execute(new StringCallback() {

								@Override
								public void onResponse(String response, int id) {
									Message msg = mHandler.obtainMessage();
									msg.arg1 = Constant.SEND_SMS_RESULT;
									msg.obj = response;
									mHandler.sendMessage(msg);
								}

								@Override
								public void onError(Call call, Exception e, int id) {
									Toast.makeText(getBaseContext(), "验证码发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
								}
							});
				}

			}).start();
			// Starts the countdown as soon as the request thread is launched, without waiting for
			// the reply, so the link stays locked even if sending fails.
			if (!mIsCountdown) {
				mTvGetTextSMS.setClickable(false);
				downTimer.start();
			}
		}
	}

	/**
	 * Switches on arg1, not on what, so senders must put Constant.REGIS_SUCCESS or
	 * Constant.SEND_SMS_RESULT in arg1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.arg1) {
			case Constant.REGIS_SUCCESS:
				Toast.makeText(getBaseContext(), "登录成功", Toast.LENGTH_SHORT).show();
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case Constant.SEND_SMS_RESULT:
				String json = (String) msg.obj;
				// A status of "0" means the code was sent and "1" means the request came too soon
				// after the last one. Any other status only logs the raw JSON.
				String code = BeantUtils.sendSucess(json);
				if (code.equals("0"))
					Toast.makeText(getBaseContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
				else if (code.equals("1"))
					Toast.makeText(getBaseContext(), "两次请求验证码间隔过短，请稍后重试", Toast.LENGTH_SHORT).show();
				else
					Log.e("请求验证码", json);
			}
		}
	};

	private View.OnClickListener mRegListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			confirm();

		}
	};

	private void confirm() {
		mRegPhone = mEtRegisPhone.getEditableText().toString();
		String logPhone = "(^(13\\d|15[^4,\\D]|17[13678]|18\\d)\\d{8}|170[^346,\\D]\\d{7})$";
		Pattern oPatPhone = Pattern.compile(logPhone);
		Matcher matcherPhone = oPatPhone.matcher(mRegPhone);
		// Declared final so the anonymous request code can capture it.
		final String oConfirm = mEtRegConfirm.getEditableText().toString();

		// Both checks must pass. An empty code field blocks the request even when the phone number
		// is valid.
		if (!matcherPhone.find() || oConfirm.isEmpty()) {
			Toast.makeText(getBaseContext(), "请输入格式正确的手机号和密码", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {

					OkHttpUtils.post().url("https://app.example/member/auth").addParams("username", mRegPhone)
							.addParams("verifycode", oConfirm).build().execute(new StringCallback() {
								@Override
								public void onResponse(String response, int id) {
									UserBean userBean = BeantUtils.genBean(response);
									// Only status "0" acts. Any other status leaves the screen
									// unchanged, with no message.
									if (userBean.getCode().equals("0")) {
										userBean.setMobile(mRegPhone);
										// The user is saved to the static field and the database
										// before the message is sent, so both are set by the time
										// the handler finishes the activity.
										MyApplication.mUserBean = userBean;
										Message msg = mHandler.obtainMessage();
										msg.arg1 = Constant.REGIS_SUCCESS;
										UserDBManager userDBManager = new UserDBManager(getBaseContext());
										userDBManager.addSafity(userBean);
										mHandler.sendMessage(msg);
									}

								}

								@Override
								public void onError(Call call, Exception e, int id) {
									Toast.makeText(getBaseContext(), "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
								}
							});
				}
			}).start();

		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating the views of a destroyed activity.
		downTimer.cancel();
		super.onDestroy();
	}
}
