/*
 * Serializable album of local images, so a whole album can travel in an Intent extra. The image
 * list starts as an empty ArrayList, so callers can add to getImageList right away. getCount is
 * always derived from that list and never stored.
 */
package com.lorvario.taojinoaSH.getpic.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册（图片所在的文件夹）及其中的图片
 */
public class PhotoUpImageBucket implements Serializable {

	/**
	 * A fixed UID keeps serialized forms compatible when fields change.
	 */
	private static final long serialVersionUID = 1L;

	/** 相册名 */
	private String bucketName;
	/** 相册中的图片 */
	private List<PhotoUpImageItem> imageList = new ArrayList<PhotoUpImageItem>();

	/**
	 * Returns the album's display name; AlbumsActivity uses this name as its grouping key.
	 */
	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public List<PhotoUpImageItem> getImageList() {
		return imageList;
	}

	public void setImageList(List<PhotoUpImageItem> imageList) {
		this.imageList = imageList;
	}

	/**
	 * Returns the number of images currently in the list.
	 */
	public int getCount() {
		return imageList.size();
	}
}
