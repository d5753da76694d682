/*
 * Covers the finance module under Robolectric. It tests receivables with partial collection,
 * monthly totals and search; amount validation; expense approvals with paging; stock, purchase and
 * sales file queries; and report folders and uploads. Screens are chained with next and
 * awaitNextActivity from the Intent each click starts, and menus shown as DialogFragments are
 * found by tag after the main looper is idled. Each test relies on data written by its own earlier
 * steps, so the steps must stay in order. The two local helpers read a TextView and pick an item
 * from a file screen's menu.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.awaitRow;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.click;
import static com.lorvario.taojinoaSH.StandIns.awaitText;
import static com.lorvario.taojinoaSH.StandIns.awaitToast;
import static com.lorvario.taojinoaSH.StandIns.next;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.set;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.SelectEnclosureActivity;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyNoneySpentActivity;
import com.lorvario.taojinoaSH.workoffice.bean.ApplyContent;
import com.lorvario.taojinoaSH.workoffice.management.common.activity.CheckResultActivity;
import com.lorvario.taojinoaSH.workoffice.management.common.activity.CommonFileActivity;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.fragment.GetAndPayListFragment;

import standin.backend.Backend;

/**
 * 财务管理。应收应付：添加一笔应收款，列表与合计显示它，详情中继续收款，月度汇总记下这笔收款。
 * 审批、进销存与报表：王强写的用款单列在审核人李娜的财务审批里，多于一页时上拉加载列出其余的；李娜上传的入库单列在库存文件夹里并能查到，采购、销售查询要先选日期；报表里新建的文件夹与上传的文件列出。
 */
@RunWith(AppTestRunner.class)
public class FinanceTest {

	/**
	 * Returns the text of the view with the given id as a String. It throws if that view is not a
	 * TextView.
	 */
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
		// The add menu is a DialogFragment that appears asynchronously. Idling the main looper
		// makes it findable under the "choosedialog" tag.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("choosedialog");
		ListView items = (ListView) menu.getView().findViewById(R.id.listView);
		items.performItemClick(null, 0, 0);
		Intent addIntent = StandIns.awaitNextActivity(main);
		AddYingShouFuActivity add = Robolectric.buildActivity(AddYingShouFuActivity.class, addIntent).setup().get();
		assertEquals("添加收款", text(add, R.id.title_name));
		add.findViewById(R.id.btn_submit).performClick();
		// An empty form is rejected at the first required field, the subject name.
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
		// The add screen's result is handed to the main screen by hand, so the main screen handles
		// the new record as it would after a real return.
		shadowOf(main).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

		// 应收列表与合计
		GetAndPayListFragment receivables = null;
		// Takes the first GetAndPayListFragment found as the receivables list. The payables lookup
		// below picks the other one, so the order of the fragments matters here.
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
		// The details load asynchronously, so the test waits for the outstanding amount before
		// reading the other fields.
		awaitText((TextView) detail.findViewById(R.id.text9), "8000.00元");
		assertEquals("华東机械公司", text(detail, R.id.text4));
		assertEquals("10000.00元", text(detail, R.id.text7));
		detail.findViewById(R.id.btn_right).performClick();
		ContinuePayAndGetActivity cont = next(detail, ContinuePayAndGetActivity.class);
		set(cont, R.id.et, "9000");
		set(cont, R.id.et1, "第一笔");
		cont.findViewById(R.id.btn_submit).performClick();
		// An amount of 9000 is refused because it exceeds the 8000 the details show as still open.
		// The toast prints that limit as a double, 8000.0.
		assertEquals("输入金额超过了最大金额,最大金额为8000.0", ShadowToast.getTextOfLatestToast());
		set(cont, R.id.et, "3000");
		cont.findViewById(R.id.btn_submit).performClick();
		awaitToast("继续收款成功！");

