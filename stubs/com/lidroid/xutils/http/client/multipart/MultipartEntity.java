package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2 的 MultipartEntity：multipart/form-data 请求体。
 * 文字部分按 UTF-8 编码，文件部分以 application/octet-stream 发送、文件名取 File.getName()。
 * HttpUtils 上传带文件的 RequestParams 时也用它写出请求体。
 */
public class MultipartEntity {
	private static final String CRLF = "\r\n";

	/**
	 * The boundary comes from the clock, so two entities built in the same millisecond share it;
	 * xUtils 2 generates a random boundary.
	 */
	private final String boundary = "----xUtilsFormBoundary" + Long.toHexString(System.currentTimeMillis());
	// 每项为 {名称, String 或 FileBody}，按加入顺序发送
	private final List<Object[]> parts = new ArrayList<Object[]>();

	public MultipartEntity() {
	}

	public void addPart(String name, FileBody body) {
		parts.add(new Object[] { name, body });
	}

	public void addPart(String name, StringBody body) {
		addPart(name, body.getText());
	}

	/** 文字部分，供 RequestParams 组装上传请求 */
	public void addPart(String name, String value) {
		parts.add(new Object[] { name, value == null ? "" : value });
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	/** 请求体总长度（字节） */
	public long getContentLength() throws IOException {
		long length = 0;
		for (Object[] part : parts) {
			length += partHeader(part).length;
			if (part[1] instanceof FileBody) {
				length += ((FileBody) part[1]).getFile().length();
			} else {
				length += ((String) part[1]).getBytes("UTF-8").length;
			}
			length += CRLF.length();
		}
		length += closing().length;
		return length;
	}

	public void writeTo(OutputStream out) throws IOException {
		for (Object[] part : parts) {
			out.write(partHeader(part));
			if (part[1] instanceof FileBody) {
				File file = ((FileBody) part[1]).getFile();
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
			} else {
				out.write(((String) part[1]).getBytes("UTF-8"));
			}
			out.write(CRLF.getBytes("UTF-8"));
		}
		out.write(closing());
		out.flush();
	}

	private byte[] partHeader(Object[] part) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(boundary).append(CRLF);
		if (part[1] instanceof FileBody) {
			sb.append("Content-Disposition: form-data; name=\"").append(part[0])
					.append("\"; filename=\"").append(((FileBody) part[1]).getFile().getName()).append("\"").append(CRLF);
			sb.append("Content-Type: application/octet-stream").append(CRLF);
			sb.append("Content-Transfer-Encoding: binary").append(CRLF);
		} else {
			sb.append("Content-Disposition: form-data; name=\"").append(part[0]).append("\"").append(CRLF);
			sb.append("Content-Type: text/plain; charset=UTF-8").append(CRLF);
		}
		sb.append(CRLF);
		return sb.toString().getBytes("UTF-8");
	}

	private byte[] closing() throws IOException {
		return ("--" + boundary + "--" + CRLF).getBytes("UTF-8");
	}
}
