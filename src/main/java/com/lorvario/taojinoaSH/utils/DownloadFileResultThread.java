/*
 * Posts a finished download's result to a Handler from its own thread as an OA_DOWNLOAD_SUCCESS
 * message. Handler.sendMessage queues it on the handler's looper, so the receiver handles it on
 * that thread, not on this one.
 */
package com.lorvario.taojinoaSH.utils;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.http.ResponseInfo;
import com.lorvario.taojinoaSH.interfac.Constants;

/**下载完成后 将下载结果发送给注册的handler
 */
class DownloadFileResultThread extends Thread {

	final DownloadFileCallBack callBack;
	private final ResponseInfo responseInfo;
	private final Handler handler;
	
	DownloadFileResultThread(DownloadFileCallBack callBack2, ResponseInfo responseInfo2, Handler handler2){
		callBack=callBack2;
		responseInfo=responseInfo2;
		handler=handler2;
	}
	
	@Override
	public void run() {
		super.run();
		Message message = new Message();
		message.what = Constants.OA_DOWNLOAD_SUCCESS;
		// The response is held as a raw type, so obj is whatever result it carries; from
		// DownloadFileCallBack that is a ResponseInfo<File>.
		message.obj = responseInfo.result;
		handler.sendMessage(message);
	}
}
