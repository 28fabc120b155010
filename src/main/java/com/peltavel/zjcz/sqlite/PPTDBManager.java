/*
 * Holds the ppt table, whose rows contain only a title, and maps them to PptBean objects. Rows can
 * be cleared in full or by a caller-supplied where clause, inserted one at a time and listed.
 */
package com.peltavel.zjcz.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.peltavel.zjcz.bean.PptBean;

import java.util.ArrayList;
import java.util.List;

public class PPTDBManager extends DBManager{
    public PPTDBManager(Context context) {
        super(context);
    }

    public void delete(String where, String[] args) {

        super.delete("ppt", where, args);
    };

    public void deleteAll() {
        db.execSQL("delete from ppt");
    }

    /**
     * Inserts without any duplicate check, so the same title can be stored more than once.
     */
    public void add(PptBean bean) {
        db.execSQL("insert into ppt(title) values(?)", new String[]{bean.getTitle()});
    }

    /**
     * Returns an empty list for an empty table.
     */
    public List<PptBean> listAll() {
        List<PptBean> list = new ArrayList<>();
        String sql = "select * from  ppt";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            PptBean bean = new PptBean();
            bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));

            list.add(bean);

        }
        cursor.close();
        return list;
    };
}
