/*
 * Reports the outcome of an image upload to a Handler. A failure posts OA_UPLOAD_IMAGE_FAILURE
 * with the error text and shows a short toast. A success is handed to a new
 * UploadImageResultThread, which posts the response body as OA_UPLOAD_IMAGE. This class posts no
 * start or progress messages.
 */
package com.lorvario.taojinoaSH.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lorvario.taojinoaSH.interfac.Constants;

class UploadImageCallBack extends RequestCallBack<String> {
	private final Handler handler;
	private final Context context;

	UploadImageCallBack(Handler handler, Context context) {this.handler = handler;this.context = context;}

	public void onFailure(HttpException error, String errorMsg) {
		Message msg = new Message();
		msg.what = Constants.OA_UPLOAD_IMAGE_FAILURE;
		msg.obj = errorMsg;
		this.handler.sendMessage(msg);
		Toast.makeText(this.context, "上传失败", Toast.LENGTH_SHORT).show();
	}

	public void onSuccess(ResponseInfo<String> responseInfo) {
		new UploadImageResultThread(this, responseInfo, this.handler).start();
	}
}
