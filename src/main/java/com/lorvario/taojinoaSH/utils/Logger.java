package com.lorvario.taojinoaSH.utils;

import android.util.Log;

/**
 * 日志工具类
 * 开关 DEBUG、i、d 和写错误日志 writeException2ErrorLog 与IM的 Logger 共用（同一个开关，同一个 error.log）
 */
public class Logger extends com.valriren.taojinim.util.Logger {

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	/** 与IM的不同：关掉开关后错误也不输出 */
	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
