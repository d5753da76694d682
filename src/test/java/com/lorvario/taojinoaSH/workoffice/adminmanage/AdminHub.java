/*
 * Shared helpers for the admin tests. hub() goes through the welcome screen, login and the work
 * tab, then builds the admin centre from the Intent the tab started. open() clicks one of the
 * centre's nine buttons and returns the next Intent, which tests pass to start() to build the
 * target screen. The other helpers poll views and lists through StandIns.await and strip header
 * and footer adapters, so row indexes count data rows only. The index constants address both WORDS
 * and the last nine children of the button container, so the three must stay in the same order.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.login.WelcomeActivity;

/** 行政管理各测试共用：登录后从“工作”页的“行政管理”进入中心，点开其中一项；等提示。 */
public class AdminHub {
	/** 中心里的九个按钮（按加入的顺序） */
	public static final int LEADERS = 0, CARS = 1, ROOMS = 2, MEETINGS = 3, ASSETS = 4, RULES = 5, LICENCES = 6, DOCUMENTS = 7,
			QUESTIONNAIRES = 8;
	/** 各按钮上显示的字 */
	private static final String[] WORDS = { "领导日程", "车辆管理", "会议室管理", "会议聆听", "固定资产", "制度管理", "证照管理", "文档管理", "问卷调查" };

	/** 像启动应用那样经过欢迎页（它初始化图片加载），登录，打开行政管理中心，点第 n 项，返回打开的界面的 Intent */
	public static Intent open(String username, int n) throws Exception {
		// hub() leaves the user logged in with the centre built, so the button lookup below works
		// on a live layout.
		Adminmanage_base_activity hub = hub(username);
		Button button = button(hub, n);
		// 按钮透明，叠在浅色背景图上：字要不透明的深色
		int c = button.getCurrentTextColor();
		assertEquals(WORDS[n], button.getText().toString());
		// The text must be fully opaque, and its RGB channels must sum below 384, which is an
		// average under 128. Black (0) passes, mid-grey 128,128,128 (384) fails, and white (765)
		// fails.
		assertTrue("按钮上的字看不清", Color.alpha(c) == 255 && Color.red(c) + Color.green(c) + Color.blue(c) < 384);
		button.performClick();
		Intent next = StandIns.awaitNextActivity(hub);
		assertNotNull("行政管理没有打开第 " + n + " 项", next);
		return next;
	}

	/** 像启动应用那样经过欢迎页，登录，从“工作”页打开行政管理中心 */
	public static Adminmanage_base_activity hub(String username) throws Exception {
		// StandIns.start() runs before any activity is created, so every flow begins from the same
		// starting call.
		StandIns.start();
		Robolectric.setupActivity(WelcomeActivity.class);
		MainActivity main = StandIns.login(username);
		StandIns.openWorkTile(main, R.id.btn_administration);
		Intent hubIntent = StandIns.awaitNextActivity(main);
		assertNotNull("没有打开行政管理", hubIntent);
		// The centre is built from the Intent the work tab actually started, so it receives any
		// extras that the tab put on it.
		return Robolectric.buildActivity(Adminmanage_base_activity.class, hubIntent).setup().get();
	}

	/** 中心的第 n 个按钮 */
	public static Button button(Adminmanage_base_activity hub, int n) {
		ViewGroup buttons = (ViewGroup) hub.findViewById(R.id.function_content_layout);
		// Buttons are counted from the end of the container. With 11 children, n = 0 maps to child
		// 2, so views placed before the buttons are skipped.
		return (Button) buttons.getChildAt(buttons.getChildCount() - 9 + n);
	}

	/** 打开 intent 所指的界面 */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// The target class is checked first, so a click that navigates to the wrong screen fails
		// here instead of building a different activity.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 等到视图可见 */
	public static void visible(final View v) throws InterruptedException {
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return v.getVisibility() == View.VISIBLE;
			}
		});
		// The result of await is ignored, so this assert turns a timeout into a failure that
		// reports the actual visibility.
		assertEquals(View.VISIBLE, v.getVisibility());
	}

	/** 列表自己的适配器（去掉 XListView 的头尾） */
	public static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers.
		// Unwrapping it makes counts and positions cover only the list's own data.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** 等列表至少有 n 行，返回它的适配器 */
	public static ListAdapter rows(final ListView list, final int n) throws InterruptedException {
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// The null check must come first, because adapter(list) returns null when no
				// adapter is set and getCount would then throw.
				return list.getAdapter() != null && adapter(list).getCount() >= n;
			}
		});
		// Only the adapter's presence is asserted here; whether n rows were reached is left to the
		// caller.
		assertNotNull("列表没有内容", list.getAdapter());
		return adapter(list);
	}

	/** 列表第 i 行的视图 */
	public static View row(ListView list, int i) {
		// A fresh row view is built from the unwrapped adapter, so i is a data index. Index 0 is
		// the first item even when headers exist.
		return adapter(list).getView(i, null, list);
	}

	/** 点对话框的“确定” */
	public static void confirm() {
		// This must follow the action that opened the dialog, since it clicks the OK control of
		// whichever dialog was shown last.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_ok).performClick();
	}
}
