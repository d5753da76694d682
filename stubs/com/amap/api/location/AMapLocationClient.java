package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap（高德定位）的 AMapLocationClient：没有 GPS 和定位服务，报告设置中的位置。
 * 设置（Java 系统属性）：stub.location.latitude、stub.location.longitude（两者都设才算定位成功），
 * stub.location.address、stub.location.province、stub.location.city、stub.location.citycode、
 * stub.location.district、stub.location.adcode（默认空串）。
 * 未设经纬度时回调错误码 4 的定位失败。startLocation 后在主线程回调监听，
 * 非单次定位时每隔 interval 毫秒再回调一次，直到 stopLocation 或 onDestroy。
 */
public class AMapLocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started = false;

	private final Runnable locateTask = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			AMapLocation location = currentLocation();
			if (option.isOnceLocation()) {
				started = false;
			} else {
				handler.postDelayed(this, option.getInterval());
			}
			if (listener != null) {
				listener.onLocationChanged(location);
			}
		}
	};

	/**
	 * The context is not used, and positions come from system properties rather than from the
	 * device's location providers that the SDK client uses.
	 */
	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		started = true;
		handler.removeCallbacks(locateTask);
		handler.post(locateTask);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(locateTask);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	/** 由设置得到当前位置 */
	private static AMapLocation currentLocation() {
		AMapLocation location = new AMapLocation("lbs");
		String latitude = System.getProperty("stub.location.latitude");
		String longitude = System.getProperty("stub.location.longitude");
		if (latitude == null || longitude == null) {
			location.setErrorCode(4);
			location.setErrorInfo("定位失败：没有设置位置（stub.location.latitude、stub.location.longitude）");
			return location;
		}
		location.setLatitude(Double.parseDouble(latitude));
		location.setLongitude(Double.parseDouble(longitude));
		location.setAccuracy(10f);
		location.setTime(System.currentTimeMillis());
		location.setLocationType(1);
		location.setCountry("中国");
		location.setAddress(System.getProperty("stub.location.address", ""));
		location.setProvince(System.getProperty("stub.location.province", ""));
		location.setCity(System.getProperty("stub.location.city", ""));
		location.setCityCode(System.getProperty("stub.location.citycode", ""));
		location.setDistrict(System.getProperty("stub.location.district", ""));
		location.setAdCode(System.getProperty("stub.location.adcode", ""));
		return location;
	}
}
