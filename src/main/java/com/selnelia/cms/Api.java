/*
 * Sends one GET to the channel-info endpoint and returns HttpUtils.get's result.
 */
package com.selnelia.cms;

import com.selnelia.utils.HttpUtils;

public class  Api {

	public static String load_channel_info() {
		String url = Constant.URL_API_LOAD_CHANNEL_INFO;
		
		return HttpUtils.get(url);
	}
}
