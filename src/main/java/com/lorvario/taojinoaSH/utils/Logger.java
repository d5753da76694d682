package com.lorvario.taojinoaSH.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具类
 */
public class Logger {
	/** 是否输出日志 */
	public static boolean DEBUG = true;

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	/**
	 * 把异常写入错误日志文件（应用私有目录下的 error.log）
	 */
	public static void writeException2ErrorLog(Context context, Throwable ex) throws IOException {
		if (context == null || ex == null) {
			return;
		}
		PrintWriter pw = null;
		try {
			File file = new File(context.getFilesDir(), "error.log");
			pw = new PrintWriter(new FileWriter(file, true));
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			ex.printStackTrace(pw);
			pw.println();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
