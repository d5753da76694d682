package com.lorvario.taojinoaSH.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文字高亮：把搜索关键字标成醒目的颜色
 */
public class TextGaoLiangUtil {

	public static SpannableStringBuilder highlight(String text, String key) {
		if (text == null) {
			text = "";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		if (key == null || key.length() == 0) {
			return builder;
		}
		int index = text.indexOf(key);
		while (index >= 0) {
			builder.setSpan(new ForegroundColorSpan(Color.rgb(0xF0, 0x6A, 0x00)),
					index, index + key.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			index = text.indexOf(key, index + key.length());
		}
		return builder;
	}
}
