/*
 * Holds one sign-up for a party: a numeric apply id plus the applicant's account, nickname,
 * avatar, title, note and review state. The state is a plain string, so its allowed values are set
 * by whoever fills this object. Nothing here checks or converts any field.
 */
package com.lorvario.taojinoaSH.party.bean;

/**
 * 聚会的一条报名：报名编号、报名人账号、昵称、头像、职位、留言和审核状态
 */
public class PartyApplys {

	private int partyApplyId;
	private String username;
	private String nickname;
	private String headImg;
	private String position;
	private String memo;
	private String state;

	public int getPartyApplyId() {
		return partyApplyId;
	}

	public void setPartyApplyId(int partyApplyId) {
		this.partyApplyId = partyApplyId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
