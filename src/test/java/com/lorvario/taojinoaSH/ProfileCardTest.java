/*
 * Drives the real contact, card and chat activities under Robolectric against live IM traffic. The
 * single test steps through card states in order, and each step depends on server data left by the
 * one before. Waits go through StandIns.await polling a Condition. Fake IM peers from ImTests.Peer
 * send messages as another account and receive what the app sends them. Lists are read through
 * their adapters and rows are clicked with performItemClick, so each check runs on the same
 * objects the screens show.
 */
package com.lorvario.taojinoaSH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.im.ImTests;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.im.addfriend.ReceivedUpdata;
import com.lorvario.taojinoaSH.im.bean.InvitationBean;
import com.lorvario.taojinoaSH.layer_contacts.ContactNetworkTest;
import com.lorvario.taojinoaSH.layer_contacts.FirstLayerContactsActivity;
import com.lorvario.taojinoaSH.layer_contacts.FirstPersonInforContactsActivity;
import com.lorvario.taojinoaSH.layer_contacts.SecondLayerContactsActivity;
import com.lorvario.taojinoaSH.layer_contacts.bean.SecondContacts;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.util.IMGlobalEnv;

/** 他人名片：从人脉列表打开好友、陌生人、未注册联系人的名片，看到各自可见的资料；邀请未注册的联系人；解除好友关系；把升级过的好友改回二度人脉；在聊天中点她的头像打开好友资料，解除好友关系，再加为好友。 */
@RunWith(AppTestRunner.class)
public class ProfileCardTest {

	static void start(String username) throws Exception {
		StandIns.startApp(username);
		// IM 登录后服务器随即推来本人资料等（它们的广播会重新登记消息监听），等它们到齐
		StandIns.await(30, new StandIns.Condition() {
			public boolean holds() {
				// The condition never holds, so the call serves only as a pause for its given
				// limit before the test goes on.
				return false;
			}
		});
	}

