/*
 * Maps a server picture path to a flat local file name and back, and takes the last segment of a
 * path. For example, getPicName("/a/b.png") gives "{@a@b}.jpg", and formatPicName turns that into
 * "/a/b.jpg".
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.util;

public class GetRealPicPath {
	public static String getPicName(String oldPath) {
		String newPath = oldPath;
		if (oldPath.contains("/")) {
			String tmp;
			// Drops the last four characters, so it assumes a three-letter extension, and the name
			// always ends in .jpg.
			tmp = oldPath.substring(0, oldPath.length() - 4);
			tmp = tmp.replace("/", "@");
			tmp = "{" + tmp + "}.jpg";
			newPath = tmp;
		}
		return newPath;
	}

	public static String formatPicName(String oldPath) {
		String newPath = oldPath;
		newPath = oldPath.replace("{", "");
		newPath = newPath.replace("}", "");
		newPath = newPath.replace("@", "/");
		
		return newPath;
	}

	/**
	 * 获取apk名字
	 */
	public static String getApkName(String path) {
		String apkName = "";
		// A path with no "/" gives an empty name.
		if (path.contains("/")) {
			String[] contents = path.split("/");
			apkName = contents[contents.length - 1].trim();
		}

		return apkName;
	}
}
