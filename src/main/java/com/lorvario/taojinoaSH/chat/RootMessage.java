/*
 * Plain data holder for one row of the robot customer-service chat, with no logic. Type selects
 * the kind of row, using the codes listed above. Fields stay null, and type stays 0, until they
 * are set. setMap stores the caller's map by reference, so later changes to that map show through
 * getMap.
 */
package com.lorvario.taojinoaSH.chat;

import java.util.HashMap;

/**
 * 机器人客服的一条消息
 * type: 109欢迎头 103客服回复 104用户文字 105用户语音
 */
public class RootMessage {
	private int type;
	private String content;
	private String fileName;
	private String filePath;
	/**
	 * The answer ID is kept with the row so that tapping the reply can load that answer's page.
	 */
	private String webId;// 答案ID,回复行据此加载答案网页
	private HashMap<String, String> map;// 答案ID-问题

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getWebId() {
		return webId;
	}

	public void setWebId(String webId) {
		this.webId = webId;
	}

	public HashMap<String, String> getMap() {
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}
}
