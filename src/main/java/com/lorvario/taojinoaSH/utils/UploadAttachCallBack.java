/*
 * Turns the xUtils outcome of an attachment upload into Handler messages. A failure at once posts
 * OA_UPLOAD_ATTACH_FAILURE with the error text and shows a short toast that names the upload type.
 * A success is passed to a new UploadAttachResultThread, which posts the response body. This class
 * posts no start or progress messages.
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

class UploadAttachCallBack extends RequestCallBack<String> {
	private final Handler handler;
	private final Context context;
	private final String type;

	UploadAttachCallBack(Handler handler, Context context, String type) {this.handler = handler;  this.context = context;this.type = type;}

	public void onFailure(HttpException error, String errorMsg) {
		Message msg = new Message();
		msg.what = Constants.OA_UPLOAD_ATTACH_FAILURE;
		msg.obj = errorMsg;
		this.handler.sendMessage(msg);
		// A null type is shown as "null" in the text.
		Toast.makeText(this.context, "上传" + this.type + "失败", Toast.LENGTH_SHORT).show();
	}

	public void onSuccess(ResponseInfo<String> responseInfo) {
		new UploadAttachResultThread(this, responseInfo, this.handler).start();
	}
}
