package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * Stand-in for AMap（高德搜索）的 PoiResult：一页兴趣点和发起它的查询（同一个 Query 对象）。
 */
public class PoiResult {
	private final PoiSearch.Query query;
	private final ArrayList<PoiItem> pois;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
		this.query = query;
		this.pois = pois;
	}

	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	public PoiSearch.Query getQuery() {
		return query;
	}
}
