/*
 * Serializable profile record shared by IM friends, contacts and strangers, filled field by field
 * through setters. There is no constructor with arguments, so every unset field stays null or 0.0.
 */
package com.valriren.taojinim.bean;

import java.io.Serializable;

/**
 * 好友信息实体类(IM好友、联系人、陌生人共用)
 *
 */
public class FriendsInfor implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;// IM用户ID
	private String phoneNumber;// 手机号(IM帐号)
	private String realName;// 昵称/姓名
	/**
	 * remarkName and realName are independent; nothing here picks one for display.
	 */
	private String remarkName;// 备注名
	private String downloadUrl;// 头像地址
	private String province;// 地区
	private String sex;// 性别
	private String theme;// 个性签名
	/**
	 * Stored as text, so callers compare strings; nothing here checks the value.
	 */
	private String isblack;// 是否黑名单 "1"是
	private String typeName;// 分组名称
	/**
	 * Age is kept as a string, so it is neither validated nor parsed here.
	 */
	private String age;
	private String job;
	private String email;
	/**
	 * Separate from typeName; the two are set independently and nothing keeps them in step.
	 */
	private String group;// 所在分组
	private String boardName;
	/**
	 * Primitive doubles default to 0.0, so an unset location cannot be told apart from the point
	 * 0,0.
	 */
	private double latitude;
	private double longitude;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getIsblack() {
		return isblack;
	}

	public void setIsblack(String isblack) {
		this.isblack = isblack;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		// Includes only userId, phoneNumber and realName; the other fields are left out of logs.
		return "FriendsInfor [userId=" + userId + ", phoneNumber=" + phoneNumber + ", realName=" + realName + "]";
	}
}
