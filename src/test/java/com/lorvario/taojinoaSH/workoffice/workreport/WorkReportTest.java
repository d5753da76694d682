/*
 * Runs the work-report flow across several logins against the backend. In the first test, one user
 * writes two daily reports with two levels of approver, and the second approver reminds the first.
 * The first approver then reviews through the waiting-for-my-review filter, and each user's My
 * Messages is checked in turn. The second test seeds a weekly report straight into Backend tables,
 * edits it to drop one image, and checks that the type stays. Screens are built with Robolectric
 * from the intent the previous screen started, and list and toast changes are polled for with
 * StandIns.await. position() is the shared lookup of a report row by title.
 */
package com.lorvario.taojinoaSH.workoffice.workreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.SearchMainActivity;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.bean.WorkreportBean;
import com.lorvario.taojinoaSH.workoffice.mymessage.MyMessageTest;

import standin.backend.Backend;

/**
 * 工作日报：写日报（类型、标题、内容、两级审核人），提交后今日报告里列出（待阅）；第二审核人一键提醒，第一审核人的我的消息里
 * 有提醒，在待我审核里审阅后轮到第二审核人，写的人收到审阅的消息，第二审核人的我的消息里有这份日报；按姓名搜索找到同事；
 * 同样审核人的第二份日报经两位审核人一键阅读，写的人收到第二审核人对两份日报的审阅。
 */
@RunWith(AppTestRunner.class)
public class WorkReportTest {

