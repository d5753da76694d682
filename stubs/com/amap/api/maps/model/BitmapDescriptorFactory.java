package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for AMap 的 BitmapDescriptorFactory：由 Bitmap 得到标记图标。
 */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
