/*
 * Forwards chat-message storage calls to IMDatabaseDao. Each method fetches the DAO for the stored
 * context on every call and passes userName and chatId through, so each read, write and count is
 * scoped to one user and one conversation. Saving a message also updates that user's
 * recent-conversation list before the message row is written.
 */
package com.valriren.taojinim;

import android.content.Context;

import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.bean.RecentConnEntity;
import com.valriren.taojinim.dao.IMDatabaseDao;

import java.util.List;

public class ImMessageService {
	private Context mContext = null;
	/**
	 * Protected, so only classes in this package or subclasses can create it; the context given
	 * here is reused for every DAO lookup.
	 */
	protected ImMessageService(Context context){
		mContext = context;
	}

	public void deleteChatMsg(String userName, String chatId, String id) {
		// An empty id is rejected the same way as null, and the DAO is never reached in either
		// case.
		if (id == null || "".equals(id)) {
			throw new IllegalArgumentException("chatMsgId can not be null.");
		}
		IMDatabaseDao.getInstance(mContext).deleteChatMsg(userName, chatId, id);
	}
	
	/**
	 * Runs the same DAO query as loadMoreChatMsg, but passes a fixed -1 where loadMoreChatMsg
	 * passes the highest already-loaded id.
	 */
	public List<ChatMsgEntity> loadDefaultChatMsg(String userName, String chatId, int limit) {
		return IMDatabaseDao.getInstance(mContext).getChatMsg(userName, chatId, -1, limit);
	}

	public List<ChatMsgEntity> loadMoreChatMsg(String userName, String chatId, int maxLoadedId, int limit) {
		return IMDatabaseDao.getInstance(mContext).getChatMsg(userName, chatId, maxLoadedId, limit);
	}

	/**
	 * Builds a RecentConnEntity from the message's text, date, sender id and chat type. It upserts
	 * that entity first, then saves the message itself. The long returned comes from the DAO's
	 * saveChatMsg.
	 */
	public long saveChatMsg(Context context, String userName,String chatId, ChatMsgEntity msg) {
		RecentConnEntity recentConn = new RecentConnEntity();
		recentConn.setLastMessage(msg.getMessage());
		recentConn.setLastMsgTime(msg.getDate());
		recentConn.setUserid(msg.getFromuid());
		recentConn.setChatType(msg.getChatMsgType());
		IMDatabaseDao.getInstance(context).addOrUpdateRecentChat(userName,recentConn);
		return IMDatabaseDao.getInstance(mContext).saveChatMsg(userName, chatId, msg);
	}
	
	public void changeUnReadMsg2Read(String userName,String chatId){
		IMDatabaseDao.getInstance(mContext).updateUnreadMsg(userName, chatId);
	}
	public int getTotalUnReadMsgCount(String userName){
		return IMDatabaseDao.getInstance(mContext).getTotalUnReadMsgCount(userName);
	}
	public int getFriendUnReadMsgCount(String userName,String uid){
		return IMDatabaseDao.getInstance(mContext).getFriendUnReadMsgCount(userName, uid);
	}
}
