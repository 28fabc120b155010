/*
 * Keeps the category table, whose rows carry catname, catid and thumb, in the database that
 * DBManager opens. Rows are deleted either by catid through the base delete or by a plain
 * statement that empties the table, and reads map rows into CategoryBean objects. addSafe uses
 * getOne to insert a category only when its catid is not yet stored, so an existing name or thumb
 * is never overwritten.
 */
package com.peltavel.zjcz.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.peltavel.zjcz.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryDBManager extends DBManager {
    public CategoryDBManager(Context context) {
        super(context);
    }

    /**
     * Passes where and args to the base delete with the table fixed to category; a null where
     * removes every row.
     */
    public void delete(String where, String[] args) {

        super.delete("category", where, args);
    }

    ;

    public void delete(String catid) {
        delete("catid=?", new String[]{catid});
    }

    public void deleteAll() {
        db.execSQL("delete from category");
    }

    /**
     * Binds all three values as strings with no duplicate check; addSafe wraps it with one.
     */
    public void add(CategoryBean bean) {
        db.execSQL("insert into category(catname,catid,thumb) values(?,?,?)", new String[]{bean.getCatname(), bean.getCatid(), bean.getThumb()});
    }

    /**
     * Returns every row, or an empty list for an empty table, in whatever order the query yields
     * them.
     */
    public List<CategoryBean> listAll() {
        List<CategoryBean> list = new ArrayList<>();
        String sql = "select * from  category";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            CategoryBean bean = new CategoryBean();
            bean.setCatid(cursor.getString(cursor.getColumnIndex("catid")));
            bean.setCatname(cursor.getString(cursor.getColumnIndex("catname")));
            bean.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
            list.add(bean);

        }
        cursor.close();
        return list;
    }

    ;

    public void addSafe(CategoryBean bean) {
        CategoryBean temp = getOne(bean.getCatid());
        if (temp == null) {
            add(bean);
        }
    }

    ;


    /**
     * Returns null when catid is not stored, and only the first match when it appears more than
     * once.
     */
    public CategoryBean getOne(String catid) {
        String sql = "select * from category where catid=? ";
        Cursor cursor = db.rawQuery(sql, new String[]{catid});
        CategoryBean bean = null;
        if (cursor.moveToNext()) {
            bean = new CategoryBean();
            bean.setCatid(cursor.getString(cursor.getColumnIndex("catid")));
            bean.setCatname(cursor.getString(cursor.getColumnIndex("catname")));
            bean.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));

        }
        cursor.close();
        return bean;
    }

    ;
}
