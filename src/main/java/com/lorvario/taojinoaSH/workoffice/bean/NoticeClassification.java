/*
 * Serializable holder for a single notice category name, exposed read-only through its one getter.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

/**
 * 公告分类
 */
public class NoticeClassification implements Serializable {

	private static final long serialVersionUID = 1L;
	private String notice_Classification_Name;

	public String getNotice_Classification_Name() {
		return notice_Classification_Name;
	}

}
