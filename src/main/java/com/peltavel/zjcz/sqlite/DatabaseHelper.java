/*
 * Creates the app's local SQLite schema through a single shared SQLiteOpenHelper whose file name
 * and version come from Constant. getInstance builds that instance lazily under a lock, and every
 * DBManager subclass reaches the database through it. onCreate runs when the database file is
 * first created and declares eight tables with no primary keys or unique constraints, so
 * uniqueness is left to the managers' lookup-before-insert methods. onUpgrade makes no schema
 * changes when the version rises.
 */
package com.peltavel.zjcz.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnelia.cms.Constant;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper mInstance;

    /**
     * Synchronized so that two threads calling at the same time cannot each build a helper; later
     * calls ignore their context argument and return the existing instance.
     */
    public synchronized static DatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseHelper(context);
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain a helper.
     */
    private DatabaseHelper(Context context) {
        super(context, Constant.DB_NAME, null, Constant.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses if not exists, so running it against a database that already has the
        // table leaves that table and its rows in place.
        String sql = "create table IF NOT EXISTS category(" +
                "catname varchar(200)" +
                "," +
                "desc varchar(500)" +
                "," +
                "thumb varvhar(500)" +
                "," +
                "catid varchar(100)" +
                ");";


        db.execSQL(sql);
        sql = "create table if not exists news (" +
                "title varchar(200)" +
                "," +
                "newsid varchar(500)" +
                "," +
                "thumb varvhar(500)" +
                ","+
                "desc text" +
                "," +
                "catid varchar(100)" +
                "," +
                "inputtime integer" +
                "," +
                "copyfrom varchar(100)" +
                "," +
                "thumbs varvhar(500)" +
                ")";
        db.execSQL(sql);
        sql = "create table if not exists thumb(" +
                "thumb varchar(500) " +
                "," +
                "sd varchar(500)" +
                ")";
        db.execSQL(sql);
        sql = "create table if not exists news_downlog(" +
                "catid varchar(500)" +
                "," +
                "last_down_time varchar(500) " +
                ")";
        db.execSQL(sql);

        sql = "create table if not exists  user (" +
                "birthday varchar(500)" +
                "," +
                "username varchar(500)" +
                "," +
                "mobile varchar(500)" +
                "," +
                "token varchar(500)" +
                "," +
                "nickname varchar(500)" +
                "," +
                "email varchar(500)" +
                "," +
                "avatar varchar(500)" +
                "," +
                "sex varchar(500)" +
                ")";

        db.execSQL(sql);

        sql = "create table if not exists channel(" +
                "version_code integer" +
                ", " +
                "download_url varchar(500)" +
                "," +
                "inputtime long" +
                "," +
                "adview text" +
                ")";

        db.execSQL(sql);

        sql = "create table if not exists  ppt (" +
                "title varchar(500)" +
                ")";
        db.execSQL(sql);

        // Nothing here makes the union_name and position pair unique; AdDBManager.addSafity
        // deletes and then inserts to keep one row per pair.
        sql = "create table if not exists ad(" +
                "union_name varchar(100)" +
                "," +
                "position varchar(100)" +
                "," +
                "status integer" +
                "," +
                "key varchar(500)" +
                "," +
                "weight integer" +
                ")";
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
