package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for 讯飞语音 SDK 的 SpeechUtility：初始化（appid 等参数），替身没有云端，不做事。
 */
public class SpeechUtility {
	private static SpeechUtility utility;

	private SpeechUtility() {
	}

	/**
	 * Both arguments are ignored, unlike the real SDK, which reads the appid from params.
	 */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}
}
