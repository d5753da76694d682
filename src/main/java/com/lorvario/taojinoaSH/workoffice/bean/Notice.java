/*
 * One announcement, holding both an int id and a notice_id string, plus category, title, content,
 * author, time, attachment and image path. It is serializable so a whole notice can be passed
 * between screens.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 公告（本地数据库中保存的公告）
 */
public class Notice implements Serializable {

	private static final long serialVersionUID = 1L;
	private String notice_category;
	private String notice_content;
	/**
	 * The time is kept as text, so any ordering by it is string order unless it is parsed first.
	 */
	private String notice_time;
	private String notice_title;
	private String notice_user;
	/**
	 * id is an int that reads 0 until set. It is a separate field from the notice_id string, so
	 * the two are never derived from each other.
	 */
	private int id;
	/**
	 * The attachment is stored as a plain string; nothing here checks that it exists or loads it.
	 */
	private String notice_enclosure;
	private String notice_id;
	/**
	 * The image path is stored as a plain string, with no check that a file is there.
	 */
	private String notice_image_path;

	public String getNotice_category() {
		return notice_category;
	}

	public void setNotice_category(String notice_category) {
		this.notice_category = notice_category;
	}

	public String getNotice_content() {
		return notice_content;
	}

	public void setNotice_content(String notice_content) {
		this.notice_content = notice_content;
	}

	public String getNotice_time() {
		return notice_time;
	}

	public void setNotice_time(String notice_time) {
		this.notice_time = notice_time;
	}

	public String getNotice_title() {
		return notice_title;
	}

	public void setNotice_title(String notice_title) {
		this.notice_title = notice_title;
	}

	public String getNotice_user() {
		return notice_user;
	}

	public void setNotice_user(String notice_user) {
		this.notice_user = notice_user;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNotice_enclosure() {
		return notice_enclosure;
	}

	public void setNotice_enclosure(String notice_enclosure) {
		this.notice_enclosure = notice_enclosure;
	}

	public String getNotice_id() {
		return notice_id;
	}

	public void setNotice_id(String notice_id) {
		this.notice_id = notice_id;
	}

	public String getNotice_image_path() {
		return notice_image_path;
	}

	public void setNotice_image_path(String notice_image_path) {
		this.notice_image_path = notice_image_path;
	}

}
