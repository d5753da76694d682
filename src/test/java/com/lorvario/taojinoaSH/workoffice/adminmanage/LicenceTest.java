package com.lorvario.taojinoaSH.workoffice.adminmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.bean.LicenseInfo;

/** J58 证照管理：按基础/专业列出原件，归还自己借用中的证照后它回到“保管中”。 */
@RunWith(AppTestRunner.class)
public class LicenceTest {

	/** 等证照列表载入，返回“基础证照”组里该名称的位置 */
	private static int find(final ExpandableListView list, String name) throws InterruptedException {
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2;
			}
		}));
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals("基础证照", groups.getGroup(0));
		assertEquals("专业证照", groups.getGroup(1));
		for (int i = 0; i < groups.getChildrenCount(0); i++) {
			if (name.equals(((LicenseInfo) groups.getChild(0, i)).getName())) {
				return i;
			}
		}
		throw new AssertionError("基础证照里没有 " + name);
	}

	@Test
	public void returnABorrowedLicence() throws Exception {
		ZhengzhaoManageActivity manage = AdminHub.start(ZhengzhaoManageActivity.class, AdminHub.open("13800000001", AdminHub.LICENCES));
		manage.findViewById(R.id.rel_zhengzhaolist).performClick();
		Intent listIntent = StandIns.awaitNextActivity(manage);
		ZhengzhaoListActivity list = AdminHub.start(ZhengzhaoListActivity.class, listIntent);
		ExpandableListView licences = (ExpandableListView) list.findViewById(R.id.lv_zhengzhaoliebiao);
		int i = find(licences, "税务登记证");
		LicenseInfo info = (LicenseInfo) licences.getExpandableListAdapter().getChild(0, i);
		assertEquals("借用中", info.getState());
		assertEquals("张伟", info.getUserName());

		licences.performItemClick(null, licences.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, i)), 0);
		final ZhengzhaoDetailsActivity detail = AdminHub.start(ZhengzhaoDetailsActivity.class, StandIns.awaitNextActivity(list));
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "办理年度税务申报".equals(((TextView) detail.findViewById(R.id.tv_purpose)).getText().toString());
			}
		}));
		assertEquals("张伟", ((TextView) detail.findViewById(R.id.tv_apply_name)).getText().toString());
		// 借用人本人才有“归还”
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_return).getVisibility());
		detail.findViewById(R.id.ll_return).performClick();
		AdminHub.confirm();
		StandIns.awaitToast("证照已归还");
		assertTrue(detail.isFinishing());

		list = AdminHub.start(ZhengzhaoListActivity.class, listIntent);
		licences = (ExpandableListView) list.findViewById(R.id.lv_zhengzhaoliebiao);
		info = (LicenseInfo) licences.getExpandableListAdapter().getChild(0, find(licences, "税务登记证"));
		assertEquals("保管中", info.getState());
	}
}
