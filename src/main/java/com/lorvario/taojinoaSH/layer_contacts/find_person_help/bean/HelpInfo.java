/*
 * Holds one help request from the find-someone-to-help feature: the poster's account, nickname,
 * avatar, position and signature, plus the request text. Every field is a String with a plain
 * getter and setter.
 */
package com.lorvario.taojinoaSH.layer_contacts.find_person_help.bean;

/**
 * 找人帮忙的一条求助信息：发布人的账号、昵称、头像、职位、签名和求助内容
 */
public class HelpInfo {

	/**
	 * The poster's account, kept separate from name, which holds the display nickname.
	 */
	private String username;
	private String name;
	private String head;
	private String position;
	private String signature;
	private String info;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
