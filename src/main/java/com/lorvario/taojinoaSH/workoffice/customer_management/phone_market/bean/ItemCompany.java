/*
 * Plain holder for one customer name and a selection flag, used when customers are grouped by
 * company; the flag starts false.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean;

/**
 * 按公司分组时的一个客户（姓名 + 是否选中）
 */
public class ItemCompany {

	private String name;// 客户姓名
	private boolean ischoose;// 是否选中

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isIschoose() {
		return ischoose;
	}

	public void setIschoose(boolean ischoose) {
		this.ischoose = ischoose;
	}
}
