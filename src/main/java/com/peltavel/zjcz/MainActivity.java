/*
 * Main screen that switches between three footer tabs, each backed by a fragment. On creation it
 * asks for storage, phone and location permissions and checks the cached channel record for a
 * newer app version, offering a download if it finds one. When that record is missing or more than
 * a day old, a background thread refreshes it and the ad records from the server. The tabs are
 * then bound and the home tab is shown. Tab taps pass through onClick, ResetTabsImg,
 * setTabsSelectedImg and showFragment, which share currentFragment. Leaving the app takes two back
 * presses within two seconds.
 */
package com.peltavel.zjcz;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peltavel.zjcz.bean.AdBean;
import com.peltavel.zjcz.bean.BeantUtils;
import com.peltavel.zjcz.bean.ChannelBean;
import com.peltavel.zjcz.sqlite.AdDBManager;
import com.peltavel.zjcz.sqlite.ChannelDBManager;
import com.peltavel.zjcz.task.UpdateTask;
import com.peltavel.zjcz.view.HomeFragment;
import com.peltavel.zjcz.view.RecommendFragment;
import com.peltavel.zjcz.view.UseInfoFragment;
import com.selnelia.cms.Api;
import com.selnelia.cms.Constant;
import com.selnelia.utils.DeviceUtils;
import com.selnelia.utils.NetworkUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    protected LinearLayout footerCollectLinearLayout;
    protected ImageView footerCollectImageView;
    protected TextView footerCollectTextView;
    protected LinearLayout footerIndexLinearLayout;
    protected ImageView footerIndexImageView;
    protected TextView footerIndexTextView;
    protected LinearLayout footerHotLinearLayout;
    protected ImageView footerHotImageView;
    protected TextView footerHotTextView;
    protected LinearLayout footerbifenLinearLayout;
    protected ImageView footerbifenImageView;
    protected TextView footerbifenTextView;
    protected LinearLayout footerUserLinearLayout;
    protected ImageView userImageView;
    protected TextView userTextView;
    private ProgressBar loadingBar;
    private TextView nodataTextView;
    private HorizontalScrollView categoryScrollView;
    private FragmentManager manager;
    private ViewPager viewPager;
    private Context context;
    private ImageView mHot;
    private int mItemWidth = 0;
    private int mScreenWidth = 0;
    private List<String> thclkurl = new ArrayList<>();
    private List<String> imgtracking = new ArrayList<>();
    /**
     * The fragment now on screen. It stays null until the first tab is shown, and showFragment
     * hides it when another tab is chosen.
     */
    private Fragment currentFragment = null;
    /**
     * Holds 0 or 1. The first back press sets it to 1, and a background thread sets it back to 0
     * two seconds later.
     */
    @SuppressLint("NewApi")
    private int mBackKeyPressedTimes = 0;
    private LinearLayout categoryLinearLayout;
    private String pkgname;
    String url;
    String ip;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    //请求状态码
    private static int REQUEST_PERMISSION_CODE = 1;
    private WebView webView;

    /**
     * Cleared when the cached channel record reports a version newer than the installed one.
     */
    boolean gotoMain = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = (WebView) findViewById(R.id.interstitial);

        // This one-off storage request runs only above SDK 21 and only while write access is
        // missing. On SDK 23 and above, initPermission also runs and asks for the wider permission
        // set.
        if (Build.VERSION.SDK_INT > 21) {
            if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                    != PackageManager.PERMISSION_GRANTED) {
                //权限还没有授予，申请权限
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                        REQUEST_PERMISSION_CODE);
            }
        }
        if(Build.VERSION.SDK_INT >= 23){
            initPermission();
        }
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // getOne can return null on first launch. A null record skips the version check and forces
        // a refresh below.
        ChannelDBManager vm = new ChannelDBManager(this);
        int thisCode = DeviceUtils.getVersionCode(this);
        ChannelBean bean = vm.getOne();
        // For example, installed version 5 and cached version 6 show the download dialog, while
        // equal versions do nothing.
        if(bean != null && thisCode < bean.getVersionCode()){
            downloadApk(bean);
            gotoMain = false;
        }
        boolean updateJson = false;
        if (bean != null) {
            Date now = new Date();
            long time = now.getTime();
            long inputtime = bean.getInputtime();
            // 1000*60*60*24 is 86,400,000 ms, one day, which still fits in an int. A record saved
            // 25 hours ago triggers a refresh; one saved 3 hours ago does not.
            if (time - inputtime > 1000 * 60 * 60 * 24) {
                updateJson = true;
            }
        } else {
            updateJson = true;
        }
        if (updateJson) {
            // The fetch runs off the main thread and only writes to the databases. This onCreate
            // has already used the older record, so the new one takes effect on a later read.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The response must hold "downaddr" and "adview". If either is missing,
                    // getString throws, so nothing is saved and beans stays null. A missing
                    // "version" is only logged, and the record is still saved.
                    String json = Api.load_channel_info();
                    List<AdBean> beans = null;
                    try {
                        JSONObject jo = new JSONObject(json);
                        String downloadUrl = jo.getString("downaddr");
                        ChannelBean bean = new ChannelBean();
                        bean.setDownloadUrl(downloadUrl);
                        bean.setInputtime(new Date().getTime());
                        bean.setAdview(jo.getString("adview"));
                        try {
                            bean.setVersionCode(jo.getInt("version"));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        ChannelDBManager vm = new ChannelDBManager(MainActivity.this);
                        vm.addSafity(bean);
                        beans = BeantUtils.genAdBeans(jo.getString("adview"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (beans != null) {
                        try {
                            AdDBManager am = new AdDBManager(MainActivity.this);
                            // Each ad is saved on its own. Because the try surrounds the whole
                            // loop, one failure stops the ads after it from being saved.
                            for (AdBean bean : beans) {
                                Log.i("init", "--------------" + bean.getUnion() + "-----" + bean.getPosition());
                                am.addSafity(bean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
        // Views are built at once, without waiting for the permission answers or the background
        // refresh.
        initView();
    }

    /**
     * Binds the footer views and the fragment manager. ResetTabsImg and setTabsSelectedImg read
     * these fields, so they must be called only after the fields are set.
     */
    private void initView() {
        init();
        footerIndexLinearLayout = (LinearLayout) findViewById(R.id.footer_index_linearlayout);
        footerIndexImageView = (ImageView) findViewById(R.id.footer_index_imageview);
        footerIndexTextView = (TextView) findViewById(R.id.footer_index_textview);
        footerHotLinearLayout = (LinearLayout) findViewById(R.id.footer_hot_linearlayout);
        footerHotImageView = (ImageView) findViewById(R.id.footer_hot_imageview);
        footerHotTextView = (TextView) findViewById(R.id.footer_hot_textview);
        footerUserLinearLayout = (LinearLayout) findViewById(R.id.footer_user_linearlayout);
        userImageView = (ImageView) findViewById(R.id.footer_user_imageview);
        userTextView = (TextView) findViewById(R.id.footer_user_textview);
        nodataTextView = (TextView) findViewById(R.id.category_nodata_textview);
        loadingBar = (ProgressBar) findViewById(R.id.category_loading_progressbar);
        manager = getSupportFragmentManager();

        ResetTabsImg();
        setTabsSelectedImg(0);
    }

    /**
     * 动态权限
     */
    private void initPermission() {
        // MPermissions sends the outcome for Constant.REQUEST_CODES to the methods annotated
        // below, through MainActivity$$PermissionProxy.
        MPermissions.requestPermissions(MainActivity.this, Constant.REQUEST_CODES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @PermissionGrant(Constant.REQUEST_CODES)
    public void grant() {
    }

    @PermissionDenied(Constant.REQUEST_CODES)
    public void denied() {
    }

    /**
     * For example, a press at 0 s shows a toast and a second press at 1.5 s exits. A second press
     * at 2.5 s finds the flag already reset, so it only shows the toast again.
     */
    @Override
    public void onBackPressed() {
        // 双击事件监听back
        if (mBackKeyPressedTimes == 0) {
            Toast.makeText(this, "再按一次退出程序 ", Toast.LENGTH_SHORT).show();
            mBackKeyPressedTimes = 1;
            // Sleeps 2000 ms and then clears the flag. The clearing sits in finally so the flag is
            // reset even if the sleep is interrupted.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        mBackKeyPressedTimes = 0;
                    }
                }
            }.start();
            return;
        } else {
            Log.i("dddd", "logout -----");
            // 关闭activity
            MainActivity.this.finish();
            {
                System.exit(0);
            }
            super.onBackPressed();
        }
    }

    /**
     * Clears the selected state of all three tab icons and labels. It runs before every selection
     * so that at most one tab stays highlighted.
     */
    private void ResetTabsImg() {
        footerIndexImageView.setSelected(false);
        footerHotImageView.setSelected(false);
        userImageView.setSelected(false);
        footerIndexTextView.setSelected(false);
        footerHotTextView.setSelected(false);
        userTextView.setSelected(false);
    }

    /**
     * The bean is captured by the dialog. Confirming starts UpdateTask with the bean's download
     * URL, and cancelling only closes the dialog.
     */
    private void downloadApk(final ChannelBean bean){
        new AlertDialog.Builder(this).setTitle("提示").setMessage("检测到新版本,点击确定进行下载!").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                UpdateTask task = new UpdateTask(MainActivity.this);
                task.execute(bean.getDownloadUrl());
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).show();
    }

    /**
     * A tab's layout, icon or label all count as that tab. Selection is cleared first, so a view
     * that matches no tab leaves every tab unselected.
     */
    public void onClick(View v) {
        ResetTabsImg();
        if (v.equals(footerIndexImageView) || v.equals(footerIndexTextView) || v.equals(footerIndexLinearLayout)) {
            setTabsSelectedImg(0);
        } else if (v.equals(footerHotImageView) || v.equals(footerHotTextView) || v.equals(footerHotLinearLayout)) {
            setTabsSelectedImg(1);
        } else if (v.equals(footerUserLinearLayout) || v.equals(userImageView) || v.equals(userTextView)) {
            setTabsSelectedImg(2);
        }
    }

    /**
     * Index 0 is the home tab, 1 is recommend and 2 is user; any other value changes nothing. Each
     * fragment is looked up by its tag, created and added only if absent, and otherwise reused. It
     * is then passed to showFragment.
     */
    private void setTabsSelectedImg(int i) {
        Fragment fragment;
        switch (i) {
            case 0: {
                footerIndexImageView.setSelected(true);
                footerIndexTextView.setSelected(true);
                if(manager.findFragmentByTag("HomeFragment")==null){
                    fragment = HomeFragment.newInstance(null);
                    manager.beginTransaction().add(R.id.fragment, fragment, "HomeFragment").commit();
                }else{
                    fragment = manager.findFragmentByTag("HomeFragment");
                }
                showFragment(fragment);
                // Only the home tab warns about a missing network connection.
                if (!NetworkUtils.isNetworkConnected(this)) {
                    Toast.makeText(this, getString(R.string.nonet), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 1: {
                footerHotImageView.setSelected(true);
                footerHotTextView.setSelected(true);
                if(manager.findFragmentByTag("RecommendFragment")==null){
                    fragment = RecommendFragment.newInstance(null);
                    manager.beginTransaction().add(R.id.fragment, fragment, "RecommendFragment").commit();
                }else{
                    fragment = manager.findFragmentByTag("RecommendFragment");
                }
                showFragment(fragment);
            }
            break;
            case 2: {
                userImageView.setSelected(true);
                userTextView.setSelected(true);
                if(manager.findFragmentByTag("UseInfoFragment")==null){
                    fragment = UseInfoFragment.newInstance(null);
                    manager.beginTransaction().add(R.id.fragment, fragment, "UseInfoFragment").commit();
                }else{
                    fragment = manager.findFragmentByTag("UseInfoFragment");
                }
                showFragment(fragment);
            }
            break;
        }
    }

    /**
     * The first call only records the fragment, since the add transaction already put it on
     * screen. Later calls with a different fragment show the new one and hide the old one in a
     * single transaction; the same fragment needs no transaction. For example, with home showing,
     * a first tap on Hot adds RecommendFragment, then shows it and hides home.
     */
    private void showFragment(Fragment fragment){
        if(currentFragment!=null&&currentFragment!=fragment){
            manager.beginTransaction().show(fragment).hide(currentFragment).commit();
            currentFragment = fragment;
        }else{
            currentFragment = fragment;
        }

    }
}