		// 再看详情：已收 3000，已收过款的记录不能删除
		PayAndGetDetailActivity again = Robolectric.buildActivity(PayAndGetDetailActivity.class, detailIntent).setup().get();
		awaitText((TextView) again.findViewById(R.id.text11), "3000.00元");
		again.findViewById(R.id.btn_left).performClick();
		// Once money has been collected, the record can no longer be deleted.
		assertEquals("已收过款，无法删除", ShadowToast.getTextOfLatestToast());

		// 月度汇总：本月已收一笔 3000
		receivables.getView().findViewById(R.id.txt_detail).performClick();
		PayAndGetTotalActivity total = next(main, PayAndGetTotalActivity.class);
		awaitText((TextView) total.findViewById(R.id.tv_agenda_monday), "已收款（1）");
		awaitText((TextView) total.findViewById(R.id.txt1), "当月已收合计：3000.00");

		// 按人名搜索：应收列表找到这笔收款，应付列表里没有它
		ListView payables = null;
		// Picks the list fragment that is not the receivables one. With two list fragments, this
		// is the payables list.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof GetAndPayListFragment && f != receivables) {
				payables = (ListView) f.getView().findViewById(R.id.lv_finance_payandget);
			}
		}
		EditText search = (EditText) main.findViewById(R.id.et_search);
		search.setText("赵付款");
		// The search action filters both lists. The name matches only the receivable, so the
		// counts are one and zero.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, payables.getAdapter().getCount());
	}

	@Test
	public void continueCollectWithOnlyAPointAsksForAnAmount() throws Exception {
		// 详情页“继续收款”打开的界面：金额只输了一个小数点
		StandIns.login("13800000002");
		// Starts the continue screen directly, with the type, the id and the upper limit under
		// "it", so no record has to be created first.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContinuePayAndGetActivity.class)
				.putExtra("type", 0).putExtra("id", 1).putExtra("it", 8000.0);
		ContinuePayAndGetActivity cont = Robolectric.buildActivity(ContinuePayAndGetActivity.class, intent).setup().get();
		set(cont, R.id.et, ".");
		set(cont, R.id.et1, "第一笔");
		cont.findViewById(R.id.btn_submit).performClick();
		// A lone decimal point is not a valid amount and must produce the format toast.
		assertEquals("请输入正确的金额！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void approvalStockSheetAndReportFolder() throws Exception {
		// 王强在财务审批里写用款单，第一审核人李娜
		StandIns.login("13800000003");
		FinanceShenpiActivity mine = Robolectric.setupActivity(FinanceShenpiActivity.class);
		mine.findViewById(R.id.btn_apply_write).performClick();
		ApplyNoneySpentActivity spend = next(mine, ApplyNoneySpentActivity.class);
		set(spend, R.id.et_spent_type, "转账");
		set(spend, R.id.et_currency_kind, "人民币");
		set(spend, R.id.et_currency_count, "5200");
		set(spend, R.id.et_spent_content, "J49采购服务器");
		set(spend, R.id.et_contract_number, "HT-2026-49");
		set(spend, R.id.tv_submit_date, "2026-12-31");
		set(spend, R.id.et_unit_name, "华東机械公司");
		set(spend, R.id.et_account, "6222000011112222");
		set(spend, R.id.et_deposit_bank, "工商银行");
		StandIns.chooseApprover(spend, 65532);
		click(spend, R.id.btn_apply_reimbursement_submit);
		awaitToast("申请提交成功");

		// 李娜：从办公页进财务管理，财务审批里是这张用款单
		MainActivity main = StandIns.loginSettled("13800000002");
		// 等主界面用李娜的帐号做完 OA 登录（会话字段还留着王强的）
		assertTrue(StandIns.await(600, new StandIns.Condition() {
			public boolean holds() {
				return "1002".equals(ICallApplication.oaloginID);
			}
		}));
		StandIns.openWorkTile(main, R.id.ll_financial_management);
		FinanceMgrMainActivity finance = next(main, FinanceMgrMainActivity.class);
		finance.findViewById(R.id.btn_caiwushenpi).performClick();
		FinanceShenpiActivity approvals = next(finance, FinanceShenpiActivity.class);
		View row = awaitRow((ListView) approvals.findViewById(R.id.lv_apply_week), "J49采购服务器");
		// The approver's row must show the applicant and the amount that was entered.
		assertTrue(texts(row), texts(row).contains("王强") && texts(row).contains("金额:5200"));

		// 进销存 → 库存管理 → 上传文件：填入库信息，选一张入库单
		finance.findViewById(R.id.btn_jinxiaocun).performClick();
		JinXiaoCunMgrActivity jxc = next(finance, JinXiaoCunMgrActivity.class);
		((ListView) jxc.findViewById(R.id.listView)).performItemClick(null, 2, 2);
		CommonFileActivity stock = next(jxc, CommonFileActivity.class);
		// Menu item 1 is the upload entry. It opens the form where the stock details are entered.
		menu(stock, 1);
		UploadStockFileActivity upload = next(stock, UploadStockFileActivity.class);
		set(upload, R.id.et_stock_name, "一号仓库");
		set(upload, R.id.et_goods_name, "办公椅");
		set(upload, R.id.et_goods_time, "2026-12");
		set(upload, R.id.et_goods_code, "BGY-01");
		set(upload, R.id.et_goods_type, "人体工学");
		// The upload button opens a file picker. Its result is faked with path and name extras
		// once the file has been written.
		upload.findViewById(R.id.btn_upload).performClick();
		File sheet = new File(RuntimeEnvironment.getApplication().getFilesDir(), "J49入库单.xls");
		FileOutputStream out = new FileOutputStream(sheet);
		out.write("办公椅,20".getBytes("UTF-8"));
		out.close();
		shadowOf(upload).receiveResult(StandIns.awaitNextActivity(upload), Activity.RESULT_OK,
				new Intent().putExtra("ENCLOSURE_PATH", sheet.getPath()).putExtra("ENCLOSURE_NAME", sheet.getName()));
		awaitToast("上传成功！");

		// 库存文件夹里列出这张单据；库存查询按仓库、货品查到它
		CommonFileActivity again = Robolectric.buildActivity(CommonFileActivity.class, stock.getIntent()).setup().get();
		awaitRow((ListView) again.findViewById(R.id.renshiguanli_common_listView), "J49入库单.xls");
		again.findViewById(R.id.btn_find).performClick();
		StockQueryActivity query = next(again, StockQueryActivity.class);
		set(query, R.id.et_stock_name, "一号");
		set(query, R.id.et_goods_name, "办公椅");
		set(query, R.id.et_goods_time, "2026");
		set(query, R.id.et_goods_code, "BGY");
		set(query, R.id.et_goods_type, "人体");
		// The query fields hold only parts of the uploaded values, so the search must match on
		// partial text.
		query.findViewById(R.id.btn_query).performClick();
		CheckResultActivity result = next(query, CheckResultActivity.class);
		row = awaitRow((ListView) result.findViewById(R.id.listView), "J49入库单.xls");
		assertTrue(texts(row), texts(row).contains("李娜"));

		// 采购查询、销售查询：没选日期就查询，提示选日期，不去查
		for (int i = 0; i < 2; i++) {
			((ListView) jxc.findViewById(R.id.listView)).performItemClick(null, i, i);
			CommonFileActivity sheets = next(jxc, CommonFileActivity.class);
			sheets.findViewById(R.id.btn_find).performClick();
			Activity find = i == 0 ? next(sheets, PurchaseQueryActivity.class) : next(sheets, SalesQueryActivity.class);
			find.findViewById(R.id.btn_query).performClick();
			awaitToast(i == 0 ? "请输入进货日期" : "请输入出货日期");
			// No activity is started after the refused query, which shows the check stops before
			// any search runs.
			assertNull(shadowOf(find).getNextStartedActivity());
		}

		// 报表（没设密码，输满四位即进入）：新建文件夹后列出
		finance.findViewById(R.id.btn_baobiao).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment password = (DialogFragment) finance.getSupportFragmentManager().findFragmentByTag("password");
		((EditText) password.getView().findViewById(R.id.pwd_edit_simple)).setText("0000");
		CommonFileActivity reports = next(finance, CommonFileActivity.class);
		assertEquals("报表管理", text(reports, R.id.title_name));
		menu(reports, 0);
		// The new-folder item shows an AlertDialog whose content view is the EditText for the
		// folder name.
		AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(name).getView()).setText("J49月度报表");
		name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitToast("新建成功");
		awaitRow((ListView) reports.findViewById(R.id.renshiguanli_common_listView), "J49月度报表");

		// 报表里上传文件（进过库存之后也是选文件）：上传后列出
		menu(reports, 1);
		File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "J49月报.xls");
		out = new FileOutputStream(report);
		out.write("收入,5200".getBytes("UTF-8"));
		out.close();
		Intent choose = StandIns.awaitNextActivity(reports);
		// The picker Intent is read after the file exists, and it must target
		// SelectEnclosureActivity even though the stock upload was used earlier.
		assertEquals(SelectEnclosureActivity.class.getName(), choose.getComponent().getClassName());
		shadowOf(reports).receiveResult(choose, Activity.RESULT_OK,
				new Intent().putExtra("ENCLOSURE_PATH", report.getPath()).putExtra("ENCLOSURE_NAME", report.getName()));
		awaitToast("上传成功");
		awaitRow((ListView) reports.findViewById(R.id.renshiguanli_common_listView), "J49月报.xls");
	}

	@Test
	public void approvalsLoadMoreFetchesNextPage() throws Exception {
		// 轮到李娜审批的用款单有 25 张：第一页列 20 张，上拉加载后列出其余的，没有重复
		StandIns.login("13800000002");
		// Waits until the approver's OA login id is in place before the rows are inserted, so the
		// list is fetched for that user.
		assertTrue(StandIns.await(600, new StandIns.Condition() {
			public boolean holds() {
				return "1002".equals(ICallApplication.oaloginID);
			}
		}));
		// Adds 25 pending expense records straight into the backend table, each naming the
		// approver as its one pending examiner. Twenty-five is more than one page of 20.
		for (int i = 0; i < 25; i++) {
			Backend.table("apply", "applyId").add(new JSONObject().put("userId", "1003").put("name", "王强")
					.put("time", "2026-01-05 09:00:00").put("type", "用款").put("money", "100").put("content", "J49用款" + i)
					.put("examine", "待审批").put("examineUser", "李娜").put("examines", new JSONArray().put(new JSONObject()
							.put("examineUserId", "1002").put("examineUser", "李娜").put("examineResult", "待审批"))));
		}
		FinanceShenpiActivity approvals = Robolectric.setupActivity(FinanceShenpiActivity.class);
		// The list wraps its data in a HeaderViewListAdapter. The wrapped adapter counts only data
		// rows, without headers or footers.
		final ListAdapter rows = ((HeaderViewListAdapter) ((ListView) approvals.findViewById(R.id.lv_apply_week))
				.getAdapter()).getWrappedAdapter();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return rows.getCount() > 0;
			}
		}));
		assertEquals(20, rows.getCount());
		// onLoadMore is called directly instead of scrolling, to request the second page.
		approvals.onLoadMore();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return rows.getCount() > 20;
			}
		}));
		// Puts the apply ids in a set. The set size equals the row count only if no record appears
		// twice, and at least 25 means the second page added the remaining 5.
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			ids.add(((ApplyContent) rows.getItem(i)).getApplyId());
		}
		assertEquals(rows.getCount(), ids.size());
		assertTrue(ids.size() >= 25);
	}

	/** 文件界面右上角的菜单（新建文件夹、上传文件）里点第 item 项 */
	static void menu(CommonFileActivity files, int item) {
		// Idling the main looper after the click attaches the "menu" DialogFragment. Then the
		// given position is clicked: 0 for a new folder, 1 for an upload.
		files.findViewById(R.id.txt_upload).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment menu = (DialogFragment) files.getSupportFragmentManager().findFragmentByTag("menu");
		((ListView) menu.getView().findViewById(R.id.listView)).performItemClick(null, item, item);
	}
}
