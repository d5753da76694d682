/*
 * Holds one test paper's id and name as a Serializable value with no logic.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.bean;

import java.io.Serializable;

/**
 * 试卷（题库中的一套试题）
 */
public class TestPaper implements Serializable {

	/**
	 * Keep this fixed so stored instances still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int id;// 试卷id（testPaperId）
	private String name;// 试卷名称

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
