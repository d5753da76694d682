/*
 * Reads phone numbers from the Android contacts provider on a worker thread and builds a
 * ContactBean for each row that has a number. For each non-empty name it uses pinyin4j to derive
 * an index letter, pinyin initials, the full pinyin and a keypad digit string. It stores a map of
 * number to name in ICallApplication.CONTACTS and saves the bean list to contact.out, the file
 * QueryCalllog loads. It then reports SUCCESS_GET_CONTACT_DATA, or ERROR_GET_CONTACT_DATA if any
 * exception occurs, to the handler.
 */
package com.lorvario.taojinoaSH.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 查询手机联系人
 */
public class QueryContacts extends Thread {

	public static final int ERROR_GET_CONTACT_DATA = 0;
	public static final int SUCCESS_GET_CONTACT_DATA = 1;

	private Context context;
	private Handler handler;

	public QueryContacts(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		new ContactUtil().getContact(context);
	}

	/**
	 * Counts every char from U+0391 to U+FFE5 as Chinese, so some non-Han chars also pass. The
	 * null checks on pinyin lookups below cover those.
	 */
	private static boolean isChinese(char c) {
		return c >= 0x0391 && c <= 0XFFE5;
	}

	public class ContactUtil {

		public void getContact(Context context) {
			List<ContactBean> contactlist = new ArrayList<ContactBean>();
			Map<String,String> contacts = new HashMap<String, String>();
			Cursor cursorP = null;
			try {
				ContentResolver cr = context.getContentResolver();
				Uri uri = Uri
						.parse("content://com.android.contacts/data/phones");
				String[] projection = new String[] { "_id",
						"display_name", "data1" };
				// The projection is null, so every column is returned, including raw_contact_id,
				// which is read by name below.
				cursorP = cr.query(uri, null, null, null, null);
				int k = 0;
				while (cursorP.moveToNext()) {
					String number = cursorP
							.getString(cursorP
									.getColumnIndex("data1"));
					String name = cursorP
							.getString(cursorP
									.getColumnIndex("display_name"));
					String contactId = cursorP
							.getString(cursorP
									.getColumnIndex("raw_contact_id"));
					boolean hasPhone = true;
					// Rows with no number are skipped and do not advance k, so the bean ids run 1,
					// 2, 3 over the kept rows only.
					if (number == null) {
						hasPhone = false;
					}
					if (hasPhone) {
						k++;
						// The map key keeps a leading + but the E164 drops it. For example, "+86
						// 138-0000" gives the key "+861380000" and the E164 "861380000". A
						// repeated number overwrites the earlier name in the map, yet each row
						// still adds its own bean.
						contacts.put(number.replace(" ", "").replace("-", ""), name);
						ContactBean bean = new ContactBean();
						bean.setE164(number.replace(" ", "").replace("-", "")
								.replace("+", ""));
						bean.setContactId(contactId);
						if (!TextUtils.isEmpty(name)) {
							if (isChinese(name.charAt(0))) { // 汉字
								String[] strArray2 = PinyinHelper
										.toHanyuPinyinStringArray(name
												.charAt(0));
								// The index letter is the first char of the first pinyin reading,
								// so a reading of wang2 gives w. A char with no reading gets #.
								if (strArray2 != null)
									bean.setTypeName(""
											+ strArray2[0].charAt(0));
								else
									bean.setTypeName("#");
							} else if (Character.isLetter(name.charAt(0))) { // 字母
								bean.setTypeName("" + name.charAt(0));
							} else {
								bean.setTypeName("#");
							}
							String str4 = "";// 声母

							// Only Chinese chars add initials, so Latin letters in a name
							// contribute nothing here.
							for (int i = 0, length = name.length(); i < length; i++) {
								if (isChinese(name.charAt(i))) {
									String[] pinyinArray = PinyinHelper
											.toHanyuPinyinStringArray(name.charAt(i));
									if (pinyinArray != null) {
										str4 += pinyinArray[0].charAt(0);
									}
								}
							}
							bean.setPinyinName(str4);

							String str5 = "";// 全拼
							for (int i = 0, length = name.length(); i < length; i++) {
								if (isChinese(name.charAt(i))) {
									String[] pinyinArray = PinyinHelper
											.toHanyuPinyinStringArray(name.charAt(i));
									if (pinyinArray != null) {
										// Drops the last char of the reading, the tone digit, so
										// wang2 adds wang. Non-Chinese chars are copied as they
										// are.
										str5 += pinyinArray[0].substring(0,
												pinyinArray[0].length() - 1);
									}
								} else {
									str5 += name.charAt(i);
								}
							}
							bean.setQuanpinName(str5.toLowerCase());

							// 根据汉字获取数字串
							String s = "";
							// Maps letters to phone keypad digits: "wang" becomes "9264". Only
							// lowercase a–z add a digit, so str5 is lowercased first.
							str5 = str5.toLowerCase();
							for (int i = 0; i < str5.length(); i++) {
								if (str5.charAt(i) == 'a'
										|| str5.charAt(i) == 'b'
										|| str5.charAt(i) == 'c')
									s += "2";
								if (str5.charAt(i) == 'd'
										|| str5.charAt(i) == 'e'
										|| str5.charAt(i) == 'f')
									s += "3";
								if (str5.charAt(i) == 'g'
										|| str5.charAt(i) == 'h'
										|| str5.charAt(i) == 'i')
									s += "4";
								if (str5.charAt(i) == 'j'
										|| str5.charAt(i) == 'k'
										|| str5.charAt(i) == 'l')
									s += "5";
								if (str5.charAt(i) == 'm'
										|| str5.charAt(i) == 'n'
										|| str5.charAt(i) == 'o')
									s += "6";
								if (str5.charAt(i) == 'p'
										|| str5.charAt(i) == 'q'
										|| str5.charAt(i) == 'r'
										|| str5.charAt(i) == 's')
									s += "7";
								if (str5.charAt(i) == 't'
										|| str5.charAt(i) == 'u'
										|| str5.charAt(i) == 'v')
									s += "8";
								if (str5.charAt(i) == 'w'
										|| str5.charAt(i) == 'x'
										|| str5.charAt(i) == 'y'
										|| str5.charAt(i) == 'z')
									s += "9";
							}
							bean.setQuanpinShuZi(s);
						}

						// The name and id are set even when the name is empty, in which case the
						// pinyin fields stay unset.
						bean.setName(name);
						bean.setId(k);
						contactlist.add(bean);
					}
				}
				// This is assigned only after the whole cursor has been read, so a failure partway
				// through leaves the previous map in place.
				ICallApplication.CONTACTS = contacts;
				// 写入文件
				FileUtils.fileSave(context, contactlist,
						"contact.out");
				Message msg = new Message();
				msg.what = SUCCESS_GET_CONTACT_DATA;
				handler.sendMessage(msg);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = ERROR_GET_CONTACT_DATA;
				handler.sendMessage(msg);
			}
			// The cursor is closed after the try/catch, so it is closed on both the success and
			// the error path, unless sending the message throws.
			if (cursorP != null) {
				cursorP.close();
			}
		}
	}
}
