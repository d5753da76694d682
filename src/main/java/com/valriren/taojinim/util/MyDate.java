/*
 * Formats the current time, or a given time in milliseconds, as yyyy-MM-dd HH:mm:ss in the default
 * time zone.
 */
package com.valriren.taojinim.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聊天消息的时间格式 yyyy-MM-dd HH:mm:ss
 *
 */
public class MyDate {

	/**
	 * 当前时间
	 */
	public static String getDateEN() {
		// A new format is made per call, since SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

	/**
	 * 指定时间(毫秒)
	 */
	public static String getDateEN(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(time));
	}
}
