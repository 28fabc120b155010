/*
 * Reads and writes rows of the ad table, each identified by the pair of union_name and position,
 * through the writable database that DBManager opens. add and update write a bean's five fields
 * with bound arguments, and get and findByPos map rows back into AdBean objects column by column.
 * addSafity combines get, a delete and add, so that after it succeeds exactly one row holds the
 * bean's pair.
 */
package com.peltavel.zjcz.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.peltavel.zjcz.bean.AdBean;

import java.util.ArrayList;
import java.util.List;

public class AdDBManager extends DBManager {
    public AdDBManager(Context context) {
        super(context);
    }

    /**
     * Inserts without checking for an existing row with the same union_name and position;
     * addSafity performs that check.
     */
    public void add(AdBean bean) {
        String sql = "insert into ad(union_name  ,position   ,status  ,key  ,weight) values(?,?,?,?,?)";
        db.execSQL(sql, new Object[]{bean.getUnion(), bean.getPosition(), bean.getStatus(), bean.getKey(), bean.getWeight()});
    }

    /**
     * Rewrites status, key and weight of every row matching both union_name and position, leaving
     * those two columns as they are; when nothing matches, the table is unchanged.
     */
    public void update(AdBean bean) {
        String sql = "update ad set status=?,key=?,weight=? where union_name=? and position=?";
        db.execSQL(sql, new Object[]{bean.getStatus(), bean.getKey(), bean.getWeight(), bean.getUnion(), bean.getPosition()});
    }

    /**
     * Returns null when no row matches; when several rows match, only the first one the cursor
     * yields is mapped.
     */
    public AdBean get(String unionName, String position) {
        String sql = "select * from ad where union_name=? and position=?";
        Cursor cursor = db.rawQuery(sql, new String[]{unionName, position});
        AdBean bean = null;
        if (cursor.moveToNext()) {
            bean = new AdBean();

            bean.setKey(cursor.getString(cursor.getColumnIndex("key")));
            bean.setPosition(cursor.getString(cursor.getColumnIndex("position")));
            bean.setUnion(cursor.getString(cursor.getColumnIndex("union_name")));
            bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            bean.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
        }
        cursor.close();
        return bean;
    }

    /**
     * When a match exists, every row with the pair is deleted before the insert, so any duplicates
     * collapse into the single new row.
     */
    public void addSafity(AdBean bean) {
        AdBean tmpBean = get(bean.getUnion(), bean.getPosition());
        if (tmpBean == null) {
            add(bean);
        } else {
            String sql = "delete from ad where union_name=? and position=?";
            db.execSQL(sql,new String[]{bean.getUnion(),bean.getPosition()});
            add(bean);
        }
    }

    /**
     * Returns an empty list, never null, when no row has this position.
     */
    public List<AdBean> findByPos(String pos) {
        List<AdBean> adBeens = new ArrayList<>();
        String sql = "select * from ad where position=?";
        Cursor cursor = db.rawQuery(sql, new String[]{pos});
        while (cursor.moveToNext()) {
            AdBean bean = new AdBean();

            bean.setKey(cursor.getString(cursor.getColumnIndex("key")));
            bean.setPosition(cursor.getString(cursor.getColumnIndex("position")));
            bean.setUnion(cursor.getString(cursor.getColumnIndex("union_name")));
            bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            bean.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
            adBeens.add(bean);
        }
        cursor.close();
        return adBeens;
    }
}
