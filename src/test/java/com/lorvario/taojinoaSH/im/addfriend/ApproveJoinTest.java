/*
 * Checks a group owner approving a join request. The app user creates a group containing one
 * friend, and a peer sends APPLY_JOIN_GROUP for that group. The request must appear on the
 * group-apply page under new friends. Accepting it sends the peer a GROUP_ITEM for the group and
 * marks the row as added. The apply page is then destroyed, and StandIns.imListener must no longer
 * return it.
 */
package com.lorvario.taojinoaSH.im.addfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import android.view.View;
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
import com.lorvario.taojinoaSH.im.group.CreateGroupActivity;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.FriendsInfor;

/** 群主审批：我建的群收到王强的入群申请，在“新的朋友”-“群组申请”里同意，王强成为群员；关掉的申请页不再收 IM 消息。 */
@RunWith(AppTestRunner.class)
public class ApproveJoinTest {
	private ImTests.Peer wang;

	@After
	public void tearDown() throws Exception {
		if (wang != null) {
			wang.close();
		}
	}

	@Test
	public void ownerAcceptsApplication() throws Exception {
		MainActivity main = ImTests.start("13800000004");
		// 建群（只拉陈静）
		main.findViewById(R.id.img_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_create_group).performClick();
		GroupFragment groups = StandIns.next(main, GroupFragment.class);
		groups.findViewById(R.id.btn_create_group).performClick();
		CreateGroupActivity create = StandIns.next(groups, CreateGroupActivity.class);
		ListView friends = (ListView) create.findViewById(R.id.mlv_friends);
		ListAdapter a = friends.getAdapter();
		// Every row whose user id is 1005 is clicked to select it. No other friend is selected.
		for (int i = 0; i < a.getCount(); i++) {
			if ("1005".equals(((FriendsInfor) a.getItem(i)).getUserId())) {
				friends.performItemClick(null, i, i);
			}
		}
		create.findViewById(R.id.tv_complete).performClick();
		MessageIntoActivity chat = StandIns.next(create, MessageIntoActivity.class);
		// The group id is read from the ChatGroupEntity extra of the chat page that opens after
		// creation, so the join request can name the group.
		String groupId = ((ChatGroupEntity) chat.getIntent().getSerializableExtra("chatGroupEntity")).getGroupId();

		// 王强申请加入
		wang = new ImTests.Peer("13800000003");
		// touid 1004 addresses the owner. group() adds the peer's own uid as fromuid and sends the
		// command as type 3.
		wang.group("APPLY_JOIN_GROUP", "touid", "1004", "groupid", groupId, "msg", "我是王强");
		// 好友页 → 新的朋友 → 群组申请
		main.findViewById(R.id.ll_date).performClick();
		main.findViewById(R.id.ll_new_friend).performClick();
		final NewFriendActivity news = StandIns.next(main, NewFriendActivity.class);
		// One-element arrays let the condition keep the latest page and list between polls and
		// hand them to the code after the wait.
		final ListView[] list = new ListView[1];
		final ReceivedGroupApply[] apply = new ReceivedGroupApply[1];
		// 申请经 HAS_BULLETIN → FETCH_BULLETIN 到达后才在列表里
		assertTrue("收到申请", StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				try {
					// Each poll finishes the previous apply page and opens a fresh one. The list
					// is only reread from a newly opened page, so a request that arrives late
					// still shows up.
					if (apply[0] != null) {
						apply[0].finish();
					}
					news.findViewById(R.id.rl_group_apply).performClick();
					apply[0] = StandIns.next(news, ReceivedGroupApply.class);
				} catch (Exception e) {
					// next throws checked exceptions, and holds cannot declare them, so they are
					// wrapped.
					throw new RuntimeException(e);
				}
				list[0] = (ListView) apply[0].findViewById(R.id.lv_friend_list);
				return list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0;
			}
		}));
		View row = list[0].getAdapter().getView(0, null, list[0]);
		assertEquals("王强", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.findViewById(R.id.btn_group_apply_accept).performClick();
		// 王强成为群员
		Map<String, String> item = wang.await("GROUP_ITEM");
		// GROUP_ITEM must name the group created above.
		assertEquals(groupId, item.get("groupid"));
		// 申请行变为“已同意”
		assertTrue(StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				// The row is rebuilt from the adapter on each poll, so the accepted state is read
				// from current data.
				View r = list[0].getAdapter().getView(0, null, list[0]);
				return r.findViewById(R.id.tv_group_apply_added).getVisibility() == View.VISIBLE;
			}
		}));
		// 返回关掉申请页：IM 客户端不再把它留作消息监听
		apply[0].findViewById(R.id.ll_back).performClick();
		// Pause, stop and destroy are driven by hand because finish alone does not run them under
		// Robolectric.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(apply[0]);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(apply[0]);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(apply[0]);
		assertNotSame(apply[0], StandIns.imListener(main));
	}
}
