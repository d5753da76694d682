/*
 * One comment on a knowledge entry, held as plain strings: author name and avatar, text, the
 * comment's id, the question id, time and user id.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 知识评论（knowledge.comments返回的评论项）
 */
public class KnowledgeReviews implements Serializable {

	private static final long serialVersionUID = 1L;
	private String headPic;
	private String username;
	private String content;
	/**
	 * Ids are strings, so compare them with equals.
	 */
	private String id;
	private String questionId;
	/**
	 * The time is kept as text; ordered as strings, "9:00" would come after "10:00".
	 */
	private String time;
	private String userId;

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
