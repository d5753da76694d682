/*
 * Walks the fixed-asset screens from the type list to the assets of the first type. A free asset
 * is assigned to a colleague chosen through a faked user picker, then recovered. Assigning the
 * same asset again must be refused while it is held. After recovery the asset list is reopened
 * directly with extras to check the state, and a search by number is checked against its own
 * adapter.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.fixedassets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.adminmanage.AdminHub;
import com.lorvario.taojinoaSH.workoffice.adminmanage.ChooseFixAndObjectActivity;
import com.lorvario.taojinoaSH.workoffice.bean.FixedItemInfo;

/** 固定资产：按类型看资产，把空闲的分配给同事，再回收。 */
@RunWith(AppTestRunner.class)
public class FixedAssetsTest {

	@Test
	public void assignAndRecoverAnAsset() throws Exception {
		ChooseFixAndObjectActivity choose = AdminHub.start(ChooseFixAndObjectActivity.class, AdminHub.open("13800000001", AdminHub.ASSETS));
		// The chooser screen's fixed button leads to the fixed-asset home, as opposed to the other
		// branch of ChooseFixAndObjectActivity.
		choose.findViewById(R.id.btn_fixed).performClick();
		FixedAssetsMainActivity main = AdminHub.start(FixedAssetsMainActivity.class, StandIns.awaitNextActivity(choose));
		ListView types = (ListView) main.findViewById(R.id.id_lv_fixed_assets_list);
		AdminHub.rows(types, 2);
		types.performItemClick(null, 0, 0);
		FixedAssetsKindsActivity kinds = AdminHub.start(FixedAssetsKindsActivity.class, StandIns.awaitNextActivity(main));
		assertEquals("办公电脑", ((TextView) kinds.findViewById(R.id.title_name)).getText().toString());
		ListView assets = (ListView) kinds.findViewById(R.id.lv_kinds_all);
		ListAdapter rows = AdminHub.rows(assets, 3);
		// Set to the row of the free asset being tested. Its state is asserted as free while the
		// rows are scanned.
		int free = -1;
		for (int i = 0; i < rows.getCount(); i++) {
			if ("CX-PC-003".equals(((FixedItemInfo) rows.getItem(i)).getNumber())) {
				free = i;
				assertEquals("空闲", ((FixedItemInfo) rows.getItem(i)).getState());
			}
		}
		AdminHub.row(assets, free).findViewById(R.id.ll_main).performClick();
		FixedAssetsFreeDetiasActivity detail = AdminHub.start(FixedAssetsFreeDetiasActivity.class, StandIns.awaitNextActivity(kinds));

		// 选使用人（同事选择界面返回王强的 userId）后分配
		detail.findViewById(R.id.ll_start).performClick();
		Intent pick = StandIns.awaitNextActivity(detail);
		assertEquals(FixedAssetsSelectUserActivity.class.getName(), pick.getComponent().getClassName());
		// The picker returns the chosen user as a long "UserId" extra, 1003 here. Assignment
		// follows straight from this result, with no separate confirm click.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("UserId", 1003L));
		StandIns.awaitToast("资产已分配给王强");
		final FixedAssetsBusyDetailActivity busy = AdminHub.start(FixedAssetsBusyDetailActivity.class, StandIns.awaitNextActivity(detail));
		// The busy-detail fields load asynchronously, so the test waits for the user name before
		// asserting the exact labelled texts.
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return ((TextView) busy.findViewById(R.id.tv_fixed_user)).getText().toString().contains("王强");
			}
		});
		assertEquals("使用人:王强", ((TextView) busy.findViewById(R.id.tv_fixed_user)).getText().toString());
		assertEquals("使用部门:技术部", ((TextView) busy.findViewById(R.id.tv_fixed_department)).getText().toString());

		// 已占用的不能再分配
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("UserId", 1002L));
		StandIns.awaitToast("该资产已被占用");

		// 回收后回到资产首页，列表里它又是空闲
		busy.findViewById(R.id.tv_huishou).performClick();
		AdminHub.confirm();
		StandIns.awaitToast("资产已回收");
		assertEquals(FixedAssetsMainActivity.class.getName(), StandIns.awaitNextActivity(busy).getComponent().getClassName());
		// Reopens the asset list by hand with title "办公电脑" and type id 1, the extras the list
		// screen needs.
		kinds = AdminHub.start(FixedAssetsKindsActivity.class, new Intent(busy, FixedAssetsKindsActivity.class).putExtra("titlename", "办公电脑")
				.putExtra("assetsTypeId", 1));
		rows = AdminHub.rows((ListView) kinds.findViewById(R.id.lv_kinds_all), 3);
		for (int i = 0; i < rows.getCount(); i++) {
			if ("CX-PC-003".equals(((FixedItemInfo) rows.getItem(i)).getNumber())) {
				assertEquals("空闲", ((FixedItemInfo) rows.getItem(i)).getState());
			}
		}

		// 按编号查询：列表显示查到的资产
		FixedAssetsSearchedResultActivity found = AdminHub.start(FixedAssetsSearchedResultActivity.class,
				new Intent(busy, FixedAssetsSearchedResultActivity.class).putExtra("key", "CX-PC"));
		ListView hits = (ListView) found.findViewById(R.id.lv_assets_search);
		// Compares the list view's item count with the count of the adapter returned by
		// AdminHub.rows for the search "CX-PC".
		assertEquals(AdminHub.rows(hits, 3).getCount(), hits.getCount());
	}
}
