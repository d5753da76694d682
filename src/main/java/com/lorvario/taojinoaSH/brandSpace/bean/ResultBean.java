/*
 * Holds one brand search result. Name, type and bs_web have getters and setters; templateNum can
 * only be set, so nothing can read it back through this class.
 */
package com.lorvario.taojinoaSH.brandSpace.bean;

/**
 * 品牌搜索的一条结果：名称、类型、网址（编号）和模板数
 */
public class ResultBean {

	private String name;
	private String type;
	private String bs_web;
	private String templateNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBs_web() {
		return bs_web;
	}

	public void setBs_web(String bs_web) {
		this.bs_web = bs_web;
	}

	public void setTemplateNum(String templateNum) {
		this.templateNum = templateNum;
	}

}
