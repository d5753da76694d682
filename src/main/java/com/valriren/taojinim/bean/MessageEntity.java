/*
 * Wraps a single string, the received message head, with a getter and setter.
 */
package com.valriren.taojinim.bean;

/**
 * 收到的一条IM消息,msgHead为命令串
 *
 */
public class MessageEntity {
	private String msgHead;

	public String getMsgHead() {
		return msgHead;
	}

	public void setMsgHead(String msgHead) {
		this.msgHead = msgHead;
	}
}
