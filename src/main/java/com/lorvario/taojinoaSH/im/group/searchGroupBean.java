package com.lorvario.taojinoaSH.im.group;

/**
 * 搜索群组的一条结果（IM 的 SEARCH_GROUP 消息），以及我是否已在该群中
 */
public class searchGroupBean {
	/** 群ID */
	private String groupid;
	/** 群名称 */
	private String groupname;
	/** 群主名称 */
	private String groupusername;
	/** 群创建者 */
	private String groupcreator;
	/** 我是否已在群中 */
	private boolean in;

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

	public String getGroupusername() {
		return groupusername;
	}

	public void setGroupusername(String groupusername) {
		this.groupusername = groupusername;
	}

	public String getGroupcreator() {
		return groupcreator;
	}

	public void setGroupcreator(String groupcreator) {
		this.groupcreator = groupcreator;
	}

	/**
	 * Defaults to false, so a result whose membership was never set reads as not joined.
	 */
	public boolean isIn() {
		return in;
	}

	public void setIn(boolean in) {
		this.in = in;
	}
}
