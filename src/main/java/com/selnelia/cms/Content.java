/*
 * Appends query or form strings to the CMS endpoints held in Constant and passes them to
 * HttpUtils, returning its String result unchanged. Single-id lookups return null without a
 * request when the id is null or blank. The map-driven methods append entries in the map's own
 * iteration order; list_data and list_hot drop null values, while list_position and search send
 * them as empty strings.
 */
package com.selnelia.cms;

import com.selnelia.utils.HttpUtils;
import com.selnelia.utils.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class Content{


	public static String list_category(String parentId) {
		String url = Constant.URL_LIST_CATEGORY;

		// Adds the current epoch milliseconds as t, so repeated calls never share a URL. This
		// already adds "?", so parentid below always joins with "&".
		url = url + "?t=" + new Date().getTime();
		
		if(!StringUtils.isNullOrBlank(parentId)){
			if(url.contains("?")){
				// URLEncoder.encode(String) uses the platform default charset; for example,
				// parentId "a b" becomes "a+b".
				url = url + "&parentid=" + URLEncoder.encode(parentId);
			}else{
				url = url + "?parentid=" + URLEncoder.encode(parentId);
			}
		}
		
		return HttpUtils.get(url);
	}
	
	public static String get_category(String catid) {
		String url = Constant.URL_GET_CATEGORY;
		
		if(StringUtils.isNullOrBlank(catid)){
			return null;
		}
		// The base URL has no "?", so catid always takes the "?" branch; catid 7 gives
		// .../content/get_category?catid=7.
		if(url.contains("?")){
			url = url + "&catid=" + URLEncoder.encode(catid);
		}else{
			url = url + "?catid=" + URLEncoder.encode(catid);
		}
		
		return HttpUtils.get(url);
	}
	
	public static String list_data(Map<String, String> pram) {

        String url = Constant.URL_LIST_DATA;
		
		// Only values are encoded; keys go in verbatim. For example, {catid=5, page=null} yields
		// .../content/list_data?catid=5 because the null page is skipped.
		Iterator<String> iterator = pram.keySet().iterator();
		
		while (iterator.hasNext()) {
			String _key_ = iterator.next();

			String _value_ = pram.get(_key_);
			if (_value_ != null) {
				if (url.contains("?")) {
					url += "&" + _key_ + "=" + URLEncoder.encode(_value_);
				} else {
					url += "?" + _key_ + "=" + URLEncoder.encode(_value_);
				}
			}
		}
		
		return HttpUtils.get(url);
	}

	/**
	 * Same loop as list_data, with its null-skipping rule and map-order dependence, aimed at the
	 * hot-list endpoint.
	 */
	public static String list_hot(Map<String, String> pram) {
		
		String url = Constant.URL_LIST_HOT;

		Iterator<String> iterator = pram.keySet().iterator();
		
		while (iterator.hasNext()) {
			String _key_ = iterator.next();

			String _value_ = pram.get(_key_);
			if (_value_ != null) {
				if (url.contains("?")) {
					url += "&" + _key_ + "=" + URLEncoder.encode(_value_);
				} else {
					url += "?" + _key_ + "=" + URLEncoder.encode(_value_);
				}
			}
		}
		
		return HttpUtils.get(url);
	}
		
	
	public static String get_data(String id) {
		String url = Constant.URL_GET_DATA;
		
		if(StringUtils.isNullOrBlank(id)){
			return null;
		}
		
		if(url.contains("?")){
			url = url + "&id=" + URLEncoder.encode(id);
		}else{
			url = url + "?id=" + URLEncoder.encode(id);
		}
		
		return HttpUtils.get(url);
	}
	
	public static String list_position(Map<String, String> pram){
		String url = Constant.URL_LIST_POSITION ;
		
		Iterator<String> iterator = pram.keySet().iterator();
		
		while (iterator.hasNext()) {
			String _key_ = iterator.next();

			String _value_ = pram.get(_key_);
			// Unlike list_data, a null value is kept as an empty parameter, so {pos=null} yields
			// .../content/list_position?pos=.
			if (_value_ == null) {
				_value_ = "";
			}
			if (url.contains("?")) {
				url += "&" + _key_ + "=" + URLEncoder.encode(_value_);
			} else {
				url += "?" + _key_ + "=" + URLEncoder.encode(_value_);
			}
		}
		
		return HttpUtils.get(url);
	}
	/**
	 * Builds the query the way list_position does, with null values sent as empty, against the tag
	 * path.
	 */
	public static String search(Map<String, String> param) {
		String url = Constant.URL_SEARCH;
		
		Iterator<String> iterator=param.keySet().iterator();
		while(iterator.hasNext()){
			String _key=iterator.next();
			String _value = param.get(_key);
			if(_value==null){
				_value="";
			}
			if(url.contains("?")){
				url+="&"+_key+"="+URLEncoder.encode(_value);
			}else{
				url+="?"+_key+"="+URLEncoder.encode(_value);
			}
		}
		
		return HttpUtils.get(url);
	}

    /**
     * Returns null without sending anything for a null or blank phone; otherwise it posts
     * tel=<encoded phone> as the body to SEND_SMS.
     */
    public static String post_sms(String phone) {
        String url = Constant.SEND_SMS;
        if(StringUtils.isNullOrBlank(phone)){
            return null;
        }
        String para="tel="+URLEncoder.encode(phone);
        URL u=null;
        try {
            u=new URL(url);
        }catch (MalformedURLException e1)
        {
            e1.printStackTrace();
        }
        return HttpUtils.post(u,para);
    }

    public static String post_regis(String regPhone,String confirm) {
       // String.valueOf turns a null argument into the text null, so neither field makes this
       // throw; both are then encoded into one form body.
       String para="username="+URLEncoder.encode(String.valueOf(regPhone))+"&verifycode="+URLEncoder.encode(String.valueOf(confirm));
        String url = Constant.AUTH;
        URL u=null;
        try {
            u=new URL(url);
        }catch (MalformedURLException e1)
        {
            e1.printStackTrace();
        }
        return HttpUtils.post(u,para);
    }

    /**
     * Builds the same body and posts to the same AUTH endpoint as post_regis, so the two send
     * identical requests for identical arguments.
     */
    public static String post_userinfo(String regPhone,String confirm) {
        String para="username="+URLEncoder.encode(String.valueOf(regPhone))+"&verifycode="+URLEncoder.encode(String.valueOf(confirm));
        String url = Constant.AUTH;
        URL u=null;
        try {
            u=new URL(url);
        }catch (MalformedURLException e1)
        {
            e1.printStackTrace();
        }
        return HttpUtils.post(u,para);
    }



}
