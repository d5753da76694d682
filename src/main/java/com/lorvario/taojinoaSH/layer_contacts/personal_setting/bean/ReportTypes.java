/*
 * Holds one report reason: an id and the title that ReportTypesAdapter shows, both Strings.
 */
package com.lorvario.taojinoaSH.layer_contacts.personal_setting.bean;

/**
 * 举报类型：编号和标题
 */
public class ReportTypes {

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
