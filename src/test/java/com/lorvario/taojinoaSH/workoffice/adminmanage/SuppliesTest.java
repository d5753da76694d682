/*
 * Exercises office-supply requests. From the assets entry the test opens the supply list and
 * checks its stock text, then opens one item's details and starts a request. A request larger than
 * the stock is refused with a toast, and a smaller one is submitted. A second account then opens
 * its pending-review list and approves the request. The reopened list must show the stock reduced
 * by the amount requested. An item with zero stock hides its request button. details() clicks a
 * row found by name. choose() drives the item picker and hands the picker's result Intent back to
 * the request form.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.app.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyApprovalActivity;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyItemActivity;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyItemSelectedActivity;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyProcessDetailsActivity;
import com.lorvario.taojinoaSH.workoffice.bean.ItemInfo;

/** 物品领用：物品及余量，物品详情可去申领，多于余量的申请被拒绝，审核人同意后余量减少；余量为 0 的不能申领。 */
@RunWith(AppTestRunner.class)
public class SuppliesTest {

	/** 打开物品列表中该名称的详情 */
	private static ThingsDetailsActivity details(ThingsGetUsedActivity things, String name) throws InterruptedException {
		ListView list = (ListView) things.findViewById(R.id.lsv_thingsgetused);
		// The loop does not start until at least five rows exist, so a partly loaded list is not
		// searched.
		ListAdapter rows = AdminHub.rows(list, 5);
		for (int i = 0; i < rows.getCount(); i++) {
			if (name.equals(((ItemInfo) rows.getItem(i)).getItem_name())) {
				// The row view is built from the adapter at the matched index, and clicking it
				// starts the details screen whose Intent is awaited.
				AdminHub.row(list, i).performClick();
				return AdminHub.start(ThingsDetailsActivity.class, StandIns.awaitNextActivity(things));
			}
		}
		// An item that is missing fails the test here, so callers never receive a null screen.
		throw new AssertionError("物品列表里没有 " + name);
	}

	/** 在物品选择界面把 A4打印纸加到 n 包，确定，把结果交回申请单 */
	private static void choose(ApplyItemActivity apply, int n) throws Exception {
		apply.findViewById(R.id.ll_apply_item_selected).performClick();
		Intent pick = StandIns.awaitNextActivity(apply);
		ApplyItemSelectedActivity select = AdminHub.start(ApplyItemSelectedActivity.class, pick);
		ListView kinds = (ListView) select.findViewById(R.id.lv_item_kind);
		// The picker must show at least four kind rows before row 1 is taken, and that row must be
		// the A4 paper.
		AdminHub.rows(kinds, 4);
		View paper = AdminHub.row(kinds, 1);
		assertEquals("A4打印纸", ((TextView) paper.findViewById(R.id.tv_name)).getText().toString());
		// The same row's add control is clicked n times, so the chosen quantity is raised one step
		// per click.
		for (int i = 0; i < n; i++) {
			paper.findViewById(R.id.iv_add).performClick();
		}
		select.findViewById(R.id.tv_confirm).performClick();
		// After confirming, the picker's own result Intent is delivered to the form with
		// RESULT_OK, as if the picker had finished. The confirm click must come first so that
		// Intent is set.
		shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
	}

