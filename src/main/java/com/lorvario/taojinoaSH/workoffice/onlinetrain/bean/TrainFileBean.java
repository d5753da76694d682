package com.lorvario.taojinoaSH.workoffice.onlinetrain.bean;

import java.io.Serializable;

/**
 * 类的用途：培训章节下的资源文件（视频）
 */
public class TrainFileBean implements Serializable {

	private String trainFileId;
	private String trainFileMVId;
	private String trainFileName;
	/** 文件地址 */
	private String path;
	/** 文件大小，单位M，不带单位 */
	private String size;

	public String getTrainFileId() {
		return trainFileId;
	}

	public void setTrainFileId(String trainFileId) {
		this.trainFileId = trainFileId;
	}

	public void setTrainFileMVId(String trainFileMVId) {
		this.trainFileMVId = trainFileMVId;
	}

	public String getTrainFileName() {
		return trainFileName;
	}

	public void setTrainFileName(String trainFileName) {
		this.trainFileName = trainFileName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
