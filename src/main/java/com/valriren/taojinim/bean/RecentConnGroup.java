/*
 * Recent-conversation entry for a group chat: the constructor sets TYPE_GROUP, and the linked
 * ChatGroupEntity stays null until its setter is called.
 */
package com.valriren.taojinim.bean;

public class RecentConnGroup extends RecentConnEntity{

	
	private ChatGroupEntity chatGroupEntity;
	public RecentConnGroup() {
		super();
		setChatType(ChatEntity.TYPE_GROUP);
	}
	
	public ChatGroupEntity getChatGroupEntity() {
		return chatGroupEntity;
	}

	public void setChatGroupEntity(ChatGroupEntity chatGroupEntity) {
		this.chatGroupEntity = chatGroupEntity;
	}
	
}
