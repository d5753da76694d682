package com.valriren.smartphone;

import org.doubango.ngn.NgnEngine;

/**
 * 软电话引擎：doubango 的 NgnEngine，全应用一个实例。
 * getInstance() 返回 NgnEngine 类型，需要 Engine 时强转。
 */
public class Engine extends NgnEngine {

	public static NgnEngine getInstance() {
		if (sInstance == null) {
			sInstance = new Engine();
		}
		return sInstance;
	}

	public Engine() {
		super();
	}
}
