/*
 * Holds the constants the CMS client shares: endpoint URLs built from one host, outside service
 * addresses, local database and table names, integer message and request codes, list and ranking
 * parameters, and ad settings. The String and int fields are compile-time constant expressions, so
 * javac copies their values into every class that reads them. An edit here therefore only takes
 * effect in a class once that class is recompiled.
 */
package com.selnelia.cms;

public class Constant {
    public static final String NAME = "zjcz";
    /**
     * Base of every URL_* path below except URL_GET_WEATHER, and of SEND_SMS and AUTH. Each is
     * joined at compile time, so URL_REG becomes HOST followed by /member/reg.
     */
    public static final String HOST = "http://cms.example";

    public static final String URL_REG = HOST+"/member/reg";
    public static final String URL_LOGIN = HOST+"/member/login";
    public static final String URL_CHANGE_PWD=HOST+"/member/change_pwd";
    public static final String URL_CHANGE_INFO=HOST+"/member/change_info";

    public static final String URL_LIST_CATEGORY = HOST+"/content/list_category";
    public static final String URL_GET_CATEGORY = HOST+"/content/get_category";
    public static final String URL_LIST_DATA = HOST+"/content/list_data";
    public static final String URL_GET_DATA = HOST+"/content/get_data";
    public static final String URL_LIST_HOT = HOST+"/content/list_hot";
    public static final String URL_LIST_POSITION = HOST+"/content/list_position";
    /**
     * The search URL points at the tag path, not a path named search.
     */
    public static final String URL_SEARCH = HOST+"/content/tag";
    public static final String URL_COLLECT=HOST+"/content/collect";
    public static final String URL_CANCEL_COLLECT=HOST+"/content/cancel_collect";

    public static final String URL_FAVOR=HOST+"/member/favorite";
    public static final String URL_IS_FAVOR=HOST+"/member/is_favor";
    public static final String URL_SAVE_FAVOR=HOST+"/member/add_favorite";
    public static final String URL_CANCEL_FAVOR=HOST+"/member/cancel_favorite";
    public static final String URL_CHECK_FAVORITE=HOST+"/member/check_favorite";

    public static final String URL_COMMENT=HOST+"/member/comment";
    public static final String URL_COMMENT_LIST = HOST+"/comment/comment_list";
    public static final String URL_SAVE_COMMENT = HOST+"/comment/save_comment";
    public static final String URL_GET_COMMENT = HOST+"/comment/get_comment";

    public static final String URL_API_LOAD_CHANNEL_INFO = HOST+"/api/load_channel_info";
    public static final String URL_GET_THUMB = HOST+"/api/get_thumb";
    public static final String URL_UPLOAD_AVATAR = HOST+"/member/upload_avatar";
    public static final String URL_UPDATE_USERINFO = HOST+"/member/userinfo";
    public static final String URL_UPLOAD_THUMB = HOST+"/member/upload_thumb";

    /**
     * Resolves to the same login path as URL_LOGIN.
     */
    public static final String URL_GET_USER = HOST+"/member/login";

    public static final String SEND_SMS = HOST+"/api/send_sms";
    public static final String AUTH =HOST+"/member/auth";

    /**
     * Absolute address outside HOST, so changing HOST leaves it and the two score addresses below
     * untouched.
     */
    public static final String URL_GET_WEATHER = "https://free-api.heweather.com/v5/now";

    public static final String HOST_BIFEN_ZUQIU="http://m.188bifen.com/json/zuqiu.htm";
    public static final String HOST_BIFEN_LANQIU = "http://m.188bifen.com/lanqiubifen4i.htm";

    public static final String DB_NAME = "d.db";
    public static final int DB_VERSION=1;

    public static final String TABLE_NEWS = "news";
    public static final String TABLE_NEWS_DOWNLOG="news_downlog";
    public static final String TABLE_THUMB = "thumb";
    public static final String TABLE_CATEGORY="category";
    public static final String TABLE_USER="user";
    public static final String TABLE_PPT="ppt";
    public static final String TABLE_CHANNEL="channel";

    public static final int CATEGORY_MEG=1;
    public static final int RECOMMEND_MEG=2;

    /**
     * These list types are String query values while NEWS_LIST_TYPE_COLLECT is an int, so they
     * cannot share one typed parameter.
     */
    public static final String NEWS_LIST_TYPE_HOT = "yearviews";
    public static final String NEWS_LIST_TYPE_NORMAL = "views";
    public static final int NEWS_LIST_TYPE_COLLECT=2;
    /**
     * Ranking periods are sent as the strings "1" to "5", not as ints.
     */
    public static final String HOT_TYPE_DAYVIEWS="1";
    public static final String HOT_TYPE_WEEKVIEWS="2";
    public static final String HOT_TYPE_MONTHVIEWS="3";
    public static final String HOT_TYPE_YESTERDAYVIEWS="4";
    public static final String HOT_TYPEVIEWS="5";

    public static final String POSITION_PPT="3251";


    /**
     * Some codes share a value: REGIS_UNSUCCESS, LOAD_FROM_DB_FIRST and GET_WEATHER are all 3, and
     * REQUEST_CODES and REQUEST_CODE_SDCARD_WRITE are both 1000. Code that tests for more than one
     * of them in the same place cannot tell them apart by value.
     */
    public static final int REGIS_SUCCESS=2;
    public static final int REGIS_UNSUCCESS=3;
    public static final int UPDARE_NEWS=2;
    public static final int LOAD_MORE=1;
    public static final int LOAD_FROM_DB_FIRST=3;
    public static final int GET_WEATHER=3;
    public static final int SEND_SMS_RESULT = 1;
    public static final int REQUEST_CODES = 1000;
    public static final int REQUEST_CODE_SDCARD_WRITE = 1000;
    //广告平台常量
    public static final String AD_POSITION_BANNER="banner";
    public static final String AD_POSITION_INFO="info";
    public static final String AD_POSITION_SCREEN="screen";

    public static final String AD_URL="http://ad.example/ad/hit/1";
    public static final String AD_UNION_BAIDU="baidu";
    public static final String AD_UNION_360="360";
    public static final String AD_UNION_GDT="qq";
    public static final String AD_UNION_ADINALL="adinall";
    public static final String ADINALL_SCREEN="YOUR_ADINALL_SCREEN_ID";
    public static final String AD_KEY_SPLIT = ",,,,";
    /**
     * Lists the same four strings as the AD_UNION_* constants above, in the same order. As an
     * array it is not inlined into other classes, and adding a union means updating both this
     * array and a matching constant.
     */
    public static final String[] AD_UNIONS={"baidu","360","qq","adinall"};

    public static final String TABLE_AD="ad";

}
