/*
 * Runs one multi-party conference from start to end against the in-process Backend, which the test
 * steers by editing its tables and by replacing request handlers through Backend.on. The path goes
 * welcome screen, login, MutilActivity, ChooseContactActivity, MutilCallingActivity and
 * MutilCallAddActivity; each screen is built from the Intent the previous one started, and server
 * replies are polled for. The phone book changes after login and a change notification is sent, so
 * the chooser has to reread it rather than rely on the saved contact file. The last part makes the
 * registered-number lookup fail in two ways and checks that both contact pickers still work with
 * no list.
 */
package com.lorvario.taojinoaSH.mutilcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.login.WelcomeActivity;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;

import standin.backend.Backend;

/** 多方通话：选通讯录里的同事并输入一个号码，开始会议（没有余额时服务器拒绝）；服务器呼叫主持人和各成员，主持人看到成员在线，可请出成员，最后结束会议。 */
@RunWith(AppTestRunner.class)
public class MutilCallTest {

	/** 手机通讯录：张伟是应用用户，赵六不是 */
	static final Object[][] PHONE_CONTACTS = {
			{ 1, "张伟", "13800000001", 1 },
			{ 2, "赵六", "139-0000-0009", 2 } };

	/** 成员格子里第 i 位的状态文字 */
	private static String state(GridView grid, int i) {
		// Renders cell i through the adapter instead of reading a laid-out child, so the text
		// reflects the adapter's current data.
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_state)).getText().toString();
	}

	@Test
	public void conferenceRingsMembersAndHostControlsIt() throws Exception {
		// 登录时手机里只有张伟
		StandIns.phoneBook(new Object[][] { PHONE_CONTACTS[0] });
		StandIns.start();
		// 应用从欢迎页启动（它初始化图片加载器），两秒后转到引导页，再登录
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).create().get();
		// The welcome screen moves on after two seconds, so the main looper is advanced by that
		// much before waiting for the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(2, java.util.concurrent.TimeUnit.SECONDS);
		StandIns.awaitNextActivity(welcome);
		StandIns.login("13800000002");
		// 主界面存下通讯录后，用户在手机上添加了赵六：选人界面应重读手机通讯录
		final File saved = RuntimeEnvironment.getApplication().getFileStreamPath("contact.out");
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// contact.out appearing shows the main screen has saved the contacts; the second
				// contact is added only after that, so the chooser can list it only by rereading
				// the phone book.
				return saved.exists();
			}
		}));
		StandIns.phoneBook(PHONE_CONTACTS);
		// Sends the same change notification any observer of the Contacts URI would receive.
		RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);

		// 多方通话首页（群聊里的“语音电话”打开它）：查过余额后点“开始”进入选人
		MutilActivity home = Robolectric.buildActivity(MutilActivity.class).setup().get();
		Intent choose = null;
		// The begin button may not act before the balance query returns, so it is clicked up to
		// three times, each time waiting for ChooseContactActivity to start.
		for (int i = 0; i < 3 && choose == null; i++) {
			home.findViewById(R.id.btn_begin).performClick();
			choose = StandIns.awaitStarted(ChooseContactActivity.class);
		}
		assertNotNull("没有进入选人", choose);
		assertEquals(ChooseContactActivity.class.getName(), choose.getComponent().getClassName());

		// 通讯录：应用用户在前（张伟），手机联系人在后（赵六）；表头占第0行
		ChooseContactActivity chooser = Robolectric.buildActivity(ChooseContactActivity.class, choose).setup().get();
		final ListView contacts = (ListView) chooser.findViewById(R.id.lv_contact_contacts);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Waits for exactly five rows; with the header at row 0, the app user is expected
				// at row 2.
				return contacts.getAdapter() != null && contacts.getAdapter().getCount() == 5;
			}
		}));
		ContactBean zhang = (ContactBean) contacts.getAdapter().getItem(2);
		assertEquals("张伟", zhang.getName());
		// App users carry the type icall_content, which separates them from plain phone contacts.
		assertEquals("icall_content", zhang.getType());
		// 没选成员不能开始
		chooser.findViewById(R.id.btn_mutil_call).performClick();
		assertEquals("请先添加成员", ShadowToast.getTextOfLatestToast());
		// Selects the app user by clicking row 2 with its rendered view.
		contacts.performItemClick(contacts.getAdapter().getView(2, null, contacts), 2, 2);
		// 再用拨号键加一个号码
		int[] keys = { R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7,
				R.id.key_8, R.id.key_9 };
		for (char c : "02150000008".toCharArray()) {
			// Each digit picks its key by c - '0', e.g. '2' gives index 2 and so R.id.key_2;
			// key_dial then adds the typed number as a second member.
			chooser.findViewById(keys[c - '0']).performClick();
		}
		chooser.findViewById(R.id.key_dial).performClick();
		// 会议像回拨一样从主持人的余额付费：没有余额时服务器拒绝建会
		chooser.findViewById(R.id.btn_mutil_call).performClick();
		// The calling screen must be built for its create request to run; the server refuses it
		// because the host account has no balance.
		Robolectric.buildActivity(MutilCallingActivity.class, StandIns.awaitStarted(MutilCallingActivity.class)).setup();
		StandIns.awaitToast("您的账户余额不足，请先充值");
		// Writing 10.00 into the host's balance row lets the second attempt through.
		Backend.table("balance", "account").get("13800000002").put("balance", "10.00");
		chooser.findViewById(R.id.btn_mutil_call).performClick();
		Intent calling = StandIns.awaitStarted(MutilCallingActivity.class);
		assertEquals(MutilCallingActivity.class.getName(), calling.getComponent().getClassName());
		ArrayList<ContactBean> members = calling.getParcelableArrayListExtra("contactbean");
		// Two members: the selected app user and the typed number.
		assertEquals(2, members.size());

		// 会议：服务器建会、开始，呼叫主持人的软电话（自动接听）和各成员；成员接听后显示在线
		final MutilCallingActivity console = Robolectric.buildActivity(MutilCallingActivity.class, calling).setup().get();
		final TextView meetingState = (TextView) console.findViewById(R.id.tv_mutil_state);
		final GridView grid = (GridView) console.findViewById(R.id.grid_mutil);
		assertEquals("当前通话成员 2 / 30 人", ((TextView) console.findViewById(R.id.tv_number)).getText().toString());
		assertTrue("会议状态：" + meetingState.getText(), StandIns.await(150, new StandIns.Condition() {
			public boolean holds() {
				// Each poll advances the main looper by one second so the calling screen's timers
				// run; the wait ends only when the meeting state and both members show online.
				shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
				return "会议中...".equals(meetingState.getText().toString()) && "在线".equals(state(grid, 0))
						&& "在线".equals(state(grid, 1));
			}
		}));
		assertEquals("张伟", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name)).getText().toString());

		// 主持人选中张伟，请出会议：服务器上他已断线
		grid.getAdapter().getView(0, null, grid).performClick();
		console.findViewById(R.id.ll_member_kickout).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "TA已被请出".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// The member's cell changing to 已断线 is waited for separately from the toast, while the
		// other member must stay online.
		assertTrue(StandIns.await(150, new StandIns.Condition() {
			public boolean holds() {
				return "已断线".equals(state(grid, 0));
			}
		}));
		assertEquals("在线", state(grid, 1));

		// 再从多方通话首页进入：回到进行中的会议，成员及状态取自服务器
		MutilActivity again = Robolectric.buildActivity(MutilActivity.class).setup().get();
		Intent resume = null;
		for (int i = 0; i < 3 && resume == null; i++) {
			// Same retry as the first entry; with a meeting in progress the begin button now leads
			// back to MutilCallingActivity, with reStart set to "1".
			again.findViewById(R.id.btn_begin).performClick();
			resume = StandIns.awaitStarted(MutilCallingActivity.class);
		}
		assertNotNull("没有回到会议", resume);
		assertEquals(MutilCallingActivity.class.getName(), resume.getComponent().getClassName());
		assertEquals("1", resume.getStringExtra("reStart"));
		ArrayList<ContactBean> now = resume.getParcelableArrayListExtra("contactbean");
		// Members come back from the server in the original order with their states: the
		// kicked-out app user reads 4, and the typed number keeps its digits as e164 and reads 2.
		assertEquals(2, now.size());
		assertEquals("张伟", now.get(0).getName());
		assertEquals(4, now.get(0).getState());
		assertEquals("02150000008", now.get(1).getE164());
		assertEquals(2, now.get(1).getState());

		// 没有存下排好的通讯录（如重装后回到会议）且查已注册号码的请求出错时，会议中的添加成员界面没有通讯录：
		// 加一个号码再点它删去、全选、搜索后清空，都照常进行
		RuntimeEnvironment.getApplication().deleteFile("contact2.out");
		Backend.on("internal/getUserByAddressBook.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				throw new Exception("服务器忙");
			}
		});
		console.findViewById(R.id.btn_add).performClick();
		MutilCallAddActivity adding = Robolectric.buildActivity(MutilCallAddActivity.class,
				StandIns.awaitStarted(MutilCallAddActivity.class)).setup().get();
		// The count starts from the two meeting members, and typing then deleting a number,
		// pick-all on an empty list and a cleared search all leave it at 2.
		assertEquals("当前选择  2 / 30人", typeRemovePickAllAndClear(adding));

		// 结束会议
		console.findViewById(R.id.btn_handup).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return console.isFinishing();
			}
		}));

		// 服务器查不出已注册号码时选人界面没有通讯录：加一个号码再点它删去、全选、搜索后清空，都照常进行
		Backend.on("internal/getUserByAddressBook.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.fail("1", "服务器忙");
			}
		});
		ChooseContactActivity failed = Robolectric.buildActivity(ChooseContactActivity.class).setup().get();
		// A chooser with no members and no contacts keeps its count at 0.
		assertEquals("当前选择  0 / 30人", typeRemovePickAllAndClear(failed));
	}

	/** 加一个号码再点它删去、全选、搜索后清空；返回“当前选择”一行 */
	private static String typeRemovePickAllAndClear(Activity screen) {
		ListView contacts = (ListView) screen.findViewById(R.id.lv_contact_contacts);
		screen.findViewById(R.id.key_1).performClick();
		screen.findViewById(R.id.key_dial).performClick();
		// Row 0 of the contact list holds a nested list of typed numbers; key_1 followed by
		// key_dial must add exactly one entry there.
		ListView typed = (ListView) contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.lv_call_number);
		assertEquals(1, typed.getAdapter().getCount());
		// Clicking the typed entry removes it again before pick-all and the search run on the
		// empty contact list.
		typed.performItemClick(typed.getAdapter().getView(0, null, typed), 0, 0);
		screen.findViewById(R.id.all_pick).performClick();
		((EditText) screen.findViewById(R.id.ed_contact_search_2)).setText("张");
		// The search text is cleared with its delete button, and the count line read afterwards is
		// what the caller compares.
		screen.findViewById(R.id.contact_search_del_2).performClick();
		return ((TextView) screen.findViewById(R.id.people_number)).getText().toString();
	}
}
