/*
 * Holds one industry from a contacts distribution, with its name and its head count; the count is
 * kept as a String exactly as the caller set it.
 */
package com.lorvario.taojinoaSH.layer_contacts.bean;

/**
 * 人脉分布的一个行业：行业名称和该行业的人数（CountIndustry 返回的 name、count）
 */
public class LayerDister {

	private String name;
	private String number;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

}
