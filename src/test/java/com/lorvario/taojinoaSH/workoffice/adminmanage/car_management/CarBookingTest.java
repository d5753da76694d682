/*
 * Drives the car-booking flow: a free car in the car list leads to its detail screen, whose apply
 * button opens the vehicle application form. Each screen is started by hand from the intent the
 * previous one launched. Picker results are handed back with receiveResult, because a started
 * activity is only recorded, not run. After submitting, the car list is reloaded to check that the
 * car now awaits approval. Finally an approval is tried with the HTTP proxy port set to 1, and the
 * test expects the timeout toast.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.adminmanage.AdminHub;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean.CarsList;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyPlatenNumberActivity;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyVehiclesActivity;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;

/** 车辆管理：从空闲车辆的详情去申请用车（申请流程），提交后车辆列表里它待审批；网络不通时审批提示失败。 */
@RunWith(AppTestRunner.class)
public class CarBookingTest {

	/**
	 * Returns the first row whose plate equals number. It fails the test with an AssertionError
	 * instead of returning null, so callers can read state and user without checking.
	 */
	private static CarsList car(ListAdapter rows, String number) {
		for (int i = 0; i < rows.getCount(); i++) {
			if (number.equals(((CarsList) rows.getItem(i)).getNumber())) {
				return (CarsList) rows.getItem(i);
			}
		}
		throw new AssertionError("列表里没有 " + number);
	}

	@Test
	public void applyingForAFreeCarHoldsIt() throws Exception {
		Intent open = AdminHub.open("13800000001", AdminHub.CARS);
		CarsMainActivity main = AdminHub.start(CarsMainActivity.class, open);
		ListView list = (ListView) main.findViewById(R.id.id_ll_car_manage_car_list);
		ListAdapter rows = AdminHub.rows(list, 3);
		CarsList free = car(rows, "沪A·12345");
		assertEquals("空闲", free.getState());
		final CarsStateDetialsActivity detail = AdminHub.start(CarsStateDetialsActivity.class,
				new Intent(main, CarsStateDetialsActivity.class).putExtra("carID", free.getCarId()));
		// Clicking apply before the detail has loaded its state could act on an empty screen, so
		// the test waits until the state text reads free.
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "空闲".equals(((TextView) detail.findViewById(R.id.id_tv_car_info_car_state)).getText().toString());
			}
		});
		detail.findViewById(R.id.id_tv_car_state_apply_car).performClick();
		ApplyVehiclesActivity apply = AdminHub.start(ApplyVehiclesActivity.class, StandIns.awaitNextActivity(detail));

		// 选车牌：车牌选择界面列出空闲车辆
		apply.findViewById(R.id.ll_apply_vehicles_platenumber).performClick();
		// Kept because receiveResult below needs the intent that launched the plate picker to
		// match the result to its request.
		Intent plateIntent = StandIns.awaitNextActivity(apply);
		ApplyPlatenNumberActivity plates = AdminHub.start(ApplyPlatenNumberActivity.class, plateIntent);
		ListView plateList = (ListView) plates.findViewById(R.id.lv_type_selected);
		ListAdapter plateRows = AdminHub.rows(plateList, 2);
		// Clicks every row whose licence matches, using the row index as both position and id.
		for (int i = 0; i < plateRows.getCount(); i++) {
			if (((com.lorvario.taojinoaSH.workoffice.bean.CarsInfo) plateRows.getItem(i)).getCar_licence().equals("沪A·12345")) {
				plateList.performItemClick(null, i, i);
			}
		}
		plates.findViewById(R.id.tv_confirm).performClick();
		// Hands the picker's own result code and result intent back to the form, as if the picker
		// had finished.
		shadowOf(apply).receiveResult(plateIntent, shadowOf(plates).getResultCode(), shadowOf(plates).getResultIntent());
		// The chosen plate is shown as the licence, two spaces, then the model text.
		assertEquals("沪A·12345  别克GL8 商务车", ((TextView) apply.findViewById(R.id.tv_apply_vehicles_platenumber)).getText().toString());

		// Two days ahead: 2 × 24 × 3600 × 1000 = 172,800,000 ms is added to now and formatted as
		// yyyy-MM-dd. Start and end fall on that same day, 09:00 to 17:00.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2L * 24 * 3600 * 1000));
		((TextView) apply.findViewById(R.id.tv_apply_vehicles_start_time)).setText(day + " 09:00");
		((TextView) apply.findViewById(R.id.tv_apply_vehicles_end_time)).setText(day + " 17:00");
		((EditText) apply.findViewById(R.id.et_apply_vehicles_content)).setText("用车测试：送样品");
		// 第一审核人：同事选择界面选中李娜
		ListView levels = (ListView) apply.findViewById(R.id.lv_examinelevel);
		levels.performItemClick(null, 0, 0);
		Intent pick = StandIns.awaitNextActivity(apply);
		// Builds the approver by hand with id 1002 and puts it under "Personal" as a parcelable
		// list, standing in for the colleague picker's result.
		PeopleListBean lina = new PeopleListBean();
		lina.setId(1002);
		lina.setRealName("李娜");
		ArrayList<PeopleListBean> chosen = new ArrayList<PeopleListBean>();
		chosen.add(lina);
		Bundle b = new Bundle();
		b.putParcelableArrayList("Personal", chosen);
		// The result code passed back is the "PersonalSelectType" extra of the picker intent, or 0
		// when it is absent.
		shadowOf(apply).receiveResult(pick, pick.getIntExtra("PersonalSelectType", 0), new Intent().putExtras(b));

		apply.findViewById(R.id.btn_apply_vehicles_submit).performClick();
		StandIns.awaitToast("申请提交成功");
		// After the success toast the form launches the car list, which is started from that
		// intent and checked again.
		main = AdminHub.start(CarsMainActivity.class, StandIns.awaitNextActivity(apply));
		rows = AdminHub.rows((ListView) main.findViewById(R.id.id_ll_car_manage_car_list), 3);
		CarsList held = car(rows, "沪A·12345");
		assertEquals("待审批", held.getState());
		assertEquals("张伟", held.getUserName());

		// 网络不通时在申请详情里点审批、同意：提示没有送出
		CarsApprovalDetialActivity shown = AdminHub.start(CarsApprovalDetialActivity.class,
				new Intent(main, CarsApprovalDetialActivity.class).putExtra("applyID", held.getApplyId()));
		shown.findViewById(R.id.ll_apply_process_details_approval).performClick();
		CarsDoApprovalActivity decide = AdminHub.start(CarsDoApprovalActivity.class, StandIns.awaitNextActivity(shown));
		// Sets the JVM-wide proxy port to 1 so that the approve call cannot connect. The finally
		// block puts back the previous value.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			decide.findViewById(R.id.id_btn_my_approval_car_yes).performClick();
			StandIns.awaitToast("网络连接超时.");
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
