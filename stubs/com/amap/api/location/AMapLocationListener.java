package com.amap.api.location;

/**
 * Stand-in for AMap（高德定位）的 AMapLocationListener：定位结果回调（在主线程）。
 */
public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
