/*
 * Runs the business-card scan flow: the camera intent is captured, a photo is written at the fixed
 * path the app reads, RESULT_OK is returned, and the Intent that follows must open
 * ShootResultActivity. Recognition answers come from stub.card.* system properties set by each
 * test and cleared in tearDown, so one test's fields never leak into the next. shoot() is shared
 * by both tests and returns the built result screen, whose labelled fields are then compared as
 * text.
 */
package com.lorvario.taojinoaSH.more.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorvario.taojinoaSH.StandIns.text;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.interfac.Constants;

/** 拍名片：拍照后识别（识别服务的替身按 stub.card.* 作答），识别结果页显示各项；识别失败时提示；没有手机号不能存为联系人。 */
@RunWith(AppTestRunner.class)
public class ShootCardActivityTest {
	/**
	 * The stub.card.* suffixes the tests may set; tearDown clears every one of them, including any
	 * a test left unset.
	 */
	private static final String[] FIELDS = { "name", "title", "comp", "mobile", "tel", "email", "addr" };

	@After
	public void tearDown() {
		for (String f : FIELDS) {
			System.clearProperty("stub.card." + f);
		}
	}

	/** 在名片页拍一张照片，返回打开的识别结果页 */
	private static ShootResultActivity shoot() throws Exception {
		ShootCardActivity activity = Robolectric.setupActivity(ShootCardActivity.class);
		activity.findViewById(R.id.iv_shoot_picture).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// 相机把照片写到 EXTRA_OUTPUT
		File photo = new File(Constants.PROJECT_SAVE_ROOT + "/shootcard.jpg");
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		// A real 640x360 bitmap is compressed to JPEG, so the recognition step receives a
		// decodable image.
		Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The data Intent is null: the photo is found only through the file path, not through
		// extras.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Intent result = StandIns.awaitNextActivity(activity);
		assertEquals(ShootResultActivity.class.getName(), result.getComponent().getClassName());
		return Robolectric.buildActivity(ShootResultActivity.class, result).setup().get();
	}

	@Test
	public void recognisedCardIsShown() throws Exception {
		System.setProperty("stub.card.name", "陈静");
		System.setProperty("stub.card.comp", "上海明远贸易有限公司");
		System.setProperty("stub.card.mobile", "13611112222");
		System.setProperty("stub.card.tel", "021-61234567");
		System.setProperty("stub.card.email", "chenjing@mingyuan.example");
		System.setProperty("stub.card.addr", "上海市徐汇区漕溪北路88号");
		ShootResultActivity result = shoot();
		assertEquals("姓名：陈静", text(result, R.id.tv_card_name));
		assertEquals("手机：13611112222", text(result, R.id.tv_card_phone));
		assertEquals("单位：上海明远贸易有限公司", text(result, R.id.tv_card_company));
		assertEquals("电话：021-61234567", text(result, R.id.tv_card_tel));
		assertEquals("邮箱：chenjing@mingyuan.example", text(result, R.id.tv_card_email));
		assertEquals("地址：上海市徐汇区漕溪北路88号", text(result, R.id.tv_card_address));
	}

	@Test
	public void failedOrIncompleteRecognition() throws Exception {
		ShadowToast.reset();
		// With no stub.card.* properties set, recognition fails and shows a toast, yet shoot()
		// still has to reach ShootResultActivity.
		shoot();
		assertEquals("扫描失败", ShadowToast.getTextOfLatestToast());

		// 认出了姓名但没有手机号：不能存为联系人
		System.setProperty("stub.card.name", "赵磊");
		ShootResultActivity result = shoot();
		// A missing mobile number leaves only the label, so the field reads exactly "手机：".
		assertEquals("手机：", text(result, R.id.tv_card_phone));
		// Toasts are reset first so the assertion sees only the one raised by the save button,
		// which refuses a card with no phone number.
		ShadowToast.reset();
		result.findViewById(R.id.btn_add_info).performClick();
		assertTrue(ShadowToast.getLatestToast() != null);
		assertEquals("号码为空,无法存储", ShadowToast.getTextOfLatestToast());
	}
}
