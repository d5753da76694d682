/*
 * A Robolectric test walks from the project guide page to the project list and then to the create
 * form. Date order is checked through toast text: equal start and end dates are rejected and a
 * later end date creates the project. The list controller is kept so it can be paused and resumed,
 * and the new project is then searched for among the adapter's beans. The test then switches to
 * the "pending my review" tasks and drives a pull-to-refresh by dispatching raw touch events,
 * watching the header hint text.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectManagementBean;

/** 项目管理：从引导页进入项目列表，新建项目（结束日期须晚于开始日期），列表里显示新项目和创建人；待我审核任务能下拉刷新。 */
@RunWith(AppTestRunner.class)
public class ProjectManagementTest {

	@Test
	public void createdProjectListed() throws Exception {
		MainActivity main = StandIns.login("13800000002");
		// 打开办公界面时主界面退到后台
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
		// setupActivity runs the guide through its full lifecycle before the click.
		ProjectManagementGuideActivity guide = Robolectric.setupActivity(ProjectManagementGuideActivity.class);
		guide.findViewById(R.id.bt_know).performClick();
		// The list is built from the intent the guide started, and its controller is kept for the
		// later pause and resume.
		ActivityController<ProjectManagementBaseActivity> list = Robolectric.buildActivity(ProjectManagementBaseActivity.class,
				StandIns.awaitNextActivity(guide)).setup();
		list.get().findViewById(R.id.btn_new).performClick();
		Intent create = StandIns.awaitNextActivity(list.get());
		CreateProjectActivity form = Robolectric.buildActivity(CreateProjectActivity.class, create).setup().get();
		((EditText) form.findViewById(R.id.et_project_name)).setText("J69官网改版");
		((TextView) form.findViewById(R.id.tv_begin_time)).setText("2026-12-20");
		((TextView) form.findViewById(R.id.tv_end_time)).setText("2026-12-20");
		// Start and end are the same date, and that is rejected as well as an earlier end date.
		form.findViewById(R.id.bt_commit).performClick();
		assertEquals("结束时间不得早于或等于开始时间，请重新选择！", ShadowToast.getTextOfLatestToast());

		((TextView) form.findViewById(R.id.tv_end_time)).setText("2027-01-31");
		// An end date after the start date passes validation, so this commit goes to the server.
		form.findViewById(R.id.bt_commit).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "项目创建成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// On success the form finishes itself.
		assertTrue(form.isFinishing());

		// 回到项目列表：新项目，创建人李娜，还没有任务
		list.pause().resume();
		final ListView projects = (ListView) list.get().findViewById(R.id.projectListView);
		// A one-element array lets the anonymous Condition hand its match back out, since captured
		// locals must stay final.
		final ProjectManagementBean[] found = new ProjectManagementBean[1];
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = projects.getAdapter();
				// The null check sits in the loop condition, so an adapter that is still missing
				// ends the loop with no match.
				for (int i = 0; a != null && i < a.getCount(); i++) {
					// Rows that are not ProjectManagementBean are skipped before the cast.
					if (a.getItem(i) instanceof ProjectManagementBean && "J69官网改版".equals(((ProjectManagementBean) a.getItem(i)).getProjectName())) {
						found[0] = (ProjectManagementBean) a.getItem(i);
					}
				}
				return found[0] != null;
			}
		}));
		assertEquals("李娜", found[0].getUserName());
		// A new project starts with zero tasks.
		assertEquals(0, found[0].getMission());
		assertEquals("2027-01-31", found[0].getEnd());

		// 切到“待我审核任务”，往下拉再松开：刷新的是任务，收到后再拉，提示不再停在“正在加载”
		list.get().findViewById(R.id.ll_title).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item)).performItemClick(null, 1, 1);
		final ListView missions = (ListView) list.get().findViewById(R.id.mymissionEListView);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return missions.getChildCount() > 0;
			}
		}));
		// The pull-to-refresh header is child 0, and its hint TextView is watched.
		final TextView hint = (TextView) missions.getChildAt(0).findViewById(R.id.xlistview_header_hint_textview);
		final String loading = list.get().getString(R.string.xlistview_header_hint_loading);
		long t = SystemClock.uptimeMillis();
		// A drag goes from y=10 to 310 in two 150 px moves, then lifts, pulling the header far
		// enough to refresh.
		missions.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		missions.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 160, 0));
		missions.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 310, 0));
		missions.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 310, 0));
		// Right after release the hint must read loading.
		assertEquals(loading, hint.getText().toString());
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				long now = SystemClock.uptimeMillis();
				// Each poll sends a short drag from 310 to 320 so the header text updates; the
				// wait ends once the hint is no longer the loading text.
				missions.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 310, 0));
				missions.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 320, 0));
				return !loading.equals(hint.getText().toString());
			}
		}));
	}
}
