/*
 * Forwards the body of a successful typed file upload from its own thread. The message code comes
 * from Utils.msgWhat applied to the type that UploadTypeFileCallBack2 passes in at onSuccess.
 */
package com.lorvario.taojinoaSH.utils;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.http.ResponseInfo;

 class UploadTypeFileResultThread2 extends Thread {

	final UploadTypeFileCallBack2 callback;
	private final String type;
	private final ResponseInfo info;
	private final Handler handler;

	UploadTypeFileResultThread2(UploadTypeFileCallBack2 callback, String type,ResponseInfo info, Handler handler) {
		this.callback = callback;  this.type = type;
		this.info = info; this.handler = handler;
		
	}

	public void run() {
		super.run();
		Message msg = new Message();
		msg.what = Utils.msgWhat(this.type);
		msg.obj = this.info.result;
		this.handler.sendMessage(msg);
	}
}
