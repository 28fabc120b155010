/*
 * Turns JSON response strings into beans, paging maps, codes and flags. Most parsers first read
 * the top-level "code" and treat only "0" as success. genweather instead checks the status of the
 * first HeWeather5 entry, and genAdBeans checks no code at all. Failures are caught and printed,
 * so callers get null, false, an empty or partly filled result, or a UserBean holding code "-1".
 * updateProfile writes into the shared MyApplication.mUserBean instead of returning a value.
 */
package com.peltavel.zjcz.bean;

import com.peltavel.zjcz.MyApplication;
import com.selnelia.cms.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeantUtils {
	
	/**
	 * Returns the six paging strings of "data" plus an "items" List<NewsBean>, or null when code
	 * is not "0" or a paging field or the items array is missing. A bad item drops only that item:
	 * with three items where the second lacks "copyfrom", the list holds two beans. type must be
	 * non-null; a null type throws inside the per-item try, so every item is dropped while the
	 * paging entries are still returned.
	 */
	public static Map genData(String json,String type){
		Map result = null;
		try {
			JSONObject root = new JSONObject(json);
			if(!root.getString("code").equals("0")) {
				result = null;
			}else {
				result = new HashMap();
				JSONObject jo = null;
				JSONObject jo1 = root.getJSONObject("data");
				String total = jo1.getString("total");
				String page = jo1.getString("page");
				String offset = jo1.getString("offset");
				String nextoffset = jo1.getString("nextoffset");
				String nextpage = jo1.getString("nextpage");
				String count = jo1.getString("count");
				JSONArray as = jo1.getJSONArray("items");
				result.put("total", total);
				result.put("page", page);
				result.put("offset", offset);
				result.put("nextoffset", nextoffset);
				result.put("nextpage", nextpage);
				result.put("count", count);
				List<NewsBean> ls = new ArrayList<NewsBean>();
				for(int i=0;i<as.length();i++) {
					try {
						jo = as.getJSONObject(i);
						NewsBean bean = new NewsBean();
						bean.setTitle(jo.getString("title"));
						bean.setDesc(jo.getString("seo_description"));
						bean.setCopyfrom(jo.getString("copyfrom"));
						String thumb = jo.getString("thumb");
						bean.setThumb(thumb);
						bean.setCatid(jo.getString("catid"));
						bean.setInputtime(jo.getString("inputtime"));
						bean.setNewsid(jo.getString("id"));
						// Only for type "views" is a "thumbs" array required; an item without one
						// is dropped, and the array is kept as its JSON text.
						if(type.equals("views")){
							bean.setThumbs(jo.getJSONArray("thumbs").toString());
						}
						ls.add(bean);
					}catch(Exception ex) {
						ex.printStackTrace();
					}
				}
				result.put("items", ls);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Reset so a failure after the map was created, such as a missing "count", yields null
			// rather than a half-filled map.
			result = null;
		}
		return result;
	}
	
	/**
	 * Null when code is not "0", empty when the JSON cannot be parsed. With no per-item try, the
	 * first bad item ends the loop and the beans before it are returned: if item 2 of 5 lacks
	 * "dataid", the list holds items 0 and 1.
	 */
	public static List<PptBean> genPptBean(String json) {
		List<PptBean> result = new ArrayList<PptBean>();
		JSONObject jo = null;
		try {
			JSONObject root = new JSONObject(json);
			if(!root.getString("code").equals("0")) {
				result = null;
			}else {
				JSONObject jo1 = root.getJSONObject("data");
				JSONArray as = jo1.getJSONArray("items");
				for(int i=0;i<as.length();i++) {
					jo = as.getJSONObject(i);
					PptBean bean = new PptBean();
					bean.setTitle(jo.getString("title"));
					bean.setDataid(jo.getString("dataid"));
					bean.setThumb(jo.getString("thumb"));
					result.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Null when code is not "0" or the JSON is unparseable. The bean exists before any field is
	 * read, so a missing field or a non-numeric "hate" or "like" returns a bean filled only up to
	 * that field.
	 */
	public static NewsBean genDetilData(String json){
		NewsBean bean = null;
		try {
			JSONObject root = new JSONObject(json);
			if(!root.getString("code").equals("0")) {
				bean = null;
			}else {
				bean = new NewsBean();
				JSONObject jo = root.getJSONObject("data");
				bean.setTitle(jo.getString("title"));
				bean.setAttachfile(jo.getString("attachfile"));
				bean.setCatid(jo.getString("catid"));
				bean.setContent(jo.getString("content"));
				bean.setCopyfrom(jo.getString("copyfrom"));
				bean.setDesc(jo.getString("seo_description"));
				bean.setHate(Integer.valueOf(jo.getString("hate")));
				bean.setInputtime(jo.getString("inputtime"));
				bean.setLike(Integer.valueOf(jo.getString("like")));
				bean.setNewsid(jo.getString("id"));
				bean.setThumb(jo.getString("thumb"));
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		return bean;
	}
	
	/**
	 * Returns the raw "code", or null when the JSON cannot be parsed or has no code.
	 */
	public static String sendSucess(String json){
		String code = null;
		try {
			JSONObject root = new JSONObject(json);
			code = root.getString("code");
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return code;
	}
	
	/**
	 * True only for code "0"; bad JSON or a missing code gives false, like a non-zero code.
	 */
	public static boolean collect(String json){
		try {
			JSONObject root = new JSONObject(json);
			if(root.getString("code").equals("0")) {
				return true;
			}else {
				return false;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Same test as collect, with the same false result for bad input.
	 */
	public static boolean isCollect(String json){
		try {
			JSONObject root = new JSONObject(json);
			if(root.getString("code").equals("0")) {
				return true;
			}else {
				return false;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * A status other than "ok" gives null, but a parse failure returns the pre-built bean, empty,
	 * or with txt set but not tmp when "tmp" is missing.
	 */
	public static WeatherBean genweather(String json) {
		WeatherBean  result = new WeatherBean();
		
		try {
			JSONObject root = new JSONObject(json);
			JSONArray root1 = root.getJSONArray("HeWeather5");
			JSONObject weather = (JSONObject) root1.get(0);
			if(!weather.getString("status").equals("ok")){
				result = null;
			}else{
				JSONObject now = weather.getJSONObject("now");
				JSONObject cond = now.getJSONObject("cond");
				result.setTxt(cond.getString("txt"));
				result.setTmp(now.getString("tmp"));
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		return result;
	}
	
	public static String genThumbnails(String json){
		String oThumbnails = null;
		try {
			JSONObject root = new JSONObject(json);
			if(root.getString("code").equals("0")){
				oThumbnails = root.getString("data");
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		return oThumbnails;
	}
	/**
	 * The returned bean always carries a code: on "0" the token comes from "data", otherwise the
	 * message from "msg". Any failure, including a non-zero code without "msg", sets code "-1" and
	 * a fixed message.
	 */
	public static UserBean genBean(String json) {
		UserBean bean = new UserBean();
			try {
				JSONObject root = new JSONObject(json);
				bean.setCode(root.getString("code"));
				if(!root.getString("code").equals("0")){
					bean.setMsg(root.getString("msg"));
				}else {
					bean.setToken(root.getString("data"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				bean.setCode("-1");
				bean.setMsg("未知错误");
			}
			return bean;
	}
	
	/**
	 * Fills and returns the given bean, which must be non-null. The avatar comes from data.avatar
	 * in its own try, so a missing avatar keeps code "0" and the old avatar.
	 */
	public static UserBean updateUserInfo(String json,UserBean bean) {
		try {
			JSONObject root = new JSONObject(json);
			bean.setCode(root.getString("code"));
			if(!root.getString("code").equals("0")){
				bean.setMsg(root.getString("msg"));
			}else {
				try {
					JSONObject data = root.getJSONObject("data");
					bean.setAvatar(data.getString("avatar"));
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bean.setCode("-1");
			bean.setMsg("未知错误");
		}
		return bean;
	}
	
	/**
	 * Same flow on MyApplication.mUserBean, which must already be set, with the avatar taken from
	 * "data" itself rather than a nested field.
	 */
	public static void updateProfile(String json) {
		try {
			JSONObject root = new JSONObject(json);
			MyApplication.mUserBean.setCode(root.getString("code"));
			if(!root.getString("code").equals("0")){
				MyApplication.mUserBean.setMsg(root.getString("msg"));
			}else {
				try {
					MyApplication.mUserBean.setAvatar(root.getString("data"));
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyApplication.mUserBean.setCode("-1");
			MyApplication.mUserBean.setMsg("未知错误");
		}
	}
	
	/**
	 * Same map as genData with CommentBean items whose thumb comes from "avstar". The catch does
	 * not reset result, so a missing paging field after code "0" returns an empty map, not null.
	 */
	public static Map genCommentBean(String json){
		Map result = null;
		try {
			JSONObject root = new JSONObject(json);
			if(!root.getString("code").equals("0")) {
				result = null;
			}else {
				result = new HashMap();
				JSONObject jo = null;
				JSONObject jo1 = root.getJSONObject("data");
				String total = jo1.getString("total");
				String page = jo1.getString("page");
				String offset = jo1.getString("offset");
				String nextoffset = jo1.getString("nextoffset");
				String nextpage = jo1.getString("nextpage");
				String count = jo1.getString("count");
				JSONArray as = jo1.getJSONArray("items");
				result.put("total", total);
				result.put("page", page);
				result.put("offset", offset);
				result.put("nextoffset", nextoffset);
				result.put("nextpage", nextpage);
				result.put("count", count);
				List<CommentBean> ls = new ArrayList<CommentBean>();
				for(int i=0;i<as.length();i++) {
					try {
						jo = as.getJSONObject(i);
						CommentBean bean = new CommentBean();
						bean.setContent(jo.getString("content"));
						bean.setHate(jo.getInt("hate"));
						bean.setLike(jo.getInt("like"));
						bean.setInputtime(jo.getString("inputtime"));
						bean.setThumb(jo.getString("avstar"));
						bean.setUsername(jo.getString("username"));
						ls.add(bean);
					}catch(Exception ex) {
						ex.printStackTrace();
					}
				}
				result.put("items", ls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same map with CollectBean items; an item without "relationmodel" keeps the bean's own value.
	 * A missing paging field also yields an empty map here.
	 */
	public static Map genCollectBean(String json){
		Map result = null;
		try {
			JSONObject root = new JSONObject(json);
			if(!root.getString("code").equals("0")) {
				result = null;
			}else {
				result = new HashMap();
				JSONObject jo = null;
				JSONObject jo1 = root.getJSONObject("data");
				String total = jo1.getString("total");
				String page = jo1.getString("page");
				String offset = jo1.getString("offset");
				String nextoffset = jo1.getString("nextoffset");
				String nextpage = jo1.getString("nextpage");
				String count = jo1.getString("count");
				JSONArray as = jo1.getJSONArray("items");
				result.put("total", total);
				result.put("page", page);
				result.put("offset", offset);
				result.put("nextoffset", nextoffset);
				result.put("nextpage", nextpage);
				result.put("count", count);
				List<CollectBean> ls = new ArrayList<CollectBean>();
				for(int i=0;i<as.length();i++) {
					try {
						jo = as.getJSONObject(i);
						CollectBean bean = new CollectBean();
						bean.setId(jo.getString("id"));
						bean.setThumb(jo.getString("thumb"));
						bean.setTitle(jo.getString("title"));
						bean.setRelationmodel(jo.optString("relationmodel", bean.getRelationmodel()));
						ls.add(bean);
					}catch(Exception ex) {
						ex.printStackTrace();
					}
				}
				result.put("items", ls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Null when the JSON cannot be parsed. Otherwise one AdBean per position whose status is 1 and
	 * whose key contains Constant.AD_KEY_SPLIT, ordered by Constant.AD_UNIONS and then screen,
	 * banner, info. A union absent from the JSON adds nothing and the next union is still read.
	 */
	public static List<AdBean> genAdBeans(String json){
		List<AdBean> beans = new ArrayList<AdBean>();
		JSONObject root = null;
		try {
			root = new JSONObject(json);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		if(root == null){
			beans = null;
		}else{
			JSONObject ad;
	        for(String union : Constant.AD_UNIONS){
	            // a missing position skips the remaining positions of this union
	            try {
	                ad = root.getJSONObject(union).getJSONObject("screen");
	                Integer status = ad.getInt("status");
	                String key = ad.getString("key");
	                Integer weight = ad.getInt("weight");
	                if(status!=null&&status==1&&key!=null&&key.contains(Constant.AD_KEY_SPLIT)){
	                    AdBean bdBean = new AdBean();
	                    bdBean.setKey(key);
	                    bdBean.setPosition("screen");
	                    bdBean.setStatus(status);
	                    bdBean.setUnion(union);
	                    bdBean.setWeight(weight);
	                    beans.add(bdBean);
	                }

	                ad = root.getJSONObject(union).getJSONObject("banner");
	                status = ad.getInt("status");
	                key = ad.getString("key");
	                weight = ad.getInt("weight");
	                if(status!=null&&status==1&&key!=null&&key.contains(Constant.AD_KEY_SPLIT)){
	                    AdBean bdBean = new AdBean();
	                    bdBean.setKey(key);
	                    bdBean.setPosition("banner");
	                    bdBean.setStatus(status);
	                    bdBean.setUnion(union);
	                    bdBean.setWeight(weight);
	                    beans.add(bdBean);
	                }

	                ad = root.getJSONObject(union).getJSONObject("info");
	                status = ad.getInt("status");
	                key = ad.getString("key");
	                weight = ad.getInt("weight");
	                if(status!=null&&status==1&&key!=null&&key.contains(Constant.AD_KEY_SPLIT)){
	                    AdBean bdBean = new AdBean();
	                    bdBean.setKey(key);
	                    bdBean.setPosition("info");
	                    bdBean.setStatus(status);
	                    bdBean.setUnion(union);
	                    bdBean.setWeight(weight);
	                    beans.add(bdBean);
	                }
	            }
	            catch(Exception ex){
	                ex.printStackTrace();
	            }
	        }
		}
		return beans;
	}
	
}
