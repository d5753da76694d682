/*
 * Holds one knowledge-base entry. analyzeJson builds it from a JSON object, and screens then read
 * it through getters. The counts are ints and the category id is a long. Every other value is a
 * string. It is serializable so a whole entry can be passed on.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 知识库条目（文章或问题）
 */
public class KnowledgeInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String type;// article 文章 / question 问题
	private String title;
	private String content;
	private long catatoryId;// 分类ID
	private String catatoryTitle;// 分类名称
	private String userId;// 发布人ID
	private String username;// 发布人
	private String time;
	private int views;// 浏览数
	private int collections;// 收藏数
	private int reviews;// 评论数
	private String path;// 图片地址，逗号分隔
	private String attachFiles;// 附件地址

	/**
	 * 解析知识检索（knowledge.search / knowledge.myKnowledge）返回的value[]中的一项
	 */
	public static KnowledgeInfo analyzeJson(JSONObject obj) {
		// Every value is read with an opt method, so a missing key never throws. Strings default
		// to "" and numbers to 0; e.g. an object with no viewCount gives views 0.
		KnowledgeInfo info = new KnowledgeInfo();
		info.setId(obj.optString("id"));
		info.setType(obj.optString("type"));
		info.setTitle(obj.optString("title"));
		// Some JSON keys differ from the field names. message fills content, modifyDate fills
		// time, favoriteCount fills collections, commentsCount fills reviews, and attachs fills
		// path.
		info.setContent(obj.optString("message"));
		// optLong also converts numeric strings, so "12" gives 12. A value that is not a number
		// gives 0.
		info.setCatatoryId(obj.optLong("catatoryId"));
		info.setCatatoryTitle(obj.optString("catatoryTitle"));
		// userId is assigned directly because the class has no setter for it.
		info.userId = obj.optString("userId");
		info.setUsername(obj.optString("userName"));
		info.setTime(obj.optString("modifyDate"));
		info.setViews(obj.optInt("viewCount"));
		info.setCollections(obj.optInt("favoriteCount"));
		info.setReviews(obj.optInt("commentsCount"));
		info.setPath(obj.optString("attachs"));
		info.setAttachFiles(obj.optString("attachFiles"));
		return info;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCatatoryId() {
		return catatoryId;
	}

	public void setCatatoryId(long catatoryId) {
		this.catatoryId = catatoryId;
	}

	public String getCatatoryTitle() {
		return catatoryTitle;
	}

	public void setCatatoryTitle(String catatoryTitle) {
		this.catatoryTitle = catatoryTitle;
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public int getCollections() {
		return collections;
	}

	public void setCollections(int collections) {
		this.collections = collections;
	}

	public int getReviews() {
		return reviews;
	}

	public void setReviews(int reviews) {
		this.reviews = reviews;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAttachFiles() {
		return attachFiles;
	}

	public void setAttachFiles(String attachFiles) {
		this.attachFiles = attachFiles;
	}
}
