package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stand-in for 讯飞语音 SDK 的 RecognizerListener：听写过程的回调（在主线程）。
 */
public interface RecognizerListener {
	void onVolumeChanged(int volume, byte[] data);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
