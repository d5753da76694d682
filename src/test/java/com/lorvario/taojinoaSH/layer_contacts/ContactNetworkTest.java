/*
 * Checks the contact network screens against phone book rows set through StandIns.phoneBook. These
 * are the first-layer list with positions and search, the card of an unregistered number,
 * second-layer contacts with common-friend counts, and the industry distribution. A second test
 * checks that cancelling the connection-change dialog keeps the original choice, that cards reach
 * a peer IM account, and that a closed remark-name screen is no longer the IM listener. Rows are
 * always located by building each adapter view and matching its name text, never by a fixed
 * position.
 */
package com.lorvario.taojinoaSH.layer_contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.SameFriend;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.im.ImTests;
import com.lorvario.taojinoaSH.layer_contacts.bean.SecondContacts;

/** 我的人脉：手机通讯录中已注册的一层人脉、好友的好友（二层人脉）、人脉的行业分布。 */
@RunWith(AppTestRunner.class)
public class ContactNetworkTest {

	/** 像用户那样启动应用：欢迎页（初始化图片加载与定位），再登录进入主界面并等各标签的延迟初始化做完 */
	static void start(String username) throws Exception {
		// Logs the user in through the full app start.
		StandIns.startApp(username);
		// IM 登录后服务器随即推来本人资料等（它们的广播会重新登记消息监听），等它们到齐
		StandIns.await(30, new StandIns.Condition() {
			public boolean holds() {
				// The condition never holds, so the wait runs its whole span and its result is
				// ignored; its only effect is to let the work that follows login be processed.
				return false;
			}
		});
	}

	/** 手机通讯录：两个已注册用户和一个未注册号码 */
	public static final Object[][] PHONE_BOOK = {
			{ 1, "李娜", "138 0000 0002", "1" },
			{ 2, "刘洋", "138-0000-0004", "2" },
			{ 3, "老同学", "139-0000-9999", "3" } };

