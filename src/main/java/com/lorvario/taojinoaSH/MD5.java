package com.lorvario.taojinoaSH;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * MD5摘要，以及字符串列表与可存入配置的字符串之间的转换
 */
public class MD5 {

	/**
	 * 取字符串的MD5（32位小写十六进制）
	 */
	public static String getMD5(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				String hex = Integer.toHexString(digest[i] & 0xFF);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 把列表序列化成Base64字符串，以便存入SharedPreferences
	 */
	public static String SceneList2String(List<String> sceneList) throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(new ArrayList<String>(sceneList));
		objectOutputStream.close();
		return new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
	}

	/**
	 * 把SceneList2String得到的字符串还原成列表
	 */
	@SuppressWarnings("unchecked")
	public static List<String> String2SceneList(String sceneListString)
			throws StreamCorruptedException, IOException, ClassNotFoundException {
		byte[] bytes = Base64.decode(sceneListString.getBytes(), Base64.DEFAULT);
		ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
		List<String> sceneList = (List<String>) objectInputStream.readObject();
		objectInputStream.close();
		return sceneList;
	}
}
