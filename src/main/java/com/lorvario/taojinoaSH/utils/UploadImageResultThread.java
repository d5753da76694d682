/*
 * Forwards the body of a successful image upload to the Handler from its own thread, as a message
 * tagged OA_UPLOAD_IMAGE. It is started by UploadImageCallBack.onSuccess.
 */
package com.lorvario.taojinoaSH.utils;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.http.ResponseInfo;
import com.lorvario.taojinoaSH.interfac.Constants;

class UploadImageResultThread extends Thread {

	final UploadImageCallBack callback;
	private final ResponseInfo info;
	private final Handler handler;
	UploadImageResultThread(UploadImageCallBack callback, ResponseInfo info, Handler handler) {
		  this.callback = callback;
		  this.info = info;
		  this.handler = handler;
	     }

	/**
	 * Only the response body travels in obj; the status and headers held in the ResponseInfo are
	 * not passed on.
	 */
	public void run() {
		super.run();
		Message msg = new Message();
		msg.what = Constants.OA_UPLOAD_IMAGE;
		msg.obj = this.info.result;
		this.handler.sendMessage(msg);
	}
}
