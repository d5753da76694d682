package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap（高德搜索）的 Inputtips：没有输入提示服务，由设置作答，结果在主线程回调，返回码 0 为成功。
 * 设了 stub.location.latitude、stub.location.longitude 时，提示一条：名称为输入的关键字，
 * 区县为 stub.location.district（未设时为 stub.location.city），区域编码为 stub.location.adcode；
 * 否则没有提示（空列表）。
 */
public class Inputtips {

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> list, int errorCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		final List<Tip> list = new ArrayList<Tip>();
		// The city is ignored and the tip just echoes the keyword, while the AMap service searches
		// for matching tips in that city.
		if (System.getProperty("stub.location.latitude") != null && System.getProperty("stub.location.longitude") != null) {
			String district = System.getProperty("stub.location.district", System.getProperty("stub.location.city", ""));
			list.add(new Tip(keyword, district, System.getProperty("stub.location.adcode", "")));
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onGetInputtips(list, 0);
			}
		});
	}
}
