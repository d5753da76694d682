/*
 * Tests creating a picture-template brand space for a user who has none yet. It follows the create
 * flow through category, template and the picture form, checks the form's validation, and feeds in
 * an image the way the album screen would. It publishes, then checks the new space on a reopened
 * screen and that a second create is refused. It then exercises the edit screen, first before its
 * content has loaded, and then with the stored image deleted on the backend, so the download
 * fails.
 */
package com.lorvario.taojinoaSH.brandSpace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorvario.taojinoaSH.StandIns.text;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.getpic.activity.AlbumsActivity;
import com.lorvario.taojinoaSH.getpic.bean.PhotoUpImageItem;

import standin.backend.Backend;

/** 我的品牌空间：还没有时显示“创建”，选分类和图片模板，填标题、传图片后发布，再打开显示新的品牌空间；编辑时下载图片失败，提示并关掉进度框。 */
@RunWith(AppTestRunner.class)
public class BrandPublishTest {

	static void start(String username) throws Exception {
		StandIns.welcomeLogin(username);
	}

	@Test
	public void createPictureBrandSpace() throws Exception {
		start("13800000005");
		final BrandMyBrandActivity mine = Robolectric.buildActivity(BrandMyBrandActivity.class).setup().get();
		// The create button stays hidden until the backend reports that the user has no space.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return mine.findViewById(R.id.tv_complete).getVisibility() == View.VISIBLE;
			}
		}));
		assertEquals("创建", text(mine, R.id.tv_complete));
		assertEquals("我的品牌空间", text(mine, R.id.title_name));

		// 创建 → 选分类“教育培训” → 图片模板
		mine.findViewById(R.id.tv_complete).performClick();
		Intent next = StandIns.awaitNextActivity(mine);
		assertEquals(ChooseCategoryActivity.class.getName(), next.getComponent().getClassName());
		ChooseCategoryActivity category = Robolectric.buildActivity(ChooseCategoryActivity.class, next).setup().get();
		final ListView lv = (ListView) category.findViewById(R.id.lv_category);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return lv.getAdapter().getCount() == 5;
			}
		}));
		// Position 1 of the category list carries category id "2", which the next screen receives
		// as cwtId.
		lv.performItemClick(null, 1, 1);
		next = StandIns.awaitNextActivity(category);
		assertEquals("2", next.getStringExtra("cwtId"));
		TemplateChooseActivity template = Robolectric.buildActivity(TemplateChooseActivity.class, next).setup().get();
		template.findViewById(R.id.rl_template_pic).performClick();
		next = StandIns.awaitNextActivity(template);
		assertEquals(TemplatePicActivity.class.getName(), next.getComponent().getClassName());
		TemplatePicActivity pic = Robolectric.buildActivity(TemplatePicActivity.class, next).setup().get();

		// 清空标题、没图片时不能发布
		assertEquals("品牌空间名称", ((EditText) pic.findViewById(R.id.et_name)).getText().toString());
		((EditText) pic.findViewById(R.id.et_name)).setText("");
		pic.findViewById(R.id.tv_complete).performClick();
		assertEquals("请输入品牌空间标题", ShadowToast.getTextOfLatestToast());
		((EditText) pic.findViewById(R.id.et_name)).setText("陈静财税课堂");
		pic.findViewById(R.id.tv_complete).performClick();
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

		// 上传图片：相册界面把选中的图片放在 Icall.imgs 并以 121 返回
		pic.findViewById(R.id.btn_upload).performClick();
		Intent album = StandIns.awaitNextActivity(pic);
		assertEquals(AlbumsActivity.class.getName(), album.getComponent().getClassName());
		// A small 64x48 JPEG written to the app cache stands as the chosen photo, so the upload
		// has a real file to send.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "classroom.jpg");
		Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.rgb(40, 120, 200));
		FileOutputStream out = new FileOutputStream(photo);
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		PhotoUpImageItem item = new PhotoUpImageItem();
		item.setImagePath(photo.getPath());
		// The album result is handed over through the static Icall.imgs field; the result intent
		// itself is null.
		Icall.imgs = item;
		// The album start was recorded, so receiveResult delivers result code 121 to the form's
		// onActivityResult.
		shadowOf(pic).receiveResult(album, 121, null);

		pic.findViewById(R.id.tv_complete).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "品牌空间创建成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// Publishing closes both the picture form and the category screen, then starts
		// my-brand-space.
		assertTrue(pic.isFinishing());
		assertTrue(category.isFinishing());
		assertEquals(BrandMyBrandActivity.class.getName(), StandIns.awaitNextActivity(pic).getComponent().getClassName());

		// 再打开我的品牌空间：显示标题、一张图片，可以编辑
		final BrandMyBrandActivity after = Robolectric.buildActivity(BrandMyBrandActivity.class).setup().get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "陈静财税课堂".equals(text(after, R.id.title_name));
			}
		}));
		assertEquals(View.VISIBLE, after.findViewById(R.id.tv_edit).getVisibility());
		assertEquals(View.GONE, after.findViewById(R.id.tv_complete).getVisibility());
		assertEquals("0", text(after, R.id.tv_like));

		// 同一用户不能再创建第二个
		assertEquals("您已经创建过品牌空间", reply(pic));

		// 编辑：内容载入完之前点“添加一行”、给那一行选图片，不崩溃；载入后显示标题
		after.findViewById(R.id.tv_edit).performClick();
		Intent editing = StandIns.awaitNextActivity(after);
		// Only create() is called, so the edit screen's content is still loading when the clicks
		// below run.
		EditMyBrandActivity edit = Robolectric.buildActivity(EditMyBrandActivity.class, editing).create().get();
		edit.findViewById(R.id.tv_add).performClick();
		ListView rows = (ListView) edit.findViewById(R.id.lv_template1);
		// The image picker is opened from row 0, which the "add row" click made available.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.image_add).performClick();
		// Sends the picked photo back as a file URI with RESULT_OK, to the start the image-picker
		// click recorded.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		StandIns.awaitText((EditText) edit.findViewById(R.id.et_name), "陈静财税课堂");
		// 图片下载完才隐藏上传区（图片栏本来就显示）
		final View upload = edit.findViewById(R.id.ll_upload);
		// The upload area goes GONE only after the stored image has been downloaded.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return upload.getVisibility() == View.GONE;
			}
		}));

		// 再编辑：服务器上的图片已没有（404），下载图片失败：提示，进度框关掉
		assertTrue(Backend.stored(Backend.table("brandSpace").find("bsName", "陈静财税课堂").getJSONArray("files").getString(0)).delete());
		// A second edit screen is built from the same intent; its download is the one expected to
		// fail.
		Robolectric.buildActivity(EditMyBrandActivity.class, editing).create();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// String.valueOf turns a missing toast into "null", so the check just fails until
				// the toast appears.
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载失败");
			}
		}));
		// The progress dialog is the latest dialog and must be dismissed once the download fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** 再次提交同一表单时服务器的答复 */
	static String reply(TemplatePicActivity pic) throws Exception {
		// Returns the toast raised by pressing publish, or null if none appears within about 5
		// seconds.
		return StandIns.toastAfter(pic.findViewById(R.id.tv_complete));
	}
}
