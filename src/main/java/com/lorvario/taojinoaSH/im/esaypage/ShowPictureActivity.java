/*
 * Opens a full-screen zoomable view of the image file named by the "filepath" extra, decoded at a
 * reduced sample size to fit the screen, and closes on a tap.
 */
package com.lorvario.taojinoaSH.im.esaypage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.view.TouchImageView;

public class ShowPictureActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TouchImageView touchImageView = new TouchImageView(this);
		setContentView(touchImageView);
		Intent intent = getIntent();
		String filepath = intent.getExtras().getString("filepath");
		Bitmap bitmap = picUtil(filepath);
		touchImageView.setImageBitmap(bitmap);
		touchImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * First decodes only the bounds, then uses the larger of the rounded-up width and height
	 * ratios to the screen as the sample size. Example: a 3000x2000 image on a 1080x1920 screen
	 * gives 3 and 2, so 3. When both ratios are 0, the file is decoded at full size.
	 */
	private Bitmap picUtil(String filepath) {// 根据path获得压缩后的图片

		int mWidth = getWindowManager().getDefaultDisplay().getWidth();// 获取当前手机屏幕的宽度；
		int mHeight = getWindowManager().getDefaultDisplay().getHeight();// 获取当前手机屏幕的高度；

		Bitmap mBitmap = null;
		BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();

		mBitmapOptions.inJustDecodeBounds = true;//置为true时，decodeFile()仅返回图片的各项参数，返回的bitmap为空。
		// With inJustDecodeBounds set, this returns null and only fills outWidth and outHeight.
		mBitmap = BitmapFactory.decodeFile(filepath, mBitmapOptions);
			
		int in_width = mBitmapOptions.outWidth / mWidth;
		int in_heigth = mBitmapOptions.outHeight / mHeight;

		if (mBitmapOptions.outWidth % mWidth != 0) {
			in_width += 1;
		}
		if (mBitmapOptions.outHeight % mHeight != 0) {
			in_heigth += 1;
		}
		int max_resolution = (in_width >= in_heigth) ? in_width : in_heigth;
		if (max_resolution > 0) {
			try {
				mBitmapOptions.inSampleSize = max_resolution;
				mBitmapOptions.inJustDecodeBounds = false;

				mBitmap = BitmapFactory.decodeFile(filepath, mBitmapOptions);

			} catch (OutOfMemoryError e) {

				e.printStackTrace();
				// On OutOfMemoryError, mBitmap still holds the null from the bounds pass, so null
				// is returned.
				return mBitmap;

			}
		} else {
			try {

				mBitmap = BitmapFactory.decodeFile(filepath);

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		}

		return mBitmap;
	}
}
