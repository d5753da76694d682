/*
 * Keeps the running Application in a static field so static helpers can reach system services
 * without a Context. It also flags older Samsung phones that need a mode change before switching
 * to the speaker.
 */
package com.valriren.smartphone;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;

/**
 * 话机协议栈要求的Application基类：保存程序实例，并提供通话界面用到的系统服务。
 */
public class NgnApplication extends Application {

	private static NgnApplication sInstance;

	public NgnApplication() {
		// Set in both the constructor and onCreate; before either runs, getService returns null
		// and so does every manager getter.
		sInstance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	private static Object getService(String name) {
		if (sInstance == null) {
			return null;
		}
		return sInstance.getSystemService(name);
	}

	public static AudioManager getAudioManager() {
		return (AudioManager) getService(Context.AUDIO_SERVICE);
	}

	public static KeyguardManager getKeyguardManager() {
		return (KeyguardManager) getService(Context.KEYGUARD_SERVICE);
	}

	public static PowerManager getPowerManager() {
		return (PowerManager) getService(Context.POWER_SERVICE);
	}

	public static SensorManager getSensorManager() {
		return (SensorManager) getService(Context.SENSOR_SERVICE);
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 部分老的三星机型切换扬声器时需先把模式设为通话中
	 */
	public static boolean useSetModeToHackSpeaker() {
		String model = Build.MODEL == null ? "" : Build.MODEL.toUpperCase();
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
		// Example: manufacturer "Samsung", model "gt-i9000" and SDK 10 give true, since the case
		// is normalised and 10 is below 14; the same phone on SDK 15 gives false.
		return manufacturer.contains("samsung") && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& (model.startsWith("GT-") || model.startsWith("SGH-") || model.startsWith("SPH-"));
	}
}
