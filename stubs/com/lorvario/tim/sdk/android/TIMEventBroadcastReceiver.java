/*
 * Stand-in for the TIM push client SDK (com.lorvario.tim.sdk.android), which is not available:
 * the receiver base class. TIMPushManager sends its events as broadcasts with the actions below;
 * onReceive keeps the context and hands each event to the matching callback.
 */
package com.lorvario.tim.sdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorvario.tim.sdk.android.model.Message;
import com.lorvario.tim.sdk.android.model.ReplyBody;

public abstract class TIMEventBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE_RECEIVED = "com.lorvario.tim.MESSAGE_RECEIVED";
	public static final String ACTION_REPLY_RECEIVED = "com.lorvario.tim.REPLY_RECEIVED";
	public static final String ACTION_CONNECTION_SUCCESSED = "com.lorvario.tim.CONNECTION_SUCCESSED";
	public static final String ACTION_CONNECTION_FAILED = "com.lorvario.tim.CONNECTION_FAILED";
	public static final String ACTION_CONNECTION_CLOSED = "com.lorvario.tim.CONNECTION_CLOSED";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_REPLY_BODY = "replyBody";
	public static final String EXTRA_AUTO_BIND = "hasAutoBind";
	public static final String EXTRA_EXCEPTION = "exception";

	protected Context context;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		context = ctx;
		String action = intent.getAction();
		if (ACTION_MESSAGE_RECEIVED.equals(action)) {
			onMessageReceived((Message) intent.getSerializableExtra(EXTRA_MESSAGE));
		} else if (ACTION_REPLY_RECEIVED.equals(action)) {
			onReplyReceived((ReplyBody) intent.getSerializableExtra(EXTRA_REPLY_BODY));
		} else if (ACTION_CONNECTION_SUCCESSED.equals(action)) {
			onConnectionSuccessed(intent.getBooleanExtra(EXTRA_AUTO_BIND, false));
		} else if (ACTION_CONNECTION_FAILED.equals(action)) {
			onConnectionFailed((Exception) intent.getSerializableExtra(EXTRA_EXCEPTION));
		} else if (ACTION_CONNECTION_CLOSED.equals(action)) {
			onConnectionClosed();
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			onNetworkChanged(cm == null ? null : cm.getActiveNetworkInfo());
		}
	}

	public abstract void onMessageReceived(Message message);

	public abstract void onReplyReceived(ReplyBody body);

	public abstract void onConnectionSuccessed(boolean hasAutoBind);

	public abstract void onConnectionFailed(Exception e);

	public abstract void onConnectionClosed();

	public abstract void onNetworkChanged(NetworkInfo info);
}
