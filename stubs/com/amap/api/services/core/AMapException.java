package com.amap.api.services.core;

/**
 * Stand-in for AMap（高德搜索）的 AMapException：搜索请求出错。替身的搜索不会抛出它。
 */
public class AMapException extends Exception {
	private static final long serialVersionUID = 1L;

	public AMapException(String errorMessage) {
		super(errorMessage);
	}
}
