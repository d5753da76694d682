package com.lorvario.taojinoaSH.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 通话提示音（呼叫中、对方振铃等），同一时间只播放一个
 */
public class Ring4TV {

	private static MediaPlayer mPlayer;

	/** 播放一次 */
	public static synchronized void startRing(Context context, int resId) {
		play(context, resId, false);
	}

	/** 循环播放，直到 stopRing() */
	public static synchronized void startRingLoop(Context context, int resId) {
		play(context, resId, true);
	}

	private static void play(Context context, int resId, boolean loop) {
		stopRing();
		try {
			mPlayer = MediaPlayer.create(context, resId);
			if (mPlayer != null) {
				mPlayer.setLooping(loop);
				mPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mPlayer = null;
		}
	}

	public static synchronized void stopRing() {
		if (mPlayer != null) {
			try {
				mPlayer.stop();
				mPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mPlayer = null;
		}
	}
}
