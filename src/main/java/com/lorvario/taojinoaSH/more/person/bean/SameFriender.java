/*
 * One person shown in the mutual-friends, their-friends or radar nearby lists: avatar, nickname,
 * phone, company, title, distance, a friend flag and an IM id. Distance stays a string, so sorting
 * or comparing by it needs parsing by the caller. isTrue and uid have setters only.
 */
package com.lorvario.taojinoaSH.more.person.bean;

/**
 * 共同好友 / 他的好友 / 雷达交换到的附近的人
 */
public class SameFriender {
	/** 头像 */
	private String headpic;
	/** 昵称 */
	private String name;
	/** 手机号 */
	private String phone;
	/** 公司 */
	private String company;
	/** 职位 */
	private String position;
	/** 距离(公里) */
	private String distance;
	/** 是否已是好友 */
	private boolean isTrue;
	/** 好友的IM编号 */
	private String uid;

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setTrue(boolean isTrue) {
		this.isTrue = isTrue;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
