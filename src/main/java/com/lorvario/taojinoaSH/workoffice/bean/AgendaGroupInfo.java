/*
 * Holds one group member's id, name, post, head image and agenda date.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

public class AgendaGroupInfo {
	//成员ID
	public int id;
	//成员名字
	public String userName;
	//成员职位
	public String userPost;
	//成员头像
	public String userHead;
	public String agendaDate;
}
