/*
 * Base for the table managers: each instance takes the process-wide DatabaseHelper and opens its
 * writable database once in the constructor, and subclasses issue their SQL through the protected
 * db field. The generic helpers delete, insert or update rows of any table the caller names.
 */
package com.peltavel.zjcz.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;
import java.util.Set;

public class DBManager {
    private DatabaseHelper helper;
    protected SQLiteDatabase db;
    public DBManager(Context context) {
        helper =  DatabaseHelper.getInstance(context);
        db = helper.getWritableDatabase();
    };

    public void delete(String table,String where, String[] args) {
        db.delete(table, where, args);
    };


    /**
     * Builds the column list and the placeholders from the map's keys in one pass, so each value
     * stays aligned with its key; for keys a and b the statement becomes insert into table(a,b)
     * values(?,?). Table and key names are concatenated into the SQL text, and only the values are
     * bound.
     */
    public void add(String table, Map map) {
        Set set = map.keySet();
        Object [] keys = set.toArray();

        Object [] values = new Object[keys.length];

        String s1 = "";  String s2 = "";
        for (int i = 0; i < keys.length; i++) {
            s1 += keys[i];
            s2 += '?';
            values[i] = map.get(keys[i]);
            if (i < keys.length - 1) {
                s1 += ',';
                s2 +=  ',';
            }
        }
        String sql = "insert into " + table + "(" + s1 + ") values(" + s2 + ")";
        db.execSQL(sql, values);
    };


    public  void update(String table, ContentValues cv, String where, String args[]) {
        db.update(table,cv,  where, args);
    };
}
