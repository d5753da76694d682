package com.lorvario.taojinoaSH.workoffice.onlinetrain.bean;

import java.io.Serializable;

/**
 * 类的用途：培训课程（课程列表、收藏、学习记录共用）
 */
public class TrainBean implements Serializable {

	private int trainId;
	private String trainName;
	private String trainContent;
	private String trainImage;
	/** 课程分类id */
	private int trainType;
	/** 课程分类名称 */
	private String trainTypeName;
	/** 课程来源："1" 企业培训，其他为平台培训 */
	private String trainTypes;
	private int userId;
	/** 公司id，平台课程为空串 */
	private String companyId;
	private String date;
	/** 章节数 */
	private int chapters;
	/** 评论数 */
	private int comment;
	/** 收藏数 */
	private int favorite;
	/** 点赞数 */
	private int praise;
	/** 收藏id或学习记录id（删除时用） */
	private int favouriteId;

	public int getTrainId() {
		return trainId;
	}

	public void setTrainId(int trainId) {
		this.trainId = trainId;
	}

	public String getTrainName() {
		return trainName;
	}

	public void setTrainName(String trainName) {
		this.trainName = trainName;
	}

	public String getTrainContent() {
		return trainContent;
	}

	public void setTrainContent(String trainContent) {
		this.trainContent = trainContent;
	}

	public String getTrainImage() {
		return trainImage;
	}

	public void setTrainImage(String trainImage) {
		this.trainImage = trainImage;
	}

	public void setTrainType(int trainType) {
		this.trainType = trainType;
	}

	public String getTrainTypeName() {
		return trainTypeName;
	}

	public void setTrainTypeName(String trainTypeName) {
		this.trainTypeName = trainTypeName;
	}

	public String getTrainTypes() {
		return trainTypes;
	}

	public void setTrainTypes(String trainTypes) {
		this.trainTypes = trainTypes;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getChapters() {
		return chapters;
	}

	public void setChapters(int chapters) {
		this.chapters = chapters;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getFavouriteId() {
		return favouriteId;
	}

	public void setFavouriteId(int favouriteId) {
		this.favouriteId = favouriteId;
	}
}
