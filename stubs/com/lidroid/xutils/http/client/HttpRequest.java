package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2 的 HttpRequest：应用只用到其中的请求方法枚举（GET、POST）。
 */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
