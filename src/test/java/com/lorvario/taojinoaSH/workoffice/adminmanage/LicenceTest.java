/*
 * Two licence flows that start from the licence screen. The first finds a basic licence on loan to
 * the logged-in user, opens its details, and returns it through the confirm dialog. It then
 * reopens the list from the same Intent and checks that the licence's state has changed. The
 * second opens another basic licence and files a borrow request for it. It then searches by
 * keyword and checks the scan-copy section, and searches by date and expects the new request among
 * the original-document requests. find() waits for the two-group list and locates a licence by
 * name in group 0 only.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.junit.runner.RunWith;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyLicenseActivity;
import com.lorvario.taojinoaSH.workoffice.bean.LicenseInfo;

/** 证照管理：按基础/专业列出原件，归还自己借用中的证照后它回到“保管中”；借用申请，按名称与按日期查询。 */
@RunWith(AppTestRunner.class)
public class LicenceTest {

	/** 等证照列表载入，返回“基础证照”组里该名称的位置 */
	private static int find(final ExpandableListView list, String name) throws InterruptedException {
		// The await result goes into assertTrue, so a list that never reaches exactly two groups
		// fails here instead of at the lookups below.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2;
			}
		}));
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// Group 0 holds basic licences and group 1 professional ones. Both tests look only in
		// group 0.
		assertEquals("基础证照", groups.getGroup(0));
		assertEquals("专业证照", groups.getGroup(1));
		for (int i = 0; i < groups.getChildrenCount(0); i++) {
			if (name.equals(((LicenseInfo) groups.getChild(0, i)).getName())) {
				return i;
			}
		}
		// A missing name throws instead of returning a sentinel, so callers can use the index
		// directly in getChild and in position conversions.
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
		// These are the seeded state before the return. The return control checked below is
		// expected only because the borrower is the logged-in user.
		assertEquals("借用中", info.getState());
		assertEquals("张伟", info.getUserName());

		// performItemClick takes a flat list position, so the packed (group 0, child i) position
		// is converted with getFlatListPosition first.
		licences.performItemClick(null, licences.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, i)), 0);
		final ZhengzhaoDetailsActivity detail = AdminHub.start(ZhengzhaoDetailsActivity.class, StandIns.awaitNextActivity(list));
		// The purpose text is filled in only after the details load, so polling for it also waits
		// until the screen is ready.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "办理年度税务申报".equals(((TextView) detail.findViewById(R.id.tv_purpose)).getText().toString());
			}
		}));
		assertEquals("张伟", ((TextView) detail.findViewById(R.id.tv_apply_name)).getText().toString());
		// 借用人本人才有“归还”
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_return).getVisibility());
		// The click opens a confirm dialog. confirm() presses OK, and the screen then shows a
		// toast and finishes itself.
		detail.findViewById(R.id.ll_return).performClick();
		AdminHub.confirm();
		StandIns.awaitToast("证照已归还");
		assertTrue(detail.isFinishing());

		// A new list activity is built from the saved Intent so the data reloads. find() runs
		// again because the licence's index may differ after the reload.
		list = AdminHub.start(ZhengzhaoListActivity.class, listIntent);
		licences = (ExpandableListView) list.findViewById(R.id.lv_zhengzhaoliebiao);
		info = (LicenseInfo) licences.getExpandableListAdapter().getChild(0, find(licences, "税务登记证"));
		assertEquals("保管中", info.getState());
	}

	@Test
	public void requestAndSearchLicences() throws Exception {
		ZhengzhaoManageActivity manage = AdminHub.start(ZhengzhaoManageActivity.class, AdminHub.open("13800000001", AdminHub.LICENCES));
		manage.findViewById(R.id.rel_zhengzhaolist).performClick();
		ZhengzhaoListActivity list = AdminHub.start(ZhengzhaoListActivity.class, StandIns.awaitNextActivity(manage));
		ExpandableListView licences = (ExpandableListView) list.findViewById(R.id.lv_zhengzhaoliebiao);
		int i = find(licences, "营业执照（正本）");
		licences.performItemClick(null, licences.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, i)), 0);
		ZhengzhaoDetailsActivity detail = AdminHub.start(ZhengzhaoDetailsActivity.class, StandIns.awaitNextActivity(list));
		StandIns.awaitText((TextView) detail.findViewById(R.id.tv_licence_name), "营业执照（正本）");
		// The apply control appears only after the details load, so the test waits for it before
		// clicking.
		AdminHub.visible(detail.findViewById(R.id.ll_apply));

		// 借用原件：申请单只填上它的名称，复印件、扫描件两栏空着，只有提示
		detail.findViewById(R.id.ll_apply).performClick();
		ApplyLicenseActivity form = AdminHub.start(ApplyLicenseActivity.class, StandIns.awaitNextActivity(detail));
		// For an original, only the original field is filled in. The copy field is empty and shows
		// only its hint, and the scan field is empty too.
		assertEquals("营业执照（正本）", StandIns.text(form, R.id.tv_apply_license_original));
		TextView copy = (TextView) form.findViewById(R.id.tv_apply_license_copy);
		assertEquals("", copy.getText().toString());
		assertEquals("复印件", copy.getHint().toString());
		assertEquals("", StandIns.text(form, R.id.tv_apply_license_scanning));
		((TextView) form.findViewById(R.id.tv_apply_license_start_time)).setText("2026-12-28 09:00");
		((TextView) form.findViewById(R.id.tv_apply_license_end_time)).setText("2026-12-28 18:00");
		((EditText) form.findViewById(R.id.et_apply_license_content)).setText("办理银行开户");
		// An approver is set through StandIns before submitting, because the form is submitted
		// with the chosen approver.
		StandIns.chooseApprover(form, 65531);
		// toastAfter clicks the submit button and returns the toast text that follows, so the
		// result is compared in one step.
		assertEquals("申请提交成功", StandIns.toastAfter(form.findViewById(R.id.btn_apply_license_submit)));

		// 按名称查 ISO：扫描件一栏列出它，时间为它的登记日期
		list.findViewById(R.id.img_workreport_search).performClick();
		ZhengzhaoSearchBaseActivity search = AdminHub.start(ZhengzhaoSearchBaseActivity.class, StandIns.awaitNextActivity(list));
		EditText key = (EditText) search.findViewById(R.id.et_agenda_search);
		key.setText("ISO");
		// The field is given focus and then receives the IME search action, the same way a
		// keyboard search key would trigger the query.
		shadowOf(search).setCurrentFocus(key);
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ZhengzhaoSearchedResultActivity found = AdminHub.start(ZhengzhaoSearchedResultActivity.class, StandIns.awaitNextActivity(search));
		// The scan-copy tab label carries the match count in brackets, so "(1)" means exactly one
		// scanned document matched.
		StandIns.awaitText((TextView) found.findViewById(R.id.tv_saomiaojian_count), "(1)");
		// The scan section is opened before its first row is built from the list's adapter.
		found.findViewById(R.id.ll_saomiaojian).performClick();
		View scan = AdminHub.row((ListView) found.findViewById(R.id.lv_saomiaojian), 0);
		// For scanned documents the time column shows the registration date, not a borrow period.
		assertEquals("2025-01-01", ((TextView) scan.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("ISO9001质量体系证书", ((TextView) scan.findViewById(R.id.tv_type)).getText().toString());

		// 按日期查：今天的原件申请里有刚才的借用
		search.findViewById(R.id.btn_search_date).performClick();
		zhengzhaoSearchByDateActivity day = AdminHub.start(zhengzhaoSearchByDateActivity.class, StandIns.awaitNextActivity(search));
		ListView originals = (ListView) day.findViewById(R.id.lv_yuanjian);
		// Exactly one original request is expected on the day searched, and it must be the borrow
		// request submitted above.
		assertEquals(1, AdminHub.rows(originals, 1).getCount());
		View row = AdminHub.row(originals, 0);
		assertEquals("营业执照（正本）", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
		assertEquals("张伟", ((TextView) row.findViewById(R.id.tv_user)).getText().toString());
		// The time column joins the start and end times with " 至 ".
		assertEquals("2026-12-28 09:00 至 2026-12-28 18:00", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
	}
}
