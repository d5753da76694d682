/*
 * Pairs a manager's numeric id with a display name; a plain holder with no logic.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.bean;

/**
 * 应收应付的负责人
 */
public class PayAndGetManager {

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
