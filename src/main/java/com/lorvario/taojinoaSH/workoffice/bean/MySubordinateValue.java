/*
 * One subordinate of the current user, held as strings: real name, account, user id and photo.
 * Values are read and written through accessors, and the record is serializable for passing
 * between screens.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 我的下属
 */
public class MySubordinateValue implements Serializable {

	private static final long serialVersionUID = 1L;
	private String realName;
	private String account;
	/**
	 * userId is a String, so compare it with equals.
	 */
	private String userId;
	/**
	 * identificationPhoto is a String; this class loads nothing from it.
	 */
	private String identificationPhoto;

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIdentificationPhoto() {
		return identificationPhoto;
	}

	public void setIdentificationPhoto(String identificationPhoto) {
		this.identificationPhoto = identificationPhoto;
	}

}
