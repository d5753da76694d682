/*
 * Serializable value holder for one performance grid item, with plain getters and setters for the
 * name, the icon resource id text and the description.
 */
package com.lorvario.taojinoaSH.workoffice.achievement.bean;

import java.io.Serializable;

/**
 * 我的业绩九宫格中的一项：名称、图标（drawable资源id的十进制文本）、说明。通过Bundle的"key"传给详情页，所以可序列化。
 */
public class PerformanceBean implements Serializable {

	/**
	 * A fixed serialization version keeps serialized instances readable as long as the fields stay
	 * the same.
	 */
	private static final long serialVersionUID = 1L;

	private String name;// 业绩名称
	private String imagepic;// 图标资源id
	private String content;// 说明文字

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImagepic() {
		return imagepic;
	}

	public void setImagepic(String imagepic) {
		this.imagepic = imagepic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
