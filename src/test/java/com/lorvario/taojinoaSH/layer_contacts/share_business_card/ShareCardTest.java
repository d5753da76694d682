/*
 * Tests card sharing from a contact's card. It first sends my own card to the contact over IM,
 * then shares the contact's card to a registered phone-book contact picked from a list. A phone
 * book is installed before start, and a second IM client listens as the contact. The friends
 * screen is driven through an ActivityController so it can be destroyed afterwards, which lets the
 * test prove that a late IM search reply no longer causes a send.
 */
package com.lorvario.taojinoaSH.layer_contacts.share_business_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.PersonalInformationActvity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.im.ImTests;
import com.lorvario.taojinoaSH.layer_contacts.ContactNetworkTest;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.util.IMGlobalEnv;

/** 分享名片：在好友名片的“更多”里选分享名片，从已注册的通讯录联系人中选一人，名片经 IM 发出；名片上“发送名片”发出我自己的名片。 */
@RunWith(AppTestRunner.class)
public class ShareCardTest {

	static void start(String username) throws Exception {
		StandIns.startApp(username);
		// IM 登录后服务器随即推来本人资料等（它们的广播会重新登记消息监听），等它们到齐
		StandIns.await(30, new StandIns.Condition() {
			public boolean holds() {
				// Always false, so the surrounding await is only a fixed wait after login, and its
				// result is ignored.
				return false;
			}
		});
	}

	@Test
	public void shareCardToPhoneContact() throws Exception {
		// The phone book is installed before start so that the registered contacts can be listed
		// later.
		StandIns.phoneBook(ContactNetworkTest.PHONE_BOOK);
		start("13800000001");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PersonalInformationActvity.class);
		open.putExtra("personal_type", 1101);
		open.putExtra("phone", "13800000002");
		open.putExtra("phoneName", "李娜");
		final PersonalInformationActvity card = Robolectric.buildActivity(PersonalInformationActvity.class, open).setup().get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "技术经理".equals(((TextView) card.findViewById(R.id.tv_personal_job)).getText().toString());
			}
		}));

		// 发送我的名片：新手机上从未编辑过资料，李娜收到的是服务器上我的公司与职位
		ImTests.Peer li = new ImTests.Peer("13800000002");
		// 名片向 IM 查他的账号，查到之前提示“IM用户信息获取失败”，再试
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// The click is inside the condition, so each poll tries the send again until the
				// success toast appears; earlier clicks fail while the IM lookup is still pending.
				card.findViewById(R.id.btn_personal_change_card).performClick();
				return "您的名片已成功传递".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// The message the contact receives must end with my company, my title and
		// CONTACTS_USERNAME, separated by commas.
		assertTrue(li.await("MESSAGE").get("msg").endsWith(",上海晨星信息科技有限公司,总经理," + ICallApplication.CONTACTS_USERNAME));
		li.close();

		// 更多 → 分享名片 → 弹出框“人脉好友”
		card.findViewById(R.id.ll_more_person_info).performClick();
		ListView more = (ListView) card.findViewById(R.id.lv_personal_more_list);
		more.performItemClick(null, 1, 1);
		// Runs pending main-looper work so that the popup exists before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the popup's content view starts the friends screen; its Intent carries the
		// card's nickname and position.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.contentView).performClick();
		Intent next = StandIns.awaitNextActivity(card);
		assertEquals(LayerContactsFriendsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("李娜", next.getStringExtra("nickname"));
		assertEquals("技术经理", next.getStringExtra("position"));

		// 列表只有通讯录里已注册的人（李娜、刘洋），显示职位与共同好友数
		ActivityController<LayerContactsFriendsActivity> shown = Robolectric.buildActivity(LayerContactsFriendsActivity.class, next).setup();
		final LayerContactsFriendsActivity friends = shown.get();
		final ListView lv = (ListView) friends.findViewById(R.id.lv_layer_contacts_friends);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Only two phone-book entries are registered, so the list must settle at exactly
				// two rows.
				return lv.getAdapter().getCount() == 2;
			}
		}));
		int liu = -1;
		// The row order is not fixed, so the loop finds the wanted contact by E.164 number and
		// then checks its fields.
		for (int i = 0; i < 2; i++) {
			ContactBean b = (ContactBean) lv.getAdapter().getItem(i);
			if ("13800000004".equals(b.getE164())) {
				liu = i;
				assertEquals("刘洋", b.getNickName());
				assertEquals("市场经理", b.getPosition());
				assertEquals(0, b.getCommonFriends());
			}
		}
		assertTrue(liu >= 0);

		// 选刘洋：查到他的 IM 账号后发出名片，界面关闭
		lv.performItemClick(null, liu, liu);
		// The send waits for an IM account lookup first, hence the longer wait.
		assertTrue(StandIns.await(300, new StandIns.Condition() {
			public boolean holds() {
				return "名片发送成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertTrue(friends.isFinishing());

		// 关掉以后，IM 再有查人的应答（别处查刘洋），这个界面不再收到，不会再发一遍名片
		shown.pause().stop().destroy();
		ShadowToast.reset();
		ImClient.getInstance(friends).getImChatService().searchFriend("13800000004", IMGlobalEnv.FromUid, 0);
		// The condition must stay false for the whole wait; a true result would mean the destroyed
		// screen still reacted to the search reply.
		assertFalse(StandIns.await(100, new StandIns.Condition() {
			public boolean holds() {
				return "名片发送成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
	}
}
