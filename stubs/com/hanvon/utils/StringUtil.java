package com.hanvon.utils;

/**
 * Stand-in for 汉王云 SDK 的 StringUtil。
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
