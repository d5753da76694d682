/*
 * Holds one meeting-assistant message: id, title, theme, content, meeting time, display time and a
 * head picture, all Strings with plain accessors. The meeting time and display time are separate
 * fields, stored exactly as given; nothing here parses or formats them.
 */
package com.lorvario.taojinoaSH.message.bean;

/**
 * 会议助手消息
 *
 */
public class MeetLister {
	private String id;
	private String title;
	private String theme;
	private String content;
	private String meettime;// 会议时间
	private String showtime;// 显示时间
	private String headpic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMeettime() {
		return meettime;
	}

	public void setMeettime(String meettime) {
		this.meettime = meettime;
	}

	public String getShowtime() {
		return showtime;
	}

	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
}
