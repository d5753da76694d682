/*
 * Encrypts and decrypts UTF-8 strings with DES in ECB mode under the fixed KEY, building a fresh
 * Cipher on every call. Ciphertext travels as Base64 text.
 */
package com.lorvario.taojinoaSH.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（DES/ECB/PKCS5Padding，密文为 Base64 字符串，UTF-8 明文）。
 * 注册验证码接口的账号参数用它加密，返回的验证码用它解密，服务端使用同一密钥。
 */
public class DESUtil {
	/** 与服务端约定的密钥（8字节） */
	public static final String KEY = "oa#des@8";

	private static Cipher getCipher(int mode) throws Exception {
		// DESKeySpec uses the first 8 bytes of the key and throws if there are fewer than 8.
		DESKeySpec keySpec = new DESKeySpec(KEY.getBytes("UTF-8"));
		SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher;
	}

	public static String encrypt(String data) throws Exception {
		byte[] bytes = getCipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes("UTF-8"));
		// NO_WRAP emits no line breaks, so the result is a single line.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static String decrypt(String data) throws Exception {
		// DEFAULT decoding accepts line breaks. A wrong key or damaged text makes doFinal throw,
		// and the exception goes to the caller.
		byte[] bytes = getCipher(Cipher.DECRYPT_MODE).doFinal(
				Base64.decode(data, Base64.DEFAULT));
		return new String(bytes, "UTF-8");
	}
}
