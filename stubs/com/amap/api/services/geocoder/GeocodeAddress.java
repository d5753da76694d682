package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for AMap（高德搜索）的 GeocodeAddress：地理编码得到的一个地址。
 */
public class GeocodeAddress {
	private final LatLonPoint latLonPoint;
	private final String formatAddress;
	private final String city;

	GeocodeAddress(LatLonPoint latLonPoint, String formatAddress, String city) {
		this.latLonPoint = latLonPoint;
		this.formatAddress = formatAddress;
		this.city = city;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getCity() {
		return city;
	}
}
