/*
 * Stand-in for doubango's configuration service: keeps what is set, in memory, for this process.
 */
package org.doubango.ngn.services.impl;

import java.util.HashMap;
import java.util.Map;

import org.doubango.ngn.services.INgnConfigurationService;

public class NgnConfigurationService implements INgnConfigurationService {
	private static final NgnConfigurationService sInstance = new NgnConfigurationService();

	/** 已提交的配置 */
	private final Map<String, String> mValues = new HashMap<String, String>();
	/** 尚未提交的修改 */
	private final Map<String, String> mPending = new HashMap<String, String>();

	public static NgnConfigurationService getInstance() {
		return sInstance;
	}

	/** 进程重启（见 NgnEngine.checkProcess） */
	public synchronized void reset() {
		mValues.clear();
		mPending.clear();
	}

	public synchronized boolean putString(String entry, String value) {
		mPending.put(entry, value);
		return true;
	}

	public boolean putInt(String entry, int value) {
		return putString(entry, String.valueOf(value));
	}

	public boolean putBoolean(String entry, boolean value) {
		return putString(entry, String.valueOf(value));
	}

	public synchronized String getString(String entry, String defaultValue) {
		// A put is read back here before commit(); doubango's service reads its saved preferences,
		// which show a put only after commit().
		String value = mPending.containsKey(entry) ? mPending.get(entry) : mValues.get(entry);
		return value == null ? defaultValue : value;
	}

	public int getInt(String entry, int defaultValue) {
		try {
			return Integer.parseInt(getString(entry, String.valueOf(defaultValue)));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public synchronized boolean commit() {
		mValues.putAll(mPending);
		mPending.clear();
		return true;
	}
}
