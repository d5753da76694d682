/*
 * Serializable holder for one media-store image, keeping its ID and file path as strings. Because
 * it is Serializable, whole albums of these items can be put into Intent extras.
 */
package com.lorvario.taojinoaSH.getpic.bean;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class PhotoUpImageItem implements Serializable {

	/**
	 * Keeps serialized items readable across field changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 图片ID */
	private String imageId;
	/** 图片路径 */
	private String imagePath;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
