/*
 * Maps a thumbnail string to a second value stored beside it in the sd column of the thumb table.
 * add inserts a pair without checking for an existing thumb, getOne returns the first pair found
 * as a map with keys thumb and sd, and the delete methods remove rows by thumb, by a custom where
 * clause, or all at once.
 */
package com.peltavel.zjcz.sqlite;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class ThumbDBManager extends DBManager {
    public ThumbDBManager(Context context) {
        super(context);
    }

    public void delete(String where, String[] args) {

        super.delete("thumb", where, args);
    };

    public void delete(String thumb) {
        delete("thumb=?", new String[]{thumb});
    }

    public void deleteAll() {
        db.execSQL("delete from thumb");
    }

    /**
     * The statement lists sd before thumb, so the arguments are passed in that order, the reverse
     * of the parameters.
     */
    public void add(String thumb, String sd) {
        db.execSQL("insert into thumb(sd,thumb) values(?,?)", new String[]{sd, thumb});
    };


    /**
     * Returns null when no row has this thumb.
     */
    public Map<String,String> getOne(String thumb) {
        String sql = "select * from thumb where thumb=? ";
        Cursor cursor = db.rawQuery(sql, new String[]{thumb});
        Map<String,String> map = null;
        if (cursor.moveToNext()) {
            map = new HashMap<String,String>();
            map.put("thumb",cursor.getString(cursor.getColumnIndex("thumb")));
            map.put("sd",cursor.getString(cursor.getColumnIndex("sd")));
        }
        cursor.close();
        return map;
    };
}
