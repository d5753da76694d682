package com.lorvario.taojinoaSH.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * 调用手机上的其他应用打开文件（按扩展名确定文件类型）
 */
public class CallOtherOpeanFile {

	public static void openFile(Context context, File file) {
		if (file == null || !file.exists()) {
			Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Uri uri;
		try {
			// 7.0 以后不能直接把 file:// 交给其他应用
			uri = FileProvider.getUriForFile(context, context.getPackageName()
					+ ".fileprovider", file);
		} catch (Exception e) {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, getMIMEType(file));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/** 由扩展名得到文件类型，不认识的为任意类型 */
	private static String getMIMEType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf(".");
		if (dot < 0) {
			return "*/*";
		}
		String end = name.substring(dot + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
		if (type == null) {
			if (end.equals("doc") || end.equals("docx")) {
				type = "application/msword";
			} else if (end.equals("xls") || end.equals("xlsx")) {
				type = "application/vnd.ms-excel";
			} else if (end.equals("ppt") || end.equals("pptx")) {
				type = "application/vnd.ms-powerpoint";
			} else if (end.equals("pdf")) {
				type = "application/pdf";
			} else if (end.equals("txt")) {
				type = "text/plain";
			} else if (end.equals("amr") || end.equals("mp3") || end.equals("wav")) {
				type = "audio/*";
			} else if (end.equals("mp4") || end.equals("3gp")) {
				type = "video/*";
			} else if (end.equals("jpg") || end.equals("jpeg") || end.equals("png")
					|| end.equals("gif") || end.equals("bmp")) {
				type = "image/*";
			} else {
				type = "*/*";
			}
		}
		return type;
	}
}
