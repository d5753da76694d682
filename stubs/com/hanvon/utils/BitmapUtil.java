package com.hanvon.utils;

import android.graphics.BitmapFactory;

/**
 * Stand-in for 汉王云 SDK 的 BitmapUtil。
 */
public class BitmapUtil {

	/**
	 * 按 2 的幂缩小，直到宽高都不大于要求的宽高（options 中须已有 outWidth、outHeight）
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
