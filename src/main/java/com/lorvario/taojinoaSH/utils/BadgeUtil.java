/*
 * Publishes an unread count to the launcher icon in two ways. It sets the count by reflection on
 * an extraNotification field of the given notification, if that field exists, and it always sends
 * a badge-count broadcast naming this package and its launch activity. Negative counts are raised
 * to 0.
 */
package com.lorvario.taojinoaSH.utils;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标上的未读数角标
 */
public class BadgeUtil {

	/**
	 * @param notification 随角标一起发出的通知，可为null
	 * @param count 未读数，0为清除角标
	 */
	public static void setBadgeCount(Notification notification, Context context,
			int count) {
		if (context == null) {
			return;
		}
		if (count < 0) {
			count = 0;
		}
		// 小米：角标数随通知一起显示
		if (notification != null) {
			try {
				// A failure at any reflection step, such as a missing field or method, is
				// swallowed, so the broadcast below is still sent.
				Object extraNotification = notification.getClass()
						.getDeclaredField("extraNotification").get(notification);
				extraNotification.getClass()
						.getDeclaredMethod("setMessageCount", int.class)
						.invoke(extraNotification, count);
			} catch (Exception e) {
				// 非小米系统没有此字段
			}
		}
		// 其他桌面：通用的角标广播
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		// If the package has no launch activity, the class-name extra is left out; the broadcast
		// still carries the package name and the count.
		ComponentName component = launch == null ? null : launch.getComponent();
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		if (component != null) {
			intent.putExtra("badge_count_class_name", component.getClassName());
		}
		context.sendBroadcast(intent);
	}
}
