/*
 * Checks the share screen reached from the "my" tab. The invitation text loaded from the server
 * must name the logged-in user. The same text must go out unchanged both in an SMS view intent and
 * as EXTRA_TEXT inside a chooser intent.
 */
package com.lorvario.taojinoaSH.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.fragment.UpdateTest;

/** 分享应用：取服务器上本人的邀请信息，通过短信或其他应用发出。 */
@RunWith(AppTestRunner.class)
public class ShareTest {

	@Test
	public void shareInvitation() throws Exception {
		View my = UpdateTest.myTab(StandIns.login("13800000004"));
		my.findViewById(R.id.ll_share_more).performClick();
		Intent share = StandIns.awaitNextActivity((Activity) my.getContext());
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		final TextView content = (TextView) activity.findViewById(R.id.tv_share_content);
		// The text arrives after setup, so the test waits until the label is not empty and keeps
		// that exact string for the comparisons that follow.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return content.getText().length() > 0;
			}
		}));
		String text = content.getText().toString();
		// 邀请信息带本人的名字
		assertTrue(text, text.contains("刘洋"));

		activity.findViewById(R.id.btn_share_sms).performClick();
		Intent sms = StandIns.awaitNextActivity(activity);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// The SMS intent targets "smsto:" with no number and carries the text in sms_body.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(text, sms.getStringExtra("sms_body"));

		activity.findViewById(R.id.btn_share_more).performClick();
		Intent chooser = StandIns.awaitNextActivity(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// ACTION_CHOOSER wraps the real send intent in EXTRA_INTENT, so the text is read from that
		// inner intent.
		assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}
}
