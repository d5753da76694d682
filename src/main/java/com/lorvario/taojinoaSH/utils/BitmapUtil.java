/*
 * Decodes local images downsampled by a power of two toward a 400-pixel side, and makes video
 * thumbnails. calculateInSampleSize is shared with DecodeBMP.
 */
package com.lorvario.taojinoaSH.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * 图片处理
 */
public class BitmapUtil {

	/** 聊天里显示的图片最长边 */
	private static final int MAX_SIDE = 400;

	/**
	 * 读取本地图片，按最长边压缩后返回（用于聊天图片的显示和判断横竖）
	 */
	public static Bitmap picUtil(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth and outHeight without allocating pixels; the sample
		// size is chosen from them.
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = calculateInSampleSize(opts, MAX_SIDE, MAX_SIDE);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// A missing or unreadable file yields a 1x1 bitmap, so this method never returns null.
		if (bitmap == null) {
			// 图片不存在时返回一个空白小图，调用者可直接取宽高
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		return bitmap;
	}

	/**
	 * 获取视频的缩略图
	 */
	public static Bitmap getVideoThumbnail(Context context, String videoPath) {
		// ThumbnailUtils returns null when the video cannot be read.
		return ThumbnailUtils.createVideoThumbnail(videoPath,
				MediaStore.Images.Thumbnails.MINI_KIND);
	}

	/**
	 * 计算采样率，使解码后的宽高不小于要求的宽高
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// Doubles the factor while both halved sides, divided by the factor, stay at least the
		// requested size. For example, 1600x1200 with a 400x400 request: the halves are 800x600,
		// factor 1 passes so it becomes 2, then 400 and 300 fails, so the result is 2 and the
		// image decodes at 800x600. Images no larger than the request get 1.
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
