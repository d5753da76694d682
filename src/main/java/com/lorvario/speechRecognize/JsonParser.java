package com.lorvario.speechRecognize;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析语音听写（iat）的JSON结果
 */
public class JsonParser {

	/**
	 * 取出听写结果中的文字：每个词（ws）取第一个候选（cw）的 w 拼接
	 * @param json 如 {"ws":[{"cw":[{"w":"今天"}]},{"cw":[{"w":"天气"}]}]}
	 * @return 识别出的文字，解析失败时为空串
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
