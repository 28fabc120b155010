/*
 * Records, per category id, when news was last downloaded, storing text in the news_downlog table
 * and passing it around in maps with the keys catid and last_down_time. add and addSafity both
 * treat a null or empty catid as "0", so the all-categories case shares one key. addSafity reads
 * with get, then updates or inserts, and reads the row again afterwards.
 */
package com.peltavel.zjcz.sqlite;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class NewsDownlogDBManager extends DBManager {
    public NewsDownlogDBManager(Context context) {
        super(context);
    }

    /**
     * Passes last_down_time through as given, so a missing key is bound as null. Unlike addSafity,
     * it does not write the "0" substitution back into the map.
     */
    public void add(Map map) {
        String catid = (String) map.get("catid");
        if (catid == null || catid.equalsIgnoreCase(""))
            catid = "0";
        String lasttime = (String) map.get("last_down_time");
        String sql = "insert into news_downlog(catid,last_down_time)" +
                " values(?,?)";
        db.execSQL(sql, new String[]{catid, lasttime});
    };

    /**
     * Upsert on catid. A null or empty catid is looked up and updated as "0", as add stores it.
     */
    public void addSafity(Map map) {
        String catid = (String) map.get("catid");
        if (catid == null || catid.equalsIgnoreCase(""))
            map.put("catid", catid = "0");
        Map t = get(catid);
        if (t == null) {
            add(map);
        } else {
            update(map);
        }
        t = get(catid);
        System.out.println(t);
    }

    /**
     * Uses catid exactly as given, without the "0" substitution, so any caller other than
     * addSafity has to normalise it first.
     */
    public void update(Map map) {
        String catid = (String) map.get("catid");
        String lasttime = (String) map.get("last_down_time");
        String sql = "update news_downlog set " +
                "last_down_time=?" +
                " where catid=?";
        db.execSQL(sql, new String[]{lasttime, catid});
    }

    public void delete(String catid) {
        String sql = "delete from news_downlog where catid=?";
        db.execSQL(sql, new String[]{catid});
    }

    /**
     * Returns null when no row matches; otherwise it returns a new map holding both columns of the
     * first match.
     */
    public Map get(String catid) {
        String sql = "select * from news_downlog where catid=? ";
        Cursor cursor = db.rawQuery(sql, new String[] {catid});
        Map map = null;
        if (cursor.moveToNext()) {
            map = new HashMap();
            map.put("last_down_time", cursor.getString(cursor.getColumnIndex("last_down_time")));
            map.put("catid", cursor.getString(cursor.getColumnIndex("catid")));
        }
        cursor.close();
        return map;
    };

}
