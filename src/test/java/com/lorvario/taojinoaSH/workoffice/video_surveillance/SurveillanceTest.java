/*
 * Drives the video-surveillance screens under Robolectric, starting from a logged-in office page.
 * Each later screen is reached by clicking a view and then taking the next started activity from
 * the screen before it. The test checks the three tab labels and the live list count. It then
 * checks the volume icon as it toggles, the live-class list and its add screen, and the device
 * list title and detail. Last, it checks the toast shown when a screenshot is asked of a device
 * with no camera.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.lorvario.taojinoaSH.StandIns.next;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.login.WelcomeActivity;

/**
 * 视频监控：从办公页打开，有直播、我的、设置三个标签；我要直播的声音开关图标随开关变；直播分类列表可进入添加分类；我的设备列出设备，
 * 点开显示设备编号，没有连接摄像头时截图被拒。（这些界面不连服务器，列表是界面自带的示例数据。）
 */
@RunWith(AppTestRunner.class)
public class SurveillanceTest {

	@Test
	public void browseLiveClassesAndDevices() throws Exception {
		Robolectric.setupActivity(WelcomeActivity.class);
		MainActivity main = StandIns.login("13800000002");
		StandIns.openWorkTile(main, R.id.ll_video_surveillance);
		SurveillanceMainActivity home = next(main, SurveillanceMainActivity.class);
		assertEquals("直播", ((TextView) home.findViewById(R.id.tv_surveillance_live)).getText().toString());
		assertEquals("我的", ((TextView) home.findViewById(R.id.tv_surveillance_my)).getText().toString());
		assertEquals("设置", ((TextView) home.findViewById(R.id.tv_surveillance_set)).getText().toString());
		assertEquals(3, ((ListView) home.findViewById(R.id.lv_live_list)).getAdapter().getCount());

		// 我要直播：选一台摄像机，声音开关一点就关、再点又开，图标跟着变
		ListView lives = (ListView) home.findViewById(R.id.lv_live_list);
		ViewGroup page = (ViewGroup) lives.getParent();
		// The button that opens the camera picker is found as the sibling right after the live
		// list in the same parent, so reordering that layout breaks this lookup.
		page.getChildAt(page.indexOfChild(lives) + 1).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item)).performItemClick(null, 1, 1);
		// Picking row 1 in the dialog starts MeLiveActvity, and next() takes it from the home
		// screen that started it.
		MeLiveActvity live = next(home, MeLiveActvity.class);
		ImageView vol = (ImageView) live.findViewById(R.id.iv_vol);
		vol.performClick();
		// The first click turns sound off, so the drawable must come from btn_set_off, and the
		// second click must restore btn_set_on.
		assertEquals(R.drawable.btn_set_off, shadowOf(vol.getDrawable()).getCreatedFromResId());
		vol.performClick();
		assertEquals(R.drawable.btn_set_on, shadowOf(vol.getDrawable()).getCreatedFromResId());

		// 直播分类 → 添加分类
		home.findViewById(R.id.img_fourgreen).performClick();
		SurveillanceClass classes = next(home, SurveillanceClass.class);
		assertEquals(6, ((ListView) classes.findViewById(R.id.lv_class)).getAdapter().getCount());
		classes.findViewById(R.id.tv_add).performClick();
		AddLiveClassifyActivity add = next(classes, AddLiveClassifyActivity.class);
		assertEquals("添加分类", ((TextView) add.findViewById(R.id.title_name)).getText().toString());

		// 我的 → 我的设备 → 第二台设备
		home.findViewById(R.id.tv_surveillance_my).performClick();
		// Idling the main looper runs what the tab switch queued, so the My page is in place
		// before ll_equipment is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.ll_equipment).performClick();
		SurveillanceMyEquipmentAactivity devices = next(home, SurveillanceMyEquipmentAactivity.class);
		assertEquals("我的设备(3)", ((TextView) devices.findViewById(R.id.title_name)).getText().toString());
		ListView list = (ListView) devices.findViewById(R.id.lv_equirment_list);
		// The row view is built through the adapter so the item click at position 1, the second
		// device, carries a real view; that device's number is checked next.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		EquirmentItemActivity device = next(devices, EquirmentItemActivity.class);
		assertEquals("467478954", ((TextView) device.findViewById(R.id.tv_equirment_number)).getText().toString());
		device.findViewById(R.id.ll_equirment_screenshot).performClick();
		// No camera is connected to this device, so the screenshot click ends in this toast.
		assertEquals("设备未连接，无法截图", ShadowToast.getTextOfLatestToast());
	}
}
