package com.selnelia.utils;

public class StringUtils {

	public static boolean isNullOrBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotNullOrBlank(String str) {
		return !isNullOrBlank(str);
	}

	// 去掉空格、制表符、回车和换行
	public static String replaceBlank(String str) {
		if (str == null) {
			return null;
		}
		return str.replaceAll("[ \t\r\n]", "");
	}
}
