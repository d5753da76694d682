/*
 * Checks that a newly created customer reaches the performance screen. The test logs in and saves
 * a customer through the add-customer form, then opens the performance page from the work tab and
 * taps the fifth grid tile. The item screen must then report one new customer and list the saved
 * name in its first record section. Order matters: the customer must be stored before the
 * performance screen loads its counts. Each later screen is built by StandIns.next from the Intent
 * that the previous screen started.
 */
package com.lorvario.taojinoaSH.workoffice.achievement;

import static org.junit.Assert.assertEquals;
import static com.lorvario.taojinoaSH.StandIns.next;
import static com.lorvario.taojinoaSH.StandIns.awaitText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.login.WelcomeActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.add_customer.WriteAddActivity;

/** 我的业绩：新建一个客户后，我的业绩里“创建客户”显示本月新客户 1 个及其姓名。 */
@RunWith(AppTestRunner.class)
public class MyPerformanceTest {

	@Test
	public void newCustomerShownInMyPerformance() throws Exception {
		// The welcome activity is set up first so that whatever it initialises at start-up exists
		// before login.
		Robolectric.setupActivity(WelcomeActivity.class);
		MainActivity main = StandIns.login("13800000004");
		// 在客户管理里新增一个客户
		WriteAddActivity write = Robolectric.setupActivity(WriteAddActivity.class);
		((TextView) write.findViewById(R.id.et_edit_customer_name)).setText("业绩客户J74");
		((TextView) write.findViewById(R.id.tv_edit_customer_sex)).setText("先生");
		((TextView) write.findViewById(R.id.et_edit_customer_company)).setText("业绩测试公司");
		((TextView) write.findViewById(R.id.et_edit_customer_phone_one)).setText("13911112222");
		((TextView) write.findViewById(R.id.et_edit_customer_email)).setText("kehu74@yeji.com");
		// Saving posts the customer asynchronously, so the test polls for the success toast
		// instead of reading it at once.
		write.findViewById(R.id.btn_person_save).performClick();
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "客户信息提交成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The result of await is not checked, so this assert is what fails the test on a timeout,
		// and it reports the toast text actually shown.
		assertEquals("客户信息提交成功！", ShadowToast.getTextOfLatestToast());

		// 工作页 → 我的业绩：抬头是我的姓名
		StandIns.openWorkTile(main, R.id.ll_my_performance);
		MyPerformanceActivity perf = next(main, MyPerformanceActivity.class);
		awaitText((TextView) perf.findViewById(R.id.tv_perfname), "刘洋");

		// 点“创建客户”：本月新客户 1 个，记录中有刚建的客户
		GridView grid = (GridView) perf.findViewById(R.id.gv_perf);
		// The tile view is built straight from the adapter for position 4 (the fifth tile), so the
		// click works even if the grid has laid out no children. The same 4 is passed as the item
		// id.
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
		MyPerformanceItemActivity item = next(perf, MyPerformanceItemActivity.class);
		awaitText((TextView) item.findViewById(R.id.tv_perfcontent_item), "新客户1");
		ListView list = (ListView) item.findViewById(R.id.lv_perf_attendance);
		// Starting at getHeaderViewsCount() skips any header rows. With one header, index 1 is the
		// first real section.
		View section = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("创建记录(1)", ((TextView) section.findViewById(R.id.tv_perftielet_item)).getText().toString());
		ListView records = (ListView) section.findViewById(R.id.lv_perfcon_item);
		View row = records.getAdapter().getView(0, null, records);
		// The row's visible texts are flattened into one string, so the name only has to appear in
		// some TextView of the row, wherever it sits.
		assertEquals(true, texts(row).contains("业绩客户J74"));
	}

	/**
	 * Walks the view tree depth-first and appends each TextView's text followed by "|". Views that
	 * are neither text nor groups add nothing. For example, a row holding TextViews "A" and "B"
	 * gives "A|B|".
	 */
	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
