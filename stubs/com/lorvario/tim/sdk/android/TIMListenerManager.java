/*
 * Stand-in for the TIM push client SDK (com.lorvario.tim.sdk.android), which is not available:
 * forwards the receiver's events to registered listeners (the app registers none).
 */
package com.lorvario.tim.sdk.android;

import android.net.NetworkInfo;

import com.lorvario.tim.sdk.android.model.Message;
import com.lorvario.tim.sdk.android.model.ReplyBody;

import java.util.ArrayList;
import java.util.List;

public class TIMListenerManager {

	public interface TIMEventListener {
		void onMessageReceived(Message message);

		void onReplyReceived(ReplyBody body);

		void onConnectionSuccessed(boolean hasAutoBind);

		void onConnectionFailed(Exception e);

		void onConnectionClosed();

		void onNetworkChanged(NetworkInfo info);
	}

	private static final List<TIMEventListener> listeners = new ArrayList<TIMEventListener>();

	public static synchronized void registerMessageListener(TIMEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	private static synchronized List<TIMEventListener> copy() {
		return new ArrayList<TIMEventListener>(listeners);
	}

	public static void notifyOnMessageReceived(Message message) {
		for (TIMEventListener l : copy()) {
			l.onMessageReceived(message);
		}
	}

	public static void notifyOnReplyReceived(ReplyBody body) {
		for (TIMEventListener l : copy()) {
			l.onReplyReceived(body);
		}
	}

	public static void notifyOnConnectionSuccessed(boolean hasAutoBind) {
		for (TIMEventListener l : copy()) {
			l.onConnectionSuccessed(hasAutoBind);
		}
	}

	public static void notifyOnConnectionFailed(Exception e) {
		for (TIMEventListener l : copy()) {
			l.onConnectionFailed(e);
		}
	}

	public static void notifyOnConnectionClosed() {
		for (TIMEventListener l : copy()) {
			l.onConnectionClosed();
		}
	}

	public static void notifyOnNetworkChanged(NetworkInfo info) {
		for (TIMEventListener l : copy()) {
			l.onNetworkChanged(info);
		}
	}
}
