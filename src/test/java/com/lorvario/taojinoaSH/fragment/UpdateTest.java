/*
 * Drives the check-for-update entry on the "my" tab against the version row that Backend holds for
 * type android. With the row as found, a toast reports that the app is up to date. After
 * versionCode and description are changed, an UpdateConfirmDialog shows the new version with one
 * list row per description entry. myTab is reused by other tests to reach the "my" fragment's
 * view. updateDialog scans the dialogs Robolectric has recorded as shown.
 */
package com.lorvario.taojinoaSH.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.view.dialog.UpdateConfirmDialog;

import standin.backend.Backend;

/** 检查更新：与服务器版本相同时提示已是最新；服务器发布新版本后弹出更新对话框，列出版本说明。 */
@RunWith(AppTestRunner.class)
public class UpdateTest {

	/** 主界面的“我”标签 */
	public static View myTab(MainActivity main) {
		((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(4).performClick();
		// Idling the main looper runs the fragment work posted by the tab click. Without it the
		// lookup below can find no fragment or no view.
		shadowOf(Looper.getMainLooper()).idle();
		// The fifth child of ll_main_tabs is expected to show the fragment tagged maintab4. Both
		// the index and the tag must change together.
		return main.getSupportFragmentManager().findFragmentByTag("maintab4").getView();
	}

	/**
	 * Returns the first UpdateConfirmDialog that is still showing, or null. Dismissed dialogs are
	 * skipped, so an earlier dialog from the same test is never returned.
	 */
	private static Dialog updateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof UpdateConfirmDialog && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void checkForUpdate() throws Exception {
		View my = myTab(StandIns.login("13800000001"));
		// Toasts raised during login are cleared, so the wait below only succeeds on a toast from
		// the update check.
		ShadowToast.reset();
		my.findViewById(R.id.ll_update).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return ShadowToast.getLatestToast() != null;
			}
		}));
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		// 服务器上发布了 1.1 版
		JSONObject v = Backend.table("version").find("type", "android");
		// Description keys "1" and "2" give two entries, which the dialog's list is expected to
		// show as an adapter count of 2.
		v.put("versionCode", "1.1").put("description", new JSONObject().put("1", "通话更清晰").put("2", "修复若干问题"));
		my.findViewById(R.id.ll_update).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return updateDialog() != null;
			}
		}));
		final Dialog dialog = updateDialog();
		assertEquals("发现新版本V1.1", ((TextView) dialog.findViewById(R.id.tv_delete)).getText().toString());
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				ListView list = (ListView) dialog.findViewById(R.id.lv_upremind);
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		}));
		// 说明里带逗号：整条列出
		dialog.dismiss();
		// A single entry that contains a comma must stay one row. The count is 1, and item 0
		// equals the full text.
		v.put("description", new JSONObject().put("1", "修复登录, 提升音质"));
		my.findViewById(R.id.ll_update).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				Dialog d = updateDialog();
				ListView list = d == null ? null : (ListView) d.findViewById(R.id.lv_upremind);
				return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		}));
		assertEquals("修复登录, 提升音质", ((ListView) updateDialog().findViewById(R.id.lv_upremind)).getAdapter().getItem(0));
		// Puts versionCode back to "1.0" so the row no longer announces a newer version. The
		// description keeps its last value.
		v.put("versionCode", "1.0");
	}
}