	static View rowOf(ListView list, int i) {
		// Builds a fresh row view with no recycled view, so it reflects the adapter's current data
		// without any layout pass.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void firstSecondLayerAndDistribution() throws Exception {
		StandIns.phoneBook(PHONE_BOOK);
		start("13800000001");

		// 一层人脉：通讯录三人，已注册的两人在前并显示职位，未注册的显示“职位未填写”
		ActivityController<FirstLayerContactsActivity> firstScreen = Robolectric.buildActivity(FirstLayerContactsActivity.class).setup();
		// The controller is kept so the screen can later be paused and resumed to reload the phone
		// book.
		FirstLayerContactsActivity first = firstScreen.get();
		final ListView firstList = (ListView) first.findViewById(R.id.lv_first_layer_contacts);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// The wait ends when the first registered contact's row exists and shows something
				// other than "职位未填写", the text the unregistered number keeps.
				return positionOf(firstList, "李娜") != null
						&& !"职位未填写".equals(positionOf(firstList, "李娜"));
			}
		}));
		assertEquals("技术经理", positionOf(firstList, "李娜"));
		assertEquals("市场经理", positionOf(firstList, "刘洋"));
		assertEquals("职位未填写", positionOf(firstList, "老同学"));
		// 搜索“李”：只列出李娜；清空后三人都在
		EditText search = (EditText) first.findViewById(R.id.et_search);
		// Searching "李" leaves one row. positionOf returns null for every name that has no row.
		search.setText("李");
		assertEquals("技术经理", positionOf(firstList, "李娜"));
		assertNull(positionOf(firstList, "刘洋"));
		assertNull(positionOf(firstList, "老同学"));
		// The search is cleared so the unregistered number can be opened from the full list.
		search.setText("");

		// 未注册的老同学：名片上点二维码只提示，不去生成二维码
		FirstPersonInforContactsActivity mate = openCard(first, firstList, "老同学", "13900009999");
		// For the unregistered number, the QR button must start no activity and only show the
		// toast asserted below.
		mate.findViewById(R.id.iv_qr_card_flayer).performClick();
		assertNull(shadowOf(mate).getNextStartedActivity());
		assertEquals("该用户不是互助办公用户，无法生成二维码", ShadowToast.getTextOfLatestToast());

		// 二层人脉：刘洋的好友陈静，与我有一个共同好友
		SecondLayerContactsActivity second = Robolectric.buildActivity(SecondLayerContactsActivity.class).setup().get();
		final ListView secondList = (ListView) second.findViewById(R.id.lv_second_layer_contacts);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// The wait ends when the second-layer adapter holds exactly one row.
				return secondList.getAdapter().getCount() == 1;
			}
		}));
		SecondContacts chen = (SecondContacts) secondList.getAdapter().getItem(0);
		assertEquals("陈静", chen.getNickname());
		assertEquals("13800000005", chen.getPhone());
		// The common-friend count is held as a string.
		assertEquals("1", chen.getCommonFriends());
		// tv_none stays hidden because the list is not empty.
		assertEquals(View.GONE, second.findViewById(R.id.tv_none).getVisibility());

		// 人脉分布：通讯录里的两位已注册用户都在“信息技术”行业
		LayerDistActivity dist = Robolectric.buildActivity(LayerDistActivity.class).setup().get();
		final TextView summary = (TextView) dist.findViewById(R.id.tv_layer_dist);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// The prefix shows that the summary has been filled; the full text then pins the
				// count at one industry.
				return summary.getText().toString().startsWith("人脉分布在以下");
			}
		}));
		assertEquals("人脉分布在以下1个行业", summary.getText().toString());
		View industry = rowOf((ListView) dist.findViewById(R.id.lv_layer_dist), 0);
		assertEquals("信息技术", ((TextView) industry.findViewById(R.id.tv_dist_show_name)).getText().toString());
		// Non-digits are stripped, so only the count "2" is compared, whatever words surround it.
		assertEquals("2", ((TextView) industry.findViewById(R.id.tv_dist_show_number)).getText().toString().replaceAll("\\D", ""));

		// 手机上添了陈静：回到一层人脉时按新的通讯录查询，她和她的职位出现在列表里
		StandIns.phoneBook(PHONE_BOOK[0], PHONE_BOOK[1], PHONE_BOOK[2], new Object[] { 4, "陈静", "13800000005", "4" });
		// The phone book gains a fourth row. The change is announced on the contacts URI and the
		// looper idled, then pausing and resuming the first screen makes it query again; the new
		// row must show the position "会计".
		RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		shadowOf(Looper.getMainLooper()).idle();
		firstScreen.pause().resume();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "会计".equals(positionOf(firstList, "陈静"));
			}
		}));
	}

	/** 更改关系对话框里选了另一层又取消，再打开时仍勾着原来的一层，按确定不发升级请求；改完备注名关掉的界面不再收 IM 消息 */
	@Test
	public void cancelledConnectionChoiceIsForgotten() throws Exception {
		StandIns.phoneBook(PHONE_BOOK);
		start("13800000001");
		FirstLayerContactsActivity first = Robolectric.buildActivity(FirstLayerContactsActivity.class).setup().get();
		ListView firstList = (ListView) first.findViewById(R.id.lv_first_layer_contacts);
		FirstPersonInforContactsActivity li = openCard(first, firstList, "李娜", "13800000002");
		// Earlier toasts are cleared, so the negative check below concerns this dialog only.
		ShadowToast.reset();
		cancelThenConfirm(li);
		// Confirming the unchanged first layer must not produce the "更改好友关系消息已发送,等待对方确认" toast.
		assertNotEquals("更改好友关系消息已发送,等待对方确认", ShadowToast.getTextOfLatestToast());

		// 李娜名片上的共同好友王强（二层名片）：对方收到的下一条消息是名片，不是升级请求
		li.findViewById(R.id.li_friend_same_friend).performClick();
		SameFriend same = StandIns.next(li, SameFriend.class);
		final ListView sameList = (ListView) same.findViewById(R.id.same_friend_list);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// The wait ends when the same-friends adapter has at least one row.
				return sameList.getAdapter() != null && sameList.getAdapter().getCount() > 0;
			}
		}));
		// The first common friend's row is built and clicked, which opens that contact's
		// second-layer card.
		rowOf(sameList, 0).performClick();
		final SecondPersonInforContactsActivity wang = StandIns.next(same, SecondPersonInforContactsActivity.class);
		// Peer IM account that receives the cards sent from the second-layer card.
		ImTests.Peer peer = new ImTests.Peer("13800000003");
		// 查到他的 IM 账号后名片才发得出（IM 消息 800 毫秒后才交给名片）
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Each poll advances the looper 100 ms and presses send again; the loop ends at
				// the first press that yields the success toast.
				shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
				wang.findViewById(R.id.btn_friend_change_card).performClick();
				return "您的名片已成功传递".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// Consumes the card sent during polling, so the next await sees only what follows the
		// dialog.
		peer.await("MESSAGE");
		cancelThenConfirm(wang);
		wang.findViewById(R.id.btn_friend_change_card).performClick();
		// The first comma-separated field of the next message must be "发送名片", showing that
		// confirming the dialog sent nothing in between.
		assertEquals("发送名片", peer.await("MESSAGE").get("msg").split(",")[0]);
		peer.close();

		// 李娜名片 → 更多 → 修改备注名：改好后界面关闭，IM 客户端不再把它留作消息监听
		((ListView) li.findViewById(R.id.lv_friend_more_list)).performItemClick(null, 4, 4);
		// Idling lets the started intent be recorded, and the remark-name screen is then built
		// from it.
		shadowOf(Looper.getMainLooper()).idle();
		ActivityController<ModifyRemarkNameActivity> shown = Robolectric.buildActivity(ModifyRemarkNameActivity.class, StandIns.awaitNextActivity(li)).setup();
		final ModifyRemarkNameActivity remark = shown.get();
		((EditText) remark.findViewById(R.id.et_modify_remark_name)).setText("娜娜");
		remark.findViewById(R.id.bt_modify_remark_name).performClick();
		assertTrue(StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				return remark.isFinishing();
			}
		}));
		// Pause, stop and destroy are driven explicitly, so the lifecycle callbacks have run
		// before the listener is compared by identity.
		shown.pause().stop().destroy();
		assertNotSame(remark, StandIns.imListener(remark));
	}

	/** 更改关系：选另一层，取消；再打开，核对仍勾着一层好友，按确定 */
	static void cancelThenConfirm(Activity card) {
		// Opens the dialog, taps the second-layer option and cancels, then opens the dialog again
		// from the same card.
		card.findViewById(R.id.btn_friend_change_connection).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.ll_friend_lvs).performClick();
		d.findViewById(R.id.btn_cancle_change_friend_connect).performClick();
		card.findViewById(R.id.btn_friend_change_connection).performClick();
		d = ShadowDialog.getLatestDialog();
		// After the cancel, only the first-layer hook may show.
		assertEquals(View.VISIBLE, d.findViewById(R.id.iv_hook_lvf).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.iv_hook_lvs).getVisibility());
		// Confirms with the first layer still chosen.
		d.findViewById(R.id.btn_ensure_change_friend_connect).performClick();
	}

	/** 点一层人脉列表中名字为 name 的行，打开他的名片，等资料（电话 phone）载入 */
	static FirstPersonInforContactsActivity openCard(Activity list, final ListView lv, final String name, String phone) throws Exception {
		// The condition returns what performClick returns, which is true only when the matching
		// row's ll_whole had a click listener to run.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				for (int i = 0; i < lv.getAdapter().getCount(); i++) {
					View v = rowOf(lv, i);
					if (name.equals(((TextView) v.findViewById(R.id.tv_contacts_name)).getText().toString())) {
						return v.findViewById(R.id.ll_whole).performClick();
					}
				}
				return false;
			}
		}));
		FirstPersonInforContactsActivity card = StandIns.next(list, FirstPersonInforContactsActivity.class);
		// Waits for the card's phone text. For the unregistered number the card must read
		// "13900009999", while its phone book entry is "139-0000-9999".
		StandIns.awaitText((TextView) card.findViewById(R.id.tv_friend_person_phone), phone);
		return card;
	}

	/** 一层人脉列表中名字为 name 的行显示的职位 */
	static String positionOf(ListView list, String name) {
		// Builds every row afresh on each call and returns the first matching row's position text.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = rowOf(list, i);
			if (name.equals(((TextView) v.findViewById(R.id.tv_contacts_name)).getText().toString())) {
				return ((TextView) v.findViewById(R.id.tv_contacts_position)).getText().toString();
			}
		}
		// No row carries this name, for example while a search filters it out.
		return null;
	}
}
