/*
 * Walks one agenda item through its life. The edit screen refuses a missing title, then saves an
 * important item set for late today. The today list shows that item in its first group, with its
 * time and the importance icon. The details screen completes it, and a reopened details screen
 * hides the complete button. Last, a query by tomorrow's date checks that the group header shows
 * the queried day. Values that arrive after a load are read inside StandIns.await conditions
 * rather than at once.
 */
package com.lorvario.taojinoaSH.workoffice.agendawidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;

/** 我的日程：新建今日日程，今日日程列表显示它，详情中标记完成。 */
@RunWith(AppTestRunner.class)
public class AgendaTest {

	@Test
	public void newAgendaIsListedAndCompleted() throws Exception {
		// Logs in before any screen is built. The screens below are built directly with
		// Robolectric rather than reached through other screens.
		StandIns.login("13800000002");
		AgendaTodayAgendaActivity today = Robolectric.buildActivity(AgendaTodayAgendaActivity.class).setup().get();
		today.findViewById(R.id.btn_agenda_new).performClick();
		Intent next = StandIns.awaitNextActivity(today);
		AgendaEditActivity edit = Robolectric.buildActivity(AgendaEditActivity.class, next).setup().get();
		// A new edit screen carries the new-item title, as opposed to an edit of an existing item.
		assertEquals("新建日程", ((TextView) edit.findViewById(R.id.title_name)).getText().toString());

		// 没填标题不能提交
		edit.findViewById(R.id.btn_agenda_send).performClick();
		assertEquals("您尚未输入“标题”，请输入！", ShadowToast.getTextOfLatestToast());

		((EditText) edit.findViewById(R.id.et_title)).setText("日程测试：产品评审会");
		((EditText) edit.findViewById(R.id.et_content)).setText("评审新版本的需求");
		// Formats today as yyyy-MM-dd and appends " 23:30", so the start time falls on today. The
		// today list later shows only the "23:30" part.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		((TextView) edit.findViewById(R.id.tv_agenda_startime)).setText(day + " 23:30");
		edit.findViewById(R.id.rel_importance).performClick();
		Dialog importance = ShadowDialog.getLatestDialog();
		// Picks the important option in the dialog and then confirms it. The label text is checked
		// inside await rather than read at once.
		importance.findViewById(R.id.ll_import).performClick();
		importance.findViewById(R.id.ll_dialog_agenda_confirm).performClick();
		final TextView importanceText = (TextView) edit.findViewById(R.id.tv_agenda_importance);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "重要".equals(importanceText.getText().toString());
			}
		}));
		// 发送按钮一秒内的第二次点击不算
		Thread.sleep(1100);
		// This click comes 1100 ms after the first submit click, 100 ms past the one-second
		// window.
		edit.findViewById(R.id.btn_agenda_send).performClick();
		StandIns.awaitToast("日程备忘提交成功");
		// A successful submission finishes the edit screen.
		assertTrue(edit.isFinishing());

		// 今日日程：本人一组，其中有新日程
		AgendaTodayAgendaActivity again = Robolectric.buildActivity(AgendaTodayAgendaActivity.class).setup().get();
		final ExpandableListView list = (ExpandableListView) again.findViewById(R.id.lv_agend_today);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Waits until an adapter is attached and holds at least one group. Group 0 is then
				// searched as the user's own group.
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0;
			}
		}));
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		View row = null;
		// Builds each child view of group 0 with a new FrameLayout as parent. It keeps the last
		// view whose content text equals the title, and a null result fails the assertNotNull
		// below.
		for (int i = 0; i < adapter.getChildrenCount(0); i++) {
			View v = adapter.getChildView(0, i, false, null, new FrameLayout(again));
			if ("日程测试：产品评审会".equals(((TextView) v.findViewById(R.id.tv_context)).getText().toString())) {
				row = v;
			}
		}
		assertNotNull("今日日程里没有新日程", row);
		assertEquals("23:30", ((TextView) row.findViewById(R.id.tv_startime)).getText().toString());
		// The importance icon is visible because the important option was chosen earlier.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_rc_import).getVisibility());

		// 详情：完成后再打开不再有“完成”按钮
		row.performClick();
		// Clicking the built row view starts the details screen. Its intent is kept so the same
		// item can be reopened after completion.
		Intent detailIntent = StandIns.awaitNextActivity(again);
		final AgendaDetailActivity detail = Robolectric.buildActivity(AgendaDetailActivity.class, detailIntent).setup().get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "日程测试：产品评审会".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
			}
		}));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_agenda_complete).getVisibility());
		detail.findViewById(R.id.btn_agenda_complete).performClick();
		StandIns.awaitToast("日程备忘已完成");
		// A second details screen built from the same intent loads the completed item. Once the
		// title arrives, the complete button must be GONE.
		final AgendaDetailActivity reopened = Robolectric.buildActivity(AgendaDetailActivity.class, detailIntent).setup().get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "日程测试：产品评审会".equals(((TextView) reopened.findViewById(R.id.tv_title)).getText().toString());
			}
		}));
		assertEquals(View.GONE, reopened.findViewById(R.id.btn_agenda_complete).getVisibility());

		// 按日期查询明天：分组标的是所查的日期，不是今天
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		AgendaResultByDateActivity byDate = Robolectric.buildActivity(AgendaResultByDateActivity.class,
				new Intent().putExtra("date", tomorrow)).setup().get();
		final ExpandableListView days = (ExpandableListView) byDate.findViewById(R.id.lv_agend_date);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return days.getExpandableListAdapter() != null && days.getExpandableListAdapter().getGroupCount() > 0;
			}
		}));
		View group = days.getExpandableListAdapter().getGroupView(0, true, null, new FrameLayout(byDate));
		// substring(5) drops the "yyyy-" prefix and leaves "MM-dd", which the first group header
		// must show.
		assertEquals(tomorrow.substring(5), ((TextView) group.findViewById(R.id.tv_date)).getText().toString());
	}
}
