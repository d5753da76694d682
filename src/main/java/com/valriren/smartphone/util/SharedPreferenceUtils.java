/*
 * Lazily creates one process-wide wrapper around a private preferences file and reads and writes
 * booleans through it.
 */
package com.valriren.smartphone.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 软电话模块自己的偏好设置
 */
public class SharedPreferenceUtils {
	private static final String PREFS_NAME = "valriren_smartphone";
	private static SharedPreferenceUtils instance;
	private SharedPreferences sp;

	private SharedPreferenceUtils(Context context) {
		// The application context is kept, so the singleton holds no Activity; later getInstance
		// calls ignore their context.
		sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferenceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferenceUtils(context);
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	/**
	 * @param isCommit true 立即写入，false 异步写入
	 */
	public void putBoolean(String key, boolean value, boolean isCommit) {
		SharedPreferences.Editor editor = sp.edit().putBoolean(key, value);
		if (isCommit) {
			// commit writes synchronously and its result is ignored; apply queues the write.
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
