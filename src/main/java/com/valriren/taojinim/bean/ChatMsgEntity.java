/*
 * Serializable chat message record. It holds sender and receiver ids, group id, date, text, file
 * name and path, protocol command, and status flags for read, sending progress and offline files.
 * Two int code sets classify it: chatMsgType holds a ChatEntity chat type, and messageType holds a
 * MESSAGE_TYPE_ media code. ImMessageService copies message text, date, sender and chatMsgType
 * into the recent-conversation entry. The TYPE_ codes and the status codes at the end are plain
 * constants with overlapping values, so a bare int does not say which set it comes from.
 */
package com.valriren.taojinim.bean;

import java.io.Serializable;

/**
 * 消息体实体类
 *
 */
public class ChatMsgEntity  implements Serializable{

	//单聊类型
	public final static int TYPE_MESSAGE_SEND = 0;// 发送聊天消息,包括文本消息和文件消息
	/**
	 * Together with TYPE_MESSAGE_SEND above, even values are sends and odd values are receives,
	 * pairing 0/1 text through 10/11 location.
	 */
	public final static int TYPE_MESSAGE_RECEIVE = 1;// 接收聊天消息,包括文本消息和文件消息
	public final static int TYPE_PIC_SEND = 2;//发送图片
	public final static int TYPE_PIC_RECEIVE = 3;//接收图片
	public final static int TYPE_VOICE_SEND = 4;//发送语音
	public final static int TYPE_VOICE_RECEIVE = 5;//接收语音
	public final static int TYPE_VIDEO_SEND = 6;//发送视频
	public final static int TYPE_VIDEO_RECEIVE = 7;//接收视频
	public final static int TYPE_FILE_SEND = 8;//发送文件
	public final static int TYPE_FILE_RECEIVE = 9;//接收文件
	public final static int TYPE_LOCATON_SEND = 10;//发送位置
	public final static int TYPE_LOCATON_RECEIVE = 11;//接收位置


	
	//======以为是单聊中的包括文本在内的消息类型
	//或者是所有类型的消息,包括群聊
	public static final int MESSAGE_TYPE_TEXT = 0;//文本
	/**
	 * These reuse 0 to 4, so a value such as 1 means IMAGE here but TYPE_MESSAGE_RECEIVE in the
	 * set above.
	 */
	public static final int MESSAGE_TYPE_IMAGE = 1;//图片
	public static final int MESSAGE_TYPE_VOICE = 2;//语音
	public static final int MESSAGE_TYPE_FILE = 3;//文件
	public static final int MESSAGE_TYPE_VIDEO = 4;//视频
	
	private int fileType;// 文件类型
	private int img;//头像
	/**
	 * Defaults to true; it is read and written through getMsgType and setMsgType.
	 */
	private boolean isComMeg = true;// 消息是否是发送过来的
	
	private String id;
	private String fromUid;// 发送者用户ID
	private String toUid;//聊天对象用户ID
	private String fromName;//发送者用户名称
	private String groupId;//群ID
	private String date;//发送时间
	private String message;//消息内容
	
	private String fileName;// 文件名称
	private String filePath;//文件路径
	private String command;//协议命令字
	
	private boolean isFromDB;
	private boolean isSendMsg;
	private boolean isDoneOver;
	
	/**
	 * Boxed and left null by the no-arg constructor, so unboxing isRead() to an int on such an
	 * instance throws NullPointerException.
	 */
	private Integer isRead;//是否已读
	/**
	 * These three boxed fields start at 0, unlike isRead.
	 */
	private Integer isOffLineFile = 0;//是否是离线文件
	private Integer isSending = 0;//是否正在发送
	private Integer sendPercent = 0;//发送百分比
	
	/**
	 * Holds a ChatEntity type code, not one of the TYPE_ or MESSAGE_TYPE_ codes in this class.
	 */
	private int chatMsgType;//聊天类型(对应ChatEntity类的消息类型)
	//(例如:发送类型，好友，群...)
	private int messageType = -1;//消息类型(文本、图片、语音...)
	
	/**
	 * Not included in toString.
	 */
	private FriendsInfor friendsInfor;
	
	public FriendsInfor getFriendsInfor() {
		return friendsInfor;
	}

