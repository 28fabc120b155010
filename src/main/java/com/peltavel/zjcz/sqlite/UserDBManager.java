/*
 * Keeps user records in the user table, mapping rows to and from UserBean objects field by field.
 * addSafity looks a user up by mobile and then either inserts or rewrites every column of the rows
 * with that mobile. getOne reads whichever row comes first without a filter, while get reads by
 * mobile, and both set the bean's code to "0". The table can be emptied or trimmed by username.
 */
package com.peltavel.zjcz.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.peltavel.zjcz.bean.UserBean;

public class UserDBManager extends DBManager {
    public UserDBManager(Context context) {
        super(context);
    }

    /**
     * Inserts with no check on mobile; addSafity calls it only when get finds no row.
     */
    public void add(UserBean bean) {


        String sql = "insert into user(username,nickname,mobile,token,avatar,email,sex,birthday,token) values(?,?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new String[]{
                bean.getUsername(),
                bean.getNickname(),
                bean.getMobile(),
                bean.getToken(),
                bean.getAvatar(),
                bean.getEmail(),
                bean.getSex(),bean.getBirthday(),bean.getToken()});
    };

    /**
     * Every column is overwritten, so a null field in the bean clears the stored value; mobile is
     * rewritten with the same value it is matched on.
     */
    public void update(UserBean bean) {
        // Matches rows by the bean's mobile, the key that addSafity looks the user up by.
        String sql = "update user set username=?,nickname=?,mobile=?,token=?,avatar=?,email=?,sex=?,birthday=?,token=? where mobile=?";
        db.execSQL(sql, new String[]{
                bean.getUsername(),
                bean.getNickname(),
                bean.getMobile(),
                bean.getToken(),
                bean.getAvatar(),
                bean.getEmail(),
                bean.getSex(),bean.getBirthday(),bean.getToken(),bean.getMobile()});
    }

    /**
     * Looks up by mobile and updates that row, or adds a new one.
     */
    public void addSafity(UserBean bean) {
        UserBean temp = get(bean.getMobile());
        if (temp == null) {
            add(bean);
        }
        else{
            update(bean);
        }
    }

    /**
     * The where 1=1 clause matches all rows, so with several users stored the result is the first
     * one the cursor yields, and it is null when the table is empty.
     */
    public UserBean getOne() {

        String sql = "select * from user where 1=1";
        Cursor cursor = db.rawQuery(sql, new String[] {});
        UserBean bean = null;
        if (cursor.moveToNext()) {
            bean = new UserBean();

            bean.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            bean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            bean.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            bean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            bean.setToken(cursor.getString(cursor.getColumnIndex("token")));
            bean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            bean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
            bean.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
            bean.setToken(cursor.getString(cursor.getColumnIndex("token")));
            // code is not a column; it is set to "0" on each bean read from the table.
            bean.setCode("0");
        }
        cursor.close();
        return bean;
    };

    /**
     * Returns null for an unknown mobile, which is what sends addSafity to add.
     */
    public UserBean get(String mobile) {

        String sql = "select * from user where mobile=? ";
        Cursor cursor = db.rawQuery(sql, new String[] {mobile});
        UserBean bean = null;
        if (cursor.moveToNext()) {
            bean = new UserBean();

            bean.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            bean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            bean.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            bean.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            bean.setToken(cursor.getString(cursor.getColumnIndex("token")));
            bean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            bean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
            bean.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
            bean.setToken(cursor.getString(cursor.getColumnIndex("token")));
            bean.setCode("0");
        }
        cursor.close();
        return bean;
    };

    //删除人员信息
    public void deleteAll() {
        // Empties the table, so getOne returns null afterwards.
        String sql = "delete from user";
        db.execSQL(sql);
    }

    //删除人员信息
    public void delete(String userName) {
        // Matches on username, not on mobile as update and addSafity do; a null userName binds as
        // NULL, which the = comparison never matches, so no row is removed.
        String sql = "delete from user where username=?";
        db.execSQL(sql, new String[] {userName});
    }
}
