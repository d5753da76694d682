/*
 * Turns queued chat-client commands into length-framed byte packets and writes them to a socket
 * from a dedicated sending loop. Callers enqueue CommandEntity objects through setCommand, which
 * wakes run. run polls one entity at a time and hands it to doTask, which picks a builder by the
 * entity's numeric type and then its command name, and writes the result to the socket's output
 * stream. Most builders render a text command of <key=value> pairs, encode it as GB2312 and wrap
 * it in the same framing, while the chunk builders also append offsets, sizes and raw bytes.
 * startThread must set the run flag before run executes; stopThread clears the flag and wakes the
 * waiting loop so it can close the stream.
 */
package com.valriren.taojinim.service.impl;

import android.util.Log;

import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.CommandEntity;
import com.valriren.taojinim.bean.FileConf;
import com.valriren.taojinim.bean.LoginCommandEntity;
import com.valriren.taojinim.service.IClientOutputThread;
import com.valriren.taojinim.util.ByteUtil;
import com.valriren.taojinim.util.IMGlobalEnv;
import com.valriren.taojinim.util.Logger;
import com.valriren.taojinim.util.NetworkDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * The pending-command queue also serves as the lock that producers and the sending loop
 * synchronize on, and as the monitor the loop waits on.
 */
public class ClientOuputThread implements IClientOutputThread{
	private static final String TAG = ClientOuputThread.class.getCanonicalName();
	private MessageHandler mMessageHandler;
	/**
	 * FIFO of pending commands. setCommand and run touch it only inside blocks synchronized on the
	 * queue itself. sendHeartBeat reads its size without taking that lock.
	 */
	private Queue<CommandEntity> sendMessageQueen = new LinkedList<CommandEntity>();
	/**
	 * Declared volatile so that a flag cleared by stopThread on another thread is seen by the
	 * loop. run also clears it itself when the socket is closed or no stream can be obtained.
	 */
	private volatile boolean runFlag = false;
	/**
	 * Set from the socket at the start of run or by resetOutputStream. run closes it and sets it
	 * to null when its loop ends.
	 */
	private OutputStream outputStream = null;
	/**
	 * Socket whose stream run opens and whose isClosed state ends the loop on each pass.
	 */
	private Socket mSocket;
	
	public ClientOuputThread(Socket socket) {
		mSocket = socket;
	}

	@Override
	public void startThread() {
		// Only sets the flag. run must execute after this call; otherwise its while loop is
		// skipped and the stream is closed straight away.
		runFlag = true;
	}

	@Override
	public void stopThread() {
		runFlag = false;
		// The flag is cleared before notify, so a loop blocked in wait sees false on its next
		// check and exits instead of waiting again.
		synchronized (sendMessageQueen) {
			sendMessageQueen.notify();
		}
		Logger.d(TAG, "stop ClientOuputThread..");
	}

	@Override
	public void resetOutputStream(Socket socket) {
		// Replaces the socket and its stream while the loop may still be running. If
		// getOutputStream fails, outputStream keeps its previous value and only a warning is
		// logged.
		mSocket = socket;
		try {
			outputStream = socket.getOutputStream();
		} catch (IOException e) {
			Logger.w(TAG, "resetOutputStream getOutputStream caught exception.");
			e.printStackTrace();
		}
	}

	@Override
	public void setCommand(CommandEntity entity) {
		// run holds this same lock while it checks the size and waits. Because offer and notify
		// happen under it too, a command added between that check and the wait cannot slip past
		// unnoticed.
		synchronized (sendMessageQueen) {
			sendMessageQueen.offer(entity);
			sendMessageQueen.notify();
			System.out.println("IM Send Message:"+entity);
		}
	}

	public void sendHeartBeat() {
		// A heartbeat is queued only when nothing is pending, so it never lines up behind real
		// traffic. The entity still goes through setCommand and its lock.
		if(sendMessageQueen.size() < 1){
			CommandEntity entity = new CommandEntity();
			entity.setCommand("SEND_HEARTBEAT");
			// Type 0 routes the entity to the heartbeat branch of doTask.
			entity.setType(0);
			setCommand(entity);
		}
	}

