/*
 * Receives every IM command that MessageHandler delivers as a string map through onMessage and
 * dispatches on its "cmd" value. Each command updates the IMDatabaseDao tables and IMGlobalEnv
 * statics, and the UI learns of it through broadcasts, status-bar notices and a single registered
 * IMessageListener called through mHandler. startIM registers this service with MessageHandler and
 * stores the address and credentials, which IMDisConnStateListener reuses to call startIM again. A
 * LOGIN reply with ret "0" sends the fetch commands for friends, offline messages, files and
 * groups and registers that listener with IMStateChecker. For chat content, IMGlobalEnv.ChatID
 * decides whether a message goes straight to the listener, becomes a notice, or both.
 */
package com.valriren.taojinim.service.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.ChatGroupMemberEntity;
import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.bean.NetAddress;
import com.valriren.taojinim.bean.RecentConnEntity;
import com.valriren.taojinim.dao.IMDatabaseDao;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;
import com.valriren.taojinim.util.IMStateChecker;
import com.valriren.taojinim.util.Logger;
import com.valriren.taojinim.util.MessageNoticeUtil;
import com.valriren.taojinim.util.MyDate;
import com.valriren.taojinim.util.ResourceReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 控制IM消息类
 * 
 * 
 */
public class ImMessageControllerService extends Service implements
		IMessageListener {

	/**
	 * Builds a new MyBinder on every bind; a bound client calls getImMessageService on it to reach
	 * this service object.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("onBind");
		IBinder ibinder = null;
		if (ibinder == null) {
			ibinder = new MyBinder();
			System.out.println("new MyBinder()");
		}
		return ibinder;
	}

	/**
	 * Hands the service object itself to a bound client, which can then call startIM,
	 * registerMsgListener or getMessageHandler directly.
	 */
	public class MyBinder extends Binder {
		public ImMessageControllerService getImMessageService() {
			return ImMessageControllerService.this;
		}
	}

	/**
	 * Registered with IMStateChecker by parseLogin after each successful login. It reads the
	 * enclosing service's mMessageHandler and the address, account and password saved by startIM.
	 */
	public class IMDisConnStateListener implements IMStateChecker.IMStateListener {

		@Override
		public void onDisConnection() {
			Logger.w(TAG, "receive im disconnect msg..");
			IMGlobalEnv.IMClientState = 19; // 将IM状态置为未连接
		}

		@Override
		public void onReConnection() {
			if (mMessageHandler.isSocketClosed())
				mMessageHandler.closeSocket();
			Logger.i(TAG,
					"**************** isSocketClosed  1111111 ----> "
							+ mMessageHandler.isSocketClosed());
			// All three values are set together only in startIM, so a reconnect happens only after
			// a first startIM call. startIM then registers this service with MessageHandler again.
			if (address != null && imAccount != null && imPassword != null)
				startIM(address, imAccount, imPassword);
		}

		@Override
		public void onReConnectFailed() {
			IMGlobalEnv.IMClientState = 19; // 将IM状态置为未连接
		}

		@Override
		public boolean detectSocketConnection() {
			Logger.i(TAG, "Rec msg -> detectSocketConnection : "
					+ mMessageHandler.detectSocketConn());
			return mMessageHandler.detectSocketConn();
		}

		@Override
		public void sendHeartBeat() {
			mMessageHandler.sendHeartBeat();
		}
	}

	// 群离线消息时间的修正偏移量(毫秒)
	private static final long GROUPTIME_OFFSET = 2676245000L;

	// 接收消息Handler
	private MessageHandler mMessageHandler;

	/**
	 * A single listener slot. Each runnable checks it for null when it runs, not when it is
	 * posted, so a listener cleared in between receives nothing.
	 */
	private IMessageListener iMessageListener;

	// 实现IM消息控制单例
	private static ImMessageControllerService service;

	/**
	 * Created in onCreate, which Android runs on the main thread, so every runnable posted here
	 * runs on the main thread.
	 */
	private Handler mHandler;

	private static final String TAG = ImMessageControllerService.class
			.getCanonicalName();

	/**
	 * Account key passed to every IMDatabaseDao call. It stays null until startIM runs.
	 */
	private String imAccount = null;

	private String imPassword = null;

	private NetAddress address = null;

	/**
	 * Publishes this object as the static instance and takes the shared MessageHandler. It must
	 * run before getInstance returns non-null and before startIM can use mMessageHandler.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("onCreate()");
		service = this;
		mMessageHandler = MessageHandler.getInstance();
		mHandler = new Handler();

		/*************** 异常捕捉器 ******************/
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Replaces the process-wide default handler. It first writes the exception to the error
		// log, then passes it on to the handler that was installed before, so the earlier crash
		// handling still runs.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					Logger.writeException2ErrorLog(getApplicationContext(), ex);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When no earlier handler existed, the exception is only written to the log.
				if (previousHandler != null) {
					previousHandler.uncaughtException(thread, ex);
				}
			}
		});
	}

	/**
	 * 获得消息处理器
	 * 
	 * @return
	 */
	public MessageHandler getMessageHandler() {
		return mMessageHandler;
	}

	/**
	 * 获得该单例类实例
	 * 
	 * @return
	 */
	public static ImMessageControllerService getInstance() {
		// Returns null until onCreate has run, and whichever instance ran onCreate last.
		return service;
	}

	/**
	 * 验证文件是否是图片文件
	 * 
	 * @param filename
	 * @return
	 */
	public boolean isImage(String filename) {
		// Takes the text after the last dot and compares it ignoring case. "a.JPG" gives true;
		// "photo" (pos -1) and ".png" (pos 0) both give false because pos must be above 0. A null
		// filename throws.
		boolean flag = false;
		int pos = filename.lastIndexOf(".");
		if (pos > 0) {
			String suffix = filename.substring(pos + 1);
			if (suffix.equalsIgnoreCase("jpg")
					|| suffix.equalsIgnoreCase("jpeg")
					|| suffix.equalsIgnoreCase("png")
					|| suffix.equalsIgnoreCase("bmp")
					|| suffix.equalsIgnoreCase("tiff")
					|| suffix.equalsIgnoreCase("gif")) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 开始IM
	 * 
	 * @param address
	 *            服务器地址
	 * @param imAccount
	 *            用户账号
	 * @param password
	 *            用户密码
	 */
	public void startIM(NetAddress address, String imAccount, String password) {
		// The service registers as MessageHandler's listener before connecting, so replies
		// produced by the connection reach onMessage.
		mMessageHandler.registerMsgListener(this);
		mMessageHandler.startIM(address, imAccount, password);
		this.imAccount = imAccount;
		this.imPassword = password;
		this.address = address;
		Logger.d(TAG, "start IM --> " + address + " imAccount:  " + " password: ******");
	}

	/**
	 * 接收IM消息
	 * 
	 * @param messageMap
	 *            接收的消息命令 map转换
	 */
	@Override
	public void onMessage(final Map<String, String> messageMap) {
		// Routes on "cmd". Many branches change the map (for example "time" becomes a formatted
		// date, or "cmd" is rewritten) before the same map object is posted to the listener. A
		// null or unknown cmd ends in the final else, which still forwards the map.
		System.out.println(messageMap.toString());
		String msgcmd = messageMap.get("cmd");
		Logger.d(TAG, "IMMessageControllerService rec msg : " + messageMap);
		System.out.println("收到IM消息命令头:" + msgcmd);

		if ("MESSAGE".equals(msgcmd)) { // 单对单消息
			receiveMessage(messageMap);
		} else if ("MSMESSAGE".equals(msgcmd)) {
			// 它人消息
			receiveMSMessage(messageMap);
		} else if ("CLIENT_SEND_MSG_TO".equals(msgcmd)) { // 客服在线消息

			System.out.println("客服消息");
			receiveKeFuMessage(messageMap);

		} else if ("FETCH_LEAVEWORD".equals(msgcmd)) {
			// 获取离线消息(单对单)
			getLevelMessage(messageMap);
			// Each stored single-chat offline message is followed by another fetch request.
			mMessageHandler.sendGetLevelMsgCmd();

		} else if ("USER_ITEM".equals(msgcmd)) { // 在线好友 初次登录状态
			// 初始化在线用户
			initOnlineFrients(messageMap);

		} else if ("UPDATE_USER_STATUS".equals(msgcmd)) { // 在线好友 状态修改（包括初次登录好友修改状态）
			// 好友在线状体更新
			updateOnlineFrients(messageMap);

		} else if ("GET_OFFLINE_FILE".equals(msgcmd)) { // 有离线文件过来
			// "xns" picks a single-chat or a group offline-file fetch. A map without "xns" throws
			// NullPointerException here, before receiveOfflineFile runs.
			if (messageMap.get("xns").equals("XNS_IM")) {
				// 离线文件处理
				mMessageHandler.sendGetLevelFileCmd();
			} else if (messageMap.get("xns").equals("XNS_GROUP")) {
				mMessageHandler.sendGetGroupLevelFileCmd();
			}
			receiveOfflineFile(messageMap);

		} else if ("FILE_DOWNLOAD_OVER".equals(msgcmd)) {

			// 文件接收完毕
			fileDownloadOver(messageMap);

		} else if ("UPLOAD_OVER".equals(msgcmd)) { // 上传完成标准
			// 提交离线文件路径至服务器
			String filePath = IMGlobalEnv.UploingingFilesList.get(messageMap
					.get("filename"));
			// The local path is looked up by file name in IMGlobalEnv.UploingingFilesList. A name
			// not in that list puts null under "filepath".
			messageMap.put("filepath", filePath);
			mMessageHandler.addOfflineFile(messageMap);

		} else if ("IM_LOGIN_INFO".equals(msgcmd)) { // 登录状态返回命令
			// IM登录状态
			int loginState = Integer.parseInt(messageMap.get("LoginState"));
			// A missing or non-numeric LoginState throws NumberFormatException before any state
			// change.
			handleIMLoginState(loginState);

		} else if ("LOGIN".equals(msgcmd)) {
			// 发送登录成功广播
			Intent loginIntent = new Intent("LOGINSUCCESS");
			// Sent only for a LOGIN reply whose "ret" is "0", before parseLogin handles it.
			if ("0".equals(messageMap.get("ret")))
				sendBroadcast(loginIntent);
			// 登录处理
			parseLogin(messageMap);
		} else if ("LOCAL_USER_INFO".equals(msgcmd)) {
			// 登录用户信息

			// 发送一条系统消息给用户
			Intent sendBroadcast = new Intent("IMMessageNotice");
			// The broadcast goes out before parseLoginUserInfo has filled IMGlobalEnv, and
			// parseLoginUserInfo sends its own LOCAL_USER_INFO broadcast afterwards.
			sendBroadcast(sendBroadcast);
			// 初始化登陆用户
			parseLoginUserInfo(messageMap);

		} else if ("FETCH_FRIEND_LIST".equals(msgcmd)) {
			// 在线好友处理
			// 初始化用户好友
			initOnlineFriends(messageMap.toString());

			// initOnlineFriends parses the map's toString text and has already saved the friends
			// before this runnable forwards the raw map.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (iMessageListener != null) {
						iMessageListener.onMessage(messageMap);
					}
				}
			});

		} else if ("FETCH_FRIEND_END".equals(msgcmd)) {
			// 好友数据初次登录初始化完成
			sendBroadcast(new Intent("FETCH_FRIEND_END"));

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (iMessageListener != null) {
						iMessageListener.onMessage(messageMap);
					}
				}
			});

		} else if ("FETCH_FRIEND_ERROR".equals(msgcmd)) {
			// 该用户没有好友
			// 用户没有好友,清空缓存好友
			IMGlobalEnv.onlineFriends.clear();
			// deleteFriendsInfo为删除全部在线好友数据
			IMDatabaseDao.getInstance(this).deleteFriendsInfo(imAccount);
			// The cache and the stored friends are emptied, and only a broadcast reports it; the
			// listener is not called.
			sendBroadcast(new Intent("FETCH_FRIEND_ERROR"));

		} else if ("IMAGE_SEND_PERCENT".equals(msgcmd)) {
			// 分块发送时分块状态处理
			String percent = messageMap.get("sendPercent");
			// Every progress update is forwarded. Only at 100 or above is the stored row moved to
			// SENDINGOVER.
			if (Integer.parseInt(percent) >= 100) {
				// A missing sendPercent throws NumberFormatException above. The row is found by
				// account, chat id and file name.
				String fileName = messageMap.get("filename");
				String toId = messageMap.get("chatid");
				// 当100%时,更新发送状态
				IMDatabaseDao.getInstance(this).updateSendingState(imAccount,
						toId, fileName, null, ChatMsgEntity.SENDINGOVER);
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (iMessageListener != null) {
						iMessageListener.onMessage(messageMap);
					}
				}
			});

		} else if ("GROUP_MSG".equals(msgcmd)) {
			System.out.println("群组消息接受");
			// 群组消息
			parseGroupMsg(messageMap);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (iMessageListener != null) {
						iMessageListener.onMessage(messageMap);
					}
				}
			});

		} else if ("GET_LEAVE_WORD".equals(msgcmd)) {
			// 获取未读的群聊消息
			parseGroupMsg(messageMap);
			// Group offline messages are stored by parseGroupMsg and followed by another fetch
			// request; this command is not forwarded to the listener.
			mMessageHandler.sendGetGroupLevelMsgCmd();

		} else if ("GROUP_FILE_ITEM".equals(msgcmd)) {
			// 群文件条目不做处理

		} else if ("HAS_BULLETIN".equals(msgcmd)) { // 公告

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (iMessageListener != null) {
						iMessageListener.onMessage(messageMap);
					}
				}
			});

			Intent intent = new Intent("HAS_BULLETIN");
			sendBroadcast(intent);

		} else {
			// Each command handled in this else block, including any unrecognised one, is also
			// forwarded to the listener by the post at its end.
			if ("DELETE_GROUP".equals(msgcmd)) { // 删除群

				Intent intent = new Intent("DELETE_GROUP");
				sendBroadcast(intent);

				// 删除群数据
				ImClient.getInstance(this).getImChatService()
						.deleteGroupFromDB(this, imAccount, messageMap.get("groupid"));

			} else if ("DELETE_GROUP_MEMBER".equals(msgcmd)) { // 删除群成员

				// 删除群成员数据
				ImClient.getInstance(this).getImChatService()
						.deleteGroupMemberFromDB(this, imAccount,
								messageMap.get("groupid"),
								messageMap.get("memberid"));

			} else if ("GROUP_ITEM".equals(msgcmd)) { // 群组信息

				// Copies the server's group fields one to one. Keys missing from the map become
				// null fields, and addOrUpdateUserGroups writes the group for the current account.
				ChatGroupEntity groupInfo = new ChatGroupEntity();
				groupInfo.setGroupId(messageMap.get("groupid"));

				groupInfo.setGroupName(messageMap.get("groupname"));
				groupInfo.setGroupCreator(messageMap.get("groupcreator"));
				groupInfo.setGroupBulletin(messageMap.get("groupbulletin"));
				groupInfo.setGroupMode(messageMap.get("groupmode"));
				groupInfo.setGroupTheme(messageMap.get("grouptheme"));
				groupInfo.setGroupTime(messageMap.get("grouptime"));
				groupInfo.setGroupType(messageMap.get("grouptype"));
				groupInfo.setGroupusername(messageMap.get("groupusername"));
				groupInfo.setGroupImagePath(messageMap.get("imagepath"));

				IMDatabaseDao.getInstance(this).addOrUpdateUserGroups(imAccount,
						groupInfo);

			} else if ("GROUP_MEMBER_ITEM".equals(msgcmd)) {
				ChatGroupMemberEntity groupMemberInfo = new ChatGroupMemberEntity();
				groupMemberInfo.setGroupid(messageMap.get("groupid"));
				groupMemberInfo.setMembertype(messageMap.get("membertype"));

				groupMemberInfo.setMobile(messageMap.get("mobile"));
				groupMemberInfo.setNickname(messageMap.get("nickname"));
				groupMemberInfo.setUserid(messageMap.get("userid"));
				groupMemberInfo.setSex(messageMap.get("sex"));
				groupMemberInfo.setProvince(messageMap.get("province"));
				groupMemberInfo.setTheme(messageMap.get("theme"));
				groupMemberInfo.setUsername(messageMap.get("username"));
				groupMemberInfo.setHeadPic(messageMap.get("imagepath"));

				System.err.println("组成员消息(更新群组成员数据库)"
						+ messageMap.get("groupid") + ":" + messageMap.get("userid"));
				IMDatabaseDao.getInstance(this).addOrUpdateGroupMember(imAccount,
						groupMemberInfo);
				// The in-memory list gains an entry on every GROUP_MEMBER_ITEM, while the database
				// call adds or updates a row.
				IMGlobalEnv.chatGroupMemberList.add(groupMemberInfo);

			} else if ("EXIT_GROUP".equals(msgcmd)) {// 退出群组
				// 删除群成员数据库
				String fromuid = messageMap.get("fromuid");
				// FromUid is set by parseLogin on a successful login. When the exiting user is
				// this account, the whole group is deleted; otherwise only that member's row is
				// removed. A null FromUid throws here.
				if (IMGlobalEnv.FromUid.equals(fromuid)) { // 退出的是自己
					IMDatabaseDao.getInstance(this).deleteGroupById(imAccount,
							messageMap.get("groupid"));
				} else {
					String groupid = messageMap.get("groupid");
					IMDatabaseDao.getInstance(this).deleteGroupMemberById(
							imAccount, groupid, fromuid);
				}

			} else if ("DELETE_GROUP".equals(msgcmd)) { // 删除群组
				// 删除群成员数据库
				IMDatabaseDao.getInstance(this).deleteGroupById(imAccount,
						messageMap.get("groupid"));

			} else if ("FETCH_USERINFO".equals(msgcmd)) { // 用户信息
				// Only the logged-in user's own record refreshes IMGlobalEnv; records of other
				// users are only forwarded. A map without "userid" throws.
				if (messageMap.get("userid").equals(IMGlobalEnv.FromUid)) {
					System.err.println("解析登陆信息");
					parseLoginUserInfo(messageMap);
				}

			} else if ("MODIFY_USERINFO".equals(msgcmd)) { // 用户信息修改

				// The friend list is fetched again 1500 ms after a profile change, on the main
				// thread.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mMessageHandler.sendFetchFriendsListCmd();	
					}
				}, 1500);
			} else if ("ADD_FRIEND".equals(msgcmd)) { // 添加好友

				// Fields are copied only for keys present in the map, so absent keys keep
				// FriendsInfor's defaults.
				FriendsInfor friend = analyzeFriendInfo(messageMap);
				//保存好友数据
				IMDatabaseDao.getInstance(this).addFriend(imAccount, friend);
				sendBroadcast(new Intent("ADD_FRIEND"));
			} else if ("DELETE_FRIEND".equals(msgcmd)) { // 删除好友

				IMDatabaseDao.getInstance(this).deleteFriend(imAccount,
						messageMap.get("userid"));
				sendBroadcast(new Intent("DELETE_FRIEND"));
			}

			// This post runs after any branch of the else block above, so listeners get
			// DELETE_GROUP, GROUP_ITEM, ADD_FRIEND and the rest after the database work is done.
			System.out.println(msgcmd+"命令,执行   iMessageListener.onMessage");
			mHandler.post(new Runnable() {
				 
				 @Override 
				 public void run() { 
				 if(iMessageListener != null){ 
					 iMessageListener.onMessage(messageMap);
				 }
				 } 
			 }); 
		}
	}

	/**
	 * 解析从服务器接受的好友信息
	 * 
	 * @param messageMap
	 */
	private FriendsInfor analyzeFriendInfo(Map<String, String> messageMap) {
		// "username" fills both the board name and the phone number. "groupid" is the friend's
		// group, not a chat group.
		FriendsInfor friend = new FriendsInfor();

		if (messageMap.containsKey("userid")) {
			friend.setUserId(messageMap.get("userid"));
		}

		if (messageMap.containsKey("imagepath")) {
			friend.setDownloadUrl(messageMap.get("imagepath"));
		}

		if (messageMap.containsKey("nickname")) {
			friend.setRealName(messageMap.get("nickname"));
		}

		if (messageMap.containsKey("username")) {
			friend.setBoardName(messageMap.get("username"));
		}

		if (messageMap.containsKey("username")) {
			friend.setPhoneNumber(messageMap.get("username"));
		}

		if (messageMap.containsKey("age")) {
			friend.setAge(messageMap.get("age"));
		}

		if (messageMap.containsKey("job")) {
			friend.setJob(messageMap.get("job"));
		}

		if (messageMap.containsKey("sex")) {
			friend.setSex(messageMap.get("sex"));
		}
		if (messageMap.containsKey("province")) {
			friend.setProvince(messageMap.get("province"));
		}
		if (messageMap.containsKey("theme")) {
			friend.setTheme(messageMap.get("theme"));
		}
		if (messageMap.containsKey("groupid")) {
			friend.setGroup(messageMap.get("groupid"));
		}
		if (messageMap.containsKey("email")) {
			friend.setEmail(messageMap.get("email"));
		}

		return friend;
	}

	/**
	 * 处理登录状态
	 * 
	 * @param loginState
	 */
	private void handleIMLoginState(int loginState) {
		// The broadcast below is built from loginInfo and loginCode after the switch, so each case
		// only has to set those two values and IMGlobalEnv.
		String loginInfo = "正在连接服务器";
		int loginCode = 0;
		// Progress states CONNECT_C2N_SUCCESS and CONNECT_ROUTER_OK keep IMClientState at
		// IM_STATE_INPROGRESS with code 0. LOGIN_SUCCESS broadcasts code 200, and every failure
		// broadcasts -1. An unlisted state broadcasts the default text with code 0 and leaves
		// IMClientState unchanged.
		switch (loginState) {
		case ConnectC2N.CONNECT_C2N_SUCCESS:
			Logger.d(TAG, "IM Login -> C2N连接成功");
			IMGlobalEnv.IMClientState = ImClient.IM_STATE_INPROGRESS;
			break;
		case ConnectRouter.CONNECT_ROUTER_OK:
			// 连接Router成功
			Logger.d(TAG, "IM Login -> Router连接成功");
			loginInfo = "服务器连接成功";
			IMGlobalEnv.IMClientState = ImClient.IM_STATE_INPROGRESS;
			break;
		case ConnectRouter.LOGIN_SUCCESS:
			Logger.d(TAG, "IM Login -> 登录成功");
			loginInfo = "登录成功";
			loginCode = 200;
			IMGlobalEnv.IMClientState = ImClient.IM_STATE_ONLINE;
			break;
		case ConnectC2N.CONNECT_C2N_FAILED:
			Logger.d(TAG, "IM Login -> C2N连接失败");
			loginInfo = "服务器连接失败";
			loginCode = -1;
			IMGlobalEnv.IMClientState = ImClient.IM_STATE_OFFLINE;// 连接错误
			IMGlobalEnv.IMLoginInfo = "C2N连接失败";
			break;
		case ConnectC2N.CONNECT_C2N_TIMEOUT:
			Logger.d(TAG, "IM Login -> C2N连接超时");
			loginInfo = "服务器连接超时";
			loginCode = -1;
			IMGlobalEnv.IMClientState = ImClient.IM_STATE_OFFLINE;
			IMGlobalEnv.IMLoginInfo = "C2N连接超时";
			break;
		case ConnectRouter.CONNECT_ROUTER_FAILED:
			Logger.d(TAG, "IM Login -> Router连接失败");
			loginInfo = "服务器连接失败";
			loginCode = -1;
			IMGlobalEnv.IMClientState = ImClient.IM_STATE_OFFLINE;
			IMGlobalEnv.IMLoginInfo = "Router连接失败";
			break;
		case ConnectRouter.LOGIN_WRONG_PWD:
			Logger.d(TAG, "IM Login -> 密码错误");
			loginInfo = "登录密码有误";
			loginCode = -1;
			IMGlobalEnv.IMClientState = ImClient.IM_STATE_OFFLINE;
			IMGlobalEnv.IMLoginInfo = "密码错误";
			break;
		case ConnectRouter.CONNECT_ROUTER_TIMEOUT:
			Logger.d(TAG, "IM Login -> Router连接超时");
			loginInfo = "服务器连接超时";
			loginCode = -1;
			IMGlobalEnv.IMClientState = ImClient.IM_STATE_OFFLINE;
			IMGlobalEnv.IMLoginInfo = "Router连接超时";
			break;
		case ConnectRouter.GET_LOGININFO_FAILED:
			Logger.d(TAG, "IM Login -> 获取登录信息失败");
			loginInfo = "获取登录信息失败";
			loginCode = -1;
			IMGlobalEnv.IMClientState = ImClient.IM_STATE_OFFLINE;
			IMGlobalEnv.IMLoginInfo = "获取登录信息失败";
			break;
		case ConnectRouter.LOGIN_NO_USER:
			Logger.d(TAG, "IM Login -> 用户不存在");
			loginInfo = "用户不存在";
			loginCode = -1;
			IMGlobalEnv.IMClientState = ImClient.IM_STATE_OFFLINE;
			IMGlobalEnv.IMLoginInfo = "用户不存在";
			break;
		}

		// Receivers read the extras "im_logininfo" (display text) and "im_logincode" (200, 0 or
		// -1).
		Intent intent = new Intent("com.valriren.taojinim.loginmessage");
		intent.putExtra("im_logininfo", loginInfo);
		intent.putExtra("im_logincode", loginCode);
		sendBroadcast(intent);
	}

	/**
	 * 注册IM消息侦听器
	 */
	public void registerMsgListener(IMessageListener msgListener) {
		// Replaces any earlier listener; only one listener receives forwarded maps at a time.
		iMessageListener = msgListener;
	}

	/**
	 * 取消注册IM消息侦听器
	 */
	public void unRegisterMsgListener(IMessageListener msgListener) {
		// Clears the slot only when the passed listener is the one currently set.
		if (iMessageListener == msgListener)
			iMessageListener = null;
	}

	/**
	 * 登录处理
	 * 
	 * @param messageMap
	 */
	private void parseLogin(Map<String, String> messageMap) {
		// Called for every LOGIN reply. onMessage has already broadcast LOGINSUCCESS when ret is
		// "0".
		String fromuid = messageMap.get("fromuid");
		String loginRet = messageMap.get("ret");

		Logger.i(TAG, "IMMessageControllerService receive LOGIN cmd.");
		// A missing "ret" throws here. "0" is success, "4" wrong password and "3" unknown user;
		// any other value is reported as GET_LOGININFO_FAILED.
		if (loginRet.equals("0")) {
			// Stored before the fetch commands go out, because the EXIT_GROUP and FETCH_USERINFO
			// branches compare incoming ids with it.
			IMGlobalEnv.FromUid = fromuid;
			// 登陆成功, 获取登录信息
			handleIMLoginState(ConnectRouter.LOGIN_SUCCESS);

			// 获取好友列表
			mMessageHandler.sendFetchFriendsListCmd();
			// 获取离线消息
			mMessageHandler.sendGetLevelMsgCmd();
			// 接收离线文件
			mMessageHandler.sendGetLevelFileCmd();
			// 获取群列表
			mMessageHandler.sendGetGroupListCommand();
			// 获取群消息
			mMessageHandler.sendGetGroupLevelMsgCmd();
			// 群离线文件
			mMessageHandler.sendGetGroupLevelFileCmd();

			// IM断开监听
			IMStateChecker.getInstance().registerIMStateListener(this,
					new IMDisConnStateListener());
			// 初始化检测状态
			IMStateChecker.getInstance().cancelReConnection();

		} else if (loginRet.equals("4")) { // 密码错误
			// Codes "4" and "3" map to their own login states; each state sets IMClientState to
			// offline and broadcasts code -1.
			handleIMLoginState(ConnectRouter.LOGIN_WRONG_PWD);
		} else if (loginRet.equals("3")) { // 用户不存在
			handleIMLoginState(ConnectRouter.LOGIN_NO_USER);
		} else {
			handleIMLoginState(ConnectRouter.GET_LOGININFO_FAILED);
			Logger.w(TAG, "Parse Login info while ret = " + loginRet);
		}
	}

	/**
	 * 初始化登陆用户
	 * 
	 * @param messageMap
	 */
	private void parseLoginUserInfo(Map<String, String> messageMap) {
		// Copies the profile into IMGlobalEnv statics. A missing key sets that field to null.
		// "fromuid" is read only for printing, and FromUid is not changed here.
		Logger.i(TAG, "IMMessageControllerService receive LOCAL_USER_INFO cmd.");
		String username = messageMap.get("username");
		String uid = messageMap.get("fromuid");
		String nickname = messageMap.get("nickname");
		String headPic = messageMap.get("imagepath");
		String mobile = messageMap.get("mobile");
		String sex = messageMap.get("sex");
		String job = messageMap.get("job");
		String area = messageMap.get("province");
		String theme = messageMap.get("theme");
		String age = messageMap.get("age");

		IMGlobalEnv.UserName = username;
		IMGlobalEnv.NickName = nickname;
		IMGlobalEnv.HeadPic = headPic;
		IMGlobalEnv.Mobile = mobile;
		IMGlobalEnv.Sex = sex;
		IMGlobalEnv.Job = job;
		IMGlobalEnv.Area = area;
		IMGlobalEnv.Theme = theme;
		IMGlobalEnv.Age = age;

		System.out.println("username=" + username);
		System.out.println("fromuid=" + uid);
		System.out.println("nickname=" + nickname);
		System.out.println("headPic=" + headPic);
		System.out.println("mobile=" + mobile);
		System.out.println("sex=" + sex);
		System.out.println("job=" + job);
		System.out.println("area=" + area);
		System.out.println("theme=" + theme);
		System.out.println("age=" + age);
		// 发送广播
		Intent intent = new Intent("LOCAL_USER_INFO");
		sendBroadcast(intent);

	}

	/**
	 * 收到消息
	 * 
	 * @param messageMap
	 */
	private void receiveMessage(Map<String, String> messageMap) {

		// The stored date is the device time at receipt, unlike getLevelMessage, which uses the
		// server's "time".
		String fromuid = messageMap.get("fromuid");
		String message = messageMap.get("msg");
		String touid = messageMap.get("touid");
		String date = MyDate.getDateEN();

		parseMsg(messageMap, fromuid, message, date, touid);
	}

	/**
	 * 它人消息
	 * 
	 * @param messageMap
	 */
	private void receiveMSMessage(final Map<String, String> messageMap) {

		// For this command the sender id comes from "sendname". The sender's picture and nickname
		// are stored as stranger info before the message itself is handled.
		String sendimagepath = messageMap.get("sendimagepath");
		String sendnickname = messageMap.get("sendnickname");
		String fromuid = messageMap.get("sendname");
		String message = messageMap.get("msg");
		String touid = messageMap.get("touid");

		String date = MyDate.getDateEN();
		FriendsInfor friendsInfor = new FriendsInfor();
		friendsInfor.setDownloadUrl(sendimagepath);
		friendsInfor.setRealName(sendnickname);
		friendsInfor.setUserId(fromuid);
		IMDatabaseDao.getInstance(this).saveStrangersInfo(imAccount,
				friendsInfor);
		parseMSMsg(messageMap, fromuid, message, date, touid);
		// parseMSMsg already forwards the map when no chat or this sender's chat is open.
		if (IMGlobalEnv.ChatID != 0
				&& IMGlobalEnv.ChatID != Double.parseDouble(fromuid)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (iMessageListener != null) {
						iMessageListener.onMessage(messageMap);
					}
				}
			});
		}
	}

	/**
	 * 客服消息
	 * 
	 * @param messageMap
	 */
	private void receiveKeFuMessage(Map<String, String> messageMap) {
		// fromuid=1&msg=哦哦？真的吗&fromname=系统&touid=2&type=4&cmd=CLIENT_SEND_MSG_TO
		// :&errcode=2&csdestid=960
		String fromuid = messageMap.get("fromuid");
		// "errcode" and "csdestid" are specific to this command. KefuID is updated before
		// parseKeFuMsg checks errcode, so even a reply that is dropped changes it.
		String message = messageMap.get("msg");
		String touid = messageMap.get("touid");
		String date = MyDate.getDateEN();
		String errcode = messageMap.get("errcode");
		String csdestid = messageMap.get("csdestid");
		IMGlobalEnv.KefuID = csdestid;
		parseKeFuMsg(messageMap, fromuid, message, date, touid, errcode);

	}

	/**
	 * 获取离线消息
	 * 
	 * @param messageMap
	 */
	private void getLevelMessage(Map<String, String> messageMap) {
		System.out.println("获取离线消息");
		String fromuid = messageMap.get("fromuid");
		String message = messageMap.get("msg");
		// The server time is in seconds; appending "000" multiplies by 1000. For example,
		// "1400000000" becomes 1400000000000 ms. A missing "time" gives "null000", which throws
		// NumberFormatException.
		long longTime = Long.parseLong(messageMap.get("time") + "000");
		String date = MyDate.getDateEN(longTime);

		String touid = messageMap.get("touid");
		parseMsg(messageMap, fromuid, message, date, touid);
	}

	/**
	 * 解析接收的消息
	 * 
	 * @param messageMap
	 * @param fromuid
	 * @param message
	 * @param date
	 * @param touid
	 */
	private void parseMsg(final Map<String, String> messageMap, String fromuid,
			String message, String date, String touid) {

		// Used for both live and offline single-chat messages. The entity and recent-chat row are
		// keyed by the sender, with chat type 2.
		ChatMsgEntity chatMsg = new ChatMsgEntity();
		chatMsg.setFromuid(fromuid);
		// 设置为我接受
		chatMsg.setToUid(touid);
		chatMsg.setMessage(message);
		chatMsg.setMessageType(1);
		chatMsg.setDate(date);

		// 保存最近联系人信息
		RecentConnEntity recentConnFriend = new RecentConnEntity();
		recentConnFriend.setLastMessage(message);
		recentConnFriend.setLastMsgTime(date);
		recentConnFriend.setUserid(fromuid);
		recentConnFriend.setChatType(2);

		// A message starting with this fixed three-character prefix is not saved, marked unread or
		// put in recent chats, but the sound, notice and listener steps below still run for it.
		if (!chatMsg.getMessage().startsWith("\u042e\u0398\u221d")) {
			IMDatabaseDao.getInstance(this).saveChatMsg(imAccount, fromuid, chatMsg);
			IMDatabaseDao.getInstance(this).markUnReadMsg(imAccount, fromuid);
			IMDatabaseDao.getInstance(this).addOrUpdateRecentChat(imAccount,
					recentConnFriend);
		}

		// Overwrites "time" in the map with the formatted date, so the listener receives the
		// display date and not the raw server value.
		messageMap.put("time", date);
		MessageNoticeUtil.notice(this);

		Bundle bundle = new Bundle();
		bundle.putString("friendid", fromuid);
		bundle.putInt("type", 2);
		bundle.putString("IMMessageNotice", chatMsg.getMessage());
		bundle.putString("IMMessageNotice_type", "0");

		// 当正在聊天窗口非聊天状况下
		if (IMGlobalEnv.ChatID == 0) {
			// 推送通知推送通知栏
			MessageNoticeUtil.titlebarNotice(this, bundle);

			// No chat is open, so the message is both shown as a notice and forwarded 800 ms
			// later.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (iMessageListener != null) {
						iMessageListener.onMessage(messageMap);
					}
				}
			}, 800);
		} else {
			// ChatID is compared with the sender id parsed as int; a non-numeric fromuid throws.
			// When that chat is open, the message is only forwarded; otherwise it only becomes a
			// notice.
			if (IMGlobalEnv.ChatID == Integer.parseInt(fromuid)) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (iMessageListener != null) {
							iMessageListener.onMessage(messageMap);
						}
					}
				});
			} else {
				// 推送通知栏
				MessageNoticeUtil.titlebarNotice(this, bundle);
			}
		}
	}

	/**
	 * 解析接收的它人消息
	 * 
	 * @param messageMap
	 * @param fromuid
	 * @param message
	 * @param date
	 * @param touid
	 */
	private void parseMSMsg(final Map<String, String> messageMap, String fromuid,
			String message, String date, String touid) {

		// Unlike parseMsg, the recent chat row is always updated, and saving happens inside each
		// branch. When the sender's chat is open, the message is saved but not marked unread.
		ChatMsgEntity chatMsg = new ChatMsgEntity();
		chatMsg.setFromuid(fromuid);
		chatMsg.setToUid(touid);
		chatMsg.setMessage(message);
		chatMsg.setMessageType(1);
		chatMsg.setDate(date);

		RecentConnEntity recentConnFriend = new RecentConnEntity();
		recentConnFriend.setLastMessage(message);
		recentConnFriend.setLastMsgTime(date);
		recentConnFriend.setUserid(fromuid);
		recentConnFriend.setChatType(2);
		IMDatabaseDao.getInstance(this).addOrUpdateRecentChat(imAccount,
				recentConnFriend);

		messageMap.put("time", date);
		MessageNoticeUtil.notice(this);

		Bundle bundle = new Bundle();
		bundle.putString("friendid", fromuid);
		bundle.putInt("type", 2);
		bundle.putString("IMMessageNotice", chatMsg.getMessage());
		bundle.putString("IMMessageNotice_type", "0");

		System.out.println("chatid==" + IMGlobalEnv.ChatID);
		System.out.println("fromuid==" + fromuid);
		if (IMGlobalEnv.ChatID == 0) {
			IMDatabaseDao.getInstance(this)
					.saveChatMsg(imAccount, fromuid, chatMsg);
			IMDatabaseDao.getInstance(this).markUnReadMsg(imAccount, fromuid);
			sendBroadcast(new Intent("get_friend_messge"));
			// With no chat open the message is saved, marked unread, announced by the
			// get_friend_messge broadcast and forwarded after 800 ms, but no status-bar notice is
			// shown.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (iMessageListener != null) {
						iMessageListener.onMessage(messageMap);
					}
				}
			}, 800);
		} else {
			// Parsed as double here, unlike parseMsg's int parse, so "12.0" matches a ChatID of
			// 12. A non-numeric sendname throws.
			if (IMGlobalEnv.ChatID == Double.parseDouble(fromuid)) {
				IMDatabaseDao.getInstance(this).saveChatMsg(imAccount, fromuid,
						chatMsg);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (iMessageListener != null) {
							iMessageListener.onMessage(messageMap);
						}
					}
				});
			} else {
				IMDatabaseDao.getInstance(this)
						.saveChatMsg(imAccount, fromuid, chatMsg);
				IMDatabaseDao.getInstance(this).markUnReadMsg(imAccount,
						fromuid);

				// 推送通知栏
				MessageNoticeUtil.titlebarNotice(this, bundle);
			}
		}
	}

	/**
	 * 解析接收的客服消息
	 * 
	 * @param messageMap
	 * @param fromuid
	 * @param message
	 * @param date
	 * @param touid
	 * @param errcode
	 */
	private void parseKeFuMsg(final Map<String, String> messageMap, String fromuid,
			String message, String date, String touid, String errcode) {

		// Replies with errcode "1" or "2" are dropped before anything is stored or forwarded. A
		// missing errcode throws NullPointerException.
		if (errcode.equals("1") || errcode.equals("2")) {
			return;
		}

		ChatMsgEntity chatMsg = new ChatMsgEntity();
		chatMsg.setFromuid(fromuid);
		// 设置为我接受
		chatMsg.setToUid(touid);
		chatMsg.setMessage(message);
		chatMsg.setMessageType(1);
		chatMsg.setDate(date);

		// 保存最近联系人信息
		RecentConnEntity recentConnFriend = new RecentConnEntity();
		recentConnFriend.setLastMessage(message);
		recentConnFriend.setLastMsgTime(date);
		recentConnFriend.setUserid(fromuid);
		recentConnFriend.setChatType(2);
		IMDatabaseDao.getInstance(this).addOrUpdateRecentChat(imAccount,
				recentConnFriend);

		messageMap.put("time", date);
		MessageNoticeUtil.notice(this);

		Bundle bundle = new Bundle();
		bundle.putString("friendid", fromuid);
		bundle.putInt("type", 2);
		bundle.putString("IMMessageNotice", chatMsg.getMessage());
		bundle.putString("IMMessageNotice_type", "0");

		// 当正在聊天窗口非聊天状况下
		if (IMGlobalEnv.ChatID == 0) {
			// 推送通知推送通知栏
			IMDatabaseDao.getInstance(this).saveChatMsg(imAccount, fromuid, chatMsg);
			IMDatabaseDao.getInstance(this).markUnReadMsg(imAccount, fromuid);
			MessageNoticeUtil.titlebarNotice(this, bundle);

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (iMessageListener != null) {
						iMessageListener.onMessage(messageMap);
					}
				}
			}, 800);
		} else {
			// The branches match parseMsg, except that the message is saved in every branch and
			// marked unread only when this sender's chat is not open.
			if (IMGlobalEnv.ChatID == Integer.parseInt(fromuid)) {

				IMDatabaseDao.getInstance(this).saveChatMsg(imAccount, fromuid, chatMsg);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (iMessageListener != null) {
							iMessageListener.onMessage(messageMap);
						}
					}
				});
			} else {

				IMDatabaseDao.getInstance(this).saveChatMsg(imAccount, fromuid, chatMsg);
				IMDatabaseDao.getInstance(this).markUnReadMsg(imAccount, fromuid);
				// 推送通知栏
				MessageNoticeUtil.titlebarNotice(this, bundle);

			}

		}

	}

	/**
	 * 解析接收的群组消息
	 * 
	 * @param messageMap
	 */
	private void parseGroupMsg(Map<String, String> messageMap) {
		// Group messages are stored under the group id with recent-chat type 0. Unlike the
		// single-chat parsers this method never calls the listener; onMessage forwards GROUP_MSG
		// itself.
		System.out.println("解析群组消息");
		String fromuid = messageMap.get("fromuid");
		String touid = messageMap.get("touid");
		String groupid = messageMap.get("groupid");
		String message = messageMap.get("msg");
		String fromname = messageMap.get("username");

		String date;
		if ("GET_LEAVE_WORD".equals(messageMap.get("cmd"))) {
			long longTime;
			// Only offline group messages have their time shifted by GROUPTIME_OFFSET. For
			// example, "time" = "1000" gives 1000000 − 2676245000 = −2675245000, and Math.abs
			// turns that into 2675245000 ms.
			longTime = Math.abs(Long.parseLong(messageMap.get("time") + "000")
					- GROUPTIME_OFFSET);
			date = MyDate.getDateEN(longTime);
		} else {
			date = MyDate.getDateEN();
		}

		ChatMsgEntity chatMsg = new ChatMsgEntity();
		chatMsg.setGroupId(groupid);
		chatMsg.setFromuid(fromuid);
		chatMsg.setFromName(fromname);
		// 设置为我接受
		chatMsg.setToUid(touid);
		chatMsg.setMessage(message);
		chatMsg.setMessageType(1);
		chatMsg.setDate(date);

		// 保存最近联系人信息
		RecentConnEntity recentConnFriend = new RecentConnEntity();
		recentConnFriend.setLastMessage(message);
		recentConnFriend.setLastMsgTime(date);
		recentConnFriend.setUserid(groupid);
		recentConnFriend.setChatType(0);
		System.err.println("!!! groupid:" + groupid + " imAccount:" + imAccount);
		IMDatabaseDao.getInstance(this).addOrUpdateRecentChat(imAccount,
				recentConnFriend);
		System.out.println("更新最近联系人");
		messageMap.put("time", date);
		MessageNoticeUtil.notice(this);
		System.out.println("播放声音");
		Bundle bundle = new Bundle();
		bundle.putString("friendid", groupid);
		bundle.putInt("chattype", 0);
		bundle.putString("IMMessageNotice", chatMsg.getMessage());
		bundle.putString("IMMessageNotice_type", "0");

		// 当正在聊天窗口非聊天状况下
		if (IMGlobalEnv.ChatID == 0) {
			// 推送通知推送通知栏

			IMDatabaseDao.getInstance(this).saveChatMsg(imAccount, groupid, chatMsg);
			IMDatabaseDao.getInstance(this).markUnReadMsg(imAccount, groupid);
			MessageNoticeUtil.titlebarNotice(this, bundle);
		} else {
			// Every branch saves and marks the message unread; the open-group check only decides
			// whether a notice is shown. A non-numeric groupid throws.
			if (IMGlobalEnv.ChatID == Integer.parseInt(groupid)) {
				IMDatabaseDao.getInstance(this).saveChatMsg(imAccount, groupid, chatMsg);
				IMDatabaseDao.getInstance(this).markUnReadMsg(imAccount, groupid);
			} else {
				IMDatabaseDao.getInstance(this).saveChatMsg(imAccount, groupid, chatMsg);
				IMDatabaseDao.getInstance(this).markUnReadMsg(imAccount, groupid);
				// 推送通知栏
				MessageNoticeUtil.titlebarNotice(this, bundle);

			}

		}
		System.out.println("保存消息");
	}

	/**
	 * 解析在线好友
	 * 
	 * @param spareMs
	 */
	private void initOnlineFriends(String spareMs) {

		// The whole list replaces IMGlobalEnv.onlineFriends and is saved in one call, so friends
		// missing from this reply are absent from the cache.
		ArrayList<FriendsInfor> frinendList = new ArrayList<FriendsInfor>();
		// Strips the first and the last character of the map string, then splits entries on
		// commas.
		String[] temp = spareMs.substring(1, spareMs.length() - 1).split(",");

		for (int i = 0; i < temp.length; i++) {

			String[] t = temp[i].split("=");

			// A map's toString puts ", " between entries, and contains tolerates the leading space
			// left after the comma split. For example, " userid=7|a|b" gives t = [" userid",
			// "7|a|b"], which is parsed. Entries without a value or with another key are skipped.
			if (t.length > 1 && t[0].contains("userid")) {

				FriendsInfor friend = new FriendsInfor();

				// Fields are separated by "|" in a fixed order. In the example, "7|a|b" gives user
				// id 7, phone number "a" and real name "b"; indexes 3 to 11 are filled with "".
				String[] fri = t[1].split("\\|");

				friend.setUserId(fieldAt(fri, 0));
				friend.setPhoneNumber(fieldAt(fri, 1));
				friend.setRealName(fieldAt(fri, 2));
				friend.setTheme(fieldAt(fri, 3));
				friend.setProvince(fieldAt(fri, 4));
				friend.setSex(fieldAt(fri, 5));
				friend.setIsblack(fieldAt(fri, 6));

				String path = fieldAt(fri, 7);

				friend.setRemarkName(fieldAt(fri, 8));
				friend.setDownloadUrl(path);
				friend.setJob(fieldAt(fri, 9));
				friend.setAge(fieldAt(fri, 10));

				//用户组id
				friend.setGroup(fieldAt(fri, 11));
				frinendList.add(friend);

			}
		}

		
		IMGlobalEnv.onlineFriends = frinendList;
		// 添加好友到数据库
		IMDatabaseDao.getInstance(this)
				.saveFriendsInfo(imAccount, frinendList);
		getApplicationContext().sendBroadcast(
				new Intent("FETCH_FRIEND_LIST"));
	}

	/**
	 * Returns "" instead of throwing when a friend record has fewer fields than the index asked
	 * for.
	 */
	private static String fieldAt(String[] fields, int index) {
		return index < fields.length ? fields[index] : "";
	}

	/**
	 * 初始化用户好友
	 * 
	 * @param messageMap
	 */
	private void initOnlineFrients(final Map<String, String> messageMap) {
		// Status "1" adds the user id to the online set, "0" removes it, and any other value
		// changes nothing. A missing status throws at status.equals. The map is forwarded only
		// when no chat is open.
		String userid = messageMap.get("userid");
		String status = messageMap.get("status");
		// 如果在线
		if ("1".equals(status)) {
			IMGlobalEnv.onlineFriendsUid.add(userid);
		} else if (status.equals("0")) {
			IMGlobalEnv.onlineFriendsUid.remove(userid);
		}

		if (IMGlobalEnv.ChatID == 0) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (iMessageListener != null) {
						iMessageListener.onMessage(messageMap);
					}
				}
			});
		}
	}

	/**
	 * 好友在线状体更新
	 * 
	 * @param messageMap
	 */
	private void updateOnlineFrients(final Map<String, String> messageMap) {
		// Same as initOnlineFrients, except that the user id is read from "fromuid" instead of
		// "userid".
		String userid = messageMap.get("fromuid");
		String status = messageMap.get("status");

		if ("1".equals(status)) {
			IMGlobalEnv.onlineFriendsUid.add(userid);
		} else if (status.equals("0")) {
			IMGlobalEnv.onlineFriendsUid.remove(userid);
		}
		if (IMGlobalEnv.ChatID == 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (iMessageListener != null) {
						iMessageListener.onMessage(messageMap);
					}
				}
			});
		}
	}

	/**
	 * 接收离线文件
	 * 
	 * @param messageMap
	 */
	private void receiveOfflineFile(final Map<String, String> messageMap) {
		// fromuid is the conversation key: the sender for XNS_IM, the group id for XNS_GROUP. An
		// unknown xns leaves it "" with type 0. touid always comes from "fromuid".
		String msgSuffix = messageMap.get("xns");
		String fileName = messageMap.get("filename");
		String fromuid = "";
		String fromUsername = "";
		int type = 0;
		if ("XNS_IM".equals(msgSuffix)) {
			fromuid = messageMap.get("fromuid");
			type = 2;
		} else if ("XNS_GROUP".equals(msgSuffix)) {
			fromuid = messageMap.get("groupid");
			fromUsername = messageMap.get("nickname");
			type = 0;
			System.err.println("groupid:" + fromuid + " nickname:"
					+ fromUsername);
		}
		String touid = messageMap.get("fromuid");
		System.err.println("from id " + fromuid + " touid " + touid);

		long longTime = Long.parseLong(messageMap.get("time") + "000");
		String date = MyDate.getDateEN(longTime);

		ChatMsgEntity chatMsg = new ChatMsgEntity();
		chatMsg.setFromuid(fromuid);
		// 设置为我接受
		chatMsg.setToUid(touid);
		chatMsg.setDate(date);
		chatMsg.setFileName(fileName);
		chatMsg.setFromName(fromUsername);
		// 获取文件类型
		int fileType = getFileType(fileName);
		chatMsg.setFileType(fileType);

		// Voice files start downloading here and are not stored yet; fileDownloadOver saves them
		// once the download finishes. This branch shows no notice and makes no sound.
		if (fileType == 2) {
			// 语音文件
			chatMsg.setMessage(ResourceReader.readString(this, "valriren_im_msg_voice"));
			try {
				if ("XNS_GROUP".equals(msgSuffix)) {
					mMessageHandler.initDownload(messageMap, this, 3);
				} else if ("XNS_IM".equals(msgSuffix)) {
					mMessageHandler.initDownload(messageMap, this, 2);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} else {
			// 如果文件不是语音文件
			chatMsg.setRead(ChatMsgEntity.MESSAGE_UNREAD);
			chatMsg.setIsSending(ChatMsgEntity.ISSENDING);

			String tempString = "";
			// The message type comes from isImage and the name prefixes, while fileType comes from
			// getFileType. The two can differ: "a.JPG" gets message type 3 but fileType 3 (other).
			if (isImage(fileName)) {
				chatMsg.setMessageType(3);
				chatMsg.setMessage(ResourceReader.readString(this, "valriren_im_msg_pic"));
				tempString = "[图片]";
			} else if (fileName.startsWith("VID_")) {
				chatMsg.setMessageType(7);
				chatMsg.setMessage(ResourceReader.readString(this, "valriren_im_msg_video"));
				tempString = "[视频]";
			} else if (fileName.startsWith("FIL_")) {
				chatMsg.setMessageType(9);
				chatMsg.setMessage(ResourceReader.readString(this, "valriren_im_msg_file"));
				tempString = "[文件]";
			} else {
				chatMsg.setMessageType(9);
				chatMsg.setMessage(ResourceReader.readString(this, "valriren_im_msg_file"));
				tempString = "[文件]";
			}
			// With no chat open, the file is saved as an offline file. The command text records
			// size, name and conversation id as "<filesize=…><filename=…><fromuid=…>". The row is
			// marked unread, the map is forwarded after 600 ms, and a notice is shown.
			if (IMGlobalEnv.ChatID == 0) {// 当正在聊天窗口非聊天状况下
				chatMsg.setIsOffLineFile(1);

				// 按照离线文件保存聊天消息
				StringBuilder sb = new StringBuilder();
				sb.append("<filesize=").append(messageMap.get("filesize"))
						.append(">").append("<filename=")
						.append(messageMap.get("filename")).append(">")
						.append("<fromuid=").append(fromuid).append(">");

				chatMsg.setCommand(sb.toString());
				IMDatabaseDao.getInstance(this).saveChatMsg(imAccount, fromuid, chatMsg);
				IMDatabaseDao.getInstance(this).markUnReadMsg(imAccount, fromuid);
				// 保存最近联系人信息
				RecentConnEntity recentConnFriend = new RecentConnEntity();
				recentConnFriend.setLastMessage(chatMsg.getMessage());
				recentConnFriend.setLastMsgTime(date);
				recentConnFriend.setUserid(fromuid);
				IMDatabaseDao.getInstance(this).addOrUpdateRecentChat(imAccount,
						recentConnFriend);

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (iMessageListener != null) {
							iMessageListener.onMessage(messageMap);
						}
					}
				}, 600);

				Bundle bundle = new Bundle();
				bundle.putString("friendid", fromuid);
				bundle.putInt("type", type);
				bundle.putString("IMMessageNotice", tempString);
				bundle.putString("IMMessageNotice_type", "0");
				MessageNoticeUtil.titlebarNotice(this, bundle);

			} else {
				// When this conversation's chat is open, the download starts at once, the row is
				// saved as read and not offline, and the map is forwarded without a notice. A
				// non-numeric id throws.
				if (IMGlobalEnv.ChatID == Integer.parseInt(fromuid)) {
					// 当聊天窗口正在聊天时
					chatMsg.setIsOffLineFile(0);
					chatMsg.setRead(ChatMsgEntity.MESSAGE_READ);

					messageMap.put("time", date);
					// 当聊天窗口正在聊天时，自动接收文件
					try {
						if ("XNS_GROUP".equals(msgSuffix)) {
							mMessageHandler.initDownload(messageMap, this, 3);
						} else if ("XNS_IM".equals(msgSuffix)) {
							mMessageHandler.initDownload(messageMap, this, 2);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					IMDatabaseDao.getInstance(this).saveChatMsg(imAccount, fromuid,
							chatMsg);
					// 保存最近联系人信息
					RecentConnEntity recentConnFriend = new RecentConnEntity();
					recentConnFriend.setLastMessage(chatMsg.getMessage());
					recentConnFriend.setLastMsgTime(date);
					recentConnFriend.setUserid(fromuid);
					IMDatabaseDao.getInstance(this).addOrUpdateRecentChat(
							imAccount, recentConnFriend);

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (iMessageListener != null) {
								iMessageListener.onMessage(messageMap);
							}
						}
					});
				} else {
					chatMsg.setIsOffLineFile(1);

					// 按照离线文件保存聊天消息
					StringBuilder sb = new StringBuilder();
					sb.append("<filesize=").append(messageMap.get("filesize"))
							.append(">").append("<filename=")
							.append(messageMap.get("filename")).append(">")
							.append("<fromuid=").append(fromuid).append(">");
					chatMsg.setCommand(sb.toString());

					IMDatabaseDao.getInstance(this).saveChatMsg(imAccount, fromuid,
							chatMsg);
					IMDatabaseDao.getInstance(this).markUnReadMsg(imAccount,
							fromuid);

					// 保存最近联系人信息
					RecentConnEntity recentConnFriend = new RecentConnEntity();
					recentConnFriend.setLastMessage(chatMsg.getMessage());
					recentConnFriend.setLastMsgTime(date);
					recentConnFriend.setUserid(fromuid);
					IMDatabaseDao.getInstance(this).addOrUpdateRecentChat(
							imAccount, recentConnFriend);

					// 推送通知栏
					String title = fromuid;
					Bundle bundle = new Bundle();
					bundle.putString("friendid", title);
					bundle.putInt("type", type);
					bundle.putString("IMMessageNotice", tempString);
					bundle.putString("IMMessageNotice_type", "0");
					MessageNoticeUtil.titlebarNotice(this, bundle);
				}
			}
			// Every non-voice path ends with the notice sound, whichever branch ran.
			MessageNoticeUtil.notice(this);
		}
	}

	/**
	 * 获取文件类型
	 * 
	 * @param fileName
	 * @return 1 图片, 2 语音, 3 其他, 4 视频
	 */
	private int getFileType(String fileName) {
		// The suffix is compared case-sensitively. A name with no dot makes lastIndexOf return −1,
		// so the whole name becomes the suffix: "voice" gives 3, "a.amr" gives 2, "b.mp4" gives 4
		// and "c.JPG" gives 3.
		String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
		int fileType = 3;
		if (suffix.equals("amr") || suffix.equals("ema") || suffix.equals("mp3")) {
			// 如果是语音文件
			fileType = 2;
		} else if ("jpg".equals(suffix) || "jpeg".equals(suffix)
				|| "png".equals(suffix) || "gif".equals(suffix)
				|| "bmp".equals(suffix)) {
			fileType = 1;
		} else if ("3gp".equals(suffix) || "mp4".equals(suffix)) {
			fileType = 4;
		}
		return fileType;
	}

	/**
	 * 文件接收完毕
	 * 
	 * @param messageMap
	 */
	private void fileDownloadOver(final Map<String, String> messageMap) {

		// Prints each entry of the map. A null key or value throws at toString before any of the
		// processing below runs.
		Iterator<Map.Entry<String, String>> iter = messageMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter
					.next();
			String key = entry.getKey().toString();
			String val = entry.getValue().toString();
			System.err.println(key + ":" + val);
		}

		String fileName = messageMap.get("filename");
		String filepath = messageMap.get("filepath");
		String msgSuffix = messageMap.get("xns");
		String targetId;
		//群组消息,补充群昵称
		String fromusername = "";
		// For "XNS_FS" the row belongs to the group and keeps the sender's nickname; any other
		// value uses "dstid" as the conversation id.
		if ("XNS_FS".equals(msgSuffix)) {
			targetId = messageMap.get("groupid");
			fromusername = messageMap.get("nickname");
		} else {
			targetId = messageMap.get("dstid");
		}

		int fileType = 0;
		ChatMsgEntity chatMsg = new ChatMsgEntity();
		chatMsg.setFileName(fileName);
		chatMsg.setFilePath(filepath);
		// 获取文件类型
		fileType = getFileType(fileName);
		// A finished voice file is saved as a new message, while images and other files update the
		// existing row to SENDINGOVER with the local path.
		if (fileType == 2) {
			chatMsg.setMessage(ResourceReader.readString(this, "valriren_im_msg_voice"));
			chatMsg.setMessageType(5);
			String date = MyDate.getDateEN();
			chatMsg.setDate(date);
			chatMsg.setFromName(fromusername);
			IMDatabaseDao.getInstance(this).saveChatMsg(imAccount, targetId,
					chatMsg);
			MessageNoticeUtil.notice(this);

			// The cmd is rewritten so the listener receives VOICE_RECEIVE_OVER instead of
			// FILE_DOWNLOAD_OVER for voice files.
			messageMap.put("cmd", "VOICE_RECEIVE_OVER");
			// The branches follow parseMsg's pattern with a 600 ms delay. The row is marked unread
			// and recent chats are updated unless this conversation is open, in which case the map
			// is only forwarded.
			if (IMGlobalEnv.ChatID == 0) { // 当正在聊天窗口非聊天状况下
				IMDatabaseDao.getInstance(this)
						.markUnReadMsg(imAccount, targetId);
				RecentConnEntity recentConnFriend = new RecentConnEntity();
				recentConnFriend.setLastMessage(chatMsg.getMessage());
				recentConnFriend.setLastMsgTime(date);
				recentConnFriend.setUserid(targetId);
				IMDatabaseDao.getInstance(this).addOrUpdateRecentChat(imAccount,
						recentConnFriend);

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (iMessageListener != null) {
							iMessageListener.onMessage(messageMap);
						}
					}
				}, 600);
			} else {
				if (IMGlobalEnv.ChatID == Integer.parseInt(targetId)) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (iMessageListener != null) {
								iMessageListener.onMessage(messageMap);
							}
						}
					});
				} else {
					IMDatabaseDao.getInstance(this).markUnReadMsg(imAccount,
							targetId);
					RecentConnEntity recentConnFriend = new RecentConnEntity();
					recentConnFriend.setLastMessage(chatMsg.getMessage());
					recentConnFriend.setLastMsgTime(date);
					recentConnFriend.setUserid(targetId);
					IMDatabaseDao.getInstance(this).addOrUpdateRecentChat(
							imAccount, recentConnFriend);
				}
			}
		} else if (fileType == 1) {
			chatMsg.setMessage(ResourceReader.readString(this, "valriren_im_msg_pic"));
			chatMsg.setMessageType(3);

			// The image row is found by account, conversation and file name and gets the local
			// path. The map is forwarded when no chat is open or when this conversation is open; a
			// non-numeric targetId throws.
			IMDatabaseDao.getInstance(this).updateSendingState(imAccount,
					targetId, fileName, filepath, ChatMsgEntity.SENDINGOVER);

			if (IMGlobalEnv.ChatID == 0) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (iMessageListener != null) {
							iMessageListener.onMessage(messageMap);
						}
					}
				});
			} else {
				if (IMGlobalEnv.ChatID == Integer.parseInt(targetId)) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (iMessageListener != null) {
								iMessageListener.onMessage(messageMap);
							}
						}
					});
				}
			}
		} else {
			// Other files are forwarded in every case, and their row is updated to SENDINGOVER
			// with the local path.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (iMessageListener != null) {
						iMessageListener.onMessage(messageMap);
					}
				}
			});

			IMDatabaseDao.getInstance(this).updateSendingState(imAccount,
					targetId, fileName, filepath, ChatMsgEntity.SENDINGOVER);
		}
	}

	/**
	 * Unregisters from MessageHandler before shutting it down, then releases the IMStateChecker
	 * that parseLogin registered with.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMessageHandler.unRegisterMsgListener(this);
		mMessageHandler.shutdownMessageHandler();

		IMStateChecker.getInstance().release();
	}
}
