package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap（高德地图）的 AMap 对象：不绘制地图，只记下给它的视角、标记和折线，
 * 并在所属 MapView 上以文字显示；点击或长按 MapView 时以当前视角中心回调地图点击、长按监听。
 */
public class AMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	private CameraPosition camera;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	// 每条折线记下加入时的点（同一个 PolylineOptions 之后再加的点不影响已加的线）
	private final List<List<LatLng>> polylines = new ArrayList<List<LatLng>>();
	private OnMapClickListener onMapClickListener;
	private OnMapLongClickListener onMapLongClickListener;
	private MapView view;

	AMap(CameraPosition camera) {
		this.camera = camera;
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		refresh();
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(new ArrayList<LatLng>(options.getPoints()));
		refresh();
	}

	/** 清除所有标记和折线 */
	public void clear() {
		markers.clear();
		polylines.clear();
		refresh();
	}

	public void moveCamera(CameraUpdate update) {
		float tilt = camera == null ? 0 : camera.tilt;
		float bearing = camera == null ? 0 : camera.bearing;
		camera = new CameraPosition(update.target, update.zoom, tilt, bearing);
		refresh();
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.onMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		this.onMapLongClickListener = listener;
	}

	void attach(MapView view) {
		this.view = view;
		refresh();
	}

	/** 点击地图：以视角中心回调 */
	void click() {
		// Always reports the camera centre, wherever the view was touched, whereas the AMap SDK
		// gives the click listener the map position under the tap.
		if (onMapClickListener != null && camera != null && camera.target != null) {
			onMapClickListener.onMapClick(camera.target);
		}
	}

	/** 长按地图：以视角中心回调 */
	void longClick() {
		// As with clicks, the long-press listener gets the camera centre here, not the pressed
		// position the SDK reports.
		if (onMapLongClickListener != null && camera != null && camera.target != null) {
			onMapLongClickListener.onMapLongClick(camera.target);
		}
	}

	private void refresh() {
		if (view == null) {
			return;
		}
		StringBuilder sb = new StringBuilder("地图");
		if (camera != null && camera.target != null) {
			sb.append("\n中心：").append(String.format("%.6f, %.6f", camera.target.latitude, camera.target.longitude))
					.append("  缩放：").append(camera.zoom);
		}
		sb.append("\n标记：").append(markers.size()).append(" 个  轨迹：").append(polylines.size()).append(" 条");
		for (MarkerOptions marker : markers) {
			LatLng p = marker.getPosition();
			if (p != null) {
				sb.append("\n· ").append(String.format("%.6f, %.6f", p.latitude, p.longitude));
			}
		}
		view.show(sb.toString());
	}
}
