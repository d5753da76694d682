/*
 * Walks group creation end to end with a peer IM account watching what arrives on its side. The
 * member search is checked to empty when cleared, and a tap where a row used to be must neither
 * fail nor bring a row back. Two friends are then picked by uid, and completing opens a group chat
 * titled with their names. The peer then confirms the member item, the group message text and,
 * after a rename, the new group name. Between those steps, the add-member search in group settings
 * must filter only its own list and leave the size of IMGlobalEnv.onlineFriends unchanged.
 */
package com.lorvario.taojinoaSH.im.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.fragment.GroupFragment;
import com.lorvario.taojinoaSH.im.ImTests;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.im.esaypage.GroupSettingsActivity;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.util.IMGlobalEnv;

/** 建群：在“群组”里搜索群员（搜后清除），选陈静、张伟建群，进入群聊发消息，陈静收到；群主在群设置里加群员时搜索（在线好友列表不变），改群名（空名被拒绝）。 */
@RunWith(AppTestRunner.class)
public class GroupTest {
	/**
	 * Peer account, closed in tearDown if the test got far enough to create it.
	 */
	private ImTests.Peer chen;

	@After
	public void tearDown() throws Exception {
		if (chen != null) {
			chen.close();
		}
	}

	@Test
	public void createGroupAndTalk() throws Exception {
		MainActivity main = ImTests.start("13800000004");
		chen = new ImTests.Peer("13800000005");
		// “+” → “群组” → “创建群组”
		main.findViewById(R.id.img_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_create_group).performClick();
		GroupFragment groups = StandIns.next(main, GroupFragment.class);
		groups.findViewById(R.id.btn_create_group).performClick();
		CreateGroupActivity create = StandIns.next(groups, CreateGroupActivity.class);
		// 搜索群员：输入“陈”列出陈静；点清除后列表清空，再点列表原先那一行处不出错
		create.findViewById(R.id.ll_search_group).performClick();
		SearchGroupActivity search = StandIns.next(create, SearchGroupActivity.class);
		ListView found = (ListView) search.findViewById(R.id.lv_friends);
		((EditText) search.findViewById(R.id.ed_contact_search)).setText("陈");
		// Advances the main looper by 100 ms so the filtered result is laid out before its child
		// views are counted.
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		assertEquals(1, found.getChildCount());
		assertEquals("1005", ((FriendsInfor) found.getAdapter().getItem(0)).getUserId());
		search.findViewById(R.id.contact_search_del).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		// DOWN and UP at the same point (10, 10), 50 ms apart, form a tap on the spot where the
		// first row was. The list must still have no children afterwards.
		long t = SystemClock.uptimeMillis();
		found.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		found.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(0, found.getChildCount());
		// Each call fails with an AssertionError if the uid is not in the create screen's friend
		// list.
		pick(create, "1005");
		pick(create, "1001");
		create.findViewById(R.id.tv_complete).performClick();
		MessageIntoActivity chat = StandIns.next(create, MessageIntoActivity.class);
		// The chat title must begin with the two member names joined by "、" and followed by an
		// opening bracket.
		assertTrue(((TextView) chat.findViewById(R.id.title_name)).getText().toString().startsWith("陈静、张伟("));
		// 陈静被拉进群
		chen.await("GROUP_MEMBER_ITEM");

		// 群里发消息：陈静收到
		((EditText) chat.findViewById(R.id.send_message_edittext)).setText("J16大家好");
		chat.findViewById(R.id.send_message_button).performClick();
		// await returns the received packet's fields as a map, and "msg" holds the text that was
		// sent.
		Map<String, String> got = chen.await("GROUP_MSG");
		assertEquals("J16大家好", got.get("msg"));

		// 群设置 → 群名称：空名不收，改名后群员收到新群名
		chat.findViewById(R.id.btn_contact).performClick();
		GroupSettingsActivity settings = StandIns.next(chat, GroupSettingsActivity.class);
		// 加群员：搜索只筛这一页的列表，应用的在线好友列表不变
		GridView members = (GridView) settings.findViewById(R.id.mGridView);
		// The add-member button is taken from the last cell of the member grid.
		members.getChildAt(members.getChildCount() - 1).findViewById(R.id.bnfun).performClick();
		IMGroupChooseContactActivity add = StandIns.next(settings, IMGroupChooseContactActivity.class);
		// The size is recorded before typing, so the check after filtering shows the shared online
		// list was not changed.
		int online = IMGlobalEnv.onlineFriends.size();
		((EditText) add.findViewById(R.id.et_result)).setText("陈");
		assertEquals(1, ((ListView) add.findViewById(R.id.lv_friends)).getAdapter().getCount());
		assertEquals(online, IMGlobalEnv.onlineFriends.size());
		settings.findViewById(R.id.rl_name).performClick();
		final ModifyGroupNameActivity rename = StandIns.next(settings, ModifyGroupNameActivity.class);
		EditText name = (EditText) rename.findViewById(R.id.et_name_change);
		assertEquals("陈静、张伟", name.getText().toString());
		// An empty name must be refused with a toast, and the screen must stay open so a valid
		// name can be tried next.
		name.setText("");
		rename.findViewById(R.id.tv_complete).performClick();
		assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
		name.setText("J16项目组");
		rename.findViewById(R.id.tv_complete).performClick();
		// Finishing the rename screen is the sign that the name was accepted. Only then is the
		// peer expected to receive GROUP_ITEM with the new name.
		assertTrue(StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				return rename.isFinishing();
			}
		}));
		Map<String, String> item = chen.await("GROUP_ITEM");
		assertEquals("J16项目组", item.get("groupname"));
	}

	/** 在好友列表里勾选 uid */
	private static void pick(CreateGroupActivity create, String uid) {
		// Scans the create screen's friend adapter for the uid and clicks that row, passing the
		// index as both position and id.
		ListView friends = (ListView) create.findViewById(R.id.mlv_friends);
		ListAdapter a = friends.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (uid.equals(((FriendsInfor) a.getItem(i)).getUserId())) {
				friends.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("好友列表里没有 " + uid);
	}
}
