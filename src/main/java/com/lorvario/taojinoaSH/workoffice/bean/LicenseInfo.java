/*
 * One licence entry: a long id, a name, a state given both as display text and as an int code, and
 * a user name.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 证照信息（证照列表项）
 */
public class LicenseInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private long licenceId;
	private String name;
	private String state;
	/**
	 * stateNum is set separately from state, so nothing here keeps the two in step.
	 */
	private int stateNum;
	private String userName;

	public long getLicenceId() {
		return licenceId;
	}

	public void setLicenceId(long licenceId) {
		this.licenceId = licenceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStateNum(int stateNum) {
		this.stateNum = stateNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
