/*
 * Checks that the settings menu opens its screens and that checkbox changes survive building a
 * screen again. Each screen is built from the intent that the menu click started. A checkbox is
 * toggled, then a second instance built from the same intent must read back the stored state while
 * a neighbouring checkbox stays as it was.
 */
package com.lorvario.taojinoaSH.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.CheckBox;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.fragment.MoreFragment;
import com.lorvario.taojinoaSH.more.account.AccountManagementActivity;
import com.lorvario.taojinoaSH.more.callsettings.CallSettingsActivity;
import com.lorvario.taojinoaSH.more.common.CommonSettingsActivity;

/** 设置：“设置”菜单打开账户管理、通话设置、通用设置；开关改动后再次打开仍保持。 */
@RunWith(AppTestRunner.class)
public class SettingsTest {

	/**
	 * Clicks the view and waits for the intent of the activity it started; the caller builds the
	 * screen from that intent if it needs one.
	 */
	private Intent click(android.app.Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return StandIns.awaitNextActivity(a);
	}

	@Test
	public void settingsMenuAndSwitchesPersist() throws Exception {
		StandIns.start();
		MoreFragment more = Robolectric.setupActivity(MoreFragment.class);
		assertEquals(AccountManagementActivity.class.getName(), click(more, R.id.ll_account).getComponent().getClassName());

		// 通话设置：关掉“回拨自动接听”，重新打开仍是关
		Intent call = click(more, R.id.ll_call_settings);
		assertEquals(CallSettingsActivity.class.getName(), call.getComponent().getClassName());
		CallSettingsActivity cs = Robolectric.buildActivity(CallSettingsActivity.class, call).setup().get();
		CheckBox autoAnswer = (CheckBox) cs.findViewById(R.id.cb_auto_answer);
		// Auto answer starts checked, so one click turns it off.
		assertTrue(autoAnswer.isChecked());
		autoAnswer.performClick();
		// A new instance must read the stored off state, not a default.
		cs = Robolectric.buildActivity(CallSettingsActivity.class, call).setup().get();
		assertFalse(((CheckBox) cs.findViewById(R.id.cb_auto_answer)).isChecked());
		assertTrue(((CheckBox) cs.findViewById(R.id.cb_show_number)).isChecked());

		// 通用设置：关掉消息振动；权限设置：不让二度人脉看到我
		Intent common = click(more, R.id.ll_common_settings);
		CommonSettingsActivity cm = Robolectric.buildActivity(CommonSettingsActivity.class, common).setup().get();
		CheckBox vibrate = (CheckBox) cm.findViewById(R.id.cb_msg_vibrate);
		// Forcing the box to checked first means the click always turns vibration off, whatever
		// the stored value was; the global flag must follow at once.
		vibrate.setChecked(true);
		vibrate.performClick();
		assertFalse(ICallApplication.IsVibrateOn);
		Intent jur = click(cm, R.id.ll_jurisdiction_set);
		assertEquals(JurisdictionSet.class.getName(), jur.getComponent().getClassName());
		JurisdictionSet js = Robolectric.buildActivity(JurisdictionSet.class, jur).setup().get();
		CheckBox second = (CheckBox) js.findViewById(R.id.cb_talk_second_connection);
		// The second-degree permission starts checked, so one click turns it off before the screen
		// is rebuilt.
		assertTrue(second.isChecked());
		second.performClick();
		js = Robolectric.buildActivity(JurisdictionSet.class, jur).setup().get();
		assertFalse(((CheckBox) js.findViewById(R.id.cb_talk_second_connection)).isChecked());
		assertTrue(((CheckBox) js.findViewById(R.id.cb_talk_first_connection)).isChecked());
		// Toggling a permission box must not open any other screen.
		assertEquals(null, shadowOf(js).getNextStartedActivity());
	}
}