	public void setFriendsInfor(FriendsInfor friendsInfor) {
		this.friendsInfor = friendsInfor;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public Integer getSendPercent() {
		return sendPercent;
	}

	public void setSendPercent(Integer sendPercent) {
		this.sendPercent = sendPercent;
	}

	public Integer getIsSending() {
		return isSending;
	}

	public void setIsSending(Integer isSending) {
		this.isSending = isSending;
	}
	public boolean isDoneOver() {
		return isDoneOver;
	}

	public void setDoneOver(boolean isDoneOver) {
		this.isDoneOver = isDoneOver;
	}

	public Integer getIsOffLineFile() {
		return isOffLineFile;
	}

	public void setIsOffLineFile(Integer isOffLineFile) {
		this.isOffLineFile = isOffLineFile;
	}

	/**
	 * Returns the boxed Integer as stored, possibly null, not a boolean.
	 */
	public Integer isRead() {
		return isRead;
	}

	public void setRead(Integer isRead) {
		this.isRead = isRead;
	}

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public boolean isSendMsg() {
		return isSendMsg;
	}

	public void setSendMsg(boolean isSendMsg) {
		this.isSendMsg = isSendMsg;
	}

	public boolean isFromDB() {
		return isFromDB;
	}

	public void setFromDB(boolean isFromDB) {
		this.isFromDB = isFromDB;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	
	/**
	 * Backs the fromUid field even though the setter's parameter is called name.
	 */
	public String getFromuid() {
		return fromUid;
	}

	public void setFromuid(String name) {
		this.fromUid = name;
	}


	/**
	 * Leaves isRead null and messageType -1.
	 */
	public ChatMsgEntity(){
		super();
	}
	/**
	 * Sets isRead to 0; messageType, chatMsgType and the ids not passed in keep their defaults.
	 */
	public ChatMsgEntity(String name, String touid, String date, String message, int img,
						 boolean isComMsg,String fileName,String filePath) {
		super();
		this.fromUid = name;
		this.toUid = touid;
		this.date = date;
		this.message = message;
		this.img = img;
		this.isComMeg = isComMsg;
		this.fileName = fileName;
		this.filePath = filePath;
		this.isRead=0;
	}
	/**
	 * Same as the eight-argument constructor, but isRead comes from the caller and may be null.
	 */
	public ChatMsgEntity(String name, String touid, String date, String message, int img,
			 boolean isComMsg,String fileName,String filePath,Integer isRead) {
		super();
		this.fromUid = name;
		this.toUid = touid;
		this.date = date;
		this.message = message;
		this.img = img;
		this.isComMeg = isComMsg;
		this.fileName = fileName;
		this.filePath = filePath;
		this.isRead=isRead;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the isComMeg flag, so true by default.
	 */
	public boolean getMsgType() {
		return isComMeg;
	}

	public void setMsgType(boolean isComMsg) {
		isComMeg = isComMsg;
	}

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getChatMsgType() {
		return chatMsgType;
	}

	public void setChatMsgType(int chatMsgType) {
		this.chatMsgType = chatMsgType;
	}

	@Override
	public String toString() {
		return "ChatMsgEntity [id=" + id + ", fromUid=" + fromUid + ", toUid="
				+ toUid + ", fromName=" + fromName + ", groupId=" + groupId
				+ ", date=" + date + ", message=" + message + ", fileType="
				+ fileType + ", img=" + img + ", isComMeg=" + isComMeg
				+ ", fileName=" + fileName + ", filePath=" + filePath
				+ ", command=" + command + ", isFromDB=" + isFromDB
				+ ", isSendMsg=" + isSendMsg + ", isDoneOver=" + isDoneOver
				+ ", isRead=" + isRead + ", isOffLineFile=" + isOffLineFile
				+ ", isSending=" + isSending + ", sendPercent=" + sendPercent
				+ ", chatMsgType=" + chatMsgType + ", messageType="
				+ messageType + "]";
	}

	/**
	 * ISSENDING (11) and SENDINGOVER (10) share values with TYPE_LOCATON_RECEIVE and
	 * TYPE_LOCATON_SEND, so which set a value belongs to depends on where it is used.
	 */
	public static final int ISSENDING = 11;
	public static final int SENDINGOVER = 10;
	public static final int MESSAGE_READ = 20;
	public static final int MESSAGE_UNREAD = 21;
	
	public static final int MESSAGE_CARD_SEND = 22;
	public static final int MESSAGE_CARD_RECEIVE = 23;
	public static final int MESSAGE_BRAND_SPACE_SEND = 24;
	public static final int MESSAGE_BRAND_SPACE_RECEIVE = 25;
}
