/*
 * Stand-in for the TIM push client SDK (com.lorvario.tim.sdk.android), which is not available.
 * Instead of the SDK's own socket it talks HTTP to the push endpoint of the backend stand-in
 * (paths /tim/connect, /tim/bind, /tim/poll under http://host:port/, reached through the JVM's
 * http.proxyHost/http.proxyPort like every other request of the app), and sends each event as a
 * broadcast to the app's TIMEventBroadcastReceiver.
 * States: 238 not connected -> connect -> 0 connected -> bindAccount -> 1 bound (polling).
 */
package com.lorvario.tim.sdk.android;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorvario.tim.sdk.android.model.Message;
import com.lorvario.tim.sdk.android.model.ReplyBody;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TIMPushManager {
	private static final String TAG = "TIMPushManager";
	public static final int STATE_NORMAL = 0;
	public static final int STATE_BOUND = 1;
	public static final int STATE_NOT_CONNECTED = 238;
	/** 轮询间隔(毫秒) */
	public static long POLL_INTERVAL = 1000;

	private static volatile int state = STATE_NOT_CONNECTED;
	private static volatile String baseUrl;
	private static volatile String account;
	private static volatile Thread pollThread;
	private static Context appContext;

	public static void connect(Context context, final String host, final int port) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		baseUrl = "http://" + host + ":" + port + "/tim/";
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject reply = new JSONObject(get("connect"));
					if (!"0".equals(reply.optString("errcode"))) {
						throw new Exception(reply.optString("errmsg"));
					}
					state = STATE_NORMAL;
					Intent intent = new Intent(TIMEventBroadcastReceiver.ACTION_CONNECTION_SUCCESSED);
					intent.putExtra(TIMEventBroadcastReceiver.EXTRA_AUTO_BIND, false);
					send(intent);
					// 之前绑定过的帐号重连后自动绑定
					if (account != null) {
						bindAccount(appContext, account);
					}
				} catch (Exception e) {
					state = STATE_NOT_CONNECTED;
					Log.w(TAG, "connect failed: " + e);
					Intent intent = new Intent(TIMEventBroadcastReceiver.ACTION_CONNECTION_FAILED);
					intent.putExtra(TIMEventBroadcastReceiver.EXTRA_EXCEPTION, e);
					send(intent);
				}
			}
		}).start();
	}

	public static void bindAccount(Context context, final String acc) {
		account = acc;
		if (state == STATE_NOT_CONNECTED) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				ReplyBody body = new ReplyBody();
				body.setKey("client_bind");
				try {
					JSONObject reply = new JSONObject(get("bind?account=" + URLEncoder.encode(acc, "UTF-8")));
					body.setCode("0".equals(reply.optString("errcode")) ? "200" : "500");
					body.setMessage(reply.optString("errmsg"));
					if ("200".equals(body.getCode())) {
						state = STATE_BOUND;
						startPolling();
					}
				} catch (Exception e) {
					body.setCode("500");
					body.setMessage(String.valueOf(e));
				}
				Intent intent = new Intent(TIMEventBroadcastReceiver.ACTION_REPLY_RECEIVED);
				intent.putExtra(TIMEventBroadcastReceiver.EXTRA_REPLY_BODY, body);
				send(intent);
			}
		}).start();
	}

	public static int getState(Context context) {
		return state == STATE_BOUND ? STATE_NORMAL : state;
	}

	public static boolean isConnected(Context context) {
		return state != STATE_NOT_CONNECTED;
	}

	public static void destroy(Context context) {
		boolean wasConnected = state != STATE_NOT_CONNECTED;
		state = STATE_NOT_CONNECTED;
		account = null;
		Thread t = pollThread;
		pollThread = null;
		if (t != null) {
			t.interrupt();
		}
		if (wasConnected) {
			send(new Intent(TIMEventBroadcastReceiver.ACTION_CONNECTION_CLOSED));
		}
	}

	private static synchronized void startPolling() {
		if (pollThread != null) {
			return;
		}
		pollThread = new Thread(new Runnable() {
			public void run() {
				// 重连时（connect 把状态置回 0）只暂停轮询，重新绑定后接着轮询；destroy 才结束它
				while (pollThread == Thread.currentThread()) {
					try {
						if (state != STATE_BOUND) {
							Thread.sleep(POLL_INTERVAL);
							continue;
						}
						JSONObject reply = new JSONObject(get("poll?account=" + URLEncoder.encode(account, "UTF-8")));
						JSONArray value = reply.optJSONArray("value");
						for (int i = 0; value != null && i < value.length(); i++) {
							JSONObject o = value.getJSONObject(i);
							Message message = new Message();
							message.setMid(o.optString("mid"));
							message.setType(o.optString("type"));
							message.setContent(o.optString("content"));
							message.setSender(o.optString("sender"));
							message.setReceiver(account);
							message.setTimestamp(o.optLong("timestamp"));
							Intent intent = new Intent(TIMEventBroadcastReceiver.ACTION_MESSAGE_RECEIVED);
							intent.putExtra(TIMEventBroadcastReceiver.EXTRA_MESSAGE, message);
							send(intent);
						}
						Thread.sleep(POLL_INTERVAL);
					} catch (InterruptedException e) {
						break;
					} catch (Exception e) {
						Log.w(TAG, "poll failed: " + e);
						try {
							Thread.sleep(POLL_INTERVAL * 5);
						} catch (InterruptedException e1) {
							break;
						}
					}
				}
			}
		}, "TIMPoll");
		pollThread.setDaemon(true);
		pollThread.start();
	}

	private static void send(Intent intent) {
		if (appContext == null) {
			return;
		}
		intent.setPackage(appContext.getPackageName());
		appContext.sendBroadcast(intent);
	}

	private static String get(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return out.toString("UTF-8");
	}
}
