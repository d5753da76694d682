package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for AMap（高德地图）的 SupportMapFragment：显示一个 MapView 替身；
 * getMap() 在加入界面前后都返回同一个 AMap，初始视角取自 AMapOptions。
 */
public class SupportMapFragment extends Fragment {
	private AMap map;

	public SupportMapFragment() {
	}

	public static SupportMapFragment newInstance(AMapOptions options) {
		SupportMapFragment fragment = new SupportMapFragment();
		fragment.map = new AMap(options.camera);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapView view = new MapView(getActivity());
		view.setMap(getMap());
		return view;
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(null);
		}
		return map;
	}
}
