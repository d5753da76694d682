/*
 * Serializable holder for one friend invitation or group-join request. It carries the sender and
 * receiver IDs, the account and contact details, an optional group name, a note and a handling
 * state. It has no logic: getters return exactly what was set. The strings start null and the
 * friend flag starts false. Being Serializable lets an instance travel in an Intent extra or a
 * Bundle between screens.
 */
package com.lorvario.taojinoaSH.im.bean;

import java.io.Serializable;

/**
 * 好友邀请/入群申请
 *
 */
public class InvitationBean implements Serializable {
	/**
	 * A fixed UID keeps serialized instances compatible when fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;
	private String uid;
	private String fromuid;
	private String touid;
	private String username;// IM帐号
	private String likename;// 昵称
	private String phoneNumber;
	private String headPic;
	private String groupname;
	private String msg;// 附言
	/**
	 * Stored as free text; this class neither defines nor checks the allowed values.
	 */
	private String condition;// 处理状态
	/**
	 * A plain boolean, so until setFriend(true) is called every invitation reports that the person
	 * is not yet a friend.
	 */
	private boolean friend;// 是否已是好友

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFromuid() {
		return fromuid;
	}

	public void setFromuid(String fromuid) {
		this.fromuid = fromuid;
	}

	public String getTouid() {
		return touid;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLikename() {
		return likename;
	}

	public void setLikename(String likename) {
		this.likename = likename;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}
}
