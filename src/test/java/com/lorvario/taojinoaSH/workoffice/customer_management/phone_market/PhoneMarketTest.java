/*
 * Runs a phone-marketing task through its life. Saving is refused until numbers are imported, and
 * numbers come from a temporary text file through the import screen. The saved task then appears
 * in the list and in its detail, and deleting it removes it. The list screen is kept as an
 * ActivityController so pause then resume make it query again after each change, and child screens
 * return data through result. Finally, a call history opened for a task built in memory lists a
 * bill added straight to the backend.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market;

import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.awaitRow;
import static com.lorvario.taojinoaSH.StandIns.awaitText;
import static com.lorvario.taojinoaSH.StandIns.awaitToast;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.click;
import static com.lorvario.taojinoaSH.StandIns.next;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.rows;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.set;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.phone_market.bean.PhoneMarket;

import standin.backend.Backend;

/** 电话营销：新建电话任务并从文本文件导入号码，任务列表与任务详情显示它，删除后列表不再有它。 */
@RunWith(AppTestRunner.class)
public class PhoneMarketTest {

	/** 把 from 为 request 启动的界面的结果交回 from */
	static void result(Activity from, Intent request, Activity child) {
		// Passes the child's result code and intent to the parent under the original request
		// intent, which is how the parent tells which launch the result belongs to.
		shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void createTaskImportNumbersThenDelete() throws Exception {
		StandIns.login("13800000005");
		CustomerManagementActivity home = Robolectric.setupActivity(CustomerManagementActivity.class);
		home.findViewById(R.id.btn_phone_market).performClick();
		// The controller, not just the activity, is kept so the list can be paused and resumed
		// later to reload.
		ActivityController<PhoneMarketActivity> controller = Robolectric.buildActivity(PhoneMarketActivity.class,
				StandIns.awaitNextActivity(home)).setup();
		PhoneMarketActivity market = controller.get();
		market.findViewById(R.id.btn_new_phone_market).performClick();
		CreateMarketActivity create = next(market, CreateMarketActivity.class);
		set(create, R.id.et_market_name, "春季回访任务");
		click(create, R.id.btn_save_market);
		assertEquals("没有导入任何号码，请导入", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// 导入号码：从本地文本文件，每行一个号码，不是号码的行被略去
		create.findViewById(R.id.ll_import_phone).performClick();
		Intent importIntent = StandIns.awaitNextActivity(create);
		ImportPhoneActivity imp = Robolectric.buildActivity(ImportPhoneActivity.class, importIntent).setup().get();
		imp.findViewById(R.id.ll_import_from_local).performClick();
		Intent chooser = StandIns.awaitNextActivity(imp);
		// The file has three lines, two numbers with a text line between them, so a correct import
		// keeps two numbers and reports 2.
		File txt = File.createTempFile("phones", ".txt");
		FileWriter w = new FileWriter(txt);
		w.write("13611112222\n不是号码\n13633334444\n");
		w.close();
		// The file chooser's answer is given as a file Uri; the import screen must read it and
		// finish at once, as the next assertion requires.
		shadowOf(imp).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(txt)));
		assertTrue(imp.isFinishing());
		// Only once this result reaches the create screen does its import summary show the count.
		result(create, importIntent, imp);
		assertEquals("已导入2个号码", ((TextView) create.findViewById(R.id.tv_import_phone_result)).getText().toString());
		click(create, R.id.btn_save_market);
		awaitToast("电话任务提交成功");

		// 回到任务列表时重新查询：显示任务与号码数
		controller.pause().resume();
		// Fetched after the reload; it is final so the later wait condition can read it.
		final ListView tasks = (ListView) market.findViewById(R.id.lv_phone_list);
		View row = awaitRow(tasks, "春季回访任务");
		// The bars around 2 require the count to appear as its own field in the row text, not as a
		// digit inside a longer number.
		assertTrue(texts(row), texts(row).contains("|2|"));
		row.findViewById(R.id.ll_item_phone_market).performClick();
		PhoneMarketInfoActivity info = next(market, PhoneMarketInfoActivity.class);
		awaitText((TextView) info.findViewById(R.id.tv_import_nums), "共导入2个号码");
		awaitRow((ListView) info.findViewById(R.id.lv_mraket_info), "13633334444");

		// 从任务的设置进入编辑，删除任务
		row.findViewById(R.id.iv_phone_market_set).performClick();
		// The settings icon on the same row opens the create screen in edit mode, pre-filled with
		// the task title.
		CreateMarketActivity edit = next(market, CreateMarketActivity.class);
		assertEquals("春季回访任务", ((TextView) edit.findViewById(R.id.et_market_name)).getText().toString());
		edit.findViewById(R.id.btn_delete_market).performClick();
		// Deleting asks for confirmation; the OK view is taken from the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_ok).performClick();
		awaitToast("电话任务删除成功");
		controller.pause().resume();
		// The wait's result is not asserted, so the loop below checks instead that no remaining
		// row carries the deleted title; this also passes if other tasks remain.
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return rows(tasks).isEmpty();
			}
		});
		for (View v : rows(tasks)) {
			assertFalse(texts(v).contains("春季回访任务"));
		}

		// 别人的任务打开通话历史：近七天的话单列出
		Backend.table("bill").add(new JSONObject().put("callerIdNumber", "13800000005").put("destinationNumber", "13655556666")
				.put("startStamp", Backend.now()).put("billsec", 30));
		// A PhoneMarket holding only a title is passed as taskInfo; the bill added just above,
		// stamped with Backend.now(), must appear for the logged-in caller.
		PhoneMarket other = new PhoneMarket();
		other.setTaskTitle("别人的任务");
		PhoneHistoryMarketActivity history = Robolectric.buildActivity(PhoneHistoryMarketActivity.class,
				new Intent().putExtra("taskInfo", other)).setup().get();
		awaitRow((ListView) history.findViewById(R.id.lv_phone_trac), "13655556666");
	}
}
