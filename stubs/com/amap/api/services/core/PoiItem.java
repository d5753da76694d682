package com.amap.api.services.core;

/**
 * Stand-in for AMap（高德搜索）的 PoiItem：一个兴趣点（名称和地址）。
 */
public class PoiItem {
	/**
	 * There are no getters for id or point here, unlike AMap's PoiItem.
	 */
	private final String id;
	private final LatLonPoint point;
	private final String title;
	private final String snippet;

	public PoiItem(String id, LatLonPoint point, String title, String snippet) {
		this.id = id;
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
