package com.lorvario.taojinoaSH.workoffice.message_communication.bean;

import java.io.Serializable;

/**
 * 下属短信：下属信息 + 最后一条短信 + 未读数
 */
public class SubMessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 下属用户ID **/
	private String id;
	private String name;
	private String account;
	private String lastMessage;
	private String time;
	private int unRead;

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

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getUnRead() {
		return unRead;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}
}
