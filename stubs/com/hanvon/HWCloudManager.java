package com.hanvon;

import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for 汉王云名片识别 SDK 的 HWCloudManager：没有云端，识别结果取自设置（Java 系统属性）
 * stub.card.name、stub.card.title、stub.card.comp、stub.card.mobile、stub.card.tel、stub.card.email、stub.card.addr，
 * 每项作为回复中同名数组的唯一一项（未设的项为空数组），code 为 "0"。
 * 一项都没设时回复识别失败 {"code":"-1"}。
 */
public class HWCloudManager {
	private static final String[] FIELDS = { "name", "title", "comp", "mobile", "tel", "email", "addr" };

	public HWCloudManager(Context context, String apiKey) {
	}

	/** 识别图片文件中的名片 */
	public String cardLanguage(String language, String picPath) {
		return recognize();
	}

	/** 识别 Bitmap 中的名片 */
	public String cardLanguage4Https(String language, Bitmap bitmap) {
		return recognize();
	}

	/**
	 * Language, file path and bitmap are never read, unlike the cloud SDK, which recognizes the
	 * card shown in the image.
	 */
	private static String recognize() {
		JSONObject reply = new JSONObject();
		boolean found = false;
		try {
			for (String field : FIELDS) {
				JSONArray values = new JSONArray();
				String value = System.getProperty("stub.card." + field);
				if (value != null) {
					values.put(value);
					found = true;
				}
				reply.put(field, values);
			}
			reply.put("code", found ? "0" : "-1");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return found ? reply.toString() : "{\"code\":\"-1\"}";
	}
}
