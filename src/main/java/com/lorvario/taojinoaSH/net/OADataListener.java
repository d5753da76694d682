package com.lorvario.taojinoaSH.net;

import java.util.List;

public interface OADataListener<T> {
	/**
	 * 解析成功后回调，给每一个页面
	 * @param datas
	 */
	public void onDataChanged(List<T> datas);
	
	/**
	 * 解析失败后回调
	 * @param errorCode 错误代码
	 * @param errorMessage 错误信息
	 */
	public void onErrorHappened(String errorCode,String errorMessage);

}
