/*
 * Plain data holder for one performance item: an extra text value, a title string and a list of
 * PerformanceItemTiTleBean entries, each exposed through a getter and setter pair.
 */
package com.lorvario.taojinoaSH.workoffice.achievement.bean;

import java.util.List;

public class PerformanceItemBean {

	private String other;
	public String tiltes;

	public List<PerformanceItemTiTleBean> list;

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getTiltes() {
		return tiltes;
	}

	public void setTiltes(String tiltes) {
		this.tiltes = tiltes;
	}

	public List<PerformanceItemTiTleBean> getList() {
		return list;
	}

	public void setList(List<PerformanceItemTiTleBean> list) {
		this.list = list;
	}

}
