/*
 * Downloads a URL over HttpURLConnection into a .tmp file next to the target, then renames it into
 * place, reporting size, progress and completion through the handler codes listed above. Both
 * public download methods share one private routine. They differ only in whether a failure also
 * posts -1 before the final 2. The download blocks the calling thread.
 */
package com.lorvario.taojinoaSH.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvario.taojinoaSH.interfac.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 附件下载：文件保存在 我的文档 目录（Constants.MyDocumentsSavePath）下的 path 子目录。
 * 通过 handler 发送：0 文件大小(arg1)，1 已下载大小(arg1)，2 下载结束，3 文件已存在，
 * -1 下载出错（data 中 "error" 为错误信息）
 */
public class HttpDownloader {

	private File getFile(String path, String fileName) {
		String dir = Constants.MyDocumentsSavePath;
		if (path != null && path.length() > 0) {
			// path names a subdirectory under the documents root; null or empty uses the root
			// itself.
			dir = dir + path + "/";
		}
		return new File(dir, fileName);
	}

	/**
	 * 文件是否已下载，已存在时发送 3
	 */
	public boolean isDownloadingFileExist(String path, String fileName, Handler handler) {
		boolean exist = getFile(path, fileName).exists();
		if (exist && handler != null) {
			handler.sendEmptyMessage(3);
		}
		return exist;
	}

	/**
	 * 下载文件（在子线程中调用）
	 * 
	 * @return 0 成功，-1 失败
	 */
	public int download(Context context, String urlStr, String path, String fileName,
			Handler handler) {
		return download(urlStr, path, fileName, handler, true);
	}

	/**
	 * 下载培训资源，失败时只通过返回值告知（调用者自己提示），不发送 -1
	 * 
	 * @return 0 成功，-1 失败
	 */
	public int download_new(Context context, String urlStr, String path, String fileName,
			Handler handler) {
		return download(urlStr, path, fileName, handler, false);
	}

	private int download(String urlStr, String path, String fileName,
			Handler handler, boolean sendError) {
		File file = getFile(path, fileName);
		File temp = new File(file.getPath() + ".tmp");
		InputStream in = null;
		FileOutputStream out = null;
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			// Connecting times out after 10 s, and each read times out after 30 s.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// Any status other than 200 is handled as a failure through the catch block.
				throw new Exception("服务器返回 " + conn.getResponseCode());
			}
			// getContentLength is -1 when the server sends no length, and that value is forwarded
			// as the size.
			int total = conn.getContentLength();
			sendMessage(handler, 0, total);
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[4096];
			int len;
			int current = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				// One message is sent per chunk of up to 4 KB, so a 1 MB file posts about 256
				// progress messages. arg1 is the total number of bytes so far.
				sendMessage(handler, 1, current);
			}
			out.flush();
			// The stream is closed before the rename so every byte is written. out is then set to
			// null so finally does not close it a second time.
			out.close();
			out = null;
			// The target name only appears after a complete download, so isDownloadingFileExist
			// never sees a partial file.
			if (!temp.renameTo(file)) {
				throw new Exception("保存文件失败");
			}
			sendMessage(handler, 2, 0);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			// The partial temporary file is removed on any failure.
			temp.delete();
			if (handler != null && sendError) {
				Message msg = handler.obtainMessage(-1);
				Bundle data = new Bundle();
				data.putString("error", "下载失败：" + e.getMessage());
				msg.setData(data);
				handler.sendMessage(msg);
			}
			if (handler != null) {
				// Code 2 is posted on failure as well as on success, so receivers can treat it as
				// the end of the download either way; the return value tells which.
				handler.sendEmptyMessage(2);
			}
			return -1;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void sendMessage(Handler handler, int what, int arg1) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what);
			msg.arg1 = arg1;
			handler.sendMessage(msg);
		}
	}
}
