/*
 * One party comment with the commenter's numeric id and nickname, the replied-to user's id and
 * nickname, the text and the time. The commenter id is an int while the replied-to id is a string,
 * and the replied-to id has a setter only.
 */
package com.lorvario.taojinoaSH.party.bean;

/**
 * 聚会的一条评论：评论人编号、昵称、被回复人的编号和昵称、评论内容和时间
 */
public class PartyComments {

	private int userId;
	private String nickname;
	private String r_userId;
	private String r_nickname;
	private String comment;
	private String time;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setR_userId(String r_userId) {
		this.r_userId = r_userId;
	}

	public String getR_nickname() {
		return r_nickname;
	}

	public void setR_nickname(String r_nickname) {
		this.r_nickname = r_nickname;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
