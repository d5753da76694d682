/*
 * Shows one location from the intent on an AMap map, with a marker at that point. onCreate builds
 * a fixed camera from the userLatitude and userLongitude extras. It then adds a map fragment with
 * zoom, scroll and tilt gestures off, or reuses one already found by tag. onResume fetches the map
 * from the fragment and places the marker, so aMap is only set from the first resume on.
 */
package com.lorvario.taojinoaSH.im.esaypage;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.lorvario.taojinoaSH.R;

public class MapActivity extends FragmentActivity {
	private Double Latitude;
	private Double Longitude;
	private final static String MAP_FRAGMENT_TAG = "map";
	private CameraPosition LUJIAZUI;
	private AMap aMap;
	private SupportMapFragment aMapFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing key reads as 0.0, which would place the camera and marker at latitude and
		// longitude zero.
		Latitude = getIntent().getExtras().getDouble("userLatitude");
		Longitude = getIntent().getExtras().getDouble("userLongitude");
		// Zoom 20, north-up bearing and a 30 degree tilt. init hands this camera to the fragment
		// options.
		LUJIAZUI = new CameraPosition.Builder()
				.target(new LatLng(Latitude, Longitude)).zoom(20).bearing(0)
				.tilt(30).build();
		init();
	}

	private void addMarkersToMap() {
		MarkerOptions markerOption1 = new MarkerOptions();
		// Anchor 0.5, 0.5 centres the icon image on the coordinate.
		markerOption1.anchor(0.5f, 0.5f);
		LatLng latlng = new LatLng(Latitude, Longitude);
		markerOption1.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(this.getResources(),
						R.drawable.nav_turn_via_1)));
		markerOption1.position(latlng);
		markerOption1.visible(true);
		markerOption1.draggable(true);
		markerOption1.perspective(true);
		markerOption1.period(50);
		aMap.addMarker(markerOption1);

	}

	private void init() {
		AMapOptions aOptions = new AMapOptions();
		aOptions.zoomGesturesEnabled(false);
		aOptions.scrollGesturesEnabled(false);
		aOptions.tiltGesturesEnabled(false);
		aOptions.camera(LUJIAZUI);
		aMapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentByTag(MAP_FRAGMENT_TAG);
		// After a configuration change the fragment manager restores the fragment under this tag,
		// so a new one is only added when none is found.
		if (aMapFragment == null) {
			aMapFragment = SupportMapFragment.newInstance(aOptions);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.add(android.R.id.content, aMapFragment,
					MAP_FRAGMENT_TAG);
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initMap();
		// Runs on every resume, after initMap has obtained the map from the fragment.
		addMarkersToMap();
	}

	private void initMap() {
		if (aMap == null) {
			aMap = aMapFragment.getMap();
		}
	}

}
