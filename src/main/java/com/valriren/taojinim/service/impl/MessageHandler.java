/*
 * Runs the client side of an instant-messaging session as one shared instance that owns the
 * socket, the receive thread, the output thread and a monitor thread. startIM connects on a
 * background thread, then on the Handler's thread stores the socket, starts the threads and queues
 * the login command. The monitor drains byte frames from the shared receive queue and passes them
 * to handlerMessage: upload and download chunk frames are answered here, and all other commands go
 * to the registered listener as a key/value map. The send methods build a CommandEntity (command
 * code, numeric type, optional map) and queue it with setCommand on the output thread; many first
 * return false unless the global client state is online. File transfers share the filename-keyed
 * path maps in IMGlobalEnv, and downloads also keep a serialized FileConf in a ".tmp" file next to
 * the data file.
 */
package com.valriren.taojinim.service.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.CommandEntity;
import com.valriren.taojinim.bean.FileConf;
import com.valriren.taojinim.bean.LoginCommandEntity;
import com.valriren.taojinim.bean.MessageEntity;
import com.valriren.taojinim.bean.NetAddress;
import com.valriren.taojinim.service.IClientInputThread;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.ByteUtil;
import com.valriren.taojinim.util.CommandParser;
import com.valriren.taojinim.util.IMGlobalEnv;
import com.valriren.taojinim.util.IMStateChecker;
import com.valriren.taojinim.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息处理器类。
 * 
 */
public class MessageHandler {

	/**
	 * Log tag taken from the class's canonical name; used for all Logger and Log calls in this
	 * class.
	 */
	private final static String TAG = MessageHandler.class.getCanonicalName();

	/**
	 * The single lazily created instance handed out by getInstance; detectSocketConn also reaches
	 * its socket through it.
	 */
	private static MessageHandler messageController;

	/**
	 * Set only in the CONNECT_ROUTER_OK branch of startIM's Handler. It stays null before the
	 * first successful connection, so the methods that call it without a null check (isSocketConn,
	 * setSocketClosed, detectSocketConn) need a connection to exist first.
	 */
	private Socket mSocket;

	/**
	 * Receive thread built around mSocket by initSocketThread; it is kept across reconnects and
	 * re-pointed at the new socket with resetStream.
	 */
	private ClientThread mClientThread;

	/**
	 * Receiver of every dispatched map: login states, server commands, download-complete and
	 * upload-progress notices. It is called without a null check, so it must be registered before
	 * startIM and before frames arrive.
	 */
	private IMessageListener messageListener;

	/**
	 * The running monitor. The monitor loop checks that this field still refers to itself, so
	 * clearing or replacing it makes the old loop exit on its next pass.
	 */
	private MessageRecMonitor messageRecMonitor;

	/**
	 * Taken from the receive thread once, in initSocketThread. Every send method queues through it
	 * without a null check, so nothing can be sent until a connection has reached
	 * CONNECT_ROUTER_OK.
	 */
	private ClientOuputThread mClientOuputThread;

	public final static String CLIENT_REV_MSG = "CLIENT_REV_MSG";

	public final static String MSMESSAGE = "MSMESSAGE";
	public final static String MESSAGE = "MESSAGE";
	public final static String GROUP_MSG = "GROUP_MSG";
	public final static String LOGIN = "LOGIN";

	// ---------------------IM服务器(XNS_IM)的命令码常量-----------

	public final static String CLIENT_SEND_MSG_TO = "CLIENT_SEND_MSG_TO";
	public final static String FETCH_USERINFO = "FETCH_USERINFO";
	public final static String FETCH_OTHER_USERINFO = "FETCH_OTHER_USERINFO";
	// 根据呢称查询
	public final static String FETCH_USERINFO_BYNAME = "FETCH_USERINFO_BYNAME";
	//
	public final static String ADD_IGNOREUSER = "ADD_IGNOREUSER";
	public final static String REMOVE_IGNOREUSER = "REMOVE_IGNOREUSER";

	public final static String MODIFY_USERINFO = "MODIFY_USERINFO";
	public final static String ADD_FRIEND = "ADD_FRIEND";

	// 修改昵称
	public final static String UPDATE_NICK_NAME_IOS = "UPDATE_NICK_NAME_IOS";
	public final static String ACCEPT_FRIEND = "ACCEPT_FRIEND";
	public final static String REJECT_FRIEND = "REJECT_FRIEND";
	public final static String DELETE_FRIEND = "DELETE_FRIEND";
	public final static String ADD_BLACKLIST = "ADD_BLACKLIST";
	public final static String REMOVE_BLACKLIST = "REMOVE_BLACKLIST";

	public final static String FETCH_REG_USERS = "FETCH_REG_USERS";
	public final static String MODIFY_ADD_FRIEND_LIMIT = "MODIFY_ADD_FRIEND_LIMIT";
	public final static String SEARCH_FRIEND = "SEARCH_FRIEND";

	public final static String FETCH_FRIEND_LIST = "FETCH_FRIEND_LIST";
	public final static String FETCH_FRIEND_END = "FETCH_FRIEND_END";
	public final static String FETCH_FRIEND_ERROR = "FETCH_FRIEND_ERROR";
	/** 更新用户状态 **/
	public final static String UPDATE_USER_STATUS = "UPDATE_USER_STATUS";
	public final static String KICK_OUT = "KICK_OUT";

	public final static String FETCH_GROUP_LIST = "FETCH_GROUP_LIST";

	public final static String ADD_GROUP = "ADD_GROUP";
	public final static String MODIFY_GROUP = "MODIFY_GROUP";
	public final static String ADD_GROUP_MEMBER = "ADD_GROUP_MEMBER";
	public final static String DELETE_GROUP = "DELETE_GROUP";
	public final static String EXIT_GROUP = "EXIT_GROUP";
	public final static String DELETE_GROUP_MEMBER = "DELETE_GROUP_MEMBER";
	public final static String UPDATE_FRIEND_GROUP = "UPDATE_FRIEND_GROUP";

	// 分页查询的群列表
	public final static String FETCH_GROUP_LIST_BYTYPE = "FETCH_GROUP_LIST_BYTYPE";
	// 查询群种类
	public final static String FETCH_GROUP_TYPE = "FETCH_GROUP_TYPE";
	public final static String USER_ITEM = "USER_ITEM";
	public final static String SEARCH_GROUP = "SEARCH_GROUP";
	public final static String FETCH_BULLETIN = "FETCH_BULLETIN";
	// 有没有新的公告
	public final static String HAS_BULLETIN = "HAS_BULLETIN";

	public final static String APPLY_JOIN_GROUP = "APPLY_JOIN_GROUP";
	public final static String ACCEPT_JOIN_GROUP = "ACCEPT_JOIN_GROUP";
	public final static String GROUP_ITEM = "GROUP_ITEM";
	public final static String FETCH_LEAVEWORD = "FETCH_LEAVEWORD";
	public final static String GET_LEAVE_WORD = "GET_LEAVE_WORD";

	public final static String GET_OFFLINE_FILE = "GET_OFFLINE_FILE";
	public final static String GROUP_FILE_ITEM = "GROUP_FILE_ITEM";
	public final static String BULLETIN_ITEM = "BULLETIN_ITEM";
	public final static String GROUP_MEMBER_ITEM = "GROUP_MEMBER_ITEM";
	/**
	 * 忽略讨论组消息
	 */
	public final static String SET_IGNOREUSER = "SET_IGNOREUSER";
	public final static String GET_IGNOREUSER = "GET_IGNOREUSER";
	/**
	 * 请求更新信息
	 */
	public final static String GET_IM_VERSION = "GET_IM_VERSION";

	// -----获取客服列表
	public final static String CUSTOMER_SUPPORT_CENTER_SEND_MSG_TO = "CUSTOMER_SUPPORT_CENTER_SEND_MSG_TO";
	public final static String FETCH_CUSTOMER_LIST = "FETCH_CUSTOMER_LIST";
	public final static String FETCH_CUSTOMER_ONLINE_MEMBER = "FETCH_CUSTOMER_ONLINE_MEMBER";
	public final static String CUSTOMER_TALKING_END = "CUSTOMER_TALKING_END";
	public final static String CUSTOMER_TALKED_BE_SATISFIED = "CUSTOMER_TALKED_BE_SATISFIED";
	// 查询客服博时
	public final static String FETCH_CUSTOMER_WORK_TIME = " FETCH_CUSTOMER_WORK_TIME";
	// 添加小助手好友
	public final static String ADD_FRIEND_TO_GUARDIAN = " ADD_FRIEND_TO_GUARDIAN";

	// -------------------------------------------------------------

	// ---------------离线文件命令---------------------
	public final static String UPLOAD_OVER = "UPLOAD_OVER";

	// ---------------下载文件命令----------------------
	public final static String DOWNLOAD_REQ = "DOWNLOAD_REQ";
	public final static String DOWNLOAD_DATA = "DOWNLOAD_DATA";
	public final static String DOWNLOAD_OVER = "DOWNLOAD_OVER";

