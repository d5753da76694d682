/*
 * Stand-in for doubango's org.doubango.ngn.NgnEngine: holds the stand-in's services (SIP, sound,
 * contacts, configuration, history). No native stack is loaded and no network is used.
 */
package org.doubango.ngn;

import android.content.Context;

import org.doubango.ngn.services.INgnConfigurationService;
import org.doubango.ngn.services.INgnContactService;
import org.doubango.ngn.services.INgnHistoryService;
import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.services.INgnSoundService;
import org.doubango.ngn.services.impl.NgnConfigurationService;
import org.doubango.ngn.services.impl.NgnContactService;
import org.doubango.ngn.services.impl.NgnHistoryService;
import org.doubango.ngn.services.impl.NgnSipService;
import org.doubango.ngn.services.impl.NgnSoundService;

public class NgnEngine {
	protected static NgnEngine sInstance;
	private static Context sContext;

	protected boolean mStarted;

	protected NgnEngine() {
	}

	public static NgnEngine getInstance() {
		if (sInstance == null) {
			sInstance = new NgnEngine();
		}
		return sInstance;
	}

	/** 引擎发送广播、保存记录所用的Context（由 NgnNativeService 与注册时设置） */
	public static void setContext(Context context) {
		if (context != null) {
			sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	public static Context getContext() {
		return sContext;
	}

	public synchronized boolean start() {
		mStarted = true;
		return true;
	}

	public synchronized boolean stop() {
		NgnSipService.getInstance().stopStack();
		mStarted = false;
		return true;
	}

	public synchronized boolean isStarted() {
		return mStarted;
	}

	public INgnSipService getSipService() {
		return NgnSipService.getInstance();
	}

	public INgnSoundService getSoundService() {
		return NgnSoundService.getInstance();
	}

	public INgnContactService getContactService() {
		return NgnContactService.getInstance();
	}

	public INgnConfigurationService getConfigurationService() {
		return NgnConfigurationService.getInstance();
	}

	public INgnHistoryService getHistoryService() {
		return NgnHistoryService.getInstance();
	}
}
