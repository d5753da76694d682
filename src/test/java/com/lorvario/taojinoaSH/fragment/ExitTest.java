/*
 * Checks the exit entry on the "my" tab. Cancelling the confirmation dialog keeps the saved login
 * password. Confirming it clears the password but keeps the username, starts LoginActivity and
 * finishes MainActivity.
 */
package com.lorvario.taojinoaSH.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.login.LoginActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;

/** 退出：确认后清除保存的密码、关闭界面并回到登录页；取消则什么也不做。 */
@RunWith(AppTestRunner.class)
public class ExitTest {

	@Test
	public void exitAsksThenLogsOut() throws Exception {
		MainActivity main = StandIns.login("13800000002");
		View my = UpdateTest.myTab(main);
		SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(main);
		// The password is checked before exiting, so the later empty-string assertion shows that
		// exit cleared it.
		assertEquals("123456", prefs.getString("login_password"));

		my.findViewById(R.id.ll_exit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否退出软件?", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
		// Cancel must dismiss the dialog and leave the preferences as they were.
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertTrue(!dialog.isShowing());
		assertEquals("123456", prefs.getString("login_password"));

		my.findViewById(R.id.ll_exit).performClick();
		// The entry is clicked again because the first dialog was dismissed, and getLatestDialog
		// now returns the new one.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Intent next = StandIns.awaitNextActivity(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Only the password is blanked. The username assertion below pins down that exit erases
		// nothing else checked here.
		assertEquals("", prefs.getString("login_password"));
		assertEquals("13800000002", prefs.getString("login_username"));
		assertTrue(main.isFinishing());
	}
}
