/*
 * Serializable record of one offline file download: name, path, sender, total size and the bytes
 * received so far.
 */
package com.valriren.taojinim.bean;

import java.io.Serializable;

/**
 * 离线文件下载的配置,序列化保存在临时文件中,记录已下载的字节数
 *
 */
public class FileConf implements Serializable {
	/**
	 * A fixed serialVersionUID lets a saved record be read back by the same class.
	 */
	private static final long serialVersionUID = 1L;
	private String fileName;
	private String filepath;
	private String fromUsername;
	private long fileSize;
	/**
	 * An int, so it can count at most 2147483647 bytes, while fileSize is a long.
	 */
	private int downloadSize;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFromUsername() {
		return fromUsername;
	}

	public void setFromUsername(String fromUsername) {
		this.fromUsername = fromUsername;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(int downloadSize) {
		this.downloadSize = downloadSize;
	}
}
