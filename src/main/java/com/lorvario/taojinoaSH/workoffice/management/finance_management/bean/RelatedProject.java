/*
 * Holds one related project's id, name and creator id as a Serializable value.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.bean;

import java.io.Serializable;

/**
 * 关联项目（project/findProject 返回的一项）
 */
public class RelatedProject implements Serializable {

	/**
	 * Keep this fixed so serialized instances stay readable.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private int userId;// 项目创建人id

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

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
