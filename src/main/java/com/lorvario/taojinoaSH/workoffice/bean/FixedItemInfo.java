/*
 * One fixed-asset record held as plain strings: state, id, name, number, owning department and
 * user name, all read and written through accessors.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 固定资产单项信息
 */
public class FixedItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * state is free text; no set of allowed values is enforced here.
	 */
	private String state;
	/**
	 * assetsId is a String, so compare ids with equals, not ==.
	 */
	private String assetsId;
	private String name;
	private String number;
	private String departmentName;
	private String userName;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAssetsId() {
		return assetsId;
	}

	public void setAssetsId(String assetsId) {
		this.assetsId = assetsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
