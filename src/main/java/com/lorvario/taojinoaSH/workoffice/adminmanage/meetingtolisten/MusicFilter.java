/*
 * Accepts a file name only when it ends, case-insensitively, with one of the six audio suffixes,
 * for use with File.list or listFiles.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 录音文件过滤：只列出会议录音（.wav、.mp4 等音频文件），不列出文字记录 .txt
 */
public class MusicFilter implements FilenameFilter {

	private static final String[] SUFFIX = { ".wav", ".mp4", ".mp3", ".amr", ".aac", ".m4a" };

	@Override
	public boolean accept(File dir, String name) {
		// Lower-casing first lets "A.WAV" match ".wav". A name such as "x.txt" fails every check
		// and returns false.
		String lower = name.toLowerCase();
		for (int i = 0; i < SUFFIX.length; i++) {
			if (lower.endsWith(SUFFIX[i])) {
				return true;
			}
		}
		return false;
	}
}
