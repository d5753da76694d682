/*
 * Walks an account whose review failed through completing its profile. After login, the
 * failed-review screen leads to the edit form, and the save button is pressed between steps to
 * check each missing-field message in turn. The avatar is supplied through simulated pick and crop
 * results backed by real JPEG files. After the final save, the test checks the stored preferences
 * and the waiting-for-review path back to the welcome screen and on the next login.
 */
package com.lorvario.taojinoaSH.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorvario.taojinoaSH.StandIns.toastAfter;
import static com.lorvario.taojinoaSH.StandIns.choose;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;

/** 完善资料：审核未通过的用户登录后主界面打开审核未通过页，进入完善信息，选头像、填姓名性别公司职位行业（缺项被拒），
 * 提交后进入等待审核页，再回到欢迎页；再次登录时主界面打开等待审核页。 */
@RunWith(AppTestRunner.class)
public class CompleteProfileTest {

	/**
	 * Creates the parent folders and writes a 200 by 200 bitmap as a JPEG at quality 90, so the
	 * pick and crop steps get a decodable image.
	 */
	private static void writeJpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	@Test
	public void completeProfileThenWaitForReview() throws Exception {
		StandIns.login("13800000007");
		// Logging in as this account is expected to start CheckFailActivity, which is then built
		// from that Intent.
		CheckFailActivity fail = Robolectric.buildActivity(CheckFailActivity.class, StandIns.awaitStarted(CheckFailActivity.class)).setup().get();
		assertEquals("信息审核", ((TextView) fail.findViewById(R.id.title_name)).getText().toString());
		fail.findViewById(R.id.btn_go_updata_info).performClick();
		EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, StandIns.awaitNextActivity(fail)).setup().get();

		// 没有头像不能提交
		assertEquals("您尚未上传头像", toastAfter(edit.findViewById(R.id.bt_save)));
		// 从相册选头像并裁剪
		edit.findViewById(R.id.ll_headpic).performClick();
		// Item 1 of the avatar dialog is chosen, and the next activity started for a result must
		// be a pick action.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picked = new File(edit.getCacheDir(), "picked.jpg");
		writeJpeg(picked);
		// A file Uri is returned as the pick result, and this is expected to lead straight to a
		// crop request.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop output Uri is read from the crop Intent, and a file is written there before the
		// result is delivered, so the form finds an image at that path.
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(new File(out.getPath()));
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);

		// Now that the avatar is set, the next missing field reported is the name.
		assertEquals("您尚未输入昵称", toastAfter(edit.findViewById(R.id.bt_save)));
		((EditText) edit.findViewById(R.id.et_person_name)).setText("孙丽");
		choose(edit, R.id.ll_sex_person, 2, 1);
		((EditText) edit.findViewById(R.id.et_person_company)).setText("上海晨星信息科技有限公司");
		choose(edit, R.id.ll_job_person, 5, 4);
		// Saving is refused here only for the industry, so name, sex, company and job are accepted
		// by this point.
		assertEquals("您尚未选择行业", toastAfter(edit.findViewById(R.id.bt_save)));
		choose(edit, R.id.ll_industry_person, 6, 1);
		assertEquals("金融", ((TextView) edit.findViewById(R.id.tv_person_industry)).getText().toString());

		// With every field set, saving submits the profile and moves on to CheckingActivity.
		assertEquals("资料已提交，请等待审核", toastAfter(edit.findViewById(R.id.bt_save)));
		Intent checking = StandIns.awaitNextActivity(edit);
		assertEquals(CheckingActivity.class.getName(), checking.getComponent().getClassName());
		SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(edit);
		String user = ICallApplication.CONTACTS_USERNAME;
		// Each preference key is the field name plus CONTACTS_USERNAME, and the values must match
		// the choices made above.
		assertEquals("孙丽", prefs.getString("icall_name_" + user));
		assertEquals("女", prefs.getString("icall_sex_" + user));
		assertEquals("会计", prefs.getString("icall_job_" + user));
		// 头像已上传到服务器，记下服务器上的地址
		assertTrue(prefs.getString("icall_headpic_" + user), prefs.getString("icall_headpic_" + user).startsWith("/upload/"));

		// 等待审核页回到欢迎页
		CheckingActivity wait = Robolectric.buildActivity(CheckingActivity.class, checking).setup().get();
		// The button returns to the welcome screen, and a second login now opens CheckingActivity
		// instead of the failure page.
		wait.findViewById(R.id.btn_go_login).performClick();
		assertEquals(WelcomeActivity.class.getName(), StandIns.awaitNextActivity(wait).getComponent().getClassName());
		StandIns.login("13800000007");
		assertNotNull(StandIns.awaitStarted(CheckingActivity.class));
	}
}
