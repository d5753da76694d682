package com.lorvario.taojinoaSH.workoffice.mymission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.login.WelcomeActivity;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.TaskDetailActivity;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectTaskDetailsBean;

import standin.backend.Backend;

/** J70 我的任务：按项目列出分给我的任务，打开任务写完成日志，任务变为“已完成”。 */
@RunWith(AppTestRunner.class)
public class MyMissionTest {

	@Test
	public void myTaskListedAndFinished() throws Exception {
		Robolectric.setupActivity(WelcomeActivity.class);
		StandIns.login("13800000003");
		// 李娜的项目里有一项分给王强（1003）的进行中的任务
		JSONObject project = Backend.table("project", "projectId").add(new JSONObject().put("name", "J70移动端重构").put("userId", "1002")
				.put("userName", "李娜").put("companyId", "1").put("start", "2026-12-01").put("end", "2027-02-28"));
		Backend.table("mission", "missionId").add(new JSONObject().put("projectId", project.getString("projectId")).put("name", "J70登录页改版")
				.put("content", "按新设计稿改登录页").put("userId", "1003").put("examine", "1002").put("start", "2026-12-01")
				.put("end", "2026-12-31").put("stateId", "1"));

		ActivityController<MyMissionBaseAvtivity> home = Robolectric.buildActivity(MyMissionBaseAvtivity.class).setup();
		final ExpandableListView list = (ExpandableListView) home.get().findViewById(R.id.mymissionEListView);
		final int[] at = new int[] { -1 };
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				at[0] = find(list.getExpandableListAdapter(), "J70登录页改版");
				return at[0] >= 0;
			}
		}));
		ExpandableListAdapter a = list.getExpandableListAdapter();
		ProjectTaskDetailsBean task = (ProjectTaskDetailsBean) a.getChild(at[0], 0);
		assertEquals("1", task.getStateId());
		// 点开任务：任务详情（我的任务）
		a.getChildView(at[0], 0, true, null, list).performClick();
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
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				ExpandableListAdapter b = list.getExpandableListAdapter();
				int g = find(b, "J70登录页改版");
				return g >= 0 && "2".equals(((ProjectTaskDetailsBean) b.getChild(g, 0)).getStateId());
			}
		}));
	}

	/** 第一项任务名为 name 的分组 */
	static int find(ExpandableListAdapter a, String name) {
		for (int g = 0; a != null && g < a.getGroupCount(); g++) {
			if (a.getChildrenCount(g) > 0 && name.equals(((ProjectTaskDetailsBean) a.getChild(g, 0)).getMissionName())) {
				return g;
			}
		}
		return -1;
	}
}
