/*
 * Treats the channel table as holding one record of version code, download URL, input time and
 * adview text. addSafity empties the table and then inserts, so afterwards the table holds only
 * the new record, which getOne reads back.
 */
package com.peltavel.zjcz.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.peltavel.zjcz.bean.ChannelBean;

public class ChannelDBManager extends DBManager{

    public ChannelDBManager(Context context) {
        super(context);
    }


    /**
     * The where 1=1 clause matches every row, so the first row the cursor yields is returned, or
     * null when the table is empty.
     */
    public ChannelBean  getOne() {
        String sql = "select * from channel where 1=1";
        Cursor cursor = db.rawQuery(sql, new String[] {});
        ChannelBean  bean = null;
        if (cursor.moveToNext()) {
            bean = new ChannelBean();
            bean.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
            bean.setInputtime(cursor.getLong(cursor.getColumnIndex("inputtime")));
            bean.setVersionCode(cursor.getInt(cursor.getColumnIndex("version_code")));
            bean.setAdview(cursor.getString(cursor.getColumnIndex("adview")));
        }
        cursor.close();
        return bean;
    };

    public void delete() {
        String sql = "delete from channel";
        db.execSQL(sql);
    }

    /**
     * Appends a row without clearing the table; call addSafity to keep a single record.
     */
    public void insert(ChannelBean bean) {
        String sql = "insert into channel(version_code,download_url,inputtime,adview) values(?,?,?,?)";
        db.execSQL(sql, new Object []{bean.getVersionCode(),bean.getDownloadUrl(),bean.getInputtime() , bean.getAdview()});
    }

    public void addSafity(ChannelBean bean) {
        delete();
        insert(bean);
    }
}
