/*
 * Relays the download lifecycle events of an xUtils request to a caller's Handler as Messages
 * tagged with Constants codes. The start message carries the URL and each progress message carries
 * a JSONObject. A failure message carries the library's error text and also shows a toast. Success
 * is not posted from here: each success starts a new DownloadFileResultThread, which posts the
 * result. The URL, handler and context are fixed at construction and shared by every callback.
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

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class DownloadFileCallBack extends RequestCallBack<File> {

	private final String urlPath;
	private final Handler handler;
    private final Context context;
	
    DownloadFileCallBack(String urlPath2, final Handler handler2, final Context context2){
    	urlPath=urlPath2;
		handler=handler2;
		context=context2;
	}
    	@Override
    	public void onStart() {
    		// A fresh Message is built for every event, so a message already queued on the handler
    		// is never changed by a later callback.
    		Message message = new Message();
            message.what = Constants.OA_DOWNLOAD_START;
            message.obj = urlPath;
            handler.sendMessage(message);
    	}
    	@Override
    	public void onLoading(long total, long current,
    			boolean isUploading) {
    		Message message = new Message();
    		message.what = Constants.OA_DOWNLOAD_PROCESS;
    		Map<String, Object> hashMap = new HashMap<String, Object>();
    		hashMap.put("urlPath", urlPath);
    		hashMap.put("isUploading", isUploading);
    		hashMap.put("total", total);
            hashMap.put("current", current);
            // The receiver must read the keys urlPath, isUploading, total and current; total and
            // current are passed through as the library reports them, with no percentage worked
            // out here.
            JSONObject jsonObject = new JSONObject(hashMap);
    		message.obj = jsonObject;
    		handler.sendMessage(message);
    	}
    	@Override
    	public void onFailure(HttpException error, String msg) {
    		Message message = new Message();
            message.what = Constants.OA_DOWNLOAD_FAILURE;
            // Only the library's text goes to the handler; the HttpException itself is not
            // forwarded.
            message.obj = msg;
            handler.sendMessage(message);
            Toast.makeText(context, "文件下载失败", Toast.LENGTH_SHORT).show();
    	}
    	@Override
    	public void onSuccess(final ResponseInfo<File> responseInfo) {
    		// The callback, the response and the same handler are handed over, so the success
    		// message reaches the same handler as the start and progress messages.
    		new DownloadFileResultThread(this, responseInfo, handler).start();
    	}
    };
