/*
 * Reports the outcome of an image upload to a Handler in the same way as UploadImageCallBack2. A
 * failure posts OA_UPLOAD_IMAGE_FAILURE with the error text and shows a toast. A success starts an
 * UploadImageResultThread3, which posts the response body as OA_UPLOAD_IMAGE. No start or progress
 * messages are sent.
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

class UploadImageCallBack3 extends RequestCallBack<String> {
	private final Handler handler;
	private final Context context;

	UploadImageCallBack3(Handler handler, Context context) {this.handler = handler; this.context = context;}

	public void onFailure(HttpException error, String errorMsg) {
		Message msg = new Message();
		msg.what = Constants.OA_UPLOAD_IMAGE_FAILURE;
		msg.obj = errorMsg;
		this.handler.sendMessage(msg);
		Toast.makeText(this.context, "图片上传失败", Toast.LENGTH_SHORT).show();
	}

	public void onSuccess(ResponseInfo<String> responseInfo) {
		new UploadImageResultThread3(this, responseInfo, this.handler).start();
	}
}
