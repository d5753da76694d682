/*
 * Serializable customer contact parsed from one JSON object by analyzeJson, plus a local selection
 * flag. analyzeJson has no try block, so a failure inside it reaches the caller instead of
 * yielding a partly filled object.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 客户（联系人）
 */
public class Customer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Fields have no initial values, so strings stay null until set; analyzeJson fills missing
	 * keys with empty strings because optString returns one for them.
	 */
	private long id;
	private String name;// 姓名
	private String company;// 公司
	private String mobile;// 手机
	private String secMobile;// 备用手机
	private int sex;// 性别 0男 1女
	private int age;// 年龄
	private String contactPost;// 职位
	private long industryId;// 行业
	private String industryName;
	/**
	 * ischoose is not parsed, so each new customer starts unselected.
	 */
	private boolean ischoose;// 是否选中

	/**客户列表的一条*/
	public static Customer analyzeJson(JSONObject json) {
		Customer customer = new Customer();
		// A null json argument throws a NullPointerException here because nothing catches it.
		customer.setId(json.optLong("id"));
		customer.setName(json.optString("name"));
		customer.setCompany(json.optString("company"));
		customer.setMobile(json.optString("mobile"));
		// Written directly because secMobile has only a getter.
		customer.secMobile = json.optString("secMobile");
		customer.setSex(json.optInt("sex"));
		customer.setAge(json.optInt("age"));
		// The JSON key post fills the contactPost property.
		customer.setContactPost(json.optString("post"));
		customer.setIndustryId(json.optLong("industryId"));
		customer.setIndustryName(json.optString("industryName"));
		return customer;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSecMobile() {
		return secMobile;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getContactPost() {
		return contactPost;
	}

	public void setContactPost(String contactPost) {
		this.contactPost = contactPost;
	}

	public long getIndustryId() {
		return industryId;
	}

	public void setIndustryId(long industryId) {
		this.industryId = industryId;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	public boolean isIschoose() {
		return ischoose;
	}

	public void setIschoose(boolean ischoose) {
		this.ischoose = ischoose;
	}
}
