/*
 * Base for chat list entries: it holds one of the four TYPE_ codes in chatType, which stays -1
 * until a subclass constructor or caller sets it.
 */
package com.valriren.taojinim.bean;

public class ChatEntity {
	public static final int TYPE_GROUP = 0;//群组聊天
	public static final int TYPE_CONTACT = 1;//商户通讯
	public static final int TYPE_FRIEND = 2;//好友聊天
	public static final int TYPE_NULL = 3;//没有聊天列
	
	private int chatType = -1;
	public int getChatType() {
		return chatType;
	}
	public void setChatType(int chatType) {
		this.chatType = chatType;
	}
	
	
}
