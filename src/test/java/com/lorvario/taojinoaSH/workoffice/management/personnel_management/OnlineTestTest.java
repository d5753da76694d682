/*
 * Drives the online exam screens end to end. newExam walks the create form through its validation
 * toasts, hands the paper chooser's result and a hand-built people list back to it, and saves. tab
 * finds a tab's list by the fragment's "type" argument. The test creates one exam in the future
 * and one in the past, reopens the main screen, checks that each appears only in its own tab, and
 * checks that an ended exam opens its result page.
 */
package com.lorvario.taojinoaSH.workoffice.management.personnel_management;

import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.awaitRow;
import static com.lorvario.taojinoaSH.StandIns.awaitToast;
import static com.lorvario.taojinoaSH.StandIns.next;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.rows;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.set;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.management.common.fragment.OnlineTestListFragment;

/** 在线考试：选试卷、应试人员与时间新建考试；按时间列在“未开始”或“已结束”，已结束的可看结果。 */
@RunWith(AppTestRunner.class)
public class OnlineTestTest {

	/** 从考试主界面新建一场考试 */
	static void newExam(OnlineTestActivity main, int paper, String info, String begin, String end) throws Exception {
		main.findViewById(R.id.btn_new).performClick();
		NewOnlineTestActivity exam = next(main, NewOnlineTestActivity.class);
		// Saving before anything is chosen must stop at the paper check, so the paper is the first
		// field the form validates.
		exam.findViewById(R.id.btn_save).performClick();
		assertEquals("请选择试卷", ShadowToast.getTextOfLatestToast());

		// 选试卷：试卷列表来自服务器
		exam.findViewById(R.id.rl_shiti).performClick();
		Intent choose = StandIns.awaitNextActivity(exam);
		// The chooser is built from the exact Intent the form started. receiveResult then delivers
		// the chooser's result code and Intent to the form, as if the chooser had finished on its
		// own.
		ChooseTestQuestionActivity papers = Robolectric.buildActivity(ChooseTestQuestionActivity.class, choose).setup().get();
		ListView list = (ListView) papers.findViewById(R.id.listView);
		// The paper list comes from the server, so the click waits until a known row is shown.
		// paper is a row position, and the later checks expect row 0 and row 1 to be different
		// papers.
		awaitRow(list, "信息安全知识测验");
		list.performItemClick(null, paper, 0);
		shadowOf(exam).receiveResult(choose, shadowOf(papers).getResultCode(), shadowOf(papers).getResultIntent());

		set(exam, R.id.et_task_info, info);
		set(exam, R.id.label_fix_start_time, begin);
		set(exam, R.id.label_fix_end_time, end);
		// With the paper, description and times filled in, the only required field still missing
		// is the examinees.
		exam.findViewById(R.id.btn_save).performClick();
		assertEquals("请填写应试人员", ShadowToast.getTextOfLatestToast());
		// 应试人员：同事选择界面返回的结果
		exam.findViewById(R.id.rl_people).performClick();
		Intent pick = StandIns.awaitNextActivity(exam);
		ArrayList<PeopleListBean> people = new ArrayList<PeopleListBean>();
		for (long id : new long[] { 1002, 1003 }) {
			PeopleListBean p = new PeopleListBean();
			p.setId(id);
			p.setRealName(id == 1002 ? "李娜" : "王强");
			people.add(p);
		}
		Bundle b = new Bundle();
		b.putParcelableArrayList("Personal", people);
		// The form reads the people back from the "Personal" list, sent with result code 152. The
		// two people are returned in this order, so the label shows their names comma-joined in
		// the same order.
		shadowOf(exam).receiveResult(pick, 152, new Intent().putExtras(b));
		assertEquals("李娜,王强", ((TextView) exam.findViewById(R.id.label_people)).getText().toString());
		exam.findViewById(R.id.btn_save).performClick();
		// Saving is asynchronous, so the success toast is awaited before checking that the form
		// has closed.
		awaitToast("新建考試成功");
		assertTrue(exam.isFinishing());
	}

	/**
	 * Returns the list of the attached OnlineTestListFragment whose "type" argument equals state,
	 * such as 0 for the first tab and 2 for the ended tab. It throws AssertionError when no such
	 * fragment exists yet, which callers that poll for a lazily added tab catch.
	 */
	static ListView tab(OnlineTestActivity main, int state) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof OnlineTestListFragment && f.getArguments().getInt("type") == state) {
				return (ListView) f.getView().findViewById(R.id.listView);
			}
		}
		throw new AssertionError("没有第 " + state + " 个标签");
	}

	@Test
	public void createExamsAndSeeThemByState() throws Exception {
		StandIns.login("13800000001");
		OnlineTestActivity main = Robolectric.setupActivity(OnlineTestActivity.class);
		newExam(main, 1, "五月安全考试", "2099-05-01 09:00", "2099-05-01 11:00");
		// The test expects the 2099 exam in the not-started tab and the 2020 exam in the ended
		// tab, so the two calls differ in both paper row and time.
		newExam(main, 0, "入职考试（已考）", "2020-03-01 09:00", "2020-03-01 10:00");

		// 重新打开：未开始一栏有将来的考试（试卷名、时间、人数），已结束一栏有过去的
		OnlineTestActivity again = Robolectric.setupActivity(OnlineTestActivity.class);
		View coming = awaitRow(tab(again, 0), "信息安全知识测验");
		// The row must show the start time and the examinee count 2, which comes from the two
		// people picked in newExam.
		assertTrue(texts(coming), texts(coming).contains("2099-05-01 09:00") && texts(coming).contains("|2|"));
		for (View v : rows(tab(again, 0))) {
			assertTrue(!texts(v).contains("新员工入职考试"));
		}
		// The ended tab's fragment exists only after this tap. The poll below therefore swallows
		// the AssertionError, and any null fragment view, until tab 2 can be found.
		again.findViewById(R.id.ll_online_test_3).performClick();
		final OnlineTestActivity a = again;
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				try {
					return tab(a, 2) != null;
				} catch (Throwable e) {
					return false;
				}
			}
		});
		ListView done = tab(again, 2);
		awaitRow(done, "新员工入职考试");
		// Row 0 of the ended tab is the past exam. Its result page shows the paper name and the
		// end time given when the exam was created.
		done.performItemClick(null, 0, 0);
		TestResultActivity result = next(again, TestResultActivity.class);
		assertEquals("新员工入职考试", ((TextView) result.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("2020-03-01 10:00", ((TextView) result.findViewById(R.id.end_day)).getText().toString());
	}
}
