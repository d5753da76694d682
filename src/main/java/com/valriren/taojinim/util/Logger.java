package com.valriren.taojinim.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * IM日志工具,统一开关
 *
 */
public class Logger {
	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, "" + msg);
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, "" + msg);
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, "" + msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	/**
	 * 把未捕获的异常写入应用目录下的错误日志 error.log
	 * @param context
	 * @param ex
	 */
	public static void writeException2ErrorLog(Context context, Throwable ex) {
		if (context == null || ex == null) {
			return;
		}
		PrintWriter pw = null;
		try {
			File logFile = new File(context.getFilesDir(), "error.log");
			pw = new PrintWriter(new FileWriter(logFile, true));
			pw.println("---- " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " ----");
			ex.printStackTrace(pw);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
