/*
 * Serializable entry in a video monitoring list, with an int images value, a title, a username and
 * the comapny string, each behind a plain getter and setter.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 视频监控直播项
 */
public class VideoMonitoringBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * images holds an int rather than a string, so it cannot carry a path or address itself.
	 */
	private int images;
	private String title;
	private String username;
	private String comapny;

	public int getImages() {
		return images;
	}

	public void setImages(int images) {
		this.images = images;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getComapny() {
		return comapny;
	}

	public void setComapny(String comapny) {
		this.comapny = comapny;
	}

}
