/*
 * Exercises rule-folder management. The folder list loads, a long press on a folder is cancelled,
 * and the create and new-folder screens then add a folder that appears in a freshly started list.
 * An empty name and a repeated name are each refused with a toast. The create-choice screen
 * `choose` stays open and is reused to start the second new-folder form.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.system_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.adminmanage.AdminHub;
import com.lorvario.taojinoaSH.workoffice.bean.FilesInfo;

/** 制度管理：看制度目录，新建文件夹后目录里有它。 */
@RunWith(AppTestRunner.class)
public class RulesTest {

	/** 目录里的文件夹名 */
	private static String folders(ListAdapter rows) {
		// Each name is followed by ';', so a check for "name;" does not match a longer name that
		// merely begins with it. For example, a list holding only "AB" gives "AB;", which does not
		// contain "A;".
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			// Every item is cast to FilesInfo, so an item of another type in the adapter would
			// throw ClassCastException.
			names.append(((FilesInfo) rows.getItem(i)).getFolderName()).append(';');
		}
		return names.toString();
	}

	@Test
	public void newFolderIsListed() throws Exception {
		// The list screen is built from the intent AdminHub.open returns for the rules entry.
		SystemManagementBaseActivity rules = AdminHub.start(SystemManagementBaseActivity.class, AdminHub.open("13800000001", AdminHub.RULES));
		ListAdapter rows = AdminHub.rows((ListView) rules.findViewById(R.id.lv_files), 1);
		assertTrue(folders(rows).contains("人事制度;"));

		// 长按一个文件夹又取消后新建：新文件夹仍在顶层
		ListView top = (ListView) rules.findViewById(R.id.lv_files);
		// Calls the long-click listener directly for position 0 with no row view. It then
		// dismisses the newest dialog, so the create click below follows a cancelled long press.
		top.getOnItemLongClickListener().onItemLongClick(top, null, 0, 0);
		ShadowDialog.getLatestDialog().dismiss();
		rules.findViewById(R.id.tv_create).performClick();
		SystemManagementNewActivity choose = AdminHub.start(SystemManagementNewActivity.class, StandIns.awaitNextActivity(rules));
		choose.findViewById(R.id.rel_newfile).performClick();
		// The new-folder form is built from the intent the choice screen started when its new-file
		// row was clicked.
		SystemManagementNewFileActivity folder = AdminHub.start(SystemManagementNewFileActivity.class, StandIns.awaitNextActivity(choose));
		// 名称为空不提交
		folder.findViewById(R.id.tv_ok).performClick();
		// The empty-name check must fire before any request is made. The toast is read at once
		// rather than awaited.
		assertEquals("文件名不能为空！", ShadowToast.getTextOfLatestToast());

		((EditText) folder.findViewById(R.id.ed_file_name)).setText("制度测试：财务制度");
		folder.findViewById(R.id.tv_ok).performClick();
		StandIns.awaitToast("文件夹已新建");
		// After a successful create, the form starts the list screen again. The fresh list is
		// built from that intent, with 2 passed to AdminHub.rows where 1 was passed before.
		rules = AdminHub.start(SystemManagementBaseActivity.class, StandIns.awaitNextActivity(folder));
		rows = AdminHub.rows((ListView) rules.findViewById(R.id.lv_files), 2);
		assertTrue(folders(rows).contains("制度测试：财务制度;"));

		// 同名的再建一次被拒绝
		choose.findViewById(R.id.rel_newfile).performClick();
		// The earlier choice screen is still alive and opens a second form. Entering the same name
		// there must produce the duplicate-name toast.
		folder = AdminHub.start(SystemManagementNewFileActivity.class, StandIns.awaitNextActivity(choose));
		((EditText) folder.findViewById(R.id.ed_file_name)).setText("制度测试：财务制度");
		folder.findViewById(R.id.tv_ok).performClick();
		StandIns.awaitToast("已有同名文件夹");
	}
}
