/*
 * Mutable carrier for one outgoing IM command: a numeric type and command string, optional
 * key/value parameters, a target ID, text, file paths and a byte payload. It only holds data;
 * nothing here checks that the fields set match the chosen type.
 */
package com.valriren.taojinim.bean;

import java.util.Map;

/**
 * 发送给IM服务器的命令实体,由ClientOuputThread按type和command拼成字节流
 * type: 0心跳 1登录/消息 2文件(点对点) 3群组 4通用 5好友分组 6客服 7OA消息
 */
public class CommandEntity {
	private int type;
	private String command;
	/**
	 * Stays null when no map is set, so readers must check before iterating.
	 */
	private Map<String, String> commandMap;
	private String chatid;// 对方uid或群id
	private String message;
	private String fileName;
	private String filePath;
	private String tempFilePath;// 下载时的临时配置文件
	/**
	 * startIndex and size default to 0 until set.
	 */
	private int startIndex;
	private int size;
	/**
	 * The array is stored and returned as given, not copied, so later changes the caller makes to
	 * it show up here.
	 */
	private byte[] sendData;

	public CommandEntity() {
		super();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public Map<String, String> getCommandMap() {
		return commandMap;
	}

	public void setCommandMap(Map<String, String> commandMap) {
		this.commandMap = commandMap;
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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

	public String getTempFilePath() {
		return tempFilePath;
	}

	public void setTempFilePath(String tempFilePath) {
		this.tempFilePath = tempFilePath;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public byte[] getSendData() {
		return sendData;
	}

	public void setSendData(byte[] sendData) {
		this.sendData = sendData;
	}

	@Override
	public String toString() {
		// Prints only type, command, the parameter map and chatid; message, the file fields and
		// the byte payload are left out.
		return "CommandEntity [type=" + type + ", command=" + command + ", commandMap=" + commandMap
				+ ", chatid=" + chatid + "]";
	}
}
