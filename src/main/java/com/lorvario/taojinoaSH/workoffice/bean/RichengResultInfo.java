/*
 * Plain holder for one agenda entry's values, with getters and setters and no logic. Every value
 * is kept as a String except agenda_ID, which is a long, and no conversion or validation happens
 * here, so callers parse times, importance or status themselves. The string fields have no
 * initializer and read null until set, while agenda_ID reads 0.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

public class RichengResultInfo {
	private String agenda_title;
	private String agenda_context;
	private String agenda_importance;
	private String agenda_username;
	private String agenda_post;
	private String agenda_remind;
	private String agenda_key;
	private String agenda_status;
	private String agenda_startime;
	public String getAgenda_startime() {
		return agenda_startime;
	}
	public void setAgenda_startime(String agenda_startime) {
		this.agenda_startime = agenda_startime;
	}
	public String getAgenda_title() {
		return agenda_title;
	}
	public void setAgenda_title(String agenda_title) {
		this.agenda_title = agenda_title;
	}
	public String getAgenda_context() {
		return agenda_context;
	}
	public void setAgenda_context(String agenda_context) {
		this.agenda_context = agenda_context;
	}
	public String getAgenda_importance() {
		return agenda_importance;
	}
	public void setAgenda_importance(String agenda_importance) {
		this.agenda_importance = agenda_importance;
	}
	public String getAgenda_username() {
		return agenda_username;
	}
	public void setAgenda_username(String agenda_username) {
		this.agenda_username = agenda_username;
	}
	public String getAgenda_post() {
		return agenda_post;
	}
	public void setAgenda_post(String agenda_post) {
		this.agenda_post = agenda_post;
	}
	public String getAgenda_remind() {
		return agenda_remind;
	}
	public void setAgenda_remind(String agenda_remind) {
		this.agenda_remind = agenda_remind;
	}
	public String getAgenda_key() {
		return agenda_key;
	}
	public void setAgenda_key(String agenda_key) {
		this.agenda_key = agenda_key;
	}
	public String getAgenda_status() {
		return agenda_status;
	}
	public void setAgenda_status(String agenda_status) {
		this.agenda_status = agenda_status;
	}
	/**
	 * These three fields are declared after the accessors of the others but belong to the same
	 * entry. Because agenda_ID is a primitive, an unset ID cannot be told apart from a real 0.
	 */
	private long agenda_ID;
	private String agenda_dateTime;
	private String agenda_min;
	public long getAgenda_ID() {
		return agenda_ID;
	}
	public void setAgenda_ID(long agenda_ID) {
		this.agenda_ID = agenda_ID;
	}
	public String getAgenda_dateTime() {
		return agenda_dateTime;
	}
	public void setAgenda_dateTime(String agenda_dateTime) {
		this.agenda_dateTime = agenda_dateTime;
	}
	public String getAgenda_min() {
		return agenda_min;
	}
	public void setAgenda_min(String agenda_min) {
		this.agenda_min = agenda_min;
	}
	
}
