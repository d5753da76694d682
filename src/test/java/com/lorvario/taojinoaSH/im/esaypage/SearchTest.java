/*
 * Drives the search screen against a second IM account, the peer, that runs alongside the app. The
 * peer becomes a friend, creates four groups whose names all contain "J13", adds the app user to
 * each, and sends two messages containing "J13暗号". Each wait polls the app's local IM store for
 * friends, groups or messages, so the search UI is queried only after the data it searches has
 * arrived. Setting the search text is enough to refresh the result lists, so each setText is
 * followed directly by adapter checks.
 */
package com.lorvario.taojinoaSH.im.esaypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.im.ImTests;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.bean.RecentConnEntity;
import com.valriren.taojinim.util.IMGlobalEnv;

/** 搜索：按名字找到好友，按群名找到群（“更多群组”里按群员搜过后仍显示群主），按内容找到聊天记录（多条时显示条数，点开列出每条），找不到时提示。 */
@RunWith(AppTestRunner.class)
public class SearchTest {
	/**
	 * Peer account for the whole test; it stays null until the test creates it, which tearDown
	 * relies on.
	 */
	private ImTests.Peer chen;

	@After
	public void tearDown() throws Exception {
		// Null when the test failed before the peer existed, so there is nothing to close.
		if (chen != null) {
			chen.close();
		}
	}

