package com.lorvario.taojinoaSH.workoffice.my_documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.login.WelcomeActivity;
import com.lorvario.taojinoaSH.workoffice.bean.DocumentInfo;

/** J67 我的文档：新建文件夹后出现在我的文档里；同名的文件夹不能再建。 */
@RunWith(AppTestRunner.class)
public class MyDocumentsTest {

	@Test
	public void newFolderListedAndDuplicateRefused() throws Exception {
		Robolectric.setupActivity(WelcomeActivity.class);
		StandIns.login("13800000004");
		ActivityController<MyDocumentsBaseActivity> home = Robolectric.buildActivity(MyDocumentsBaseActivity.class).setup();
		MyDocumentsNewFileActivity form = newFolder(home.get());
		((EditText) form.findViewById(R.id.ed_file_name)).setText("J67合同资料");
		form.findViewById(R.id.btn_tijiao).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "新建文件夹成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertTrue(form.isFinishing());

		// 回到我的文档：列出新文件夹
		home.pause().resume();
		final ListView folders = (ListView) home.get().findViewById(R.id.lv_files);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = folders.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					if ("J67合同资料".equals(((DocumentInfo) a.getItem(i)).getFilename())) {
						return true;
					}
				}
				return false;
			}
		}));

		// 再建同名文件夹：不发请求，提示不能重复
		MyDocumentsNewFileActivity again = newFolder(home.get());
		((EditText) again.findViewById(R.id.ed_file_name)).setText("J67合同资料");
		again.findViewById(R.id.btn_tijiao).performClick();
		assertEquals("文件名不能重复！", ShadowToast.getTextOfLatestToast());
		assertTrue(!again.isFinishing());
	}

	/** 右上角菜单选“新建文件夹”，打开新建界面 */
	private MyDocumentsNewFileActivity newFolder(Activity home) throws Exception {
		home.findViewById(R.id.tv_update).performClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item);
		assertEquals(2, menu.getAdapter().getCount());
		menu.performItemClick(null, 0, 0);
		Intent intent = StandIns.awaitNextActivity(home);
		return Robolectric.buildActivity(MyDocumentsNewFileActivity.class, intent).setup().get();
	}
}
