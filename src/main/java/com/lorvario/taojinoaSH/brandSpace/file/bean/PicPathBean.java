/*
 * Exposes an album folder's name, cover bitmap and picture count through getters only.
 */
package com.lorvario.taojinoaSH.brandSpace.file.bean;

import android.graphics.Bitmap;

/**
 * 相册中的一个文件夹：名称、封面图和图片数
 */
public class PicPathBean {

	private String fileName;
	private Bitmap draw;
	private int picNum;

	public String getFileName() {
		return fileName;
	}

	public Bitmap getDraw() {
		return draw;
	}

	public int getPicNum() {
		return picNum;
	}

}
