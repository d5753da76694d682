/*
 * Exercises customer tracing end to end: a customer is created on the add screen, found by name
 * search, and its tracing page is used to check the visit, phone and conference histories and the
 * date search. A visit is posted straight through HttpRequestUtil by visit. A real direct call is
 * placed from the customer profile, and a conference is run from the multi-call console after the
 * host's balance is set. Each history also receives a call or member on another number, so every
 * list must show exactly one row, for the customer's mobile only. Every screen comes from the one
 * before it via next, so the steps must run in this order.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.customer_tracing;

import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.awaitRow;
import static com.lorvario.taojinoaSH.StandIns.awaitText;
import static com.lorvario.taojinoaSH.StandIns.awaitToast;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.click;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.rows;
import static com.lorvario.taojinoaSH.StandIns.next;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.set;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.call.CallActivity;
import com.lorvario.taojinoaSH.call.CallingOutActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.mutilcall.MutilCallingActivity;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.add_customer.WriteAddActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.CustomerInfoActivity;
import com.lorvario.taojinoaSH.workoffice.field_attendance.Customer;

import standin.backend.Backend;

/**
 * 客户追溯：按姓名搜到客户，打开其追溯页，拜访记录列出对该客户的外勤签到；电话记录列出从客户资料拨给客户手机、
 * 经 SIP 接通的电话，多方通话记录列出呼叫过客户手机的会议，都只列该客户的号码。
 */
@RunWith(AppTestRunner.class)
public class CustomerTracingTest {