	// ---------------下载群文件命令----------------------
	public final static String UPLOAD_REQ_GROUP = "UPLOAD_REQ_GROUP";

	// ---------------分发请求命令----------------------
	public final static String IM_OFFLINE = "IM_OFFLINE";

	public final static String ADD_PERSONALITY_GROUP = "ADD_GROUP";
	public final static String DELETE_PERSONALITY_GROUP = "DELETE_GROUP";
	public final static String FETCH_PERSONALITY_GROUP_LIST = "FETCH_GROUP_LIST";
	// ---------------已读条数----------------------
	public final static String UPDATE_HT_MSG_STATUS = " UPDATE_HT_MSG_STATUS";
	public final static String GET_ALLMOUDLE_HT_MSG_COUNT = "GET_ALLMOUDLE_HT_MSG_COUNT";
	public final static String GET_HT_MSG_INFO = "GET_HT_MSG_INFO";

	// 客服阅读宣传信息接口命令
	public final static String PHONE_CUSTOMER_READ_HT_MSG = "PHONE_CUSTOMER_READ_HT_MSG";
	// -------------------------------------------------------------

	// ---------------心跳命令----------------------
	public final static String SEND_HEARTBEAT = "SEND_HEARTBEAT";

	// ---------------登陆命令----------------------
	public final static String SEND_LOGIN_CMD = "SEND_LOGIN_CMD";

	// iM账户登陆消息返回
	public final static String IM_LOGIN_INFO = "IM_LOGIN_INFO";
	// IM消息提醒
	public final static String IMMessageNotice = "IMMessageNotice";

	// ---------------客户端消息返回码----------------------
	public final static String VOICE_RECEIVE_OVER = "VOICE_RECEIVE_OVER";
	public final static String IMAGE_SEND_PERCENT = "IMAGE_SEND_PERCENT";
	public final static String FILE_DOWNLOAD_OVER = "FILE_DOWNLOAD_OVER";

	public final static String LOCAL_USER_INFO = "LOCAL_USER_INFO";
	public final static String UPLOAD_REQ = "UPLOAD_REQ";
	public final static String UPLOAD_DATA = "UPLOAD_DATA";

	/**
	 * 上次通知上传进度的时间(mills)
	 */
	private long timeMilles = 0;

	/**
	 * Keeps the monitor loop alive. startMsgMonitor sets it to true and shutdownMessageHandler
	 * sets it to false before waking the monitor, so the woken loop sees false and ends.
	 */
	private boolean recMsgFlag = false;

	/**
	 * Overwritten by startLogin with the version the server reports. Login is queued only while
	 * this is non-null, but the login entity carries its own literal version string, not this
	 * field.
	 */
	String imVersion = "3.1.121";

	/**
	 * 私有的构造函数。
	 */
	private MessageHandler() {
	}

	/**
	 * Synchronized so that two threads calling at the same time cannot each create an instance;
	 * after the first call it returns the same object.
	 */
	public static synchronized MessageHandler getInstance() {
		if (null == messageController) {
			messageController = new MessageHandler();
		}
		return messageController;
	}

	/**
	 * 处理接收到的服务器消息通知
	 * 
	 * @param messageBytes
	 *            接收到的消息的字节数组
	 */
	private void handlerMessage(byte[] messageBytes) {
		// Parses the frame only to print it to standard output; the next line parses it again for
		// the map that is actually used.
		System.out.println("messageBytes====" + CommandParser.parser(messageBytes));
		// The parsed map supplies "cmd", the command code, and "xns", the service suffix that
		// later selects single-chat or group handling.
		Map<String, String> messageMap = CommandParser.parser(messageBytes);

		// 消息命令
		String msgCommand = messageMap.get("cmd");
		// 服务类型后缀
		String msgSuffix = messageMap.get("xns");
		MessageEntity messageEntity = new MessageEntity();
		messageEntity.setMsgHead(msgCommand);

		// A frame without a "cmd" key is logged with its full text and dropped; the listener never
		// sees it.
		if (msgCommand == null) {
			Logger.w(TAG, "msgCommand is null. the full cmd is : " + new String(messageBytes));
		} else {
			Logger.d(TAG, "MessageHander rec msg : " + new String(messageBytes));

			// 文件上传逻辑处理
			if (msgCommand.equals(MessageHandler.UPLOAD_DATA)) {
				// The server is asking for the next upload chunk. Suffix XNS_FS_IM sends with type
				// 2 (single chat), XNS_FS with type 3 (group), and any other suffix gets no reply.
				if ("XNS_FS_IM".equals(msgSuffix)) {
					// 离线文件上传过程(继续上传)
					partSendFile(messageBytes, 2);
				} else if ("XNS_FS".equals(msgSuffix)) {
					// 群文件上传过程
					partSendFile(messageBytes, 3);
				}
			} else if (msgCommand.equals(MessageHandler.DOWNLOAD_REQ)) {
				// 文件下载过程,请求端请求重新下载文件
				startDownload(messageMap);
			} else if (msgCommand.equals(MessageHandler.DOWNLOAD_DATA)) {
				// 文件下载过程,有数据了,继续下载
				partReceiveFile(messageBytes);
			} else {

				// Commands not handled above reach the listener as the raw parsed map, with "cmd"
				// and "xns" still in it.
				messageListener.onMessage(messageMap);
			}

		}
	}

	// 查询用户信息
	public boolean fetchUserInfo(String fromuid, String touid) {

		// A return of false means nothing was queued because the client is not online. True means
		// only that the command was handed to the output thread, not that the server received it.
		// The other methods with this check follow the same rule.
		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.FETCH_USERINFO);
		commandEntity.setType(4);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", fromuid);
		commandMap.put("touid", touid);
		commandMap.put("xns", "XNS_IM");
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	// 查询用户信息
	public boolean fetchOtherUserInfo(String fromuid, String touid) {

		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.FETCH_OTHER_USERINFO);
		// Same keys as fetchUserInfo, but queued with type 3 instead of 4.
		commandEntity.setType(3);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", fromuid);
		commandMap.put("touid", touid);
		commandMap.put("xns", "XNS_IM");
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	// 根据呢称查询
	public boolean fetchUserInfoByUserName(String dstname) {

		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.FETCH_USERINFO_BYNAME);
		commandEntity.setType(3);

