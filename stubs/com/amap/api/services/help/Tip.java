package com.amap.api.services.help;

/**
 * Stand-in for AMap（高德搜索）的 Tip：一条输入提示（名称、所在区县、区域编码）。
 */
public class Tip {
	private final String name;
	private final String district;
	private final String adcode;

	Tip(String name, String district, String adcode) {
		this.name = name;
		this.district = district;
		this.adcode = adcode;
	}

	public String getName() {
		return name;
	}

	public String getDistrict() {
		return district;
	}

	public String getAdcode() {
		return adcode;
	}
}
