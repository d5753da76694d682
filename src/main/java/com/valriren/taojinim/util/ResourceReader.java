package com.valriren.taojinim.util;

import android.content.Context;

/**
 * 按名称读取资源(IM库不直接引用应用的R)
 *
 */
public class ResourceReader {

	/**
	 * @param type 资源类型,如 "string" "raw" "layout" "id"
	 * @param name 资源名
	 * @return 资源ID,找不到为0
	 */
	public static int read(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String readString(Context context, String name) {
		int id = read(context, "string", name);
		if (id == 0) {
			return name;
		}
		return context.getString(id);
	}
}
