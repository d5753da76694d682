/*
 * Exercises the company document library: creating a folder through the "update" menu, renaming a
 * searched folder, rejecting a duplicate name on the device, and uploading a file. A colleague
 * then sees the folder and the file and previews it. Dialog choices are made through
 * ShadowDialog.getLatestDialog, so each menu must be opened just before its item is clicked. The
 * file picker's answer is faked with receiveResult carrying a path and a name. The duplicate check
 * depends on the library having loaded its folder list first, which the test waits for.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.documentmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.adminmanage.AdminHub;
import com.lorvario.taojinoaSH.workoffice.bean.DocumentInfo;
import com.lorvario.taojinoaSH.workoffice.my_documents.FileOnlineViewActivity;
import com.lorvario.taojinoaSH.workoffice.my_documents.MyDocumentsTest;

/** 文档管理：在公司文档库里新建文件夹，列表里有它，同事也看得到；同名的不能再建；上传的文件同事能在线预览。 */
@RunWith(AppTestRunner.class)
public class DocumentLibraryTest {

	/** 文件夹列表里的名称 */
	private static String names(ListAdapter rows) {
		// Joins every filename with a trailing ';'. For rows A and B it gives "A;B;", so
		// contains("A;") matches a name only at its end, and an exact equals checks the full list.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			s.append(((DocumentInfo) rows.getItem(i)).getFilename()).append(';');
		}
		return s.toString();
	}

	/** 点“更新”里的“新建文件夹” */
	private static DocManageNewFileActivity newFolder(DocManageBaseActivity library) throws InterruptedException {
		// Menu item 0 of the update dialog is the new-folder entry. The upload section below uses
		// item 1.
		library.findViewById(R.id.tv_update).performClick();
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item);
		items.performItemClick(null, 0, 0);
		return AdminHub.start(DocManageNewFileActivity.class, StandIns.awaitNextActivity(library));
	}

	@Test
	public void newFolderInTheCompanyLibrary() throws Exception {
		Intent open = AdminHub.open("13800000001", AdminHub.DOCUMENTS);
		final DocManageBaseActivity library = AdminHub.start(DocManageBaseActivity.class, open);
		// 载入完成（文件夹列表有了适配器）后再新建，新建界面据此查重名
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return ((ListView) library.findViewById(R.id.lv_files)).getAdapter() != null;
			}
		});
		DocManageNewFileActivity folder = newFolder(library);
		// Submitting with an empty name must be refused with a toast before any request is made.
		folder.findViewById(R.id.btn_tijiao).performClick();
		assertEquals("文件名不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) folder.findViewById(R.id.ed_file_name)).setText("文档测试：合同模板");
		folder.findViewById(R.id.btn_tijiao).performClick();
		StandIns.awaitToast("新建文件夹成功");

		DocManageBaseActivity again = AdminHub.start(DocManageBaseActivity.class, StandIns.awaitNextActivity(folder));
		ListAdapter rows = AdminHub.rows((ListView) again.findViewById(R.id.lv_files), 1);
		assertTrue(names(rows).contains("文档测试：合同模板;"));

		// 搜到的文件夹长按也能重命名
		((EditText) again.findViewById(R.id.edt_regime_search)).setText("合同模板");
		ListView found = (ListView) again.findViewById(R.id.lv_files_searched);
		// Calls the long-click listener directly with a null view on search result 0, because the
		// test needs the listener's behaviour, not a touch.
		found.getOnItemLongClickListener().onItemLongClick(found, null, 0, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item)).performItemClick(null, 0, 0);
		// Only the target class of the launched intent is checked. The rename screen itself is
		// never started.
		assertEquals(DocManageRenameActivity.class.getName(), StandIns.awaitNextActivity(again).getComponent().getClassName());
		((EditText) again.findViewById(R.id.edt_regime_search)).setText("");

		// 已有的名称在本地就被拒绝
		folder = newFolder(again);
		((EditText) folder.findViewById(R.id.ed_file_name)).setText("文档测试：合同模板");
		folder.findViewById(R.id.btn_tijiao).performClick();
		// The toast is read at once, without waiting, because the duplicate name is caught before
		// any network call.
		assertEquals("文件名不能重复！", ShadowToast.getTextOfLatestToast());

		// “更新”里的“上传文件”：在文档库里放一份文件
		again.findViewById(R.id.tv_update).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item)).performItemClick(null, 1, 0);
		DocManageUploadFilesActivity upload = AdminHub.start(DocManageUploadFilesActivity.class, StandIns.awaitNextActivity(again));
		// A real file in the app cache directory gives the upload screen a readable path and a
		// size.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "J66制度汇编.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("第一章 总则".getBytes("UTF-8"));
		out.close();
		upload.findViewById(R.id.rel_add_file).performClick();
		// Answers the file picker that rel_add_file started, passing the path and display name
		// under the ENCLOSURE_PATH and ENCLOSURE_NAME keys.
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("ENCLOSURE_PATH", file.getAbsolutePath()).putExtra("ENCLOSURE_NAME", file.getName()));
		upload.findViewById(R.id.tv_ok).performClick();
		StandIns.awaitToast("上传成功");

		// 文档库属于公司：同事刘洋也看到这个文件夹，在线预览这份文件，预览页写着文件名
		DocManageBaseActivity colleague = AdminHub.start(DocManageBaseActivity.class, AdminHub.open("13800000004", AdminHub.DOCUMENTS));
		assertTrue(names(AdminHub.rows((ListView) colleague.findViewById(R.id.lv_files), 1)).contains("文档测试：合同模板;"));
		ListView files = (ListView) colleague.findViewById(R.id.lv_document);
		// Exact equality: the file list must hold the uploaded file and nothing else.
		assertEquals("J66制度汇编.txt;", names(AdminHub.rows(files, 1)));
		AdminHub.row(files, 0).findViewById(R.id.tv_preview).performClick();
		// Finds the preview activity the row launched and reads its WebView page, which must carry
		// the filename in an h3 heading.
		String page = MyDocumentsTest.page((WebView) StandIns.next(colleague, FileOnlineViewActivity.class).findViewById(R.id.webview));
		assertTrue(page, page.contains("<h3>J66制度汇编.txt</h3>"));
	}
}
