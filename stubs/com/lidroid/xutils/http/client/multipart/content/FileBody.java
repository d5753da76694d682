package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

/**
 * Stand-in for xUtils 2 的 FileBody：multipart 请求中的一个文件部分，
 * 以 application/octet-stream 发送，文件名取 File.getName()。
 */
public class FileBody {
	private final File file;

	public FileBody(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
