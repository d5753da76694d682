package com.lorvario.taojinoaSH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.login.LoginActivity;
import com.lorvario.taojinoaSH.login.WelcomeActivity;
import com.lorvario.taojinoaSH.workoffice.SeleteActivity;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.organization.EmployeeDetailActivity;
import com.lorvario.taojinoaSH.workoffice.organization.OrganizationFirstActivity;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.service.impl.ImMessageControllerService;
import com.valriren.taojinim.util.IMGlobalEnv;

import standin.backend.Backend;
import standin.im.ImServer;
import standin.videomeeting.VideoMeetingServer;

/** 测试用：在本机回环上启动服务器替身（后台、视频会议，另可 IM），把应用的地址指向它们；等待后台请求的回调。 */
public class StandIns {
	private static int port;
	private static int imPort;

	/**
	 * Can be called many times: the backend starts only on the first call, but the properties are
	 * written again on each call.
	 */
	public static synchronized void start() throws Exception {
		if (port == 0) {
			port = Backend.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("standin.host", "127.0.0.1");
		System.setProperty("standin.tim.port", String.valueOf(port));
		// VideoMeetingServer.start is not guarded by a port check, so it runs on each start()
		// call, and the property always holds the port from the latest call.
		System.setProperty("standin.videomeeting.port", String.valueOf(VideoMeetingServer.start(0)));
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
	public static MainActivity login(final String username) throws Exception {
		startIm();
		// IM 客户端是静态单例，活过测试方法：丢掉此前登录的界面（如上一个测试的消息页）留给它的监听，免得新登录的消息
		// 先交给它们（它们的对话框属于上一个测试的窗口管理器，关掉后再显示就出错）；新主界面的消息页会再登记
		if (ImClient.mContext != null) {
			// The listeners are dropped only if the singleton already has a context, because
			// ImClient.getInstance needs one.
			ImClient.getInstance(ImClient.mContext).registerIMstartListener(null);
			// 取消注册只清掉传入的那个监听，所以用 null 顶替它
			ImClient.getInstance(ImClient.mContext).registerMessageListener(null);
		}
		// Creates the IM message service up front and registers its binder, so the app's later
		// bindService calls get this instance.
		serve(ImMessageControllerService.class, null);
		// 应用总是从欢迎页启动：它初始化图片加载器等；让它延后两秒的自动登录（上次保存的账号）先做完，免得它盖过新用户
		final WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// Moves the main-looper clock forward two seconds, which makes the welcome page's delayed
		// auto-login run now and not during the new login.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		// 400 tries at about 50 ms each means up to roughly 20 seconds.
		await(400, new Condition() {
			public boolean holds() {
				return welcome.isFinishing();
			}
		});
		// Empties the recorded activity starts, including the one the welcome page queued, so
		// awaitNextActivity(login) below returns the login's own start and not an older one.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username)).setText(username);
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		// Returns null after about 5 seconds with no new start; the check below turns that into a
		// clear failure.
		Intent main = awaitNextActivity(login);
		if (main == null) {
			throw new AssertionError("登录没有打开主界面");
		}
		// setup() takes MainActivity through create, start and resume, which is what triggers its
		// OA and portal login requests.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// Services are only recorded by Robolectric when the main screen asks for them; they start
		// here, before the wait, so their work can run.
		startServices();
		if (!await(400, new Condition() {
			public boolean holds() {
				// 会话是这个用户自己的（不是上一个用户留下的）；没有公司的用户没有 OA 账号
				return owns(username, ICallApplication.key)
						&& ("".equals(ICallApplication.OA_USERNAME) || owns(username, ICallApplication.OA_KEY));
			}
		})) {
			throw new AssertionError("主界面没有完成 OA 与门户登录");
		}
		return activity;
	}

	/** key 是后台替身上 username 的会话 */
	private static boolean owns(String username, String key) {
		// A null key is looked up as an empty string, so a session that was never set simply fails
		// the check.
		JSONObject session = Backend.table("session").get(key == null ? "" : key);
		return session != null && username.equals(session.optString("username"));
	}

	/** 像系统那样创建并启动应用请求启动的服务（Robolectric 只记下请求）。 */
	@SuppressWarnings("unchecked")
	public static void startServices() throws Exception {
		Intent intent;
		// Works through every queued start request until none are left, including any requested by
		// services that earlier iterations started.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// The class is loaded from the name in the intent's component, so the intent must name
			// an explicit component.
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand, as the first
			// start of a service would.
			serve(cls, intent).startCommand(0, 1);
		}
	}

	/** 创建服务，并让之后对它的 bindService 得到它的 binder。 */
	public static <T extends Service> ServiceController<T> serve(Class<T> cls, Intent intent) {
		// The intent may be null, as login passes for the IM service; it is handed unchanged to
		// onBind.
		ServiceController<T> controller = Robolectric.buildService(cls, intent).create();
		Application app = RuntimeEnvironment.getApplication();
		// Binding is resolved by component name, so bindService must target this exact class for
		// the app to receive this binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), controller.get().onBind(intent));
		return controller;
	}

	/** 等界面打开下一个界面，返回它的 Intent（超时为 null）。 */
	public static Intent awaitNextActivity(Activity activity) throws InterruptedException {
		final org.robolectric.shadows.ShadowActivity shadow = shadowOf(activity);
		// A one-element array lets the anonymous Condition store the intent it found, since it can
		// only capture final locals.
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
		// 100 tries is about 5 seconds of sleeping, plus the time spent processing looper
		// messages.
		return await(100, condition);
	}

	/** 同上，最多试 tries 次（每次约 50 毫秒）。 */
	public static boolean await(int tries, Condition condition) throws InterruptedException {
		// With tries at 0 or below, the loop never runs and the result is false without any check.
		for (int i = 0; i < tries; i++) {
			// Runs every message queued on the main looper before each check, so UI callbacks
			// posted by background threads take effect.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** 李娜（1002）打开同事王强（1003）的名片，等名片上显示出他的名字 */
	public static EmployeeDetailActivity wangQiangCard() throws Exception {
		Intent card = new Intent(RuntimeEnvironment.getApplication(), EmployeeDetailActivity.class)
				.putExtra(OrganizationFirstActivity.MY_ID, "1002").putExtra(OrganizationFirstActivity.OTHER_ID, "1003");
		final EmployeeDetailActivity detail = Robolectric.buildActivity(EmployeeDetailActivity.class, card).setup().get();
		assertTrue(await(new Condition() {
			public boolean holds() {
				return "王强".equals(text(detail, R.id.id_tv_employee_info_organization_name));
			}
		}));
		return detail;
	}

	/** IM 客户端此时的消息监听（关掉的界面不应还是它） */
	public static Object imListener(Context context) {
		// Reads private fields through reflection, so it depends on the exact field names in the
		// IM client classes.
		Object im = ReflectionHelpers.getField(ImClient.getInstance(context), "mImMessageControllerService");
		return ReflectionHelpers.getField(im, "iMessageListener");
	}

	/** 还有线程在执行 screen 的代码（如发送计时器、下载线程） */
	public static boolean running(Class<?> screen) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				// Matches only nested and anonymous classes of screen (for example
				// SomeActivity$1); frames in screen's own methods do not count.
				if (e.getClassName().startsWith(screen.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}

	/** 从欢迎页启动应用（它初始化图片加载器与定位），让它走 seconds 秒，返回它打开的下一个界面 */
	public static Intent welcome(int seconds) throws Exception {
		start();
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// idleFor advances the main looper's virtual clock, so callbacks posted with delays of up
		// to seconds run now.
		shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
		return awaitNextActivity(welcome);
	}

	/** 像用户那样启动应用：欢迎页，再登录进入主界面，等 IM 登录完成 */
	public static void startApp(String username) throws Exception {
		welcome(2);
		login(username);
		// The result of the wait is not checked: after a timeout the method carries on without
		// failing.
		await(new Condition() {
			public boolean holds() {
				return IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	/** 从欢迎页启动应用，登录，让主界面延后的初始化做完 */
	public static void welcomeLogin(String username) throws Exception {
		welcome(2);
		login(username);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	/** 登录，让主界面延后 100 毫秒的初始化先做完，丢掉登录过程中排队的界面启动记录 */
	public static MainActivity loginSettled(String username) throws Exception {
		MainActivity main = login(username);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// Discards every recorded activity start left over from login and the delayed init, so the
		// caller's next wait sees only new starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return main;
	}

	/** 办公页（第四个标签）上点 id 这一项 */
	public static void openWorkTile(MainActivity main, int id) {
		((LinearLayout) main.findViewById(R.id.ll_main_tabs)).getChildAt(3).performClick();
		// Processes the tab switch before the tile lookup, so the office page's views are in place
		// when id is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(id).performClick();
	}

	/** 等 from 打开下一个界面，核对是 cls，并把它建起来 */
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		Intent intent = awaitNextActivity(from);
		assertNotNull("没有打开 " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 等应用启动 cls 这个界面（跳过其间启动的别的界面），返回它的 Intent（超时为 null） */
	public static Intent awaitStarted(final Class<?> cls) throws InterruptedException {
		final Intent[] found = new Intent[1];
		await(new Condition() {
			public boolean holds() {
				Intent next;
				// Drains the application's start queue on each check; starts of other classes are
				// thrown away, and the first match wins.
				while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (cls.getName().equals(next.getComponent().getClassName())) {
						found[0] = next;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** 申请表的审核人选李娜（1002）：点审核级别，把选人界面的结果以 requestCode 交回申请表 */
	public static void chooseApprover(Activity form, int requestCode) throws InterruptedException {
		chooseApprover(form, 0, requestCode, 1002, "李娜");
	}

	/** 审核级别 level 选 id、realName 这个人 */
	public static void chooseApprover(Activity form, int level, int requestCode, int id, String realName) throws InterruptedException {
		((ListView) form.findViewById(R.id.lv_examinelevel)).performItemClick(null, level, 0);
		// The item click is expected to start the people picker; a null intent here means it never
		// opened.
		Intent people = awaitStarted(PersonalListActivity.class);
		PeopleListBean p = new PeopleListBean();
		p.setId(id);
		p.setRealName(realName);
		ArrayList<PeopleListBean> chosen = new ArrayList<PeopleListBean>();
		chosen.add(p);
		// Robolectric's receiveResult takes the request code from the recorded start of people;
		// the value passed in as requestCode reaches onActivityResult as the result code.
		shadowOf(form).receiveResult(people, requestCode, new Intent().putParcelableArrayListExtra("Personal", chosen));
	}

	/** 等服务定时打开的 cls 界面：最多 seconds 次让时钟走一秒再等，返回它的 Intent（超时为 null） */
	public static Intent awaitStarted(int seconds, final Class<?> cls) throws InterruptedException {
		final Intent[] started = new Intent[1];
		// Each round advances the virtual clock by one second and then polls for up to about 0.5
		// seconds; it stops after the first round that finds a match.
		for (int i = 0; i < seconds && started[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			await(10, new Condition() {
				public boolean holds() {
					Intent next;
					// Reads the queue to the end even after a match, so if several matching starts
					// are queued, the last one is kept.
					while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
						if (cls.getName().equals(next.getComponent().getClassName())) {
							started[0] = next;
						}
					}
					return started[0] != null;
				}
			});
		}
		return started[0];
	}

	/** 在选择界面（SeleteActivity）选中名称为 name 的一项并确定，把结果交回 caller */
	public static void pick(Activity caller, String name) throws Exception {
		Intent pick = awaitNextActivity(caller);
		assertEquals(SeleteActivity.class.getName(), pick.getComponent().getClassName());
		SeleteActivity selete = Robolectric.buildActivity(SeleteActivity.class, pick).setup().get();
		// 选择界面延后 100 毫秒才请求列表
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		final ListView items = (ListView) selete.findViewById(R.id.lv_item);
		assertTrue(await(new Condition() {
			public boolean holds() {
				return items.getAdapter().getCount() > 0;
			}
		}));
		// Clicks every row whose name matches, so duplicate names are all toggled before
		// confirming.
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			View row = items.getAdapter().getView(i, null, items);
			if (name.equals(((TextView) row.findViewById(R.id.tv_item_name)).getText().toString())) {
				row.performClick();
			}
		}
		selete.findViewById(R.id.tv_confirm).performClick();
		// Sends the picker's own result intent back to caller with RESULT_OK, as if the picker had
		// been closed normally.
		shadowOf(caller).receiveResult(pick, Activity.RESULT_OK, shadowOf(selete).getResultIntent());
	}

	/** 点开 row 的选择列表（对话框），等列表有 count 项后选第 index 项 */
	public static void choose(Activity a, int row, final int count, int index) throws Exception {
		a.findViewById(row).performClick();
		// Assumes the click opened a dialog right away and that this dialog is the latest one
		// shown.
		final ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item);
		assertTrue(await(new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() >= count;
			}
		}));
		// The position and the row id are both passed as index.
		list.performItemClick(null, index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 等 view 显示 text，并核对 */
	public static void awaitText(final TextView view, final String text) throws Exception {
		await(new Condition() {
			public boolean holds() {
				return text.equals(view.getText().toString());
			}
		});
		// Asserting after the wait turns a timeout into a failure that shows the expected and
		// actual text.
		assertEquals(text, view.getText().toString());
	}

	/** 点击 button，等出现提示，返回提示文字（没有提示为 null） */
	public static String toastAfter(View button) throws Exception {
		// Clears earlier toasts so the wait below reacts only to a toast raised by this click.
		ShadowToast.reset();
		button.performClick();
		await(new Condition() {
			public boolean holds() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		// Returns null when no toast appeared within about 5 seconds.
		return ShadowToast.getTextOfLatestToast();
	}

	/** 条件：最近的提示是 text */
	public static Condition toast(final String text) {
		return new Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	/** 等到显示这条提示，并核对 */
	public static void awaitToast(String text) throws InterruptedException {
		await(toast(text));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** 装上手机通讯录（联系人提供者），每行为 _id、display_name、data1（号码）、raw_contact_id */
	public static void phoneBook(Object[]... rows) {
		// Rows are kept in a static field, so the most recent phoneBook call sets the contents for
		// every query.
		PhoneBook.rows = rows;
		// Registers the provider under the contacts authority, so the app's contact queries reach
		// this class.
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
	}

	/** 手机通讯录：phoneBook(...) 给出的各行 */
	public static class PhoneBook extends ContentProvider {
		static Object[][] rows;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri, projection, selection and sort: every query returns all rows in the
		 * fixed four columns.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "display_name", "data1", "raw_contact_id" });
			for (Object[] row : rows) {
				c.addRow(row);
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * A check that await polls repeatedly; it should have no side effects beyond recording what it
	 * found.
	 */
	public interface Condition {
		boolean holds();
	}
}
