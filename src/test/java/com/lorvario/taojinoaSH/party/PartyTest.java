/*
 * Follows one user through the party feature: publishing a party, joining, liking and commenting
 * on another user's party, and approving an applicant for a party the user organised.
 * PartyActivity stays open throughout; its list lv is shared by the list checks, and the
 * released/signed-up tabs together with the mine/nearby radio buttons choose what it loads. Other
 * screens are built from the Intents each step starts, and the album and map results are fed back
 * with receiveResult. The salon, the golf party and its applicant are not created here; they are
 * found in the lists the backend returns.
 */
package com.lorvario.taojinoaSH.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorvario.taojinoaSH.StandIns.text;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.getpic.activity.AlbumsActivity;
import com.lorvario.taojinoaSH.getpic.bean.PhotoUpImageItem;
import com.lorvario.taojinoaSH.party.bean.PartyApplys;
import com.lorvario.taojinoaSH.party.bean.PartyInfomation;
import com.lorvario.taojinoaSH.party.map_select_address.SelectMAPAddressActivity;

/** 聚会：发布聚会（主题、描述、图片、人数、付费方式、时间、地图选址），报名别人的聚会、点赞、评论，发起人同意报名。 */
@RunWith(AppTestRunner.class)
public class PartyTest {

	static void start(String username) throws Exception {
		StandIns.startApp(username);
	}

