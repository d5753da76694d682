/*
 * Holds one user's profile as ten String properties with plain getters and setters, with no
 * validation or derived values.
 */
package com.lorvario.taojinoaSH.chat;

public class UserBean {
	/**
	 * Every field starts as the empty string, so each getter returns "" rather than null until its
	 * setter runs. A setter stores whatever it is given, null included, without trimming or
	 * checking.
	 */
	private String username = "";// 用户名
	private String userPhoneNum = "";// 用户手机号
	private String likename = "";
	private String country = "";
	private String area = "";
	private String headURL = "";
	private String usernote = "";
	private String userSex = "";
	/**
	 * The id is kept as text and is never parsed into a number.
	 */
	private String id = "";// 用户ID
	private String province = "";


	public String getArea() {
		return area;
	}

	public String getCountry() {
		return country;
	}

	public String getHeadURL() {
		return headURL;
	}

	public String getId() {
		return id;
	}

	public String getLikename() {
		return likename;
	}

	public String getProvince() {
		return province;
	}

	public String getUsername() {
		return username;
	}

	public String getUsernote() {
		return usernote;
	}

	public String getUserPhoneNum() {
		return userPhoneNum;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setHeadURL(String headURL) {
		this.headURL = headURL;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLikename(String likename) {
		this.likename = likename;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUsernote(String usernote) {
		this.usernote = usernote;
	}

	public void setUserPhoneNum(String userPhoneNum) {
		this.userPhoneNum = userPhoneNum;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

}
