/*
 * Turns the xUtils callbacks of one file upload into Handler messages, each tagged with a
 * Constants code. onStart posts the local path, onLoading posts a progress JSON object, and
 * onFailure posts the error text and shows a toast. onSuccess passes the response to an
 * UploadFileResultThread, which posts it as OA_UPLOAD_SUCCESS.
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

class UploadFileCallBack extends RequestCallBack<String> {
	private final String imagePath;
	private final Handler handler;
	private final Context context;

	UploadFileCallBack(String imagePath, Handler handler, Context context) {this.imagePath = imagePath;this.handler = handler;this.context = context;}

	public void onStart() {  
		Message msg = new Message();
		msg.what = Constants.OA_UPLOAD_START;
		msg.obj = imagePath;
		handler.sendMessage(msg);
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {  
		Message msg = new Message();
		msg.what = Constants.OA_UPLOAD_PROCESS;
		// Each report pairs the path with the byte counts. For example, total 2048 and current 512
		// become a JSON object holding filePath, isUploading, total 2048 and current 512.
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
		msg.what = Constants.OA_UPLOAD_FAILURE;
		msg.obj = errorMsg;
		handler.sendMessage(msg);
		Toast.makeText(context, "文件上传失败", Toast.LENGTH_SHORT).show();
	}

	public void onSuccess(ResponseInfo<String> responseInfo) {
		new UploadFileResultThread(this, responseInfo, this.handler).start();
	}
}
