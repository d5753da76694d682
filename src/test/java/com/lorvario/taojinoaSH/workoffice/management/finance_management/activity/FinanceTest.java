package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.awaitRow;
import static com.lorvario.taojinoaSH.StandIns.awaitText;
import static com.lorvario.taojinoaSH.StandIns.awaitToast;
import static com.lorvario.taojinoaSH.StandIns.next;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.set;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.fragment.GetAndPayListFragment;

/** J49 财务管理·应收应付：添加一笔应收款，列表与合计显示它，详情中继续收款，月度汇总记下这笔收款。 */
@RunWith(AppTestRunner.class)
public class FinanceTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void addReceivableThenCollectPart() throws Exception {
		StandIns.login("13800000002");
		FinanceMgrMainActivity finance = Robolectric.setupActivity(FinanceMgrMainActivity.class);
		finance.findViewById(R.id.btn_yingshouyingfu).performClick();
		GetAndPayMainActivity main = next(finance, GetAndPayMainActivity.class);

		// 加号菜单：第 0 项“添加收款”
		main.findViewById(R.id.ll_add).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("choosedialog");
		ListView items = (ListView) menu.getView().findViewById(R.id.listView);
		items.performItemClick(null, 0, 0);
		Intent addIntent = StandIns.awaitNextActivity(main);
		AddYingShouFuActivity add = Robolectric.buildActivity(AddYingShouFuActivity.class, addIntent).setup().get();
		assertEquals("添加收款", text(add, R.id.title_name));
		add.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入科目名称", ShadowToast.getTextOfLatestToast());
		set(add, R.id.et1, "设备尾款");
		set(add, R.id.et2, "赵付款");
		set(add, R.id.et3, "13811112222");
		set(add, R.id.et4, "华東机械公司");
		set(add, R.id.et5, "10000");
		set(add, R.id.et6, "8000");
		set(add, R.id.et7, "0");
		set(add, R.id.et8, "分两次付清");
		add.findViewById(R.id.btn_submit).performClick();
		awaitToast("添加成功！");
		shadowOf(main).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

		// 应收列表与合计
		GetAndPayListFragment receivables = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof GetAndPayListFragment && receivables == null) {
				receivables = (GetAndPayListFragment) f;
			}
		}
		ListView list = (ListView) receivables.getView().findViewById(R.id.lv_finance_payandget);
		View row = awaitRow(list, "设备尾款");
		assertTrue(texts(row), texts(row).contains("0.00/8000.00"));
		awaitText((TextView) receivables.getView().findViewById(R.id.txt_info), "应收合计：0.00/8000.00");

		// 详情：继续收款 3000（超过未结金额的被拒绝）
		list.performItemClick(row, 0, 0);
		Intent detailIntent = StandIns.awaitNextActivity(main);
		PayAndGetDetailActivity detail = Robolectric.buildActivity(PayAndGetDetailActivity.class, detailIntent).setup().get();
		awaitText((TextView) detail.findViewById(R.id.text9), "8000.00元");
		assertEquals("华東机械公司", text(detail, R.id.text4));
		assertEquals("10000.00元", text(detail, R.id.text7));
		detail.findViewById(R.id.btn_right).performClick();
		ContinuePayAndGetActivity cont = next(detail, ContinuePayAndGetActivity.class);
		set(cont, R.id.et, "9000");
		set(cont, R.id.et1, "第一笔");
		cont.findViewById(R.id.btn_submit).performClick();
		assertEquals("输入金额超过了最大金额,最大金额为8000.0", ShadowToast.getTextOfLatestToast());
		set(cont, R.id.et, "3000");
		cont.findViewById(R.id.btn_submit).performClick();
		awaitToast("继续收款成功！");

		// 再看详情：已收 3000，已收过款的记录不能删除
		PayAndGetDetailActivity again = Robolectric.buildActivity(PayAndGetDetailActivity.class, detailIntent).setup().get();
		awaitText((TextView) again.findViewById(R.id.text11), "3000.00元");
		again.findViewById(R.id.btn_left).performClick();
		assertEquals("已收过款，无法删除", ShadowToast.getTextOfLatestToast());

		// 月度汇总：本月已收一笔 3000
		receivables.getView().findViewById(R.id.txt_detail).performClick();
		PayAndGetTotalActivity total = next(main, PayAndGetTotalActivity.class);
		awaitText((TextView) total.findViewById(R.id.tv_agenda_monday), "已收款（1）");
		awaitText((TextView) total.findViewById(R.id.txt1), "当月已收合计：3000.00");
	}
}
