/*
 * Walks one task through its states across two users. It seeds a project and a task in the Backend
 * tables, opens the task from my-tasks as the assignee and submits a finish log. It then logs in
 * as the reviewer, passes the task and sees it closed. Each screen is built with Robolectric from
 * the intent the previous screen started, and results are polled for rather than read at once. The
 * static find helper locates a project group by the name of its first task. The shared at array
 * carries the found group index out of the polling conditions.
 */
package com.lorvario.taojinoaSH.workoffice.mymission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.PassMissionActivity;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.ProjectManagementBaseActivity;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.TaskDetailActivity;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectTaskDetailsBean;

import standin.backend.Backend;

/** 我的任务：按项目列出分给我的任务，打开任务写完成日志，任务变为“已完成”；审核人在待我审核任务里通过后任务关闭。 */
@RunWith(AppTestRunner.class)
public class MyMissionTest {

	@Test
	public void myTaskListedAndFinished() throws Exception {
		MainActivity main = StandIns.login("13800000003");
		// 打开办公界面时主界面退到后台
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
		// 李娜的项目里有一项分给王强（1003）的进行中的任务
		JSONObject project = Backend.table("project", "projectId").add(new JSONObject().put("name", "J70移动端重构").put("userId", "1002")
				.put("userName", "李娜").put("companyId", "1").put("start", "2026-12-01").put("end", "2027-02-28"));
		// The task points at the project through the projectId that the project add returned,
		// names user 1003 as assignee and 1002 as examiner, and starts at stateId 1, which the
		// detail screen shows as in progress.
		Backend.table("mission", "missionId").add(new JSONObject().put("projectId", project.getString("projectId")).put("name", "J70登录页改版")
				.put("content", "按新设计稿改登录页").put("userId", "1003").put("examine", "1002").put("start", "2026-12-01")
				.put("end", "2026-12-31").put("stateId", "1"));

		// The controller is kept so the screen can later be paused and resumed to show fresh
		// state.
		ActivityController<MyMissionBaseAvtivity> home = Robolectric.buildActivity(MyMissionBaseAvtivity.class).setup();
		final ExpandableListView list = (ExpandableListView) home.get().findViewById(R.id.mymissionEListView);
		// A one-element array lets the anonymous conditions store the group index, since they can
		// capture only final locals.
		final int[] at = new int[] { -1 };
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				at[0] = find(list.getExpandableListAdapter(), "J70登录页改版");
				return at[0] >= 0;
			}
		}));
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// Child 0 is read because find matched on the group's first child.
		ProjectTaskDetailsBean task = (ProjectTaskDetailsBean) a.getChild(at[0], 0);
		assertEquals("1", task.getStateId());
		// 点开任务：任务详情（我的任务）
		a.getChildView(at[0], 0, true, null, list).performClick();
		// The child row's click started the task detail, and the MyMission extra must mark it as
		// opened from my tasks.
		Intent detail = StandIns.awaitNextActivity(home.get());
		assertTrue(detail.getBooleanExtra("MyMission", false));
		TaskDetailActivity taskScreen = Robolectric.buildActivity(TaskDetailActivity.class, detail).setup().get();
		final TextView progress = (TextView) taskScreen.findViewById(R.id.tv_task_progress);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "进行中".equals(progress.getText().toString());
			}
		}));
		// “已完成”：写完成日志提交
		taskScreen.findViewById(R.id.bt_close).performClick();
		Intent log = StandIns.awaitNextActivity(taskScreen);
		FinishLogActivity finish = Robolectric.buildActivity(FinishLogActivity.class, log).setup().get();
		// The first submit, with the log still empty, must only show a toast; the second submit
		// comes after text has been set.
		finish.findViewById(R.id.bt_reject).performClick();
		assertEquals("您尚未输入完成日志", ShadowToast.getTextOfLatestToast());
		((EditText) finish.findViewById(R.id.et_reject_content)).setText("登录页已按设计稿完成。");
		finish.findViewById(R.id.bt_reject).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "提交成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// 回到我的任务：该任务已完成
		home.pause().resume();
		// After the resume the list is polled until the task reads stateId 2.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				ExpandableListAdapter b = list.getExpandableListAdapter();
				int g = find(b, "J70登录页改版");
				return g >= 0 && "2".equals(((ProjectTaskDetailsBean) b.getChild(g, 0)).getStateId());
			}
		}));

		// 审核人李娜：项目管理 → 待我审核任务 → 任务详情 → 通过，任务关闭
		MainActivity reviewer = StandIns.login("13800000002");
		// The reviewer's main activity is sent to the background the same way as the assignee's
		// was.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(reviewer);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(reviewer);
		ProjectManagementBaseActivity projects = Robolectric.buildActivity(ProjectManagementBaseActivity.class).setup().get();
		// The title opens a dialog of list kinds, and item position 1 switches to the tasks
		// awaiting this user's review.
		projects.findViewById(R.id.ll_title).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item)).performItemClick(null, 1, 0);
		final ExpandableListView toReview = (ExpandableListView) projects.findViewById(R.id.mymissionEListView);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				at[0] = find(toReview.getExpandableListAdapter(), "J70登录页改版");
				return at[0] >= 0;
			}
		}));
		// The at array is reused to hold the group index in the reviewer's list.
		toReview.getExpandableListAdapter().getChildView(at[0], 0, true, null, toReview).performClick();
		Intent reviewIntent = StandIns.awaitNextActivity(projects);
		TaskDetailActivity reviewScreen = Robolectric.buildActivity(TaskDetailActivity.class, reviewIntent).setup().get();
		final TextView state = (TextView) reviewScreen.findViewById(R.id.tv_task_progress);
		final View pass = reviewScreen.findViewById(R.id.bt_close);
		// The pass button is clicked only once it is visible and the state reads as finished.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "已完成".equals(state.getText().toString()) && pass.getVisibility() == View.VISIBLE;
			}
		}));
		pass.performClick();
		PassMissionActivity passScreen = Robolectric.buildActivity(PassMissionActivity.class, StandIns.awaitNextActivity(reviewScreen)).setup().get();
		((EditText) passScreen.findViewById(R.id.et_reject_content)).setText("验收通过。");
		passScreen.findViewById(R.id.bt_reject).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "审核成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// Rebuilding the detail from the same intent loads it again, and after the pass it must
		// show the task as closed.
		TaskDetailActivity closed = Robolectric.buildActivity(TaskDetailActivity.class, reviewIntent).setup().get();
		final TextView closedState = (TextView) closed.findViewById(R.id.tv_task_progress);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "已关闭".equals(closedState.getText().toString());
			}
		}));
	}

	/** 第一项任务名为 name 的分组 */
	static int find(ExpandableListAdapter a, String name) {
		// A null adapter counts as no groups, so find can be polled before the list is set. Groups
		// with no children are skipped before getChild is called, and -1 means no match.
		for (int g = 0; a != null && g < a.getGroupCount(); g++) {
			if (a.getChildrenCount(g) > 0 && name.equals(((ProjectTaskDetailsBean) a.getChild(g, 0)).getMissionName())) {
				return g;
			}
		}
		return -1;
	}
}
