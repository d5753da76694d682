/*
 * Follows a leave request from the applicant's side. The form is reached through the list and the
 * type chooser. The submit button refuses an empty form and a form with no first approver. A
 * chosen approver is then handed back as a result, and submission returns to the list. The "my
 * requests" tab, reached through the title dialog, must hold the request as pending, and its
 * details must show the entered fields with no approval entry for the applicant. find is
 * package-visible, so ApplyApprovalTest also uses it to locate rows by content.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorvario.taojinoaSH.StandIns.text;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.bean.ApplyContent;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;

/** 请假申请：填表、选第一审核人后提交，“我的申请”里出现该申请（待审批），详情显示内容与审核人；缺项时不提交。 */
@RunWith(AppTestRunner.class)
public class ApplyLeaveTest {

	@Test
	public void submitLeaveAndSeeItInMyRequests() throws Exception {
		// 从欢迎页启动（它初始化图片加载器），再登录
		StandIns.welcome(3);
		StandIns.loginSettled("13800000001");
		ApplyProcessMainActivity main = Robolectric.buildActivity(ApplyProcessMainActivity.class).setup().get();
		main.findViewById(R.id.btn_apply_write).performClick();
		ApplyTypeSelectedActivity types = Robolectric.buildActivity(ApplyTypeSelectedActivity.class,
				StandIns.awaitNextActivity(main)).setup().get();
		types.findViewById(R.id.ll_apply_leave).performClick();
		final ApplyLeaveActivity leave = Robolectric.buildActivity(ApplyLeaveActivity.class,
				StandIns.awaitNextActivity(types)).setup().get();

		// 空表单不能提交
		leave.findViewById(R.id.btn_apply_leave_submit).performClick();
		// The type is checked first, so an empty form reports the missing type.
		assertEquals("您尚未选择“请假类型”，请选择！", ShadowToast.getTextOfLatestToast());

		leave.findViewById(R.id.ll_apply_leave_type).performClick();
		StandIns.pick(leave, "年假");
		((TextView) leave.findViewById(R.id.tv_apply_leave_start_time_result)).setText("2026-12-21 09:00");
		((TextView) leave.findViewById(R.id.tv_apply_leave_end_time_result)).setText("2026-12-23 18:00");
		((EditText) leave.findViewById(R.id.et_apply_leave_content)).setText("回老家探亲-J41");
		// 没有审核人不能提交
		Thread.sleep(1100);
		leave.findViewById(R.id.btn_apply_leave_submit).performClick();
		// Type, times and content are now filled, so the missing first approver is what gets
		// reported.
		assertEquals("第一审核人不能为空", ShadowToast.getTextOfLatestToast());

		// 第一级审核人选李娜（人员选择界面的结果）
		ListView levels = (ListView) leave.findViewById(R.id.lv_examinelevel);
		// Row 0 of the level list is the first level. Clicking it starts the people chooser, whose
		// intent is kept.
		levels.performItemClick(null, 0, 0);
		Intent people = StandIns.awaitNextActivity(leave);
		PeopleListBean li = new PeopleListBean();
		li.setId(1002);
		li.setRealName("李娜");
		ArrayList<PeopleListBean> chosen = new ArrayList<PeopleListBean>();
		chosen.add(li);
		// Returns the chooser's result by hand: request code 0xFFFE and a "Personal" parcelable
		// list holding one person. This is the same code ApplyApprovalTest passes to
		// StandIns.chooseApprover.
		shadowOf(leave).receiveResult(people, 0xFFFE, new Intent().putParcelableArrayListExtra("Personal", chosen));

		// A second wait past one second lets the next submit click count.
		Thread.sleep(1100);
		leave.findViewById(R.id.btn_apply_leave_submit).performClick();
		Intent list = StandIns.awaitNextActivity(leave);
		// Success starts the list screen, and its intent is used to build `mine` below.
		assertEquals(ApplyProcessMainActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("申请提交成功", ShadowToast.getTextOfLatestToast());

		// 申请列表切到“我的申请”
		ApplyProcessMainActivity mine = Robolectric.buildActivity(ApplyProcessMainActivity.class, list).setup().get();
		mine.findViewById(R.id.ll_title).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ListView) dialog.findViewById(R.id.lv_item)).performItemClick(null, 1, 0);
		final ListView lv = (ListView) mine.findViewById(R.id.lv_apply_mine);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return find(lv, "回老家探亲-J41") >= 0;
			}
		}));
		int pos = find(lv, "回老家探亲-J41");
		ApplyContent row = (ApplyContent) lv.getAdapter().getItem(pos);
		// The row model reports the new request as pending, with the leave type as its request
		// type.
		assertEquals("待审批", row.getExamineStatus());
		assertEquals("请假", row.getType());

		lv.performItemClick(null, pos, 0);
		final ApplyProcessDetailsActivity details = Robolectric.buildActivity(ApplyProcessDetailsActivity.class,
				StandIns.awaitNextActivity(mine)).setup().get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "回老家探亲-J41".equals(text(details, R.id.tv_apply_process_details_content));
			}
		}));
		// The type line joins the request type and the chosen leave type with a space.
		assertEquals("请假 年假", text(details, R.id.tv_apply_process_details_type));
		assertEquals("2026-12-21 09:00", text(details, R.id.tv_apply_process_details_start_time));
		// The chosen approver's name appears, followed by the same name in parentheses.
		assertEquals("李娜(李娜)", text(details, R.id.tev_examine_user));
		assertEquals(View.VISIBLE, details.findViewById(R.id.btn_examine_state).getVisibility());
		// 申请人自己不是审核人，看不到审批入口
		assertEquals(View.GONE, details.findViewById(R.id.ll_apply_process_details_approval).getVisibility());

		// 提交前打开的列表：在“我的申请”里翻到上一周，再切回“本周申请”，仍是本周的申请
		main.findViewById(R.id.ll_title).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item)).performItemClick(null, 1, 0);
		// On the `main` screen built before submission, the my-requests tab is paged back one
		// week. The title dialog then switches to tab 0 at position 0.
		main.findViewById(R.id.tv_apply_mine_up_week).performClick();
		main.findViewById(R.id.ll_title).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item)).performItemClick(null, 0, 0);
		final ListView week = (ListView) main.findViewById(R.id.lv_apply_week);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// The week tab must still find the new request, so paging the other tab back does
				// not change the week it shows.
				return find(week, "回老家探亲-J41") >= 0;
			}
		}));
	}

	/**
	 * Scans the adapter items in order and returns the first index whose ApplyContent content
	 * equals `content`. Items of other types are skipped, and a null adapter or no match returns
	 * -1. Callers use the index directly as a click position.
	 */
	static int find(ListView list, String content) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			if (o instanceof ApplyContent && content.equals(((ApplyContent) o).getContent())) {
				return i;
			}
		}
		return -1;
	}
}
