/*
 * Encodes without line breaks; decoding uses DEFAULT, which also accepts input that contains line
 * breaks.
 */
package com.lorvario.taojinoaSH.rsa;

import android.util.Base64;

/**
 * Base64编码（不换行）
 */
public class Base64Utils {

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static byte[] decode(String base64) {
		return Base64.decode(base64, Base64.DEFAULT);
	}
}
