/*
 * Covers joining a public group through its category list. The peer creates a group with grouptype
 * "2", and the app user finds it under the business category and applies. The peer receives
 * APPLY_JOIN_GROUP and accepts it. Each of the three category screens is then closed through its
 * back button and a full lifecycle, and the IM client's current listener must not be that screen.
 * Finally the reopened group fragment must list the group among the user's groups, and tapping it
 * opens a chat titled with the group name.
 */
package com.lorvario.taojinoaSH.im.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import android.app.Activity;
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
import com.lorvario.taojinoaSH.im.bean.GrouperCategory;
import com.valriren.taojinim.bean.ChatGroupEntity;

/** 加入公开群：在“行业展会群”里找到王强建的群并申请，王强同意后群出现在“我的群组”里，点它进入群聊；关掉的分类群列表不再收 IM 消息。 */
@RunWith(AppTestRunner.class)
public class JoinGroupTest {
	private ImTests.Peer wang;

	@After
	public void tearDown() throws Exception {
		if (wang != null) {
			wang.close();
		}
	}

	@Test
	public void applyAndGetAccepted() throws Exception {
		MainActivity main = ImTests.start("13800000004");
		// 王强建一个行业展会群（分类 2）
		wang = new ImTests.Peer("13800000003");
		// grouptype "2" is the category that the ll_group_hyzhq entry below is expected to list.
		wang.group("ADD_GROUP", "groupname", "J17展会交流群", "grouptype", "2", "groupbulletin", "欢迎", "touid", wang.uid);
		final String groupId = wang.await("GROUP_ITEM").get("groupid");

		// “+” → “群组” → “行业展会群”
		main.findViewById(R.id.img_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_create_group).performClick();
		GroupFragment groups = StandIns.next(main, GroupFragment.class);
		groups.findViewById(R.id.ll_group_hyzhq).performClick();
		GroupBussinessActivity business = StandIns.next(groups, GroupBussinessActivity.class);
		final ListView list = (ListView) business.findViewById(R.id.lv_business);
		// find blocks until the group appears in the category adapter and returns its index,
		// failing the test if it never appears.
		final int pos = find(list, groupId);
		// The row view is built straight from the adapter so its apply button can be clicked
		// without any layout pass.
		View row = list.getAdapter().getView(pos, null, list);
		assertEquals("J17展会交流群", ((TextView) row.findViewById(R.id.tv_category_group_name)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_apply_for_group).getVisibility());
		row.findViewById(R.id.btn_apply_for_group).performClick();
		assertEquals("申请加群信息已发送", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// 群主收到申请并同意
		Map<String, String> apply = wang.await("APPLY_JOIN_GROUP");
		assertEquals(groupId, apply.get("groupid"));
		// The acceptance goes to the fromuid taken from the application, which is the app user's
		// account.
		wang.group("ACCEPT_JOIN_GROUP", "touid", apply.get("fromuid"), "groupid", groupId, "msg", "1");
		// 关掉“行业展会群”，再开关“人才招聘群”“招商咨询群”：IM 客户端不再把关掉的列表留作消息监听
		closed(main, business);
		groups.findViewById(R.id.ll_group_rczpq).performClick();
		closed(main, StandIns.next(groups, GroupIndustryActivity.class));
		groups.findViewById(R.id.ll_group_zszxq).performClick();
		closed(main, StandIns.next(groups, GroupSchoolActivity.class));
		// 再打开“群组”：我的群组列表里有这个群，点它进入群聊
		main.findViewById(R.id.img_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_create_group).performClick();
		final GroupFragment groups2 = StandIns.next(main, GroupFragment.class);
		final ListView mine = (ListView) groups2.findViewById(R.id.lv_groups);
		// A one-element array lets the anonymous Condition record the index it found, since
		// captured locals must be final.
		final int[] pos2 = { -1 };
		assertTrue("成为群员", StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = mine.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					// Items of other types in this adapter are skipped; only ChatGroupEntity rows
					// are matched by group id.
					if (a.getItem(i) instanceof ChatGroupEntity && groupId.equals(((ChatGroupEntity) a.getItem(i)).getGroupId())) {
						pos2[0] = i;
						return true;
					}
				}
				return false;
			}
		}));
		mine.performItemClick(null, pos2[0], pos2[0]);
		MessageIntoActivity chat = StandIns.next(groups2, MessageIntoActivity.class);
		assertTrue(((TextView) chat.findViewById(R.id.title_name)).getText().toString().startsWith("J17展会交流群"));
	}

	/** 按返回关掉分类群列表，核对 IM 客户端的消息监听已不是它 */
	private static void closed(MainActivity main, Activity list) {
		// After the back click, pause, stop and destroy are driven explicitly, so the lifecycle
		// callbacks have run before the listener is checked.
		list.findViewById(R.id.ll_back).performClick();
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(list);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(list);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(list);
		// Checks identity, not equality: the listener the IM client holds must not be this very
		// activity.
		assertNotSame(list, StandIns.imListener(main));
	}

	/** 等群 groupId 出现在分类列表里，返回它的位置 */
	private static int find(final ListView list, final String groupId) throws Exception {
		final int[] pos = { -1 };
		// Every adapter item is treated as a GrouperCategory; the index stays -1 only if the wait
		// fails, and in that case the assertion fails first.
		assertTrue("分类列表", StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = list.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					if (groupId.equals(((GrouperCategory) a.getItem(i)).getGroupid())) {
						pos[0] = i;
						return true;
					}
				}
				return false;
			}
		}));
		return pos[0];
	}
}
