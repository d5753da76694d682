/*
 * Drives the questionnaire screens end to end. The list opens with four rows, and clicking a row
 * starts the details screen. The new button leads to the create screen, whose chooser picks the
 * first template and hands its title back. Each screen is built from the intent the previous
 * screen started, so the steps must run in this order.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.questionnaire;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.adminmanage.AdminHub;

/** 问卷调查（本地模块，无服务器请求）：问卷列表可看详情；新建问卷时从模板中选一份。 */
@RunWith(AppTestRunner.class)
public class QuestionnaireTest {

	@Test
	public void listAndChooseATemplate() throws Exception {
		QuestionnaireBaseActivity list = AdminHub.start(QuestionnaireBaseActivity.class, AdminHub.open("13800000001", AdminHub.QUESTIONNAIRES));
		ListView rows = (ListView) list.findViewById(R.id.questionListView);
		// The adapter returned by AdminHub.rows must report exactly four rows.
		assertEquals(4, AdminHub.rows(rows, 4).getCount());
		// Position getHeaderViewsCount() is the first data row, because header views take the
		// leading positions. No row view is passed, only the position and an id of 0.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		Intent details = StandIns.awaitNextActivity(list);
		assertEquals(QuestionnaireDetailsActivity.class.getName(), details.getComponent().getClassName());

		list.findViewById(R.id.btn_new).performClick();
		// The create screen is built from the intent the list started when the new button was
		// clicked.
		CreateQuestionnaireActivity create = AdminHub.start(CreateQuestionnaireActivity.class, StandIns.awaitNextActivity(list));
		create.findViewById(R.id.tv_choose_questionnaire).performClick();
		Intent chooseIntent = StandIns.awaitNextActivity(create);
		ChooseQuestionnaireActivity choose = AdminHub.start(ChooseQuestionnaireActivity.class, chooseIntent);
		ListView templates = (ListView) choose.findViewById(R.id.questionnaireListView);
		// Only the chooser's template list is loaded here. Its count is not asserted.
		AdminHub.rows(templates, 4);
		templates.performItemClick(null, templates.getHeaderViewsCount(), 0);
		// Robolectric does not route a started screen's result back by itself. The code and intent
		// the chooser set are therefore fed to the create screen under the same intent it used to
		// start the chooser.
		shadowOf(create).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		// The first template's title must now appear on the choose label.
		assertEquals("员工满意度调查", ((TextView) create.findViewById(R.id.tv_choose_questionnaire)).getText().toString());
	}
}
