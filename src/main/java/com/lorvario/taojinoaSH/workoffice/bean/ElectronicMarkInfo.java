/*
 * Describes one electronic seal, filled from server JSON by the static analyzeJson factory.
 */
package com.lorvario.taojinoaSH.workoffice.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ElectronicMarkInfo implements Serializable {
	public long sealId = 0;
	public String name = "";
	public String path = "";
	public long userId = 0;
	public String userName = "";
	public String date = "";
	/**
	 * Not set by analyzeJson; stays empty until assigned by the caller.
	 */
	public String localPath = "";

	/**
	 * Missing keys leave 0 for ids and an empty string for text, and an object is always returned.
	 */
	public static ElectronicMarkInfo analyzeJson(JSONObject valueObject) {
		ElectronicMarkInfo info = new ElectronicMarkInfo();
		try {
			info.sealId = valueObject.optLong("sealId");
			info.userId = valueObject.optLong("userId");
			info.name = valueObject.optString("name");
			info.path = valueObject.optString("path");
			info.userName = valueObject.optString("userName");
			info.date = valueObject.optString("date");
		} catch (Exception e) {

		}
		return info;
	}
}
