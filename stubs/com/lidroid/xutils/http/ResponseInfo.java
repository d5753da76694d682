package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2 的 ResponseInfo：应用只读取 result（String 文本或下载得到的 File）。
 */
public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
