/*
 * Serializable holder for one group member's fields, all stored as strings. It can be built empty
 * and filled through setters, or filled at once through the ten-argument constructor.
 */
package com.valriren.taojinim.bean;

import java.io.Serializable;

/**
 * 群成员实体类
 *
 */
public class ChatGroupMemberEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized members readable as long as the field
	 * set stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String groupid;
	private String userid;
	private String username;// IM帐号
	/**
	 * Held as a plain string; nothing here restricts it to the three roles named.
	 */
	private String membertype;// 成员类型(群主/管理员/成员)
	private String nickname;
	private String mobile;
	private String headPic;// 头像地址
	private String theme;
	private String sex;
	private String province;

	/**
	 * Leaves every field null until a setter runs.
	 */
	public ChatGroupMemberEntity() {
		super();
	}

	/**
	 * Arguments are assigned in declaration order. All ten are Strings, so swapping two at a call
	 * site still compiles; check the order against the parameter list.
	 */
	public ChatGroupMemberEntity(String groupid, String userid, String username, String membertype,
			String nickname, String mobile, String headPic, String theme, String sex, String province) {
		super();
		this.groupid = groupid;
		this.userid = userid;
		this.username = username;
		this.membertype = membertype;
		this.nickname = nickname;
		this.mobile = mobile;
		this.headPic = headPic;
		this.theme = theme;
		this.sex = sex;
		this.province = province;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMembertype() {
		return membertype;
	}

	public void setMembertype(String membertype) {
		this.membertype = membertype;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
