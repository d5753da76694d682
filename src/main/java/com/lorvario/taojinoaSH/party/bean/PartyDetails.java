/*
 * Holds everything about one party: theme, description, time, place with coordinates, capacity and
 * current count, and payment way. It also holds the image, the viewer's applied flag, comment,
 * praise and share counts, the creator's id, account, nickname, avatar and title, and the list of
 * applications. Counts and ids are ints, while coordinates stay strings. id, the coordinates,
 * current count, image, share count and creator id have setters only, so they can be filled but
 * not read through this class.
 */
package com.lorvario.taojinoaSH.party.bean;

import java.util.List;

/**
 * 聚会详情：主题、时间、地点、人数、付费方式、发起人和报名名单等
 */
public class PartyDetails {

	private int id;
	private String theme;
	private String description;
	private String partyTime;
	private String location;
	private String longitude;
	private String latitude;
	private int maxNum;
	private int currentNum;
	private String payWay;
	private String imgPath;
	/**
	 * isApplied is an int flag rather than a boolean, so its meaning comes from the code that sets
	 * it; nothing here limits it to 0 or 1.
	 */
	private int isApplied;
	private int commentNum;
	private int praiseNum;
	private int shareNum;
	private int creatorId;
	private String creatorUsername;
	private String creatorNickname;
	private String creatorHeadImg;
	private String creatorPosition;
	/**
	 * The list is stored and returned by reference, so a caller that changes the returned list
	 * changes this object's list too. It stays null until setmArrapplies is called.
	 */
	private List<Arrapply> mArrapplies;

	public void setId(int id) {
		this.id = id;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public int getMaxNum() {
		return maxNum;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public void setCurrentNum(int currentNum) {
		this.currentNum = currentNum;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public int getIsApplied() {
		return isApplied;
	}

	public void setIsApplied(int isApplied) {
		this.isApplied = isApplied;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorUsername() {
		return creatorUsername;
	}

	public void setCreatorUsername(String creatorUsername) {
		this.creatorUsername = creatorUsername;
	}

	public String getCreatorNickname() {
		return creatorNickname;
	}

	public void setCreatorNickname(String creatorNickname) {
		this.creatorNickname = creatorNickname;
	}

	public String getCreatorHeadImg() {
		return creatorHeadImg;
	}

	public void setCreatorHeadImg(String creatorHeadImg) {
		this.creatorHeadImg = creatorHeadImg;
	}

	public String getCreatorPosition() {
		return creatorPosition;
	}

	public void setCreatorPosition(String creatorPosition) {
		this.creatorPosition = creatorPosition;
	}

	public List<Arrapply> getmArrapplies() {
		return mArrapplies;
	}

	public void setmArrapplies(List<Arrapply> mArrapplies) {
		this.mArrapplies = mArrapplies;
	}

}
