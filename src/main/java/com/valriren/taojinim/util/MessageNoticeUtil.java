/*
 * Alerts the user to new messages: the notice methods play a raw sound and vibrate, each gated by
 * the global switches in IMGlobalEnv, and titlebarNotice passes a bundle by broadcast to whichever
 * receiver builds the status bar notification.
 */
package com.valriren.taojinim.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;

/**
 * 消息提示类 (声音、震动、标题栏消息通知)
 */
public class MessageNoticeUtil {

	/** 消息通知 */
	private static NotificationManager mNotificationManager;
	private static Notification mNotification;

		/**
		 * 新消息提示（声音、震动）
		 */
		public static void notice(Context context) {
			if (IMGlobalEnv.IsVoiceOn) {
				/** 声音消息提示 */
				final MediaPlayer mediaPlayer = MediaPlayer.create(context, ResourceReader.read(context, "raw", "office"));
				mediaPlayer.start();
				// Releasing in the completion callback frees each player once its sound ends,
				// since every call creates a new one.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mediaPlayer.release();
					}
				});

			}

			if (IMGlobalEnv.IsVibrateOn) {
				/** 震动消息提示 */
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = { 250, 150, 250, 150 }; // OFF/ON/OFF/ON
				// The pattern alternates wait and buzz, 250 ms off, 150 ms on, 250 ms off, 150 ms
				// on, about 800 ms in total; -1 plays it once.
				vibrator.vibrate(pattern, -1);
			}

		}

		/**
		 * 新消息提示（声音、震动）
		 */
		public static void notice(Context context, boolean isOpenVoice, boolean isOpenVibrate) {

			// Sound plays only when both the global switch and this call's flag are true; the same
			// holds for vibration below.
			if (IMGlobalEnv.IsVoiceOn && isOpenVoice) {
				/** 声音消息提示 */
				final MediaPlayer mediaPlayer = MediaPlayer.create(context, ResourceReader.read(context, "raw", "office"));
				mediaPlayer.start();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mediaPlayer.release();
					}
				});

			}

			if (IMGlobalEnv.IsVibrateOn && isOpenVibrate) {
				/** 震动消息提示 */
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				long[] pattern = { 250, 170, 230, 150 }; // OFF/ON/OFF/ON
				vibrator.vibrate(pattern, -1);
			}

		}


		/**
		 * 标题栏消息提示( 通过发送广播  在通知管理中完成)
		 */
		public static void titlebarNotice(Context context, Bundle bundle) {
			Intent it = new Intent("IMMessageNotice");
			// Limiting the broadcast to this app's package keeps the extras from reaching
			// receivers in other apps.
			it.setPackage(context.getPackageName());
			it.putExtras(bundle);
			context.sendBroadcast(it);

		}
}
