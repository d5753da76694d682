/*
 * Holds one second-degree contact for display: phone, avatar, nickname, position, common-friend
 * count and company, all Strings with plain accessors. It is Serializable but declares no
 * serialVersionUID, so the JVM derives one from the class shape, and changing the class changes
 * that id.
 */
package com.lorvario.taojinoaSH.layer_contacts.bean;

import java.io.Serializable;

/**
 * 二层人脉的一条：手机号、头像、昵称、职位、共同好友数、公司名称
 */
public class SecondContacts implements Serializable {

	private String phone;
	private String headImg;
	private String nickname;
	private String position;
	private String commonFriends;
	private String companyName;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCommonFriends() {
		return commonFriends;
	}

	public void setCommonFriends(String commonFriends) {
		this.commonFriends = commonFriends;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

}
