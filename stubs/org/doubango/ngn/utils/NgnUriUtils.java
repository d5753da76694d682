/*
 * Stand-in for doubango's org.doubango.ngn.utils.NgnUriUtils: helpers for SIP/tel URIs, written from
 * what the app expects of them.
 */
package org.doubango.ngn.utils;

public class NgnUriUtils {

	/**
	 * 取URI的显示名：sip:1001@host 得 1001，tel:+8613800000000 得 +8613800000000
	 */
	public static String getDisplayName(String uri) {
		// Never looks up the contact list; doubango's version returns a matching contact's display
		// name before falling back to the user part of the URI.
		if (uri == null) {
			return "";
		}
		String s = uri.trim();
		if (s.startsWith("\"")) {
			int end = s.indexOf('"', 1);
			if (end > 1) {
				return s.substring(1, end);
			}
		}
		int lt = s.indexOf('<');
		if (lt >= 0) {
			int gt = s.indexOf('>', lt);
			s = gt > lt ? s.substring(lt + 1, gt) : s.substring(lt + 1);
		}
		if (s.startsWith("sips:")) {
			s = s.substring(5);
		} else if (s.startsWith("sip:") || s.startsWith("tel:")) {
			s = s.substring(4);
		}
		int at = s.indexOf('@');
		if (at >= 0) {
			s = s.substring(0, at);
		}
		int semi = s.indexOf(';');
		if (semi >= 0) {
			s = s.substring(0, semi);
		}
		return s;
	}

	/**
	 * 号码是否只由数字（可带前导 +）组成
	 */
	public static boolean isValidPhoneNumber(String number) {
		if (number == null || number.length() == 0) {
			return false;
		}
		int start = number.startsWith("+") ? 1 : 0;
		if (start >= number.length()) {
			return false;
		}
		for (int i = start; i < number.length(); i++) {
			if (!Character.isDigit(number.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 从 tel: 或 sip: URI 取出电话号码；不是号码时返回 null
	 */
	public static String getValidPhoneNumber(String uri) {
		if (uri == null) {
			return null;
		}
		String number = getDisplayName(uri);
		return isValidPhoneNumber(number) ? number : null;
	}

	/**
	 * 补全为合法的URI：已是 sip:/sips:/tel: 的原样返回；纯号码得 tel:号码；user@host 得 sip:user@host；
	 * 其他的用配置的域补全。空串返回 null。
	 */
	public static String makeValidSipUri(String uri) {
		if (uri == null) {
			return null;
		}
		String s = uri.trim();
		if (s.length() == 0) {
			return null;
		}
		if (s.startsWith("sip:") || s.startsWith("sips:") || s.startsWith("tel:")) {
			// sip:用户@ 而无域时不合法
			if (s.endsWith("@")) {
				return null;
			}
			return s;
		}
		if (isValidPhoneNumber(s)) {
			return "tel:" + s;
		}
		if (s.contains("@")) {
			return "sip:" + s;
		}
		String realm = org.doubango.ngn.NgnEngine.getInstance().getConfigurationService()
				.getString(NgnConfigurationEntry.NETWORK_REALM, "");
		if (realm.startsWith("sip:")) {
			realm = realm.substring(4);
		}
		if (realm.length() == 0) {
			return null;
		}
		return "sip:" + s + "@" + realm;
	}
}
