/*
 * Checks that a car in use can be returned from its detail screen, after which the list shows it
 * free. Two list behaviours are also covered. A state filter survives a pull-down refresh, and
 * choosing a state still works when the list request fails. The same launch intent is reused to
 * start fresh list activities between the phases. The failing phase replaces the "car.carList"
 * backend handler, so it runs last.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.adminmanage.AdminHub;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean.CarsList;

import standin.backend.Backend;

/** 车辆管理：车辆列表与状态，归还自己在用的车后它又空闲；下拉刷新后仍按所选状态列出；列表加载失败时也能选状态。 */
@RunWith(AppTestRunner.class)
public class CarsTest {

	/** 列表中该车牌的位置 */
	private static int find(ListAdapter rows, String number) {
		// Linear scan by plate number. A missing plate fails the test instead of returning an
		// index.
		for (int i = 0; i < rows.getCount(); i++) {
			if (number.equals(((CarsList) rows.getItem(i)).getNumber())) {
				return i;
			}
		}
		throw new AssertionError("列表里没有 " + number);
	}

	@Test
	public void returnTheCarInUse() throws Exception {
		Intent open = AdminHub.open("13800000001", AdminHub.CARS);
		CarsMainActivity main = AdminHub.start(CarsMainActivity.class, open);
		ListView list = (ListView) main.findViewById(R.id.id_ll_car_manage_car_list);
		ListAdapter rows = AdminHub.rows(list, 3);
		int i = find(rows, "沪A·67890");
		assertEquals("使用中", ((CarsList) rows.getItem(i)).getState());

		// ListView positions count header views but adapter indexes do not, so the header count is
		// added to click the intended row.
		list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
		final CarsStateDetialsActivity detail = AdminHub.start(CarsStateDetialsActivity.class, StandIns.awaitNextActivity(main));
		final TextView state = (TextView) detail.findViewById(R.id.id_tv_car_info_car_state);
		// The detail screen fills its fields asynchronously. Waiting for the in-use state makes
		// the user and purpose assertions below read loaded values.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "使用中".equals(state.getText().toString());
			}
		}));
		assertEquals("张伟", ((TextView) detail.findViewById(R.id.id_tv_car_state_detail_car_user)).getText().toString());
		assertEquals("拜访客户", ((TextView) detail.findViewById(R.id.id_tv_car_state_detail_car_purpose)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.id_ll_car_state_detail_submit_layout).getVisibility());

		detail.findViewById(R.id.id_tv_car_state_apply_car).performClick();
		// Accepts the confirmation dialog that returning a car shows.
		AdminHub.confirm();
		StandIns.awaitToast("车辆已归还");
		assertTrue(detail.isFinishing());

		// 在原来的车辆列表上选“使用中”，往下拉再松开：刷新后仍只列使用中的车，现在一辆也没有
		main.findViewById(R.id.id_tv_car_manage_choose_car_state).performClick();
		// Picks the in-use option in the state dialog that the filter click opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_using).performClick();
		final ListView shown = (ListView) main.findViewById(R.id.id_ll_car_manage_car_list);
		// Runs pending main-thread work so that the filtered adapter is in place before it is
		// counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, AdminHub.adapter(shown).getCount());
		long t = SystemClock.uptimeMillis();
		// Simulates a pull-down gesture. The pointer goes down at y = 10, moves to 160 and then
		// 310 (300 px downward over 100 ms) and is released at 310, 150 ms after the down event.
		shown.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		shown.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 160, 0));
		shown.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 310, 0));
		shown.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 310, 0));
		// The refresh reloads with the chosen filter. With the only in-use car returned, the
		// adapter must drop from 1 row to 0.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return AdminHub.adapter(shown).getCount() == 0;
			}
		}));

		main = AdminHub.start(CarsMainActivity.class, open);
		rows = AdminHub.rows((ListView) main.findViewById(R.id.id_ll_car_manage_car_list), 3);
		assertEquals("空闲", ((CarsList) rows.getItem(find(rows, "沪A·67890"))).getState());

		// 车辆列表加载失败时选一个状态：列表照常为空
		Backend.on("car.carList", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.fail("1", "服务器忙");
			}
		});
		main = AdminHub.start(CarsMainActivity.class, open);
		main.findViewById(R.id.id_tv_car_manage_choose_car_state).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_free).performClick();
		// Drains the main looper so the failed reload has finished before the row count is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, AdminHub.adapter((ListView) main.findViewById(R.id.id_ll_car_manage_car_list)).getCount());
	}
}
