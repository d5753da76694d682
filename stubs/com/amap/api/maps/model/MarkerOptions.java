package com.amap.api.maps.model;

/**
 * Stand-in for AMap 的 MarkerOptions：一个地图标记的设置，AMap.addMarker 记下它。
 */
public final class MarkerOptions {
	private LatLng position;
	/**
	 * Anchor, drag, icon, period, perspective and visibility are stored but never read in this
	 * stub, unlike AMap, where they shape the drawn marker.
	 */
	private float anchorU = 0.5f;
	private float anchorV = 1.0f;
	private boolean draggable = false;
	private BitmapDescriptor icon;
	private int period = 20;
	private boolean perspective = false;
	private boolean visible = true;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
