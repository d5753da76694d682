/*
 * Holds one entry of a file list: a folder, file or person row, its ids, creator, date, paths,
 * icon prefix, MD5 and a payroll-sent flag. It is a mutable bean that parsers and callers fill
 * through setters. The controller passes it to the move screen as a Serializable extra. Its
 * sendPayroll method flips the sent flag in place on adapter items. clone gives a shallow copy
 * that shares the String references, which is harmless because strings are immutable.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable is required because moveFolder and moveFile put the instance into a Bundle with
 * putSerializable. Any field added later must also be serializable, or writing the Intent extras
 * throws.
 */
public class PersonnelFile implements Serializable,Cloneable{
	/**
	 * Starts as the empty string rather than null, so reading the name before setFileName is
	 * called never yields null.
	 */
	private String fileName = "";

	private String fileUrlPath;

	private String fileSuffix;

	private String fileCreator;

	private String fileDate;

	private int fileId;

	private int companyId;

	private int fileType;

	private int fileCreatorId;

	private String realName;

	/**
	 * Kept as a String while fileId and companyId are ints, so comparing a parent id with a file
	 * id needs a conversion first.
	 */
	private String parentId;

	private String filePrefixIco;

	/**
	 * Also starts as "" instead of null, the same as fileName.
	 */
	private String fileMd5 = "";

	private String realPath;

	/**
	 * The three kind flags below are independent booleans. Nothing here keeps them mutually
	 * exclusive; whoever fills the object decides which ones are set.
	 */
	private boolean isFolder = false;

	private boolean isFile = false;

	private boolean isPerson = false;

	private String host;

	private int folderContentNumber = 0;

	private char firstChar;

	/**
	 * The controller's sendPayroll sets this to true on every adapter item whose fileId matches
	 * and then redraws the list.
	 */
	private boolean isSentpayroll = false; //工资台账专用
	
	public char getFirstChar() {
		return firstChar;
	}

	public boolean isSentpayroll() {
		return isSentpayroll;
	}

	public void setSentpayroll(boolean isSentpayroll) {
		this.isSentpayroll = isSentpayroll;
	}

	public void setFirstChar(char firstChar) {
		this.firstChar = firstChar;
	}
	
	 /**
	  * Object.clone copies every field value, so the copy is a separate object with the same
	  * strings and primitives. Because the class implements Cloneable, the catch branch is not
	  * reached, and the method returns a non-null copy.
	  */
	 @Override
	public Object clone() {
		PersonnelFile p = null;
		try {
			p = (PersonnelFile) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return p;
	}

	public int getFileCreatorId() {
		return fileCreatorId;
	}

	public void setFileCreatorId(int fileCreatorId) {
		this.fileCreatorId = fileCreatorId;
	}

	public boolean isFile() {
		return isFile;
	}

	public void setFile(boolean isFile) {
		this.isFile = isFile;
	}

	public boolean isPerson() {
		return isPerson;
	}

	public void setPerson(boolean isPerson) {
		this.isPerson = isPerson;
	}


	public String getFileUrlPath() {
		return fileUrlPath;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setFileUrlPath(String fileUrlPath) {
		this.fileUrlPath = fileUrlPath;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileCreator() {
		return fileCreator;
	}

	public void setFileCreator(String fileCreator) {
		this.fileCreator = fileCreator;
	}

	public String getFileDate() {
		return fileDate;
	}

	public void setFileDate(String fileDate) {
		this.fileDate = fileDate;
	}

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getFilePrefixIco() {
		return filePrefixIco;
	}

	public void setFilePrefixIco(String filePrefixIco) {
		this.filePrefixIco = filePrefixIco;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public String getRealPath() {
		return realPath;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	public boolean isFolder() {
		return isFolder;
	}

	public void setFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	public int getFolderContentNumber() {
		return folderContentNumber;
	}

	public void setFolderContentNumber(int folderContentNumber) {
		this.folderContentNumber = folderContentNumber;
	}

	public static PersonnelFile analyzeJson(JSONObject valueObject) {
		PersonnelFile noticeInfo = new PersonnelFile();

		return noticeInfo;

	}

}
