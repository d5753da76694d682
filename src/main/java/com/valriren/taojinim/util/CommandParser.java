/*
 * Turns a command made of "<key=value>" pairs into a map, for example "<cmd=LOGIN><uid=5>" gives
 * cmd→LOGIN and uid→5. The byte form decodes as GB2312 and hands the text to the string form,
 * which walks the characters with a small state machine expecting '<', then '=', then '>' in turn.
 */
package com.valriren.taojinim.util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CommandParser {

	/** 左边界符 */
	private static final char LEFT_CHAR  = '<';
	/** 中间界符 */
	private static final char MIDDLE_CHAR = '=';
	/** 右边界符 */
	private static final char RIGHT_CHAR = '>';

	public static Map<String, String> parser(byte[] commandBytes) {
		String command = null;
		try {
			// If GB2312 is unsupported, command stays null and the map result is null.
			command = new String(commandBytes, "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return parser(command);
	}

	public static Map<String, String> parser(String command) {
		Map<String, String> commandMap = new HashMap<String, String>();
		if (command == null) {
			return null;
		}

		char[] commandChars = command.toCharArray();
		StringBuilder sKey = null;
		StringBuilder sValue = null;
		String key = "";
		char expectStr = LEFT_CHAR;


		for (int i = 0; i < commandChars.length; i++) {
			char c = commandChars[i];

			if (c == LEFT_CHAR && expectStr == LEFT_CHAR) {
				sKey = new StringBuilder();
				expectStr = MIDDLE_CHAR;
				continue;

			} else if (c == MIDDLE_CHAR && expectStr == MIDDLE_CHAR) {
				key = sKey.toString();
				sKey = null;
				expectStr = RIGHT_CHAR;

				sValue = new StringBuilder();
				continue;

			} else if (c == RIGHT_CHAR && expectStr == RIGHT_CHAR) {
				String value = sValue.toString();
				sValue = null;
				commandMap.put(key, value);
				expectStr = LEFT_CHAR;
				
				// 下载数据命令在xns之后为数据内容，不再解析
				if("xns".equals(key) && "DOWNLOAD_DATA".equals(commandMap.get("cmd"))) {
					// This stop applies only when cmd has already been read before xns.
					break;
				}
				
				continue;

			} else {
				// Characters outside a pair are dropped, while a '<' inside a key or an '=' inside
				// a value is kept as text; a repeated key overwrites the earlier value.
				if (sKey != null && expectStr == MIDDLE_CHAR) {
					sKey.append(c);
				}  else if (sValue != null && expectStr == RIGHT_CHAR) {
					sValue.append(c);
				} 
			}

		} 

		return commandMap;
	}

}
