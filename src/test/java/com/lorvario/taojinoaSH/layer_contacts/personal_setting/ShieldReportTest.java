/*
 * Covers the privacy actions on a contact's card for one account. The test opens the card and
 * reaches the shield screen through the "more" list. It toggles the blacklist while a second IM
 * client sends messages, then sets the two moment-visibility options and checks them in the feed
 * and on a reopened screen. Finally it files a report and checks the backend table. The helpers
 * supply fixed waits, a feed condition and a received-message condition, which the test polls
 * through StandIns.await. All steps share server state, so the blacklist must be lifted before the
 * feed checks, and the report comes after the settings.
 */
package com.lorvario.taojinoaSH.layer_contacts.personal_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.PersonalInformationActvity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.im.ImTests;
import com.lorvario.taojinoaSH.layer_contacts.moments.bean.MomentMainBean;
import com.lorvario.taojinoaSH.message.DynamicCondition;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.util.IMGlobalEnv;

import standin.backend.Backend;

/** 屏蔽/拉黑/举报：从好友名片进入，拉黑（其间她的消息收不到，移出后又能收到），设置“不看TA的动态”（之后动态里没有她的）、“不让TA看我的动态”（再次打开仍保持），举报。 */
@RunWith(AppTestRunner.class)
public class ShieldReportTest {

	static void start(String username) throws Exception {
		StandIns.startApp(username);
		// IM 登录后服务器随即推来本人资料等（它们的广播会重新登记消息监听），等它们到齐
		StandIns.await(30, new StandIns.Condition() {
			public boolean holds() {
				// This condition is always false, so the surrounding await only waits for its full
				// length, and its result is ignored.
				return false;
			}
		});
	}

	/** 等界面上的请求都答复完（没有可见的标志时用） */
	static void settle() throws Exception {
		StandIns.await(30, new StandIns.Condition() {
			public boolean holds() {
				// The same always-false condition gives a fixed pause where the screen shows no
				// sign that its requests have been answered.
				return false;
			}
		});
	}

	/** 打开动态界面，等列表载入后看其中是否有内容为 text 的动态 */
	static StandIns.Condition feedShows(final String text, final boolean shown) throws Exception {
		// A new feed activity is built on each call, so every condition opens a fresh screen that
		// starts its own load; the returned condition reads that screen's list.
		final DynamicCondition feed = Robolectric.buildActivity(DynamicCondition.class).setup().get();
		final ListView lv = (ListView) feed.findViewById(R.id.moments_details);
		return new StandIns.Condition() {
			public boolean holds() {
				boolean loaded = false;
				for (int i = 0; i < lv.getAdapter().getCount(); i++) {
					Object o = lv.getAdapter().getItem(i);
					// Only MomentMainBean items count as loaded moments; other adapter rows are
					// skipped.
					if (o instanceof MomentMainBean) {
						loaded = true;
						if (text.equals(((MomentMainBean) o).getContent())) {
							// Finding the text decides the result: true when it should be shown,
							// false when it should be hidden.
							return shown;
						}
					}
				}
				// Reached only when the text is absent. With shown true the result is false, so
				// polling goes on. With shown false the condition holds once any moment has loaded
				// or the empty-feed view is visible. Example: shown is false and three moments
				// load, none matching, so loaded is true and the condition holds.
				return loaded && !shown || !shown && feed.findViewById(R.id.tv_none).getVisibility() == android.view.View.VISIBLE;
			}
		};
	}

	/** 条件：收到了 uid 发来的 text（文字，或文件名） */
	static StandIns.Condition received(final String uid, final String text) {
		return new StandIns.Condition() {
			public boolean holds() {
				// Reads up to 20 stored chat messages between the IM user and uid from the IM
				// client's message service.
				for (ChatMsgEntity m : ImClient.getInstance(RuntimeEnvironment.getApplication()).getImMessageService()
						.loadDefaultChatMsg(ICallApplication.IM_USERNAME, uid, 20)) {
					// Matching either the message text or the file name lets one condition cover
					// both text and file messages.
					if (text.equals(m.getMessage()) || text.equals(m.getFileName())) {
						return true;
					}
				}
				return false;
			}
		};
	}

