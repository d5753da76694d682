package com.lorvario.taojinoaSH.workoffice.onlinetrain.bean;

import java.io.Serializable;

/**
 * 类的用途：课程分类（在界面之间以Serializable传递）
 */
public class TrainTypeBean implements Serializable {

	private String trainTypeId;
	private String trainTypeName;
	/** 该分类下的课程数 */
	private String trainTypeNumber;
	/** 创建该分类的用户id */
	private String trainUserId;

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

	public String getTrainUserId() {
		return trainUserId;
	}

	public void setTrainUserId(String trainUserId) {
		this.trainUserId = trainUserId;
	}
}
