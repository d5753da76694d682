/*
 * Checks one user's attendance day. Signing out before signing in, and signing in a second time,
 * are each refused with the server's reason. A sign-in and a sign-out each finish the sign screen
 * and update the today list and its counters. The date search then opens the user's own
 * attendance. The list screen is kept as an ActivityController so the same instance can be paused
 * and resumed between steps, and mine finds the user's row in any of the lists.
 */
package com.lorvario.taojinoaSH.workoffice.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.SearchByDateActivity;
import com.lorvario.taojinoaSH.workoffice.SearchMainActivity;
import com.lorvario.taojinoaSH.workoffice.bean.AttendanceInfo;

/** 考勤：未签到不能签退；签到后今日考勤里有本人的签到时间，当天不能再签到；签退后显示签退时间；按日期查询点本人打开本人的考勤。 */
@RunWith(AppTestRunner.class)
public class AttendanceSignTest {

	@Test
	public void signInThenSignOut() throws Exception {
		StandIns.welcome(3);
		StandIns.loginSettled("13800000003");
		// Sets the stub.location.* system properties to a fixed coordinate, address and city
		// before any attendance screen is built.
		System.setProperty("stub.location.latitude", "31.2304");
		System.setProperty("stub.location.longitude", "121.4737");
		System.setProperty("stub.location.address", "上海市浦东新区世纪大道100号");
		System.setProperty("stub.location.city", "上海市");

		ActivityController<AttendanceListActivity> list = Robolectric.buildActivity(AttendanceListActivity.class).setup();
		list.get().findViewById(R.id.btn_attendance_sign).performClick();
		final AttendanceActivity sign = Robolectric.buildActivity(AttendanceActivity.class,
				StandIns.awaitNextActivity(list.get())).setup().get();
		// 没签到不能签退，显示服务器的原因
		sign.findViewById(R.id.btn_sign_out).performClick();
		// Sign-out asks for confirmation. Clicking the dialog's OK sends it, and the refusal
		// reason then appears as a toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_ok).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "您今天还没有签到".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// A successful sign-in finishes the sign screen, which is polled with isFinishing.
		sign.findViewById(R.id.btn_sign_in).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return sign.isFinishing();
			}
		}));

		// 今日考勤：本人已签到，未签退
		list.pause().resume();
		final ListView today = (ListView) list.get().findViewById(R.id.lv_today_attendance);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return mine(today) != null;
			}
		}));
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The work time starts with today's yyyy-MM-dd date, and the out time still shows the
		// not-punched text.
		assertTrue(mine(today).getAttendance_work_time().startsWith(day));
		assertEquals("未打卡", mine(today).getAttenance_out_time());
		// The sign-in counter reads 1 after the single sign-in.
		assertEquals("1", ((TextView) list.get().findViewById(R.id.tv_qiandao_num)).getText().toString());

		// 当天再次签到被拒绝，显示服务器的原因
		list.get().findViewById(R.id.btn_attendance_sign).performClick();
		// A fresh sign screen is built from the list's next started intent.
		final AttendanceActivity again = Robolectric.buildActivity(AttendanceActivity.class,
				StandIns.awaitNextActivity(list.get())).setup().get();
		again.findViewById(R.id.btn_sign_in).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "您今天已经签到过了".equals(ShadowToast.getTextOfLatestToast());
			}
		}));

		// 签退：确认对话框里点确定
		again.findViewById(R.id.btn_sign_out).performClick();
		// Confirming the sign-out dialog finishes the sign screen on success.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_ok).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return again.isFinishing();
			}
		}));
		// After the sign-out, the row's out time must change from the not-punched text, and the
		// sign-out counter then reads 1.
		list.pause().resume();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return mine(today) != null && !"未打卡".equals(mine(today).getAttenance_out_time());
			}
		}));
		assertEquals("1", ((TextView) list.get().findViewById(R.id.tv_qiantui_num)).getText().toString());

		// 考勤查询：按日期查今天，点本人那一行，打开的是本人的考勤
		list.get().findViewById(R.id.iv_attendance_search).performClick();
		SearchMainActivity search = StandIns.next(list.get(), SearchMainActivity.class);
		search.findViewById(R.id.btn_search_date).performClick();
		// The clicked day row is (DAY_OF_WEEK + 5) % 7. Calendar numbers Sunday 1 through Saturday
		// 7, so Monday (2) gives row 0 and Sunday (1) gives row 6, which treats the rows as
		// Monday-first.
		SearchByDateActivity byDate = StandIns.next(search, SearchByDateActivity.class);
		((ListView) byDate.findViewById(R.id.lv_search_date)).performItemClick(null,
				(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7, 0);
		AttendanceResultDateActivity result = Robolectric.buildActivity(AttendanceResultDateActivity.class,
				StandIns.awaitNextActivity(byDate)).setup().get();
		final ListView rows = (ListView) result.findViewById(R.id.lv_attendance_date);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return mine(rows) != null;
			}
		}));
		// Clicks the first data row after any headers. The screen it opens must contain the user's
		// row.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		final ListView other = (ListView) Robolectric.buildActivity(AttendanceOtherActivity.class,
				StandIns.awaitNextActivity(result)).setup().get().findViewById(R.id.lv_attendance_other);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return mine(other) != null;
			}
		}));
	}

	/** 考勤列表中本人（王强）的一行 */
	private static AttendanceInfo mine(ListView list) {
		// Returns the first item whose attendance user equals the fixed name. It returns null when
		// the adapter is absent or has no such row, and callers poll it inside await.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			if (o instanceof AttendanceInfo && "王强".equals(((AttendanceInfo) o).getAttendance_user())) {
				return (AttendanceInfo) o;
			}
		}
		return null;
	}
}
