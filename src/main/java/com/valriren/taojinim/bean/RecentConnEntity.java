/*
 * Serializable entry in the recent-conversation list. It holds an unread count, a user id, the
 * last message text and its time as a string, and a long pin timestamp with a pinned flag. The
 * chat type comes from ChatEntity: subclasses set it in their constructors, and ImMessageService
 * sets it from the saved message. Since ChatEntity is not Serializable, the chat type reads back
 * as -1 after Java deserialization.
 */
package com.valriren.taojinim.bean;

import java.io.Serializable;

/**
 * 最近聊天列表实体类
 *
 */
public class RecentConnEntity extends ChatEntity implements Serializable{

	/**
	 * Stays 0 unless set through the constructor or setter.
	 */
	private int levelMsgCount;//未读消息数
	private String userid;//未读消息用户Id
	private String lastMessage;//最后一条消息
	private String lastMsgTime;//最后一条消息发送时间戳
	/**
	 * A long timestamp, while lastMsgTime is stored as the message's date string.
	 */
	private long chatonTopTime;//聊天置顶时间戳
	private boolean isChatOnTop;//是否置顶

	public RecentConnEntity() {
		super();
	}
	/**
	 * The implicit super() leaves chatType at -1; callers must call setChatType themselves.
	 */
	public RecentConnEntity(int levelMsgCount, String userid,
			String lastMessage, String lastMsgTime, long chatonTopTime,
			boolean isChatOnTop) {
		this.levelMsgCount = levelMsgCount;
		this.userid = userid;
		this.lastMessage = lastMessage;
		this.lastMsgTime = lastMsgTime;
		this.chatonTopTime = chatonTopTime;
		this.isChatOnTop = isChatOnTop;
	}
	public int getLevelMsgCount() {
		return levelMsgCount;
	}
	public void setLevelMsgCount(int levelMsgCount) {
		this.levelMsgCount = levelMsgCount;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getLastMessage() {
		return lastMessage;
	}
	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}
	public String getLastMsgTime() {
		return lastMsgTime;
	}
	public void setLastMsgTime(String lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}
	public long getChatonTopTime() {
		return chatonTopTime;
	}
	public void setChatonTopTime(long chatonTopTime) {
		this.chatonTopTime = chatonTopTime;
	}
	public boolean isChatOnTop() {
		return isChatOnTop;
	}
	public void setChatOnTop(boolean isChatOnTop) {
		this.isChatOnTop = isChatOnTop;
	}
	/**
	 * Omits levelMsgCount and the chat type.
	 */
	@Override
	public String toString() {
		return "RecentConnEntity [userid=" + userid + ", lastMessage="
				+ lastMessage + ", lastMsgTime=" + lastMsgTime
				+ ", chatonTopTime=" + chatonTopTime + ", isChatOnTop="
				+ isChatOnTop + "]";
	}
	
}
