/*
 * Checks an SDK key against a remote endpoint on a background thread. Success is recorded in the
 * static ISOK flag, and the raw response always goes to the caller's Handler.
 */
package com.valriren.smartphone.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 软电话SDK的授权校验
 */
public class HttpUtils {
	/** 授权校验结果 */
	public static boolean ISOK = false;
	/** 校验结果的消息码，msg.obj 为服务器返回的JSON：{"errcode":"0","errmsg":"..."} */
	public static final int VERIFY_KEY_RESULT = 100001;
	private static final String VERIFY_KEY_URL = "http://server.example/smartphone/internal/verifyKey.jhtml";

	/**
	 * 在子线程中向服务器校验SDK授权码，结果发给 handler
	 * @param context
	 * @param key 授权码
	 * @param handler
	 */
	public static void VerifyKey(final Context context, final String key, final Handler handler) {
		// Runs off the calling thread because Android forbids network I/O on the main thread.
		new Thread() {
			public void run() {
				String result = "";
				HttpURLConnection conn = null;
				try {
					// Key and package name are URL-encoded so characters such as & or spaces
					// cannot break the query string.
					URL url = new URL(VERIFY_KEY_URL + "?key=" + URLEncoder.encode(key, "UTF-8")
							+ "&packageName=" + URLEncoder.encode(context.getPackageName(), "UTF-8"));
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					in.close();
					result = out.toString("UTF-8");
					// ISOK only ever turns true here; a failed check leaves its earlier value.
					if ("0".equals(new JSONObject(result).optString("errcode"))) {
						ISOK = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Sent even after an exception: obj is "" if the request failed, and the raw body
				// if only the JSON parsing failed.
				Message msg = handler.obtainMessage(VERIFY_KEY_RESULT, result);
				handler.sendMessage(msg);
			}
		}.start();
	}
}
