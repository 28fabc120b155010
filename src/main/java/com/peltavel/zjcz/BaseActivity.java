/*
 * Base class for the app's screens: it hides the window title, offers init() to lock portrait
 * orientation and bind the shared header, starts another activity only when it differs from the
 * current one, and checks login state through the stored user's token.
 */
package com.peltavel.zjcz;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavel.zjcz.bean.UserBean;
import com.peltavel.zjcz.sqlite.UserDBManager;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 头布局用
     */
    private TextView headerTitleTextView;
    protected ImageView topHead;
    protected ImageView headerSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which subclasses call after
        // super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Call after setContentView, or findViewById returns null; the topHead listener is attached
     * only if a subclass assigned topHead first.
     */
    protected void init() {
        // 设置显示为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        headerTitleTextView = (TextView) findViewById(R.id.header_title_tv);
        if (topHead != null) {
            topHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * 切换到不用的activity，需要传入要切换到的Activity的Class
     */
    public void setSelect(Activity begin, Class clazz) {

        // Compares exact classes, so asking for the current activity's own class starts nothing.
        if (!begin.getClass().equals(clazz)) {
            Intent intent = null;
            intent = new Intent(begin, clazz);
            startActivity(intent);
        }
    }

    /**
     * 判断是否已经登录
     */
    public boolean is_login() {
        UserDBManager um = new UserDBManager(this);
        UserBean bean = um.getOne();
        // Logged in means a stored user exists whose token is neither null nor empty; no stored
        // user counts as logged out.
        if (bean == null || bean.getToken() == null
                || bean.getToken().equals("")) {
            return false;
        } else {
            return true;
        }

    }

}
