package com.amap.api.maps.model;

/**
 * Stand-in for AMap 的 LatLng：一个经纬度点。
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
