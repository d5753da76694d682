/*
 * One result row from a licence borrowing search, with every value held as a string. It covers
 * start and end, licence and type names, the user, the approver, a number, and the state in three
 * forms.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 证照借用查询结果项
 */
public class LicenseSearchedInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * start and end are text as received; no date parsing or range check happens here.
	 */
	private String end;
	private String examineUser;
	private String licenceName;
	private String start;
	/**
	 * state, stateId and stateName are separate fields, so setting one leaves the others
	 * unchanged.
	 */
	private String state;
	private String username;
	private String stateId;
	private String typeName;
	/**
	 * number is text, and nothing in this class checks its format.
	 */
	private String number;
	private String stateName;

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getExamineUser() {
		return examineUser;
	}

	public void setExamineUser(String examineUser) {
		this.examineUser = examineUser;
	}

	public String getLicenceName() {
		return licenceName;
	}

	public void setLicenceName(String licenceName) {
		this.licenceName = licenceName;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getNumber() {
		return number;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

}
