/*
 * Reports an upload identified by a path or URL string to a Handler. onStart posts OA_UPLOAD_START
 * with that string, and onLoading posts OA_UPLOAD_PROCESS with a JSON progress object. onFailure
 * posts OA_UPLOAD_FAILURE with the error text, then an empty what 7 message, then shows a toast.
 * onSuccess hands the response and type to an UploadUrlPathResultThread, which posts the success
 * messages.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

 class UploadUrlPathCallBack extends RequestCallBack<String> {
	private final String imagePath;
	private final Handler handler;
	private final Context context;
	private final String type;
	 
	UploadUrlPathCallBack(String imagePath, Handler handler, Context context, String type) {
		this.imagePath = imagePath; 
		this.handler = handler;
		this.context = context;
		this.type = type;
		}

	public void onStart() {
		Message msg = new Message();
		msg.what = Constants.OA_UPLOAD_START;
		msg.obj = imagePath;
		handler.sendMessage(msg);
	}

	public void onFailure(HttpException error, String errorMsg) {
		Message msg = new Message();
		msg.what = Constants.OA_UPLOAD_FAILURE;
		msg.obj = errorMsg;
		handler.sendMessage(msg);
		// This empty message is sent after the failure message and carries no data.
		Message msg1 = new Message();
		msg1.what = 7;
		handler.sendMessage(msg1);

		Toast.makeText(this.context, "文件上传失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		Message msg = new Message();
		msg.what = Constants.OA_UPLOAD_PROCESS;

		Map<String, Object> infoMap = new HashMap<String, Object>();

		// The path is stored under the key urlPath, not filePath as in the other upload callbacks,
		// so receivers must read that key.
		infoMap.put("urlPath", imagePath);
		infoMap.put("isUploading", isUploading);
		infoMap.put("total", total);
		infoMap.put("current", current);
		JSONObject json = new JSONObject(infoMap);
		msg.obj = json;
		handler.sendMessage(msg);
	}

	public void onSuccess(ResponseInfo<String> responseInfo) {
		new UploadUrlPathResultThread(this, this.handler,this.type, responseInfo).start();
	}
}
