package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap（高德搜索）的 RegeocodeAddress：逆地理编码得到的地址。
 */
public class RegeocodeAddress {
	private final String formatAddress;
	private final String city;

	RegeocodeAddress(String formatAddress, String city) {
		this.formatAddress = formatAddress;
		this.city = city;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getCity() {
		return city;
	}
}