	/** 外勤签到（关联客户），发出与外勤签到界面相同的请求；该界面要定位与拍照，这里不经界面 */
	static void visit(long customerId, String address) throws Exception {
		// The inner param object holds the sign-in fields; relation carries the customer id as a
		// string, which ties the sign-in to that customer.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", ICallApplication.oaloginID);
		param.put("address", address);
		param.put("gpsAddr", address);
		param.put("memo", "");
		param.put("image", "");
		param.put("type", "");
		param.put("relation", String.valueOf(customerId));
		// The outer envelope names the action and method and carries the OA credentials of the
		// current session, so a login must have run first.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("action", "legwork");
		map.put("method", "legworkSign");
		map.put("username", ICallApplication.OA_USERNAME);
		map.put("key", ICallApplication.OA_KEY);
		map.put("param", new JSONObject(param));
		// A one-element array lets the anonymous Handler store the reply where this method can
		// read it after the wait.
		final String[] reply = new String[1];
		HttpRequestUtil.OAPostMethod(new JSONObject(map).toString(), 1, new Handler() {
			public void handleMessage(Message msg) {
				// String.valueOf turns a null msg.obj into the text null, so even an empty reply
				// ends the wait.
				reply[0] = String.valueOf(msg.obj);
			}
		});
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return reply[0] != null;
			}
		});
		// errcode must be the string 0; the whole reply is the assertion message, so a refused
		// sign-in shows the server's answer.
		assertEquals(reply[0], "0", new JSONObject(reply[0]).optString("errcode"));
	}

	@Test
	public void searchCustomerAndSeeVisits() throws Exception {
		StandIns.login("13800000003");
		// The customer is created on the add screen directly, without going through the management
		// home screen.
		WriteAddActivity write = Robolectric.setupActivity(WriteAddActivity.class);
		set(write, R.id.et_edit_customer_name, "吴追溯");
		set(write, R.id.tv_edit_customer_sex, "先生");
		set(write, R.id.et_edit_customer_company, "远景能源公司");
		set(write, R.id.et_edit_customer_phone_one, "13566667777");
		set(write, R.id.et_edit_customer_email, "wuzs@yuanjing.com");
		click(write, R.id.btn_person_save);
		awaitToast("客户信息提交成功！");

		CustomerManagementActivity home = Robolectric.setupActivity(CustomerManagementActivity.class);
		home.findViewById(R.id.btn_customer_tracing).performClick();
		CustomerTracingActivity tracing = next(home, CustomerTracingActivity.class);
		set(tracing, R.id.et_customer_trac_search, "吴追溯");
		// The count label must report exactly one match before a row is picked.
		awaitText((TextView) tracing.findViewById(R.id.tv_list_count), "搜到1条结果");
		ListView list = (ListView) tracing.findViewById(R.id.lv_customer_trac_search);
		assertTrue(texts(awaitRow(list, "吴追溯")).contains("远景能源公司"));
		// 列表有表头，第一行的位置为 1
		list.performItemClick(null, 1, 0);
		PersonTracingActivity person = next(tracing, PersonTracingActivity.class);
		assertEquals("远景能源公司", ((TextView) person.findViewById(R.id.tv_trac_customer_company)).getText().toString());

		// The customer id is not on screen, so it is read from the serialized Customer that the
		// search passed in the CustomerInfo extra.
		Customer customer = (Customer) person.getIntent().getSerializableExtra("CustomerInfo");
		visit(customer.getId(), "远景能源大厦");
		person.findViewById(R.id.ll_trac_visit_history).performClick();
		VisitHistoryActivity visits = next(person, VisitHistoryActivity.class);
		assertEquals("吴追溯的拜访记录", ((TextView) visits.findViewById(R.id.title_name)).getText().toString());
		View row = awaitRow((ListView) visits.findViewById(R.id.lv_visit_history), "远景能源大厦");
		// The visit row must also carry the signing user's real name for the logged-in account.
		assertTrue(texts(row), texts(row).contains("王强"));

		// 从客户资料直拨客户手机，接通后挂断；另有一张打给别的号码的话单
		person.findViewById(R.id.ll_trac_customer_more).performClick();
		CustomerInfoActivity info = next(person, CustomerInfoActivity.class);
		awaitText((TextView) info.findViewById(R.id.tv_customer_phone_one), "13566667777");
		info.findViewById(R.id.ll_call_customer).performClick();
		CallActivity dial = next(info, CallActivity.class);
		dial.findViewById(R.id.btn_dial).performClick();
		// The dial button offers call modes in a dialog; the img_zhibo option places the call
		// directly.
		ShadowDialog.getLatestDialog().findViewById(R.id.img_zhibo).performClick();
		final CallingOutActivity out = next(dial, CallingOutActivity.class);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Each poll moves the main looper on by one second so the calling screen's timers
				// run; the state text turning into a two-digit minutes:seconds timer shows the
				// call was answered.
				shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
				return ((TextView) out.findViewById(R.id.call_state)).getText().toString().matches("\\d\\d:\\d\\d");
			}
		}));
		out.findViewById(R.id.key_hand_up).performClick();
		// A second bill from the same caller to another number is added after hang-up, so the
		// history must filter by the customer's number; the single-row assertion fails if both
		// bills are listed.
		Backend.table("bill").add(new JSONObject().put("callerIdNumber", "13800000003").put("destinationNumber", "02150000009")
				.put("startStamp", Backend.now()).put("billsec", 30));
		person.findViewById(R.id.ll_trac_phone_history).performClick();
		ListView phones = (ListView) next(person, PhoneHistoryTracingActivity.class).findViewById(R.id.lv_phone_trac);
		row = awaitRow(phones, "13566667777");
		assertEquals(1, rows(phones).size());
		// A connected call must not be labelled as a failed call.
		assertTrue(texts(row), !texts(row).contains("呼叫失败"));

		// 多方通话（测试给主持人余额）呼叫客户手机和另一个号码，成员接通后结束
		JSONObject credit = Backend.table("balance", "account").get("13800000003");
		(credit != null ? credit : Backend.table("balance", "account").add(new JSONObject().put("account", "13800000003"))).put("balance", "10.00");
		// Each member uses its number as both name and E164: one is the customer's mobile and one
		// is another number, so the conference history must also filter.
		ArrayList<ContactBean> members = new ArrayList<ContactBean>();
		for (String n : new String[] { "13566667777", "02150000008" }) {
			ContactBean b = new ContactBean();
			b.setName(n);
			b.setE164(n);
			members.add(b);
		}
		// The console is built directly with the member list in the contactbean extra instead of
		// being reached through the tracing page.
		final MutilCallingActivity console = Robolectric.buildActivity(MutilCallingActivity.class,
				new Intent(person, MutilCallingActivity.class).putParcelableArrayListExtra("contactbean", members)).setup().get();
		final GridView grid = (GridView) console.findViewById(R.id.grid_mutil);
		// Each poll renders the first grid cell fresh through the adapter and idles the looper for
		// a second so the conference can progress; the state must read 在线 (online).
		assertTrue(StandIns.await(150, new StandIns.Condition() {
			public boolean holds() {
				shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
				return "在线".equals(((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_state)).getText().toString());
			}
		}));
		console.findViewById(R.id.btn_handup).performClick();
		person.findViewById(R.id.ll_trac_mutil_history).performClick();
		MutilcallHistoryTracingActivity mutil = next(person, MutilcallHistoryTracingActivity.class);
		ListView confs = (ListView) mutil.findViewById(R.id.lv_phone_trac);
		// As with the phone history, the other member's number must not produce a second row.
		row = awaitRow(confs, "13566667777");
		assertEquals(1, rows(confs).size());
		assertTrue(texts(row), !texts(row).contains("呼叫失败"));

		// 按日期查询：日历翻到本月，点今天（日历每周从星期日起）
		mutil.findViewById(R.id.btn_search_date).performClick();
		PhoneTracingDateActivity date = next(mutil, PhoneTracingDateActivity.class);
		Calendar today = Calendar.getInstance();
		// Next month is pressed until the header matches the current month; Calendar months count
		// from zero, so a MONTH of 2 must read 3月 followed by the year.
		while (!((TextView) date.findViewById(R.id.calendarCenter)).getText().toString()
				.equals((today.get(Calendar.MONTH) + 1) + "月 " + today.get(Calendar.YEAR) + "年")) {
			date.findViewById(R.id.calendarRight).performClick();
		}
		View calendar = date.findViewById(R.id.calendar);
		// The width is split into seven day columns, a header strip half a column tall holds the
		// weekday names, and the rest is split into six week rows. For example, a view 700 wide
		// and 650 tall gives cells of 100, a header of 50 and rows of 100.
		float cell = calendar.getWidth() / 7f, week = cell / 2, height = (calendar.getHeight() - week) / 6;
		// DAY_OF_WEEK is 1 for Sunday, which fits a Sunday-first grid, and WEEK_OF_MONTH counts
		// rows from 1; subtracting 0.5 aims at the middle of the cell. With the sizes above, day 4
		// in week 3 lands at x 350, y 300.
		float x = cell * (today.get(Calendar.DAY_OF_WEEK) - 0.5f), y = week + height * (today.get(Calendar.WEEK_OF_MONTH) - 0.5f);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, form a tap dispatched straight to the
		// calendar view.
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		confs = (ListView) next(date, MutilcallHistoryDateResultActivity.class).findViewById(R.id.lv_phone_trac_result);
		awaitRow(confs, "13566667777");
		// The date query must also list only the one conference for the customer.
		assertEquals(1, rows(confs).size());
	}
}
