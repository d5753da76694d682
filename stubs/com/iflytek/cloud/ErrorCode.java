package com.iflytek.cloud;

/**
 * Stand-in for 讯飞语音 SDK 的 ErrorCode：应用只用到 SUCCESS。
 */
public class ErrorCode {
	public static final int SUCCESS = 0;
}
