/*
 * Keeps the device CPU briefly awake on a repeating schedule. setRepeatWakeCPURate registers a
 * receiver for a private action and asks AlarmManager to broadcast that action at a wakeup
 * interval, and each broadcast makes the receiver hold a partial wake lock. The single shared
 * instance keeps the alarm manager, receiver, wake lock and PendingIntent between calls, and
 * releaseWakeCPUAlarm undoes the registration and cancels the alarm.
 */
package com.valriren.taojinim.util;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class AlarmWakeCPU {
	private static final String						TAG						= AlarmWakeCPU.class.getCanonicalName();

	private static AlarmWakeCPU						mAlarmWakeCPU;

	/**
	 * CPU唤醒广播标识
	 */
	private static final String						TIMER_WAKE_CPU_BROADCAST	= "IM_TIMER_WAKE_CPU_BROADCAST";

	/** CPU唤醒锁 **/
	private PowerManager.WakeLock					mWakeLock;

	/** 系统定时器 */
	private AlarmManager							mAlarmManager;

	/** 唤醒CPU广播接收器 */
	private WakeReceiver							mWakeReceiver;

	private PendingIntent							operation;

	private AlarmWakeCPU() {
	}

	public synchronized static AlarmWakeCPU getInstance() {
		if (mAlarmWakeCPU == null) {
			mAlarmWakeCPU = new AlarmWakeCPU();
		}
		return mAlarmWakeCPU;
	}

	public void setRepeatWakeCPURate(Context mContext, long delayMills) {

		if (mAlarmManager == null) {
			mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		}

		// 创建接受唤醒广播类
		IntentFilter filter = new IntentFilter();
		filter.addAction(TIMER_WAKE_CPU_BROADCAST);
		if (mWakeReceiver == null) {
			mWakeReceiver = new WakeReceiver();
			mContext.registerReceiver(mWakeReceiver, filter);
		}

		// 创建自定义广播
		Intent intent = new Intent();
		intent.setAction(TIMER_WAKE_CPU_BROADCAST);
		operation = PendingIntent.getBroadcast(mContext, 134217728, intent, 0);

		// Elapsed-realtime times count from boot, so a first trigger of delayMills (30000 when
		// called from IMStateChecker) is normally already past and fires soon; the inexact mode
		// lets the system batch the later firings.
		mAlarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				delayMills, delayMills, operation);

	}
	/**
	 * 释放CPU唤醒定时
	 */
	public void releaseWakeCPUAlarm(Context mContext) {
		// Unregistering a receiver that is not registered throws; the catch ignores that so the
		// alarm below is still cancelled.
		try {
			if (mWakeReceiver != null) {
				mContext.unregisterReceiver(mWakeReceiver);
				mWakeReceiver = null;
			}
		} catch (Exception e) {
		}
		if (mAlarmManager != null && operation != null) {
			mAlarmManager.cancel(operation);
		}

	}
	/***********************************
	 * cpu时间唤醒广播接收器
	 ******************************/

	class WakeReceiver extends BroadcastReceiver {
		@SuppressLint("Wakelock")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mWakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WAKE_CPU");
			}
			// The timeout makes the lock release itself after 100 ms, so no release call is
			// needed.
			mWakeLock.acquire(100);
			Logger.d(TAG, "Rec CPU wake broadcast and wake for 100 millis..");
		}
	}
}
