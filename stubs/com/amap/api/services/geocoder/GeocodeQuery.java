package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap（高德搜索）的 GeocodeQuery：地理编码（地址名 → 坐标）查询。
 */
public class GeocodeQuery {
	final String locationName;
	final String city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}
}
