/*
 * Holds one category: its display name and the list of brand entries under it. The list is null
 * until setmBrandInfos is called.
 */
package com.lorvario.taojinoaSH.fragment.bean;

import java.util.List;

public class BrandKindInfo {
	private String iconName;//分类名称
	private List<BrandInfos> mBrandInfos = null;//每种分类下包括的品牌和其它类别信息

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public List<BrandInfos> getmBrandInfos() {
		return mBrandInfos;
	}

	public void setmBrandInfos(List<BrandInfos> mBrandInfos) {
		this.mBrandInfos = mBrandInfos;
	}
}
