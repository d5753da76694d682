/*
 * One suggestion from the address search: name and district, which the suggestion list reads, plus
 * an area code that has a setter only.
 */
package com.lorvario.taojinoaSH.party.map_select_address.bean;

/**
 * 输入提示的一条结果：地名、所在区域和区域编码
 */
public class SearchAddressInfo {

	private String name;
	private String district;
	private String adcode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}

}
