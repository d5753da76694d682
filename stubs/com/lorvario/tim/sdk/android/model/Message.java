/*
 * Stand-in for the TIM push client SDK (com.lorvario.tim.sdk.android), which is not available:
 * a pushed message, as handed to TIMEventBroadcastReceiver.onMessageReceived.
 */
package com.lorvario.tim.sdk.android.model;

import java.io.Serializable;

public class Message implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mid;
	private String type;// "2" 业务消息, "999" 系统消息
	private String content;// JSON文本
	private String sender;
	private String receiver;
	private long timestamp;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		return "Message [mid=" + mid + ", type=" + type + ", content=" + content + "]";
	}
}
