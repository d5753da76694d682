package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for xUtils 2 的 RequestParams：查询串参数拼到 URL 上，请求体参数作为表单发送；
 * 只要有一个文件参数，请求体就改为 multipart/form-data 上传。参数都按 UTF-8 编码、按加入顺序发送。
 */
public class RequestParams {
	private final List<String[]> queryStringParams = new ArrayList<String[]>();
	// 每项为 {名称, String 或 File}
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();
	private boolean hasFile = false;
	// setBodyEntity 给的请求体，有它时代替上面的请求体参数
	private MultipartEntity bodyEntity;

	public RequestParams() {
	}

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
		hasFile = true;
	}

	public void setBodyEntity(MultipartEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** 拼好的查询串（如 a=1&b=2），没有查询参数时为 null */
	public String getQueryString() {
		if (queryStringParams.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String[] param : queryStringParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(param[0])).append('=').append(encode(param[1]));
		}
		return sb.toString();
	}

	public boolean hasBody() {
		return bodyEntity != null || !bodyParams.isEmpty();
	}

	/** 带文件时的 multipart 请求体，没有文件参数时为 null */
	public MultipartEntity getMultipartEntity() {
		if (bodyEntity != null) {
			return bodyEntity;
		}
		if (!hasFile) {
			return null;
		}
		MultipartEntity entity = new MultipartEntity();
		for (Object[] param : bodyParams) {
			if (param[1] instanceof File) {
				entity.addPart((String) param[0], new FileBody((File) param[1]));
			} else {
				entity.addPart((String) param[0], (String) param[1]);
			}
		}
		return entity;
	}

	/** application/x-www-form-urlencoded 请求体 */
	public String getFormBody() {
		StringBuilder sb = new StringBuilder();
		for (Object[] param : bodyParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode((String) param[0])).append('=').append(encode((String) param[1]));
		}
		return sb.toString();
	}

	/**
	 * This stub always encodes names and values as UTF-8, while xUtils 2's RequestParams can be
	 * built with another charset through its RequestParams(String charset) constructor.
	 */
	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 总是支持的
			throw new RuntimeException(e);
		}
	}
}
