/*
 * Recent-conversation entry for a one-to-one friend chat: it fixes the chat type to TYPE_FRIEND
 * and carries the friend's FriendsInfor.
 */
package com.valriren.taojinim.bean;

/**
 * 好友会话列表实体类
 *
 */

public class RecentConnFriend extends RecentConnEntity{

	private FriendsInfor friendsInfor;
	
	public RecentConnFriend(){
		super();
		setChatType(ChatEntity.TYPE_FRIEND);
	}
	
	public FriendsInfor getFriendsInfor() {
		return friendsInfor;
	}

	public void setFriendsInfor(FriendsInfor friendsInfor) {
		this.friendsInfor = friendsInfor;
	}
	
}
