package com.valriren.smartphone.util;

import android.content.Context;

/**
 * 按名字读取资源id
 */
public class ResourceReader {

	/**
	 * @param context
	 * @param type 资源类型，如 "string"、"layout"、"id"
	 * @param name 资源名
	 * @return 资源id，找不到时为0
	 */
	public static int read(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
