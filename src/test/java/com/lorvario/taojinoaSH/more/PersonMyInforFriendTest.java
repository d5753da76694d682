/*
 * Checks the user's own profile across the "my" tab, the profile screen PersonMyInforFriend, the
 * editor EditMyInfoActivity and the QR card screen, all against one account's server data. The
 * editor is built again after each save, and result code 40 is passed to the profile screen by
 * hand so that it refreshes. Pictures are compared by the colour at the centre of each drawn view:
 * blue for the server's avatar, red for an image picked during the test. A fixed wait then lets
 * the IM profile notice arrive before the server record is read, and finally the QR bitmap is
 * decoded with ZXing.
 */
package com.lorvario.taojinoaSH.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorvario.taojinoaSH.StandIns.text;
import static com.lorvario.taojinoaSH.StandIns.toastAfter;
import static com.lorvario.taojinoaSH.StandIns.choose;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.fragment.UpdateTest;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.util.IMGlobalEnv;

import standin.backend.Backend;

/** 个人资料：新手机上“我”页、资料页与编辑页显示服务器上的本人资料和头像；从“我”打开资料页，编辑资料（必填项为空被拒）并保存到服务器（随后的 IM 资料通知不抹掉它），资料页与“我”页显示新资料，只改文字时头像不变，换了头像显示新头像；个人二维码含本人 id 与账号。 */
@RunWith(AppTestRunner.class)
// Glide 把头像裁剪成控件大小的新图：旧的模拟画布不画出像素，用真实的图形库
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonMyInforFriendTest {
	/** 等头像控件画出颜色为 color 的图（看中心） */
	private static void awaitPicture(final View v, final int color) throws Exception {
		// On each poll the view is drawn into a new bitmap of its own size and the middle pixel is
		// read; for example, a 100×100 view is sampled at (50, 50). The view must already have a
		// size, since Bitmap.createBitmap rejects a zero width or height.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
				v.draw(new Canvas(b));
				return b.getPixel(v.getWidth() / 2, v.getHeight() / 2) == color;
			}
		}));
	}

	@Test
	public void editProfileAndShowQrCard() throws Exception {
		MainActivity main = StandIns.login("13800000004");
		// The IM client must report online, within a limit of 200, before any profile screen is
		// touched.
		assertTrue("IM 登录", StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				return IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE;
			}
		}));
		// 新手机上从未编辑过资料：“我”页、资料页与编辑页显示服务器上的本人资料
		View my = UpdateTest.myTab(main);
		assertEquals("刘洋", text(main, R.id.tv_my_name));
		assertEquals("用心服务每一位客户", text(main, R.id.tv_my_signature));
		// Before anything is edited, the avatar on the "my" tab must already be the server's blue
		// picture.
		awaitPicture(my.findViewById(R.id.iv_my_headpic), Color.BLUE);
		my.findViewById(R.id.ll_top_adapter).performClick();
		Intent open = StandIns.awaitNextActivity(main);
		PersonMyInforFriend profile = Robolectric.buildActivity(PersonMyInforFriend.class, open).setup().get();
		assertEquals("个人资料", text(profile, R.id.title_name));
		assertEquals("上海晨星信息科技有限公司", text(profile, R.id.tv_friend_person_company));
		assertEquals("市场经理", text(profile, R.id.tv_friend_person_job));
		assertEquals("用心服务每一位客户", text(profile, R.id.tv_friend_person_company_signature));
		awaitPicture(profile.findViewById(R.id.iv_headpicture), Color.BLUE);

		// 编辑资料：改昵称等文字，不换头像
		profile.findViewById(R.id.btn_compile_personinfo).performClick();
		Intent editIntent = StandIns.awaitNextActivity(profile);
		EditMyInfoActivity edit = Robolectric.buildActivity(EditMyInfoActivity.class, editIntent).setup().get();
		assertEquals("刘洋", ((EditText) edit.findViewById(R.id.et_person_name)).getText().toString());
		assertEquals("市场经理", text(edit, R.id.tv_person_job));
		awaitPicture(edit.findViewById(R.id.img_headpic), Color.BLUE);
		((EditText) edit.findViewById(R.id.et_person_name)).setText("");
		// An empty nickname is refused; toastAfter clicks the save button and returns the text of
		// the toast that follows.
		assertEquals("您尚未输入昵称", toastAfter(edit.findViewById(R.id.bt_save)));
		((EditText) edit.findViewById(R.id.et_person_name)).setText("小刘");
		// After each choose call the resulting label is checked, so the test relies on what the
		// screen shows rather than on the call's arguments.
		choose(edit, R.id.ll_sex_person, 2, 1);
		assertEquals("女", text(edit, R.id.tv_person_sex));
		((EditText) edit.findViewById(R.id.et_person_company)).setText("");
		assertEquals("您尚未输入公司", toastAfter(edit.findViewById(R.id.bt_save)));
		((EditText) edit.findViewById(R.id.et_person_company)).setText("上海晨星信息科技有限公司");
		choose(edit, R.id.ll_job_person, 5, 3);
		assertEquals("市场经理", text(edit, R.id.tv_person_job));
		choose(edit, R.id.ll_industry_person, 6, 0);
		assertEquals("信息技术", text(edit, R.id.tv_person_industry));
		((EditText) edit.findViewById(R.id.et_person_weixin)).setText("liuyang_wx");
		((EditText) edit.findViewById(R.id.et_person_signature)).setText("专注企业通信");
		assertEquals("资料修改成功", toastAfter(edit.findViewById(R.id.bt_save)));
		// Saving ends the editor with result code 40, the same code the profile screen is given
		// below to refresh.
		assertEquals(40, shadowOf(edit).getResultCode());
		assertTrue(edit.isFinishing());

		// 资料页收到 40 后刷新，头像仍是服务器上的
		shadowOf(profile).receiveResult(editIntent, 40, null);
		assertEquals("小刘", text(profile, R.id.tv_friend_person_name));
		awaitPicture(profile.findViewById(R.id.iv_headpicture), Color.BLUE);
		assertEquals("市场经理", text(profile, R.id.tv_friend_person_job));
		assertEquals("liuyang_wx", text(profile, R.id.tv_friend_person_weixin));
		assertEquals("专注企业通信", text(profile, R.id.tv_friend_person_company_signature));
		// 再次编辑：服务器上资料已完善，答复为修改成功
		EditMyInfoActivity again = Robolectric.buildActivity(EditMyInfoActivity.class, editIntent).setup().get();
		assertEquals("小刘", ((EditText) again.findViewById(R.id.et_person_name)).getText().toString());
		// 换头像：从相册选图再裁剪（选中的图与裁剪结果都在编辑页给出的位置）
		again.findViewById(R.id.ll_headpic).performClick();
		// Item 1 of the photo-source dialog starts an intent whose EXTRA_OUTPUT is the location
		// where the picked image must be written.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = StandIns.awaitNextActivity(again);
		Uri picked = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 50×50 solid red PNG is written there, so the centre pixel of any scaled or cropped
		// copy stays red.
		Bitmap red = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(picked.getPath());
		red.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The first result answers the picker with the written file; the next started activity,
		// the crop step, is answered with OK and no data.
		shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(again).receiveResult(StandIns.awaitNextActivity(again), Activity.RESULT_OK, null);
		awaitPicture(again.findViewById(R.id.img_headpic), Color.RED);
		choose(again, R.id.ll_job_person, 5, 3);
		choose(again, R.id.ll_industry_person, 6, 0);
		assertEquals("资料修改成功", toastAfter(again.findViewById(R.id.bt_save)));
		// The same result code now makes the profile screen show the new red avatar.
		shadowOf(profile).receiveResult(editIntent, 40, null);
		awaitPicture(profile.findViewById(R.id.iv_headpicture), Color.RED);
		// 保存后应用向 IM 发出字段全空的资料修改：服务器上的资料不变
		StandIns.await(40, new StandIns.Condition() {
			public boolean holds() {
				return false;
			}
		});
		assertEquals("小刘", Backend.user("13800000004").optString("nickName"));
		assertEquals("专注企业通信", Backend.user("13800000004").optString("sign"));

		// 个人二维码
		profile.findViewById(R.id.iv_qr_card_click).performClick();
		// If the first click started no activity, the test clicks once more before waiting for the
		// QR card intent.
		if (shadowOf(profile).peekNextStartedActivity() == null) {
			profile.findViewById(R.id.iv_qr_card_click).performClick();
		}
		Intent qr = StandIns.awaitNextActivity(profile);
		QrCardScanActivity card = Robolectric.buildActivity(QrCardScanActivity.class, qr).setup().get();
		assertEquals("小刘", text(card, R.id.tv_qr_card_name));
		awaitPicture(card.findViewById(R.id.iv_headpic_qr_card), Color.RED);
		// The QR image's pixels are copied row by row, with a stride equal to the width, into the
		// int array that RGBLuminanceSource takes.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qr_card)).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		// The decoded text is the user id and the account joined by a comma, and the id must be
		// 1004 for this account.
		assertEquals(ICallApplication.MYUID + ",13800000004", content);
		assertEquals("1004", ICallApplication.MYUID);
	}
}
