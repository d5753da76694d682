package com.valriren.taojinim.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.ChatGroupMemberEntity;
import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.bean.RecentConnEntity;
import com.valriren.taojinim.bean.RecentConnFriend;
import com.valriren.taojinim.bean.RecentConnGroup;

import java.util.ArrayList;
import java.util.List;

public class IMDatabaseDao {
	private IMDatabaseHelper mIMDatabaseHelper;

	/**
	 * private constructor
	 * 
	 * @param context
	 */
	private IMDatabaseDao(Context context) {
		String dbName = "valriren_imdb";
		mIMDatabaseHelper = new IMDatabaseHelper(context, dbName);
	}

	public synchronized static IMDatabaseDao getInstance(Context context) {
		IMDatabaseDao mImIMdatabaseDao = new IMDatabaseDao(context);
		return mImIMdatabaseDao;
	}

	/**
	 * 
	 * @param userId
	 *            当前登录用户的ID
	 * @param chatUid
	 *            当前聊天UID
	 * @param entity
	 *            聊天详细信息实体对象
	 * @return 返回ID if id =-1 存储失败
	 */
	public long saveChatMsg(String userId, String chatUid,
			ChatMsgEntity entity) {
		long rowid = 0;
		try {
			final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
			db.execSQL("CREATE table IF NOT EXISTS _"
					+ userId
					+ "_"
					+ chatUid
					+ "_message"
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, fromuid TEXT, fromname TEXT, touid TEXT, groupid TEXT, img TEXT,date TEXT,isCome TEXT,message TEXT,fileName TEXT,filePath TEXT, fileType TEXT, command TEXT, isRead TEXT, isOfflineFile TEXT, isSending TEXT, messageType TEXT)");
			int isCome = 0;
			if (entity != null) {
				if (entity.getMsgType()) {
					isCome = 1;
				}
			}
			ContentValues values = new ContentValues();
			values.put("fromuid", entity.getFromuid());
			values.put("fromname", entity.getFromName());
			values.put("touid", entity.getToUid());
			values.put("groupid", entity.getGroupId());
			values.put("img", entity.getImg());
			values.put("date", entity.getDate());
			values.put("isCome", isCome);
			values.put("message", entity.getMessage());
			values.put("fileName", entity.getFileName());
			values.put("filePath", entity.getFilePath());
			values.put("fileType", entity.getFileType());
			values.put("command", entity.getCommand());
			values.put("isRead", entity.isRead());
			values.put("isOfflineFile", entity.getIsOffLineFile());
			values.put("isSending", entity.getIsSending());
			values.put("messageType", entity.getMessageType());
			rowid = db.insert("_" + userId + "_" + chatUid + "_message", null,
					values);
			db.close();
			return rowid;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * 
	 * @param userId
	 *            当前登录用户的id
	 * @param chatUid
	 *            当前聊天uid
	 * @return 当前聊天的详细信息列表
	 */
	public List<ChatMsgEntity> getChatMsg(String userId, String chatUid,
			int beginMsgid, int queryCount) {
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
		try {
			final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
			String creatSql = "CREATE table IF NOT EXISTS _" + userId + "_"
					+ chatUid + "_message"
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, fromuid TEXT, fromname TEXT, touid TEXT, groupid TEXT, img TEXT,date TEXT,isCome TEXT,message TEXT,fileName TEXT,filePath TEXT, fileType TEXT, command TEXT, isRead TEXT, isOfflineFile TEXT, isSending TEXT, messageType TEXT)";
			db.execSQL(creatSql);
			String sql;
			if (beginMsgid < 0) {
				sql = "SELECT * FROM _" + userId + "_" + chatUid + "_message"
						+ " ORDER BY _id " + " LIMIT " + queryCount;
			} else {
				sql = "SELECT * FROM _" + userId + "_" + chatUid + "_message"
						+ " ORDER BY _id " + " LIMIT " + beginMsgid + ","
						+ queryCount;
			}
			final Cursor cursor = db.rawQuery(sql, null);
			try {
			while (cursor.moveToNext()) {
				try {
				final String id = cursor.getString(cursor.getColumnIndex("_id"));
				final String fromuid = cursor.getString(cursor
						.getColumnIndex("fromuid"));
				final String fromname = cursor.getString(cursor
						.getColumnIndex("fromname"));
				final String touid = cursor.getString(cursor
						.getColumnIndex("touid"));
				final String groupid = cursor.getString(cursor
						.getColumnIndex("groupid"));
				final int img = cursor.getInt(cursor.getColumnIndex("img"));
				final String date = cursor.getString(cursor
						.getColumnIndex("date"));
				final int isCome = cursor.getInt(cursor
						.getColumnIndex("isCome"));
				final String message = cursor.getString(cursor
						.getColumnIndex("message"));
				final String fileName = cursor.getString(cursor
						.getColumnIndex("fileName"));
				final String filePath = cursor.getString(cursor
						.getColumnIndex("filePath"));
				final Integer fileType = Integer.parseInt(cursor.getString(
						cursor.getColumnIndex("fileType")));
				final String isReadStr = cursor.getString(cursor
						.getColumnIndex("isRead"));
				
				final Integer isOfflineFile = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("isOfflineFile")));
				
				final String command = cursor.getString(cursor
						.getColumnIndex("command"));
				final String isSending = cursor.getString(cursor
						.getColumnIndex("isSending"));
				Integer isRead = 0;
				if (isReadStr != null) {
					isRead = Integer.parseInt(isReadStr);
				}
				boolean isComMsg = false;// 是否为接收到的消息
				if (isCome == 1) {
					isComMsg = true;
				}
				final int messageType = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("messageType")));
				ChatMsgEntity entity = new ChatMsgEntity(fromuid, touid, date,
						message, img, isComMsg, fileName, filePath, isRead);
				entity.setId(id);
				entity.setFileType(fileType);
				entity.setFromuid(fromuid);
				entity.setFromName(fromname);
				entity.setToUid(touid);
				entity.setGroupId(groupid);
				entity.setCommand(command);
				entity.setIsOffLineFile(isOfflineFile);
				entity.setIsSending(Integer.parseInt(isSending));
				entity.setMessageType(messageType);
				list.add(entity);
				} catch (Exception e) {
				}
			}
			} finally {
			cursor.close();
			db.close();
			}
			return list;
		} catch (Exception e) {
			return list;
		}
	}

	/**
	 * 删除当前用户与某个人的某条聊天记录
	 * 
	 * @param userId
	 *            当前用户的id
	 * @param friendUid
	 *            要删除聊天所属的朋友的id
	 * @param chatMsgId
	 *            聊天记录id
	 */
	public void deleteChatMsg(String userId, String friendUid, String chatMsgId) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
		final String TABLE_NAME = "_" + userId + "_" + friendUid + "_message";
		db.delete(TABLE_NAME, "_id=?", new String[] { chatMsgId });
		db.close();
	}
	/**
	 * 删除当前用户聊天记录
	 * 
	 * @param userId
	 *            当前用户的id
	 * @param friendUid
	 *            要删除聊天所属的朋友的id
	 */
	public void deleteChatMsg(String userId, String friendUid) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
		final String TABLE_NAME = "_" + userId + "_" + friendUid + "_message";
		db.delete(TABLE_NAME, null, null);
		db.close();
	}

	/**
	 * 更新聊天记录的发送状态
	 * 
	 * @param userId
	 *            当前用户id
	 * @param friendUid
	 *            朋友id
	 * @param fileName
	 *            文件名称
	 * @param filePath
	 *            如果文件名变成了时间戳，则更新filepath ，否则传null
	 * @param sendingState
	 *            消息发送状态
	 */
	public void updateSendingState(String userId, String friendUid,
			String fileName, String filePath, int sendingState) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
		final ContentValues values = new ContentValues();
		values.put("isSending", sendingState);
		if (filePath != null) {
			values.put("filePath", filePath);
		}
		db.update("_" + userId + "_" + friendUid + "_message", values,
				"fileName=?", new String[] { fileName });
		db.close();
	}

	/**
	 * 根据fileName更改消息为已读状态
	 * 
	 * @param userId
	 *            当前用户id
	 * @param friendUid
	 *            朋友id
	 * @param fileName
	 *            文件名称
	 */
	public void updateMsgReadState(String userId, String friendUid,
			String fileName) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
		final ContentValues values = new ContentValues();
		values.put("isRead", ChatMsgEntity.MESSAGE_READ);
		db.update("_" + userId + "_" + friendUid + "_message", values,
				"fileName=?", new String[] { fileName });
		db.close();
	}

	/**
	 * 标识未读消息，来自客户端某个朋友的消息
	 * 
	 * @param userId
	 *            当前用户id
	 * @param friendUid
	 *            朋友id
	 */
	public long markUnReadMsg(String userId, String friendUid) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
		db.execSQL("CREATE table IF NOT EXISTS _" + userId
				+ "_unReadMsg(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " friendUid TEXT)");
		final ContentValues values = new ContentValues();
		values.put("friendUid", friendUid);
		final long rowid = db.insert("_" + userId + "_unReadMsg", null, values);
		System.out.println("插入未读消息列表" + userId + ":" + friendUid + " 结果" + rowid);
		db.close();
		return rowid;
	}

	/**
	 * 获取总未读信息数量
	 * 
	 * @param userId
	 *            当前用户id
	 * @return 返回用户的总未读条数
	 */
	public int getTotalUnReadMsgCount(String userId) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
		int count = 0;
		db.execSQL("CREATE table IF NOT EXISTS _" + userId
				+ "_unReadMsg(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " friendUid TEXT)");
		final String sql = "SELECT count(*) count FROM _" + userId
				+ "_unReadMsg";
		final Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * 获取与某个好友的未读消息条数
	 * 
	 * @param userId
	 *            当前用户id
	 * @param friendUid
	 *            好友id
	 * @return
	 */
	public int getFriendUnReadMsgCount(String userId, String friendUid) {
		int count = 0;
		try {
			final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
			db.execSQL("CREATE table IF NOT EXISTS _" + userId
					+ "_unReadMsg(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " friendUid TEXT)");
			final String sql = "SELECT count(*) count FROM _" + userId
					+ "_unReadMsg WHERE friendUid=?";
			final Cursor cursor = db.rawQuery(sql, new String[] { friendUid });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(cursor.getColumnIndex("count"));
			}
			System.out.println("获取未读消息条数:" + userId + ":" + friendUid + " 结果:"
					+ count);
			cursor.close();
			db.close();
		} catch (Exception e) {
		}
		return count;
	}

	/**
	 * 更新未读消息列表
	 * 
	 * @param userId
	 *            当前用户id
	 * @param friendUid
	 *            好友id
	 */
	public void updateUnreadMsg(String userId, String friendUid) {
		try {
			final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
			db.execSQL("CREATE table IF NOT EXISTS _" + userId
					+ "_unReadMsg(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " friendUid TEXT)");
			final String sql = "DELETE FROM _" + userId
					+ "_unReadMsg WHERE friendUid=?";
			db.execSQL(sql, new Object[] { friendUid });
			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 保存最近联系人信息
	 * 
	 * @param userId
	 *            当前用户id
	 * @param recentConnEntity
	 *            最近联系人实体
	 */
	private long saveRecentConnFriendInfo(String userId,
			RecentConnEntity recentConnEntity) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
		db.execSQL("CREATE table IF NOT EXISTS _"
				+ userId
				+ "_RecentConnEntity"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, friendUid TEXT, chatType INTEGER, chatMsg TEXT, chatMsgTime TEXT, isChatOnTop INTEGER, onTopTime TEXT)");

		final boolean isChatOnTop = recentConnEntity.isChatOnTop();

		int isTop = 0;
		if (isChatOnTop) {
			isTop = 1;
		}

		long rawId = 0;

		final ContentValues values = new ContentValues();
		values.put("friendUid", recentConnEntity.getUserid());
		values.put("chatType", recentConnEntity.getChatType());
		values.put("chatMsg", recentConnEntity.getLastMessage());
		values.put("chatMsgTime", recentConnEntity.getLastMsgTime());
		values.put("isChatOnTop", isTop);
		values.put("onTopTime", String.valueOf(recentConnEntity
				.getChatonTopTime()));

		rawId = db.insert("_" + userId + "_RecentConnEntity", null, values);

		db.close();
		return rawId;
	}

	/**
	 * 获取所有最近联系人好友信息列表
	 * 
	 * @param userId
	 *            当前用户id
	 * @return
	 */
	public List<RecentConnFriend> getRecentConnFriends(String userId) {

		final List<RecentConnFriend> recentFriList = new ArrayList<RecentConnFriend>();

		try {
			final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
			db.execSQL("CREATE table IF NOT EXISTS _"
					+ userId
					+ "_RecentConnEntity"
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, friendUid TEXT, chatType INTEGER, chatMsg TEXT, chatMsgTime TEXT, isChatOnTop INTEGER, onTopTime TEXT)");

			// 建立好友表
			db.execSQL("CREATE TABLE IF NOT EXISTS FriendInfosNew_"
					+ userId
					+ " (userId TEXT, realName TEXT, phoneNumber TEXT, longitude TEXT, latitude TEXT, "
					+ "theme TEXT, province TEXT, sex TEXT, isblack TEXT, imagepath TEXT, job TEXT, age TEXT,"
					+ "remarkName TEXT)");

			final String sql = "SELECT * FROM (SELECT * FROM _" + userId
					+ "_RecentConnEntity recentFri WHERE recentFri.chatType="
					+ 2 + ")"
					+ " recentFri LEFT JOIN " + "FriendInfosNew_" + userId
					+ " friendInfo ON recentFri.friendUid=friendInfo.userId "
					+ "ORDER BY onTopTime DESC, chatMsgTime DESC";

			final Cursor cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				final String chatMsg = cursor.getString(cursor
						.getColumnIndex("chatMsg"));
				final String chatMsgTime = cursor.getString(cursor
						.getColumnIndex("chatMsgTime"));
				final int isChatOnTop = cursor.getInt(cursor
						.getColumnIndex("isChatOnTop"));
				final String chatOnTopTime = cursor.getString(cursor
						.getColumnIndex("onTopTime"));

				// 从最近联系人表中取好友id
				final String userId0 = cursor.getString(cursor
						.getColumnIndex("friendUid"));

				// 从好友列表中取其他属性
				final String realName = cursor.getString(cursor
						.getColumnIndex("realName"));
				final String phoneNumber = cursor.getString(cursor
						.getColumnIndex("phoneNumber"));
				final String longitude = cursor.getString(cursor
						.getColumnIndex("longitude"));
				final String latitude = cursor.getString(cursor
						.getColumnIndex("latitude"));

				final RecentConnFriend recentConnFriend = new RecentConnFriend();

				boolean isTop = false;
				if (isChatOnTop == 1) {
					isTop = true;
				}
				
				recentConnFriend.setChatOnTop(isTop);
				recentConnFriend.setChatonTopTime(Long
						.parseLong(chatOnTopTime));
				recentConnFriend.setUserid(userId0);
				recentConnFriend.setLastMessage(chatMsg);
				recentConnFriend.setLastMsgTime(chatMsgTime);

				final FriendsInfor friendsInfor = new FriendsInfor();
				friendsInfor.setUserId(userId0);
				friendsInfor.setPhoneNumber(phoneNumber);
				friendsInfor.setRealName(realName);
				if (longitude != null && !"".equals(longitude)) {
					friendsInfor.setLongitude(Double.parseDouble(longitude));
				}
				if (latitude != null && !"".equals(latitude)) {
					friendsInfor.setLatitude(Double.parseDouble(latitude));
				}

				recentConnFriend.setFriendsInfor(friendsInfor);
				recentFriList.add(recentConnFriend);
			}
			cursor.close();
			db.close();

			return recentFriList;
		} catch (Exception e) {
			return recentFriList;
		}
	}

	/**
	 * 获取最近联系人群组信息
	 * 
	 * @param userId
	 *            用户id
	 * @return 群组信息列表
	 */
	public List<RecentConnGroup> getRecentConnGroup(String userId) {

		final List<RecentConnGroup> recentConnGroupList = new ArrayList<RecentConnGroup>();
		try {
			final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
			db.execSQL("CREATE table IF NOT EXISTS _"
					+ userId
					+ "_RecentConnEntity"
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, friendUid TEXT, chatType INTEGER, chatMsg TEXT, chatMsgTime TEXT, isChatOnTop INTEGER, onTopTime TEXT)");

			groupUpground(db, userId);

			final String sql = "SELECT * FROM (SELECT * FROM _" + userId
					+ "_RecentConnEntity recentFri WHERE recentFri.chatType = "
					+ 0 + ") " + "recentFri, _"
					+ userId
					+ "_UserGroupsNew usergroup WHERE recentFri.friendUid=usergroup.groupId "
					+ "ORDER BY onTopTime DESC, chatMsgTime DESC";

			final Cursor cursor = db.rawQuery(sql, null);

			while (cursor.moveToNext()) {
				final String chatMsg = cursor.getString(cursor
						.getColumnIndex("chatMsg"));
				final String chatMsgTime = cursor.getString(cursor
						.getColumnIndex("chatMsgTime"));
				final int isChatOnTop = cursor.getInt(cursor
						.getColumnIndex("isChatOnTop"));
				final String chatOnTopTime = cursor.getString(cursor
						.getColumnIndex("onTopTime"));

				// 从群组表中取属性
				final String groupId = cursor.getString(cursor
						.getColumnIndex("groupId"));
				final String groupName = cursor.getString(cursor
						.getColumnIndex("groupName"));
				final String groupCreator = cursor.getString(cursor
						.getColumnIndex("groupCreator"));
				final String groupBulletin = cursor.getString(cursor
						.getColumnIndex("groupBulletin"));
				final String groupType = cursor.getString(cursor
						.getColumnIndex("groupType"));
				final String groupTheme = cursor.getString(cursor
						.getColumnIndex("groupTheme"));
				final String groupTime = cursor.getString(cursor
						.getColumnIndex("groupTime"));
				final String groupMode = cursor.getString(cursor
						.getColumnIndex("groupMode"));
				final String imagepath = cursor.getString(cursor
						.getColumnIndex("imagepath"));

				final ChatGroupEntity chatGroupEntity = new ChatGroupEntity(
						groupId, groupName, groupCreator, groupType,
						groupBulletin, groupTheme, groupTime, groupMode,
						imagepath, null);

				final RecentConnGroup recentConnGroup = new RecentConnGroup();

				boolean isTop = false;
				if (isChatOnTop == 1) {
					isTop = true;
				}
				recentConnGroup.setChatOnTop(isTop);
				recentConnGroup.setChatonTopTime(Long
						.parseLong(chatOnTopTime));
				recentConnGroup.setUserid(groupId);
				recentConnGroup.setLastMessage(chatMsg);
				recentConnGroup.setLastMsgTime(chatMsgTime);
				recentConnGroup.setChatGroupEntity(chatGroupEntity);

				recentConnGroupList.add(recentConnGroup);
			}
			cursor.close();
			db.close();

			return recentConnGroupList;
		} catch (Exception e) {
			return recentConnGroupList;
		}
	}

	/**
	 * 置顶某个最近联系人
	 * 
	 * @param userId
	 *            用户id
	 * @param chatid
	 *            好友或群组id
	 * @param isOnTop
	 *            置顶 or 取消置顶
	 */
	public void updateRecentChatTop(String userId, String chatid,
			boolean isOnTop) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
		String sql;
		if (isOnTop) {
			sql = "UPDATE _" + userId
					+ "_RecentConnEntity SET isChatOnTop=1, onTopTime="
					+ System.currentTimeMillis() + " WHERE friendUid=?";
		} else {
			sql = "UPDATE _"
					+ userId
					+ "_RecentConnEntity SET isChatOnTop=0, onTopTime=0 WHERE friendUid=?";
		}
		db.execSQL(sql, new Object[] { chatid });
		db.close();
	}

	/**
	 * 删除某个最近联系人
	 * 
	 * @param userId
	 *            用户id
	 * @param userOrGroupId
	 *            要删除的好友或群组id
	 */
	public void deleteRecentChat(String userId, String userOrGroupId) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
		final String sql = "DELETE FROM _" + userId
				+ "_RecentConnEntity WHERE friendUid=?";
		db.execSQL(sql, new Object[] { userOrGroupId });
		db.close();
	}

	/**
	 * 清空与某个好友或群的聊天记录
	 * 
	 * @param userId
	 *            用户id
	 * @param userOrGroupId
	 *            好友或群组id
	 */
	public void clearHistroyById(String userId, String userOrGroupId) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();

		final String sql = "DELETE FROM _" + userId + "_" + userOrGroupId
				+ "_message ";

		final String sql2 = "DELETE FROM _" + userId
				+ "_RecentConnEntity WHERE friendUid=?";

		db.execSQL(sql);
		db.execSQL(sql2, new Object[] { userOrGroupId });
		db.close();
	}

	/**
	 * 增加或更新最近联系人
	 * 
	 * @param userId
	 *            用户id
	 * @param recentConnEntity
	 *            最近联系人
	 */
	public void addOrUpdateRecentChat(String userId,
			RecentConnEntity recentConnEntity) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
		db.execSQL("CREATE table IF NOT EXISTS _"
				+ userId
				+ "_RecentConnEntity"
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, friendUid TEXT, chatType INTEGER, chatMsg TEXT, chatMsgTime TEXT, isChatOnTop INTEGER, onTopTime TEXT)");

		final String sql1 = "SELECT count(*) count FROM _" + userId
				+ "_RecentConnEntity WHERE friendUid=?";

		final Cursor cursor1 = db.rawQuery(sql1,
				new String[] { String.valueOf(recentConnEntity.getUserid()) });
		if (cursor1.moveToFirst()) {
			final int count = cursor1.getInt(cursor1.getColumnIndex("count"));
			if (count > 0) {
				final ContentValues values = new ContentValues();
				values.put("chatMsgTime", recentConnEntity.getLastMsgTime());
				values.put("chatMsg", recentConnEntity.getLastMessage());
				db.update("_" + userId + "_RecentConnEntity", values,
						"friendUid=?",
						new String[] { recentConnEntity.getUserid() });
			} else {
				saveRecentConnFriendInfo(userId, recentConnEntity);
			}
		}
		cursor1.close();
		db.close();
	}

	/**
	 * 判断给定的表中是否存在某个field
	 * 
	 * @param db
	 * @param tableName
	 *            表名
	 * @param fieldName
	 * @return true if exist
	 */
	private boolean isFieldExist(SQLiteDatabase db, String tableName,
			String fieldName) {
		boolean isExist = true;
		final String queryStr = "select sql from sqlite_master where type = 'table' and name = '%s'";
		final String selectSql = String.format(queryStr, tableName);
		final Cursor cursor = db.rawQuery(selectSql, null);

		String sql = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					sql = cursor.getString(cursor.getColumnIndex("sql"));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		if (sql == null || !sql.contains(fieldName)) {
			isExist = false;
		}
		return isExist;
	}

	public void saveFriendsInfo(String userId,
			List<FriendsInfor> friendinfos) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();

		final String drop = " DROP TABLE IF EXISTS FriendInfosNew_" + userId + "";
		db.execSQL(drop);

		db.execSQL("CREATE TABLE IF NOT EXISTS FriendInfosNew_" + userId
				+ " (userId TEXT, realName TEXT, phoneNumber TEXT, " + "longitude TEXT, latitude TEXT, "
				+ "theme TEXT, province TEXT, sex TEXT, isblack TEXT, imagepath TEXT, job TEXT, age TEXT," +
						"remarkName TEXT)");

		for (final FriendsInfor info : friendinfos) {
			final String userid = info.getUserId();
			final String realName = info.getRealName();
			final String phoneNum = info.getPhoneNumber();
			final String theme = info.getTheme();
			final String province = info.getProvince();
			final String sex = info.getSex();
			final String isblack = info.getIsblack();
			final String imagepath = info.getDownloadUrl();
			final String job = info.getJob();
			final String age = info.getAge();
			final String remarkName = info.getRemarkName();

			final ContentValues values = new ContentValues();
			values.put("userId", userid);
			values.put("realName", realName);
			values.put("phoneNumber", phoneNum);
			values.put("longitude", info.getLongitude() + "");
			values.put("latitude", info.getLatitude() + "");
			values.put("theme", theme);
			values.put("province", province);
			values.put("sex", sex);
			values.put("isblack", isblack);
			values.put("imagepath", imagepath);
			values.put("job", job);
			values.put("age", age);
			values.put("remarkName", remarkName);
			
			db.insert("FriendInfosNew_" + userId, null, values);

			System.err.println("!!!插入好友:" + realName);
		}

		db.close();
	}

	/*
	 * 获取好友信息列表，好友表不存在时先建表
	 */
	public List<FriendsInfor> getFriendsInfo(String userId) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();

		db.execSQL("CREATE TABLE IF NOT EXISTS FriendInfosNew_" + userId
				+ " (userId TEXT, realName TEXT, phoneNumber TEXT, "
				+ "longitude TEXT, latitude TEXT, "
				+ "theme TEXT, province TEXT, sex TEXT, isblack TEXT, imagepath TEXT, job TEXT, age TEXT," +
						"remarkName TEXT)");

		final List<FriendsInfor> friendInfos = new ArrayList<FriendsInfor>();
		final String sql = "Select * from FriendInfosNew_" + userId + "";
		final Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			final String userid = cursor.getString(cursor
					.getColumnIndex("userId"));
			final String realName = cursor.getString(cursor
					.getColumnIndex("realName"));
			final String phoneNumber = cursor.getString(cursor
					.getColumnIndex("phoneNumber"));
			final String longitude = cursor.getString(cursor
					.getColumnIndex("longitude"));
			final String latitude = cursor.getString(cursor
					.getColumnIndex("latitude"));
			final String theme = cursor.getString(cursor
					.getColumnIndex("theme"));
			final String province = cursor.getString(cursor
					.getColumnIndex("province"));
			final String sex = cursor.getString(cursor.getColumnIndex("sex"));
			final String isblack = cursor.getString(cursor
					.getColumnIndex("isblack"));
			final String imagepath = cursor.getString(cursor
					.getColumnIndex("imagepath"));
			final String job = cursor.getString(cursor.getColumnIndex("job"));
			final String age = cursor.getString(cursor.getColumnIndex("age"));
			final String remarkName = cursor.getString(cursor.getColumnIndex("remarkName"));

			final FriendsInfor friendsInfor = new FriendsInfor();
			friendsInfor.setUserId(userid);
			friendsInfor.setRealName(realName);
			friendsInfor.setPhoneNumber(phoneNumber);
			try {
				friendsInfor.setLongitude(Double.parseDouble(longitude));
				friendsInfor.setLatitude(Double.parseDouble(latitude));
			} catch (Exception e) {
			}
			friendsInfor.setTheme(theme);
			friendsInfor.setProvince(province);
			friendsInfor.setSex(sex);
			friendsInfor.setIsblack(isblack);
			friendsInfor.setDownloadUrl(imagepath);
			friendsInfor.setJob(job);
			friendsInfor.setAge(age);
			friendsInfor.setRemarkName(remarkName);
			friendInfos.add(friendsInfor);

			System.err.println("!!!查询好友:" + friendsInfor.getPhoneNumber());
		}
		cursor.close();
		db.close();
		return friendInfos;
	}
	
	/**
	 * 添加好友
	 * 
	 * @param userId
	 * @param friendinfo
	 */
	public void addFriend(String userId, FriendsInfor friendinfo) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mIMDatabaseHelper.getWritableDatabase();

			db.execSQL("CREATE TABLE IF NOT EXISTS FriendInfosNew_" + userId
					+ " (userId TEXT, realName TEXT, phoneNumber TEXT, "
					+ "longitude TEXT, latitude TEXT, "
					+ "theme TEXT, province TEXT, sex TEXT, isblack TEXT, imagepath TEXT, job TEXT, age TEXT)");

			final String userid = friendinfo.getUserId();
			final String realName = friendinfo.getRealName();
			final String phoneNum = friendinfo.getPhoneNumber();
			final String longitude = friendinfo.getLongitude() + "";
			final String latitude = friendinfo.getLatitude() + "";
			final String theme = friendinfo.getTheme();
			final String province = friendinfo.getProvince();
			final String sex = friendinfo.getSex();
			final String isblack = friendinfo.getIsblack();
			final String imagepath = friendinfo.getDownloadUrl();
			final String job = friendinfo.getJob();
			final String age = friendinfo.getAge();

			final ContentValues values = new ContentValues();
			values.put("userId", userid);
			values.put("realName", realName);
			values.put("phoneNumber", phoneNum);
			values.put("longitude", longitude);
			values.put("latitude", latitude);
			values.put("theme", theme);
			values.put("province", province);
			values.put("sex", sex);
			values.put("isblack", isblack);
			values.put("imagepath", imagepath);
			values.put("job", job);
			values.put("age", age);

			db.replace("FriendInfosNew_" + userId, null, values);
			// 添加好友后踢出在陌生人中
			deleteStranger(userId, friendinfo.getUserId());
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}

		return;
	}

	/**
	 * 删除好友
	 * 
	 * @param delUserId
	 */
	public void deleteFriend(String userId, String delUserId) {
		try {
			final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();

			db.execSQL("CREATE TABLE IF NOT EXISTS FriendInfosNew_" + userId
					+ " (userId TEXT, realName TEXT, phoneNumber TEXT, "
					+ "longitude TEXT, latitude TEXT, "
					+ "theme TEXT, province TEXT, sex TEXT, isblack TEXT, imagepath TEXT, job TEXT, age TEXT)");

			db.delete("FriendInfosNew_" + userId, "userId=?",
					new String[] { delUserId });

			deleteChatMsg(userId, delUserId);

			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 判断是否为自己朋友
	 * 
	 * @param userid
	 * @return
	 */
	public boolean isMyFriend(String userId, String userid) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		boolean isMyFriend = false;
		try {
			db = mIMDatabaseHelper.getWritableDatabase();

			db.execSQL("CREATE TABLE IF NOT EXISTS FriendInfosNew_" + userId
					+ " (userId TEXT, realName TEXT, phoneNumber TEXT, "
					+ "longitude TEXT, latitude TEXT, "
					+ "theme TEXT, province TEXT, sex TEXT, isblack TEXT, imagepath TEXT, job TEXT, age TEXT)");

			// 查询到数据则说明数据库存在该用户
			final String sql = "SELECT * FROM FriendInfosNew_" + userId
					+ " WHERE userId = ?";
			cursor = db.rawQuery(sql, new String[] { userid });
			if (cursor.moveToNext()) {
				isMyFriend = true;
			}

		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}
		return isMyFriend;
	}
	
	/**
	 * 保存陌生人朋友信息
	 * @param userId
	 * @param info
	 */
	public void saveStrangersInfo(String userId, FriendsInfor info) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();

		db.execSQL("CREATE TABLE IF NOT EXISTS StrangersNew_" + userId
				+ " (userId TEXT UNIQUE, realName TEXT, phoneNumber TEXT, "
				+ "longitude TEXT, latitude TEXT, "
				+ "theme TEXT, province TEXT, sex TEXT, isblack TEXT, imagepath TEXT, job TEXT, age TEXT)");

			final String userid = info.getUserId();
			final String realName = info.getRealName();
			final String phoneNum = info.getPhoneNumber();
			final String theme = info.getTheme();
			final String province = info.getProvince();
			final String sex = info.getSex();
			final String isblack = info.getIsblack();
			final String imagepath = info.getDownloadUrl();
			final String job = info.getJob();
			final String age = info.getAge();

			final ContentValues values = new ContentValues();
			values.put("userId", userid);
			values.put("realName", realName);
			values.put("phoneNumber", phoneNum);
			values.put("theme", theme);
			values.put("province", province);
			values.put("sex", sex);
			values.put("isblack", isblack);
			values.put("imagepath", imagepath);
			values.put("job", job);
			values.put("age", age);

			db.replace("StrangersNew_" + userId, null, values);
			
			System.err.println("!!!插入陌生人:" + realName);

		db.close();
	}
	
	/**
	 * 陌生人删除
	 * 
	 * @param delUserId
	 */
	public void deleteStranger(String userId, String delUserId) {
		try {
			final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();

			db.execSQL("CREATE TABLE IF NOT EXISTS StrangersNew_" + userId
					+ " (userId TEXT UNIQUE, realName TEXT, phoneNumber TEXT, "
					+ "longitude TEXT, latitude TEXT, "
					+ "theme TEXT, province TEXT, sex TEXT, isblack TEXT, imagepath TEXT, job TEXT, age TEXT)");

			db.delete("StrangersNew_" + userId, "userId=?",
					new String[] { delUserId });
			db.close();
		} catch (Exception e) {
		}
	}

	/*
	 * 获取陌生人信息列表，陌生人表不存在时先建表
	 */
	public List<FriendsInfor> getStrangersInfo(String userId) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();

		db.execSQL("CREATE TABLE IF NOT EXISTS StrangersNew_" + userId
				+ " (userId TEXT UNIQUE, realName TEXT, phoneNumber TEXT, "
				+ "longitude TEXT, latitude TEXT, "
				+ "theme TEXT, province TEXT, sex TEXT, isblack TEXT, imagepath TEXT, job TEXT, age TEXT)");

		final List<FriendsInfor> friendInfos = new ArrayList<FriendsInfor>();
		final String sql = "Select * from StrangersNew_" + userId + "";
		final Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			final String userid = cursor.getString(cursor
					.getColumnIndex("userId"));
			final String realName = cursor.getString(cursor
					.getColumnIndex("realName"));
			final String phoneNumber = cursor.getString(cursor
					.getColumnIndex("phoneNumber"));
			final String longitude = cursor.getString(cursor
					.getColumnIndex("longitude"));
			final String latitude = cursor.getString(cursor
					.getColumnIndex("latitude"));
			final String theme = cursor.getString(cursor
					.getColumnIndex("theme"));
			final String province = cursor.getString(cursor
					.getColumnIndex("province"));
			final String sex = cursor.getString(cursor.getColumnIndex("sex"));
			final String isblack = cursor.getString(cursor
					.getColumnIndex("isblack"));
			final String imagepath = cursor.getString(cursor
					.getColumnIndex("imagepath"));
			final String job = cursor.getString(cursor.getColumnIndex("job"));
			final String age = cursor.getString(cursor.getColumnIndex("age"));

			final FriendsInfor friendsInfor = new FriendsInfor();
			friendsInfor.setUserId(userid);
			friendsInfor.setRealName(realName);
			friendsInfor.setPhoneNumber(phoneNumber);
			try {
				friendsInfor.setLongitude(Double.parseDouble(longitude));
				friendsInfor.setLatitude(Double.parseDouble(latitude));
			} catch (Exception e) {
			}
			friendsInfor.setTheme(theme);
			friendsInfor.setProvince(province);
			friendsInfor.setSex(sex);
			friendsInfor.setIsblack(isblack);
			friendsInfor.setDownloadUrl(imagepath);
			friendsInfor.setJob(job);
			friendsInfor.setAge(age);
			friendInfos.add(friendsInfor);

			System.err.println("!!!查询好友:" + friendsInfor.getRealName());
		}
		cursor.close();
		db.close();
		return friendInfos;
	}

	/**
	 * 删除好友信息表
	 * @param userid
	 */
	public void deleteFriendsInfo(String userid) {
		try {
			final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();

			db.execSQL("CREATE TABLE IF NOT EXISTS FriendInfosNew_" + userid
					+ " (userId TEXT, realName TEXT, phoneNumber TEXT, "
					+ "longitude TEXT, latitude TEXT, "
					+ "theme TEXT, province TEXT, sex TEXT, isblack TEXT, imagepath TEXT, job TEXT, age TEXT)");

			db.delete("FriendInfosNew_" + userid, null, null);

			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 添加或更新群组信息
	 * 
	 * @param userId
	 *            用户id
	 * @param chatGroupEntity
	 *            群组实体
	 */
	public void addOrUpdateUserGroups(String userId,
			ChatGroupEntity chatGroupEntity) {

		try {
			final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
			groupUpground(db, userId);
			final String sql1 = "SELECT count(*) count FROM _" + userId
					+ "_UserGroupsNew WHERE groupId=?";

			final Cursor cursor1 = db.rawQuery(sql1,
					new String[] { chatGroupEntity.getGroupId() });
			if (cursor1.moveToFirst()) {
				final int count = cursor1.getInt(cursor1
						.getColumnIndex("count"));
				final ContentValues values = new ContentValues();
				values.put("groupName", chatGroupEntity.getGroupName());
				values.put("groupBulletin", chatGroupEntity.getGroupBulletin());
				values.put("groupTheme", chatGroupEntity.getGroupTheme());
				values.put("imagepath",
						chatGroupEntity.getGroupImagePath() == null ? ""
								: chatGroupEntity.getGroupImagePath());
				if (count > 0) {// 如果group存在则更新
					db.update("_" + userId + "_UserGroupsNew", values,
							"groupId=?",
							new String[] { chatGroupEntity.getGroupId() });
				} else {
					values.put("groupId", chatGroupEntity.getGroupId());
					values.put("groupCreator",
							chatGroupEntity.getGroupCreator());
					values.put("groupType", chatGroupEntity.getGroupType());
					values.put("groupTime", chatGroupEntity.getGroupTime());
					values.put("groupMode", chatGroupEntity.getGroupMode());
					values.put("groupusername", chatGroupEntity.getGroupusername());
					db.insert("_" + userId + "_UserGroupsNew", null, values);
				}
			}
			cursor1.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// group表不存在时建表
	private void groupUpground(SQLiteDatabase db, String userId) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS _"
					+ userId
					+ "_UserGroupsNew "
					+ "(groupId TEXT PRIMARY KEY, groupName TEXT, groupCreator TEXT, groupusername TEXT,"
					+ " groupType TEXT, groupBulletin TEXT, groupTheme TEXT, groupTime TEXT, groupMode TEXT,imagepath TEXT)");
		} catch (SQLException e) {
		}
	}

	// groupmember表不存在时建表
	private void groupMemberUpground(SQLiteDatabase db, String userId) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS _"
					+ userId
					+ "_GroupMemberNew (groupId TEXT,userId TEXT,userName TEXT,memberType TEXT,"
					+ "nickname TEXT,mobile TEXT,imagepath TEXT,theme TEXT,province TEXT,sex TEXT,other TEXT)");

		} catch (SQLException e) {
		}
	}

	/**
	 * 添加群组成员
	 * 
	 * @param userId
	 *            用户id
	 * @param chatGroupMemberEntity
	 *            群组成员实体
	 */
	public void addOrUpdateGroupMember(String userId,
			ChatGroupMemberEntity chatGroupMemberEntity) {
		try {
			final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
			groupMemberUpground(db, userId);
			final String sql1 = "SELECT count(*) count FROM _" + userId
					+ "_GroupMemberNew WHERE groupId=? and userId=?";
			final Cursor cursor1 = db.rawQuery(sql1, new String[] {
					chatGroupMemberEntity.getGroupid(),
					chatGroupMemberEntity.getUserid() });
			if (cursor1.moveToFirst()) {
				final int count = cursor1.getInt(cursor1
						.getColumnIndex("count"));

				final ContentValues values = new ContentValues();
				values.put("userName", chatGroupMemberEntity.getUsername());
				values.put("memberType", chatGroupMemberEntity.getMembertype());
				values.put("nickname", chatGroupMemberEntity.getNickname());
				values.put("mobile", chatGroupMemberEntity.getMobile());
				values.put("imagepath",
						chatGroupMemberEntity.getHeadPic() == null ? ""
								: chatGroupMemberEntity.getHeadPic());
				values.put("theme", chatGroupMemberEntity.getTheme());
				values.put("province", chatGroupMemberEntity.getProvince());
				values.put("sex",
						chatGroupMemberEntity.getSex() == null ? ""
								: chatGroupMemberEntity.getSex());

				if (count > 0) {
					db.update("_" + userId + "_GroupMemberNew", values,
							"groupId=? and userId=?",
							new String[] {
									chatGroupMemberEntity.getGroupid(),
									chatGroupMemberEntity.getUserid() });
				} else {
					values.put("groupId", chatGroupMemberEntity.getGroupid());
					values.put("userId", chatGroupMemberEntity.getUserid());
					db.insert("_" + userId + "_GroupMemberNew", null, values);
				}

			}
			cursor1.close();
			db.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 获取群组列表
	 * 
	 * @param userId
	 *            用户id
	 * @return
	 */
	public List<ChatGroupEntity> getChatGroupList(String userId) {
		final List<ChatGroupEntity> chatGroups = new ArrayList<ChatGroupEntity>();
		try {
			final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
			groupUpground(db, userId);
			final String sql = "SELECT * FROM _" + userId + "_UserGroupsNew";
			final Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				final String groupId = cursor.getString(cursor
						.getColumnIndex("groupId"));
				final String groupName = cursor.getString(cursor
						.getColumnIndex("groupName"));
				final String groupCreator = cursor.getString(cursor
						.getColumnIndex("groupCreator"));
				final String groupBulletin = cursor.getString(cursor
						.getColumnIndex("groupBulletin"));
				final String groupType = cursor.getString(cursor
						.getColumnIndex("groupType"));
				final String groupTheme = cursor.getString(cursor
						.getColumnIndex("groupTheme"));
				final String groupTime = cursor.getString(cursor
						.getColumnIndex("groupTime"));
				final String groupMode = cursor.getString(cursor
						.getColumnIndex("groupMode"));
				final String imagepath = cursor.getString(cursor
						.getColumnIndex("imagepath"));
				final String groupusername = cursor.getString(cursor
						.getColumnIndex("groupusername"));

				final ChatGroupEntity chatGroupEntity = new ChatGroupEntity(
						groupId, groupName, groupCreator, groupusername, groupType,
						groupBulletin, groupTheme, groupTime, groupMode,
						imagepath, null);
				chatGroups.add(chatGroupEntity);
			}
			cursor.close();
			db.close();
			return chatGroups;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chatGroups;
	}

	/**
	 * 根据群组id获取群
	 * 
	 * @param userId
	 *            用户id
	 * @param groupId
	 *            群组id
	 * @return
	 */
	public ChatGroupEntity getUserGroupById(String userId, String groupId) {
		ChatGroupEntity chatGroupEntity = null;
		try {
			final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
			groupUpground(db, userId);
			final Cursor cursor = db.query("_" + userId + "_UserGroupsNew",
					null, "groupId=?", new String[] { groupId }, null, null,
					null);
			if (cursor.moveToFirst()) {
				final String groupName = cursor.getString(cursor
						.getColumnIndex("groupName"));
				final String groupCreator = cursor.getString(cursor
						.getColumnIndex("groupCreator"));
				final String groupBulletin = cursor.getString(cursor
						.getColumnIndex("groupBulletin"));
				final String groupusername = cursor.getString(cursor
						.getColumnIndex("groupusername"));
				final String groupType = cursor.getString(cursor
						.getColumnIndex("groupType"));
				final String groupTheme = cursor.getString(cursor
						.getColumnIndex("groupTheme"));
				final String groupTime = cursor.getString(cursor
						.getColumnIndex("groupTime"));
				final String groupMode = cursor.getString(cursor
						.getColumnIndex("groupMode"));
				final String imagepath = cursor.getString(cursor
						.getColumnIndex("imagepath"));
				chatGroupEntity = new ChatGroupEntity(groupId, groupName,
						groupCreator, groupusername, groupType, groupBulletin, groupTheme, groupTime,
						groupMode, imagepath, null);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chatGroupEntity;
	}

	/**
	 * 删除群组
	 * 
	 * @param userId
	 *            用户id
	 * @param groupId
	 *            群组id
	 * @return
	 */
	public long deleteGroupById(String userId, String groupId) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
		final long rowid = db.delete("_" + userId + "_UserGroupsNew",
				"groupId=?", new String[] { groupId });
		db.delete("_" + userId + "_GroupMemberNew", "groupId=?",
				new String[] { groupId });
		db.close();
		return rowid;
	}

	/**
	 * 获取群成员
	 * 
	 * @param userId
	 * @param groupId
	 * @return
	 */
	public List<ChatGroupMemberEntity> getChatMemberByGroupid(String userId,
			String groupId) {
		final List<ChatGroupMemberEntity> groupMembers = new ArrayList<ChatGroupMemberEntity>();
		try {
			final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
			groupMemberUpground(db, userId);
			final Cursor cursor = db.query("_" + userId + "_GroupMemberNew",
					null, "groupId=?", new String[] { groupId }, null, null,
					null);
			while (cursor.moveToNext()) {
				final String groupid = cursor.getString(cursor
						.getColumnIndex("groupId"));
				final String userid = cursor.getString(cursor
						.getColumnIndex("userId"));
				final String username = cursor.getString(cursor
						.getColumnIndex("userName"));
				final String membertype = cursor.getString(cursor
						.getColumnIndex("memberType"));
				final String nickname = cursor.getString(cursor
						.getColumnIndex("nickname"));
				final String mobile = cursor.getString(cursor
						.getColumnIndex("mobile"));
				final String imagepath = cursor.getString(cursor
						.getColumnIndex("imagepath"));
				final String theme = cursor.getString(cursor
						.getColumnIndex("theme"));
				final String province = cursor.getString(cursor
						.getColumnIndex("province"));
				final String sex = cursor.getString(cursor
						.getColumnIndex("sex"));
				final ChatGroupMemberEntity chatGroupMemberEntity = new ChatGroupMemberEntity(
						groupid, userid, username, membertype, nickname,
						mobile, imagepath, theme, sex, province);
				groupMembers.add(chatGroupMemberEntity);
			}
			cursor.close();
			db.close();
			return groupMembers;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupMembers;
	}

	/**
	 * 删除群成员
	 * 
	 * @param userId
	 * @param groupId
	 * @param memberid
	 * @return
	 */
	public long deleteGroupMemberById(String userId, String groupId,
			String memberid) {
		final SQLiteDatabase db = mIMDatabaseHelper.getWritableDatabase();
		final long rowid = db.delete("_" + userId + "_GroupMemberNew",
				"groupId=? and userId=?", new String[] { groupId, memberid });
		db.close();
		return rowid;
	}

}
