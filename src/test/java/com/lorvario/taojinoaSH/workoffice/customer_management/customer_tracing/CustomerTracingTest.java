package com.lorvario.taojinoaSH.workoffice.customer_management.customer_tracing;

import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.awaitRow;
import static com.lorvario.taojinoaSH.StandIns.awaitText;
import static com.lorvario.taojinoaSH.StandIns.awaitToast;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.click;
import static com.lorvario.taojinoaSH.StandIns.next;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.set;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.add_customer.WriteAddActivity;
import com.lorvario.taojinoaSH.workoffice.field_attendance.Customer;

/** J51 客户追溯：按姓名搜到客户，打开其追溯页，拜访记录列出对该客户的外勤签到。 */
@RunWith(AppTestRunner.class)
public class CustomerTracingTest {

	/** 外勤签到（关联客户），发出与外勤签到界面相同的请求；该界面要定位与拍照，这里不经界面 */
	static void visit(long customerId, String address) throws Exception {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("userId", ICallApplication.oaloginID);
		param.put("address", address);
		param.put("gpsAddr", address);
		param.put("memo", "");
		param.put("image", "");
		param.put("type", "");
		param.put("relation", String.valueOf(customerId));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("action", "legwork");
		map.put("method", "legworkSign");
		map.put("username", ICallApplication.OA_USERNAME);
		map.put("key", ICallApplication.OA_KEY);
		map.put("param", new JSONObject(param));
		final String[] reply = new String[1];
		HttpRequestUtil.OAPostMethod(new JSONObject(map).toString(), 1, new Handler() {
			public void handleMessage(Message msg) {
				reply[0] = String.valueOf(msg.obj);
			}
		});
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return reply[0] != null;
			}
		});
		assertEquals(reply[0], "0", new JSONObject(reply[0]).optString("errcode"));
	}

	@Test
	public void searchCustomerAndSeeVisits() throws Exception {
		StandIns.login("13800000003");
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
		awaitText((TextView) tracing.findViewById(R.id.tv_list_count), "搜到1条结果");
		ListView list = (ListView) tracing.findViewById(R.id.lv_customer_trac_search);
		assertTrue(texts(awaitRow(list, "吴追溯")).contains("远景能源公司"));
		// 列表有表头，第一行的位置为 1
		list.performItemClick(null, 1, 0);
		PersonTracingActivity person = next(tracing, PersonTracingActivity.class);
		assertEquals("远景能源公司", ((TextView) person.findViewById(R.id.tv_trac_customer_company)).getText().toString());

		Customer customer = (Customer) person.getIntent().getSerializableExtra("CustomerInfo");
		visit(customer.getId(), "远景能源大厦");
		person.findViewById(R.id.ll_trac_visit_history).performClick();
		VisitHistoryActivity visits = next(person, VisitHistoryActivity.class);
		assertEquals("吴追溯的拜访记录", ((TextView) visits.findViewById(R.id.title_name)).getText().toString());
		View row = awaitRow((ListView) visits.findViewById(R.id.lv_visit_history), "远景能源大厦");
		assertTrue(texts(row), texts(row).contains("王强"));
	}
}
