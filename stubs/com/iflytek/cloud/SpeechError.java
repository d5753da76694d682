package com.iflytek.cloud;

/**
 * Stand-in for 讯飞语音 SDK 的 SpeechError：识别出错（错误码和说明）。
 */
public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}
}
