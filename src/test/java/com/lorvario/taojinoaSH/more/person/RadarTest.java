/*
 * Checks the radar exchange against location values supplied through stub.location.* system
 * properties, which are set before login. The login must store those coordinates and the city, the
 * first radar visit reports the position, and a second visit lists nearby users with their
 * distance. openRadar waits until the toggle button is visible as the sign that the screen has
 * loaded, after which the list adapter and the toggle's background drawable are read.
 */
package com.lorvario.taojinoaSH.more.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;

/** 雷达交换：上报本机位置（定位替身 stub.location.*），列出附近开启雷达的用户及距离；开启自己的雷达。 */
@RunWith(AppTestRunner.class)
public class RadarTest {

	static void start(String username) throws Exception {
		StandIns.welcomeLogin(username);
	}

	/**
	 * Builds a new RadarExchangeActivity on every call and blocks until its toggle button is
	 * visible, so callers get a screen that has finished its first load.
	 */
	static RadarExchangeActivity openRadar() throws Exception {
		final RadarExchangeActivity radar = Robolectric.buildActivity(RadarExchangeActivity.class).setup().get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return radar.findViewById(R.id.btn_add_trend_send).getVisibility() == View.VISIBLE;
			}
		}));
		return radar;
	}

	@Test
	public void nearbyUsersAndOpenRadar() throws Exception {
		System.setProperty("stub.location.latitude", "31.2304");
		System.setProperty("stub.location.longitude", "121.4737");
		System.setProperty("stub.location.province", "上海市");
		System.setProperty("stub.location.city", "上海市");
		start("13800000001");
		// 欢迎页的定位已写入本机位置
		assertEquals("31.2304", ICallApplication.mapX);
		// The city is stored without the trailing 市 that the property supplied: 上海市 is read back
		// as 上海.
		assertEquals("上海", ICallApplication.city);

		// 第一次打开上报位置；再打开时按位置搜索：只有 5 公里内开着雷达的王强
		openRadar();
		final RadarExchangeActivity radar = openRadar();
		final ListView lv = (ListView) radar.findViewById(R.id.list_radar_exchange);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
			}
		}));
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("王强", ((TextView) row.findViewById(R.id.tv_radar_name)).getText().toString());
		String km = ((TextView) row.findViewById(R.id.tv_radar_distance)).getText().toString();
		// The distance is shown in kilometres with a Km suffix; the pattern accepts 0.1 followed
		// by any digits, e.g. 0.1Km or 0.13Km.
		assertTrue(km, km.matches("0\\.1\\d*Km"));
		// With a single nearby user the first avatar slot is shown and the second stays hidden.
		assertEquals(View.VISIBLE, radar.findViewById(R.id.iv_radar_pic1).getVisibility());
		assertTrue(radar.findViewById(R.id.iv_radar_pic2).getVisibility() != View.VISIBLE);

		// 雷达开关：关着时点一下打开，按钮换成“已开启”的图
		final View button = radar.findViewById(R.id.btn_add_trend_send);
		// The toggle's state is read from the drawable resource its background was created from,
		// since the click changes exactly that.
		assertEquals(R.drawable.icon_radar_close, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.icon_radar_open;
			}
		}));
	}
}
