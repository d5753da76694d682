/*
 * Registers a new phone number through the register screen, reads the SMS code back from the
 * backend's sms table, and then logs in with the new account. The click helper returns the toast
 * text, so the test checks the refusals in order: no phone, an already registered phone, unread
 * terms and a wrong code, before the correct code succeeds.
 */
package com.lorvario.taojinoaSH.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;

import standin.backend.Backend;

/** 注册：取短信验证码（已注册号码被拒），验证码错误被拒，注册成功后回到欢迎页，新账号登录后主界面打开完善信息。 */
@RunWith(AppTestRunner.class)
public class RegisterActivityTest {
	private RegisterActivity activity;

	private String click(int id) throws Exception {
		return StandIns.toastAfter(activity.findViewById(id));
	}

	private void fill(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** 号码收到的最后一条短信里的验证码 */
	private static String smsCode(String phone) {
		// Takes the last sms row for the phone and returns the first run of six digits in its
		// content.
		List<JSONObject> sms = Backend.table("sms").where("username", phone);
		Matcher m = Pattern.compile("\\d{6}").matcher(sms.get(sms.size() - 1).optString("content"));
		assertTrue(m.find());
		return m.group();
	}

	@Test
	public void registerNewAccount() throws Exception {
		StandIns.start();
		activity = Robolectric.setupActivity(RegisterActivity.class);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// The steps start only once Constants.RSA_PUBLIC_KEY is non-empty.
				return Constants.RSA_PUBLIC_KEY != null && Constants.RSA_PUBLIC_KEY.length() > 0;
			}
		}));
		assertEquals(activity.getString(R.string.register_input_phone), click(R.id.get_code));
		fill(R.id.register_username, "13800000001");
		assertEquals("该手机号已注册", click(R.id.get_code));

		String phone = "13912345678";
		fill(R.id.register_username, phone);
		assertEquals("验证码已发送", click(R.id.get_code));
		// After the code has been sent, the get-code button must be disabled.
		assertTrue(!activity.findViewById(R.id.get_code).isEnabled());
		String code = smsCode(phone);

		fill(R.id.register_password, "abc123");
		fill(R.id.register_password_confirm, "abc123");
		// Picks a code that always differs from the real one: "111111" when the real code is
		// "000000", and "000000" otherwise.
		fill(R.id.register_code, code.equals("000000") ? "111111" : "000000");
		((CheckBox) activity.findViewById(R.id.checkBox_service)).setChecked(false);
		// With the terms unchecked, the terms message comes before any check of the code.
		assertEquals("您尚未读服务条款", click(R.id.register));
		((CheckBox) activity.findViewById(R.id.checkBox_service)).setChecked(true);
		assertEquals("验证码错误", click(R.id.register));

		fill(R.id.register_code, code);
		assertEquals("恭喜您，注册成功", click(R.id.register));
		Intent next = StandIns.awaitNextActivity(activity);
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		// The registered phone is saved under "login_username".
		assertEquals(phone, SharedPreferenceUtil.getInstance(activity).getString("login_username"));

		// 新账号从登录页登录，进入主界面
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username)).setText(phone);
		((EditText) login.findViewById(R.id.login_password)).setText("abc123");
		login.findViewById(R.id.login).performClick();
		Intent main = StandIns.awaitNextActivity(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Building MainActivity for this new account is expected to start EditInfoActivity.
		Robolectric.buildActivity(MainActivity.class, main).setup();
		assertNotNull(StandIns.awaitStarted(EditInfoActivity.class));
	}
}
