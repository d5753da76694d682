/*
 * Holds one live category as an id, a name and a stream count, all strings that are null until
 * set. Because the count is text, it can be shown as is.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance.bean;

/**
 * 直播分类
 */
public class ClassBean {

	private String trainTypeId;// 分类ID
	private String trainTypeName;// 分类名称
	private String trainTypeNumber;// 分类下的直播数

	public String getTrainTypeId() {
		return trainTypeId;
	}

	public void setTrainTypeId(String trainTypeId) {
		this.trainTypeId = trainTypeId;
	}

	public String getTrainTypeName() {
		return trainTypeName;
	}

	public void setTrainTypeName(String trainTypeName) {
		this.trainTypeName = trainTypeName;
	}

	public String getTrainTypeNumber() {
		return trainTypeNumber;
	}

	public void setTrainTypeNumber(String trainTypeNumber) {
		this.trainTypeNumber = trainTypeNumber;
	}
}
