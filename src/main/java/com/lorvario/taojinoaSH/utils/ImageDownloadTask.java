package com.lorvario.taojinoaSH.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lorvario.taojinoaSH.interfac.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载图片并保存到本地。execute(图片url, 用户名)。
 * 类型 "1"：用户头像，保存为 headpic/用户名/headpic.jpg
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {

	private String type;

	public ImageDownloadTask(String type) {
		this.type = type;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		String userName = params.length > 1 ? params[1] : "";
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap != null && "1".equals(type)) {
				File file = new File(Constants.PROJECT_SAVE_ROOT + "headpic/"
						+ userName + "/headpic.jpg");
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
