package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for AMap 的 BitmapDescriptor：标记所用的图标。
 */
public final class BitmapDescriptor {
	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
