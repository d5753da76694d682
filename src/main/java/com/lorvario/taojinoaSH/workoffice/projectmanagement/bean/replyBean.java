/*
 * Carries one reply to a task as five strings (replier id, name, avatar, time, content) with plain
 * getters and setters. Each field starts as "" rather than null, so a getter returns a non-null
 * string unless a setter was given null.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement.bean;

public class replyBean {
	private String ruser_id="";//回复人id
	private String ruser_name="";//回复人名称
	private String ruser_head="";//回复人头像
	private String time="";//回复时间
	private String content="";//回复内容
	
	public String getRuser_id() {
		return ruser_id;
	}
	public void setRuser_id(String ruser_id) {
		this.ruser_id = ruser_id;
	}
	public String getRuser_name() {
		return ruser_name;
	}
	public void setRuser_name(String ruser_name) {
		this.ruser_name = ruser_name;
	}
	public String getRuser_head() {
		return ruser_head;
	}
	public void setRuser_head(String ruser_head) {
		this.ruser_head = ruser_head;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	

}
