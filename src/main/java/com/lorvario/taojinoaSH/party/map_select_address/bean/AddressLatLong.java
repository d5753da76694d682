/*
 * The place picked on the map: latitude and longitude as doubles, plus address and city strings.
 * It is Serializable so it can be passed as an Intent extra.
 */
package com.lorvario.taojinoaSH.party.map_select_address.bean;

import java.io.Serializable;

/**
 * 地图上选定的位置：纬度、经度、详细地址和城市名（去掉“市”字）
 */
public class AddressLatLong implements Serializable {

	private double lat;
	private double lon;
	private String address;
	private String city;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

}
