package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for AMap（高德搜索）的 RegeocodeQuery：逆地理编码（坐标 → 地址）查询。
 */
public class RegeocodeQuery {
	final LatLonPoint point;
	final float radius;
	final String latLonType;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
		this.radius = radius;
		this.latLonType = latLonType;
	}
}
