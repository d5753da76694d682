package com.lorvario.taojinoaSH.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lorvario.taojinoaSH.interfac.Constants;

/**
 * Upload callback that reports progress as int arg1 values, not JSON. Both failure and success
 * also send a bare what 7.
 */
class UploadSizeProgressCallBack extends RequestCallBack<String> {
	private final Handler handler;
	private final Context context;
	private final String type;

	UploadSizeProgressCallBack(Handler handler, Context context, String type){
		this.handler = handler;
		this.context = context;
		this.type = type;
		}

	public void onFailure(HttpException error, String errorMsg) {
		Message msg = new Message();
		msg.what = Constants.OA_UPLOAD_IMAGE_FAILURE;
		msg.obj = errorMsg;
		handler.sendMessage(msg);
		Message msg1 = new Message();
		msg1.what = 7;
		handler.sendMessage(msg1);
		Toast.makeText(this.context, "文件上传失败", Toast.LENGTH_SHORT).show();
	}

	// The first call reports the total size (what 5), later uploading calls the current progress (OA_UPLOAD_MSG_PROGRESS)
	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
		if (Utils.isFirst) {
			Message msg = new Message();
			msg.what = 5;
			// Above Integer.MAX_VALUE, total is scaled down so that it fits in an int.
			msg.arg1 = toArg(total, total);
			handler.sendMessage(msg);
			// isFirst is static on Utils, so no later callback of any upload reports a total until
			// it is set true again.
			Utils.isFirst = !Utils.isFirst;
		}
		if (isUploading) {
			Message msg = new Message();
			msg.what = Constants.OA_UPLOAD_MSG_PROGRESS;
			// current is scaled by the same factor as total.
			msg.arg1 = toArg(current, total);
			handler.sendMessage(msg);
		}

	}

	private static int toArg(long value, long total) {
		long scale = (total - 1) / Integer.MAX_VALUE + 1;
		return (int) (value / scale);
	}

	public void onSuccess(ResponseInfo<String> responseInfo) {
		new UploadSizeProgressResultThread(this, this.handler, this.type, responseInfo).start();
	}
}
