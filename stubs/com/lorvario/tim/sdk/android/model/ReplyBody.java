/*
 * Stand-in for the TIM push client SDK (com.lorvario.tim.sdk.android), which is not available:
 * the server's reply to a request of the client (here: the account bind).
 */
package com.lorvario.tim.sdk.android.model;

import java.io.Serializable;

public class ReplyBody implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key;// 请求名,如 client_bind
	private String code;// "200" 成功
	private String message;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "ReplyBody [key=" + key + ", code=" + code + ", message=" + message + "]";
	}
}
