/*
 * Drives the find-password screen. setUp starts the app and a fresh activity before each test, and
 * submit types a phone number, clicks and returns the text of the toast that follows.
 */
package com.lorvario.taojinoaSH.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.lorvario.taojinoaSH.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;

/** 找回密码：已注册的手机号收到新密码，未注册的号码显示服务器的错误。 */
@RunWith(AppTestRunner.class)
public class FindPassWordActivityTest {
	private FindPassWordActivity activity;

	@Before
	public void setUp() throws Exception {
		StandIns.start();
		activity = Robolectric.setupActivity(FindPassWordActivity.class);
	}

	private String submit(String phone) throws Exception {
		// Old toasts are cleared first, so the wait below ends only on the toast caused by this
		// click.
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.forget_username)).setText(phone);
		activity.findViewById(R.id.find_password).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return ShadowToast.getLatestToast() != null;
			}
		}));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registeredPhoneGetsPassword() throws Exception {
		assertEquals(activity.getString(R.string.find_password_success), submit("13800000005"));
		// A second request for the same phone right after a success is refused with its own
		// message.
		assertEquals("请勿重复提交", submit("13800000005"));
	}

	@Test
	public void unknownPhoneShowsServerError() throws Exception {
		String text = submit("13900000009");
		// The server's exact text is not fixed here; it only has to differ from the success
		// string.
		assertTrue(text, !text.equals(activity.getString(R.string.find_password_success)));
	}

	@Test
	public void emptyPhoneAsksForIt() throws Exception {
		assertEquals(activity.getString(R.string.register_input_phone), submit(""));
	}
}
