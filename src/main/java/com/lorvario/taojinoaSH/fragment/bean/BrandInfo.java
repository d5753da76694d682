/*
 * Serializable holder for one brand category, with its ID, name and image address. It has no
 * logic, so instances can be passed in Intent extras.
 */
package com.lorvario.taojinoaSH.fragment.bean;

import java.io.Serializable;

/**
 * 品牌空间首页的一个品牌分类(编号、名称、图标地址)
 */
public class BrandInfo implements Serializable {
	/**
	 * A fixed UID keeps previously serialized forms readable after fields are added, because the
	 * computed default would change.
	 */
	private static final long serialVersionUID = 1L;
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
