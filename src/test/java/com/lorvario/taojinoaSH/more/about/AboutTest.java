/*
 * Checks the about screen reached from the "my" tab: the version label, the help centre list and
 * the feedback form. The help centre and the feedback form are fragments placed in
 * fl_about_container. After each click the main looper is idled so the fragment transactions run,
 * and top() tells which page, if any, is showing. Closing either page must leave the container
 * empty.
 */
package com.lorvario.taojinoaSH.more.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.fragment.UpdateTest;

/** 关于：版本号；帮助中心列出服务器上的问答；意见反馈不收空内容，提交后显示服务器的答复并回到关于页。 */
@RunWith(AppTestRunner.class)
public class AboutTest {

	/**
	 * Waits until any toast has been shown; callers reset ShadowToast first so that an older toast
	 * cannot satisfy it.
	 */
	private static boolean toast() throws Exception {
		return StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return ShadowToast.getLatestToast() != null;
			}
		});
	}

	@Test
	public void aboutHelpAndFeedback() throws Exception {
		View my = UpdateTest.myTab(StandIns.login("13800000003"));
		my.findViewById(R.id.ll_about).performClick();
		Intent about = StandIns.awaitNextActivity((android.app.Activity) my.getContext());
		final AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("当前版本：1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

		// 帮助中心
		activity.findViewById(R.id.ll_help_center).performClick();
		// Idling the main looper runs the pending fragment transaction, so top() finds the help
		// page.
		shadowOf(Looper.getMainLooper()).idle();
		final View help = top(activity).getView();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				ExpandableListView list = (ExpandableListView) help.findViewById(R.id.elv_more_help);
				// The questions come from the server; the adapter must hold exactly five groups,
				// and each group is a map whose "group" key holds the question text.
				return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 5;
			}
		}));
		ExpandableListView list = (ExpandableListView) help.findViewById(R.id.elv_more_help);
		assertEquals("如何修改登录密码？", ((java.util.Map<?, ?>) list.getExpandableListAdapter().getGroup(0)).get("group"));
		help.findViewById(R.id.ll_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(top(activity));

		// 意见反馈
		activity.findViewById(R.id.ll_feed_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View feed = top(activity).getView();
		// Resetting before each click makes getTextOfLatestToast reflect only that click's toast.
		ShadowToast.reset();
		feed.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) feed.findViewById(R.id.et_content)).setText("通话记录希望能按联系人筛选");
		ShadowToast.reset();
		feed.findViewById(R.id.btn_ok).performClick();
		// The submission is answered by the server, so the toast is awaited before its text is
		// read.
		assertTrue(toast());
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// After a successful submission the page removes itself, and the container must then be
		// empty.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(top(activity));
	}

	/** 叠在关于页上的页面（帮助中心或意见反馈），没有时为 null */
	private static Fragment top(AboutActivity activity) {
		// Returns whatever fragment currently fills fl_about_container; null means only the about
		// page is showing.
		return activity.getSupportFragmentManager().findFragmentById(R.id.fl_about_container);
	}
}
