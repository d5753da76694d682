/*
 * Grid entry that reuses ChatGroupMemberEntity so action cells can sit in the same list as real
 * members. The kind is fixed at construction and has no setter.
 */
package com.lorvario.taojinoaSH.im.bean;

import com.valriren.taojinim.bean.ChatGroupMemberEntity;

/**
 * 群成员网格中的功能格(添加/删除成员),不是真正的成员
 *
 */
public class MyChatGroupMemberEntity extends ChatGroupMemberEntity {
	private static final long serialVersionUID = 1L;
	private int memberType;// 1添加成员

	/**
	 * Only this constructor exists, so every action cell must be given its kind when it is
	 * created.
	 */
	public MyChatGroupMemberEntity(int memberType) {
		super();
		this.memberType = memberType;
	}

	public int getMemberType() {
		return memberType;
	}
}
