package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap（高德搜索）的 RegeocodeResult：逆地理编码结果，没找到时地址为 null。
 */
public class RegeocodeResult {
	private final RegeocodeAddress regeocodeAddress;

	RegeocodeResult(RegeocodeAddress regeocodeAddress) {
		this.regeocodeAddress = regeocodeAddress;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return regeocodeAddress;
	}
}
