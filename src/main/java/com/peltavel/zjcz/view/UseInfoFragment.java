/*
 * onCreateView builds the tab with two click paths. The sign-in entry always opens
 * RegisterActivity. The favourites entry opens CollectActivity directly when
 * MyApplication.mUserBean is set; otherwise it opens RegisterActivity for a result and continues
 * to the favourites in onActivityResult on RESULT_OK. onResume rereads mUserBean each time the tab
 * shows, so a sign-in made elsewhere appears on return.
 */
package com.peltavel.zjcz.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltavel.zjcz.CollectActivity;
import com.peltavel.zjcz.MyApplication;
import com.peltavel.zjcz.R;
import com.peltavel.zjcz.RegisterActivity;
import com.selnelia.utils.StringUtils;

/**
 * The user tab: who is signed in, the sign-in entry and the favourites.
 */
public class UseInfoFragment extends Fragment {
	private View mView;
	private TextView mTvUser;
	private TextView mTvLogin;
	private TextView mTvCollect;

	/**
	 * 新建一个Fragment
	 *
	 * @param object
	 * @return
	 */
	public static Fragment newInstance(Object object) {
		// The argument is ignored; every call returns a fresh fragment with no arguments.
		UseInfoFragment f = new UseInfoFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.use_info_fragment, container, false);
		mTvUser = (TextView) mView.findViewById(R.id.user_name);
		mTvLogin = (TextView) mView.findViewById(R.id.user_login);
		mTvCollect = (TextView) mView.findViewById(R.id.user_collect);
		mTvLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), RegisterActivity.class));
			}
		});
		mTvCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MyApplication.mUserBean == null) {
					// Request code 10 ties this launch to the check in onActivityResult.
					startActivityForResult(new Intent(getActivity(), RegisterActivity.class), 10);
				} else {
					startActivity(new Intent(getActivity(), CollectActivity.class));
				}
			}
		});
		return mView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// signed in on the way to the favourites
		if (requestCode == 10 && resultCode == android.app.Activity.RESULT_OK) {
			startActivity(new Intent(getActivity(), CollectActivity.class));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (MyApplication.mUserBean == null) {
			// The sign-in entry is visible only while no user is kept.
			mTvUser.setText("未登录");
			mTvLogin.setVisibility(View.VISIBLE);
		} else {
			String name = MyApplication.mUserBean.getNickname();
			// A null or blank nickname falls back to the mobile number.
			if (StringUtils.isNullOrBlank(name)) {
				name = MyApplication.mUserBean.getMobile();
			}
			mTvUser.setText(name);
			mTvLogin.setVisibility(View.GONE);
		}
	}
}
