/*
 * Holds one kind of help request: its id, its name and its icon (the head field), each a String
 * with plain accessors and no checks.
 */
package com.lorvario.taojinoaSH.layer_contacts.find_person_help.bean;

/**
 * 求助类型：编号、名称和图标
 */
public class HelpTyper {

	private String id;
	private String name;
	private String head;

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

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

}
