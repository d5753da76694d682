/*
 * Holds one reply to a comment. The comment id, the replier's id and the time have setters only,
 * so callers can read back just the nickname and the text.
 */
package com.lorvario.taojinoaSH.brandSpace.bean;

/**
 * 对一条评论的回复：所属评论编号、回复人编号、昵称、内容和时间
 */
public class CommentDetails {

	private String cId;
	private String userId;
	private String nickname;
	private String content;
	private String time;

	public void setcId(String cId) {
		this.cId = cId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
