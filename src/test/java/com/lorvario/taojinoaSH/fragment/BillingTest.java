/*
 * Walks the account pages reached from the "my" tab. It checks the balance and cost details, then
 * switches the cost list to multi-account details, which the seed data leaves empty. It then runs
 * the recharge-card flow, which must leave the balance and records unchanged, and picks a package
 * whose price must reach the Alipay page. Data comes from `Backend` tables, and one bill row is
 * edited before the details page loads. The helpers read the balance from a freshly opened account
 * page and unwrap header adapters, so that counts include data rows only.
 */
package com.lorvario.taojinoaSH.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorvario.taojinoaSH.StandIns.toastAfter;
import static com.lorvario.taojinoaSH.StandIns.next;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.more.account.CostDetailsActivity;
import com.lorvario.taojinoaSH.more.account.bean.CostBean;
import com.lorvario.taojinoaSH.more.recharge.AlipayWebViewActivity;
import com.lorvario.taojinoaSH.more.recharge.RechargeActivity;
import com.lorvario.taojinoaSH.more.recharge.RechargeRecordsActivity;
import com.lorvario.taojinoaSH.more.recharge.RechargeWayActivity;

import standin.backend.Backend;

/**
 * 余额、话费、充值：账户信息显示余额和本月话费明细；充值卡充值得到“未支付”，余额不变、充值记录为空；
 * 选套餐后进入支付页。
 */
@RunWith(AppTestRunner.class)
public class BillingTest {

	/**
	 * Expects `my` to have just started the account page; waiting for the text to end with 元 keeps
	 * a placeholder from being read.
	 */
	private static String balance(Activity my) throws Exception {
		final AccountInfoActivity info = next(my, AccountInfoActivity.class);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return ((TextView) info.findViewById(R.id.tv_account_banlance)).getText().toString().endsWith("元");
			}
		}));
		return ((TextView) info.findViewById(R.id.tv_account_banlance)).getText().toString();
	}

	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A `ListView` with headers or footers wraps its adapter; the wrapped adapter counts data
		// rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	@Test
	public void balanceBillsAndUnpaidRecharge() throws Exception {
		View myTab = UpdateTest.myTab(StandIns.login("13800000001"));
		// The "my" tab view's context is the main activity, which is what starts the account
		// pages.
		Activity main = (Activity) myTab.getContext();

		// 账户信息与本月话费
		myTab.findViewById(R.id.ll_my_account_info).performClick();
		final AccountInfoActivity info = next(main, AccountInfoActivity.class);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return ((TextView) info.findViewById(R.id.tv_account_banlance)).getText().toString().endsWith("元");
			}
		}));
		// A new account starts at 0.00元.
		assertEquals("0.00元", ((TextView) info.findViewById(R.id.tv_account_banlance)).getText().toString());
		// Changing the fee of bill b1 to 1.00 before the details open shows that the page reads
		// the server table; it appears as 1.00元 in the second row.
		Backend.table("bill").find("uuid", "b1").put("fee", "1.00");
		info.findViewById(R.id.ll_cost_details).performClick();
		CostDetailsActivity cost = next(info, CostDetailsActivity.class);
		final ListView bills = (ListView) cost.findViewById(R.id.ll_cost_details);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return bills.getAdapter() != null && rows(bills).getCount() == 2;
			}
		}));
		CostBean last = (CostBean) rows(bills).getItem(0);
		assertEquals("02150000003", last.getNumber());
		assertEquals("0.10", last.getMoney());
		assertEquals("1.00元", ((TextView) rows(bills).getView(1, null, bills).findViewById(R.id.tv_money)).getText().toString());
		// 换成多账户：种子里没有多方通话，列表清空，显示无记录
		cost.findViewById(R.id.ll_title).performClick();
		// The title opens a popup window, and choosing `ll_mutil_details` in it switches the list
		// to another query.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_mutil_details).performClick();
		// 等回复时屏幕照常重绘
		View screen = cost.getWindow().getDecorView();
		// The window is measured, laid out and drawn at its current size while the reply is
		// pending, so a draw over the switched list runs before the empty result arrives.
		int w = screen.getWidth(), h = screen.getHeight();
		screen.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, w, h);
		screen.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
		final View none = cost.findViewById(R.id.tv_none);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return none.getVisibility() == View.VISIBLE;
			}
		}));
		// Old rows are cleared, not kept, when the new query returns nothing.
		assertEquals(0, rows(bills).getCount());

		// 充值：充值卡
		myTab.findViewById(R.id.ll_my_recharge).performClick();
		RechargeWayActivity way = next(main, RechargeWayActivity.class);
		// Opened without a chosen amount, the payment page shows a prompt instead of an amount.
		assertEquals("请先选择充值金额或套餐", ((TextView) way.findViewById(R.id.tv_recharge_money)).getText().toString());
		way.findViewById(R.id.ll_recharge_card).performClick();
		RechargeActivity recharge = next(way, RechargeActivity.class);
		final GridView packages = (GridView) recharge.findViewById(R.id.grid_taocan);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return packages.getAdapter() != null && packages.getAdapter().getCount() == 3;
			}
		}));
		// `toastAfter` clicks the view and returns the toast text; with no card number the charge
		// is refused before any request.
		assertEquals("请输入充值卡卡号", toastAfter(recharge.findViewById(R.id.btn_card_charge)));
		((EditText) recharge.findViewById(R.id.et_card_number)).setText("880012345678");
		((EditText) recharge.findViewById(R.id.et_card_pwd)).setText("654321");
		// With a number and password, the server reports the charge as unpaid, and the entered
		// number stays in the field.
		assertEquals("充值未支付，未到账", toastAfter(recharge.findViewById(R.id.btn_card_charge)));
		assertEquals("880012345678", ((EditText) recharge.findViewById(R.id.et_card_number)).getText().toString());

		// 没有到账：充值记录为空，余额不变
		recharge.findViewById(R.id.btn_charge_record).performClick();
		final RechargeRecordsActivity records = next(recharge, RechargeRecordsActivity.class);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// With no record rows, `tv_none` is shown.
				return records.findViewById(R.id.tv_none).getVisibility() == View.VISIBLE;
			}
		}));
		myTab.findViewById(R.id.ll_my_account_info).performClick();
		// Reopens the account page through the helper; the balance is still 0.00元.
		assertEquals("0.00元", balance(main));

		// 选套餐，进入支付页
		packages.getAdapter().getView(1, null, packages).findViewById(R.id.btn_taocan).performClick();
		recharge.findViewById(R.id.btn_free_charge).performClick();
		RechargeWayActivity pay = next(recharge, RechargeWayActivity.class);
		assertEquals("套餐：50元套餐  50元", ((TextView) pay.findViewById(R.id.tv_recharge_money)).getText().toString());
		pay.findViewById(R.id.ll_recharge_alipay).performClick();
		Intent alipay = StandIns.awaitNextActivity(pay);
		assertEquals(AlipayWebViewActivity.class.getName(), alipay.getComponent().getClassName());
		assertEquals("50", alipay.getStringExtra("money"));
	}
}
