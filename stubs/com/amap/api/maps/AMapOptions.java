package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Stand-in for AMap 的 AMapOptions：SupportMapFragment 的初始设置（手势开关和初始视角）。
 */
public class AMapOptions {
	/**
	 * The gesture flags are kept but never read here, unlike AMap, which applies them.
	 */
	private boolean zoomGesturesEnabled = true;
	private boolean scrollGesturesEnabled = true;
	private boolean tiltGesturesEnabled = true;
	CameraPosition camera;

	public AMapOptions() {
	}

	public AMapOptions zoomGesturesEnabled(boolean enabled) {
		this.zoomGesturesEnabled = enabled;
		return this;
	}

	public AMapOptions scrollGesturesEnabled(boolean enabled) {
		this.scrollGesturesEnabled = enabled;
		return this;
	}

	public AMapOptions tiltGesturesEnabled(boolean enabled) {
		this.tiltGesturesEnabled = enabled;
		return this;
	}

	public AMapOptions camera(CameraPosition camera) {
		this.camera = camera;
		return this;
	}
}
