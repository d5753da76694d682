/*
 * Base activity for the app's screens. onCreate stores the activity as context and gets the
 * preference helper. viewImage shows a URL in a full-screen dialog. downloadFile streams a URL to
 * disk on a background thread and reports to the caller's Handler through the static send helper.
 * The listener fades an image in only the first time its URI finishes loading, using one static
 * list of URIs shared by every instance. Subclasses must call super.onCreate before they use
 * context or mSharedPreferences.
 */
package com.lorvario.taojinoaSH.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 所有界面的基类：提供context、配置存取、图片加载监听、查看大图和下载文件。
 */
public class BaseActivity extends FragmentActivity {

	protected Context context;
	/** 配置存取 */
	protected SharedPreferenceUtil mSharedPreferences;
	/** 当前正在进行的请求码（0表示没有） */
	protected int mRequestCode = 0;
	/** 图片加载监听：第一次显示的图片淡入 */
	protected ImageLoadingListener listener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context and mSharedPreferences are null until this runs, which is why subclasses must
		// call super.onCreate first.
		context = this;
		mSharedPreferences = SharedPreferenceUtil.getInstance(this);
	}

	/**
	 * 全屏查看图片，点击图片关闭
	 * 
	 * @param url 图片地址
	 */
	public void viewImage(String url) {
		// The dialog is final so the click listener can dismiss it, and the fullscreen theme gives
		// it a black window with no title.
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(imageView);
		Utils.displayImage(imageView, url);
		dialog.show();
	}

	/**
	 * 下载文件到savePath。handler依次收到 Constants.OA_DOWNLOAD_START、OA_DOWNLOAD_PROCESS
	 * （obj为{"total","current"}）、OA_DOWNLOAD_SUCCESS（obj为保存的路径）或 OA_DOWNLOAD_FAILURE（obj为错误信息）
	 * 
	 * @param url 文件地址
	 * @param savePath 保存路径
	 * @param handler 接收进度
	 * @param fileName 成功时返回给handler的路径，为null时返回savePath
	 */
	public void downloadFile(final String url, final String savePath, final Handler handler, final String fileName) {
		// The work runs on a new plain thread, and nothing here cancels it. The handler gets each
		// message on its own looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(handler, Constants.OA_DOWNLOAD_START, null);
				HttpURLConnection conn = null;
				// Data goes to savePath plus ".tmp" and is renamed only after the stream ends, so
				// a partial file never sits at savePath. The catch deletes the temp file.
				File tmp = new File(savePath + ".tmp");
				try {
					File target = new File(savePath);
					if (target.getParentFile() != null && !target.getParentFile().exists()) {
						target.getParentFile().mkdirs();
					}
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						send(handler, Constants.OA_DOWNLOAD_FAILURE, "下载失败：" + conn.getResponseCode());
						return;
					}
					// getContentLength gives -1 when the server sends no length. total then stays
					// non-positive and no progress messages are sent.
					long total = conn.getContentLength();
					long current = 0;
					long lastTime = 0;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(tmp);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							// Progress is sent at most about every 300 ms, plus once when current
							// reaches total. Because lastTime starts at 0, the first 8,192-byte
							// chunk always sends a message.
							if (total > 0 && (now - lastTime > 300 || current == total)) {
								lastTime = now;
								JSONObject json = new JSONObject();
								json.put("total", total);
								json.put("current", current);
								send(handler, Constants.OA_DOWNLOAD_PROCESS, json);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					// If the rename fails, an existing target is deleted and the rename is tried
					// once more before an IOException is thrown.
					if (!tmp.renameTo(target)) {
						if (target.exists()) {
							target.delete();
						}
						if (!tmp.renameTo(target)) {
							throw new IOException("rename failed: " + savePath);
						}
					}
					// fileName only changes what the handler is told; the data is always saved at
					// savePath.
					send(handler, Constants.OA_DOWNLOAD_SUCCESS, fileName != null ? fileName : savePath);
				} catch (Exception e) {
					e.printStackTrace();
					tmp.delete();
					// Every exception, including JSON and rename failures, ends in this same
					// generic message.
					send(handler, Constants.OA_DOWNLOAD_FAILURE, "网络异常，文件下载失败，请稍后再试！");
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Puts what and obj in one message. A null handler drops all messages, so downloadFile can run
	 * without a listener.
	 */
	private static void send(Handler handler, int what, Object obj) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * 第一次显示的图片淡入
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the listener of every activity shares it. Entries are never removed, so each
		 * URI fades in only on its first display in the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
