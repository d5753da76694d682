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
import org.doubango.ngn.sip.NgnAVSession;

public class NgnEngine {
	protected static NgnEngine sInstance;
	private static Context sContext;
	private static Object sApplication;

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
		checkProcess();
		return sContext;
	}

	/** 不做进程检查，直接取保存的Context */
	public static Context getCurrentContext() {
		return sContext;
	}

	/**
	 * 当前进程的 Application（ActivityThread.currentApplication()）。
	 * 它换了（如同一JVM里依次运行的测试各有自己的程序实例）就当作进程重启：注册、会话、配置与内存中的记录都清空。
	 */
	public static synchronized void checkProcess() {
		Object app = null;
		try {
			app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Throwable e) {
		}
		if (app == null || app == sApplication) {
			return;
		}
		if (sApplication != null) {
			NgnSipService.getInstance().reset();
			NgnAVSession.reset();
			NgnConfigurationService.getInstance().reset();
			NgnHistoryService.getInstance().reset();
			NgnSoundService.getInstance().reset();
			if (sInstance != null) {
				sInstance.mStarted = false;
			}
		}
		sApplication = app;
		sContext = (Context) app;
	}

	/**
	 * Only sets the started flag after the process check and always returns true; doubango's
	 * start() also starts each of its services and reports whether they all started.
	 */
	public synchronized boolean start() {
		checkProcess();
		mStarted = true;
		return true;
	}

	public synchronized boolean stop() {
		NgnSipService.getInstance().stopStack();
		mStarted = false;
		return true;
	}

	public synchronized boolean isStarted() {
		checkProcess();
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
