/*
 * One policy document as plain strings: name, id, path, date and the user's name. It is
 * serializable so a whole entry can be passed between screens.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 制度文件信息
 */
public class InstitutionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String institutionName;
	/**
	 * The id is a String, so compare it with equals.
	 */
	private String institutionId;
	/**
	 * The location is stored as received, with no check that it points at an existing file.
	 */
	private String path;
	private String date;
	private String userName;

	public String getInstitutionName() {
		return institutionName;
	}

	public void setInstitutionName(String institutionName) {
		this.institutionName = institutionName;
	}

	public String getInstitutionId() {
		return institutionId;
	}

	public void setInstitutionId(String institutionId) {
		this.institutionId = institutionId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
