/*
 * Imitates the AMap location result as a Location subclass with a package-private constructor and
 * setters, error code 0 and empty address fields by default.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap（高德定位）的 AMapLocation：一次定位结果。getErrorCode() 为 0 表示定位成功，
 * 否则 getErrorInfo() 说明原因。经纬度、精度、时间用 Location 的。
 */
public class AMapLocation extends Location {
	private int errorCode = 0;
	private String errorInfo = "success";
	private int locationType = 0;
	private String address = "";
	private String country = "";
	private String province = "";
	private String city = "";
	private String cityCode = "";
	private String district = "";
	private String adCode = "";
	private String road = "";

	AMapLocation(String provider) {
		super(provider);
	}

	public int getErrorCode() {
		return errorCode;
	}

	void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	/** 定位结果来源，1 为 GPS 定位 */
	public int getLocationType() {
		return locationType;
	}

	void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public String getAddress() {
		return address;
	}

	void setAddress(String address) {
		this.address = address;
	}

	public String getCountry() {
		return country;
	}

	void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDistrict() {
		return district;
	}

	void setDistrict(String district) {
		this.district = district;
	}

	public String getAdCode() {
		return adCode;
	}

	void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public String getRoad() {
		return road;
	}

	void setRoad(String road) {
		this.road = road;
	}
}
