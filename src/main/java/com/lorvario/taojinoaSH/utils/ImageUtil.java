package com.lorvario.taojinoaSH.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.interfac.Constants;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片的读取和保存
 */
public class ImageUtil {

	/** 读取图片的最长边，超过时按2的倍数压缩 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 读取本地图片，文件不存在时返回null
	 */
	public static Bitmap getBitmap(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = BitmapUtil.calculateInSampleSize(opts, MAX_SIDE, MAX_SIDE);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 读取本地图片为Drawable，文件不存在时返回null
	 */
	public static Drawable getDrawable(String path) {
		Bitmap bitmap = getBitmap(path);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 把要上传的图片保存到 backpic/用户名/ 下
	 * 
	 * @return 保存后的路径，失败返回null
	 */
	public static String savePicture(Bitmap bitmap, String userName, String fileName) {
		String path = Constants.PROJECT_SAVE_ROOT + "backpic/" + userName + "/" + fileName;
		if (save(bitmap, path)) {
			return path;
		}
		return null;
	}

	/**
	 * 把当前用户的头像保存到 headpic/用户名/ 下
	 */
	public static void SaveBitmap(Bitmap bitmap, String fileName) {
		save(bitmap, Constants.PROJECT_SAVE_ROOT + "headpic/"
				+ ICallApplication.CONTACTS_USERNAME + "/" + fileName);
	}

	/**
	 * 由选择图片返回的Uri得到文件路径
	 */
	public static String getPath(Context context, Uri uri) {
		return FileUtils.getPathByUri4kitkat(context, uri);
	}

	private static boolean save(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
