package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap 的 PolylineOptions：一条折线的点，AMap.addPolyline 记下当时的点。
 */
public final class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();
	private boolean visible = true;

	public PolylineOptions() {
	}

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolylineOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
