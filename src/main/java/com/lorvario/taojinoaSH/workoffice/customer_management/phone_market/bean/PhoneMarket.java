/*
 * Holds one phone marketing task as a serializable record, filled from a JSON object by the static
 * analyzeJson and then read and changed through getters and setters. analyzeJson copies eleven
 * server fields straight across, and the JSON key "name" lands in taskTitle. isHead and totalTask
 * are never read from the JSON, so they stay false and 0 until a caller sets them. Every field
 * starts non-null, as an empty string, 0 or an empty list, so a record built from sparse JSON has
 * no null fields for the values it parses.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class PhoneMarket implements Serializable {
	private long id = 0;
	private String taskTitle = "";
	private String userHeadpic = "";
	private String userRealname = "";
	private int isRecord = 0; //0：否  1：是
	private int callType = 0;
	private String voicePath = "";
	private ArrayList<String> phoneList = new ArrayList<String>();
	private int totalNumber = 0;
	private String createDate = "";
	private String dateTime = "";
	private long userId = 0;
	private boolean isHead = false;
	private int totalTask = 0;//任务总数
	
	/**
	 * org.json's opt getters return 0 or an empty string for missing keys instead of throwing, so
	 * a sparse object still yields a full record. For example, {"id":5} gives id 5 and an empty
	 * taskTitle.
	 */
	public static PhoneMarket analyzeJson(JSONObject valueObject) {
		PhoneMarket info = new PhoneMarket();
		try {
			info.setId(valueObject.optLong("id"));
			// The server's task name is kept as taskTitle. userRealname comes from its own key
			// below.
			info.setTaskTitle(valueObject.optString("name"));
			info.setTotalNumber(valueObject.optInt("totalNumber"));
			info.setCreateDate(valueObject.optString("createDate"));
			info.setUserHeadpic(valueObject.optString("userHeadpic"));
			info.setUserId(valueObject.optLong("userId"));
			info.setUserRealname(valueObject.optString("userRealname"));
			// A non-numeric isRecord reads as 0 through optInt.
			info.setIsRecord(valueObject.optInt("isRecord"));
			info.setCallType(valueObject.optInt("callType"));
			info.setVoicePath(valueObject.optString("voicePath"));
			info.setDateTime(valueObject.optString("dateTime"));
		} catch (Exception e) {
			
		}
		
		return info;
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTaskTitle() {
		return taskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		this.taskTitle = taskTitle;
	}

	public String getUserHeadpic() {
		return userHeadpic;
	}


	public void setUserHeadpic(String userHeadpic) {
		this.userHeadpic = userHeadpic;
	}


	public String getUserRealname() {
		return userRealname;
	}


	public void setUserRealname(String userRealname) {
		this.userRealname = userRealname;
	}


	public int getIsRecord() {
		return isRecord;
	}


	public void setIsRecord(int isRecord) {
		this.isRecord = isRecord;
	}


	public int getCallType() {
		return callType;
	}


	public void setCallType(int callType) {
		this.callType = callType;
	}


	public String getVoicePath() {
		return voicePath;
	}


	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}


	public int getTotalNumber() {
		return totalNumber;
	}


	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}


	public String getCreateDate() {
		return createDate;
	}


	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getDateTime() {
		return dateTime;
	}


	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	/**
	 * analyzeJson never sets this flag, so it is false unless a caller marks the record.
	 */
	public boolean getIsHead() {
		return isHead;
	}

	public void setIsHead(boolean isHead) {
		this.isHead = isHead;
	}
	
	public int getTotalTask() {
		return totalTask;
	}

	public void setTotalTask(int totalTask) {
		this.totalTask = totalTask;
	}
	
}
