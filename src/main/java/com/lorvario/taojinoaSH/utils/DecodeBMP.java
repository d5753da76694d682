/*
 * Finds a downloaded image by its file name, first in the moments picture folder for the given
 * type and then in the chat folder. It decodes the image downsampled and, when both sizes are
 * given, scales it exactly to that size.
 */
package com.lorvario.taojinoaSH.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.chat.CDApplication;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.GetRealPicPath;

import java.io.File;

/**
 * 解码已下载到本地的图片（头像、帖子图片等）
 */
public class DecodeBMP {

	/**
	 * @param type 图片类型，对应下载目录的下标
	 * @param path 图片的网络路径或本地保存名
	 * @param width 需要的宽，0为原图
	 * @param height 需要的高，0为原图
	 */
	public static Bitmap DecodeBmp(int type, String path, int width, int height) {
		// type indexes both folder arrays, so it must be valid for each of them.
		String name = GetRealPicPath.getPicName(path);
		// 朋友圈的下载目录
		File file = new File(Constants.PROJECT_SAVE_ROOT + "Picture/"
				+ ICallApplication.mPicPath[type], name);
		if (!file.exists()) {
			// 聊天的下载目录
			file = new File(CDApplication.picPath[type], name);
		}
		if (!file.exists()) {
			// If neither folder has the file, null is returned, and callers must handle that.
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		// Downsampling applies only when both dimensions are positive; otherwise the image decodes
		// at full resolution.
		if (width > 0 && height > 0) {
			opts.inSampleSize = BitmapUtil.calculateInSampleSize(opts, width, height);
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		if (bitmap != null && width > 0 && height > 0) {
			// createScaledBitmap stretches to the exact width and height and does not keep the
			// aspect ratio.
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		return bitmap;
	}
}
