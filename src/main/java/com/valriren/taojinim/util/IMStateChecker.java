/*
 * Watches the IM connection for a service through the IMStateListener callbacks.
 * registerIMStateListener starts three jobs: a timer sending a heartbeat every 10 s, a timer
 * checking every 10 s whether a heartbeat has been seen lately, and a 30 s CPU wake alarm. When
 * the check finds the socket down it stops itself and begins reconnecting, either at once if a
 * network is present or after a connectivity broadcast reports one. Reconnect attempts run on a
 * Handler with growing delays, and release stops all of these.
 */
package com.valriren.taojinim.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class IMStateChecker {

	private static final String TAG = IMStateChecker.class.getCanonicalName();

	/** 发送心跳间隔时间 */
	private static final int HEART_BEAT_DELAY = 10000;
	/** 心跳监听时间间隔时间 */
	private static final int LISTEN_DELAY = 10000;
	/** 重连监听器的循环时间间隔 */
	private static final int RECONNECTION_DELAY = 10000;
	/** cpu唤醒时间间隔时间 */
	private static final int CPU_WAKER_DELAY = 30000;

	private static IMStateChecker mTimerListener;
	private Context mContext;

	private NetWorkChangeListener mNetWorkChangeListener;

	private IMStateListener mIMStateListener;
	/** 上次心跳接收时间 */
	private long lastHeartBeatTime = 0;

	/** 监听socket 状态的定时器 */
	private Timer timer;
	/** 心跳定时器 */
	private Timer heartBeatTimer;

	/** 是否注册网络监听广播 */
	private boolean isNetworkReceiveRegisted = false;

	/**
	 * Attempts made in the current reconnect cycle; reset to 0 each time a new cycle begins.
	 */
	private int reConnTime = 0;

	private IMStateChecker() {
	}

	/**
	 * The Handler field is built when the instance is created, so the first call must come from a
	 * thread that has a Looper, usually the main thread.
	 */
	public synchronized static IMStateChecker getInstance() {
		if (mTimerListener == null) {
			mTimerListener = new IMStateChecker();
		}
		return mTimerListener;
	}

	/**
	 * The monitor compares against this time; it starts at 0, so the first check after 10 s always
	 * asks detectSocketConnection unless a heartbeat time has been set.
	 */
	public void setHeartBeatTime(long lastTime) {
		lastHeartBeatTime = lastTime;
	}

	/**
	 * Must be called before any timer or retry runs, since they all call the listener stored here;
	 * calling it again starts new timers without cancelling the old ones.
	 */
	public void registerIMStateListener(Context mContext, IMStateListener imStateListener) {
		mIMStateListener = imStateListener;
		this.mContext = mContext;
		startIMStateMoniotor();
		startSendHeartBeat();

		// 在空闲的时候保持cpu工作
		startCpuWaker();
	}

	public void cancelReConnection() {
		if (reConnHandler != null) {
			reConnHandler.removeCallbacks(runnable);
		}
	}
	
	/**
	 * 利用handler循环重连，间隔随重连次数递增，最多重连10次
	 */
	private Runnable runnable = new Runnable()  {
	       @Override
	       public void run() {
	    	   	if (mIMStateListener == null) {
	    	   		throw new IllegalArgumentException("IMStateListener not registe yet!");
	    	   	}
	    	   	mIMStateListener.onReConnection();

	    	   	// Delays grow by 10 s per attempt, 10 s up to 90 s; after the tenth call
	    	   	// onReConnectFailed is notified and retries stop.
	    	   	reConnTime ++;
	    	   	if(reConnTime < 10) {
					reConnHandler.postDelayed(this, reConnTime*RECONNECTION_DELAY);
					
				} else {
					if(mIMStateListener != null) {
						mIMStateListener.onReConnectFailed();
					}
	    	   		Logger.i(TAG, "Stop reConn IM...");
				}

	    	   	Logger.d(TAG, "IM reConn time : " + reConnTime);
        }
	} ;
	 private Handler reConnHandler = new Handler();
	/**
	 * Only undoes what is active: the connectivity receiver is unregistered only while the flag
	 * says it is registered, and a monitor timer that already stopped itself is null.
	 */
	public void release() {
		if (isNetworkReceiveRegisted && mNetWorkChangeListener != null && mContext != null) {
			mContext.unregisterReceiver(mNetWorkChangeListener);
		}

		if (timer != null) {
			timer.cancel();
		}
		
		if(heartBeatTimer != null) {
			heartBeatTimer.cancel();
		}

		if(reConnHandler != null) {
			reConnHandler.removeCallbacks(runnable);
		}
		// 在空闲的时候保持cpu工作
		stopCpuWaker();
	}

	/** im的心跳监听 */
	private void startIMStateMoniotor() {
		Logger.i(TAG, "Start IM state Monitor...");
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer's own thread, so the listener callbacks below are not called
				// on the main thread.
				long currentTime = System.currentTimeMillis();
				// 监听socket是否已经断开
				if ((currentTime - lastHeartBeatTime) > LISTEN_DELAY) {
					if (!mIMStateListener.detectSocketConnection()) {
						mIMStateListener.onDisConnection();
						startReConnectMotionor();
						// The monitor ends here after one detected disconnect; only a new
						// registerIMStateListener call starts another.
						timer.cancel();
						timer = null;
					}
				}
			}

		}, LISTEN_DELAY, LISTEN_DELAY);
	}

	/** 重连网络 */
	private void startReConnectMotionor() {
		Logger.d(TAG, "IM start reconnect Motionor...");
		// Resetting the count makes startReConnMonitor run the first attempt at once.
		reConnTime = 0;
		if (NetworkDetector.detect(mContext)) {
			Logger.d(TAG, "IM reconnect network connection ok.");
			startReConnMonitor();
		} else {
			Logger.d(TAG, "IM reconnect no network connection.");
			mNetWorkChangeListener = new NetWorkChangeListener();
			IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(mNetWorkChangeListener, intentFilter);
			isNetworkReceiveRegisted = true;
		}
	}

	/** 设置定期cpu唤醒 */
	private void startCpuWaker() {
		AlarmWakeCPU.getInstance().setRepeatWakeCPURate(mContext, CPU_WAKER_DELAY);
	}

	/** 关闭cpu唤醒 */
	private void stopCpuWaker() {
		AlarmWakeCPU.getInstance().releaseWakeCPUAlarm(mContext);
	}

	/** 发送心跳包 */
	private void startSendHeartBeat() {
		heartBeatTimer = new Timer();
		heartBeatTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				mIMStateListener.sendHeartBeat();
			}

		}, HEART_BEAT_DELAY, HEART_BEAT_DELAY);
	}

	/** 网络监听器步骤三,连接成功后开始重连IM服务器 */
	private void startReConnMonitor() {

		// With reConnTime above zero, a cycle is already under way and the next attempt waits 10 s
		// instead.
		if (reConnTime == 0) {
			reConnHandler.post(runnable);
		} else {
			reConnHandler.postDelayed(runnable, RECONNECTION_DELAY);
		}
	}

	class NetWorkChangeListener extends BroadcastReceiver {

		/**
		 * Makes each receiver act only once; startReConnectMotionor creates a fresh receiver for
		 * every cycle that starts without a network.
		 */
		private boolean networkConn = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (NetworkDetector.detect(mContext) && !networkConn) {
				Logger.d(TAG, "receive network state connect.");
				// 网络监听器步骤二,如果有网络连接，则连接服务器
				networkConn = true;
				startReConnMonitor();
				// 为了防止重复触发注册,在重连之前需要取消网络的监听广播
				mContext.unregisterReceiver(this);
				isNetworkReceiveRegisted = false;
			}
		}

	}

	/** 实现给service注册IMService链接状态监听接口 */
	public interface IMStateListener {

		/** IM连接断开并重连服务器 **/
		void onReConnection();

		/** 发送心跳包 */
		void sendHeartBeat();

		/**
		 * 如果有连接返回ture，没有连接返false
		 * @return
		 */
		boolean detectSocketConnection();

		void onDisConnection();

		/** 重连导服务器失败 */
		void onReConnectFailed();
	}
}
