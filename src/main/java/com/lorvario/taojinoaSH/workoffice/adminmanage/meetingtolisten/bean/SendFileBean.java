package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean;

/**
* @Description: 点击发送时用到的bean
 */
public class SendFileBean {
	/**
	 * Plain holder. sendType and filePath start null until assigned.
	 */
	public int index;       //会议的索引
	public boolean isSelect;//会议是属于已选择还是未选择的状态
	public String sendType;    //会议发送到哪个用户
	public String filePath;    // 要发送的会议（录制的路径）
}
