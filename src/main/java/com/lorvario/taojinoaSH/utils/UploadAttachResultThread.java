/*
 * Forwards the body of a successful attachment upload to the Handler from its own thread, as a
 * message tagged OA_UPLOAD_ATTACH. It is started by UploadAttachCallBack.onSuccess with the
 * response that callback received.
 */
package com.lorvario.taojinoaSH.utils;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.http.ResponseInfo;
import com.lorvario.taojinoaSH.interfac.Constants;

class UploadAttachResultThread extends Thread {

	final UploadAttachCallBack callback;
	private final ResponseInfo info;
	private final Handler handler;

	UploadAttachResultThread(UploadAttachCallBack callback, ResponseInfo info,Handler handler) {
		this.callback = callback;
		this.info = info;
		this.handler = handler;

	}

	public void run() {
		super.run();
		Message msg = new Message();
		msg.what = Constants.OA_UPLOAD_ATTACH;
		msg.obj = this.info.result;
		this.handler.sendMessage(msg);
	}
}
