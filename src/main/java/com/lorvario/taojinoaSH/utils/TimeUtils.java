/*
 * Formats the current time with a caller-given pattern, building a new SimpleDateFormat on every
 * call.
 */
package com.lorvario.taojinoaSH.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	/**
	 * 取得指定格式时间字符串
	 * 
	 * @param pattern
	 *            时间格式
	 * @return
	 */
	public static String getFormatTimetemp(String pattern) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(new Date());
	}
}
