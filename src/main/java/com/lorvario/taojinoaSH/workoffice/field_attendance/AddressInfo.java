/*
 * Plain holder for one nearby place in field check-in, pairing a place name with its address; both
 * stay null until set.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance;

/**
 * 外勤签到 附近地点（公司名称 + 地址）
 */
public class AddressInfo {

	private String company;// 公司（地点）名称
	private String address;// 地址

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
