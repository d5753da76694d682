/*
 * Checks the admin centre's layout and touch handling on the narrowest 320dp screen, using native
 * graphics so real text measurement runs. For each of the nine buttons, the test records its
 * window bounds and the bounds of its single text line. Both must lie on screen, and the text must
 * sit inside its own button. No text rectangle may cross another button. Finally each button's
 * centre is tapped with synthetic touch events, and the started Intent must name the class at the
 * same index in MODULES, which follows the AdminHub constants.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.CarsMainActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.documentmanagement.DocManageBaseActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.MeetingRoomMainActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.MeetingRecFolderActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.questionnaire.QuestionnaireBaseActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.system_management.SystemManagementBaseActivity;

/** 行政管理中心：窄屏上九个字各占一行、互不重叠，点每个按钮的中间打开它自己的模块。 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdminHubTest {
	/** 九个按钮（按 AdminHub 的序号）打开的界面 */
	private static final Class<?>[] MODULES = { LeaderRichengActivity.class, CarsMainActivity.class, MeetingRoomMainActivity.class,
			MeetingRecFolderActivity.class, ChooseFixAndObjectActivity.class, SystemManagementBaseActivity.class,
			ZhengzhaoManageActivity.class, DocManageBaseActivity.class, QuestionnaireBaseActivity.class };

	/** 最窄的 320dp 屏：这里放得下，更宽的屏也放得下 */
	@Test
	@Config(qualifiers = "w320dp-h533dp")
	public void nineButtonsOnA320dpScreen() throws Exception {
		Adminmanage_base_activity hub = AdminHub.hub("13800000001");
		// Idling the main looper lets pending layout and posted work finish before sizes and
		// positions are read.
		shadowOf(Looper.getMainLooper()).idle();
		View root = hub.getWindow().getDecorView();
		// The screen bounds are the decor view's size, so a button counts as visible only inside
		// the window's own area.
		Rect screen = new Rect(0, 0, root.getWidth(), root.getHeight());
		Rect[] areas = new Rect[9], words = new Rect[9];
		for (int n = 0; n < 9; n++) {
			Button button = AdminHub.button(hub, n);
			int[] at = new int[2];
			button.getLocationInWindow(at);
			areas[n] = new Rect(at[0], at[1], at[0] + button.getWidth(), at[1] + button.getHeight());
			assertTrue(button.getText() + " 超出屏幕 " + areas[n], screen.contains(areas[n]));
			assertEquals(button.getText() + " 的字折成了两行", 1, button.getLineCount());
			// 字在屏幕上占的地方
			int x = at[0] + button.getTotalPaddingLeft(), y = at[1] + button.getTotalPaddingTop();
			Layout line = button.getLayout();
			// Line left and right are floats truncated to int. For example, a button at (10, 100)
			// with total padding 8 left and 12 top, and a line from 20.5 to 90.2 and 0 to 30 high,
			// gives Rect(38, 112, 108, 142).
			words[n] = new Rect(x + (int) line.getLineLeft(0), y + line.getLineTop(0), x + (int) line.getLineRight(0), y + line.getLineBottom(0));
			assertTrue(button.getText() + " 的字出了按钮", areas[n].contains(words[n]));
		}
		// 每个字都只在自己的按钮上：别的按钮不盖住它
		for (int n = 0; n < 9; n++) {
			for (int m = 0; m < 9; m++) {
				// The condition is false when m equals n, so a label is never tested against its
				// own button. Any other overlap fails with both labels named.
				assertFalse(AdminHub.button(hub, n).getText() + " 的字与 " + AdminHub.button(hub, m).getText() + " 重叠",
						m != n && Rect.intersects(words[n], areas[m]));
			}
		}
		for (int n = 0; n < 9; n++) {
			// The tap goes through the root view instead of performClick, so normal touch dispatch
			// decides which view gets it. A neighbouring button covering the centre would then
			// receive it.
			tap(root, areas[n].centerX(), areas[n].centerY());
			Intent next = StandIns.awaitNextActivity(hub);
			assertNotNull("点 " + AdminHub.button(hub, n).getText() + " 没有打开任何界面", next);
			assertEquals(MODULES[n].getName(), next.getComponent().getClassName());
		}
	}

	/**
	 * Sends DOWN and then UP at the same point 50 ms apart to the decor view. It then idles the
	 * looper so the click the view posts runs before the caller looks for the next activity.
	 */
	private static void tap(View root, int x, int y) {
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
