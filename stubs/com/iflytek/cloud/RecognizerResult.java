package com.iflytek.cloud;

/**
 * Stand-in for 讯飞语音 SDK 的 RecognizerResult：一段听写结果（iat 格式的 JSON 文本）。
 */
public class RecognizerResult {
	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
