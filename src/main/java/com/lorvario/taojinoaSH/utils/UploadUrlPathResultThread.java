package com.lorvario.taojinoaSH.utils;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.http.ResponseInfo;
import com.lorvario.taojinoaSH.interfac.Constants;

 /**
  * Posts the outcome of a successful path or URL upload from its own thread, using two messages in
  * a fixed order. An empty OA_UPLOAD_SUCCESS comes first, then the response body under the code
  * that Utils.msgWhat returns for the type.
  */
 class UploadUrlPathResultThread extends Thread {

	final UploadUrlPathCallBack callback;
	private final Handler handler;
	private final String type;
	private final ResponseInfo info;

	UploadUrlPathResultThread(UploadUrlPathCallBack callback, Handler handler,String type, ResponseInfo info) {
		this.callback = callback;
		this.handler = handler;
		this.type = type;
		this.info = info;

	}

	public void run() {
		super.run();
		// Because both messages go to the same Handler with no delay, the receiver sees the
		// success signal before the typed result.
		Message msg1 = new Message();
		msg1.what = Constants.OA_UPLOAD_SUCCESS;
		this.handler.sendMessage(msg1);
		Message msg = new Message();
		msg.what = Utils.msgWhat(this.type);
		msg.obj = this.info.result;
		this.handler.sendMessage(msg);
	}
}
