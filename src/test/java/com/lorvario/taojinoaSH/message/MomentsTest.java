/*
 * Tests moments for a logged-in account. It posts through SendTrendActivity, finds the post in the
 * feed, then likes it, comments on it and replies. A second test checks that a small avatar still
 * shows on two fresh feed screens. The row helper finds the post by its content and builds a new
 * row view each time, so every check reads the adapter's current data rather than an old view.
 */
package com.lorvario.taojinoaSH.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.layer_contacts.moments.bean.MomentMainBean;
import com.lorvario.taojinoaSH.more.person.SendTrendActivity;

/** 动态：发布一条动态，在动态列表里看到它，点赞、评论后列表显示赞数与评论。 */
@RunWith(AppTestRunner.class)
public class MomentsTest {

	/** 像用户那样启动应用：欢迎页（初始化图片加载与定位），再登录进入主界面并等各标签的延迟初始化做完 */
	static void start(String username) throws Exception {
		StandIns.startApp(username);
		// IM 登录后服务器随即推来本人资料等（它们的广播会重新登记消息监听），等它们到齐
		StandIns.await(30, new StandIns.Condition() {
			public boolean holds() {
				// Always false, so the surrounding await is only a fixed wait, and its result is
				// ignored.
				return false;
			}
		});
	}

	/** 列表中内容为 text 的那一行（没有时为 null） */
	static View row(ListView list, String text) {
		// Builds the view with no convertView, so the row reflects the adapter data at call time;
		// returns null when no moment has that content.
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof MomentMainBean && text.equals(((MomentMainBean) a.getItem(i)).getContent())) {
				return a.getView(i, null, list);
			}
		}
		return null;
	}

	static boolean toast(String text) {
		// Only the latest toast is compared; older toasts do not count.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postLikeAndComment() throws Exception {
		start("13800000002");
		final DynamicCondition feed = Robolectric.buildActivity(DynamicCondition.class).setup().get();
		final ListView list = (ListView) feed.findViewById(R.id.moments_details);
		final String text = "周末去爬山，有人一起吗 J21";

		// 发布：空内容被拒绝，填写后发布成功
		feed.findViewById(R.id.btn_add_trend_send).performClick();
		Intent next = StandIns.awaitNextActivity(feed);
		assertEquals(SendTrendActivity.class.getName(), next.getComponent().getClassName());
		SendTrendActivity send = Robolectric.buildActivity(SendTrendActivity.class, next).setup().get();
		// Empty text is refused before anything is posted.
		send.findViewById(R.id.btn_messa_create).performClick();
		assertEquals("请输入发布文字的内容", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.et_text_trend)).setText(text);
		send.findViewById(R.id.btn_messa_create).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return toast("动态发布成功");
			}
		}));
		assertTrue(send.isFinishing());
		// On success the post screen finishes with result code 2.
		assertEquals(2, shadowOf(send).getResultCode());

		// 回到动态列表：刷新后显示新动态
		shadowOf(feed).receiveResult(next, 2, null);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return row(list, text) != null;
			}
		}));
		View item = row(list, text);
		// Before liking, the like label reads "点赞" and the delete control is visible on my own
		// post.
		assertEquals("点赞", ((TextView) item.findViewById(R.id.tv_moment_item_note_like)).getText().toString());
		assertEquals(View.VISIBLE, item.findViewById(R.id.tv_delete_moments).getVisibility());

		// 点赞
		item.findViewById(R.id.moment_item_note_like_ll).performClick();
		// Polls freshly built rows until the like count reads "1".
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				View v = row(list, text);
				return v != null && "1".equals(((TextView) v.findViewById(R.id.tv_moment_item_note_like)).getText().toString());
			}
		}));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

		// 评论
		row(list, text).findViewById(R.id.moment_item_note_answer_about_ll).performClick();
		// The comment control opens the input bar on the feed screen itself, not inside the row.
		assertEquals(View.VISIBLE, feed.findViewById(R.id.answer_about_layout).getVisibility());
		((EditText) feed.findViewById(R.id.et_send_message_edittext)).setText("算我一个");
		feed.findViewById(R.id.btn_send_message).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				View v = row(list, text);
				return v != null && "1".equals(((TextView) v.findViewById(R.id.tv_moment_item_note_answer_about)).getText().toString());
			}
		}));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		MomentMainBean bean = null;
		// Scans the whole adapter; if several rows match, the last one is kept.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof MomentMainBean
					&& text.equals(((MomentMainBean) list.getAdapter().getItem(i)).getContent())) {
				bean = (MomentMainBean) list.getAdapter().getItem(i);
			}
		}
		assertEquals("算我一个", bean.getFriendCircleComments().get(0).getContent_c());
		assertEquals("李娜", bean.getFriendCircleComments().get(0).getNickname_c());

		// 点这条评论回复：输入框预填“回复 李娜:”，用户把它改写成带冒号的话，回复原样显示
		((ViewGroup) row(list, text).findViewById(R.id.moment_likers).getParent()).getChildAt(1).performClick();
		EditText box = (EditText) feed.findViewById(R.id.et_send_message_edittext);
		assertEquals("回复 李娜:", box.getText().toString());
		// Replaces the prefix completely with text that itself contains a colon.
		box.setText("时间:明天");
		feed.findViewById(R.id.btn_send_message).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				View v = row(list, text);
				return v != null && "2".equals(((TextView) v.findViewById(R.id.tv_moment_item_note_answer_about)).getText().toString());
			}
		}));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		View reply = ((ViewGroup) row(list, text).findViewById(R.id.moment_likers).getParent()).getChildAt(2);
		// The reply row is child 2, and its text must end with exactly what was typed, colon
		// included.
		assertEquals("李娜 回复 李娜:时间:明天", ((TextView) reply).getText().toString());
	}

	/** 刘洋的头像不到 1 KB：发动态后两次打开动态列表，每次都显示他的头像 */
	@Test
	public void smallHeadPictureShownAgain() throws Exception {
		// Uses a different account, whose avatar is under 1 KB.
		start("13800000004");
		DynamicCondition feed = Robolectric.buildActivity(DynamicCondition.class).setup().get();
		feed.findViewById(R.id.btn_add_trend_send).performClick();
		// StandIns.next returns the SendTrendActivity started by the feed.
		SendTrendActivity send = StandIns.next(feed, SendTrendActivity.class);
		((EditText) send.findViewById(R.id.et_text_trend)).setText("换了新头像");
		send.findViewById(R.id.btn_messa_create).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return toast("动态发布成功");
			}
		}));
		// Opens the feed twice, each time as a fresh activity, to check that the avatar also
		// appears on the second load.
		for (int i = 0; i < 2; i++) {
			final ListView list = (ListView) Robolectric.buildActivity(DynamicCondition.class).setup().get()
					.findViewById(R.id.moments_details);
			assertTrue(StandIns.await(new StandIns.Condition() {
				public boolean holds() {
					// Scans laid-out child views rather than adapter items, so only rows actually
					// on screen count.
					for (int j = 0; j < list.getChildCount(); j++) {
						ImageView head = (ImageView) list.getChildAt(j).findViewById(R.id.moment_item_headpic);
						// The condition holds once any head image was not created from
						// default_icon.
						if (head != null && shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.default_icon) {
							return true;
						}
					}
					return false;
				}
			}));
		}
	}
}
