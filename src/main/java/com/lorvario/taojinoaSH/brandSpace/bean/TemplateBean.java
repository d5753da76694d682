/*
 * Holds one template item as three strings, a title, its text and an image path, each with a plain
 * getter and setter.
 */
package com.lorvario.taojinoaSH.brandSpace.bean;

/**
 * 模板中的一项：标题、文字和图片路径
 */
public class TemplateBean {

	private String title;
	private String content;
	private String path;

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
