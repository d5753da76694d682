/*
 * Plain holder for one party's details, with every value, times included, kept as a string.
 * Nothing is parsed or checked here, and each getter returns what its setter last stored, or null
 * before any set.
 */
package com.lorvario.taojinoaSH.fragment.bean;

public class PartyInfo {
	// 聚会标识ID
	private String partyId;
	// 聚会主题
	private String themn;
	// 聚会时间 
	private String partyTime;
	// 聚会地点：
	private String location;
	// 发起人昵称：
	private String nickname;
	// 举办人昵称：
	private String pository;
	// 时间
	private String date_time;
	
	public String getPartyId() {
		return partyId;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
	}

	public String getThemn() {
		return themn;
	}

	public void setThemn(String themn) {
		this.themn = themn;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	
	public String getPository() {
		return pository;
	}

	public void setPository(String pository) {
		this.pository = pository;
	}

	/**
	 * date_time is its own field, separate from partyTime; nothing in this class links or compares
	 * the two.
	 */
	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}
}
