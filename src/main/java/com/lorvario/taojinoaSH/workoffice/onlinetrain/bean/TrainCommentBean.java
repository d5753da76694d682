/*
 * Carries one comment on a training as plain strings: the comment id, the commenting user's id,
 * name and head, the comment text and a date. There is no explicit constructor, so every field
 * starts null until its setter is called. Unlike TrainChapterBean it does not implement
 * Serializable.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain.bean;

/**
 * 类的用途：评论
 */
public class TrainCommentBean {

	private String trainCommentId;
	private String trainCommentUserId;
	private String trainCommentUserName;
	private String trainCommentUserHead;
	private String trainCommentContent;// 评论内容
	/**
	 * Stored as whatever string the caller supplies; no date format is parsed or enforced here.
	 */
	private String date;
	public String getTrainCommentId() {
		return trainCommentId;
	}
	public void setTrainCommentId(String trainCommentId) {
		this.trainCommentId = trainCommentId;
	}
	public String getTrainCommentUserId() {
		return trainCommentUserId;
	}
	public void setTrainCommentUserId(String trainCommentUserId) {
		this.trainCommentUserId = trainCommentUserId;
	}
	public String getTrainCommentUserName() {
		return trainCommentUserName;
	}
	public void setTrainCommentUserName(String trainCommentUserName) {
		this.trainCommentUserName = trainCommentUserName;
	}
	public String getTrainCommentUserHead() {
		return trainCommentUserHead;
	}
	public void setTrainCommentUserHead(String trainCommentUserHead) {
		this.trainCommentUserHead = trainCommentUserHead;
	}
	public String getTrainCommentContent() {
		return trainCommentContent;
	}
	public void setTrainCommentContent(String trainCommentContent) {
		this.trainCommentContent = trainCommentContent;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

	
	
}
