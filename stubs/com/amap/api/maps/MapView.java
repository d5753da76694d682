package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for AMap（高德地图）的 MapView：不渲染地图，以文字显示它的 AMap 记下的视角中心和标记；
 * 点击、长按时回调 AMap 上设置的地图点击、长按监听。生命周期方法不做事。
 */
public class MapView extends FrameLayout {
	private final TextView textView;
	private AMap map;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE4EDD8);
		textView = new TextView(context);
		textView.setTextColor(Color.DKGRAY);
		textView.setGravity(Gravity.CENTER);
		addView(textView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				map.click();
			}
		});
		setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				map.longClick();
				return true;
			}
		});
		setMap(new AMap(null));
	}

	void setMap(AMap map) {
		this.map = map;
		map.attach(this);
	}

	void show(String text) {
		textView.setText(text);
	}

	/** 每次返回同一个 AMap */
	public AMap getMap() {
		return map;
	}

	/**
	 * These lifecycle methods do nothing in this stub, whereas the SDK's MapView needs onCreate
	 * and the later calls to set up, pause and release its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