	@Test
	public void findsFriendAndChatHistory() throws Exception {
		final MainActivity main = ImTests.start("13800000004");
		chen = new ImTests.Peer("13800000005");
		// 等好友列表取回，再收陈静的两条消息
		assertTrue(StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				// Holds only once the peer's uid is among the friends loaded from the local
				// database, so the name search below has a row to find.
				for (FriendsInfor f : ImClient.getInstance(main).getImFriendsService()
						.loadFriendsFromDB(ICallApplication.IM_USERNAME)) {
					if (chen.uid.equals(f.getUserId())) {
						return true;
					}
				}
				return false;
			}
		}));
		// 陈静建“J13读书会”并把我拉进去
		chen.group("ADD_GROUP", "groupname", "J13读书会", "grouptype", "0", "groupbulletin", "", "touid", chen.uid);
		// The server's GROUP_ITEM reply to the peer carries the new group's id, which the
		// add-member call and the later assertions need.
		final String groupId = chen.await("GROUP_ITEM").get("groupid");
		chen.group("ADD_GROUP_MEMBER", "groupid", groupId, "userid", IMGlobalEnv.FromUid);
		// 再建三个群，按“J13”搜到四个时有“更多群组”
		for (int n = 1; n <= 3; n++) {
			// For n = 1 to 3 this creates "J13书友会1" to "J13书友会3", so four groups match "J13" while
			// only the first group matches "读书会".
			chen.group("ADD_GROUP", "groupname", "J13书友会" + n, "grouptype", "0", "groupbulletin", "", "touid", chen.uid);
			chen.group("ADD_GROUP_MEMBER", "groupid", chen.await("GROUP_ITEM").get("groupid"), "userid", IMGlobalEnv.FromUid);
		}
		assertTrue(StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				// Waits until the first group is in the app's own group list, meaning the
				// membership reached the app.
				for (ChatGroupEntity g : ImClient.getInstance(main).getImFriendsService()
						.getChatGroups(ICallApplication.IM_USERNAME)) {
					if (groupId.equals(g.getGroupId())) {
						return true;
					}
				}
				return false;
			}
		}));
		chen.say(IMGlobalEnv.FromUid, "J13暗号：明天开会");
		chen.say(IMGlobalEnv.FromUid, "J13暗号：带上报表");
		assertTrue(StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				// At least two stored messages from the peer are needed, because the
				// recent-history row is later expected to read "2条相关记录".
				return ImClient.getInstance(main).getImMessageService()
						.loadDefaultChatMsg(ICallApplication.IM_USERNAME, chen.uid, 50).size() >= 2;
			}
		}));

		// 交流页的搜索
		main.findViewById(R.id.img_search).performClick();
		SearchMessageActivity search = StandIns.next(main, SearchMessageActivity.class);
		EditText input = (EditText) search.findViewById(R.id.ed_search_message);
		input.setText("陈静");
		ListView friends = (ListView) search.findViewById(R.id.lv_friends);
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_friends).getVisibility());
		// Searching by the peer's name must yield exactly one friend row, and that row must be the
		// peer.
		assertEquals(1, friends.getAdapter().getCount());
		assertEquals(chen.uid, ((FriendsInfor) friends.getAdapter().getItem(0)).getUserId());

		// 按群名找到群，点开进入群聊
		input.setText("读书会");
		// "读书会" matches only the first group and none of the "书友会" groups, so exactly one group
		// row is expected.
		ListView groups = (ListView) search.findViewById(R.id.lv_groups);
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_groups).getVisibility());
		assertEquals(1, groups.getAdapter().getCount());
		assertEquals(groupId, ((ChatGroupEntity) groups.getAdapter().getItem(0)).getGroupId());
		groups.performItemClick(null, 0, 0);
		// Tapping the row must start the group chat with chattype 20 in its extras.
		assertEquals(20, StandIns.awaitNextActivity(search).getIntExtra("chattype", 0));

		// 更多群组：先按群员“陈静”搜到，再按群名搜，行里是原来的群主而不是“包含:陈静”
		assertTrue(StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				// The "more groups" link is checked only after all four groups are stored, because
				// it depends on how many groups match "J13".
				return ImClient.getInstance(main).getImFriendsService().getChatGroups(ICallApplication.IM_USERNAME).size() == 4;
			}
		}));
		input.setText("J13");
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_groups_more).getVisibility());
		search.findViewById(R.id.tv_groups_more).performClick();
		SearchMessageGroupsActivity moreGroups = StandIns.next(search, SearchMessageGroupsActivity.class);
		EditText ed = (EditText) moreGroups.findViewById(R.id.ed_search_groups);
		ListView all = (ListView) moreGroups.findViewById(R.id.lv_groups);
		// The first row's owner text is captured before any member search, so the value can be
		// compared after searching by group name again.
		String owner = ((ChatGroupEntity) all.getAdapter().getItem(0)).getGroupusername();
		ed.setText("陈静");
		// A member-name search shows "包含:" plus the matched name in the owner field; switching
		// back to the "J13" name search must bring back the captured owner text.
		assertEquals("包含:陈静", ((ChatGroupEntity) all.getAdapter().getItem(0)).getGroupusername());
		ed.setText("J13");
		assertEquals(owner, ((ChatGroupEntity) all.getAdapter().getItem(0)).getGroupusername());

		input.setText("J13暗号");
		// A content search hides the friends section. Both matching messages come from one
		// conversation, so they form a single recent row whose last-message text is the count.
		assertEquals(View.GONE, search.findViewById(R.id.ll_friends).getVisibility());
		ListView recent = (ListView) search.findViewById(R.id.lv_recent);
		assertEquals(1, recent.getAdapter().getCount());
		RecentConnEntity hit = (RecentConnEntity) recent.getAdapter().getItem(0);
		assertEquals(chen.uid, hit.getUserid());
		assertEquals("2条相关记录", hit.getLastMessage());
		// 点开：列出这段对话里的每条
		recent.performItemClick(null, 0, 0);
		SearchMoreRecentMessageActivity more = StandIns.next(search, SearchMoreRecentMessageActivity.class);
		final ListView each = (ListView) more.findViewById(R.id.lv_recent_more);
		// The detail list is filled later, so the wait checks that an adapter exists and that it
		// holds both messages.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return each.getAdapter() != null && each.getAdapter().getCount() == 2;
			}
		}));

		input.setText("没有这种内容");
		// A query that matches nothing shows the no-result label.
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_result).getVisibility());
	}
}
