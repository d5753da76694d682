/*
 * Covers electronic seals under licence management. The test goes from the licence screen into the
 * seal list and opens the add form. Saving with no name must give an error toast. The test then
 * names the seal, supplies a picture through a simulated album result, and saves. The list is
 * rebuilt from the saved list Intent to show the seal with its creator and an uploaded path. A
 * long press and the dialog's second entry then delete it, and the test polls until the name is
 * gone. find() locates the seal by name, not by position.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.workoffice.bean.ElectronicMarkInfo;

/** 电子印章：填名称、从相册选印章图片后保存，印章列表里出现它；创建人可删除。 */
@RunWith(AppTestRunner.class)
public class ElectronicSealTest {

	@Test
	public void addASealWithItsPicture() throws Exception {
		// open() logs in and clicks the licence button; start() checks that the returned Intent
		// targets the licence screen before building it.
		ZhengzhaoManageActivity manage = AdminHub.start(ZhengzhaoManageActivity.class, AdminHub.open("13800000001", AdminHub.LICENCES));
		manage.findViewById(R.id.rel_dianziyinzhang_manage).performClick();
		Intent sealsIntent = StandIns.awaitNextActivity(manage);
		ElectronicMarkBaseActivity seals = AdminHub.start(ElectronicMarkBaseActivity.class, sealsIntent);
		seals.findViewById(R.id.tv_add).performClick();
		ElectronicMarkNewActivity add = AdminHub.start(ElectronicMarkNewActivity.class, StandIns.awaitNextActivity(seals));

		// 没有名称不能保存
		add.findViewById(R.id.tv_save).performClick();
		assertEquals("请填写电子印章名称", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.et_yinzhang_name)).setText("印章测试：合同专用章");
		// 从相册选图：相册界面把选中的图片放进 Icall.imgs 并以 121 返回
		add.findViewById(R.id.img_addpic).performClick();
		// The image source picker is an AlertDialog, and its second entry leads to the album
		// screen, whose Intent is captured next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = StandIns.awaitNextActivity(add);
		// A real 8x8 red PNG is written to the app's cache directory, so the save step has actual
		// file bytes to upload. The stream is closed before the path is handed over.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "seal.png");
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(png);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The path must be placed in Icall.imgs before the result is delivered, because the add
		// screen reads it from there when result 121 arrives. No data Intent is needed.
		Icall.imgs.setImagePath(png.getAbsolutePath());
		shadowOf(add).receiveResult(album, 121, null);

		add.findViewById(R.id.tv_save).performClick();
		StandIns.awaitToast("电子印章已添加");

		// A new list activity is built from the saved Intent, so the list loads again and includes
		// the seal just added.
		seals = AdminHub.start(ElectronicMarkBaseActivity.class, sealsIntent);
		ListAdapter rows = AdminHub.rows((ListView) seals.findViewById(R.id.lv_zhang), 1);
		int row = find(rows, "印章测试：合同专用章");
		ElectronicMarkInfo seal = (ElectronicMarkInfo) rows.getItem(row);
		// The creator recorded on the seal must be the logged-in account's display name.
		assertEquals("张伟", seal.userName);
		// 印章图片是上传后服务器给的路径
		assertTrue(seal.path, seal.path.startsWith("/upload/") && seal.path.endsWith("seal.png"));

		// 创建人长按，选“删除电子印章”，列表重新载入后没有它
		final ListView list = (ListView) seals.findViewById(R.id.lv_zhang);
		// The row is built fresh from the unwrapped adapter at the position find() returned, and
		// the long press goes to its ll_main view.
		AdminHub.row(list, row).findViewById(R.id.ll_main).performLongClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item)).performItemClick(null, 1, 1);
		StandIns.awaitToast("电子印章已删除");
		// Deletion reloads the list asynchronously. adapter(list) is read again on each poll so a
		// replaced adapter is seen, and assertTrue fails if the name never disappears.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return find(AdminHub.adapter(list), "印章测试：合同专用章") < 0;
			}
		}));
	}

	/** 列表中该名称的印章的位置，没有时为 -1 */
	private static int find(ListAdapter rows, String name) {
		for (int i = 0; i < rows.getCount(); i++) {
			if (name.equals(((ElectronicMarkInfo) rows.getItem(i)).name)) {
				return i;
			}
		}
		return -1;
	}
}
