/*
 * Shows a message as a short Toast on the given context.
 */
package com.valriren.taojinim.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUiil {
	
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
