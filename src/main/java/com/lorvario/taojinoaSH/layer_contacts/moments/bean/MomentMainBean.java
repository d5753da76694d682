/*
 * Pictures are stored as the raw JSON array text and parsed again on every getContentsPic call,
 * which returns a new list each time. The two list "setters" add one entry per call instead of
 * replacing the list, so building a post means calling them once per liker and once per comment.
 * getLikers and getFriendCircleComments hand out the live lists, not copies.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 朋友圈的一条动态：发布人、内容、图片（value_pic 的 JSON 数组原文）、时间、点赞数、分享数，
 * 以及点赞人列表和评论列表。字段名与 GetMoments 读取的 value 中各项的键一致。
 */
public class MomentMainBean {

	/**
	 * Post id; comments added through setFriendCircleComments carry their own dId, passed in by
	 * the caller.
	 */
	private int dId;
	private String username;
	private String nickname;
	private String headImg;
	private String content;
	private String contentsPic;
	private String time;
	private int praiseNum;
	private int shareNum;
	/**
	 * Starts empty and grows only through setLikers; the caller sees the same list object, so any
	 * change made through getLikers shows up here.
	 */
	private ArrayList<LikerBean> likers = new ArrayList<LikerBean>();
	/**
	 * Starts empty and grows only through setFriendCircleComments, in the order the comments are
	 * added.
	 */
	private ArrayList<FriendCircle> friendCircleComments = new ArrayList<FriendCircle>();

	public int getdId() {
		return dId;
	}

	public void setdId(int dId) {
		this.dId = dId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 把 value_pic 的 JSON 数组原文拆成图片路径列表，没有图片时为空列表
	 */
	public ArrayList<String> getContentsPic() {
		ArrayList<String> pics = new ArrayList<String>();
		// Null means the post has no pictures; each call returns a fresh list, so edits to it are
		// not kept.
		if (contentsPic == null) {
			return pics;
		}
		try {
			// If the text is not a JSON array, the exception is logged and the empty list is
			// returned.
			JSONArray array = new JSONArray(contentsPic);
			for (int i = 0; i < array.length(); i++) {
				// For example, ["a.jpg","b.jpg"] gives two entries in array order.
				pics.add(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pics;
	}

	public void setContentsPic(String contentsPic) {
		this.contentsPic = contentsPic;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public ArrayList<LikerBean> getLikers() {
		return likers;
	}

	/**
	 * 添加一个点赞人（value_praise 中的一项）
	 */
	public void setLikers(int userId_p, String nickname_p) {
		// Each call adds a new LikerBean, so calling it twice with the same user lists that user
		// twice.
		LikerBean liker = new LikerBean();
		liker.setUserId_p(userId_p);
		liker.setNickname_p(nickname_p);
		likers.add(liker);
	}

	public ArrayList<FriendCircle> getFriendCircleComments() {
		return friendCircleComments;
	}

	/**
	 * 添加一条评论（value_comment 中的一项），dId 取自所属的动态
	 */
	public void setFriendCircleComments(int dId, int cId, String userId_c, String nickname_c,
			String content_c, String time_c, String r_userId_c, String r_nickname_c) {
		FriendCircle circle = new FriendCircle();
		// The dId comes from the argument, not from this object's dId field, so the comment gets
		// whatever id the caller passes.
		circle.setdId(dId);
		circle.setcId(cId);
		circle.setUserId_c(userId_c);
		circle.setNickname_c(nickname_c);
		circle.setContent_c(content_c);
		circle.setTime_c(time_c);
		circle.setR_userId_c(r_userId_c);
		circle.setR_nickname_c(r_nickname_c);
		friendCircleComments.add(circle);
	}

}
