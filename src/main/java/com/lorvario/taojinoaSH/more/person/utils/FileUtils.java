/*
 * Creates a directory or an empty file under the project's storage root. Each path is the root
 * plus the given name, with no separator added between them.
 */
package com.lorvario.taojinoaSH.more.person.utils;

import java.io.File;
import java.io.IOException;

import com.lorvario.taojinoaSH.interfac.Constants;

/**
 * 下载文件时在SD卡上的项目目录下建目录和文件
 */
public class FileUtils {
	/** SD卡上的项目根目录 */
	private String SDPATH;

	public FileUtils() {
		SDPATH = Constants.PROJECT_SAVE_ROOT;
	}

	/** 在SD卡上的项目目录下创建目录 */
	public File creatSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		return dir;
	}

	/** 在SD卡上的项目目录下创建文件 */
	public File creatSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// createNewFile returns false when the file already exists, and that existing file is
		// still returned.
		file.createNewFile();
		return file;
	}
}
