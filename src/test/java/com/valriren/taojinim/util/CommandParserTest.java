/*
 * Pins how CommandParser reads <key=value> commands. It covers GB2312 bytes whose value holds '='
 * and '<', and a repeated key that keeps its last value while text between pairs is dropped. It
 * also covers DOWNLOAD_DATA stopping after xns, and null input giving null.
 */
package com.valriren.taojinim.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

/** IM 协议命令 "<键=值>" 的解析规则。 */
public class CommandParserTest {

	@Test
	public void parsesPairsFromGb2312Bytes() throws Exception {
		Map<String, String> map = CommandParser.parser("<cmd=CHAT><from=张三><msg=a=b<c>".getBytes("GB2312"));
		assertEquals("CHAT", map.get("cmd"));
		assertEquals("张三", map.get("from"));
		assertEquals("a=b<c", map.get("msg"));
	}

	@Test
	public void repeatedKeyKeepsLastAndTextOutsidePairsIsIgnored() {
		Map<String, String> map = CommandParser.parser("x<uid=1>y<uid=2>");
		assertEquals(1, map.size());
		assertEquals("2", map.get("uid"));
	}

	@Test
	public void downloadDataStopsAfterXns() {
		// Under DOWNLOAD_DATA the pair after xns is not read, while the same input under CHAT
		// gives data raw.
		Map<String, String> map = CommandParser.parser("<cmd=DOWNLOAD_DATA><xns=3><data=raw>");
		assertEquals("3", map.get("xns"));
		assertNull(map.get("data"));
		assertEquals("raw", CommandParser.parser("<cmd=CHAT><xns=3><data=raw>").get("data"));
	}

	@Test
	public void nullCommandGivesNull() {
		assertNull(CommandParser.parser((String) null));
	}
}
