package com.lorvario.taojinoaSH.fragment.bean;

/**
 * 某个分类下的一个品牌或子类别(编号、名称、图片地址)
 */
public class BrandInfos {

	/** 编号 */
	private String id;
	/** 名称 */
	private String name;
	/** 图片地址 */
	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
