/*
 * Describes one folder as text fields, including its id, owner name and date. It is serializable
 * so it can be handed over whole.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 制度管理中的文件夹信息
 */
public class FilesInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String folderName;
	private String folderId;
	/**
	 * number is text; nothing here checks that it holds digits.
	 */
	private String number;
	/**
	 * The date is kept as received text and is not parsed here.
	 */
	private String date;
	private String userName;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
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
