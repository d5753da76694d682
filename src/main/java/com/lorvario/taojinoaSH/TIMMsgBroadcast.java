/*
 * Receives broadcasts from the TIM push SDK and forwards each connection, network, reply and
 * message event to TIMListenerManager. Received messages of type "2" are also parsed as JSON and
 * stored in the local message table. They are then announced to the red-point handlers and shown
 * as a system notification that opens the screen chosen by GoToActivity.
 */
package com.lorvario.taojinoaSH;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.util.Log;

import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.utils.BadgeUtil;
import com.lorvario.tim.sdk.android.TIMEventBroadcastReceiver;
import com.lorvario.tim.sdk.android.TIMListenerManager;
import com.lorvario.tim.sdk.android.model.Message;
import com.lorvario.tim.sdk.android.model.ReplyBody;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * TIM广播事件接收器
 */
public final class TIMMsgBroadcast extends TIMEventBroadcastReceiver {

	/**
	 * Shared across calls and replaced by each new notification.
	 */
	private static Notification mNotification;
	/**
	 * Public and reassigned every time a notification is shown.
	 */
	public static NotificationManager manager;
	@Override
	public void onNetworkChanged(NetworkInfo info) {
		TIMListenerManager.notifyOnNetworkChanged(info);
	}

	@Override
	public void onConnectionSuccessed(boolean hasAutoBind) {
		TIMListenerManager.notifyOnConnectionSuccessed(hasAutoBind);
	}

	@Override
	public void onConnectionClosed() {
		TIMListenerManager.notifyOnConnectionClosed();
	}

	@Override
	public void onReplyReceived(ReplyBody body) {
		TIMListenerManager.notifyOnReplyReceived(body);
	}

	@Override
	public void onConnectionFailed(Exception arg0) {
		TIMListenerManager.notifyOnConnectionFailed(arg0);
	}

	@Override
	public void onMessageReceived(Message message) {
		// 执行管理器回调
		TIMListenerManager.notifyOnMessageReceived(message);
		// 显示通知栏消息
		showNotify(context,message);

	}

	private void showNotify(Context context, Message message) {
		// type为999的消息不做处理
		if (StringUtils.equals(message.getType(), "999")) {
			return;
		}

		// 只处理type为2的消息
		if (!StringUtils.equals(message.getType(), "2")) {
			// Any type other than "2" ends here without storing or notifying.
			return;
		}

		String msgBody = "";
		String module = "";
		String urlParam = "";
		String requestId = "";
		int id = 0;
		try {
			String strJson = message.getContent();
			// 处理xml格式多余符号
			strJson = StringUtils.replace(strJson, "&quot;", "\"");
			// 解析message.getContent
			JSONObject msgObject = new JSONObject(strJson);
			msgBody = msgObject.optString("content");
			module = msgObject.optString("module");
			urlParam = msgObject.optString("urlParam");
			String knowTypeId = msgObject.optString("knowTypeId");
			// knowTypeId is appended to module, and the combined value is both stored and used in
			// the notification id.
			module = module + knowTypeId;
			try {
				// requestId is empty, so the id is the digits of module followed by urlParam mod
				// 100. For example, module "5" with urlParam "1234" gives "534", which is id 534.
				// A non-numeric module or urlParam, or a result beyond int range, falls back to
				// the hashCode of the joined strings.
				id = Integer.parseInt(requestId + module + String.valueOf(Long.parseLong(urlParam) % 100));
			} catch (NumberFormatException e) {
				id = (requestId + module + urlParam).hashCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Content that is not valid JSON ends handling without storing or notifying.
			return;
		}
		
		MessageInfoSQLite messageInfoSQLite = new MessageInfoSQLite(context);
			// Only messages with a module are saved, stamped with the current time to the minute.
			if (!StringUtils.isEmpty(module)) {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				Date curDate = new Date(System.currentTimeMillis());
				String time = formatter.format(curDate);
				messageInfoSQLite.insert(module, time, msgBody,
						"", urlParam);
			}
			Intent intent = GoToActivity.createIntent(context,
					module, urlParam, msgBody);
			// 通知标题
			CharSequence contentTitle = "互助办公";
			CharSequence contentText = msgBody;
			mNotification = new Notification(R.drawable.icon_notification, msgBody, System.currentTimeMillis());

			// Each registered red-point handler gets a RedPoint message so it can refresh its
			// indicator; a null handler is skipped.
			if (Constants.handlerRedPoint != null) {
				android.os.Message msg = new android.os.Message();
				msg.what = Constants.RedPoint;
				Constants.handlerRedPoint.sendMessage(msg);
			}
			
			if (Constants.handlerMainRedPoint != null) {
				android.os.Message msg = new android.os.Message();
				msg.what = Constants.RedPoint;
				Constants.handlerMainRedPoint.sendMessage(msg);
			}

			// The request code and the notification id are both id + 148. A later message with the
			// same module and urlParam therefore replaces the earlier notification, and
			// FLAG_UPDATE_CURRENT updates its intent extras.
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					id + 148, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.contentIntent = contentIntent;
			mNotification.icon = R.drawable.icon_notification;

			/**
			 * 是否开启铃声
			 */

			if (ICallApplication.IsVoiceOn) {
				// 设置默认声音
				mNotification.defaults |= Notification.DEFAULT_SOUND;
			}

			/**
			 * 是否开启震动
			 */
			if (ICallApplication.IsVibrateOn) {
				// 设置默认震动
				mNotification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			// 设置默认闪光灯
			mNotification.defaults |= Notification.DEFAULT_LIGHTS;
			// 设置自动关闭提示标志
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			mNotification.setLatestEventInfo(context, contentTitle, contentText,
					contentIntent);

			manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// 将通知显示出来
			manager.notify(id + 148,
					mNotification);
			Log.i("dev", "getUnReadCount = "+messageInfoSQLite.getUnReadCount());
			// The badge is set to the unread count from the same table the message may just have
			// been inserted into.
			BadgeUtil.setBadgeCount(mNotification,
					context,messageInfoSQLite.getUnReadCount());
	}
}
