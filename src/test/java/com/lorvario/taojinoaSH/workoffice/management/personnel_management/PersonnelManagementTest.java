/*
 * Walks the personnel module as one logged-in user. It opens the plan folder from the function
 * buttons, checks a folder row and an online preview, filters the list by name and restores it,
 * and enters a subfolder. It then runs the assessment query with four spinner choices and previews
 * the single file found. Buttons are found by counting back from the end of the function area, and
 * the test polls each asynchronous list or spinner load with StandIns.await before checking it.
 */
package com.lorvario.taojinoaSH.workoffice.management.personnel_management;

import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.awaitRow;
import static com.lorvario.taojinoaSH.StandIns.next;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.rows;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.login.WelcomeActivity;
import com.lorvario.taojinoaSH.workoffice.management.common.activity.CheckResultActivity;
import com.lorvario.taojinoaSH.workoffice.management.common.activity.CommonFileActivity;
import com.lorvario.taojinoaSH.workoffice.my_documents.FileOnlineViewActivity;
import com.lorvario.taojinoaSH.workoffice.my_documents.MyDocumentsTest;

/** 人事管理：打开“人事计划”文件夹，列出文件与子文件夹，在线查看文件，按名称搜索，进入子文件夹；在“绩效考核”里查询并查看考核文件。 */
@RunWith(AppTestRunner.class)
public class PersonnelManagementTest {

	@Test
	public void browseAndSearchPlanFolder() throws Exception {
		// 应用从欢迎页启动（它初始化图片加载器），再登录
		StandIns.start();
		Robolectric.setupActivity(WelcomeActivity.class);
		StandIns.login("13800000004");
		PersonnelManagementActivity hr = Robolectric.setupActivity(PersonnelManagementActivity.class);
		// 九个功能按钮依次加在功能区末尾，第一个是“人事计划”
		ViewGroup buttons = (ViewGroup) hr.findViewById(R.id.function_content_layout);
		// Counting from the end keeps the index right no matter how many views come before the
		// nine buttons. For example, with 12 children, index 12 - 9 = 3 is the first of them.
		buttons.getChildAt(buttons.getChildCount() - 9).performClick();
		CommonFileActivity plan = next(hr, CommonFileActivity.class);
		assertEquals("人事计划", ((TextView) plan.findViewById(R.id.title_name)).getText().toString());
		final ListView list = (ListView) plan.findViewById(R.id.renshiguanli_common_listView);
		View folder = awaitRow(list, "2026年度计划");
		// The folder row carries the number of documents inside it, here one.
		assertTrue(texts(folder), texts(folder).contains("1文档"));
		// 查看文件：在线预览页写着文件名
		awaitRow(list, "人员编制计划.docx").findViewById(R.id.btn_view).performClick();
		String page = MyDocumentsTest.page((WebView) next(plan, FileOnlineViewActivity.class).findViewById(R.id.webview));
		assertTrue(page, page.contains("<h3>人员编制计划.docx</h3>"));

		// 按名称搜索：只剩名称含“编制”的文件
		EditText search = (EditText) plan.findViewById(R.id.et_search);
		search.setText("编制");
		// The search runs on the keyboard search action, not on typing, so the list changes only
		// after this call.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return rows(list).size() == 1;
			}
		});
		assertEquals(1, rows(list).size());
		assertTrue(texts(rows(list).get(0)).contains("人员编制计划.docx"));

		// 清空搜索后进入子文件夹
		search.setText("");
		// Searching with an empty name brings back the full listing, including the folder.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		awaitRow(list, "2026年度计划");
		// Position 0 is expected to be the folder, and clicking it opens another
		// CommonFileActivity one level down.
		list.performItemClick(null, 0, 0);
		CommonFileActivity sub = next(plan, CommonFileActivity.class);
		awaitRow((ListView) sub.findViewById(R.id.renshiguanli_common_listView), "第一季度招聘计划.xlsx");

		// 绩效考核（第五个按钮）的查询：季度考核、上级评定、技术部、软件工程师，找到王强的考核文件
		buttons.getChildAt(buttons.getChildCount() - 5).performClick();
		// Nine back from the end is the first button, so five back is the fifth, and its click
		// opened this screen.
		CommonFileActivity assessment = next(hr, CommonFileActivity.class);
		assessment.findViewById(R.id.btn_find).performClick();
		CheckPointQueryActivity query = next(assessment, CheckPointQueryActivity.class);
		final Spinner[] spinners = { (Spinner) query.findViewById(R.id.spinner2), (Spinner) query.findViewById(R.id.spinner3),
				(Spinner) query.findViewById(R.id.spinner4), (Spinner) query.findViewById(R.id.spinner5) };
		// The four spinners fill asynchronously, so the test waits until each has its full option
		// count (3, 2, 4 and 5) before making selections.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return spinners[0].getCount() == 3 && spinners[1].getCount() == 2 && spinners[2].getCount() == 4
						&& spinners[3].getCount() == 5;
			}
		}));
		spinners[0].setSelection(1);
		spinners[1].setSelection(1);
		spinners[2].setSelection(1);
		spinners[3].setSelection(2);
		query.findViewById(R.id.btn_query).performClick();
		CheckResultActivity result = next(query, CheckResultActivity.class);
		ListView found = (ListView) result.findViewById(R.id.listView);
		awaitRow(found, "2026年第一季度考核-王强.xlsx").findViewById(R.id.btn_review).performClick();
		// The query must return exactly this one file.
		assertEquals(1, rows(found).size());
		page = MyDocumentsTest.page((WebView) next(result, FileOnlineViewActivity.class).findViewById(R.id.webview));
		assertTrue(page, page.contains("<h3>2026年第一季度考核-王强.xlsx</h3>"));
	}
}
