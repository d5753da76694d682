/*
 * Covers the approval side of leave requests across three logged-in users. The applicant submits
 * requests, and the first-level approver opens them from the pending tab, agrees to one and
 * refuses the other. Each side's message list is checked for the matching notice. A two-level
 * request then has the second-level approver send a reminder and, after the first level agrees,
 * receive the request. Helpers build fresh list and details screens each time. openPending also
 * records its list in the static `pending` field for the later check that an approved request has
 * left the pending tab.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.mymessage.MyMessageTest;

/** 审批：张伟提交两条请假、审核人选李娜；李娜在“待我审批”里同意一条（已通过，记录显示意见，不再待审），不同意另一条（未通过）；李娜与张伟的我的消息里各有申请与审批结果。
 * 两级的请假：第二级王强一键提醒，李娜的我的消息里有提醒；李娜同意后王强的我的消息里有这条申请。 */
@RunWith(AppTestRunner.class)
public class ApplyApprovalTest {

	@Test
	public void approverPassesOneRequestAndRefusesAnother() throws Exception {
		StandIns.welcome(3);
		StandIns.loginSettled("13800000001");
		// Both requests get only a first-level approver, with no second level.
		submitLeave("看牙医-J42", false);
		submitLeave("调休一天-J42", false);

		// 审核人李娜登录，在“待我审核”里打开第一条，同意并填写意见
		StandIns.loginSettled("13800000002");
		// 我的消息里有张伟的申请，点开是这条申请
		Intent asked = MyMessageTest.open("申请流程消息", "张伟提交了请假，请您审批");
		// Opening the request notice leads to the details screen.
		assertEquals(ApplyProcessDetailsActivity.class.getName(), asked.getComponent().getClassName());
		// Tab 2 is the pending-approval list. openPending returns only once the approval entry is
		// visible.
		ApplyProcessDetailsActivity d = openPending("看牙医-J42", 2);
		agree(d, "同意，注意休息");

		// 重新打开详情：已通过，审批记录里有李娜的意见，审批入口消失
		ApplyProcessDetailsActivity again = decided(d.getIntent());
		assertEquals("已通过", StandIns.text(again, R.id.btn_examine_stated));
		assertEquals(View.GONE, again.findViewById(R.id.ll_apply_process_details_approval).getVisibility());
		ListView record = (ListView) again.findViewById(R.id.lv_shenpilie);
		// There is exactly one record row, since only the first-level approver has acted.
		assertEquals(1, record.getAdapter().getCount());
		View row = record.getAdapter().getView(0, null, record);
		assertEquals("通过", ((TextView) row.findViewById(R.id.tv_shenpizhuangtai)).getText().toString());
		assertEquals("同意，注意休息", ((TextView) row.findViewById(R.id.tev_examine_content)).getText().toString());

		// 第二条不同意：审批界面关闭，申请变为未通过；已审批的不再出现在“待我审核”里
		ApplyProcessDetailsActivity second = openPending("调休一天-J42", 2);
		// `pending` now holds the list that openPending just loaded for the second request. The
		// first request, already approved, must be absent from it, so find returns -1.
		assertEquals(-1, ApplyLeaveTest.find(pending, "看牙医-J42"));
		second.findViewById(R.id.ll_apply_process_details_approval).performClick();
		// The approval screen is built from the intent StandIns.awaitStarted returns for that
		// class.
		final ApplyApprovalActivity refuse = Robolectric.buildActivity(ApplyApprovalActivity.class,
				StandIns.awaitStarted(ApplyApprovalActivity.class)).setup().get();
		((EditText) refuse.findViewById(R.id.et_apply_leave_content)).setText("月底项目上线，请改期");
		// Refusing finishes the approval screen. The request's reopened details must then show the
		// not-passed status.
		refuse.findViewById(R.id.ll_notagree).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return refuse.isFinishing();
			}
		}));
		assertEquals("未通过", StandIns.text(decided(second.getIntent()), R.id.btn_examine_stated));

		// 张伟再登录：我的消息里有李娜的审批结果
		StandIns.loginSettled("13800000001");
		// The refusal notice the applicant opens must carry the same "applyId" extra as the
		// refused request's details intent, which ties the message to that request.
		assertEquals(second.getIntent().getStringExtra("applyId"), MyMessageTest.open("申请流程消息", "李娜不同意您的请假").getStringExtra("applyId"));

		// 两级的请假：第二级王强还没轮到，在本周申请里打开它，一键提醒李娜
		submitLeave("出差补休-J73", true);
		StandIns.loginSettled("13800000003");
		// Tab 0 is this week's requests. For the second-level approver, whose turn has not come,
		// tapping the approval entry opens a reviewer dialog.
		openPending("出差补休-J73", 0).findViewById(R.id.ll_apply_process_details_approval).performClick();
		final Dialog reviewers = ShadowDialog.getLatestDialog();
		final ListView levels = (ListView) reviewers.findViewById(R.id.lv_shenpiren);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Waits for two reviewer rows, one per level.
				return levels.getAdapter() != null && levels.getAdapter().getCount() == 2;
			}
		}));
		// The remind button must produce the reminded toast. The toast is polled because it may
		// appear only after the request returns.
		reviewers.findViewById(R.id.btn_remind).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "已提醒李娜审批".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// 李娜的我的消息里有提醒；她同意后轮到王强，王强的我的消息里来了这条申请
		StandIns.loginSettled("13800000002");
		Intent reminded = MyMessageTest.open("申请流程消息", "提醒您审批张伟的请假");
		// The reminder intent's "applyId" is kept for the newest-message wait below, and the first
		// level then agrees.
		agree(openPending("出差补休-J73", 2), "同意");
		StandIns.loginSettled("13800000003");
		// 李娜也收到过同样的正文：等最新的一条是这条申请的
		MyMessageTest.awaitNewest("张伟提交了请假，请您审批", reminded.getStringExtra("applyId"));
		assertEquals(ApplyProcessDetailsActivity.class.getName(),
				MyMessageTest.open("申请流程消息", "张伟提交了请假，请您审批").getComponent().getClassName());
	}

	/** 在详情里点审批，填意见同意 */
	private static void agree(ApplyProcessDetailsActivity d, String content) throws Exception {
		// Opens the approval screen from the details entry, enters the text and agrees. Success
		// shows up as the list screen being started plus the success toast.
		d.findViewById(R.id.ll_apply_process_details_approval).performClick();
		ApplyApprovalActivity approve = Robolectric.buildActivity(ApplyApprovalActivity.class,
				StandIns.awaitStarted(ApplyApprovalActivity.class)).setup().get();
		((EditText) approve.findViewById(R.id.et_apply_leave_content)).setText(content);
		approve.findViewById(R.id.ll_agree).performClick();
		assertTrue(StandIns.awaitStarted(ApplyProcessMainActivity.class) != null);
		assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
	}

	/** 张伟填请假单（第一级审核人李娜，second 时第二级王强）并提交 */
	private static void submitLeave(String content, boolean second) throws Exception {
		// Builds the leave screen directly rather than through the type chooser. It fills a fixed
		// type and start and end times on the same day.
		ApplyLeaveActivity leave = Robolectric.buildActivity(ApplyLeaveActivity.class).setup().get();
		leave.findViewById(R.id.ll_apply_leave_type).performClick();
		StandIns.pick(leave, "病假");
		((TextView) leave.findViewById(R.id.tv_apply_leave_start_time_result)).setText("2026-12-28 09:00");
		((TextView) leave.findViewById(R.id.tv_apply_leave_end_time_result)).setText("2026-12-28 18:00");
		((EditText) leave.findViewById(R.id.et_apply_leave_content)).setText(content);
		// Sets the first-level approver. The value 0xFFFE is the same request code ApplyLeaveTest
		// uses when returning a chosen person.
		StandIns.chooseApprover(leave, 0xFFFE);
		if (second) {
			// With `second`, a second level is set at row 1, using request code 0xFFFE + 1.
			StandIns.chooseApprover(leave, 1, 0xFFFE + 1, 1003, "王强");
		}
		leave.findViewById(R.id.btn_apply_leave_submit).performClick();
		// Submission succeeds only if the list screen is started and the success toast shows.
		assertTrue(StandIns.awaitStarted(ApplyProcessMainActivity.class) != null);
		assertEquals("申请提交成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Written by each openPending call and read afterwards. It always holds the list from the most
	 * recent call.
	 */
	private static ListView pending;

	/** 打开申请列表的第 tab 项（0 本周申请，2 待我审核），点开内容为 content 的申请，等审批入口出现 */
	private static ApplyProcessDetailsActivity openPending(final String content, int tab) throws Exception {
		ApplyProcessMainActivity main = Robolectric.buildActivity(ApplyProcessMainActivity.class).setup().get();
		// Opens the title dialog, whose row at position `tab` switches the tab.
		main.findViewById(R.id.ll_title).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item)).performItemClick(null, tab, 0);
		// Tab 0 reads the week list, and any other tab value reads the pending-approval list.
		final ListView lv = (ListView) main.findViewById(tab == 0 ? R.id.lv_apply_week : R.id.lv_apply_mine_approval);
		pending = lv;
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return ApplyLeaveTest.find(lv, content) >= 0;
			}
		}));
		// find's index is used directly as the click position, with no header offset added.
		lv.performItemClick(null, ApplyLeaveTest.find(lv, content), 0);
		ApplyProcessDetailsActivity d = Robolectric.buildActivity(ApplyProcessDetailsActivity.class,
				StandIns.awaitStarted(ApplyProcessDetailsActivity.class)).setup().get();
		final View approval = d.findViewById(R.id.ll_apply_process_details_approval);
		// Waits for the approval entry to become visible before handing back the screen.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return approval.getVisibility() == View.VISIBLE;
			}
		}));
		return d;
	}

	/** 重新打开详情，等显示审批结果 */
	private static ApplyProcessDetailsActivity decided(Intent intent) throws Exception {
		// new Intent(intent) gives the reopened screen its own copy of the original intent.
		final ApplyProcessDetailsActivity d = Robolectric.buildActivity(ApplyProcessDetailsActivity.class, new Intent(intent))
				.setup().get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// The status button turning visible is taken as the sign that the result has
				// loaded.
				return d.findViewById(R.id.btn_examine_stated).getVisibility() == View.VISIBLE;
			}
		}));
		return d;
	}
}
