/*
 * Holds one ad's image path and link as a Serializable bean; AdBannerView reads the image for each
 * page and the link when a page is tapped.
 */
package com.lorvario.taojinoaSH.view.ads;

import java.io.Serializable;

/**
 * 广告栏的一条广告：图片地址和点击链接
 */
public class AdInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 广告图片地址 */
	private String advImg;
	/** 广告链接 */
	private String advLink;

	public String getAdvImg() {
		return advImg;
	}

	public void setAdvImg(String advImg) {
		this.advImg = advImg;
	}

	public String getAdvLink() {
		return advLink;
	}

	public void setAdvLink(String advLink) {
		this.advLink = advLink;
	}
}
