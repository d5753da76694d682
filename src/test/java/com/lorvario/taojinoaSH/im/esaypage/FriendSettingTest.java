/*
 * Checks the per-friend chat settings pages. In the first test the friend's settings page pins the
 * chat, toggles mute twice and deletes the friend. The peer must then receive DELETE_FRIEND, the
 * page must finish with result code 100, and the friend must be gone from the stored friends. The
 * second test reopens the chat with chattype set to CHAT_TYPE_STRANGER, so the contact button
 * leads to PhoneFriSetting. Its delete also sends DELETE_FRIEND and finishes with 100, and after
 * destruction StandIns.imListener must not return it.
 */
package com.lorvario.taojinoaSH.im.esaypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import android.content.Intent;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.im.ImTests;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;

/** 单个好友的聊天设置：置顶、关闭新消息提醒，删除好友后对方收到通知、好友列表里不再有她；陌生人聊天的设置页对好友也是删除，关掉后不再收 IM 消息。 */
@RunWith(AppTestRunner.class)
public class FriendSettingTest {
	private ImTests.Peer chen;

	@After
	public void tearDown() throws Exception {
		if (chen != null) {
			chen.close();
		}
	}

	@Test
	public void pinMuteThenDeleteFriend() throws Exception {
		final MainActivity main = ImTests.start("13800000004");
		chen = new ImTests.Peer("13800000005");
		MessageIntoActivity chat = ImTests.openFriendChat(main, chen.uid);
		chat.findViewById(R.id.btn_contact).performClick();
		FriendMessageSetting setting = StandIns.next(chat, FriendMessageSetting.class);
		SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(setting);

		// 置顶，再关掉新消息提醒（收到消息时按这两项处理）
		setting.findViewById(R.id.ll_zhiding_message).performClick();
		// Pinning stores the friend's uid under FZhidinggroopId.
		assertEquals(chen.uid, prefs.getString("FZhidinggroopId", ""));
		setting.findViewById(R.id.ll_new_message_tongzhi).performClick();
		// Muted ids are kept as one string under FfriendId and parsed into a list by
		// MD5.String2SceneList.
		List<?> muted = MD5.String2SceneList(prefs.getString("FfriendId", ""));
		assertTrue(muted.contains(chen.uid));
		// 再点一次恢复提醒
		setting.findViewById(R.id.ll_new_message_tongzhi).performClick();
		// Unmuting the only muted friend leaves FfriendId as an empty string.
		assertTrue(prefs.getString("FfriendId", "").length() == 0);

		// 删除好友：确认后对方收到通知，设置页关闭并告诉聊天页
		setting.findViewById(R.id.ll_delete_friend).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_delete_ens).performClick();
		Map<String, String> gone = chen.await("DELETE_FRIEND");
		// The notification's userid is 1004, the deleting account's id.
		assertEquals("1004", gone.get("userid"));
		final FriendMessageSetting s = setting;
		assertTrue(StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				return s.isFinishing();
			}
		}));
		// The page finishes asynchronously, so the result code is read only after isFinishing
		// holds.
		assertEquals(100, shadowOf(setting).getResultCode());
		boolean still = false;
		// Matches are OR-ed, so any stored row for the deleted friend fails the test.
		for (FriendsInfor f : ImClient.getInstance(main).getImFriendsService().loadFriendsFromDB(ICallApplication.IM_USERNAME)) {
			still |= chen.uid.equals(f.getUserId());
		}
		assertFalse(still);
	}

	@Test
	public void deleteFriendFromStrangerChat() throws Exception {
		final MainActivity main = ImTests.start("13800000001");
		chen = new ImTests.Peer("13800000002");
		// 陌生人聊天，对方的电话是在线好友的：设置页按好友处理，“删除好友”删掉她
		Intent i = new Intent(ImTests.openFriendChat(main, chen.uid).getIntent()).putExtra("chattype", MessageIntoActivity.CHAT_TYPE_STRANGER);
		// setup runs create, start and resume on the new chat page before its contact button is
		// clicked.
		MessageIntoActivity chat = Robolectric.buildActivity(MessageIntoActivity.class, i).setup().get();
		chat.findViewById(R.id.btn_contact).performClick();
		final PhoneFriSetting setting = StandIns.next(chat, PhoneFriSetting.class);
		setting.findViewById(R.id.ll_delete_friend).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_delete_ens).performClick();
		assertTrue(StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				return setting.isFinishing();
			}
		}));
		assertEquals(100, shadowOf(setting).getResultCode());
		// Here the notification names 1001, the id of the account logged in for this test.
		assertEquals("1001", chen.await("DELETE_FRIEND").get("userid"));
		// 设置页关掉以后，IM 客户端不再把它留作消息监听
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(setting);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(setting);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(setting);
		assertNotSame(setting, StandIns.imListener(main));
	}
}
