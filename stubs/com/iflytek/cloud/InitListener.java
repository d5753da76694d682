package com.iflytek.cloud;

/**
 * Stand-in for 讯飞语音 SDK 的 InitListener：识别器初始化完成的回调，code 为 ErrorCode.SUCCESS 表示成功。
 */
public interface InitListener {
	void onInit(int code);
}
