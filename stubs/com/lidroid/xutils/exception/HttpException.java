package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2 的 HttpException：请求失败时交给 RequestCallBack.onFailure。
 * exceptionCode 为 HTTP 状态码（如 416），网络或读写异常时为 0。
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
