package com.lorvario.taojinoaSH.workoffice.message_communication.bean;

import java.io.Serializable;

/**
 * 短信线程的一个收信人：姓名、号码、发送状态
 */
public class SMSPhonesBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pname;
	private String pphone;
	private String pstate;

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getPphone() {
		return pphone;
	}

	public void setPphone(String pphone) {
		this.pphone = pphone;
	}

	public void setPstate(String pstate) {
		this.pstate = pstate;
	}
}
