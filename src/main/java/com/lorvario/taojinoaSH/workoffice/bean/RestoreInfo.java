/*
 * Plain holder for three string values with getters and setters and no logic; none has an
 * initializer, so each reads null until set.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

public class RestoreInfo {
	private String restoretitle;
	private String restorecontext;
	private String restorenum;
	public String getRestoretitle() {
		return restoretitle;
	}
	public void setRestoretitle(String restoretitle) {
		this.restoretitle = restoretitle;
	}
	public String getRestorecontext() {
		return restorecontext;
	}
	public void setRestorecontext(String restorecontext) {
		this.restorecontext = restorecontext;
	}
	public String getRestorenum() {
		return restorenum;
	}
	public void setRestorenum(String restorenum) {
		this.restorenum = restorenum;
	}
}
