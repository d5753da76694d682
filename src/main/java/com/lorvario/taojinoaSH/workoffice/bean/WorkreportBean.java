/*
 * Serializable work report: a long id, title, content, type, time, the author's name with image
 * and headImage strings, and the examining user with the examine state. Every field is a plain
 * property with no validation, so any value, including null, is stored as given.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 工作汇报
 */
public class WorkreportBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * examineState is free text; this class does not define which states are allowed.
	 */
	private String examineState;
	private String image;
	private String name;
	/**
	 * id defaults to 0 until set, so an id of 0 cannot be told apart from one that was never
	 * assigned.
	 */
	private long id;
	private String content;
	private String examineUser;
	private String headImage;
	private String time;
	private String title;
	private String type;

	public String getExamineState() {
		return examineState;
	}

	public void setExamineState(String examineState) {
		this.examineState = examineState;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExamineUser() {
		return examineUser;
	}

	public void setExamineUser(String examineUser) {
		this.examineUser = examineUser;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