	/** 点一层人脉列表中名字为 name 的行，打开他的名片 */
	static PersonalInformationActvity openFirst(final FirstLayerContactsActivity list, final String name) throws Exception {
		final ListView lv = (ListView) list.findViewById(R.id.lv_first_layer_contacts);
		// A one-element array lets the anonymous Condition hand the found position back, since it
		// can only capture final locals.
		final int[] at = { -1 };
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				for (int i = 0; i < lv.getAdapter().getCount(); i++) {
					ContactBean b = (ContactBean) lv.getAdapter().getItem(i);
					// A registered contact's row counts only once its head picture is set; the
					// unregistered contact's row is accepted without one.
					if (name.equals(b.getName()) && (b.getHeadPic() != null || "老同学".equals(name))) {
						at[0] = i;
						return true;
					}
				}
				return false;
			}
		}));
		// Position and id are passed the same value; the view argument is null.
		lv.performItemClick(null, at[0], at[0]);
		Intent card = StandIns.awaitNextActivity(list);
		assertEquals(PersonalInformationActvity.class.getName(), card.getComponent().getClassName());
		// The captured intent is replayed into a new activity, since Robolectric records starts
		// rather than launching them.
		return Robolectric.buildActivity(PersonalInformationActvity.class, card).setup().get();
	}

	static void awaitCard(final PersonalInformationActvity card) throws Exception {
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// The job field filling in is taken as the sign that the card's profile data has
				// arrived.
				return text(card, R.id.tv_personal_job).length() > 0;
			}
		}));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void friendStrangerAndInvitation() throws Exception {
		// Seeds the phone book first, so the contact lists built after login include its entries.
		StandIns.phoneBook(ContactNetworkTest.PHONE_BOOK);
		start("13800000001");
		FirstLayerContactsActivity first = Robolectric.buildActivity(FirstLayerContactsActivity.class).setup().get();

		// 好友：电话可见，显示一层关系，可以改变关系，不显示加好友
		PersonalInformationActvity friend = openFirst(first, "李娜");
		awaitCard(friend);
		assertEquals("李娜", text(friend, R.id.tv_personal_name));
		assertEquals("上海晨星信息科技有限公司", text(friend, R.id.tv_personal_company));
		assertEquals("技术经理", text(friend, R.id.tv_personal_job));
		assertEquals("13800000002", text(friend, R.id.tv_personal_phone));
		assertEquals("L1", text(friend, R.id.tv_personal_connection_tips));
		assertEquals(View.VISIBLE, friend.findViewById(R.id.ll_personal_change_connection).getVisibility());
		assertEquals(View.GONE, friend.findViewById(R.id.ll_personal_add).getVisibility());

		// 二层人脉中的陌生人：电话不可见，可以加好友
		SecondLayerContactsActivity second = Robolectric.buildActivity(SecondLayerContactsActivity.class).setup().get();
		final ListView lv = (ListView) second.findViewById(R.id.lv_second_layer_contacts);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Waits until the second-layer list holds exactly one row.
				return lv.getAdapter().getCount() == 1;
			}
		}));
		assertEquals("陈静", ((SecondContacts) lv.getAdapter().getItem(0)).getNickname());
		lv.performItemClick(null, 0, 0);
		PersonalInformationActvity stranger = Robolectric.buildActivity(PersonalInformationActvity.class, StandIns.awaitNextActivity(second))
				.setup().get();
		awaitCard(stranger);
		assertEquals("陈静", text(stranger, R.id.tv_personal_name));
		assertEquals("会计", text(stranger, R.id.tv_personal_job));
		assertEquals("仅二级好友可见", text(stranger, R.id.tv_personal_phone));
		assertEquals("非好友", text(stranger, R.id.tv_personal_connection_tips));
		assertEquals(View.VISIBLE, stranger.findViewById(R.id.ll_personal_add).getVisibility());

		// 未注册的通讯录联系人：只能邀请，邀请打开短信，正文是服务器给的邀请语
		final PersonalInformationActvity invitee = openFirst(first, "老同学");
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "手机联系人".equals(text(invitee, R.id.tv_personal_connection));
			}
		}));
		assertEquals(View.VISIBLE, invitee.findViewById(R.id.ll_personal_invitation).getVisibility());
		assertEquals(View.GONE, invitee.findViewById(R.id.ll_personal_add).getVisibility());
		final Intent[] next = new Intent[1];
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Clicks on every poll until one click starts an activity; that intent is kept for
				// the checks below.
				invitee.findViewById(R.id.btn_personal_invitation).performClick();
				next[0] = shadowOf(invitee).getNextStartedActivity();
				return next[0] != null;
			}
		}));
		Intent sms = next[0];
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The SMS goes to the unregistered contact's number, and its body must contain the
		// expected name.
		assertEquals("smsto:13900009999", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("张伟"));

		// 好友名片“更多”里解除好友关系：确认后，再打开他的名片电话不再可见
		Intent open = new Intent(first, FirstPersonInforContactsActivity.class);
		// Opens the friend card directly with the extras it reads, phone and phoneName.
		open.putExtra("phone", "13800000004");
		open.putExtra("phoneName", "刘洋");
		final FirstPersonInforContactsActivity liu = Robolectric.buildActivity(FirstPersonInforContactsActivity.class, open).setup().get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "13800000004".equals(text(liu, R.id.tv_friend_person_phone));
			}
		}));
		// 名片向 IM 查他的账号，查到之前确认会提示“IM用户信息获取失败”，再试
		assertTrue(StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				// Toasts are reset on each attempt, so a null latest toast means this confirmation
				// raised none.
				ShadowToast.reset();
				((ListView) liu.findViewById(R.id.lv_friend_more_list)).performItemClick(null, 3, 3);
				// Idling the main looper runs the queued click handling before the dialog is
				// looked up.
				shadowOf(Looper.getMainLooper()).idle();
				ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return ShadowToast.getLatestToast() == null;
			}
		}));
		assertTrue(StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				// A fresh card is built on each poll so the phone field reflects current server
				// data.
				FirstPersonInforContactsActivity again = Robolectric.buildActivity(FirstPersonInforContactsActivity.class, liu.getIntent()).setup().get();
				// Up to 40 rounds of idling plus a 50 ms sleep, about 2 seconds, while the phone
				// field is still empty.
				for (int i = 0; i < 40 && "".equals(text(again, R.id.tv_friend_person_phone)); i++) {
					shadowOf(Looper.getMainLooper()).idle();
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return false;
					}
				}
				return "仅二级好友可见".equals(text(again, R.id.tv_friend_person_phone));
			}
		}));

		// 李娜发来好友升级请求，在“好友升级验证”里接受
		ImTests.Peer li = new ImTests.Peer("13800000002");
		// The peer sends the upgrade request as a pipe-separated payload holding the phone, its
		// uid and the display name.
		li.say(IMGlobalEnv.FromUid, "\u042e\u0398\u221d13800000002|" + li.uid + "|李娜|");
		// 收到时“新的朋友”记下待验证的升级请求数
		final SharedPreferences updates = RuntimeEnvironment.getApplication().getSharedPreferences("updata.txt", 0);
		assertTrue(StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				// 消息 800 毫秒后才交给监听者
				shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
				return updates.getInt("updateNum", 0) == 1;
			}
		}));
		// The first peer is closed once the request is counted.
		li.close();
		final ListView asks = (ListView) Robolectric.buildActivity(ReceivedUpdata.class).setup().get().findViewById(R.id.lv_friend_list);
		// Row 0's view is built straight from the adapter, so its accept button can be clicked
		// without layout.
		asks.getAdapter().getView(0, null, asks).findViewById(R.id.btn_accept).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Condition "1" on the first invitation is taken to mean accepted.
				return "1".equals(((InvitationBean) asks.getAdapter().getItem(0)).getCondition());
			}
		}));

		// 名片上显示 L2；更改好友关系里点了二度人脉又取消，再打开不动就确定：关系不变
		final PersonalInformationActvity promoted = openFirst(first, "李娜");
		awaitCard(promoted);
		assertEquals("L2", text(promoted, R.id.tv_personal_connection_tips));
		promoted.findViewById(R.id.btn_personal_change_connection).performClick();
		// Choosing the second-degree option and then cancelling must leave the selection
		// unapplied.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_friend_lvf).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle_change_friend_connect).performClick();
		promoted.findViewById(R.id.btn_personal_change_connection).performClick();
		// Confirming a freshly opened dialog without choosing anything is the no-change case.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure_change_friend_connect).performClick();
		// assertFalse expects the whole wait to pass without the tips turning to L1.
		assertFalse(StandIns.await(40, new StandIns.Condition() {
			public boolean holds() {
				return "L1".equals(text(promoted, R.id.tv_personal_connection_tips));
			}
		}));
		// 更改好友关系选二度人脉并确定，名片改显示 L1
		promoted.findViewById(R.id.btn_personal_change_connection).performClick();
		// The dialog is kept in a variable so both clicks hit the same instance.
		Dialog change = ShadowDialog.getLatestDialog();
		change.findViewById(R.id.ll_friend_lvf).performClick();
		change.findViewById(R.id.btn_ensure_change_friend_connect).performClick();
		StandIns.awaitText((TextView) promoted.findViewById(R.id.tv_personal_connection_tips), "L1");

		// 名片上发消息进入聊天，点她的头像打开好友资料，“更多”里解除好友关系：她收到解除的通知
		ImTests.Peer li2 = new ImTests.Peer("13800000002");
		// A fresh peer for the same account is opened just above, since the first was closed;
		// sending a message from the card opens the chat.
		promoted.findViewById(R.id.btn_personal_send_message).performClick();
		MessageIntoActivity chat = StandIns.next(promoted, MessageIntoActivity.class);
		li2.say(IMGlobalEnv.FromUid, "在吗");
		final ListView messages = (ListView) chat.findViewById(R.id.message_content_listView);
		assertTrue(StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = messages.getAdapter();
				// Checks the newest row, the one just received.
				return a != null && a.getCount() > 0 && "在吗".equals(((ChatMsgEntity) a.getItem(a.getCount() - 1)).getMessage());
			}
		}));
		PersonInforFriend card = avatar(chat, messages);
		StandIns.awaitText((TextView) card.findViewById(R.id.tv_friend_person_connection), "一级好友");
		((ListView) card.findViewById(R.id.lv_friend_more_list)).performItemClick(null, 4, 4);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_delete_ens).performClick();
		StandIns.await(40, new StandIns.Condition() {
			public boolean holds() {
				// Never true, so this is a fixed pause that lets the delete reach the peer.
				return false;
			}
		});
		// The peer must receive a DELETE_FRIEND command whose userid is the logged-in user's uid.
		assertEquals(IMGlobalEnv.FromUid, li2.await("DELETE_FRIEND").get("userid"));
		// 再点头像，资料上加为好友：她收到好友申请
		card = avatar(chat, messages);
		// After the delete, the same avatar opens a card showing 手机联系人 instead of 一级好友.
		StandIns.awaitText((TextView) card.findViewById(R.id.tv_friend_person_connection), "手机联系人");
		card.findViewById(R.id.btn_friend_change_connection).performClick();
		// Tapping the relation button on a non-friend card must send the peer a MESSAGE command;
		// only its fromuid field is checked.
		assertEquals("73", li2.await("MESSAGE").get("fromuid"));
		li2.close();
	}

	/** 点聊天页最后一条消息（对方发来的）的头像，打开他的好友资料 */
	static PersonInforFriend avatar(MessageIntoActivity chat, ListView messages) throws Exception {
		// Builds the last row's view from the adapter and clicks its head picture; that row must
		// be the peer's message.
		messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages).findViewById(R.id.headpic).performClick();
		return StandIns.next(chat, PersonInforFriend.class);
	}
}
