/*
 * Holds one comment on a brand-space post: the author's id and nickname, the text and the time,
 * all as strings, plus the list of replies to it. The reply list is kept as the reference passed
 * to setDetailList and is null until that is called.
 */
package com.lorvario.taojinoaSH.brandSpace.bean;

import java.util.List;

/**
 * 品牌空间内容的一条评论，和对它的回复列表
 */
public class CommentBean {

	private String id;
	private String userId;
	private String nickname;
	private String content;
	private String time;
	private List<CommentDetails> detailList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<CommentDetails> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<CommentDetails> detailList) {
		this.detailList = detailList;
	}

}
