package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap（高德搜索）的 GeocodeSearch：没有地理编码服务，由设置作答，结果在主线程回调，
 * 返回码 0 为成功（旧 SDK 的返回码，应用另外处理 27 网络错误、32 key 错误）。
 * 逆地理编码：设了 stub.location.address 时，任何坐标都得到该地址和 stub.location.city，否则没找到（地址为 null）。
 * 地理编码：设了 stub.location.latitude、stub.location.longitude 时，查询的地址名落在该位置，否则没找到（空列表）。
 */
public class GeocodeSearch {
	/** 高德坐标系 */
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** 逆地理编码（坐标 → 地址），异步 */
	public void getFromLocationAsyn(RegeocodeQuery query) {
		// The query's point, radius and coordinate type are never read, so every coordinate gets
		// the same answer, unlike the AMap service, which looks up the queried point.
		String address = System.getProperty("stub.location.address");
		RegeocodeAddress regeocodeAddress = null;
		if (address != null) {
			regeocodeAddress = new RegeocodeAddress(address, System.getProperty("stub.location.city", ""));
		}
		final RegeocodeResult result = new RegeocodeResult(regeocodeAddress);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 0);
				}
			}
		});
	}

	/** 地理编码（地址名 → 坐标），异步 */
	public void getFromLocationNameAsyn(GeocodeQuery query) {
		List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
		String latitude = System.getProperty("stub.location.latitude");
		String longitude = System.getProperty("stub.location.longitude");
		if (latitude != null && longitude != null) {
			LatLonPoint point = new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude));
			// The query's city is not used and the address is just the queried name placed at the
			// configured position, whereas the service resolves the name within that city.
			list.add(new GeocodeAddress(point, query.locationName, System.getProperty("stub.location.city", "")));
		}
		final GeocodeResult result = new GeocodeResult(list);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(result, 0);
				}
			}
		});
	}
}
