package com.lorvario.taojinoaSH.utils.bean;

import java.util.Map;

/**
 * 网络请求实体：请求地址、请求参数、令牌
 */
public class ReqCommandEntity {
	/** 请求地址 */
	private String reqUrl;
	/** 请求参数 */
	private Map<String, Object> reqParamMap;
	/** 令牌，OA接口不需要，为null时不加请求头 */
	private String token;

	public String getReqUrl() {
		return reqUrl;
	}

	public void setReqUrl(String reqUrl) {
		this.reqUrl = reqUrl;
	}

	public Map<String, Object> getReqParamMap() {
		return reqParamMap;
	}

	public void setReqParamMap(Map<String, Object> reqParamMap) {
		this.reqParamMap = reqParamMap;
	}

	public String getToken() {
		return token;
	}
}
