/*
 * Loads the stored user record into the static mUserBean before the parent setup runs. The field
 * stays null when no user is stored.
 */
package com.peltavel.zjcz;

import com.peltavel.zjcz.bean.UserBean;
import com.peltavel.zjcz.sqlite.UserDBManager;

public class MyApplication extends MainApplication{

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
