/*
 * Walks a field sign-in through the attendance screens, with the location fixed by system
 * properties. The sign screen refuses to send without a place and a photo. It lists the current
 * position followed by the nearby places, takes a photo from the agreed file, and sends. The first
 * send is made while the image upload returns a failure, to check that the progress dialog closes
 * and the screen stays open; after Uploads.register, a second send finishes the screen. The
 * attendance screen is kept as a controller so pause and resume reload today's list, where mine
 * finds the record by its memo.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import standin.backend.Backend;
import standin.backend.Uploads;

/** 外勤签到：定位后从附近地点中选一处、拍照、写备注后签到，今日签到里出现这条记录；没选地点和照片时不提交；照片被服务器拒收时提示原因。 */
@RunWith(AppTestRunner.class)
public class FieldSignTest {

	@Test
	public void signAtNearbyPlaceWithPhoto() throws Exception {
		// These properties fix the position, street address and city, plus a comma-separated list
		// of two places; that list is why the nearby list below must reach three entries.
		System.setProperty("stub.location.latitude", "31.2397");
		System.setProperty("stub.location.longitude", "121.4998");
		System.setProperty("stub.location.address", "上海市浦东新区陆家嘴环路1000号");
		System.setProperty("stub.location.city", "上海市");
		System.setProperty("stub.location.poi", "恒生银行大厦,国金中心");
		StandIns.welcome(3);
		StandIns.loginSettled("13800000004");

		ActivityController<MyAttendanceActivity> home = Robolectric.buildActivity(MyAttendanceActivity.class).setup();
		home.get().findViewById(R.id.btn_attendance_sign).performClick();
		final CreateFieldSignActivity sign = Robolectric.buildActivity(CreateFieldSignActivity.class,
				StandIns.awaitNextActivity(home.get())).setup().get();

		// 没选地点、没拍照时不提交
		sign.findViewById(R.id.btn_field_sign_send).performClick();
		assertEquals("请选择地址并拍照", ShadowToast.getTextOfLatestToast());

		// 附近地点：当前位置之后是搜到的兴趣点，选“国金中心”
		final ListView near = (ListView) sign.findViewById(R.id.list_near_address);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Three entries: the current position, then the two places from the property.
				return near.getAdapter() != null && near.getAdapter().getCount() == 3;
			}
		}));
		// Position 2 is the second listed place, so it becomes the chosen sign-in address.
		near.performItemClick(null, 2, 0);

		// 拍照：相机把照片写到约定的文件
		File photo = new File(Constants.PROJECT_SAVE_ROOT + "/syscamera.jpg");
		// The parent directory is created first so the FileOutputStream below can write the photo.
		photo.getParentFile().mkdirs();
		sign.findViewById(R.id.img_add_picture).performClick();
		Intent camera = StandIns.awaitNextActivity(sign);
		// A small solid-colour bitmap, compressed to JPEG at quality 90, serves as the camera's
		// picture; only a readable image file is needed.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The camera answers with an empty intent, so the sign screen must take the photo from the
		// fixed path, not from the result data.
		shadowOf(sign).receiveResult(camera, Activity.RESULT_OK, new Intent());

		((EditText) sign.findViewById(R.id.tv_sign_content)).setText("拜访客户-J44");
		// 服务器拒收照片：进度框关掉，提示原因，不签到
		Backend.on("imageUpdate/imageUpdate.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.fail("1", "图片格式不支持");
			}
		});
		// Keeps this click over a second after the earlier send, so the send button's one-second
		// guard accepts it.
		Thread.sleep(1100);
		sign.findViewById(R.id.btn_field_sign_send).performClick();
		StandIns.awaitToast("图片格式不支持");
		// Every dialog shown so far is checked, so a progress dialog left open after the failed
		// upload fails the test.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof MyProgressDialog && d.isShowing());
		}
		assertFalse(sign.isFinishing());
		// After Uploads.register the same send is retried, and this time the screen must finish.
		Uploads.register();
		Thread.sleep(1100);
		sign.findViewById(R.id.btn_field_sign_send).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return sign.isFinishing();
			}
		}));
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		// 提交时显示的进度框都已关掉
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof MyProgressDialog && d.isShowing());
		}

		// 今日签到：有这条记录，地点、地址、备注和照片
		home.pause().resume();
		// Read after pause and resume have made the attendance screen reload today's records.
		final ListView today = (ListView) home.get().findViewById(R.id.lv_field_today_attendance);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return mine(today) != null;
			}
		}));
		// mine is called again to fetch the record the wait has just found.
		FidldRecordDetails r = mine(today);
		// The chosen place is stored as address, while the located street address is kept
		// separately as gpsAddr.
		assertEquals("国金中心", r.getAddress());
		assertEquals("上海市浦东新区陆家嘴环路1000号", r.getGpsAddr());
		assertEquals("刘洋", r.getReanName());
		assertEquals("31.2397", r.getLat());
		assertEquals(1, r.getImages().size());
		// The one image path must start with /upload/, showing it came back from the upload rather
		// than being the local file.
		assertTrue(r.getImages().get(0).startsWith("/upload/"));
	}

	/**
	 * Scans the adapter's items for a FidldRecordDetails whose memo matches the one typed in the
	 * test; it returns null when there is no adapter or no match, which the wait treats as not
	 * yet.
	 */
	private static FidldRecordDetails mine(ListView list) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			if (o instanceof FidldRecordDetails && "拜访客户-J44".equals(((FidldRecordDetails) o).getMemo())) {
				return (FidldRecordDetails) o;
			}
		}
		return null;
	}
}
