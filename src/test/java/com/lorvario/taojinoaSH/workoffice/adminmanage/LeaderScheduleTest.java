/*
 * Checks the leader schedule. The test logs in through the admin centre and keeps the leader list
 * Intent. It then saves an agenda entry for today at 10:00 in the agenda editor as the logged-in
 * user. The leader list must show two department groups with one leader in each. Expanding the
 * first group and clicking its leader opens the schedule screen for that person. That screen must
 * list entries on opening and again after its weekday tab for today is clicked, and the first
 * entry must be the one just saved. The agenda is saved before the leader screen starts because
 * the schedule loads when it opens.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.agendawidget.AgendaEditActivity;
import com.lorvario.taojinoaSH.workoffice.bean.OrganizationInfo;
import com.lorvario.taojinoaSH.workoffice.bean.RichengResultInfo;

/** 领导日程：按部门列出领导，点开一位领导看到他今天的日程。 */
@RunWith(AppTestRunner.class)
public class LeaderScheduleTest {

	@Test
	public void leaderListOpensTheLeadersAgenda() throws Exception {
		// open() runs before the editor so a user is logged in when the agenda is submitted. Its
		// Intent is used later to build the leader list.
		Intent next = AdminHub.open("13800000001", AdminHub.LEADERS);
		// 总经理张伟先记一条今天的日程（普通，不提醒）
		AgendaEditActivity edit = Robolectric.buildActivity(AgendaEditActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.et_title)).setText("领导日程测试：接待客户");
		((EditText) edit.findViewById(R.id.et_content)).setText("上午接待来访客户");
		((TextView) edit.findViewById(R.id.tv_agenda_startime)).setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 10:00");
		((TextView) edit.findViewById(R.id.tv_agenda_importance)).setText("普通");
		edit.findViewById(R.id.btn_agenda_send).performClick();
		StandIns.awaitToast("日程备忘提交成功");

		LeaderRichengActivity leaders = AdminHub.start(LeaderRichengActivity.class, next);
		final ExpandableListView list = (ExpandableListView) leaders.findViewById(R.id.lv_leaderricheng);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0;
			}
		}));
		// 有下属的人是领导：总经理办公室张伟、技术部李娜
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// Exactly two groups are expected, in the order the screen builds them; child (1, 0) and
		// child (0, 0) are each the first leader of their group.
		assertEquals(2, groups.getGroupCount());
		assertEquals("总经理办公室", groups.getGroup(0));
		assertEquals("技术部", groups.getGroup(1));
		assertEquals("李娜", ((OrganizationInfo) groups.getChild(1, 0)).getPersonal_name());
		assertEquals("张伟", ((OrganizationInfo) groups.getChild(0, 0)).getPersonal_name());

		list.expandGroup(0);
		// The looper is idled after expanding so the flat list contains the child row. Position 1
		// is then group 0's first child, right after the group header at 0.
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(null, 1, 0);
		Intent agenda = StandIns.awaitNextActivity(leaders);
		assertEquals("张伟", agenda.getStringExtra("Uname"));
		RichengResultActivity result = AdminHub.start(RichengResultActivity.class, agenda);
		final ListView rows = (ListView) result.findViewById(R.id.lv_my_richeng_info);
		// 打开时就列出今天的日程
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() > 0;
			}
		}));
		// 点本周里今天那一栏
		int[] days = { R.id.tv_richeng_monday, R.id.tv_richeng_tuesday, R.id.tv_richeng_wed, R.id.tv_richeng_thurs, R.id.tv_richeng_fri,
				R.id.tv_richeng_sat, R.id.tv_richeng_sun };
		// Calendar counts Sunday as 1 through Saturday as 7, while the array starts at Monday. (d
		// + 5) % 7 maps Monday 2 to 0, Saturday 7 to 5 and Sunday 1 to 6.
		result.findViewById(days[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7]).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() > 0;
			}
		}));
		// After the tab click the adapter is read again, and its first item must be the 10:00
		// entry saved above.
		RichengResultInfo item = (RichengResultInfo) rows.getAdapter().getItem(0);
		assertEquals("领导日程测试：接待客户", item.getAgenda_title());
		assertEquals("10:00", item.getAgenda_min());
	}
}
