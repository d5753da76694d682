/*
 * Describes one file or folder entry, with the receive-prefixed fields kept alongside the entry's
 * own. Ids, counts and type codes are ints that read 0 until set. Names, paths, sizes and times
 * are strings that stay null until set. Being serializable, an entry can be handed whole between
 * screens.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 文档信息（我的文档/文档管理/公共文档中的文件与文件夹，含收到的文件信息）
 */
public class DocumentInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String filename;
	/**
	 * Int ids: an unset value reads as 0, which looks the same as a real id of 0.
	 */
	private int fileId;
	private String filePrefix;
	private int parentId;
	private String filepath;
	private String filePrefixIco;
	private int companyId;
	private String createTime;
	/**
	 * filecounts is an int, while filesize below is text, so no size arithmetic is possible
	 * without parsing.
	 */
	private int filecounts;
	private String filesize;
	private String host;
	private String realName;
	/**
	 * Kept as the string it arrives as; no hashing is done in this class.
	 */
	private String fileMd5;
	private String realPath;
	/**
	 * fileType and receiveType are plain int codes. Nothing here limits them to a known set of
	 * values.
	 */
	private int fileType;
	private int receiveCompanyId;
	private String receiveCreateTime;
	private String receiveCreator;
	private String receiveHost;
	private int receiveId;
	/**
	 * Held as an int rather than a boolean, so any int value can be stored, not just 0 and 1.
	 */
	private int receiveIsVirtual;
	private String receiveName;
	private String receiveRealName;
	/**
	 * Like the other receive fields, set independently of the entry's own fields. Nothing here
	 * keeps the two groups consistent.
	 */
	private int receiveType;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getFileId() {
		return fileId;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public String getFilePrefix() {
		return filePrefix;
	}

	public void setFilePrefix(String filePrefix) {
		this.filePrefix = filePrefix;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFilePrefixIco() {
		return filePrefixIco;
	}

	public void setFilePrefixIco(String filePrefixIco) {
		this.filePrefixIco = filePrefixIco;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getFilecounts() {
		return filecounts;
	}

	public void setFilecounts(int filecounts) {
		this.filecounts = filecounts;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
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

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setReceiveCompanyId(int receiveCompanyId) {
		this.receiveCompanyId = receiveCompanyId;
	}

	public void setReceiveCreateTime(String receiveCreateTime) {
		this.receiveCreateTime = receiveCreateTime;
	}

	public void setReceiveCreator(String receiveCreator) {
		this.receiveCreator = receiveCreator;
	}

	public void setReceiveHost(String receiveHost) {
		this.receiveHost = receiveHost;
	}

	public int getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(int receiveId) {
		this.receiveId = receiveId;
	}

	public void setReceiveIsVirtual(int receiveIsVirtual) {
		this.receiveIsVirtual = receiveIsVirtual;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

	public void setReceiveRealName(String receiveRealName) {
		this.receiveRealName = receiveRealName;
	}

	public int getReceiveType() {
		return receiveType;
	}

	public void setReceiveType(int receiveType) {
		this.receiveType = receiveType;
	}

}
