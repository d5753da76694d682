/*
 * Serializable option for a type picker, holding a string type_Id, a display type_Name, a numeric
 * id, a path, a type_type string and an unread counter.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 类型选择项（知识分类、会议室类型、证照类型等）
 */
public class TypeSelected implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type_Id;
	private String type_Name;
	/**
	 * The int id is separate from the string type_Id; the two are set independently and nothing
	 * keeps them in sync.
	 */
	private int id;
	private String type_path;
	private String type_type;
	private int unreadCount;

	public String getType_Id() {
		return type_Id;
	}

	public void setType_Id(String type_Id) {
		this.type_Id = type_Id;
	}

	public String getType_Name() {
		return type_Name;
	}

	public void setType_Name(String type_Name) {
		this.type_Name = type_Name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType_path() {
		return type_path;
	}

	public void setType_path(String type_path) {
		this.type_path = type_path;
	}

	public void setType_type(String type_type) {
		this.type_type = type_type;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

}
