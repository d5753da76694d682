/*
 * Plain holder of five string values, among them a start time, an end time and a status, with
 * getters and setters. The times and status are kept as raw strings with no parsing or ordering
 * check here, and each field reads null until it is set.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

public class ZhengzhaoYuanjianInfo {
	
	private String zz_name;
	private String zz_start_time;
	private String zz_end_time;
	private String zz_user;
	private String zz_status;
	public String getZz_name() {
		return zz_name;
	}
	public void setZz_name(String zz_name) {
		this.zz_name = zz_name;
	}
	public String getZz_start_time() {
		return zz_start_time;
	}
	public void setZz_start_time(String zz_start_time) {
		this.zz_start_time = zz_start_time;
	}
	public String getZz_end_time() {
		return zz_end_time;
	}
	public void setZz_end_time(String zz_end_time) {
		this.zz_end_time = zz_end_time;
	}
	public String getZz_user() {
		return zz_user;
	}
	public void setZz_user(String zz_user) {
		this.zz_user = zz_user;
	}
	public String getZz_status() {
		return zz_status;
	}
	public void setZz_status(String zz_status) {
		this.zz_status = zz_status;
	}
	
}
