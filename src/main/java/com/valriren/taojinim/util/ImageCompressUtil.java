/*
 * Writes a smaller JPEG copy of an image file into a "compress" folder under the app's files
 * directory and returns the new path, or null if decoding, writing or compressing fails. It first
 * reads only the image size, derives a sample size against a 320×480 target, then decodes the
 * reduced bitmap and writes it at quality 70.
 */
package com.valriren.taojinim.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class ImageCompressUtil {
	
	private static final int SCALE_WIDTH  = 320;
	private static final int SCALE_HEIGHT = 480;
	
	/** 
	 * @param context 上下文
	 * @param path 文件路径
	 * */
	public static String compressImage(Context context, String path) {
		String compressImagePath = null;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateSampleSize(options); 
		// Decoding with inSampleSize 4 yields about a quarter of each dimension; values other than
		// powers of two are rounded down by the decoder.
		bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// 复制图片
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
		
		try {
		  // 创建文件夹
		  String folder = context.getFilesDir().getAbsolutePath() + "/compress/";
		  File file = new File(folder);
		  if (!file.exists()) {
			  file.mkdirs();
		  }
	      // The copy keeps the source file name, so a second image with the same name overwrites
	      // the earlier copy.
	      String fileName = path.substring(path.lastIndexOf("/") + 1);
		  FileOutputStream fos = new FileOutputStream(folder + fileName);
		  
          boolean isCompressSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
          if(isCompressSuccess) {
        	  compressImagePath = folder + fileName;
          }
          fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return compressImagePath;
	}
	
	
	/** 计算缩放比例 */
	private static int calculateSampleSize(BitmapFactory.Options options) { 
        // Raw height and width of image 
        int scale = 1; 
        // For 640×1920 this gives 2 and 4, and the smaller value 2 is used, so neither side drops
        // far below its target; values under 1 are treated as 1 by the decoder.
        final int widthSize = Math.round((float) options.outWidth / (float) SCALE_WIDTH); 
        final int heightSize = Math.round((float) options.outHeight / (float) SCALE_HEIGHT); 
        scale = widthSize < heightSize ? widthSize : heightSize;
        return scale; 
  } 
	
	

}
