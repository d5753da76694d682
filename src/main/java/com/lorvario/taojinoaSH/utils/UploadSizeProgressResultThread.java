/*
 * Posts two messages after a successful upload reported by UploadSizeProgressCallBack. First comes
 * an empty message with what 7, the same code that callback also sends on failure. Then comes the
 * response body, under the code Utils.msgWhat gives for the type. Both go to one Handler in this
 * order.
 */
package com.lorvario.taojinoaSH.utils;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.http.ResponseInfo;

 class UploadSizeProgressResultThread extends Thread {
	final UploadSizeProgressCallBack callback;
	private final Handler handler;
	private final String type;
	private final ResponseInfo info;
	UploadSizeProgressResultThread(UploadSizeProgressCallBack callback, Handler handler, String type, ResponseInfo info) {
		this.callback = callback;
		this.handler = handler;
		this.type = type;
		this.info = info;
	}

	public void run() {
		super.run();
		Message msg1 = new Message();
		msg1.what = 7;
		this.handler.sendMessage(msg1);
		Message msg = new Message();
		msg.what = Utils.msgWhat(this.type);
		msg.obj = this.info.result;
		this.handler.sendMessage(msg);
	}
}