	@Test
	public void shieldBlacklistAndReport() throws Exception {
		start("13800000001");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PersonalInformationActvity.class);
		// Opens the card for the contact given by the phone extra; the expected job title below
		// shows that the profile has loaded.
		open.putExtra("personal_type", 1101);
		open.putExtra("phone", "13800000002");
		open.putExtra("phoneName", "李娜");
		final PersonalInformationActvity card = Robolectric.buildActivity(PersonalInformationActvity.class, open).setup().get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "技术经理".equals(((TextView) card.findViewById(R.id.tv_personal_job)).getText().toString());
			}
		}));

		// 更多 → 屏蔽/举报/拉黑（名片打开时已向 IM 查过他的账号）
		settle();
		ListView more = (ListView) card.findViewById(R.id.lv_personal_more_list);
		// The preceding settle gives the card time to finish its IM lookup. Item 2 of the more
		// list must open the shield screen with userId "1002" in its Intent.
		more.performItemClick(null, 2, 2);
		final Intent[] next = { StandIns.awaitNextActivity(card) };
		assertEquals(Shield_Report_Pullblack.class.getName(), next[0].getComponent().getClassName());
		assertEquals("1002", next[0].getStringExtra("userId"));

		Shield_Report_Pullblack shield = Robolectric.buildActivity(Shield_Report_Pullblack.class, next[0]).setup().get();
		settle();
		// 加入黑名单：其间她发来的消息和图片收不到；移出后收得到
		CheckBox black = (CheckBox) shield.findViewById(R.id.cb_join_blacklist);
		assertFalse(black.isChecked());
		// One click adds the contact to the blacklist, and the toast confirms it.
		black.performClick();
		assertTrue(StandIns.await(StandIns.toast("加入黑名单成功")));
		// A second IM client logged in as the contact sends a text and an offline file while the
		// blacklist is on.
		ImTests.Peer li = new ImTests.Peer("13800000002");
		li.say(IMGlobalEnv.FromUid, "J25拉黑时");
		li.command(4, "ADD_OFFLINE_FILE", "touid", IMGlobalEnv.FromUid, "filename", "J25拉黑时.jpg", "filesize", "10");
		settle();
		// This is checked once after the pause rather than polled, because the point is that
		// nothing arrives.
		assertFalse(received(li.uid, "J25拉黑时.jpg").holds());
		black.performClick();
		assertTrue(StandIns.await(StandIns.toast("移出黑名单成功")));
		// After removal, a new message must arrive within the longer wait, while the text sent
		// during the blacklist must still be missing.
		li.say(IMGlobalEnv.FromUid, "J25移出后");
		assertTrue(StandIns.await(200, received(li.uid, "J25移出后")));
		assertFalse(received(li.uid, "J25拉黑时").holds());
		li.close();
		CheckBox him = (CheckBox) shield.findViewById(R.id.cb_shield_him);
		CheckBox oneself = (CheckBox) shield.findViewById(R.id.cb_shield_oneself);
		assertFalse(him.isChecked());
		assertFalse(oneself.isChecked());
		final String hers = "新版本今晚上线，感谢大家的支持";
		// Her moment must be visible before the setting, so its later absence can only come from
		// the setting.
		assertTrue(StandIns.await(feedShows(hers, true)));
		him.performClick();
		assertTrue(StandIns.await(StandIns.toast("已设置不看TA的动态")));
		// 之后动态里不再有她的动态
		assertTrue(StandIns.await(feedShows(hers, false)));
		oneself.performClick();
		assertTrue(StandIns.await(StandIns.toast("已设置不让TA看我的动态")));

		// 再次打开：两项设置保持
		Shield_Report_Pullblack again = Robolectric.buildActivity(Shield_Report_Pullblack.class, next[0]).setup().get();
		final CheckBox him2 = (CheckBox) again.findViewById(R.id.cb_shield_him);
		final CheckBox oneself2 = (CheckBox) again.findViewById(R.id.cb_shield_oneself);
		// The reopened screen is built from the same Intent, and it is polled because the
		// checkboxes are filled only after a request.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return him2.isChecked() && oneself2.isChecked();
			}
		}));

		// 举报：不选原因被拒绝；选“诈骗”并写明理由后提交
		again.findViewById(R.id.ll_report).performClick();
		Intent rep = StandIns.awaitNextActivity(again);
		assertEquals(ReportActivity.class.getName(), rep.getComponent().getClassName());
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, rep).setup().get();
		final ListView types = (ListView) report.findViewById(R.id.lv_report_types);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Waits until the five report reasons have loaded.
				return types.getAdapter().getCount() == 5;
			}
		}));
		// Submitting with no reason selected is refused with a toast.
		report.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
		// The row at position 2 is built only to confirm its label before that same position is
		// selected.
		TextView third = (TextView) types.getAdapter().getView(2, null, types).findViewById(R.id.tv_report_type);
		assertEquals("诈骗", third.getText().toString());
		types.performItemClick(null, 2, 2);
		((EditText) report.findViewById(R.id.et_text_trend)).setText("冒充客服索要验证码");
		report.findViewById(R.id.btn_submit).performClick();
		assertTrue(StandIns.await(StandIns.toast("举报成功，我们会尽快核实处理")));
		// Checks the stored report in the backend: exactly one row for the reported phone, with
		// rtId "3" for the third reason (position 2) and the reason text as typed.
		List<JSONObject> kept = Backend.table("userReport").where("reported", "13800000002");
		assertEquals(1, kept.size());
		assertEquals("3", kept.get(0).getString("rtId"));
		assertEquals("冒充客服索要验证码", kept.get(0).getString("reason"));
	}
}
