/*
 * Holds one ranked colleague for the detail list: the avatar path, name and user id parsed from
 * the ranking reply, the like count, the bar value derived from the row's position, and whether
 * the current user has liked the row.
 */
package com.lorvario.taojinoaSH.workoffice.rankinglist;

import java.util.List;

public class RankingListItemBean {

	private int head;
	private String headpic;
	private String usename;
	private int liknum;//赞的数量
	private int progressnum;//进度
	private int useid;
	private List<String > listid;
	
	public List<String> getListid() {
		return listid;
	}

	public void setListid(List<String> listid) {
		this.listid = listid;
	}

	public int getUseid() {
		return useid;
	}

	public void setUseid(int useid) {
		this.useid = useid;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	
	public int getIslike() {
		return islike;
	}

	public void setIslike(int islike) {
		this.islike = islike;
	}

	/**
	 * Set from the good entries during parsing and switched to 1 locally after a like tap; the
	 * adapter draws the liked button for 1.
	 */
	private int islike=0;// 默认为零，没有点赞，为1，已经点赞

	public int getHead() {
		return head;
	}

	public void setHead(int head) {
		this.head = head;
	}

	public String getUsename() {
		return usename;
	}

	public void setUsename(String usename) {
		this.usename = usename;
	}

	public int getProgressnum() {
		return progressnum;
	}

	public void setProgressnum(int progressnum) {
		this.progressnum = progressnum;
	}

	public int getLiknum() {
		return liknum;
	}

	public void setLiknum(int liknum) {
		this.liknum = liknum;
	}
}
