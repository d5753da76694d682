/*
 * Exercises the account management screen, whose pages are fragments that its menu items place in
 * fragment_container. The first test reads the account info, changes the password and proves the
 * change with fresh logins. It then switches accounts and restarts the services the switch
 * stopped, so the IM client comes online as the new user. The second test finds the password after
 * the activity is recreated, first with the HTTP proxy pointed at a closed port and then by
 * leaving the page while a request is pending. The password and the logged-in account carry over
 * from step to step, so the order matters.
 */
package com.lorvario.taojinoaSH.more.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.ICallService;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.fragment.MoreFragment;
import com.lorvario.taojinoaSH.login.LoginActivity;
import com.lorvario.taojinoaSH.login.WelcomeActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.valriren.taojinim.service.impl.ImMessageControllerService;
import com.valriren.taojinim.util.IMGlobalEnv;

/** 账户管理：账户信息显示服务器上的余额；修改密码（原密码错误被拒，成功后须用新密码重新登录）；切换到另一个账号；找回密码（发出后马上返回也不出错）。 */
@RunWith(AppTestRunner.class)
public class AccountManagementTest {

	/** 从“设置”打开账户管理，点菜单项 item，返回打开的页面 */
	private static View open(int item) throws Exception {
		// Each call builds a new MoreFragment and AccountManagementActivity, and the main looper
		// is idled so the menu click's fragment transaction has run before the page view is looked
		// up.
		MoreFragment more = Robolectric.setupActivity(MoreFragment.class);
		more.findViewById(R.id.ll_account).performClick();
		Intent intent = StandIns.awaitNextActivity(more);
		AccountManagementActivity activity = Robolectric.buildActivity(AccountManagementActivity.class, intent).setup().get();
		activity.findViewById(item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
	}

	private static String submit(View page, String... texts) throws Exception {
		// The page type is told by whether it has an old-password field: three password fields on
		// the change page, otherwise account then password. Texts fill those fields in order, so
		// callers must pass one value per field.
		int[] ids = page.findViewById(R.id.et_old_pwd) != null ? new int[] { R.id.et_old_pwd, R.id.et_new_pwd, R.id.et_confirm_pwd }
				: new int[] { R.id.et_account, R.id.et_password };
		for (int i = 0; i < ids.length; i++) {
			((EditText) page.findViewById(ids[i])).setText(texts[i]);
		}
		return StandIns.toastAfter(page.findViewById(R.id.btn_ok));
	}

	@Test
	public void accountInfoPasswordAndSwitch() throws Exception {
		MainActivity main = StandIns.login("13800000003");
		SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(main);

		// 账户信息
		View info = open(R.id.ll_account_info);
		final TextView balance = (TextView) info.findViewById(R.id.tv_account_banlance);
		// The balance label ends with 元 only once the server's answer is shown, so the wait looks
		// for that suffix.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return balance.getText().toString().endsWith("元");
			}
		}));
		assertEquals("0.00元", balance.getText().toString());
		assertEquals("13800000003", ((TextView) info.findViewById(R.id.tv_account)).getText().toString());
		assertTrue(((TextView) info.findViewById(R.id.tv_time)).getText().toString().startsWith("注册日期: "));

		// 修改密码：两次新密码不同、原密码错误都被拒
		View modify = open(R.id.ll_modify_pwd);
		// A mismatched confirmation is refused first, then a wrong original password, and finally
		// the real change from 123456 to 654321, which must open the login page.
		assertEquals("您两次输入的密码不同，请重新尝试", submit(modify, "123456", "654321", "654320"));
		assertEquals("原密码错误", submit(modify, "111111", "654321", "654321"));
		assertEquals("密码修改成功，请重新登录", submit(modify, "123456", "654321", "654321"));
		assertEquals(LoginActivity.class.getName(), StandIns.awaitNextActivity((android.app.Activity) modify.getContext()).getComponent().getClassName());
		assertEquals("", prefs.getString("login_password"));
		// 旧密码不能再登录，新密码可以
		assertEquals("用户名或密码错误", login("13800000003", "123456"));
		assertEquals(null, login("13800000003", "654321"));

		// 切换账号
		View change = open(R.id.ll_change_account);
		// A wrong password for the other account is refused first; the right one starts
		// WelcomeActivity and updates both the global username and the stored credentials.
		assertEquals("用户名或密码错误", submit(change, "13800000005", "000000"));
		ShadowToast.reset();
		((EditText) change.findViewById(R.id.et_password)).setText("123456");
		change.findViewById(R.id.btn_ok).performClick();
		Intent welcome = StandIns.awaitNextActivity((android.app.Activity) change.getContext());
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		assertEquals("13800000005", ICallApplication.CONTACTS_USERNAME);
		assertEquals("13800000005", prefs.getString("login_username"));
		assertEquals("123456", prefs.getString("login_password"));
		// 欢迎页用新账号登录进入主界面；系统只重新创建被停掉的 ICallService（还在运行时只收到 onStartCommand），
		// 并销毁被停掉、已解绑的 IM 服务（之后的绑定得到新的）
		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
		// Two seconds of main-looper time are idled so that the welcome screen's timed move to the
		// main screen runs.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Robolectric.buildActivity(MainActivity.class, StandIns.awaitNextActivity(again)).setup();
		boolean callStopped = false;
		Intent stopped;
		// Robolectric records stopped services without destroying them. This loop drains that
		// record, tears down the IM service by hand and registers it again through StandIns.serve,
		// and notes whether ICallService was stopped.
		while ((stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			String cls = stopped.getComponent().getClassName();
			callStopped |= ICallService.class.getName().equals(cls);
			if (ImMessageControllerService.class.getName().equals(cls)) {
				ImMessageControllerService.getInstance().onDestroy();
				StandIns.serve(ImMessageControllerService.class, null);
			}
		}
		if (callStopped) {
			StandIns.startServices();
		}
		// IM 以新账号（userId 1005）在线，不再是原账号
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "1005".equals(IMGlobalEnv.FromUid);
			}
		}));
	}

	@Test
	public void findPasswordAfterRecreateAndNetworkError() throws Exception {
		StandIns.login("13800000001");
		MoreFragment more = Robolectric.setupActivity(MoreFragment.class);
		more.findViewById(R.id.ll_account).performClick();
		ActivityController<AccountManagementActivity> c = Robolectric.buildActivity(AccountManagementActivity.class, StandIns.awaitNextActivity(more)).setup();
		// 界面重建（如旋转）后，菜单仍打开找回密码页
		c.recreate();
		c.get().findViewById(R.id.ll_find_pwd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View find = c.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
		((EditText) find.findViewById(R.id.forget_username)).setText("13800000001");
		// 网络不通（代理指向已关闭的端口）：提示失败，并关掉进度框
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		String port = System.getProperty("http.proxyPort");
		// The number of dialogs shown so far marks where this step's dialogs begin in the list.
		int shown = ShadowDialog.getShownDialogs().size();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			assertTrue(StandIns.toastAfter(find.findViewById(R.id.find_password)).startsWith("非常抱歉"));
		} finally {
			// The previous proxy port is put back even when the assertion fails, so later requests
			// reach the server again.
			System.setProperty("http.proxyPort", port);
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// At least one new dialog must have been shown, and none of the new ones may be a progress
		// dialog that is still showing.
		assertTrue(dialogs.size() > shown);
		for (Dialog d : dialogs.subList(shown, dialogs.size())) {
			assertFalse(d instanceof MyProgressDialog && d.isShowing());
		}
		// 请求发出后马上返回：页面离开后回复才到，不出错，进度框关掉
		find.findViewById(R.id.find_password).performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		find.findViewById(R.id.ll_back).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return !progress.isShowing();
			}
		}));
	}

	/** 从登录页登录，返回错误提示（进入主界面时为 null） */
	private static String login(String user, String pass) throws Exception {
		// Each call builds a new login screen and clears old toasts before submitting.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(pass);
		ShadowToast.reset();
		login.findViewById(R.id.login).performClick();
		final org.robolectric.shadows.ShadowActivity shadow = shadowOf(login);
		final Intent[] next = new Intent[1];
		// Polls until either a started activity or a toast appears; the result of the wait is
		// ignored.
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				next[0] = shadow.getNextStartedActivity();
				return next[0] != null || ShadowToast.getLatestToast() != null;
			}
		});
		// A started activity is checked first: it must be MainActivity, and null is returned;
		// otherwise the latest toast text is returned.
		if (next[0] != null) {
			assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
			return null;
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