	/** 聚会列表中主题为 theme 的行的位置（列表头占第 0 行），没有时为 -1 */
	static int rowOf(ListView lv, String theme) {
		// Scans every adapter item, skipping any that is not a PartyInfomation such as the header,
		// and returns the first index whose theme matches exactly; that index is also the position
		// passed to performItemClick.
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof PartyInfomation && theme.equals(((PartyInfomation) a.getItem(i)).getTheme())) {
				return i;
			}
		}
		return -1;
	}

	static StandIns.Condition listed(final ListView lv, final String theme) {
		// Wraps rowOf as a polling condition so an asynchronously loaded list can be awaited until
		// the theme appears.
		return new StandIns.Condition() {
			public boolean holds() {
				return rowOf(lv, theme) >= 0;
			}
		};
	}

	@Test
	public void organiseJoinAndApprove() throws Exception {
		// The location properties feed the map picker; the address set here is what the address
		// field must show after confirming.
		System.setProperty("stub.location.latitude", "31.2304");
		System.setProperty("stub.location.longitude", "121.4737");
		System.setProperty("stub.location.address", "上海市黄浦区人民大道200号");
		System.setProperty("stub.location.city", "上海市");
		start("13800000001");
		final PartyActivity parties = Robolectric.buildActivity(PartyActivity.class).setup().get();
		final ListView lv = (ListView) parties.findViewById(R.id.lv_party);

		// 发布聚会
		parties.findViewById(R.id.btn_release).performClick();
		Intent next = StandIns.awaitNextActivity(parties);
		final CreatePartyActivity create = Robolectric.buildActivity(CreatePartyActivity.class, next).setup().get();
		((EditText) create.findViewById(R.id.et_party_title)).setText("春季徒步 J27");
		((EditText) create.findViewById(R.id.et_party_description)).setText("佘山徒步，午餐自理");
		create.findViewById(R.id.tv_submit).performClick();
		// With only title and description filled in, the picture is the missing field that submit
		// reports.
		assertEquals("[聚会描述图片]为必填字段,请完善", ShadowToast.getTextOfLatestToast());
		// 上传图片 → 相册；相册界面把选中的图片放在 Icall.imgs 并以 121 返回
		create.findViewById(R.id.img_add_picture).performClick();
		// The picture dialog's item at index 1 opens the album screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = StandIns.awaitNextActivity(create);
		assertEquals(AlbumsActivity.class.getName(), album.getComponent().getClassName());
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "party.jpg");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		out.close();
		PhotoUpImageItem item = new PhotoUpImageItem();
		item.setImagePath(pic.getPath());
		// The album hands back its choice through the static Icall.imgs rather than the Intent, so
		// it is set before result 121 is delivered with null data.
		Icall.imgs = item;
		shadowOf(create).receiveResult(album, 121, null);
		((EditText) create.findViewById(R.id.et_parties)).setText("20");
		// 付费方式：服务器给出的选项
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// The payment options come from the server, so the field is clicked again on each
				// poll until a dialog with the lv_item list is showing.
				create.findViewById(R.id.tv_party_payment).performClick();
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog().findViewById(R.id.lv_item) != null;
			}
		}));
		ListView pay = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item);
		assertEquals(3, pay.getAdapter().getCount());
		pay.performItemClick(null, 0, 0);
		// The main looper is idled after picking row 0 so the selection reaches the field, which
		// must then read AA.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("AA", text(create, R.id.tv_party_payment));
		// 时间（日期时间选择器写入的格式）
		String when = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 3L * 24 * 3600 * 1000));
		((TextView) create.findViewById(R.id.tv_party_time)).setText(when);
		// 地址：地图选址界面定位后确认
		create.findViewById(R.id.tv_party_address).performClick();
		Intent map = StandIns.awaitNextActivity(create);
		assertEquals(SelectMAPAddressActivity.class.getName(), map.getComponent().getClassName());
		final SelectMAPAddressActivity select = Robolectric.buildActivity(SelectMAPAddressActivity.class, map).setup().get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Confirm is clicked on each poll until the map screen finishes, as it confirms
				// only after locating.
				select.findViewById(R.id.tv_confirm).performClick();
				return select.isFinishing();
			}
		}));
		// The map screen's own result code and Intent are passed back to the create screen by
		// hand.
		shadowOf(create).receiveResult(map, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("上海市黄浦区人民大道200号", text(create, R.id.tv_party_address));
		// 服务器拒绝（主题只有空格）：界面不关，改好后再发布
		((EditText) create.findViewById(R.id.et_party_title)).setText(" ");
		// A title of a single space is refused by the server, and the form must stay open so it
		// can be corrected and sent again.
		create.findViewById(R.id.tv_submit).performClick();
		assertTrue(StandIns.await(StandIns.toast("[聚会主题]为必填字段")));
		assertFalse(create.isFinishing());
		((EditText) create.findViewById(R.id.et_party_title)).setText("春季徒步 J27");
		create.findViewById(R.id.tv_submit).performClick();
		assertTrue(StandIns.await(StandIns.toast("聚会发布成功")));
		assertTrue(create.isFinishing());

		// 我的 → 我发起的：有新聚会
		parties.findViewById(R.id.tv_release).performClick();
		((android.widget.RadioButton) parties.findViewById(R.id.rb_my_party)).setChecked(true);
		// The released tab together with the mine radio lists the parties the user started, which
		// must now include the new one.
		assertTrue(StandIns.await(listed(lv, "春季徒步 J27")));

		// 附近：李娜发起的技术沙龙 → 报名、点赞、评论
		((android.widget.RadioButton) parties.findViewById(R.id.rb_nearby_party)).setChecked(true);
		assertTrue(StandIns.await(listed(lv, "周五晚技术沙龙")));
		int at = rowOf(lv, "周五晚技术沙龙");
		// The found row index serves as both position and id for the click.
		lv.performItemClick(null, at, at);
		next = StandIns.awaitNextActivity(parties);
		final PartyDetailsActivity details = Robolectric.buildActivity(PartyDetailsActivity.class, next).setup().get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Details load asynchronously; the wait ends when both the theme and the register
				// button are shown.
				return "周五晚技术沙龙".equals(text(details, R.id.tv_theme)) && details.findViewById(R.id.btn_registration).getVisibility() == View.VISIBLE;
			}
		}));
		assertEquals("李娜", text(details, R.id.tv_creatorNickname));
		assertEquals("AA", text(details, R.id.tv_payWay));
		details.findViewById(R.id.btn_registration).performClick();
		assertTrue(StandIns.await(StandIns.toast("报名成功，等待发起人审核")));
		// 报名成功后本界面即换成“取消报名”
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return details.findViewById(R.id.btn_cancel_registration).getVisibility() == View.VISIBLE;
			}
		}));
		details.findViewById(R.id.ll_like).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// One like must bring the count to 1.
				return "1".equals(text(details, R.id.tv_like));
			}
		}));
		// 再次打开：显示“取消报名”
		final PartyDetailsActivity again = Robolectric.buildActivity(PartyDetailsActivity.class, next).setup().get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "周五晚技术沙龙".equals(text(again, R.id.tv_theme)) && again.findViewById(R.id.btn_cancel_registration).getVisibility() == View.VISIBLE
						&& again.findViewById(R.id.btn_registration).getVisibility() == View.GONE;
			}
		}));
		again.findViewById(R.id.ll_commented).performClick();
		PartyCommentsActivity comments = Robolectric.buildActivity(PartyCommentsActivity.class, StandIns.awaitNextActivity(again)).setup().get();
		((EditText) comments.findViewById(R.id.et_content)).setText("准时到");
		comments.findViewById(R.id.btn_moment_send).performClick();
		assertTrue(StandIns.await(StandIns.toast("评论成功")));
		final ListView cl = (ListView) comments.findViewById(R.id.lv_party);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Comments are rendered through the adapter's row views; any row whose content
				// text contains the posted words ends the wait, and rows without that TextView are
				// skipped.
				for (int i = 0; i < cl.getAdapter().getCount(); i++) {
					View v = cl.getAdapter().getView(i, null, cl);
					TextView t = (TextView) v.findViewById(R.id.tv_party_comments_content);
					if (t != null && t.getText().toString().contains("准时到")) {
						return true;
					}
				}
				return false;
			}
		}));

		// 我的 → 我报名的：有技术沙龙
		parties.findViewById(R.id.tv_signup).performClick();
		((android.widget.RadioButton) parties.findViewById(R.id.rb_my_party)).setChecked(true);
		// The signed-up tab with the mine radio lists parties the user registered for, which must
		// now include the salon.
		assertTrue(StandIns.await(listed(lv, "周五晚技术沙龙")));

		// 发起人同意报名：我发起的高尔夫球友会，王强待审核
		parties.findViewById(R.id.tv_release).performClick();
		assertTrue(StandIns.await(listed(lv, "高尔夫球友会")));
		at = rowOf(lv, "高尔夫球友会");
		lv.performItemClick(null, at, at);
		final PartyDetailsActivity golf = Robolectric.buildActivity(PartyDetailsActivity.class, StandIns.awaitNextActivity(parties)).setup().get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "高尔夫球友会".equals(text(golf, R.id.tv_theme)) && golf.findViewById(R.id.btn_check).getVisibility() == View.VISIBLE;
			}
		}));
		// Before approval the registered count is 0 even though one application is waiting.
		assertEquals("已报名(0)", text(golf, R.id.tv_registered));
		golf.findViewById(R.id.btn_check).performClick();
		SignUpDetailsActivity signups = Robolectric.buildActivity(SignUpDetailsActivity.class, StandIns.awaitNextActivity(golf)).setup().get();
		final ListView sl = (ListView) signups.findViewById(R.id.lv_details);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return sl.getAdapter() != null && sl.getAdapter().getCount() == 1;
			}
		}));
		assertEquals("王强", ((PartyApplys) sl.getAdapter().getItem(0)).getNickname());
		// The agree button exists only in the rendered row, so it is taken from getView and
		// clicked there.
		Button agree = (Button) sl.getAdapter().getView(0, null, sl).findViewById(R.id.btn_agree);
		assertEquals(View.VISIBLE, agree.getVisibility());
		agree.performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Approval shows as the adapter item's state changing to agree.
				return "agree".equals(((PartyApplys) sl.getAdapter().getItem(0)).getState());
			}
		}));
		// A fresh details screen built from golf's Intent reloads the party, so the count and the
		// name list reflect the approval.
		final PartyDetailsActivity golf2 = Robolectric.buildActivity(PartyDetailsActivity.class, golf.getIntent()).setup().get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "已报名(1)".equals(text(golf2, R.id.tv_registered));
			}
		}));
		assertEquals("王强", text(golf2, R.id.tv_registered_list));
	}
}
