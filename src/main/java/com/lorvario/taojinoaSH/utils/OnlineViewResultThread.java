/*
 * Hands the body of a finished online-view response to a Handler from a separate thread. It posts
 * one message tagged ONLINE_VIEW_SUCCESS whose obj is the result.
 */
package com.lorvario.taojinoaSH.utils;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.http.ResponseInfo;
import com.lorvario.taojinoaSH.interfac.Constants;

class OnlineViewResultThread extends Thread {

		final OnlineViewUploadCallBack callback;
		private final ResponseInfo info;
		private final Handler handler;
		OnlineViewResultThread(OnlineViewUploadCallBack callback, ResponseInfo info,Handler handler) {
			this.callback = callback;
			this.info = info;
			this.handler = handler;
		}

		/**
		 * The Handler delivers the message on its own Looper's thread, so the receiver runs there
		 * rather than on this thread.
		 */
		public void run() {
			super.run();
			Message msg = new Message();
			msg.what = Constants.ONLINE_VIEW_SUCCESS;
			msg.obj = this.info.result;
			this.handler.sendMessage(msg);
		}
	}
