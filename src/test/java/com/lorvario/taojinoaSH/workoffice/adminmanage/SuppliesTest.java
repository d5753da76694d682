package com.lorvario.taojinoaSH.workoffice.adminmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyItemActivity;
import com.lorvario.taojinoaSH.workoffice.bean.ItemInfo;

/** J62 物品领用：物品及余量，物品详情可去申领；余量为 0 的不能申领。 */
@RunWith(AppTestRunner.class)
public class SuppliesTest {

	/** 打开物品列表中该名称的详情 */
	private static ThingsDetailsActivity details(ThingsGetUsedActivity things, String name) throws InterruptedException {
		ListView list = (ListView) things.findViewById(R.id.lsv_thingsgetused);
		ListAdapter rows = AdminHub.rows(list, 5);
		for (int i = 0; i < rows.getCount(); i++) {
			if (name.equals(((ItemInfo) rows.getItem(i)).getItem_name())) {
				AdminHub.row(list, i).performClick();
				return AdminHub.start(ThingsDetailsActivity.class, StandIns.awaitNextActivity(things));
			}
		}
		throw new AssertionError("物品列表里没有 " + name);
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
		assertEquals("200 剩余", ((TextView) AdminHub.row(list, 0).findViewById(R.id.tev_number)).getText().toString());
		assertEquals("其他", ((ItemInfo) rows.getItem(rows.getCount() - 1)).getItem_name());

		final ThingsDetailsActivity paper = details(things, "A4打印纸");
		final TextView left = (TextView) paper.findViewById(R.id.tv_shengyu);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "50".equals(left.getText().toString());
			}
		}));
		assertEquals(View.VISIBLE, paper.findViewById(R.id.btn_lingyong).getVisibility());
		paper.findViewById(R.id.btn_lingyong).performClick();
		assertEquals(ApplyItemActivity.class.getName(), StandIns.awaitNextActivity(paper).getComponent().getClassName());

		things = AdminHub.start(ThingsGetUsedActivity.class, open);
		final ThingsDetailsActivity stapler = details(things, "订书机");
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "0".equals(((TextView) stapler.findViewById(R.id.tv_shengyu)).getText().toString());
			}
		}));
		assertEquals(View.GONE, stapler.findViewById(R.id.btn_lingyong).getVisibility());
	}
}
