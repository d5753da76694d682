package com.amap.api.services.geocoder;

import java.util.List;

/**
 * Stand-in for AMap（高德搜索）的 GeocodeResult：地理编码结果，没找到时列表为空。
 */
public class GeocodeResult {
	private final List<GeocodeAddress> geocodeAddressList;

	GeocodeResult(List<GeocodeAddress> geocodeAddressList) {
		this.geocodeAddressList = geocodeAddressList;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return geocodeAddressList;
	}
}
