package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Stand-in for xUtils 2 的 RequestCallBack：HttpUtils 在主线程依次回调
 * onStart、onLoading（上传或下载进度）、onSuccess 或 onFailure。
 */
public abstract class RequestCallBack<T> {

	public RequestCallBack() {
	}

	public void onStart() {
	}

	/**
	 * @param total 总字节数
	 * @param current 已传字节数
	 * @param isUploading true 为上传进度，false 为下载进度
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
