/*
 * A Robolectric test creates a meeting room and checks the extras that open it. It then sees the
 * server reject a second room with the same name, and joins the room: an empty name is refused, a
 * wrong password is refused, the right one enters. Server replies are awaited as toasts, and
 * started activities as intents through StandIns.
 */
package com.lorvario.taojinoaSH.workoffice.vediomeeting;

import static org.junit.Assert.assertEquals;
import static com.lorvario.taojinoaSH.StandIns.next;
import static com.lorvario.taojinoaSH.StandIns.awaitToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.login.WelcomeActivity;

/** 视频会议：发起会议进入会议室；同名会议室不能再建；参加会议时密码错误被拒，密码正确进入会议室。 */
@RunWith(AppTestRunner.class)
public class VideoMeetingTest {

	@Test
	public void createThenJoinRoom() throws Exception {
		Robolectric.setupActivity(WelcomeActivity.class);
		// 会议信令服务器替身由 StandIns 与其他替身一起启动
		MainActivity main = StandIns.login("13800000005");

		// 工作页 → 视频会议 → 发起会议
		StandIns.openWorkTile(main, R.id.ll_video_meeting);
		VedioMeetingBaseActivity base = next(main, VedioMeetingBaseActivity.class);
		base.findViewById(R.id.bt_begin_vedio_meeting).performClick();
		CreateVedioMeetingActivity create = next(base, CreateVedioMeetingActivity.class);
		((EditText) create.findViewById(R.id.ed_name)).setText("周例会J76");
		((EditText) create.findViewById(R.id.ed_password)).setText("8866");
		create.findViewById(R.id.bt_create).performClick();
		Intent room = StandIns.awaitNextActivity(create);
		// The started component is compared by class name to confirm the room screen opens.
		assertEquals(CurrentVedioMeetingRoomActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("周例会J76", room.getStringExtra("room"));
		// The room name and password travel in the "room" and "roomPass" extras.
		assertEquals("8866", room.getStringExtra("roomPass"));
		Robolectric.buildActivity(CurrentVedioMeetingRoomActivity.class, room).setup();

		// 同名会议室已存在：显示服务器的说明
		CreateVedioMeetingActivity again = Robolectric.buildActivity(CreateVedioMeetingActivity.class).setup().get();
		((EditText) again.findViewById(R.id.ed_name)).setText("周例会J76");
		((EditText) again.findViewById(R.id.ed_password)).setText("1111");
		// Only the name repeats here; the different password does not stop the refusal.
		again.findViewById(R.id.bt_create).performClick();
		awaitToast("会议室已存在");

		// 参加会议：密码错误被拒，正确时进入会议室
		base.findViewById(R.id.bt_enter_vedio_meeting).performClick();
		EnterVedioMeetingActivity enter = next(base, EnterVedioMeetingActivity.class);
		enter.findViewById(R.id.btn_join).performClick();
		// This toast is read right after the click with no wait, so the empty-name check runs
		// before any request.
		assertEquals("会议室名称为空，请输入会议室名称", ShadowToast.getTextOfLatestToast());
		((EditText) enter.findViewById(R.id.ed_room)).setText("周例会J76");
		((EditText) enter.findViewById(R.id.ed_room_pass)).setText("0000");
		// Password 0000 differs from the 8866 the room was created with.
		enter.findViewById(R.id.btn_join).performClick();
		awaitToast("会议室密码错误");
		((EditText) enter.findViewById(R.id.ed_room_pass)).setText("8866");
		enter.findViewById(R.id.btn_join).performClick();
		Intent joined = StandIns.awaitNextActivity(enter);
		// With the right password, joining opens the same room screen as creating it.
		assertEquals(CurrentVedioMeetingRoomActivity.class.getName(), joined.getComponent().getClassName());
		assertEquals("周例会J76", joined.getStringExtra("room"));
	}
}
