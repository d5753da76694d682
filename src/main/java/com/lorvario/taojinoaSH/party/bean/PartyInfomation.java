/*
 * One row of the party list: party id, theme, time, place, capacity, payment way and image, plus
 * the creator's nickname, avatar, title and post time. It holds only the creator's display fields,
 * not the creator's id or account. Every field has a getter and a setter and is stored exactly as
 * given.
 */
package com.lorvario.taojinoaSH.party.bean;

/**
 * 聚会列表的一条：聚会编号、主题、时间、地点、人数、付费方式、图片，以及发起人的昵称、头像、职位和发布时间
 */
public class PartyInfomation {

	private int id;
	private String theme;
	private String partyTime;
	private String location;
	private int maxNum;
	private String payWay;
	private String imgPath;
	private String nickname;
	private String headImg;
	private String position;
	/**
	 * This is the post time, separate from partyTime, which is when the party itself takes place;
	 * both are strings.
	 */
	private String createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getPartyTime() {
		return partyTime;
	}

	public void setPartyTime(String partyTime) {
		this.partyTime = partyTime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