	@Override
	public void run() {
		Logger.i(TAG, "ClientOutputStream run...");
		try {
			// The stream is fetched here rather than in the constructor. If fetching it fails, the
			// null check below ends the thread with runFlag cleared.
			outputStream = mSocket.getOutputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (outputStream != null) {
			CommandEntity mCommandEntity = null;

			while (runFlag) {
				// Checked on every pass, so a socket closed elsewhere stops the loop even while
				// commands are still queued.
				if (mSocket.isClosed()) {
					Logger.w(TAG, "Socket is closed stop OutputThread..");
					runFlag = false;
					break;
				}
				// Polling and waiting share one synchronized block. After a wait returns,
				// mCommandEntity is still null, so the loop goes round again and re-checks the
				// socket, the flag and the queue before it sends anything.
				synchronized (sendMessageQueen) {
					if (sendMessageQueen.size() > 0) {
						mCommandEntity = sendMessageQueen.poll();
					} else if (runFlag) {
						try {
							Logger.d(TAG, "ClientOutputStream wait---------");
							sendMessageQueen.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					Logger.d(TAG, "ClientOuputThread loop---------");
				}
				// The entity is sent outside the lock, so producers can keep enqueuing during a
				// slow write. A failed send is printed and dropped; the entity is not requeued and
				// the loop keeps going.
				if(mCommandEntity != null){
					try {
						Logger.d(TAG, "dotask : task is "+mCommandEntity);
						doTask(mCommandEntity);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Cleared so that a later pass that only waits does not resend the same
					// entity.
					mCommandEntity = null;
				}
			}
			// Reached once the flag goes false or the socket is seen closed. The stream is closed
			// here and the field set to null.
			try {
				outputStream.close();
				outputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			Logger.d(TAG, "ClientOutputStream shutdown");
		} else {
			// With no stream the thread ends immediately, and isThreadStart then reports false.
			Logger.e(TAG, "ClientOutputStream is null");
			runFlag = false;
		}
	}

	@Override
	public void doTask(CommandEntity commandEntity) throws UnsupportedEncodingException, IOException {
		String commandName = commandEntity.getCommand();
		int type = commandEntity.getType();

		if (type == 0) {
			if ("SEND_HEARTBEAT".equals(commandName)) {
				Log.i(TAG, "heartBeat");
				// The heartbeat is a fixed five-byte array built by hand instead of through
				// getByteParmasFromCmd, and it is written without a flush.
				byte[] heartBeat = new byte[5];
				heartBeat[0] = 0;
				heartBeat[1] = 0;
				heartBeat[2] = 0;
				heartBeat[3] = 1;
				heartBeat[4] = 0;
				try {
					outputStream.write(heartBeat);
				} catch (Exception e) {
					// write failed: reconnect if the network is up and credentials are known
					if(NetworkDetector.detect(ImClient.mContext)){
						if((ImClient.imAccount != null) && (ImClient.imPassword != null)){
							// The reconnect uses the credentials held statically on ImClient. If
							// either condition fails, the write error is swallowed and nothing
							// else happens.
							ImClient client = ImClient.getInstance(ImClient.mContext);
							client.startClient(ImClient.imAccount ,ImClient.imPassword);
						}
					}
				}
			}
		} else if (type == 1) {
			if ("GET_IM_VERSION".equals(commandName)) {
				// Every type 1 branch flushes right after its write, so login, version and chat
				// packets leave at once.
				outputStream.write(sendGetIMVersionCmd());
				outputStream.flush();
			} else if ("SEND_LOGIN_CMD".equals(commandName)) {
				// The cast requires SEND_LOGIN_CMD entities to be LoginCommandEntity instances.
				// Any other entity with this name throws ClassCastException, which reaches run's
				// catch blocks only indirectly as an unchecked exception.
				LoginCommandEntity loginCommandEntity = (LoginCommandEntity) commandEntity;
				String imAccount = loginCommandEntity.getImAccount();
				String pwd = loginCommandEntity.getPassword();
				String version = loginCommandEntity.getImVersion();

				outputStream.write(sendLoginCmd(imAccount, pwd, version));
				outputStream.flush();
			} else if ("MESSAGE".equals(commandName)) {
				// The two-argument bytemsg is used here, so the sender id comes from
				// IMGlobalEnv.FromUid.
				String message = commandEntity.getMessage();
				String touid = commandEntity.getChatid();
				outputStream.write(bytemsg(message, touid));
				outputStream.flush();
				
			}else if ("MSMESSAGE".equals(commandName)) {
				// MSMESSAGE takes its fields from the entity's map rather than its dedicated
				// getters.
				outputStream.write(byteMsmsg(commandEntity.getCommandMap()));
				outputStream.flush();
				
			}
		} else if (type == 2) {
			// Type 2 covers one-to-one file transfer and a few fetch requests. The single flush
			// after the chain covers whichever branch ran.
			if ("UPLOAD_REQ".equals(commandName)) {
				String path = commandEntity.getFilePath();
				String fileName = commandEntity.getFileName();
				String dstid = commandEntity.getChatid();
				outputStream.write(bytemagfile(path, fileName, dstid));
			} else if ("UPLOAD_DATA".equals(commandName)) {
				long startIndex = commandEntity.getStartIndex();
				int size = commandEntity.getSize();
				String fileName = commandEntity.getFileName();
				byte[] sendData = commandEntity.getSendData();
				String dstid = commandEntity.getChatid();
				// Offset, declared size and bytes all come from the entity. Successive UPLOAD_DATA
				// commands must carry advancing offsets, because nothing here tracks progress
				// through the file.
				outputStream.write(bytemagfiles(startIndex, size, sendData,fileName, dstid));
			} else if (commandName.equals("UPLOAD_OVER")) {
				String path = commandEntity.getFilePath();
				String fileName = commandEntity.getFileName();
				String dstid = commandEntity.getChatid();
				outputStream.write(bytemagupload_over(path, fileName, dstid));
			} else if (commandName.equals("DOWNLOAD_REQ")) {
				// DOWNLOAD_REQ carries the path of a serialized FileConf rather than of the file
				// itself. The builder reads the size and name from it.
				String tempPath = commandEntity.getTempFilePath();
				String userid = commandEntity.getChatid();
				outputStream.write(bytedownload_req(tempPath, userid));
			} else if (commandName.equals("DOWNLOAD_DATA")) {
				String fileName = commandEntity.getFileName();
				long startIndex = commandEntity.getStartIndex();
				String userid = commandEntity.getChatid();
				System.err.println("发送线程中,后续下载数据的命令解析,userid是:"+userid);
				outputStream.write(bytedownload_data(fileName, startIndex,userid));
			}  else if (commandName.equals("FETCH_FRIEND_LIST")) {
				outputStream.write(byteFetchFriendList());
			}  else if (commandName.equals("GET_OFFLINE_FILE")) {
				outputStream.write(getOfflineFile_REQ());
			}else if (commandName.equals("FETCH_LEAVEWORD")) {
				outputStream.write(getOfflineMessage_REQ());
			}
			outputStream.flush();
		} else if (type == 3) {
			// Type 3 is the group namespace. None of its writes is followed by a flush.
			if (commandName.equals("ADD_GROUP")) {
				outputStream.write(byteNewGroup(commandEntity.getCommandMap()));
			} else if (commandName.equals("FETCH_GROUP_TYPE")) {
				outputStream.write(byteFetchGroupType(commandEntity.getCommandMap()));
			} else if (commandName.equals("FETCH_GROUP_LIST_BYTYPE")) {
				outputStream.write(byteFetchGroupListByType(commandEntity.getCommandMap()));
			} else if (commandName.equals("SEARCH_GROUP")) {
				outputStream.write(byteSearchGroup(commandEntity.getCommandMap()));
			} else if (commandName.equals("APPLY_JOIN_GROUP")) {
				outputStream.write(byteApplyJoinInGroup(commandEntity.getCommandMap()));
			} else if (commandName.equals("ACCEPT_JOIN_GROUP")) {
				outputStream.write(byteAcceptJoinGroup(commandEntity.getCommandMap()));
			} else if (commandName.equals("FETCH_BULLETIN")) {
				outputStream.write(byteFetchBulletinGroup(commandEntity.getCommandMap()));
			}  else if (commandName.equals("FETCH_GROUP_LIST")) {
				outputStream.write(byteGetGoupListCmd(commandEntity.getCommandMap())); 
			} else if (commandName.equals("ADD_IGNOREUSER")) {
				outputStream.write(byteAddIgnoreUserCmd(commandEntity.getCommandMap())); 
			}else if (commandName.equals("REMOVE_IGNOREUSER")) {
				outputStream.write(byteRemoveIgnoreUserCmd(commandEntity.getCommandMap())); 
			}else if (commandName.equals("FETCH_USERINFO_BYNAME")) {
				outputStream.write(byteFetchUserInfoByUsernameCmd(commandEntity.getCommandMap())); 
			}else if (commandName.equals("MODIFY_GROUP")) {
				outputStream.write(byteModifyGroupInfoCmd(commandEntity.getCommandMap())); 
			}else if (commandName.equals("ADD_GROUP_MEMBER")) {
				outputStream.write(byteAddGroupMemberCmd(commandEntity.getCommandMap())); 
			}else if (commandName.equals("GROUP_MSG")) {
				outputStream.write(byteSendGroupMsgCmd(commandEntity.getCommandMap())); 
			}else if (commandName.equals("GET_LEAVE_WORD")) {
				outputStream.write(byteSendGetGroupLevelMsgCmd()); 
			}else if (commandName.equals("DELETE_GROUP")) {
				outputStream.write(byteSendDeleteGroupCmd(commandEntity.getCommandMap())); 
			}else if (commandName.equals("EXIT_GROUP")) {
				outputStream.write(byteSendExitGroupCmd(commandEntity.getCommandMap())); 
			}else if (commandName.equals("DELETE_GROUP_MEMBER")) {
				outputStream.write(byteSendDeleteGroupMemberCmd(commandEntity.getCommandMap())); 
			}else if (commandName.equals("FETCH_OTHER_USERINFO")) {
				// The other user's id travels as touid in the map.
				outputStream.write(FetchOtherUserInfo(commandEntity.getCommandMap())); 
			}else if (commandName.equals("UPLOAD_REQ_GROUP")) {
				String path = commandEntity.getFilePath();
				String fileName = commandEntity.getFileName();
				String dstid = commandEntity.getChatid();
				outputStream.write(byteSendUploadReqGroupCmd(path, fileName, dstid)); 
			}else if (commandName.equals("UPLOAD_DATA")) {
				long startIndex = commandEntity.getStartIndex();
				int size = commandEntity.getSize();
				String fileName = commandEntity.getFileName();
				byte[] sendData = commandEntity.getSendData();
				String groupid = commandEntity.getChatid();
				outputStream.write(byteSendUploadDataGroupCmd( startIndex,  size, sendData,fileName, groupid));
			}else if (commandName.equals("GROUP_FILE_ITEM")) {
				// GROUP_FILE_ITEM announces a finished group upload, with the file length read
				// from the local path given in the map.
				outputStream.write(byteSendUploadOverGroupCmd(commandEntity.getCommandMap()));
			}else if (commandName.equals("DOWNLOAD_REQ")) {
				String tempPath = commandEntity.getTempFilePath();
				String groupid = commandEntity.getChatid();
				outputStream.write(byteSendDownloadReqGroupCmd( tempPath, groupid));
			}else if (commandName.equals("GET_OFFLINE_FILE")) {
				outputStream.write(byteSendGetGroupLevelFileCmd());
			}else if (commandName.equals("DOWNLOAD_DATA")) {
				String fileName = commandEntity.getFileName();
				long startIndex = commandEntity.getStartIndex();
				String userid = commandEntity.getChatid();
				System.err.println("发送线程中,(群组)后续下载数据的命令解析,userid是:"+userid);
				// Group chunk requests ask for 4096 bytes each, against 16384 for one-to-one
				// downloads.
				outputStream.write(byteDownloadReqGroupCmd(fileName, startIndex,userid));
			}
		} else if (type == 4) {
			// MESSAGE goes through the three-argument bytemsg with the literal fromuid "73". Every
			// other name is serialized generically by formatMap from the entity's map, with the
			// command name as the cmd tag.
			if ("MESSAGE".equals(commandName)) {
				String message = commandEntity.getMessage();
				String touid = commandEntity.getChatid();
				outputStream.write(bytemsg(message, touid, "73"));
				outputStream.flush();
				}else {
					outputStream.write(formatMap(commandEntity.getCommandMap(), commandName));	
				}
		}  else if (type == 5) {
			// Type 5 commands use the XNS_IM namespace, except SET_IGNOREUSER and GET_IGNOREUSER,
			// whose builders use XNS_GROUP.
			if (commandName.equals("ADD_GROUP")) {
				outputStream.write(addPersonalityGroup(commandEntity.getCommandMap()));
			}else if (commandName.equals("DELETE_GROUP")) {
				outputStream.write(deletePersonalityGroup(commandEntity.getCommandMap()));
			}else if (commandName.equals("FETCH_GROUP_LIST")) {
				outputStream.write(fetchPersonalityGroup(commandEntity.getCommandMap()));
			}else if (commandName.equals("UPDATE_FRIEND_GROUP")) {
				outputStream.write(updatePersonalityGroup(commandEntity.getCommandMap()));
			}else if (commandName.equals("SET_IGNOREUSER")) {
				outputStream.write(IgnoreGroup(commandEntity.getCommandMap()));
			}else if (commandName.equals("GET_IGNOREUSER")) {
				outputStream.write(GetIgnoreGroup(commandEntity.getCommandMap()));
			}else if (commandName.equals("KICK_OUT")) {
				outputStream.write(Kickout(commandEntity.getCommandMap()));
			}else if (commandName.equals("UPDATE_USER_STATUS")) {
				outputStream.write(UpdateUserStatus(commandEntity.getCommandMap()));
			}else if (commandName.equals("UPDATE_NICK_NAME_IOS")) {
				outputStream.write(UpdateFriendNickName(commandEntity.getCommandMap()));
			}
		} else if (type == 6) {
			// Type 6 builders take every field, including fromuid and touid, from the entity's
			// map.
			if (commandName.equals("FETCH_CUSTOMER_LIST")) {
				outputStream.write(FetchCustomerList(commandEntity.getCommandMap()));
			}else if (commandName.equals("FETCH_CUSTOMER_ONLINE_MEMBER")) {
				outputStream.write(FetchCustomerOnlineMember(commandEntity.getCommandMap()));
			}else if (commandName.equals("CUSTOMER_TALKING_END")) {
				outputStream.write(CustomerTalkingEnd(commandEntity.getCommandMap()));
			}else if (commandName.equals("CUSTOMER_TALKED_BE_SATISFIED")) {
				outputStream.write(CustomerAssess(commandEntity.getCommandMap()));
			}else if (commandName.equals("PHONE_CUSTOMER_READ_HT_MSG")) {
				outputStream.write(CustomerReadMsg(commandEntity.getCommandMap()));
			}else if (commandName.equals(" FETCH_CUSTOMER_WORK_TIME")) {
				outputStream.write(FetchCustomerWorkTime(commandEntity.getCommandMap()));
			}else if (commandName.equals(" ADD_FRIEND_TO_GUARDIAN")) {
				outputStream.write(AddFriendToGuardian(commandEntity.getCommandMap()));
			}
		} else if (type == 7) {
			// Type 7 builders read fromuid and touid from the map, plus keys specific to each
			// message.
			if (commandName.equals(" UPDATE_HT_MSG_STATUS")) {
				outputStream.write(byteUpdateHTMsgStatus(commandEntity.getCommandMap()));
			}else if ("GET_ALLMOUDLE_HT_MSG_COUNT".equals(commandName)){
				outputStream.write(byteGetAllMoudleHTMsgCount(commandEntity.getCommandMap()));
			}else if ("GET_HT_MSG_INFO".equals(commandName)){
				outputStream.write(byteSendGetHTMsgInfoCommand(commandEntity.getCommandMap()));
			}
		}
	}

	/**
	 * Map values are inserted verbatim. A missing key renders as the text null, because Java
	 * string concatenation converts null that way.
	 */
	private byte[] byteUpdateHTMsgStatus(Map<String, String> commandMap) {
		String command = "<cmd=UPDATE_HT_MSG_STATUS><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><msgid="+commandMap.get("msgid")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}

	/**
	 * Same shape as byteUpdateHTMsgStatus, with type in place of msgid.
	 */
	private byte[] byteGetAllMoudleHTMsgCount(Map<String, String> commandMap) {
		String command = "<cmd=GET_ALLMOUDLE_HT_MSG_COUNT><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><type="+commandMap.get("type")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}

	/**
	 * Sends both module and type from the map, after fromuid and touid.
	 */
	private byte[] byteSendGetHTMsgInfoCommand(Map<String, String> commandMap) {
		String command = "<cmd=GET_HT_MSG_INFO><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><module="+commandMap.get("module")
						+"><type="+commandMap.get("type")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}

	/**
	 * 将map中的每一项拼成<key=value>形式的命令
	 * @param map
	 * @param doCmd
	 */
	private byte[] formatMap(Map<String, String> map, String doCmd) {
		// Pairs follow the map's own iteration order, so the key order depends on the map
		// implementation the caller passed. For example, doCmd X with {a=1} yields
		// <cmd=X><a=1><xns=XNS_IM> plus a NUL terminator.
		StringBuffer temp = new StringBuffer();
		temp.append("<cmd="+doCmd+">");
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = entry.getKey().toString();
			String val = entry.getValue().toString();
			 temp.append("<"+key+"="+val+">");
		}
		// Every text command ends with a NUL character. GB2312 encodes it as a single zero byte,
		// which the inner length field counts.
		temp.append("<xns=XNS_IM>\0");
		System.out.println(temp);
		return getByteParmasFromCmd(temp.toString());
	}
	
	/**
	 * 获取IM版本号
	 */
	private byte[] sendGetIMVersionCmd() {
		// Unlike the text commands, the version request has no command string. It is just two
		// zero-valued fields from uintToNetBytes concatenated.
		byte[] total = ByteUtil.uintToNetBytes(0L);
		byte[] firstCmdTag = ByteUtil.uintToNetBytes(0L);
		total = ByteUtil.arraycat(total, firstCmdTag);
		return total;
	}

	/**
	 * 登陆命令
	 * @param imAccount
	 * @param pwd
	 * @param version
	 */
	private byte[] sendLoginCmd(String imAccount, String pwd, String version) {
		// The domain, fromuid, touid and device values are fixed literals; only the account,
		// password and version vary.
		String d = "<cmd=LOGIN><domain=127.0.0.1><fromuid=0><touid=0><username="
				+ imAccount + "><userpass=" + pwd + "><version=" + version
				+ "><device=1><xns=XNS_IM>\0";
		// Same framing as getByteParmasFromCmd, written out inline. Charset.forName avoids the
		// checked encoding exception that the String overload declares.
		byte[] secondCmd = d.getBytes(Charset.forName("GB2312"));
		byte[] secondCmdTag = ByteUtil.uintToNetBytes(secondCmd.length);
		secondCmd = ByteUtil.arraycat(secondCmdTag, secondCmd);
		byte[] total = new byte[1];
		total = ByteUtil.arraycat(total, secondCmd);
		byte[] confirm2Tag = ByteUtil.uintToNetBytes(total.length);
		total = ByteUtil.arraycat(confirm2Tag, total);

		return total;
	}

	/**
	 * 以指定的fromuid发送MESSAGE命令
	 * @param msg
	 * @param touid
	 * @param id73
	 * @throws UnsupportedEncodingException 
	 */
	private byte[] bytemsg(String msg, String touid,String id73) throws UnsupportedEncodingException {

		// Identical to the two-argument form, except that the caller supplies the fromuid text
		// instead of IMGlobalEnv.FromUid.
		String ss = "<cmd=MESSAGE><fontcolor=0><fontface=Tahoma><fontflag=0><fontsize=9><fromuid=" + id73 + "><msg="
				+ msg + "><touid=" + touid + "><xns=XNS_IM>\0";
		byte[] msgCmd = ss.getBytes("GB2312");
		byte[] msgCmdTag = ByteUtil.uintToNetBytes(msgCmd.length);
		msgCmd = ByteUtil.arraycat(msgCmdTag, msgCmd);

		byte[] total = new byte[1];
		total = ByteUtil.arraycat(total, msgCmd);

		byte[] totalTag = ByteUtil.uintToNetBytes(total.length);
		total = ByteUtil.arraycat(totalTag, total);

		return total;
	}

	private byte[] bytemsg(String msg, String touid) throws UnsupportedEncodingException {

		// fromuid is read from IMGlobalEnv.FromUid when the packet is built, so it reflects
		// whatever that static holds at send time.
		String ss = "<cmd=MESSAGE><fontcolor=0><fontface=Tahoma><fontflag=0><fontsize=9><fromuid=" + IMGlobalEnv.FromUid + "><msg="
				+ msg + "><touid=" + touid + "><xns=XNS_IM>\0";
		byte[] msgCmd = ss.getBytes("GB2312");
		byte[] msgCmdTag = ByteUtil.uintToNetBytes(msgCmd.length);
		msgCmd = ByteUtil.arraycat(msgCmdTag, msgCmd);

		byte[] total = new byte[1];
		total = ByteUtil.arraycat(total, msgCmd);

		byte[] totalTag = ByteUtil.uintToNetBytes(total.length);
		total = ByteUtil.arraycat(totalTag, total);

		return total;
	}

	/**
	 * 文件上传第一步 path 文件路径
	 */
	private byte[] bytemagfile(String path, String fileName, String dstid) {
		File file = new File(path);
		// File.length returns 0 for a missing or unreadable path, so the request would then
		// announce a zero-length file.
		long le = file.length();

		// fromuid, touid and userid are all the local user's id; only dstid names the recipient.
		String s = "<cmd=UPLOAD_REQ><dstid=" + dstid + "><filelength=" + le + "><filename="
				+ fileName + "><fromuid=" + IMGlobalEnv.FromUid + "><touid=" + IMGlobalEnv.FromUid 
				+ "><userid=" + IMGlobalEnv.FromUid + "><xns=XNS_FS_IM>\0";
		byte[] msgCmd = s.getBytes(Charset.forName("GB2312"));
		byte[] msgCmdTag = ByteUtil.uintToNetBytes(msgCmd.length);
		msgCmd = ByteUtil.arraycat(msgCmdTag, msgCmd);

		byte[] total = new byte[1];
		total = ByteUtil.arraycat(total, msgCmd);

		byte[] totalTag = ByteUtil.uintToNetBytes(total.length);
		total = ByteUtil.arraycat(totalTag, total);

		return total;
	}

	/**
	 * 上传文件分块开始 data 要上传的字节流
	 * @param size 
	 */
	private byte[] bytemagfiles(long startIndex, int size, byte[] data, String fileName, String dstid) {
		// Resulting layout: outer length, zero byte, inner length, command text, start offset,
		// declared size, raw chunk. The outer length covers everything after itself, including the
		// chunk bytes.
		String des = "<cmd=UPLOAD_DATA><dstid=" + dstid + "><filename=" + fileName + "><fromuid=" + IMGlobalEnv.FromUid
				+ "><touid=" + IMGlobalEnv.FromUid + "><userid=" + IMGlobalEnv.FromUid + "><xns=XNS_FS_IM>\0";
		byte[] Cmd = des.getBytes(Charset.forName("GB2312"));
		byte[] msgCmdTag = ByteUtil.uintToNetBytes(Cmd.length);
		Cmd = ByteUtil.arraycat(msgCmdTag, Cmd);

		byte[] total = new byte[1];
		total = ByteUtil.arraycat(total, Cmd);

		// Offset and size are encoded with uintToLocalBytes, while both length fields use
		// uintToNetBytes, so the two kinds of field go through different ByteUtil helpers.
		byte[] startIndexTag = ByteUtil.uintToLocalBytes(startIndex);
		total = ByteUtil.arraycat(total, startIndexTag);

		// 整个data数据长度
		byte[] dataLengthTag = ByteUtil.uintToLocalBytes(size);
		// size is written exactly as passed and is not compared with data.length.
		total = ByteUtil.arraycat(total, dataLengthTag);

		total = ByteUtil.arraycat(total, data);

		byte[] totalTag = ByteUtil.uintToNetBytes(total.length);
		total = ByteUtil.arraycat(totalTag, total);
		return total;
	}

	// 文件上传成功 filename 文件名：不含路径 filesize 文件大小
	private byte[] bytemagupload_over(String path, String fileName, String dstid) throws UnsupportedEncodingException {
		File file = new File(path);
		long le = file.length();
		// Reports the finished upload as ADD_OFFLINE_FILE addressed to dstid, with an empty msg,
		// flag 0 and the current length of the local file at path.
		String s = "<cmd=ADD_OFFLINE_FILE><filesize=" + le + "><flag=0><msg=><filename=" + fileName
				+ "><fromuid=" + IMGlobalEnv.FromUid + "><touid=" + dstid + "><xns=XNS_IM>\0";
		byte[] msgCmd = s.getBytes("GB2312");
		byte[] msgCmdTag = ByteUtil.uintToNetBytes(msgCmd.length);
		msgCmd = ByteUtil.arraycat(msgCmdTag, msgCmd);

		byte[] total = new byte[1];
		total = ByteUtil.arraycat(total, msgCmd);

		byte[] totalTag = ByteUtil.uintToNetBytes(total.length);
		total = ByteUtil.arraycat(totalTag, total);

		return total;
	}
	
	/**
	 * 获取好友列表
	 * @throws UnsupportedEncodingException
	 */
	private byte[] byteFetchFriendList()
			throws UnsupportedEncodingException {
		// Asks for the local user's own friend list, so fromuid and touid are the same id.
		String s = "<cmd=FETCH_FRIEND_LIST><fromuid=" + IMGlobalEnv.FromUid + "><touid="
				+ IMGlobalEnv.FromUid + "><xns=XNS_IM>\0";
		byte[] msgCmd = s.getBytes("GB2312");
		byte[] msgCmdTag = ByteUtil.uintToNetBytes(msgCmd.length);
		msgCmd = ByteUtil.arraycat(msgCmdTag, msgCmd);

		byte[] total = new byte[1];
		total = ByteUtil.arraycat(total, msgCmd);

		byte[] totalTag = ByteUtil.uintToNetBytes(total.length);
		total = ByteUtil.arraycat(totalTag, total);

		return total;
	}

	/* 请求下载文件 */
	private byte[] bytedownload_req(String tempPath, String sendfromid) throws UnsupportedEncodingException {	
		FileConf fileConf = null;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(tempPath);
			// Any failure while opening, deserializing or casting leaves fileConf null.
			ObjectInputStream ois = new ObjectInputStream(fis);
			fileConf = (FileConf) ois.readObject();
			// Closing ois also closes the underlying fis. closeQuietly in finally covers the paths
			// where ois was never created or readObject threw.
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
		}
		if (fileConf == null) {
			// With no FileConf an empty array is returned, so doTask's write sends zero bytes and
			// no request goes out.
			return new byte[0];
		}
		String fileSize = fileConf.getFileSize() + "";
		String fileName = fileConf.getFileName();
		// userid carries the chat id passed in by doTask, and the packet uses the XNS_FS_UF
		// namespace.
		String s = "<cmd=DOWNLOAD_REQ><filelength=" + fileSize + "><userid=" + sendfromid + "><filename=" + fileName + "><fromuid="
				+ IMGlobalEnv.FromUid + "><touid=" + IMGlobalEnv.FromUid
				+ "><xns=XNS_FS_UF>\0";
		byte[] msgCmd = s.getBytes("GB2312");
		byte[] msgCmdTag = ByteUtil.uintToNetBytes(msgCmd.length);
		msgCmd = ByteUtil.arraycat(msgCmdTag, msgCmd);

		byte[] total = new byte[1];
		total = ByteUtil.arraycat(total, msgCmd);

		byte[] totalTag = ByteUtil.uintToNetBytes(total.length);
		total = ByteUtil.arraycat(totalTag, total);

		return total;
	}
	
	/**
	 * 获取离线消息
	 */
	private byte[] getOfflineMessage_REQ()
			throws UnsupportedEncodingException {
		// Fetches the local user's own queued messages, so fromuid and touid are both
		// IMGlobalEnv.FromUid.
		String s = "<cmd=FETCH_LEAVEWORD><fromuid=" + IMGlobalEnv.FromUid + "><touid="
				+ IMGlobalEnv.FromUid + "><xns=XNS_IM>\0";
		byte[] msgCmd = s.getBytes("GB2312");
		byte[] msgCmdTag = ByteUtil.uintToNetBytes(msgCmd.length);
		msgCmd = ByteUtil.arraycat(msgCmdTag, msgCmd);

		byte[] total = new byte[1];
		total = ByteUtil.arraycat(total, msgCmd);

		byte[] totalTag = ByteUtil.uintToNetBytes(total.length);
		total = ByteUtil.arraycat(totalTag, total);

		return total;
	}

	/**
	 * 文件下载分块开始
	 * @param userid 
	 */
	private byte[] bytedownload_data(String fileName, long startIndex, String userid) throws UnsupportedEncodingException {
		/* 下载 */
		String des = "<cmd=DOWNLOAD_DATA><userid=" + userid + "><filename=" + fileName + "><fromuid=" + IMGlobalEnv.FromUid + "><touid="
				+ IMGlobalEnv.FromUid + "><dstid=" + userid + "><xns=XNS_FS_UF>\0";
		System.err.println("ClientOutputThread 中 后续下载文件中,userid是:"+userid+"发送的的命令是:"+des);
		byte[] Cmd = des.getBytes("GB2312");
		byte[] msgCmdTag = ByteUtil.uintToNetBytes(Cmd.length);
		Cmd = ByteUtil.arraycat(msgCmdTag, Cmd);

		byte[] total = new byte[1];
		total = ByteUtil.arraycat(total, Cmd);

		// A download request carries an offset and a requested length but no payload: here, 16384
		// bytes starting at startIndex.
		byte[] startIndexTag = ByteUtil.uintToLocalBytes(startIndex);
		total = ByteUtil.arraycat(total, startIndexTag);

		// 请求的数据块长度
		byte[] dataLengthTag = ByteUtil.uintToLocalBytes(16384L);
		total = ByteUtil.arraycat(total, dataLengthTag);

		byte[] totalTag = ByteUtil.uintToNetBytes(total.length);
		total = ByteUtil.arraycat(totalTag, total);
		return total;
	}
	
	/**
	 * 获取离线文件
	 * @throws UnsupportedEncodingException
	 */
	private byte[] getOfflineFile_REQ() throws UnsupportedEncodingException {
		// Same shape as getOfflineMessage_REQ, but with GET_OFFLINE_FILE as the command.
		String s = "<cmd=GET_OFFLINE_FILE><fromuid=" + IMGlobalEnv.FromUid + "><touid="
				+ IMGlobalEnv.FromUid + "><xns=XNS_IM>\0";
		byte[] msgCmd = s.getBytes("GB2312");
		byte[] msgCmdTag = ByteUtil.uintToNetBytes(msgCmd.length);
		msgCmd = ByteUtil.arraycat(msgCmdTag, msgCmd);

		byte[] total = new byte[1];
		total = ByteUtil.arraycat(total, msgCmd);

		byte[] totalTag = ByteUtil.uintToNetBytes(total.length);
		total = ByteUtil.arraycat(totalTag, total);

		return total;
	}
	
	private byte[] byteSendGetGroupLevelFileCmd()  throws UnsupportedEncodingException {
		// Same command name as getOfflineFile_REQ, but in the XNS_GROUP namespace and framed
		// through getByteParmasFromCmd.
		String s = "<cmd=GET_OFFLINE_FILE><fromuid=" + IMGlobalEnv.FromUid + "><touid="
					+ IMGlobalEnv.FromUid + "><xns=XNS_GROUP>\0";
			return getByteParmasFromCmd(s);
	}
	
	/**
	 * 发送(IM 对事通:<msg/>)
	 * @param commandMap
	 */
	private byte[] byteMsmsg(Map<String, String> commandMap) {
		// All four fields, including the sender id, come from the map rather than IMGlobalEnv.
		String command = "<cmd=MSMESSAGE><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><dstname="+commandMap.get("dstname")
						+"><msg="+commandMap.get("msg")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	private byte[] UpdateUserStatus(Map<String, String> commandMap) {
		// status is passed through as the map's text.
		String command = "<cmd=UPDATE_USER_STATUS><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><status="+commandMap.get("status")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	private byte[] Kickout(Map<String, String> commandMap) {
		// Only the two ids are sent; the server side decides what KICK_OUT means for them.
		String command = "<cmd=KICK_OUT><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	private byte[] IgnoreGroup(Map<String, String> commandMap) {
		// Uses the XNS_GROUP namespace even though doTask routes it under type 5.
		String command = "<cmd=SET_IGNOREUSER><groupid="+commandMap.get("groupid")
						+"><fromuid="+commandMap.get("fromuid")
						+"><isignore="+commandMap.get("isignore")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_GROUP>\0";
		return getByteParmasFromCmd(command);
	}
	
	private byte[] GetIgnoreGroup(Map<String, String> commandMap) {
		String command = "<cmd=GET_IGNOREUSER><groupid="+commandMap.get("groupid")
						+"><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_GROUP>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 获取客户列表
	 * @param commandMap
	 */
	private byte[] FetchCustomerList(Map<String, String> commandMap) {
		// Only fromuid and touid are sent; the list itself comes back on the input side.
		String command = "<cmd=FETCH_CUSTOMER_LIST><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 获取客服人员信息
	 * @param commandMap
	 */
	private byte[] FetchCustomerOnlineMember(Map<String, String> commandMap) {
		// customerid and context are passed through as plain text.
		String command = "<cmd=FETCH_CUSTOMER_ONLINE_MEMBER><customerid="+commandMap.get("customerid")
						+"><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><context="+commandMap.get("context")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 结束会话
	 * @param commandMap
	 */
	private byte[] CustomerTalkingEnd(Map<String, String> commandMap) {
		String command = "<cmd=CUSTOMER_TALKING_END><talkid="+commandMap.get("talkid")
						+"><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 提交评价
	 * @param commandMap
	 */
	private byte[] CustomerAssess(Map<String, String> commandMap) {
		// The satisfaction value is sent as the map's text under ulbesatisfied, tied to a talkid.
		String command = "<cmd=CUSTOMER_TALKED_BE_SATISFIED><ulbesatisfied="+commandMap.get("ulbesatisfied")
						+"><talkid="+commandMap.get("talkid")
						+"><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 消息状态修改
	 * @param commandMap
	 */
	private byte[] CustomerReadMsg(Map<String, String> commandMap) {
		String command = "<cmd=PHONE_CUSTOMER_READ_HT_MSG><msgid="+commandMap.get("msgid")
						+"><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 获取客服的工作时间 
	 * @param commandMap
	 */
	private byte[] FetchCustomerWorkTime(Map<String, String> commandMap) {
		String command = "<cmd=FETCH_CUSTOMER_WORK_TIME><customerid="+commandMap.get("customerid")
						+"><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 修改昵称
	 * @param commandMap
	 */
	private byte[] UpdateFriendNickName(Map<String, String> commandMap) {
		String command = "<cmd=UPDATE_NICK_NAME_IOS><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><nickname="+commandMap.get("nickname")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 加入到监护中心
	 * @param commandMap
	 */
	private byte[] AddFriendToGuardian(Map<String, String> commandMap) {
		String command = "<cmd=ADD_FRIEND_TO_GUARDIAN><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}

	/**添加分组**/
	private byte[] addPersonalityGroup(Map<String, String> commandMap) {
		// Friend-list grouping in XNS_IM; compare byteNewGroup, which sends ADD_GROUP in
		// XNS_GROUP.
		String command = "<cmd=ADD_GROUP><groupname="+commandMap.get("groupname")
						+"><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**获取其他人的用户信息**/
	private byte[] FetchOtherUserInfo(Map<String, String> commandMap) {
		String command = "<cmd=FETCH_OTHER_USERINFO><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**删除分组**/
	private byte[] deletePersonalityGroup(Map<String, String> commandMap) {
		String command = "<cmd=DELETE_GROUP><groupid="+commandMap.get("groupid")
						+"><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**获取分组列表**/
	private byte[] fetchPersonalityGroup(Map<String, String> commandMap) {
		String command = "<cmd=FETCH_GROUP_LIST><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**更新**/
	private byte[] updatePersonalityGroup(Map<String, String> commandMap) {
		// Moves userid into groupid; both come from the map.
		String command = "<cmd=UPDATE_FRIEND_GROUP><groupid="+commandMap.get("groupid")
						+"><userid="+commandMap.get("userid")
						+"><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}

	/** 新建群组 **/
	private byte[] byteNewGroup(Map<String, String> commandMap) {
		// grouptype appears twice, first as the literal 0 and again with the map's value near the
		// end; grouptheme is always 1.
		String command = "<cmd=ADD_GROUP><groupname="+commandMap.get("groupname")
						+"><grouptype=0>"
						+"<groupbulletin="+commandMap.get("groupbulletin")
						+"><grouptheme=1>"
						+"<fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><grouptype="+commandMap.get("grouptype")
						+"><xns=XNS_GROUP>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**获取群组分类**/
	private byte[] byteFetchGroupType(Map<String, String> commandMap) {
		String command = "<cmd=FETCH_GROUP_TYPE><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_GROUP>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**按类型获取群组列表**/
	private byte[] byteFetchGroupListByType(Map<String, String> commandMap) {
		// Prints the built command to stdout before framing.
		String command = "<cmd=FETCH_GROUP_LIST_BYTYPE><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><typeid="+commandMap.get("typeid")
						+"><xns=XNS_GROUP>\0";
		System.out.println("command= "+command);
		return getByteParmasFromCmd(command);
	}
	
	/**搜索群组**/
	private byte[] byteSearchGroup(Map<String, String> commandMap) {
		// Paging is controlled by the map's startrow and rowcount values.
		String command = "<cmd=SEARCH_GROUP><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><searchtype="+commandMap.get("searchtype")
						+"><groupname="+commandMap.get("groupname")
						+"><startrow="+commandMap.get("startrow")
						+"><rowcount="+commandMap.get("rowcount")
						+"><xns=XNS_GROUP>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**申请加入群**/
	private byte[] byteApplyJoinInGroup(Map<String, String> commandMap) {
		String command = "<cmd=APPLY_JOIN_GROUP><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><groupid="+commandMap.get("groupid")
						+"><msg="+commandMap.get("msg")
						+"><xns=XNS_GROUP>\0";
		return getByteParmasFromCmd(command);
	}

	
	/**接受申请加入群**/
	private byte[] byteAcceptJoinGroup(Map<String, String> commandMap) {
		String command = "<cmd=ACCEPT_JOIN_GROUP><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><groupid="+commandMap.get("groupid")
						+"><msg="+commandMap.get("msg")
						+"><xns=XNS_GROUP>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**获取群公告**/
	private byte[] byteFetchBulletinGroup(Map<String, String> commandMap) {
		String command = "<cmd=FETCH_BULLETIN><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_GROUP>\0";
		return getByteParmasFromCmd(command);
	}
	
	private byte[] byteGetGoupListCmd(Map<String, String> commandMap) {
		// Only fromuid is sent; no touid field is written.
		String command = "<cmd=FETCH_GROUP_LIST><fromuid="+commandMap.get("fromuid")
						+"><xns=XNS_GROUP>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 增加黑名单
	 * @param commandMap
	 */
	private byte[] byteAddIgnoreUserCmd(Map<String, String> commandMap) {
		String command = "<cmd=ADD_IGNOREUSER><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 移除黑名单 
	 * @param commandMap
	 */
	private byte[] byteRemoveIgnoreUserCmd(Map<String, String> commandMap) {
		String command = "<cmd=REMOVE_IGNOREUSER><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 通过用户名称获取用户资料
	 * @param commandMap
	 */
	private byte[] byteFetchUserInfoByUsernameCmd(Map<String, String> commandMap) {
		String command = "<cmd=FETCH_USERINFO_BYNAME><fromuid="+commandMap.get("fromuid")
						+"><touid="+commandMap.get("touid")
						+"><dstname="+commandMap.get("dstname")
						+"><xns=XNS_IM>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 更新群
	 * @param commandMap
	 */
	private byte[] byteModifyGroupInfoCmd(Map<String, String> commandMap) {
		// Both fromuid and touid come from the map's userid key; no fromuid key is looked up.
		String command = "<cmd=MODIFY_GROUP><fromuid="+commandMap.get("userid")
						+"><groupbulletin="+commandMap.get("groupbulletin")
						+"><groupid="+commandMap.get("groupid")
						+"><groupname="+commandMap.get("groupname")
						+"><grouptype="+commandMap.get("grouptype")
						+"><touid="+commandMap.get("userid")
						+"><xns=XNS_GROUP>\0";
		return getByteParmasFromCmd(command);
	}
	
	
	/**
	 *  加群成员
	 * @param commandMap
	 */
	private byte[] byteAddGroupMemberCmd(Map<String, String> commandMap) {
		// membertype is written with an empty value, and no touid field is sent.
		String command = "<cmd=ADD_GROUP_MEMBER><groupid="+commandMap.get("groupid")
						+"><userid="+commandMap.get("userid")
						+"><fromuid="+commandMap.get("fromuid")
						+"><membertype="
						+"><xns=XNS_GROUP>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 群发消息
	 * @param commandMap
	 */
	private byte[] byteSendGroupMsgCmd(Map<String, String> commandMap) {
		// touid and fromuid come from IMGlobalEnv.FromUid, not the map; the map supplies groupid,
		// msg and username.
		String command = "<cmd=GROUP_MSG><groupid="+commandMap.get("groupid")
						+"><touid="+IMGlobalEnv.FromUid
						+"><fromuid="+IMGlobalEnv.FromUid
						+"><msg="+commandMap.get("msg")
						+"><username="+commandMap.get("username")
						+"><xns=XNS_GROUP>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 获取留言消息
	 * @throws UnsupportedEncodingException
	 */
	private byte[] byteSendGetGroupLevelMsgCmd()
			throws UnsupportedEncodingException {
		// Group counterpart of the offline-message fetch, using GET_LEAVE_WORD in XNS_GROUP.
		String s = "<cmd=GET_LEAVE_WORD><fromuid=" + IMGlobalEnv.FromUid + "><touid="
				+ IMGlobalEnv.FromUid + "><xns=XNS_GROUP>\0";
		return getByteParmasFromCmd(s);
	}
	
	/**
	 * 删除群组
	 * @param commandMap
	 */
	private byte[] byteSendDeleteGroupCmd(Map<String, String> commandMap) {
		// Only groupid comes from the map; both ids are the local user's.
		String command = "<cmd=DELETE_GROUP><groupid="+commandMap.get("groupid")
						+"><touid="+IMGlobalEnv.FromUid
						+"><fromuid="+IMGlobalEnv.FromUid
						+"><xns=XNS_GROUP>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 退出群组
	 * @param commandMap
	 */
	private byte[] byteSendExitGroupCmd(Map<String, String> commandMap) {
		String command = "<cmd=EXIT_GROUP><groupid="+commandMap.get("groupid")
						+"><touid="+IMGlobalEnv.FromUid
						+"><fromuid="+IMGlobalEnv.FromUid
						+"><xns=XNS_GROUP>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 删除群成员
	 * @param commandMap
	 */
	private byte[] byteSendDeleteGroupMemberCmd(Map<String, String> commandMap) {
		// Only groupid and memberid come from the map; no touid field is written.
		String command = "<cmd=DELETE_GROUP_MEMBER><groupid="+commandMap.get("groupid")
						+"><memberid="+commandMap.get("memberid")
						+"><fromuid="+IMGlobalEnv.FromUid
						+"><xns=XNS_GROUP>\0";
		return getByteParmasFromCmd(command);
	}
	
	/**
	 * 群聊文件第一步  上传请求path 文件路径
	 */
	private byte[] byteSendUploadReqGroupCmd(String path, String fileName, String dstid) {
		File file = new File(path);
		long le = file.length();

		// dstid is written both as dstid and as groupid, and the packet uses the XNS_FS namespace.
		String s = "<cmd=UPLOAD_REQ><dstid=" + dstid + "><filelength=" + le + "><filename="
				+ fileName + "><fromuid=" + IMGlobalEnv.FromUid + "><touid=" + IMGlobalEnv.FromUid 
				+ "><groupid=" + dstid + "><userid=" + IMGlobalEnv.FromUid + "><xns=XNS_FS>\0";
		return getByteParmasFromCmd(s);
	}
	
	/*群聊文件上传分块开始 data 要上传的字节流**/
	private byte[] byteSendUploadDataGroupCmd( long startIndex, int size, byte[] data,
			String fileName, String groupid) {
		// Same layout as bytemagfiles, with groupid in place of dstid and the XNS_FS namespace.
		String des = "<cmd=UPLOAD_DATA><groupid=" + groupid  + "><filename=" + fileName + "><fromuid=" + IMGlobalEnv.FromUid
				+ "><touid=" + IMGlobalEnv.FromUid + "><userid=" + IMGlobalEnv.FromUid + "><xns=XNS_FS>\0";
		byte[] Cmd = des.getBytes(Charset.forName("GB2312"));
		byte[] msgCmdTag = ByteUtil.uintToNetBytes(Cmd.length);
		Cmd = ByteUtil.arraycat(msgCmdTag, Cmd);

		byte[] total = new byte[1];
		total = ByteUtil.arraycat(total, Cmd);

		byte[] startIndexTag = ByteUtil.uintToLocalBytes(startIndex);
		total = ByteUtil.arraycat(total, startIndexTag);

		// 整个data数据长度
		byte[] dataLengthTag = ByteUtil.uintToLocalBytes(size);
		total = ByteUtil.arraycat(total, dataLengthTag);

		total = ByteUtil.arraycat(total, data);

		byte[] totalTag = ByteUtil.uintToNetBytes(total.length);
		total = ByteUtil.arraycat(totalTag, total);
		return total;
	}
	
	/**群到文件上传成功**/ 
	private byte[] byteSendUploadOverGroupCmd(Map<String, String> commandMap) {
		String filename = commandMap.get("filename");
		String filePath = commandMap.get("filepath");
		String fromuid = commandMap.get("fromuid");
		String touid = commandMap.get("touid");
		String groupid = commandMap.get("groupid");
		String parentid = commandMap.get("parentid");
		String filetype = commandMap.get("filetype");
		// filepath must be present in the map, because new File rejects null. A path to a missing
		// file yields a length of 0.
		File file = new File(filePath);
		long filelength = file.length();

		String command = "<cmd=GROUP_FILE_ITEM><fromuid=" + fromuid + "><touid=" + touid + "><groupid=" + groupid
				+ "><parentid=" + parentid + "><filename=" + filename + "><filelength=" + filelength + "><filetype="
				+ filetype + "><xns=XNS_GROUP>\0";
		return  getByteParmasFromCmd(command);
	}
	
	/**群聊文件请求下载 tempPath 保存下载信息(FileConf)的文件路径**/
	private byte[] byteSendDownloadReqGroupCmd(String tempPath, String groupid) {

		FileConf fileConf = null;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(tempPath);
			ObjectInputStream ois = new ObjectInputStream(fis);
			fileConf = (FileConf) ois.readObject();
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
		}
		// Like bytedownload_req, a missing or unreadable FileConf produces an empty array and
		// nothing is sent.
		if (fileConf == null) {
			return new byte[0];
		}
		String fileSize = fileConf.getFileSize()+"";
		String fileName = fileConf.getFileName();

		// Uses the FileConf's size and name with the group id, in the XNS_FS namespace.
		String command = "<cmd=DOWNLOAD_REQ><filelength=" + fileSize + "><groupid=" + groupid + "><filename="
				+ fileName + "><fromuid=" + IMGlobalEnv.FromUid + "><touid=" + IMGlobalEnv.FromUid
				+ "><xns=XNS_FS>\0";
		System.err.println(command);
		return  getByteParmasFromCmd(command);
	}
	
	/**群聊文件下载分块开始**/
	private byte[] byteDownloadReqGroupCmd(String fileName, long startIndex, String userid) {
		/* 下载 */
		String des = "<cmd=DOWNLOAD_DATA><groupid=" + userid + "><filename=" + fileName + "><fromuid=" + IMGlobalEnv.FromUid + "><touid="
				+ IMGlobalEnv.FromUid + "><dstid=" + userid + "><xns=XNS_FS>\0";
		System.err.println("(群组)ClientOutputThread 中 后续下载文件中,userid是:"+userid+"发送的命令是:"+des);
		byte[] Cmd = null;
		try {
			Cmd = des.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Same post-command layout as bytedownload_data: offset and requested length follow the
		// framed text.
		byte[] msgCmdTag = ByteUtil.uintToNetBytes(Cmd.length);
		Cmd = ByteUtil.arraycat(msgCmdTag, Cmd);

		byte[] total = new byte[1];
		total = ByteUtil.arraycat(total, Cmd);

		byte[] startIndexTag = ByteUtil.uintToLocalBytes(startIndex);
		total = ByteUtil.arraycat(total, startIndexTag);

		// 请求的数据块长度
		byte[] dataLengthTag = ByteUtil.uintToLocalBytes(4096L);
		total = ByteUtil.arraycat(total, dataLengthTag);

		byte[] totalTag = ByteUtil.uintToNetBytes(total.length);
		total = ByteUtil.arraycat(totalTag, total);
		return total;
	}
	
	/**
	 * 返回GB2312编码并加上长度头的byte[]; 
	 * @param cmd
	 */
	private byte[] getByteParmasFromCmd(String cmd) {
		byte[] msgCmd = null;
		try {
			msgCmd = cmd.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Frames a text command the same way as the inline builders: inner length, then GB2312
		// bytes.
		byte[] msgCmdTag = ByteUtil.uintToNetBytes(msgCmd.length);
		msgCmd = ByteUtil.arraycat(msgCmdTag, msgCmd);

		// The zero byte sits between the two length fields and is counted by the outer one. For a
		// 40-byte command and a t-byte tag, the inner field holds 40, the outer holds 41 + t, and
		// the packet is 41 + 2t bytes.
		byte[] total = new byte[1];
		total = ByteUtil.arraycat(total, msgCmd);

		byte[] totalTag = ByteUtil.uintToNetBytes(total.length);
		total = ByteUtil.arraycat(totalTag, total);

		return total;
	}
	
	@Override
	public boolean isThreadStart() {
		// True from startThread until stopThread, a closed socket or a failed stream fetch clears
		// the flag.
		return runFlag;
	}

	private void closeQuietly(FileInputStream fis) {
		// Tolerates null for the paths where the FileInputStream constructor threw; a close
		// failure is only printed.
		if (fis != null) {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
