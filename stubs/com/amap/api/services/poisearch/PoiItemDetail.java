package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/**
 * Stand-in for AMap（高德搜索）的 PoiItemDetail：兴趣点详情（旧 SDK 的 onPoiItemDetailSearched 用），替身不会返回它。
 */
public class PoiItemDetail extends PoiItem {

	PoiItemDetail(String id, LatLonPoint point, String title, String snippet) {
		super(id, point, title, snippet);
	}
}