		Map<String, String> commandMap = new HashMap<String, String>();
		// Both fromuid and touid carry the logged-in user's id; the nickname to look up travels in
		// "dstname".
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);
		commandMap.put("dstname", dstname);
		commandMap.put("xns", "XNS_IM");
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	// 增加忽略者在黑名单
	public boolean addIgnoreUser(String touid) {

		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.ADD_IGNOREUSER);
		commandEntity.setType(3);

		Map<String, String> commandMap = new HashMap<String, String>();
		// The logged-in user is always the sender here; only the ignored user's id comes from the
		// caller.
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", touid);
		commandMap.put("xns", "XNS_IM");
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	// 移除忽略者
	public boolean RemoveIgnoreUserBlackList(String touid) {

		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.REMOVE_IGNOREUSER);
		commandEntity.setType(3);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", touid);
		commandMap.put("xns", "XNS_IM");
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	// 修改用户信息
	public boolean modifyUserInfo(String userid, String username, String sessionid, String nickname, String province,
			String sex, String imagepath, String theme) {

		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.MODIFY_USERINFO);
		commandEntity.setType(4);

		Map<String, String> commandMap = new HashMap<String, String>();
		// userid fills fromuid, touid and userid alike, so the update is addressed to the user who
		// is being changed.
		commandMap.put("fromuid", userid);
		commandMap.put("touid", userid);
		commandMap.put("userid", userid);
		commandMap.put("username", username);
		commandMap.put("sessionid", sessionid);
		commandMap.put("nickname", nickname);
		commandMap.put("province", province);
		commandMap.put("sex", sex);
		commandMap.put("imagepath", imagepath);
		commandMap.put("theme", theme);
		commandMap.put("xns", "XNS_IM");

		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	// 添加好友到分组
	public boolean addFriend(String fromuid, String touid, String groupid) {

		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.ADD_FRIEND);
		commandEntity.setType(4);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", fromuid);
		commandMap.put("touid", touid);
		commandMap.put("xns", "XNS_IM");
		commandMap.put("groupid", groupid);
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	// 更新好友备注名(昵称)
	public boolean UpdateFriendNickName(String fromuid, String touid, String nickname) {

		// No online check: the command is queued in every state and the method returns true in
		// every case, so its result cannot signal a send failure.
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.UPDATE_NICK_NAME_IOS);
		commandEntity.setType(5);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", fromuid);
		commandMap.put("touid", touid);
		commandMap.put("xns", "XNS_IM");
		commandMap.put("nickname", nickname);
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return true;
	}

	// 查询注册用户信息
	public boolean fetchREGUsers(String id, String names, String sessionid) {

		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.FETCH_REG_USERS);
		commandEntity.setType(4);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", id);
		commandMap.put("touid", id);
		commandMap.put("username", names);
		commandMap.put("sessionid", sessionid);
		commandMap.put("xns", "XNS_IM");
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	// 模糊查询用户信息
	public boolean searchFriend(String find, String id, int pageindex) {

		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.SEARCH_FRIEND);
		commandEntity.setType(4);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", id);
		commandMap.put("touid", id);
		commandMap.put("findstr", find);

		// pageindex is sent unchanged as "position", with a fixed page size of 30; pageindex 2 is
		// sent as position "2", count "30", with no multiplication.
		int position = 0;
		position = pageindex;

		commandMap.put("position", "" + position + "");
		commandMap.put("count", "30");
		commandMap.put("xns", "XNS_IM");

		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	// 修改添加权限
	public boolean modifyPermission(String fromid, String id) {

		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.MODIFY_ADD_FRIEND_LIMIT);
		commandEntity.setType(4);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", fromid);
		commandMap.put("touid", fromid);
		// The caller's second argument goes out as the "limit" value, while fromid fills both
		// fromuid and touid.
		commandMap.put("limit", id);

		commandMap.put("xns", "XNS_IM");

		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	// 同意并添加好友
	public boolean acceptFriend(String fromuid, String touid) {

		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.ACCEPT_FRIEND);
		commandEntity.setType(4);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", fromuid);
		commandMap.put("touid", touid);
		commandMap.put("xns", "XNS_IM");
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	// 拒绝并添加好友
	public boolean rejectFriend(String fromuid, String touid) {

		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.REJECT_FRIEND);
		commandEntity.setType(4);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", fromuid);
		commandMap.put("touid", touid);
		commandMap.put("xns", "XNS_IM");
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	// 删除好友
	public boolean deleteFriend(String fromuid, String touid) {

		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.DELETE_FRIEND);
		commandEntity.setType(4);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", fromuid);
		commandMap.put("touid", touid);
		commandMap.put("xns", "XNS_IM");
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	// 增加黑名单
	public boolean addBlackList(String fromuid, String touid) {

		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.ADD_BLACKLIST);
		commandEntity.setType(4);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", fromuid);
		commandMap.put("touid", touid);
		commandMap.put("xns", "XNS_IM");
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	// 移除黑名单
	public boolean removeBlackList(String fromuid, String touid) {

		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.REMOVE_BLACKLIST);
		commandEntity.setType(4);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", fromuid);
		commandMap.put("touid", touid);
		commandMap.put("xns", "XNS_IM");
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	/**
	 * 重新开始下载服务器上文,根据传过来的filename找到之前所下载文件的缓存文件所在位置,之后还会逐次下载数据的,
	 * 所以这里第一次下载从0字节开始
	 * 
	 * @param messageMap
	 */
	private void startDownload(Map<String, String> messageMap) {
		// Runs when the server sends DOWNLOAD_REQ and asks for the first chunk. Suffix XNS_FS_UF
		// takes the id from "userid" with type 2, XNS_FS takes it from "groupid" with type 3, and
		// any other suffix leaves the id as "" with no type set.
		String fileName = messageMap.get("filename");
		String userid = "";
		String msgSuffix = messageMap.get("xns");
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.DOWNLOAD_DATA);
		if ("XNS_FS_UF".equals(msgSuffix)) {
			// 单人聊天
			commandEntity.setType(2);
			userid = messageMap.get("userid");
		} else if ("XNS_FS".equals(msgSuffix)) {
			// 群聊天
			commandEntity.setType(3);
			userid = messageMap.get("groupid");
		}
		System.err.println("startDownload方法中的userid:" + userid);
		commandEntity.setFileName(fileName);
		// The first request always starts at byte 0. Later offsets come from partReceiveFile,
		// which adds each chunk's length to the start it received.
		commandEntity.setStartIndex(0);
		// If the map had no "userid" or "groupid" for the chosen branch, userid is null here and
		// toString throws NullPointerException into the monitor thread's dispatch.
		commandEntity.setChatid(userid.toString());
		mClientOuputThread.setCommand(commandEntity);

	}

	/**
	 * 上传结束后通知服务器(离线文件上传完成或添加群文件)
	 * 
	 * @param messageMap
	 */
	protected void addOfflineFile(Map<String, String> messageMap) {
		// Sends the server the finishing notice for an upload. The local path comes from the same
		// filename-keyed map that sendFile and sendGroupFile filled before their request went out.
		String fileName = messageMap.get("filename");
		String msgSuffix = messageMap.get("xns");
		if (IMGlobalEnv.UploingingFilesList.containsKey(fileName)) {
			String filepath = IMGlobalEnv.UploingingFilesList.get(fileName);
			CommandEntity commandEntity = new CommandEntity();

			// Suffix XNS_FS_IM sends UPLOAD_OVER (type 2) addressed to "dstid". Suffix XNS_FS
			// instead adds the file to the group's file list (type 3), with parentid and filetype
			// fixed at "0".
			if ("XNS_FS_IM".equals(msgSuffix)) {
				// 单人聊天
				commandEntity.setCommand(MessageHandler.UPLOAD_OVER);
				commandEntity.setType(2);
				commandEntity.setFileName(fileName);
				commandEntity.setFilePath(filepath);
				commandEntity.setChatid(messageMap.get("dstid"));
			} else if ("XNS_FS".equals(msgSuffix)) {
				// 群聊天
				commandEntity.setCommand(MessageHandler.GROUP_FILE_ITEM);
				commandEntity.setType(3);
				Map<String, String> commandMap = new HashMap<String, String>();
				commandMap.put("fromuid", IMGlobalEnv.FromUid);
				commandMap.put("touid", IMGlobalEnv.FromUid);
				commandMap.put("groupid", messageMap.get("groupid"));
				commandMap.put("parentid", "0");
				commandMap.put("filename", fileName);
				commandMap.put("filetype", "0");
				commandMap.put("filepath", filepath);
				commandEntity.setCommandMap(commandMap);

			}

			mClientOuputThread.setCommand(commandEntity);

		}
		// The upload entry is removed whether or not a notice was queued, so a later notice for
		// the same file name finds no path and sends nothing.
		if (IMGlobalEnv.UploingingFilesList.containsKey(fileName)) {
			IMGlobalEnv.UploingingFilesList.remove(fileName);
		}
	}

	/**
	 * (初始化下载过程,创建缓存文件等) 首先创建两个文件,一个是用传过来的文件名创建的一个用于显示的文件,
	 * 一个是用"文件名.tmp"创建的用于存放临时文件信息的ObjectOutputStream文件 然后,把本次下载的文件信息封装成FileConf,
	 * 并序列化到tmp文件里
	 * 
	 * @param messageMap
	 * @param context
	 * @param commandType
	 * @throws IOException
	 */
	public void initDownload(Map<String, String> messageMap, Context context, int commandType) throws IOException {
		// Prepares a download and asks the server for it. The chat id is the group id when the
		// suffix is XNS_GROUP and the sender's uid otherwise; only the group case records a sender
		// nickname, which partReceiveFile hands back when the file is complete.
		String msgSuffix = messageMap.get("xns");
		String fileSize = messageMap.get("filesize");
		String fileName = messageMap.get("filename");

		String fromuid;
		String fromUsername = "";
		if ("XNS_GROUP".equals(msgSuffix)) {
			fromuid = messageMap.get("groupid");
			fromUsername = messageMap.get("nickname");
		} else {
			fromuid = messageMap.get("fromuid");

		}
		System.err.println("下载文件的 fromuid是" + fromuid);
		String rootPath;
		// If the storage service reports no root folder, the method returns without creating files
		// or sending any request, and the caller gets no error.
		rootPath = ImStorageService.getInstance(context).getSDRootFolder();
		if (rootPath != null) {
			File rootpathFile = new File(rootPath);
			if (!rootpathFile.exists()) {
				rootpathFile.mkdirs();
			}

			// The data file and its ".tmp" companion sit directly under the root folder and share
			// the server-supplied file name; partReceiveFile later finds the companion by adding
			// ".tmp" to the stored path.
			File file = new File(rootPath + "/" + fileName);
			File tempFile = new File(rootPath + "/" + fileName + ".tmp");
			// Both paths are checked before anything is created. A name such as "../x" resolves
			// outside the root and raises IOException, so no file is written and no request is
			// sent.
			if (!isInsideFolder(rootpathFile, file) || !isInsideFolder(rootpathFile, tempFile)) {
				throw new IOException("file name outside download folder: " + fileName);
			}
			// createNewFile leaves an existing file and its contents in place. Received chunks are
			// appended to whatever the data file already holds.
			file.createNewFile();
			tempFile.createNewFile();
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(tempFile));

			FileConf fileConf = new FileConf();
			fileConf.setFileName(fileName);
			fileConf.setFilepath(file.getPath());
			// A missing or non-numeric "filesize" makes parseLong throw NumberFormatException,
			// which is unchecked and not the declared IOException. By then both files have already
			// been created.
			fileConf.setFileSize(Long.parseLong(fileSize));
			fileConf.setDownloadSize(0);
			fileConf.setFromUsername(fromUsername);
			oos.writeObject(fileConf);
			oos.close();
			// Registers file name to data path so that partReceiveFile can find the target of
			// incoming chunks. The key is the bare file name, so a second download with the same
			// name replaces the entry.
			IMGlobalEnv.DownloadingFilesList.put(fileName, file.getPath());

			CommandEntity commandEntity = new CommandEntity();
			commandEntity.setCommand(MessageHandler.DOWNLOAD_REQ);
			commandEntity.setType(commandType);
			commandEntity.setChatid(fromuid);
			// The request carries the path of the ".tmp" file along with the chat id chosen above;
			// the server's DOWNLOAD_REQ reply then starts the chunk loop in startDownload.
			commandEntity.setTempFilePath(tempFile.getPath());
			System.out.println("第一次下载,fromuid是" + fromuid);
			mClientOuputThread.setCommand(commandEntity);

		}

	}

	/**
	 * Compares canonical paths, which resolve ".." segments and symbolic links before the prefix
	 * test.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		// A trailing separator is added so that a sibling folder sharing the name's start does not
		// pass: with base "/sd/im", the prefix "/sd/im/" rejects "/sd/imx/a".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		// Being inside the folder needs at least one character after the separator, so the
		// folder's own path does not count.
		return file.getCanonicalPath().startsWith(prefix);
	}

	/**
	 * (部分接收上文）
	 * 
	 * 收到消息,但是文件没有下载完全时,会从临时文件中取出已下载的信息,将新接收的数据添加到已下载的后面,直到文件全部下载成功为止。 更新了临时文件,下载完毕后
	 * 将临时文件删除。
	 * 
	 * 
	 * @param message
	 */
	private void partReceiveFile(byte[] message) {
		// Frame layout: byte 0 is skipped; bytes 1-4 hold the command length; the command text
		// follows from byte 5; then come a 4-byte start index, a 4-byte chunk length and the data.
		// With a command length of 40, the text spans bytes 5-44, the start index 45-48, the
		// length 49-52, and the data begins at 53.
		byte[] byteCommandLength = new byte[4];
		byte[] byteStartIndex = new byte[4];
		byte[] byteLength = new byte[4];

		// 获取命令和数据的长度
		System.arraycopy(message, 1, byteCommandLength, 0, 4);
		// The command length is read with the network-order converter, while the start index and
		// the chunk length below use ByteUtil's local-order converter.
		int commandLength = ByteUtil.netByteArray2Int(byteCommandLength);
		// These header copies sit outside the try, so a frame shorter than its declared header
		// throws ArrayIndexOutOfBoundsException to the monitor thread instead of being caught
		// below.
		System.arraycopy(message, commandLength + 5, byteStartIndex, 0, 4);
		System.arraycopy(message, commandLength + 5 + 4, byteLength, 0, 4);
		// 获取本次要下载数据的起始位置,和本次请求所下载数据的长度
		int startIndex = ByteUtil.localByteArray2Int(byteStartIndex);
		int length = ByteUtil.localByteArray2Int(byteLength);

		try {

			// 取得命令
			byte[] byteCommand = new byte[commandLength];
			System.arraycopy(message, 5, byteCommand, 0, commandLength);
			// 解析命令
			Map<String, String> messageMap = CommandParser.parser(byteCommand);
			// 取得此命令的聊天模式
			String msgSuffix = messageMap.get("xns");
			// 取得此命令的文件名
			String fileName = messageMap.get("filename");

			String filePath = null;
			// If the file name was never registered by initDownload, filePath stays null. The
			// write below is then skipped, and opening "null.tmp" fails into the catch, so no
			// further chunk is requested.
			if (IMGlobalEnv.DownloadingFilesList.containsKey(fileName)) {
				filePath = IMGlobalEnv.DownloadingFilesList.get(fileName);
			}

			// Unlike startDownload, the single-chat id here comes from "dstid", and it is reused
			// as the chat id of the next request.
			String userid = "";
			if ("XNS_FS_UF".equals(msgSuffix)) {
				// 单人聊天
				userid = messageMap.get("dstid");
			} else if ("XNS_FS".equals(msgSuffix)) {
				// 群聊天
				userid = messageMap.get("groupid");
			}

			System.err.println("下载过程中的userid:" + userid);

			byte[] readData = new byte[length];
			System.arraycopy(message, commandLength + 5 + 4 + 4, readData, 0, length);

			if (filePath != null) {
				
				// The file is opened in append mode, so each chunk lands after the previous one in
				// arrival order; the frame's start index does not position the write.
				FileOutputStream fos = new FileOutputStream(filePath, true);
				fos.write(readData);
				fos.close();
			}

			// The progress record is read whole, its downloaded size is raised by this chunk's
			// length, and it is written back over the ".tmp" file.
			FileInputStream fis = new FileInputStream(filePath + ".tmp");
			FileConf fileConf;
			try {
				fileConf = (FileConf) new ObjectInputStream(fis).readObject();
			} finally {
				fis.close();
			}
			fileConf.setDownloadSize(fileConf.getDownloadSize() + length);
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(filePath + ".tmp"));
			oos.writeObject(fileConf);
			oos.close();

			// 这里得到的用长度总和比较，验证文件大小
			if (fileConf.getDownloadSize() < fileConf.getFileSize()) {
				CommandEntity commandEntity = new CommandEntity();
				commandEntity.setCommand(MessageHandler.DOWNLOAD_DATA);
				commandEntity.setChatid(userid);

				if ("XNS_FS_UF".equals(msgSuffix)) {
					// 单人聊天
					commandEntity.setType(2);
				} else if ("XNS_FS".equals(msgSuffix)) {
					// 群聊天
					commandEntity.setType(3);
				}
				commandEntity.setFileName(fileName);
				// The next offset is this chunk's start plus its length: 4096 + 4096 asks for 8192
				// next.
				commandEntity.setStartIndex(startIndex + length);
				mClientOuputThread.setCommand(commandEntity);
			} else {
				// The filename entry is removed first, so later frames with this name find no
				// path.
				if (IMGlobalEnv.DownloadingFilesList.containsKey(fileName)) {
					IMGlobalEnv.DownloadingFilesList.remove(fileName);
				}
				// 通知上层，告知下载完成了
				messageMap.put("cmd", MessageHandler.FILE_DOWNLOAD_OVER);
				// The parsed command map is reused as the notice: "cmd" is replaced with
				// FILE_DOWNLOAD_OVER and "filepath" is added, while xns and filename keep their
				// received values.
				messageMap.put("filepath", filePath);

				if ("XNS_FS".equals(msgSuffix)) {
					// 群聊天
					messageMap.put("nickname", fileConf.getFromUsername());
				}
				// The listener runs before the ".tmp" file is deleted, so the progress record
				// still exists while it handles the notice.
				messageListener.onMessage(messageMap);

				File file = new File(filePath + ".tmp");

				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			// Any failure in the chunk step is printed and swallowed; no retry or further request
			// is made for this file.
			e.printStackTrace();
		}

	}

	/**
	 * 部分发送文件
	 * 
	 * 在接收到请求后,会取出请求中的文件名,再从对应的缓存集合中取出文件路径,把需要上传的文件从指定开始位置开始缓冲数据,并将这些数据上传到服务器
	 * 
	 * @param message
	 * @param commandType
	 */
	private void partSendFile(byte[] message, int commandType) {
		System.out.println("message=====" + message);
		// Only the parsed fields are read from the map; the chunk window is read separately from
		// the frame's last 8 bytes.
		Map<String, String> messageMap = CommandParser.parser(message);
		System.out.println("messageMap======" + messageMap);
		String msgSuffix = messageMap.get("xns");
		String fileName = messageMap.get("filename");

		String path = "";
		// An unregistered file name leaves the path empty; reading that fails in readStream, and
		// the method returns without sending anything.
		if (IMGlobalEnv.UploingingFilesList.containsKey(fileName)) {
			path = IMGlobalEnv.UploingingFilesList.get(fileName);
		}

		String chatid = "";
		// Suffix XNS_FS_IM takes the chat id from "dstid", XNS_FS from "groupid"; any other suffix
		// leaves it "", which affects the progress check at the end.
		if ("XNS_FS_IM".equals(msgSuffix)) {
			// 单人聊天
			chatid = messageMap.get("dstid");
		} else if ("XNS_FS".equals(msgSuffix)) {
			// 群聊天
			chatid = messageMap.get("groupid");
		}
		byte[] byteStartIndex = new byte[4];
		byte[] byteLength = new byte[4];

		// The requested start sits in the last 8-4 bytes of the frame and the requested length in
		// the last 4; in a 100-byte frame those are bytes 92-95 and 96-99.
		System.arraycopy(message, message.length - 8, byteStartIndex, 0, 4);
		System.arraycopy(message, message.length - 4, byteLength, 0, 4);

		int startIndex = ByteUtil.localByteArray2Int(byteStartIndex);
		int length = ByteUtil.localByteArray2Int(byteLength);

		byte[] fildData = null;
		try {
			// The whole file is read into memory again for every chunk request; only the requested
			// window is then copied out.
			fildData = readStream(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		int currentSend;

		long fileLength = fildData.length;
		// A window that fits is sent whole. Otherwise only the tail is sent: a 10000-byte file
		// with start 8192 and length 4096 gives 12288 > 10000, so 1808 bytes are sent and
		// currentSend becomes 10000.
		if (startIndex + length <= fileLength) {
			byte[] data = new byte[length];

			System.arraycopy(fildData, startIndex, data, 0, length);

			CommandEntity commandEntity = new CommandEntity();
			commandEntity.setCommand(MessageHandler.UPLOAD_DATA);
			commandEntity.setType(commandType);
			commandEntity.setFileName(fileName);
			commandEntity.setStartIndex(startIndex);
			commandEntity.setSize(length);
			commandEntity.setSendData(data);
			commandEntity.setChatid(chatid);

			mClientOuputThread.setCommand(commandEntity);

			currentSend = startIndex + length;

		} else {

			// A start index past the end of the file makes this value negative, and the array
			// allocation below throws NegativeArraySizeException, which is not caught here.
			int reaLength = (int) (fileLength - startIndex);

			byte[] data = new byte[reaLength];

			System.arraycopy(fildData, startIndex, data, 0, reaLength);

			CommandEntity commandEntity = new CommandEntity();
			commandEntity.setCommand(MessageHandler.UPLOAD_DATA);
			commandEntity.setType(commandType);
			commandEntity.setFileName(fileName);
			commandEntity.setStartIndex(startIndex);
			commandEntity.setSize(reaLength);
			commandEntity.setSendData(data);
			commandEntity.setChatid(chatid);

			mClientOuputThread.setCommand(commandEntity);

			currentSend = startIndex + reaLength;

		}

		try {
			System.out.println("chatid====" + chatid);
			// Progress goes out either when at least 1000 ms have passed since the last notice and
			// the open chat's id equals this chat id, or when the last byte has been sent. An
			// empty or non-numeric chat id makes parseDouble throw once a second has passed; the
			// empty catch then skips that notice, the final one included.
			if (((System.currentTimeMillis() - timeMilles) >= 1000
					&& IMGlobalEnv.ChatID == Double.parseDouble(chatid)) || currentSend == fileLength) {
				// 1s才发一次
				timeMilles = System.currentTimeMillis();
				// Multiplying by the long 100L keeps large files from overflowing int arithmetic.
				// Sending 8192 of 10000 bytes gives 819200 / 10000 = 81 percent.
				int value = (int) ((currentSend * 100L) / (fileLength));
				Map<String, String> messageMap1 = new HashMap<String, String>();
				messageMap1.put("cmd", MessageHandler.IMAGE_SEND_PERCENT);
				messageMap1.put("sendPercent", String.valueOf(value));
				messageMap1.put("filename", fileName);
				messageMap1.put("chatid", chatid);

				messageListener.onMessage(messageMap1);
			}

		} catch (Exception e) {

		}

	}

	/**
	 * 发送心跳包方法
	 */
	public void sendHeartBeat() {
		// Delegates to the output thread with no online check, so it needs the output thread to
		// exist already.
		mClientOuputThread.sendHeartBeat();
	}

	/**
	 * 发送命令至后台服务。
	 * 
	 * @param command
	 *            发送的命令实体。
	 * @return true 发送成功。 false 发送失败。
	 */
	public boolean sendCommand2Service(CommandEntity command) {
		// Queues a caller-built command unchanged, with the same online check as the other methods
		// that return a boolean.
		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		mClientOuputThread.setCommand(command);

		return isConnect;
	}

	/**
	 * 发送单人聊天消息
	 * 
	 * @param chatid
	 *            接收人ID
	 * @param message
	 *            聊天内容
	 * @param folderid
	 *            未使用
	 * @return true 发送成功。 false 发送失败。
	 */
	public boolean sendMessage(String chatid, String message, String folderid) {
		// folderid is accepted but not read. This overload checks the online state and queues type
		// 4, while the two-argument overload queues type 1 with no check.
		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.MESSAGE);
		commandEntity.setType(4);
		commandEntity.setMessage(message);
		commandEntity.setChatid(chatid);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	/**
	 * 新信号作为离线消息发送
	 * 
	 * @param dstname
	 *            接收者
	 * @param message
	 */
	public void sendMSMessage(String dstname, String message) {
		// Queued with type 1 and no online check. The logged-in user fills fromuid and touid, and
		// the addressee travels by name in "dstname".
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.MSMESSAGE);
		commandEntity.setType(1);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);
		commandMap.put("dstname", dstname);
		commandMap.put("msg", message);

		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * No online check and no return value, so the caller cannot tell whether the client was
	 * online.
	 */
	public void sendMessage(String chatid, String message) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.MESSAGE);
		commandEntity.setType(1);
		commandEntity.setMessage(message);
		commandEntity.setChatid(chatid);

		mClientOuputThread.setCommand(commandEntity);
	}

	// 发送消息给客服信息
	public boolean sendMessageToKefu(String fromuid, String message) {
		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.CLIENT_SEND_MSG_TO);
		commandEntity.setType(4);
		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", fromuid);
		// touid is a fixed literal for every call; the selected agent travels separately in
		// "csdestid", taken from the global KefuID.
		commandMap.put("touid", "1065"); // 固定的客服ID
		commandMap.put("csdestid", IMGlobalEnv.KefuID);
		commandMap.put("msg", message);
		commandMap.put("xns", "XNS_IM");
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	// 发送离线文件
	public void sendFile(String filePath, String fileName, String dstid) {

		// Starts an upload with UPLOAD_REQ (type 2). The server then drives the transfer with
		// UPLOAD_DATA frames, which partSendFile answers by looking up this path under fileName; a
		// second upload with the same file name replaces the stored path.
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.UPLOAD_REQ);
		commandEntity.setType(2);
		commandEntity.setFileName(fileName);
		commandEntity.setFilePath(filePath);// 完整的本地文件路径
		commandEntity.setChatid(dstid);

		// 先记下路径再发请求：服务器的应答可能先于下一行到达
		IMGlobalEnv.UploingingFilesList.put(fileName, filePath);
		mClientOuputThread.setCommand(commandEntity);

	}

	/**
	 * 登录成功后，需要发送该命令，获取离线消息
	 */
	protected void sendGetLevelMsgCmd() {

		// Carries only the command code and type 2, with no key/value map.
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.FETCH_LEAVEWORD);
		commandEntity.setType(2);

		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 登录成功后，需要发送该命令，获取离线群消息
	 */
	protected void sendGetGroupLevelMsgCmd() {

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.GET_LEAVE_WORD);
		commandEntity.setType(3);

		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 取得当前用户的好友列表
	 */
	public boolean sendFetchFriendsListCmd() {

		// No map is attached; the friend list request carries only the command code and type 2.
		boolean isConnect = false;
		if (IMGlobalEnv.IMClientState != ImClient.IM_STATE_ONLINE) {
			return false;
		}
		isConnect = true;

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.FETCH_FRIEND_LIST);
		commandEntity.setType(2);

		mClientOuputThread.setCommand(commandEntity);

		return isConnect;
	}

	/**
	 * 更新用户状态命令方法
	 */
	public void sendUpdateUserStatusCommand(String status) {
		// Methods from here through the personality-group commands use type 5 and skip the online
		// check, so they queue even while the client is offline.
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(5);
		commandEntity.setCommand(MessageHandler.UPDATE_USER_STATUS);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);
		commandMap.put("status", status);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);

		return;
	}

	/**
	 * 踢下线命令方法
	 */
	public void sendKickoutCommand() {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(5);
		commandEntity.setCommand(MessageHandler.KICK_OUT);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);

		return;
	}

	/**
	 * 屏蔽消息命令方法
	 */
	public void sendIgnoreGroupCommand(String groupid, String isignore) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(5);
		commandEntity.setCommand(MessageHandler.SET_IGNOREUSER);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);
		commandMap.put("groupid", groupid);
		commandMap.put("isignore", isignore);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);

		return;
	}

	/**
	 * 获取屏蔽消息命令方法
	 */
	public void sendGetIgnoreGroupCommand(String groupid) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(5);
		commandEntity.setCommand(MessageHandler.GET_IGNOREUSER);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);
		commandMap.put("groupid", groupid);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);

		return;
	}

	/**
	 * 获取客服列表命令
	 */
	public void sendFetchCustomerListCommand() {
		// Customer-service commands use type 6 and also queue without an online check.
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(6);
		commandEntity.setCommand(MessageHandler.FETCH_CUSTOMER_LIST);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);

		return;
	}

	/**
	 * 获取客服列表中的客服在线成员
	 */
	public void sendFetchCustomerOnlineMemberCommand(String customerid, String context) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(6);
		commandEntity.setCommand(MessageHandler.FETCH_CUSTOMER_ONLINE_MEMBER);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);
		commandMap.put("customerid", customerid);
		commandMap.put("context", context);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);

		return;
	}

	/**
	 * 结束客服会话命令
	 */
	public void sendCustomerTalkingEndCommand(String kufuId, String talkid) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(6);
		commandEntity.setCommand(MessageHandler.CUSTOMER_TALKING_END);

		Map<String, String> commandMap = new HashMap<String, String>();
		// Here fromuid is the agent id and touid the logged-in user, the reverse of most commands
		// in this class.
		commandMap.put("fromuid", kufuId);
		commandMap.put("touid", IMGlobalEnv.FromUid);
		commandMap.put("talkid", talkid);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);

		return;
	}

	/**
	 * 用户客服评价方法
	 */
	public void sendCustomerAssessCommand(String kufuId, String talkid, String ulbesatisfied) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(6);
		commandEntity.setCommand(MessageHandler.CUSTOMER_TALKED_BE_SATISFIED);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", kufuId);
		commandMap.put("touid", IMGlobalEnv.FromUid);
		commandMap.put("talkid", talkid);
		commandMap.put("ulbesatisfied", ulbesatisfied);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);

		return;
	}

	/**
	 * 客服阅读宣传信息接口
	 */
	public void sendCustomerReadMsgCommand(String msgid) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(6);
		commandEntity.setCommand(MessageHandler.PHONE_CUSTOMER_READ_HT_MSG);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);
		commandMap.put("msgid", msgid);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);

		return;
	}

	/**
	 * 查询客服时间
	 */
	public void FetchCustomerWorkTime(String customerid) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(6);
		commandEntity.setCommand(MessageHandler.FETCH_CUSTOMER_WORK_TIME);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);
		commandMap.put("customerid", customerid);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);

		return;
	}

	/**
	 * 添加小助手好友
	 */
	public void AddFriendToGuardian(String touid) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(6);
		commandEntity.setCommand(MessageHandler.ADD_FRIEND_TO_GUARDIAN);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", touid);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);

		return;
	}

	/**
	 * 向服务端发送添加个人分组命令
	 * 
	 * @param groupName
	 *            分组名称
	 */
	public void sendAddPersonalityGroupCommand(String groupName) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(5);
		// ADD_PERSONALITY_GROUP holds the same string as ADD_GROUP; this command differs from
		// sendNewGroupCommand only in its type (5 instead of 3) and its keys.
		commandEntity.setCommand(MessageHandler.ADD_PERSONALITY_GROUP);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);
		commandMap.put("groupname", groupName);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 向服务端发送指定删除个人分组命令
	 * 
	 * @param groupid
	 *            分组 ID
	 */
	public void sendDeletePersonalityGroupCommand(String groupid) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(5);
		// Same command string as sendDeleteGroupCmd, told apart by type 5 and the added
		// fromuid/touid keys.
		commandEntity.setCommand(MessageHandler.DELETE_PERSONALITY_GROUP);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);
		commandMap.put("groupid", groupid);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 查询群分组列表
	 */
	public void sendFetchPersonalityGroupCommand() {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(5);
		// Same command string as sendGetGroupListCommand, which uses type 3 and sends only
		// fromuid.
		commandEntity.setCommand(MessageHandler.FETCH_PERSONALITY_GROUP_LIST);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 给联系人进行群分组
	 * 
	 * @param userid
	 * @param groupid
	 *            分组id
	 */
	public void sendUpdatePersonalityGroupCommand(String userid, String groupid) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(5);
		commandEntity.setCommand(MessageHandler.UPDATE_FRIEND_GROUP);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		// The contact being regrouped fills both touid and userid.
		commandMap.put("touid", userid);
		commandMap.put("userid", userid);
		commandMap.put("groupid", groupid);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 创建群组
	 * 
	 * @param groupName
	 *            群名
	 * @param groupInfo
	 *            群公告
	 * @param groupType
	 *            群组类型
	 */
	public void sendNewGroupCommand(String groupName, String groupInfo, String groupType) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(3);
		commandEntity.setCommand(MessageHandler.ADD_GROUP);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);
		commandMap.put("groupname", groupName);
		commandMap.put("grouptype", groupType);
		// The text passed as groupInfo is sent under the "groupbulletin" key.
		commandMap.put("groupbulletin", groupInfo);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 查询群种类
	 */
	public void sendFetchGroupTypeCommand() {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(3);
		commandEntity.setCommand(MessageHandler.FETCH_GROUP_TYPE);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 根据群种类查询群
	 */
	public void sendFetchGroupListByTypeCommand(String typeid) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(3);
		commandEntity.setCommand(MessageHandler.FETCH_GROUP_LIST_BYTYPE);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);
		commandMap.put("typeid", typeid);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 按群名精确查询群组(从第0行起,最多30条)
	 * 
	 * @param groupName
	 *            群名
	 */
	public void sendSearchGroupCommand(String groupName) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(3);
		commandEntity.setCommand(MessageHandler.SEARCH_GROUP);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);

		// Exact-name search over rows 0 to 30; there is no parameter for later pages.
		commandMap.put("searchtype", "exact");
		commandMap.put("groupname", groupName);

		commandMap.put("startrow", "0");
		commandMap.put("rowcount", "30");

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 发送获取最新的公告信息命令
	 */
	public void sendFetchBulletinCommand() {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(3);
		commandEntity.setCommand(MessageHandler.FETCH_BULLETIN);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 申请加入群组(申请该回应用户请求)
	 * 
	 * @param touid
	 * @param groupid
	 * @param msg
	 */
	public void sendApplyJoinGroupCommand(String touid, String groupid, String msg) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(3);
		commandEntity.setCommand(MessageHandler.APPLY_JOIN_GROUP);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", touid);
		commandMap.put("groupid", groupid);
		commandMap.put("msg", msg);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 接受加入群组(服务端应答加群请求)
	 * 
	 * @param reqTouid
	 * @param groupid
	 * @param msg
	 */
	public void sendAcceptJoinGroupCommand(String reqTouid, String groupid, String msg) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(3);
		commandEntity.setCommand(MessageHandler.ACCEPT_JOIN_GROUP);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", reqTouid);
		commandMap.put("groupid", groupid);
		commandMap.put("msg", msg);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 登录成功后，需要发送该命令，获取离线文件
	 */
	protected void sendGetLevelFileCmd() {

		// Same GET_OFFLINE_FILE code as sendGetGroupLevelFileCmd; type 2 asks for single-chat
		// files and type 3 for group files.
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.GET_OFFLINE_FILE);
		commandEntity.setType(2);

		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 登录成功后，需要发送该命令，获取离线群文件的文件列表
	 */
	protected void sendGetGroupLevelFileCmd() {

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.GET_OFFLINE_FILE);
		commandEntity.setType(3);

		mClientOuputThread.setCommand(commandEntity);

	}

	/**
	 * 取得当前用户加入的群组
	 */
	public void sendGetGroupListCommand() {

		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(3);
		commandEntity.setCommand(MessageHandler.FETCH_GROUP_LIST);

		Map<String, String> commandMap = new HashMap<String, String>();
		// Only fromuid is sent; unlike most commands here there is no touid.
		commandMap.put("fromuid", IMGlobalEnv.FromUid);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 修改群的信息
	 * 
	 * @param groupEntity
	 */
	public void sendmodifyGroupInfoCommand(String userid, ChatGroupEntity groupEntity) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(3);
		commandEntity.setCommand(MessageHandler.MODIFY_GROUP);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("userid", userid);
		// groupEntity is read without a null check, so a null argument throws NullPointerException
		// before anything is queued.
		commandMap.put("groupbulletin", groupEntity.getGroupBulletin());
		commandMap.put("groupid", groupEntity.getGroupId());
		commandMap.put("groupname", groupEntity.getGroupName());
		commandMap.put("grouptype", groupEntity.getGroupType());

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 增加群成员
	 * 
	 * @param groupid
	 * @param userids
	 */
	public void sendAddGroupMemberCommand(String groupid, String userids) {
		// Queues one ADD_GROUP_MEMBER command per id. String.split drops trailing empty strings,
		// so "a;b;" sends two commands, while "a;;b" sends three, one of them with an empty
		// userid.
		String[] uids = userids.split(";");
		for (String uid : uids) {
			CommandEntity commandEntity = new CommandEntity();
			commandEntity.setType(3);
			commandEntity.setCommand(MessageHandler.ADD_GROUP_MEMBER);

			Map<String, String> commandMap = new HashMap<String, String>();
			commandMap.put("fromuid", IMGlobalEnv.FromUid);
			commandMap.put("userid", uid);
			commandMap.put("groupid", groupid);
			commandEntity.setCommandMap(commandMap);
			mClientOuputThread.setCommand(commandEntity);
		}
	}

	/**
	 * Carries no fromuid; the sender appears only through the "username" value and whatever the
	 * output thread adds.
	 */
	public void sendGroupMessageCmd(String groupid, String username, String message) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.GROUP_MSG);
		commandEntity.setType(3);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("msg", message);
		commandMap.put("groupid", groupid);
		commandMap.put("username", username);
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 删除群
	 * 
	 * @param groupId
	 */
	public void sendDeleteGroupCmd(String groupId) {
		// Only the group id is sent, with type 3; the deleting user is not named in the map.
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.DELETE_GROUP);
		commandEntity.setType(3);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("groupid", groupId);
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 退群
	 * 
	 * @param groupId
	 */
	public void sendExitGroupCmd(String groupId) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.EXIT_GROUP);
		commandEntity.setType(3);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("groupid", groupId);
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);
	}

	/**
	 * 删除群成员
	 * 
	 * @param groupId
	 *            群id
	 * @param memberid
	 *            该群的群成员的id
	 */
	public void sendDelGroupMemCmd(String groupId, String memberid) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.DELETE_GROUP_MEMBER);
		commandEntity.setType(3);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("groupid", groupId);
		commandMap.put("memberid", memberid);
		commandEntity.setCommandMap(commandMap);

		mClientOuputThread.setCommand(commandEntity);
	}

	// 发送离线群文件
	public void sendGroupFile(String filePath, String fileName, String dstid) {

		// Group counterpart of sendFile. The server's UPLOAD_DATA frames with suffix XNS_FS reach
		// partSendFile with type 3 and find this path by file name.
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setCommand(MessageHandler.UPLOAD_REQ_GROUP);
		commandEntity.setType(3);
		commandEntity.setFileName(fileName);
		commandEntity.setFilePath(filePath);// 完整的本地文件路径
		commandEntity.setChatid(dstid);

		// 先记下路径再发请求：服务器的应答可能先于下一行到达
		IMGlobalEnv.UploingingFilesList.put(fileName, filePath);
		mClientOuputThread.setCommand(commandEntity);

	}

	/**
	 * APP告诉IM服务器客户阅读了哪条宣讲消息
	 * 
	 * @param msgid
	 *            宣讲信息ID
	 */
	public void sendUpdateHTMsgStatusCommand(String msgid) {
		CommandEntity commandEntity = new CommandEntity();
		// Type 7 is used only by the three unread-message commands at the end of this class.
		commandEntity.setType(7);
		commandEntity.setCommand(MessageHandler.UPDATE_HT_MSG_STATUS);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);
		commandMap.put("msgid", msgid);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);

		return;
	}

	/**
	 * app获取各未读信息,投顾宣讲,
	 * 
	 * @param type
	 *            （0:只请求下面3项未读信息的总数量，1，请求下面3项未读信息的详细数据）
	 */
	public void sendGetAllMoudleHTMsgCountCommand(String type) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(7);
		commandEntity.setCommand(MessageHandler.GET_ALLMOUDLE_HT_MSG_COUNT);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);
		commandMap.put("type", type);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);

		return;
	}

	/**
	 * app获取各未读信息,投顾宣讲,
	 * 
	 * @param type
	 *            （）(all // 全部 today//今天 yeterdayback//昨天及以前)
	 */
	public void sendGetHTMsgInfoCommand(String module, String type) {
		CommandEntity commandEntity = new CommandEntity();
		commandEntity.setType(7);
		commandEntity.setCommand(MessageHandler.GET_HT_MSG_INFO);

		Map<String, String> commandMap = new HashMap<String, String>();
		commandMap.put("fromuid", IMGlobalEnv.FromUid);
		commandMap.put("touid", IMGlobalEnv.FromUid);

		commandMap.put("module", module);

		commandMap.put("type", type);

		commandEntity.setCommandMap(commandMap);
		mClientOuputThread.setCommand(commandEntity);

		return;
	}

	/**
	 * (1k buffer流)拷贝文件
	 * 
	 * @param file
	 *            文件的流
	 * @return 文件内容的字节数组
	 */
	private byte[] readStream(File file) throws Exception {
		// Reads the whole file through a buffer of at most 1024 bytes. A 300-byte file gets a
		// 300-byte buffer, and an empty file or one over 1024 bytes gets 1024.
		FileInputStream fis = new FileInputStream(file);

		long size = file.length();
		if (size > 1024 || size <= 0)
			size = 1024;
		byte[] buffer = new byte[(int) size];
		int len = 0;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// The loop runs to end of stream, so the returned array holds every byte of the file, not
		// just one buffer's worth.
		while ((len = fis.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);

		}

		byte[] data = outStream.toByteArray();
		outStream.close();
		fis.close();
		return data;
	}

	/**
	 * 关闭消息处理类。
	 */
	protected void shutdownMessageHandler() {
		// Order matters: the receive thread is stopped and the monitor's flag and field are
		// cleared before the wake-up, so the woken monitor sees false and exits instead of waiting
		// again.
		Logger.d(TAG, "shutdown MessageHandler..");
		if (mClientThread != null) {
			mClientThread.stop();
		}

		recMsgFlag = false;
		messageRecMonitor = null;
		// notifyAll must run while holding the queue's own lock, the same lock the monitor waits
		// on, or it throws IllegalMonitorStateException.
		synchronized (IClientInputThread.recMessageQueen) {
			IClientInputThread.recMessageQueen.notifyAll();
		}

		try {
			// Both halves are shut down before close; a null or already closed socket is skipped.
			// An IOException is printed and ends the shutdown quietly.
			if (mSocket != null && !mSocket.isClosed()) {
				mSocket.shutdownInput();
				mSocket.shutdownOutput();
				mSocket.close();
			}
			Logger.i(TAG, "mSocket close..");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断Socket是否已经连接。
	 * 
	 * @return true 已连接。 false 未连接。
	 */
	protected boolean isSocketConn() {
		// Socket.isConnected stays true after the socket is closed once it has ever connected, so
		// this reports past connection, not current health. It needs mSocket to be non-null.
		return mSocket.isConnected();
	}

	/**
	 * 判断SocketInputStream是否已经关闭。
	 * 
	 * @return true 已关闭。 false 未关闭。
	 */
	protected boolean isSocketInputStreamClosed() {
		return mSocket.isInputShutdown();
	}

	/**
	 * 判断SocketOutputStream是否已经关闭。
	 * 
	 * @return true 已关闭。 false 未关闭。
	 */
	protected boolean isSocketOutputStreamClosed() {
		return mSocket.isOutputShutdown();
	}

	/**
	 * 判断Socket是否已经关闭。
	 * 
	 * @return true 已关闭。 false 未关闭。
	 */
	public boolean isSocketClosed() {
		// Returns true when there is no socket yet as well as when it has been closed.
		if (null == mSocket || null == mSocket || mSocket.isClosed()) {
			return true;
		}
		return false;
	}

	/**
	 * 设置断开连接
	 * 
	 * @return
	 */
	public boolean setSocketClosed() {
		// Returns true even when close throws, so the result does not confirm the socket is
		// closed. It needs mSocket to be non-null.
		try {
			mSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 判断Socket是否已经连接。
	 * 
	 * @return true 已连接。 false 未连接。
	 */
	protected boolean detectSocketConn() {
		boolean result = false;
		MessageHandler mMessageHandler = MessageHandler.getInstance();
		try {
			// Sends one byte of TCP urgent data as a probe. Success only shows the byte was
			// written locally, not that the peer read it.
			mSocket.sendUrgentData(255);
			result = true;
		} catch (SocketException e) {
			// Any failure of the probe closes the socket through the shared instance, which is
			// this same object, so later isSocketClosed calls report true.
			mMessageHandler.setSocketClosed();
		} catch (IOException e) {
			mMessageHandler.setSocketClosed();
		} catch (Exception e) {
			mMessageHandler.setSocketClosed();
		}

		return result;
	}

	/**
	 * 注册消息监听器。
	 * 
	 * @param msgListener
	 *            消息监听器。
	 */
	protected void registerMsgListener(IMessageListener msgListener) {
		// Only one listener is held; registering another replaces the previous one.
		this.messageListener = msgListener;
	}

	/**
	 * 移除消息监听器。
	 * 
	 * @param msgListener
	 */
	protected void unRegisterMsgListener(IMessageListener msgListener) {
		// Clears the listener whatever argument is passed.
		this.messageListener = null;
	}

	/**
	 * 获取服务接收线程
	 * 
	 * @return 服务接收线程
	 */
	protected ClientThread getClientThread() {
		return mClientThread;
	}

	/**
	 * 启动IM
	 * 
	 * @param address
	 *            IM地址
	 * @param imAccount
	 *            IM帐号
	 * @param password
	 *            IM密码
	 */
	protected void startIM(final NetAddress address, final String imAccount, final String password) {

		// The same map object is sent for every state, with "LoginState" overwritten each time, so
		// a listener that keeps the reference sees later states replace earlier ones.
		final Map<String, String> loginInfoMap = new HashMap<String, String>();
		loginInfoMap.put("cmd", MessageHandler.IM_LOGIN_INFO);

		try {
			// 创建连接handler
			final Handler mHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case ConnectRouter.CONNECT_ROUTER_FAILED:
						loginInfoMap.put("LoginState", String.valueOf(ConnectRouter.CONNECT_ROUTER_FAILED));
						messageListener.onMessage(loginInfoMap);
						break;
					case ConnectRouter.CONNECT_ROUTER_TIMEOUT:
						loginInfoMap.put("LoginState", String.valueOf(ConnectRouter.CONNECT_ROUTER_TIMEOUT));
						messageListener.onMessage(loginInfoMap);
						break;
					case ConnectRouter.CONNECT_ROUTER_OK:
						loginInfoMap.put("LoginState", String.valueOf(ConnectRouter.CONNECT_ROUTER_OK));
						messageListener.onMessage(loginInfoMap);

						// 已有连接时复用接收线程
						if (null != mSocket) {
							mSocket = (Socket) msg.obj;
							mClientThread.resetStream(mSocket);
							mClientThread.start();
						} else {
							mSocket = (Socket) msg.obj;	
						}
						
						// Threads are started before login so that the output thread exists when
						// startLogin queues the login command, and the monitor is running to
						// dispatch the server's reply.
						initSocketThread();
						startMsgMonitor();
						startLogin(imAccount, password);
						break;
					// The C2N cases only relay their state code to the listener; they change no
					// socket or thread state.
					case ConnectC2N.CONNECT_C2N_TIMEOUT:
						loginInfoMap.put("LoginState", String.valueOf(ConnectC2N.CONNECT_C2N_TIMEOUT));
						messageListener.onMessage(loginInfoMap);
						break;
					case ConnectC2N.CONNECT_C2N_FAILED:
						loginInfoMap.put("LoginState", String.valueOf(ConnectC2N.CONNECT_C2N_FAILED));
						messageListener.onMessage(loginInfoMap);
						break;
					case ConnectC2N.CONNECT_C2N_SUCCESS:
						loginInfoMap.put("LoginState", String.valueOf(ConnectC2N.CONNECT_C2N_SUCCESS));
						messageListener.onMessage(loginInfoMap);
						break;

					default:
						break;
					}

				};
			};

			// The connect runs off the Handler's thread because it blocks on network I/O. Failures
			// are reported from inside connectRouter, and only a non-null socket is posted as
			// CONNECT_ROUTER_OK.
			new Thread(new Runnable() {
				public void run() {
					Socket socket = connectRouter(address, mHandler);
					if (socket != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = ConnectRouter.CONNECT_ROUTER_OK;
						msg.obj = socket;
						mHandler.sendMessage(msg);
					}
				}
			}).start();
		} catch (Exception e) {
			// Covers only building the Handler and starting the thread; connection errors happen
			// later on the worker thread and are reported as Handler messages instead.
			Log.i(TAG, "[IM异常]连接异常原因:" + e.getMessage());
		}
	}

	private void initSocketThread() {
		// 消息接收线程未运行则启动
		if (null == mClientThread) {
			mClientThread = new ClientThread(mSocket);
		}
		
		// Starts the thread only if it reports itself not running, so a thread already started in
		// the reconnect branch is not started twice here.
		if (!mClientThread.isClientThreadRun()) {
			mClientThread.start();
		}

		// The output thread is taken once from the receive thread and kept for every later send.
		if (null == mClientOuputThread) {
			mClientOuputThread = (ClientOuputThread) mClientThread.getOutputThread();
		}
	}

	// 启动消息收发线程
	private void startMsgMonitor() {
		// 启动消息处理线程
		recMsgFlag = true;
		if (null == messageRecMonitor) {
			// The checker instance is obtained before the monitor starts; the monitor updates its
			// heartbeat time on every frame it takes from the queue.
			IMStateChecker.getInstance();
			messageRecMonitor = new MessageRecMonitor();
			new Thread(messageRecMonitor).start();
		}
	}

	/**
	 * 启动到总控线程发送登陆命令
	 * 
	 * @param imAccount
	 * @param password
	 */
	private void startLogin(final String imAccount, final String password) {
		// 发送登录指令
		new Thread(new Runnable() {
			public void run() {
				try {
					// Reads the server version over the socket on a separate thread. If that
					// throws IOException, imVersion keeps its previous value (initially
					// "3.1.121"), so login still goes ahead.
					imVersion = ConnectRouter.getIMServerVersion(mSocket);
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				// Login is skipped only when getIMServerVersion returned null; the listener gets
				// no notice in that case.
				if (null != imVersion) {
					// The login entity is built with a literal version string, not the value just
					// read into imVersion.
					LoginCommandEntity loginCommandEntity = new LoginCommandEntity(imAccount, password, "3.1.121");
					loginCommandEntity.setType(1);
					loginCommandEntity.setCommand(MessageHandler.SEND_LOGIN_CMD);

					mClientOuputThread.setCommand(loginCommandEntity);
				}
			}
		}).start();
	}

	/**
	 * 连接前置机
	 * 
	 * @param routerAddress
	 *            前置机地址
	 * @return
	 */
	private Socket connectRouter(NetAddress routerAddress, Handler handler) {
		// A null address returns null without posting any Handler message, so the listener hears
		// no login state for that attempt.
		if (routerAddress == null) {
			Logger.e(TAG, "connectRoute routerAddress is null");
			return null;
		}
		Socket socket = null;

		try {
			// SocketTimeoutException is caught before IOException because it is a subclass;
			// timeouts and other I/O failures post different state codes.
			socket = ConnectRouter.connect2Server(routerAddress);
		} catch (SocketTimeoutException s) {
			handler.sendEmptyMessage(ConnectRouter.CONNECT_ROUTER_TIMEOUT);
			s.printStackTrace();
		} catch (IOException e) {
			handler.sendEmptyMessage(ConnectRouter.CONNECT_ROUTER_FAILED);
			e.printStackTrace();

		} 

		return socket;
	}

	/**
	 * 线程的消息发送监听器。此处主要处理接收线程分发过来的消息，并下发到相关已注册的页面。
	 * 
	 * 
	 */
	private class MessageRecMonitor implements Runnable {

		/**
		 * 正在接收处理的消息。
		 */
		private byte[] messageBytes = null;

		/**
		 * 线程run方法。
		 * 
		 */
		@Override
		public void run() {
			Logger.i(TAG, "MessageRecMonitor run...");
			// The loop ends when the flag is cleared or this monitor is no longer the current one,
			// which lets shutdown or a new monitor retire an old thread.
			while (recMsgFlag && messageRecMonitor == this) {
				synchronized (IClientInputThread.recMessageQueen) {
					// Takes one frame while holding the queue's lock; when the queue is empty it
					// waits for a notify and then loops back with messageBytes still null.
					if (IClientInputThread.recMessageQueen.size() > 0) {
						messageBytes = IClientInputThread.recMessageQueen.poll();
					} else {
						try {
							// Wakes on notifyAll from shutdownMessageHandler or from whatever code
							// adds frames to the queue; the loop condition is checked again after
							// waking.
							IClientInputThread.recMessageQueen.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

				if (messageBytes != null && !"".equals(messageBytes)) {
					// Handling runs after the lock is released, so slow dispatch does not hold up
					// threads that need the queue. Every frame, heartbeat or not, refreshes the
					// heartbeat time.
					IMStateChecker.getInstance().setHeartBeatTime(System.currentTimeMillis());
					// A frame of exactly one zero byte is a heartbeat; it is logged and not
					// dispatched.
					if (messageBytes.length == 1 && messageBytes[0] == (byte) 0) {
						Logger.i(TAG, "receive heart beat...");
					} else {
						handlerMessage(messageBytes);
					}
					// Cleared so that an empty wake-up on the next pass does not dispatch the same
					// frame again.
					messageBytes = null;
				}
			}
			Logger.i(TAG, "MessageRecMonitor stop...");
		}
	}

	public void closeSocket() {
		if (mSocket != null) {
			try {
				// Each half is shut down only if it is still open, and close runs only if the
				// socket is not yet closed, so calling this twice does not shut down the same half
				// again.
				if (!isSocketInputStreamClosed()) {
					mSocket.shutdownInput();
				}

				if (!isSocketOutputStreamClosed()) {
					mSocket.shutdownOutput();
				}

				if (!isSocketClosed()) {
					mSocket.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
}