	@Test
	public void suppliesWithStockCanBeRequested() throws Exception {
		ChooseFixAndObjectActivity choose = AdminHub.start(ChooseFixAndObjectActivity.class, AdminHub.open("13800000001", AdminHub.ASSETS));
		choose.findViewById(R.id.btn_object).performClick();
		Intent open = StandIns.awaitNextActivity(choose);
		ThingsGetUsedActivity things = AdminHub.start(ThingsGetUsedActivity.class, open);
		ListView list = (ListView) things.findViewById(R.id.lsv_thingsgetused);
		ListAdapter rows = AdminHub.rows(list, 5);
		// 四种物品，最后是“其他”
		assertEquals("签字笔", ((ItemInfo) rows.getItem(0)).getItem_name());
		// The stock is shown as the quantity followed by " 剩余", read from row 0's view.
		assertEquals("200 剩余", ((TextView) AdminHub.row(list, 0).findViewById(R.id.tev_number)).getText().toString());
		assertEquals("其他", ((ItemInfo) rows.getItem(rows.getCount() - 1)).getItem_name());

		final ThingsDetailsActivity paper = details(things, "A4打印纸");
		final TextView left = (TextView) paper.findViewById(R.id.tv_shengyu);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "50".equals(left.getText().toString());
			}
		}));
		// The request button is visible here because stock is above zero; the stapler check at the
		// end expects it hidden at zero.
		assertEquals(View.VISIBLE, paper.findViewById(R.id.btn_lingyong).getVisibility());
		paper.findViewById(R.id.btn_lingyong).performClick();
		ApplyItemActivity apply = AdminHub.start(ApplyItemActivity.class, StandIns.awaitNextActivity(paper));

		// 申领 51 包多于余量，被拒绝；改为 5 包，审核人李娜
		choose(apply, 51);
		StandIns.chooseApprover(apply, 56633);
		// 51 exceeds the stock of 50 read above, so submitting fails with a shortage toast.
		assertEquals("A4打印纸余量不足", StandIns.toastAfter(apply.findViewById(R.id.btn_apply_item_submit)));
		choose(apply, 5);
		// 1100 ms clears the one-second window by 100 ms, so the second tap is not ignored.
		Thread.sleep(1100); // 提交按钮一秒内只认一次
		assertEquals("申请提交成功", StandIns.toastAfter(apply.findViewById(R.id.btn_apply_item_submit)));

		// 李娜在“待我审核”里打开这条申请并同意，余量减为 45
		ChooseFixAndObjectActivity hers = AdminHub.start(ChooseFixAndObjectActivity.class, AdminHub.open("13800000002", AdminHub.ASSETS));
		hers.findViewById(R.id.btn_object).performClick();
		ThingsGetUsedActivity mine = AdminHub.start(ThingsGetUsedActivity.class, StandIns.awaitNextActivity(hers));
		mine.findViewById(R.id.rel_waitmecheck).performClick();
		ListView waiting = (ListView) mine.findViewById(R.id.lsv_daiwoshenhe);
		AdminHub.rows(waiting, 1);
		AdminHub.row(waiting, 0).performClick();
		ApplyProcessDetailsActivity detail = AdminHub.start(ApplyProcessDetailsActivity.class, StandIns.awaitNextActivity(mine));
		AdminHub.visible(detail.findViewById(R.id.ll_apply_process_details_approval));
		detail.findViewById(R.id.ll_apply_process_details_approval).performClick();
		// The details screen starts the approval screen itself, so the test builds it from the
		// Intent that awaitStarted captured for that class.
		ApplyApprovalActivity approve = Robolectric.buildActivity(ApplyApprovalActivity.class,
				StandIns.awaitStarted(ApplyApprovalActivity.class)).setup().get();
		approve.findViewById(R.id.ll_agree).performClick();
		StandIns.awaitToast("审批成功");
		// The list is rebuilt from the Intent saved earlier, so it loads stock again after the
		// approval.
		things = AdminHub.start(ThingsGetUsedActivity.class, open);
		list = (ListView) things.findViewById(R.id.lsv_thingsgetused);
		AdminHub.rows(list, 5);
		// Row 1 is the paper: a stock of 50 minus the 5 approved leaves 45.
		assertEquals("45 剩余", ((TextView) AdminHub.row(list, 1).findViewById(R.id.tev_number)).getText().toString());
		final ThingsDetailsActivity stapler = details(things, "订书机");
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "0".equals(((TextView) stapler.findViewById(R.id.tv_shengyu)).getText().toString());
			}
		}));
		// With zero stock the request button is GONE, not just hidden, so it takes no space.
		assertEquals(View.GONE, stapler.findViewById(R.id.btn_lingyong).getVisibility());
	}
}
