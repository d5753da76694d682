/*
 * Adds no members beyond a version id, so it behaves exactly like the parent contact type.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

/**
 * 工作台用的联系人，与utils.bean.ContactBean是同一个联系人实体
 */
public class ContactBean extends com.lorvario.taojinoaSH.utils.bean.ContactBean {

	private static final long serialVersionUID = 1L;
}
