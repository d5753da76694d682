/*
 * Pairs a numeric id with a display name for one selectable option; a plain holder with no logic.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.bean;

/**
 * 下拉选择项：id + 名称
 */
public class SelectBean {

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
