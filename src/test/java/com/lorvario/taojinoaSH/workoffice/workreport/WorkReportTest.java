package com.lorvario.taojinoaSH.workoffice.workreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.login.WelcomeActivity;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.bean.WorkreportBean;

/** J71 工作日报：写日报（类型、标题、内容、第一审核人），提交后今日报告里列出，等审核人审阅。 */
@RunWith(AppTestRunner.class)
public class WorkReportTest {

	@Test
	public void writtenReportListedToday() throws Exception {
		Robolectric.setupActivity(WelcomeActivity.class);
		StandIns.login("13800000003");
		ActivityController<WorkReportActivity> home = Robolectric.buildActivity(WorkReportActivity.class).setup();
		home.get().findViewById(R.id.btn_workreport_sign).performClick();
		Intent write = StandIns.awaitNextActivity(home.get());
		final ReportWriteActivity form = Robolectric.buildActivity(ReportWriteActivity.class, write).setup().get();

		// 空表单：先要选报告类型
		form.findViewById(R.id.btn_report_write_send).performClick();
		assertEquals("您尚未选择“报告类型”，请选择！", ShadowToast.getTextOfLatestToast());

		// 报告类型：选择界面收到服务器的类型列表，选“日报”
		final Intent[] pick = new Intent[1];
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
		shadowOf(form).receiveResult(pick[0], android.app.Activity.RESULT_OK, new Intent().putExtra("SELECT_ITEM", daily));

		// 第一审核人：选李娜
		ListView levels = (ListView) form.findViewById(R.id.lv_examinelevel);
		levels.performItemClick(null, 0, 0);
		Intent people = shadowOf(form).getNextStartedActivity();
		ArrayList<PeopleListBean> chosen = new ArrayList<PeopleListBean>();
		PeopleListBean lina = new PeopleListBean();
		lina.setId(1002);
		lina.setRealName("李娜");
		chosen.add(lina);
		Intent result = new Intent();
		result.putParcelableArrayListExtra("Personal", chosen);
		shadowOf(form).receiveResult(people, people.getIntExtra("PersonalSelectType", 0), result);

		((EditText) form.findViewById(R.id.edt_report_write_title)).setText("J71日报标题");
		((EditText) form.findViewById(R.id.edt_report_write_content)).setText("今天完成了接口联调。");
		Thread.sleep(1100); // 发送键防连击：一秒内的第二次点击无效
		form.findViewById(R.id.btn_report_write_send).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "报告提交成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertTrue(form.isFinishing());

		// 回到今日报告：列出刚写的日报，审核人李娜，未阅
		home.pause().resume();
		final ListView today = (ListView) home.get().findViewById(R.id.lsv_todayreport);
		final WorkreportBean[] found = new WorkreportBean[1];
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = today.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					if (a.getItem(i) instanceof WorkreportBean && "J71日报标题".equals(((WorkreportBean) a.getItem(i)).getTitle())) {
						found[0] = (WorkreportBean) a.getItem(i);
					}
				}
				return found[0] != null;
			}
		}));
		assertNotNull(found[0]);
		assertEquals("李娜", found[0].getExamineUser());
		assertEquals("未阅", found[0].getExamineState());
		assertEquals("日报", found[0].getType());
	}
}