	@Test
	public void writtenReportListedToday() throws Exception {
		MainActivity main = StandIns.login("13800000003");
		// 打开办公界面时主界面退到后台
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
		// The report screen is built directly, not through the office tile, so this controller can
		// later pause and resume it to make the today list load again.
		ActivityController<WorkReportActivity> home = Robolectric.buildActivity(WorkReportActivity.class).setup();
		home.get().findViewById(R.id.btn_workreport_sign).performClick();
		// awaitNextActivity gives the intent the click started, and building the form from that
		// intent keeps whatever extras it carries.
		Intent write = StandIns.awaitNextActivity(home.get());
		final ReportWriteActivity form = Robolectric.buildActivity(ReportWriteActivity.class, write).setup().get();

		// 空表单：先要选报告类型
		form.findViewById(R.id.btn_report_write_send).performClick();
		// The report type is the first thing checked, so an empty form stops at this toast.
		assertEquals("您尚未选择“报告类型”，请选择！", ShadowToast.getTextOfLatestToast());

		// 报告类型：选择界面收到服务器的类型列表，选“日报”
		final Intent[] pick = new Intent[1];
		// The click is repeated on each poll until the started intent carries a non-empty
		// typeList, since the list may not be loaded when the form first opens.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				form.findViewById(R.id.lel_report_write_type_selete).performClick();
				pick[0] = shadowOf(form).getNextStartedActivity();
				ArrayList<StringValue> types = pick[0].getExtras().getParcelableArrayList("typeList");
				return types != null && types.size() > 0;
			}
		}));
		StringValue daily = (StringValue) pick[0].getExtras().getParcelableArrayList("typeList").get(0);
		assertEquals("日报", daily.getValue());
		// Feeding the result back stands for picking 日报 in the picker; the chosen StringValue goes
		// under SELECT_ITEM.
		shadowOf(form).receiveResult(pick[0], android.app.Activity.RESULT_OK, new Intent().putExtra("SELECT_ITEM", daily));

		// 第一审核人：选李娜
		ListView levels = (ListView) form.findViewById(R.id.lv_examinelevel);
		// Row 0 of the examine-level list is the first approver, and the click starts the people
		// picker.
		levels.performItemClick(null, 0, 0);
		Intent people = shadowOf(form).getNextStartedActivity();
		ArrayList<PeopleListBean> chosen = new ArrayList<PeopleListBean>();
		PeopleListBean linaBean = new PeopleListBean();
		linaBean.setId(1002);
		linaBean.setRealName("李娜");
		chosen.add(linaBean);
		Intent result = new Intent();
		result.putParcelableArrayListExtra("Personal", chosen);
		// The result code handed back is the picker intent's PersonalSelectType, which is how this
		// result is tied to the first level; the second level below uses that value plus 1.
		shadowOf(form).receiveResult(people, people.getIntExtra("PersonalSelectType", 0), result);
		// 第二审核人：选刘洋
		StandIns.chooseApprover(form, 1, people.getIntExtra("PersonalSelectType", 0) + 1, 1004, "刘洋");

		((EditText) form.findViewById(R.id.edt_report_write_title)).setText("J71日报标题");
		((EditText) form.findViewById(R.id.edt_report_write_content)).setText("今天完成了接口联调。");
		Thread.sleep(1100); // 发送键防连击：一秒内的第二次点击无效
		form.findViewById(R.id.btn_report_write_send).performClick();
		// The latest toast is the assertion message, so a failed submit reports what the form
		// showed.
		assertTrue(ShadowToast.getTextOfLatestToast(), StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "报告提交成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// A successful submit finishes the form.
		assertTrue(form.isFinishing());

		// 回到今日报告：列出刚写的日报，审核人李娜，待阅
		home.pause().resume();
		final ListView today = (ListView) home.get().findViewById(R.id.lsv_todayreport);
		final WorkreportBean[] found = new WorkreportBean[1];
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = today.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					// Rows are matched by title, and if several match, the last one is kept.
					if (a.getItem(i) instanceof WorkreportBean && "J71日报标题".equals(((WorkreportBean) a.getItem(i)).getTitle())) {
						found[0] = (WorkreportBean) a.getItem(i);
					}
				}
				return found[0] != null;
			}
		}));
		assertNotNull(found[0]);
		// While the report waits at level 1, the listed approver is the first one, 李娜.
		assertEquals("李娜", found[0].getExamineUser());
		assertEquals("待阅", found[0].getExamineState());
		assertEquals("日报", found[0].getType());
		// 再写一份日报：审核人沿用上次的李娜、刘洋
		home.get().findViewById(R.id.btn_workreport_sign).performClick();
		ReportWriteActivity second = Robolectric.buildActivity(ReportWriteActivity.class, StandIns.awaitNextActivity(home.get())).setup().get();
		second.findViewById(R.id.lel_report_write_type_selete).performClick();
		// The type result is fed back at once, without polling, reusing the StringValue from the
		// first report; no approvers are chosen for this form.
		shadowOf(second).receiveResult(shadowOf(second).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().putExtra("SELECT_ITEM", daily));
		((EditText) second.findViewById(R.id.edt_report_write_title)).setText("J71第二份日报");
		((EditText) second.findViewById(R.id.edt_report_write_content)).setText("明天继续联调。");
		assertEquals("报告提交成功", StandIns.toastAfter(second.findViewById(R.id.btn_report_write_send)));

		// 刘洋登录：今日报告里打开这份日报，还没轮到他，一键提醒第一审核人
		StandIns.login("13800000004");
		// This controller is kept because the last step logs in as 刘洋 again and uses the same
		// screen for one-key read.
		final ActivityController<WorkReportActivity> liu = Robolectric.buildActivity(WorkReportActivity.class).setup();
		final ListView liuToday = (ListView) liu.get().findViewById(R.id.lsv_todayreport);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return position(liuToday, "J71日报标题") >= 0;
			}
		}));
		// The click goes to the row view built by getView, not to an item click on the list, and
		// that row click is what starts the detail screen.
		liuToday.getAdapter().getView(position(liuToday, "J71日报标题"), null, liuToday).performClick();
		ReportDetailActivity liuDetail = Robolectric.buildActivity(ReportDetailActivity.class, StandIns.awaitNextActivity(liu.get())).setup().get();
		// The action panel appears only after the detail has loaded, so it is polled for before
		// clicking.
		final View remind = liuDetail.findViewById(R.id.lel_reportdetail_others);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return remind.getVisibility() == View.VISIBLE;
			}
		}));
		remind.performClick();
		final Dialog reviewers = ShadowDialog.getLatestDialog();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// The remind button is clicked only once the dialog's approver list has an
				// adapter.
				return ((ListView) reviewers.findViewById(R.id.lv_shenpiren)).getAdapter() != null;
			}
		}));
		reviewers.findViewById(R.id.btn_remind).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "已提醒审核人".equals(ShadowToast.getTextOfLatestToast());
			}
		}));

		// 李娜登录：待我审核里有这份日报，打开审阅
		MainActivity reviewer = StandIns.login("13800000002");
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(reviewer);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(reviewer);
		// 我的消息里有刘洋的提醒，点开即这份日报
		Intent fromMessage = MyMessageTest.open("工作报告消息", "刘洋提醒您审阅王强的日报：J71日报标题");
		// The message opens the detail screen for the same report id as the row found in the today
		// list.
		assertEquals(ReportDetailActivity.class.getName(), fromMessage.getComponent().getClassName());
		assertEquals(found[0].getId(), fromMessage.getLongExtra("reportId", 0));
		final ActivityController<WorkReportActivity> lina = Robolectric.buildActivity(WorkReportActivity.class).setup();
		// ll_title opens a filter dialog; row 2 is the waiting-for-my-review filter and row 0 goes
		// back to today's reports.
		lina.get().findViewById(R.id.ll_title).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item)).performItemClick(null, 2, 0);
		final ListView waiting = (ListView) lina.get().findViewById(R.id.lsv_todayreport);
		// A one-element array lets the anonymous Condition hand the row it found back to the test.
		final int[] row = new int[] { -1 };
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				row[0] = position(waiting, "J71日报标题");
				return row[0] >= 0;
			}
		}));
		waiting.getAdapter().getView(row[0], null, waiting).performClick();
		ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, StandIns.awaitNextActivity(lina.get())).setup().get();
		final View review = detail.findViewById(R.id.lel_reportdetail_others);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return review.getVisibility() == View.VISIBLE;
			}
		}));
		review.performClick();
		// The check screen is built from the intent the review panel started.
		ReportCheckActivity check = Robolectric.buildActivity(ReportCheckActivity.class, StandIns.awaitNextActivity(detail)).setup().get();
		((EditText) check.findViewById(R.id.et_content)).setText("内容清楚，已阅。");
		check.findViewById(R.id.btn_report_check_tijiao).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "审核报告成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// 今日报告里这份日报轮到第二审核人刘洋，待我审核里不再有它
		lina.get().findViewById(R.id.ll_title).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item)).performItemClick(null, 0, 0);
		// After 李娜's review, the same report in today's list must show 刘洋 as its current approver.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				int i = position(waiting, "J71日报标题");
				return i >= 0 && "刘洋".equals(((WorkreportBean) waiting.getAdapter().getItem(i)).getExamineUser());
			}
		}));
		lina.get().findViewById(R.id.ll_title).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item)).performItemClick(null, 2, 0);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// A null adapter is not taken as the report being gone, because position also
				// returns -1 then.
				return waiting.getAdapter() != null && position(waiting, "J71日报标题") < 0;
			}
		}));

		// 按姓名搜索：输入“王”，找到王强，点开他的报告查询结果
		lina.get().findViewById(R.id.img_workreport_search).performClick();
		final SearchMainActivity search = StandIns.next(lina.get(), SearchMainActivity.class);
		final ListView names = (ListView) search.findViewById(R.id.lv_search_result);
		// The text is set again on every poll so the search reruns until exactly one result, 王强,
		// appears.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				((EditText) search.findViewById(R.id.ed_search)).setText("王");
				return names.getAdapter() != null && names.getAdapter().getCount() == 1;
			}
		}));
		names.performItemClick(null, 0, 0);
		Intent byName = StandIns.awaitNextActivity(search);
		// The search result starts an intent named by action rather than by class, carrying the
		// user's name and id.
		assertEquals("WorkreportSearchResultByNameActivity", byName.getAction());
		assertEquals("王强", byName.getStringExtra("userName"));
		assertEquals(1003, byName.getLongExtra("userId", 0));

		// 王强再登录：我的消息里有李娜的审阅
		StandIns.login("13800000003");
		assertEquals(ReportDetailActivity.class.getName(),
				MyMessageTest.open("工作报告消息", "李娜审阅了您的日报：J71日报标题").getComponent().getClassName());

		// 刘洋再登录：轮到他，我的消息里最新的一条是王强的日报（本机已有李娜收到的那条）
		StandIns.login("13800000004");
		// The newest message must match this text and report id, since 李娜's earlier message on the
		// same device is older.
		MyMessageTest.awaitNewest("王强提交了日报：J71日报标题", String.valueOf(found[0].getId()));
		assertEquals(found[0].getId(), MyMessageTest.open("工作报告消息", "王强提交了日报：J71日报标题").getLongExtra("reportId", 0));

		// 李娜在待我审核里一键阅读第二份日报，轮到刘洋；刘洋一键阅读王强的两份日报，王强收到两条审阅
		StandIns.login("13800000002");
		// The lina screen built earlier is reused after 李娜 logs in again, and one-key read on it
		// must end with 已全部审核.
		assertEquals("已全部审核", StandIns.toastAfter(lina.get().findViewById(R.id.ll_onekey)));
		StandIns.login("13800000004");
		StandIns.choose(liu.get(), R.id.ll_title, 4, 2);
		assertEquals("已全部审核", StandIns.toastAfter(liu.get().findViewById(R.id.ll_onekey)));
		StandIns.login("13800000003");
		// The review of the first report is only checked as stored; the one for the second report
		// is opened.
		MyMessageTest.awaitStored("刘洋审阅了您的日报：J71日报标题");
		MyMessageTest.open("工作报告消息", "刘洋审阅了您的日报：J71第二份日报");
	}

	@Test
	public void editedReportKeepsItsType() throws Exception {
		MainActivity main = StandIns.login("13800000005");
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
		// 陈静今天写的周报，两张图，第一审核人李娜
		JSONObject weekly = Backend.table("reportType").find("name", "周报");
		// The report row takes its type id from the 周报 row, two comma-joined image paths and the
		// current date so that it lands in today's list; the examine row below puts 李娜 at order 1
		// in 待阅.
		JSONObject report = Backend.table("report").add(new JSONObject().put("userId", "1005").put("name", "陈静").put("companyId", "1")
				.put("reportTypeId", weekly.optString("id")).put("reportType", "周报").put("title", "J71陈静周报")
				.put("content", "本周整理文档。").put("image", "/upload/j71a.jpg,/upload/j71b.jpg").put("cc", "").put("date", Backend.now()));
		Backend.table("reportExamine", "examineId").add(new JSONObject().put("reportId", report.optString("id")).put("userId", "1002")
				.put("examineName", "李娜").put("orderNum", 1).put("examineState", "待阅").put("content", "").put("examineTime", ""));

		// 今日报告里打开它，编辑时删掉第二张图，不改类型直接发送
		ActivityController<WorkReportActivity> home = Robolectric.buildActivity(WorkReportActivity.class).setup();
		final ListView today = (ListView) home.get().findViewById(R.id.lsv_todayreport);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return position(today, "J71陈静周报") >= 0;
			}
		}));
		today.getAdapter().getView(position(today, "J71陈静周报"), null, today).performClick();
		ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, StandIns.awaitNextActivity(home.get())).setup().get();
		// Waiting until both the author's panel and the second image are visible means the detail
		// has fully loaded before edit is clicked.
		final View edit = detail.findViewById(R.id.lel_reportdetail_mine);
		final View secondImage = detail.findViewById(R.id.iv_report_images_2);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return edit.getVisibility() == View.VISIBLE && secondImage.getVisibility() == View.VISIBLE;
			}
		}));
		detail.findViewById(R.id.lel_reportdetail_edit).performClick();
		final ReportWriteActivity form = Robolectric.buildActivity(ReportWriteActivity.class, StandIns.awaitNextActivity(detail)).setup().get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// The form fills its fields after opening, so the content text is polled to
				// confirm it holds the existing report.
				return "本周整理文档。".equals(StandIns.text(form, R.id.edt_report_write_content));
			}
		}));
		((EditText) form.findViewById(R.id.edt_report_write_content)).setText("本周整理文档，补了目录。");
		GridView pictures = (GridView) form.findViewById(R.id.grv_report_write_picture);
		// Index 1 in the picture grid is the second image; clicking its img_file removes it, and
		// idling the main looper lets the grid update before sending.
		View picture = pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.img_file);
		picture.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("报告提交成功", StandIns.toastAfter(form.findViewById(R.id.btn_report_write_send)));

		// 回到详情：只剩第一张图；回到今日报告：仍是周报
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(detail);
		// Pausing and then resuming the detail makes it load again, after which the second image
		// must be gone.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(detail);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return secondImage.getVisibility() == View.GONE;
			}
		}));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_report_images_1).getVisibility());
		home.pause().resume();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				int i = position(today, "J71陈静周报");
				return i >= 0 && "本周整理文档，补了目录。".equals(((WorkreportBean) today.getAdapter().getItem(i)).getContent());
			}
		}));
		// The type must still be 周报 even though the edit was sent without choosing one.
		assertEquals("周报", ((WorkreportBean) today.getAdapter().getItem(position(today, "J71陈静周报"))).getType());
	}

	/** 列表中标题为 title 的报告的位置，没有时为 -1 */
	static int position(ListView list, String title) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof WorkreportBean && title.equals(((WorkreportBean) a.getItem(i)).getTitle())) {
				return i;
			}
		}
		return -1;
	}
}
