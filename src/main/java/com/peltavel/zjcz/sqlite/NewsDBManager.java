/*
 * Stores news items and reads them back as NewsBean objects, with newsid used as the lookup key.
 * addSafity inserts only when get finds no row with the bean's newsid, while delete and deleteCat
 * remove rows by item or by category. search fetches a page of up to ten items, newest inputtime
 * first, optionally limited to one category, and packs a full page into a map together with fixed
 * paging fields.
 */
package com.peltavel.zjcz.sqlite;

import android.content.Context;
import android.database.Cursor;

import com.peltavel.zjcz.bean.NewsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDBManager extends DBManager {
    public NewsDBManager(Context context) {
        super(context);
    }

    /**
     * Every value is bound as a string, including inputtime; SQLite's integer affinity on that
     * column stores text that looks like a whole number as an integer.
     */
    public void add(NewsBean bean) {
        String sql = "insert into news(title,catid,newsid,desc,inputtime,copyfrom,thumb,thumbs) values(?,?,?,?,?,?,?,?)";
        db.execSQL(sql, new String[]{
                bean.getTitle(),
                bean.getCatid(),
                bean.getNewsid(),
                bean.getDesc(),
                bean.getInputtime(),
                bean.getCopyfrom(),
                bean.getThumb(),
                bean.getThumbs()
        });
    }

    /**
     * Leaves an existing row untouched, so a newer copy of an item that is already stored is
     * dropped rather than merged.
     */
    public void addSafity(NewsBean bean) {
        NewsBean newsBean = get(bean.getNewsid());
        if (newsBean == null) {
            add(bean);
        }
    }

    public void delete(String newsId) {
        String sql = "delete from news where newsid=?";
        db.execSQL(sql, new String[]{newsId});
    }

    /**
     * Removes every item of the category in one statement; zero matches is not an error.
     */
    public void deleteCat(String catId) {
        String sql = "delete from news where catid=?";
        db.execSQL(sql, new String[]{catId});
    }

    /**
     * Returns null when newsId is absent; inputtime is read back as text.
     */
    public NewsBean get(String newsId) {
        String sql = "select * from news where newsid=? ";
        Cursor cursor = db.rawQuery(sql, new String[]{newsId});
        NewsBean bean = null;
        if (cursor.moveToNext()) {
            bean = new NewsBean();
            bean.setCatid(cursor.getString(cursor.getColumnIndex("catid")));
            bean.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
            bean.setInputtime(cursor.getString(cursor.getColumnIndex("inputtime")));
            bean.setNewsid(cursor.getString(cursor.getColumnIndex("newsid")));
            bean.setCopyfrom(cursor.getString(cursor.getColumnIndex("copyfrom")));
            bean.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
            bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            bean.setThumbs(cursor.getString(cursor.getColumnIndex("thumbs")));
        }
        cursor.close();
        return bean;
    }

    /**
     * pOffset counts rows to skip, not pages: an offset of 20 skips the twenty newest matching
     * rows and returns rows 21 to 30.
     */
    public Map search(String catId, Integer pOffset) {
        String offset = String.valueOf(pOffset);
        Map map = new HashMap();
        Cursor cursor = null;
        List<NewsBean> ls = new ArrayList<NewsBean>();
        // A null, empty or "0" catId means all categories, so the query drops the catid filter.
        if(catId==null || catId.equals("") || catId.equals("0")){
            // In limit ?,10 the offset comes first and the page size second.
            String sql = "select * from news   order by inputtime desc limit ?,10";
            cursor = db.rawQuery(sql, new String[]{offset});
        }else{
            String sql = "select * from news where catid=? order by inputtime desc limit ?,10";
            cursor = db.rawQuery(sql, new String[]{catId, offset});
        }
        while (cursor.moveToNext()) {
            NewsBean bean = new NewsBean();
            bean.setCatid(cursor.getString(cursor.getColumnIndex("catid")));
            bean.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
            bean.setInputtime(cursor.getString(cursor.getColumnIndex("inputtime")));
            bean.setNewsid(cursor.getString(cursor.getColumnIndex("newsid")));
            bean.setCopyfrom(cursor.getString(cursor.getColumnIndex("copyfrom")));
            bean.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
            bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            bean.setThumbs(cursor.getString(cursor.getColumnIndex("thumbs")));
            ls.add(bean);
        }
        // only a full page is reported back
        if (ls.size() == 10) {
            map.put("items", ls);
            map.put("total", "0");
            map.put("page", "2");
            map.put("offset", "0");
            map.put("nextoffset", "20");
            map.put("nextpage", "3");
            map.put("count", ls.size());
        }
        cursor.close();
        return map;
    }
}
