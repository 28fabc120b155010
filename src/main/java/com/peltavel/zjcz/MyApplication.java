package com.peltavel.zjcz;

import android.app.Application;

import com.peltavel.zjcz.bean.UserBean;
import com.peltavel.zjcz.sqlite.UserDBManager;

public class MyApplication extends Application{

	public static UserBean mUserBean;
	@Override
	public void onCreate() {
		UserDBManager oUserDBManager = new UserDBManager(getApplicationContext());
		mUserBean = oUserDBManager.getOne();
		if(mUserBean != null){
			
		}
		super.onCreate();
	}
}
