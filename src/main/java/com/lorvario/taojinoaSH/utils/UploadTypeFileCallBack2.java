/*
 * Mirrors UploadTypeFileCallBack for a file upload whose final message code depends on a type
 * string. onStart posts OA_UPLOAD_START with the path. onLoading posts OA_UPLOAD_PROCESS with a
 * JSON object of path, flag and byte counts. onFailure posts OA_UPLOAD_IMAGE_FAILURE and shows a
 * toast. onSuccess hands the response and type to an UploadTypeFileResultThread2, which posts it.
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

class UploadTypeFileCallBack2 extends RequestCallBack<String> {
	private final String imagePath;
	private final Handler handler;
	private final Context context;
	private final String type;

	UploadTypeFileCallBack2(String imagePath, Handler handler, Context context, String type) {this.imagePath = imagePath;this.handler = handler;this.context = context;this.type = type;}

	public void onStart() {
		Message msg = new Message();
		msg.what = Constants.OA_UPLOAD_START;
		msg.obj = imagePath;
		handler.sendMessage(msg);
	}

	/**
	 * Each progress call sends its own message. For example, total 800 and current 200 give a JSON
	 * object with total 800 and current 200 next to the filePath and isUploading values.
	 */
	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		Message msg = new Message();
		msg.what = Constants.OA_UPLOAD_PROCESS;
		Map<String, Object> infoMap = new HashMap<String, Object>();

		infoMap.put("filePath", imagePath);
		infoMap.put("isUploading", isUploading);
		infoMap.put("total", total);
		infoMap.put("current", current);
		JSONObject json = new JSONObject(infoMap);
		msg.obj = json;
		handler.sendMessage(msg);
	}

	public void onFailure(HttpException error, String errorMsg) {
		Message msg = new Message();
		msg.what = Constants.OA_UPLOAD_IMAGE_FAILURE;
		msg.obj = errorMsg;
		handler.sendMessage(msg);
		Toast.makeText(context, "文件上传失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The same Handler receives both the progress messages and, later, the typed result.
	 */
	public void onSuccess(ResponseInfo<String> responseInfo) {
		new UploadTypeFileResultThread2(this, this.type, responseInfo, this.handler).start();
	}
}
