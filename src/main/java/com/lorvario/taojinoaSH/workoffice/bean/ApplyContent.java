/*
 * Holds one application record of any kind in a single flat set of fields. Fields that a given
 * kind does not use stay at their default: null for strings and lists, 0 for id. It is
 * serializable, so a whole record can travel between screens, including its two lists of
 * approvers.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 申请内容（请假、报销、用车、会议室、物品、证照等各类申请的列表项与详情）
 */
public class ApplyContent implements Serializable {

	/**
	 * Fixed version id. Default serialization tolerates added or removed fields, but changing this
	 * value breaks reading data serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String content;
	private String time;
	private String type;
	private String username;
	/**
	 * The amount is text, so parse it before comparing or summing; e.g. "9" sorts after "10" as a
	 * string.
	 */
	private String money;
	private String applyId;
	private String endTime;
	/**
	 * The status is free text; this class enforces no set of allowed values.
	 */
	private String examineStatus;
	private String examineUser;
	private String headpic;
	/**
	 * Items flattened into one string. Its format is set by whoever fills it; nothing here parses
	 * it.
	 */
	private String itemsString;
	private String startTime;
	private String applyType;
	private String car;
	private String certificates;
	private String copy;
	private String meetRoom;
	private String phonenum;
	private String scanning;
	private String title;
	/**
	 * The setter stores the caller's list by reference, so later changes to that list show up here
	 * too.
	 */
	private List<String> alreadyExamine;
	/**
	 * Stored by reference in the same way as alreadyExamine. It stays null until set, so check for
	 * null before iterating.
	 */
	private List<String> pendingExamine;
	private String fileName;
	private String filePath;
	/**
	 * A numeric id that reads 0 until set, unlike applyId, which stays null.
	 */
	private int id;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getExamineStatus() {
		return examineStatus;
	}

	public void setExamineStatus(String examineStatus) {
		this.examineStatus = examineStatus;
	}

	public String getExamineUser() {
		return examineUser;
	}

	public void setExamineUser(String examineUser) {
		this.examineUser = examineUser;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getItemsString() {
		return itemsString;
	}

	public void setItemsString(String itemsString) {
		this.itemsString = itemsString;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getApplyType() {
		return applyType;
	}

	public void setApplyType(String applyType) {
		this.applyType = applyType;
	}

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getCertificates() {
		return certificates;
	}

	public void setCertificates(String certificates) {
		this.certificates = certificates;
	}

	public String getCopy() {
		return copy;
	}

	public void setCopy(String copy) {
		this.copy = copy;
	}

	public String getMeetRoom() {
		return meetRoom;
	}

	public void setMeetRoom(String meetRoom) {
		this.meetRoom = meetRoom;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getScanning() {
		return scanning;
	}

	public void setScanning(String scanning) {
		this.scanning = scanning;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getAlreadyExamine() {
		return alreadyExamine;
	}

	public void setAlreadyExamine(List<String> alreadyExamine) {
		this.alreadyExamine = alreadyExamine;
	}

	public List<String> getPendingExamine() {
		return pendingExamine;
	}

	public void setPendingExamine(List<String> pendingExamine) {
		this.pendingExamine = pendingExamine;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setId(int id) {
		this.id = id;
	}

}
