/*
 * Wraps android.util.Log behind a static DEBUG switch that silences debug, info and warning
 * output. It also appends stack traces to error.log in the app's files directory.
 */
package com.valriren.taojinim.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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
			// Prefixing "" turns a null msg into the text "null".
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
		// Errors are logged whether or not DEBUG is set.
		Log.e(tag, "" + msg);
	}

	/**
	 * 把未捕获的异常写入应用目录下的错误日志 error.log
	 * @param context
	 * @param ex
	 * @throws IOException 日志文件写不了时
	 */
	public static void writeException2ErrorLog(Context context, Throwable ex) throws IOException {
		if (context == null || ex == null) {
			return;
		}
		File logFile = new File(context.getFilesDir(), "error.log");
		// FileWriter in append mode keeps earlier entries; each new entry starts with a timestamp
		// line.
		PrintWriter pw = new PrintWriter(new FileWriter(logFile, true));
		try {
			pw.println("---- " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " ----");
			ex.printStackTrace(pw);
		} finally {
			pw.close();
		}
	}
}
