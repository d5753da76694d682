/*
 * Holds four string values for one list entry, each with a getter and setter. No field is
 * initialized, so each reads null until set, and zzisused is a string rather than a boolean.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

public class ZhengzhaoListYuanjianBean {
	private String zztype;
	private String zzname;
	private String zzower;
	private String zzisused;
	public String getZztype() {
		return zztype;
	}
	public void setZztype(String zztype) {
		this.zztype = zztype;
	}
	public String getZzname() {
		return zzname;
	}
	public void setZzname(String zzname) {
		this.zzname = zzname;
	}
	public String getZzower() {
		return zzower;
	}
	public void setZzower(String zzower) {
		this.zzower = zzower;
	}
	public String getZzisused() {
		return zzisused;
	}
	public void setZzisused(String zzisused) {
		this.zzisused = zzisused;
	}
}
