/*
 * Covers app start and sessions. It tests splash to guide or login, login filling the session and
 * opening each main tab, auto-login on restart, and switching users. It also checks that a login
 * on another device sends this one back to login, and that a wrong password is refused.
 * afterSplash builds a new welcome screen each time and returns whatever that screen starts next.
 */
package com.lorvario.taojinoaSH.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import com.lorvario.taojinoaSH.AppTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.fragment.GroupFragment;
import com.lorvario.taojinoaSH.interfac.BaseInterfaces;

/** 启动：欢迎页，首次启动进引导页，再到登录页；登录后进入主界面；同一账号在别处登录后本机回到登录页。 */
@RunWith(AppTestRunner.class)
public class StartTest {

	private Intent afterSplash() throws Exception {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// Moves the main looper forward two seconds, so delayed work on the welcome screen runs
		// and starts the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		return StandIns.awaitNextActivity(welcome);
	}

	@Test
	public void firstStartShowsGuideThenLogin() throws Exception {
		StandIns.start();
		Intent guide = afterSplash();
		assertEquals(InstructionActivity.class.getName(), guide.getComponent().getClassName());
		InstructionActivity instruction = Robolectric.buildActivity(InstructionActivity.class, guide).setup().get();
		instruction.findViewById(R.id.tv_instruction_skip).performClick();
		// Skipping the guide leads to login; the call after it checks that a second launch goes
		// straight to login.
		assertEquals(LoginActivity.class.getName(), StandIns.awaitNextActivity(instruction).getComponent().getClassName());
		// 第二次启动不再显示引导页，没有保存的账号时进登录页
		assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void loginOpensMainScreenAndFillsSession() throws Exception {
		MainActivity main = StandIns.login("13800000001");
		// 五个标签：聊天、人脉、通话、工作、我；逐个点开
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.ll_main_tabs);
		// Expects five tab views, and each click must create a fragment tagged "maintab" plus its
		// index.
		assertEquals(5, tabs.getChildCount());
		for (int i = 0; i < 5; i++) {
			tabs.getChildAt(i).performClick();
			// Idles the looper so the fragment change caused by the click is applied before the
			// lookup.
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull(main.getSupportFragmentManager().findFragmentByTag("maintab" + i));
		}
		assertEquals("13800000001", ICallApplication.AUTH_USERNAME);
		// The session fields must be non-empty after login.
		assertTrue(ICallApplication.oaloginID.length() > 0);
		assertTrue(ICallApplication.companyID.length() > 0);
		// 保存了账号：再次启动时自动登录进入主界面
		assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
		// 换一个用户登录：会话是新用户的
		StandIns.login("13800000002");
		// After the second user logs in, oaloginID holds that user's value.
		assertEquals("1002", ICallApplication.oaloginID);
	}

	@Test
	public void loginElsewhereSendsBackToLogin() throws Exception {
		MainActivity main = StandIns.login("13800000002");
		// Opens the add menu and its create-group item, which starts GroupFragment as an activity.
		main.findViewById(R.id.img_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_create_group).performClick();
		ActivityController<GroupFragment> groups = Robolectric.buildActivity(GroupFragment.class, StandIns.awaitNextActivity(main)).setup();
		// 会话有效：群组页检查会话后留在原处
		assertNull(StandIns.awaitStarted(1, LoginActivity.class));
		// 同一账号在另一终端登录；本机下次检查会话时回到登录页
		BaseInterfaces.Login(main, "13800000002", "123456");
		// Pausing and resuming runs the session check again, now after the same account has logged
		// in elsewhere, so the toast and a return to LoginActivity are expected.
		groups.pause().resume();
		StandIns.awaitToast("其他终端已登录");
		assertNotNull(StandIns.awaitStarted(LoginActivity.class));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		StandIns.start();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password)).setText("654321");
		login.findViewById(R.id.login).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return ShadowToast.getLatestToast() != null;
			}
		}));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login must start no activity.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}
}
