package com.lidroid.xutils.http.client.multipart.content;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for xUtils 2 的 StringBody：multipart 请求中的一个文字部分，按 UTF-8 发送。
 */
public class StringBody {
	private final String text;

	public StringBody(String text) throws UnsupportedEncodingException {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
