package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * Stand-in for AMap（高德搜索）的 PoiSearch（旧 SDK 的监听形式）：没有兴趣点服务，由设置作答，
 * 结果在主线程回调，返回码 0 为成功。
 * 设了 stub.location.poi（逗号分隔的名称）时，每个名称一个兴趣点，地址为 stub.location.address，
 * 最多 pageSize 个；否则没找到（空列表）。
 */
public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	/** 查询条件：关键字、类型、城市 */
	public static class Query {
		private final String query;
		private final String ctgr;
		private final String city;
		private int pageSize = 20;

		public Query(String query, String ctgr, String city) {
			this.query = query;
			this.ctgr = ctgr;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
	}

	/** 搜索范围：以 center 为圆心、radius 米为半径 */
	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;
		private final boolean isDistanceSort;

		public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
			this.center = center;
			this.radius = radius;
			this.isDistanceSort = isDistanceSort;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	/** 异步搜索 */
	public void searchPOIAsyn() {
		ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		String names = System.getProperty("stub.location.poi");
		if (names != null) {
			String address = System.getProperty("stub.location.address", "");
			// Every result shares the bound's centre, or null when no bound was set, and keyword,
			// category and city filter nothing, while the AMap service gives each POI its own
			// location.
			LatLonPoint point = bound == null ? null : bound.center;
			for (String name : names.split(",")) {
				if (name.trim().length() > 0 && pois.size() < query.pageSize) {
					pois.add(new PoiItem(String.valueOf(pois.size() + 1), point, name.trim(), address));
				}
			}
		}
		final PoiResult result = new PoiResult(query, pois);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, 0);
				}
			}
		});
	}
}
