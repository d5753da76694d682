/*
 * Forwards the outcome of an xUtils upload whose response body is a String. On failure it posts
 * OA_UPLOAD_IMAGE_FAILURE with the library's message to the handler and shows a toast through the
 * stored context. On success it passes itself, the response and the same handler to a new
 * OnlineViewResultThread.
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

class OnlineViewUploadCallBack extends RequestCallBack<String> {

	private final Handler handler;
	private final Context context;
	
	OnlineViewUploadCallBack(Handler handler2,Context context2){
		handler=handler2;
		context=context2;
	}
	
    @Override  
    public void onFailure(HttpException error, String msg) {  
        Message message = new Message();
        message.what = Constants.OA_UPLOAD_IMAGE_FAILURE;
        message.obj = msg;
        handler.sendMessage(message);
        Toast.makeText(context, "文件上传失败", Toast.LENGTH_SHORT).show();
    }  
      
    @Override  
    public void onSuccess(final ResponseInfo<String> responseInfo) {  
    	// A new thread is started on every success and the response body is not read here.
    	new OnlineViewResultThread(this, responseInfo, handler).start();
    }  
};
