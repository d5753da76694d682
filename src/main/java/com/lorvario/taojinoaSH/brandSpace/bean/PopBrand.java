/*
 * Holds a popular brand's id and name, each with a getter and setter, and a template count that
 * can be set but has no getter.
 */
package com.lorvario.taojinoaSH.brandSpace.bean;

/**
 * 热门品牌：编号、名称和模板数
 */
public class PopBrand {

	private String id;
	private String name;
	private String templateNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTemplateNum(String templateNum) {
		this.templateNum = templateNum;
	}

}
