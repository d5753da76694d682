/*
 * Plain holder for one customer-service skill group, an id and a display name, with no logic.
 */
package com.lorvario.taojinoaSH.chat;

/**
 * 客服技能组
 *
 */
public class CustomInfoBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
