package com.talvetra.gamesdk.api;

/**
 * 字符串工具
 */
public class StringUtils2 {

	/**
	 * null or "" is empty; whitespace is not.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
