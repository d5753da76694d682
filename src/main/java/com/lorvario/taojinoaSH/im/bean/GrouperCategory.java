/*
 * Serializable record for one group in a group category list: its ID, name, creator and group
 * account. It also stores the position of this group in my own group list. It has no logic, so all
 * strings start null and the position starts at 0 until set.
 */
package com.lorvario.taojinoaSH.im.bean;

import java.io.Serializable;

/**
 * 群分类列表中的一个群
 *
 */
public class GrouperCategory implements Serializable {
	/**
	 * A fixed UID stops field edits from breaking the deserialization of stored or passed
	 * instances.
	 */
	private static final long serialVersionUID = 1L;
	private String groupid;
	private String groupname;
	private String createid;// 创建者
	private String groupusername;// 群帐号
	private int ismy;// 在我的群列表中的位置,-1表示未加入

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getCreateid() {
		return createid;
	}

	public void setCreateid(String createid) {
		this.createid = createid;
	}

	public String getGroupusername() {
		return groupusername;
	}

	public void setGroupusername(String groupusername) {
		this.groupusername = groupusername;
	}

	/**
	 * A result of 0 can be either an unset value or the first position, so callers cannot tell
	 * these apart from this field.
	 */
	public int getIsmy() {
		return ismy;
	}

	public void setIsmy(int ismy) {
		this.ismy = ismy;
	}
}
