/*
 * Holds one training chapter as three strings (id, name, number). They are filled either all at
 * once by the three-argument constructor or one by one through the setters after the no-argument
 * constructor. Serializable lets instances go through standard Java object serialization.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain.bean;

import java.io.Serializable;

/**
 * 类的用途：培训的章节
 */
public class TrainChapterBean implements Serializable{

	private String trainChapterId;
	private String trainChapterName;
	/**
	 * Kept as text, so comparing two chapter numbers compares strings ("10" sorts before "9");
	 * nothing here parses or checks the value.
	 */
	private String trainChapterNumber;

	public TrainChapterBean() {
		super();
	}

	public TrainChapterBean(String trainChapterId, String trainChapterName,
			String trainChapterNumber) {
		super();
		// Values are stored exactly as passed, with no null or empty checks.
		this.trainChapterId = trainChapterId;
		this.trainChapterName = trainChapterName;
		this.trainChapterNumber = trainChapterNumber;
	}

	public String getTrainChapterId() {
		return trainChapterId;
	}

	public void setTrainChapterId(String trainChapterId) {
		this.trainChapterId = trainChapterId;
	}

	public String getTrainChapterName() {
		return trainChapterName;
	}

	public void setTrainChapterName(String trainChapterName) {
		this.trainChapterName = trainChapterName;
	}

	public String getTrainChapterNumber() {
		return trainChapterNumber;
	}

	public void setTrainChapterNumber(String trainChapterNumber) {
		this.trainChapterNumber = trainChapterNumber;
	}
}
