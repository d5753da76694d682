/*
 * Runs one notice through publish, read, edit, type filter and delete as its publisher, then logs
 * in as a colleague. As the colleague it uses MyMessageTest.open to follow the publish message to
 * the notice detail. position finds the notice by title in whatever adapter the list holds.
 * showsAfterTypePick drives the type dialog and reports whether the notice is listed. awaitText
 * polls a view's text and then asserts it. The NoticeMainActivity and details controllers are kept
 * so that pause and resume can make them show fresh data.
 */
package com.lorvario.taojinoaSH.workoffice.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lorvario.taojinoaSH.StandIns.text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.mymessage.MyMessageTest;
import com.lorvario.taojinoaSH.workoffice.notice.bean.NoticeInfoValue;

/** 公告：发布公告后列表里出现，打开详情，发布人修改内容后详情显示新内容；未选类型不能发布；同事的我的消息里有这条公告。 */
@RunWith(AppTestRunner.class)
public class NoticeBoardTest {

	@Test
	public void publishReadAndEditNotice() throws Exception {
		// 从欢迎页启动（它初始化图片加载器），再登录
		StandIns.welcome(3);
		StandIns.loginSettled("13800000001");
		ActivityController<NoticeMainActivity> main = Robolectric.buildActivity(NoticeMainActivity.class).setup();
		main.get().findViewById(R.id.btn_notice_release).performClick();
		final NoticeReleaseActivity release = Robolectric.buildActivity(NoticeReleaseActivity.class,
				StandIns.awaitNextActivity(main.get())).setup().get();

		// 未选类型时不能发布
		((EditText) release.findViewById(R.id.et_notice_title)).setText("年会通知-J40");
		((EditText) release.findViewById(R.id.et_notice_content)).setText("本周五晚六点在三楼举行年会。");
		// Title and content are filled but no type is chosen, so sending must stop at the type
		// toast.
		release.findViewById(R.id.btn_notice_send).performClick();
		assertEquals("请选择公告的类型", ShadowToast.getTextOfLatestToast());

		// 在类型选择界面选“通知公告”
		release.findViewById(R.id.ll_notice_type_select).performClick();
		// StandIns.pick chooses the entry by its text on the screen opened by the type selector.
		StandIns.pick(release, "通知公告");
		assertEquals("通知公告", ((TextView) release.findViewById(R.id.tv_notice_type_result)).getText().toString());
		// 发送按钮一秒内不响应第二次点击
		Thread.sleep(1100);
		// The screen finishing is the sign that the publish succeeded; the toast is checked once
		// it has.
		release.findViewById(R.id.btn_notice_send).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return release.isFinishing();
			}
		}));
		assertEquals("公告提交成功", ShadowToast.getTextOfLatestToast());

		// 回到列表：新公告在列表中，点开详情
		main.pause().resume();
		final ListView list = (ListView) main.get().findViewById(R.id.lv_notice);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return position(list, "年会通知-J40") >= 0;
			}
		}));
		int pos = position(list, "年会通知-J40");
		// performItemClick with a null view at the found position fires the list's item listener,
		// which starts the details screen.
		list.performItemClick(null, pos, 0);
		ActivityController<NoticeDetailsActivity> details = Robolectric.buildActivity(NoticeDetailsActivity.class,
				StandIns.awaitNextActivity(main.get())).setup();
		final NoticeDetailsActivity d = details.get();
		awaitText(d, R.id.tv_notice_details_category, "通知公告");
		assertEquals("年会通知-J40", text(d, R.id.tv_notice_details_title));
		assertEquals("张伟", text(d, R.id.tv_notice_details_user));
		// The button bar must be visible to this user, who published the notice.
		assertEquals(View.VISIBLE, d.findViewById(R.id.id_ll_notice_detail_btn_layout).getVisibility());

		// 发布人修改内容
		d.findViewById(R.id.ll_mydetail_edit).performClick();
		// The same release screen, opened from details, must show the edit title.
		final NoticeReleaseActivity edit = Robolectric.buildActivity(NoticeReleaseActivity.class,
				StandIns.awaitNextActivity(d)).setup().get();
		assertEquals("公告编辑", text(edit, R.id.title_name));
		((EditText) edit.findViewById(R.id.et_notice_content)).setText("年会改到周六晚六点。");
		edit.findViewById(R.id.btn_notice_send).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return edit.isFinishing();
			}
		}));
		// The details are resumed and then polled until the new content appears.
		details.pause().resume();
		awaitText(d, R.id.tv_notice_details_content, "年会改到周六晚六点。");

		// 按类型看：选“通知公告”时有这条，选“规章制度”时没有
		main.get().findViewById(R.id.ll_notice_type).performClick();
		// Row 2 selects the notice's type and must list it; row 3 selects another type and must
		// not.
		assertTrue(showsAfterTypePick(main.get(), list, 2));
		assertTrue(!showsAfterTypePick(main.get(), list, 3));

		// 发布人删除：确认后详情关闭，列表里不再有这条
		d.findViewById(R.id.ll_mydetail_del).performClick();
		// The ok view of the confirm dialog carries out the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_ok).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return d.isFinishing();
			}
		}));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The time tab click gives the list a new load, which must no longer contain the notice.
		main.get().findViewById(R.id.ll_notice_time).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return position(list, "年会通知-J40") < 0;
			}
		}));

		// 同事李娜登录：我的消息里有这条公告的发布，点开是公告详情
		StandIns.loginSettled("13800000002");
		// The intent that open returns must target NoticeDetailsActivity.
		assertEquals(NoticeDetailsActivity.class.getName(),
				MyMessageTest.open("公告消息", "张伟发布了公告：年会通知-J40").getComponent().getClassName());
	}

	/** 在类型对话框里选第 row 项（0 为全部），返回列表是否显示本测试的公告 */
	private boolean showsAfterTypePick(NoticeMainActivity main, final ListView list, int row) throws Exception {
		main.findViewById(R.id.ll_notice_type_name).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_notice_type_switch)).performItemClick(null, row, 0);
		// Only rows 2 and 3 are used; any other row would be labelled as the rules type, and the
		// wait would not match it.
		final String type = row == 2 ? "通知公告" : "规章制度";
		// The wait's result is ignored, and the caller asserts on the returned presence instead.
		// The condition requires the header to show the type and the notice's presence to agree
		// with that type, so a list left over from the previous type does not end the wait early.
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return type.equals(((TextView) list.getRootView().findViewById(R.id.tv_notice_type_name)).getText().toString())
						&& (position(list, "年会通知-J40") >= 0) == "通知公告".equals(type);
			}
		});
		return position(list, "年会通知-J40") >= 0;
	}

	private static int position(ListView list, String title) {
		ListAdapter adapter = list.getAdapter();
		// Items that are not NoticeInfoValue are skipped; -1 means no match, and also a null
		// adapter.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			if (o instanceof NoticeInfoValue && title.equals(((NoticeInfoValue) o).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	private static void awaitText(final Activity a, final int id, final String expected) throws Exception {
		// The wait's result is discarded, and the assertEquals after it reports the actual text on
		// failure.
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return expected.equals(text(a, id));
			}
		});
		assertEquals(expected, text(a, id));
	}
}
