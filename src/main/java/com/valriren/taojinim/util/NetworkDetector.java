/*
 * Reports whether an active network exists and is available. A null context, a missing
 * ConnectivityManager or no active network each give false.
 */
package com.valriren.taojinim.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测网络是否可用
 *
 */
public class NetworkDetector {

	public static boolean detect(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		// isAvailable is checked, not isConnected.
		if (networkinfo == null || !networkinfo.isAvailable()) {
			return false;
		}
		return true;
	}
}
