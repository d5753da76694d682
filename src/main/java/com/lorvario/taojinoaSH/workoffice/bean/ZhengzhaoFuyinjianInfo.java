/*
 * Plain holder of five string values with getters and setters. The count and date are kept as
 * strings with no parsing or checking here, and every field reads null until its setter is called.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

public class ZhengzhaoFuyinjianInfo {
	
	private String zz_count;
	private String zz_date;
	private String zz_name;
	private String zz_user;
	private String zz_shenpiren;
	public String getZz_date() {
		return zz_date;
	}
	public void setZz_date(String zz_date) {
		this.zz_date = zz_date;
	}
	public String getZz_name() {
		return zz_name;
	}
	public void setZz_name(String zz_name) {
		this.zz_name = zz_name;
	}
	public String getZz_user() {
		return zz_user;
	}
	public void setZz_user(String zz_user) {
		this.zz_user = zz_user;
	}
	public String getZz_count() {
		return zz_count;
	}
	public void setZz_count(String zz_count) {
		this.zz_count = zz_count;
	}
	public String getZz_shenpiren() {
		return zz_shenpiren;
	}
	public void setZz_shenpiren(String zz_shenpiren) {
		this.zz_shenpiren = zz_shenpiren;
	}
	
}
