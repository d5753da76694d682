package com.lorvario.taojinoaSH;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorvario.taojinoaSH.login.LoginActivity;
import com.lorvario.taojinoaSH.login.WelcomeActivity;
import com.valriren.taojinim.service.impl.ImMessageControllerService;

import standin.backend.Backend;
import standin.im.ImServer;

/** 测试用：在本机回环上启动服务器替身，把应用的地址指向它们；等待后台请求的回调。 */
public class StandIns {
	private static int port;
	private static int imPort;

	public static synchronized void start() throws Exception {
		if (port == 0) {
			port = Backend.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("standin.host", "127.0.0.1");
		System.setProperty("standin.tim.port", String.valueOf(port));
	}

	/** 另外启动 IM 服务器替身（它读后台替身的用户），端口写入 standin.im.port。 */
	public static synchronized void startIm() throws Exception {
		start();
		if (imPort == 0) {
			imPort = ImServer.start(0);
		}
	}

	/**
	 * 用种子用户（密码 123456）从欢迎页、登录界面登录，打开主界面，等它做完 OA 与门户登录、填好会话字段。
	 * @return 主界面
	 */
	public static MainActivity login(String username) throws Exception {
		startIm();
		serve(ImMessageControllerService.class, null);
		// 应用总是从欢迎页启动：它初始化图片加载器等
		Robolectric.setupActivity(WelcomeActivity.class);
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username)).setText(username);
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		Intent main = awaitNextActivity(login);
		if (main == null) {
			throw new AssertionError("登录没有打开主界面");
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		startServices();
		if (!await(new Condition() {
			public boolean holds() {
				return ICallApplication.OA_KEY != null && ICallApplication.OA_KEY.length() > 0
						&& ICallApplication.key != null && ICallApplication.key.length() > 0;
			}
		})) {
			throw new AssertionError("主界面没有完成 OA 与门户登录");
		}
		return activity;
	}

	/** 像系统那样创建并启动应用请求启动的服务（Robolectric 只记下请求）。 */
	@SuppressWarnings("unchecked")
	public static void startServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			serve(cls, intent).startCommand(0, 1);
		}
	}

	/** 创建服务，并让之后对它的 bindService 得到它的 binder。 */
	public static <T extends Service> ServiceController<T> serve(Class<T> cls, Intent intent) {
		ServiceController<T> controller = Robolectric.buildService(cls, intent).create();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), controller.get().onBind(intent));
		return controller;
	}

	/** 等界面打开下一个界面，返回它的 Intent（超时为 null）。 */
	public static Intent awaitNextActivity(Activity activity) throws InterruptedException {
		final org.robolectric.shadows.ShadowActivity shadow = shadowOf(activity);
		final Intent[] next = new Intent[1];
		await(new Condition() {
			public boolean holds() {
				next[0] = shadow.getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** 让主线程处理消息，直到条件成立或超时。 */
	public static boolean await(Condition condition) throws InterruptedException {
		return await(100, condition);
	}

	/** 同上，最多试 tries 次（每次约 50 毫秒）。 */
	public static boolean await(int tries, Condition condition) throws InterruptedException {
		for (int i = 0; i < tries; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	public interface Condition {
		boolean holds();
	}
}
