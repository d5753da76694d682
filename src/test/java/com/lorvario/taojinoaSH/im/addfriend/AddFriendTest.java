/*
 * Walks the add-friend flows for one logged-in account against a peer account. Scanning a QR code
 * that holds a user id sends a request while the peer is offline, and the peer later fetches it as
 * a FETCH_LEAVEWORD from 73. Searching by phone number shows one FriendsInfor, whose card sends
 * the peer a MESSAGE from 73 starting with the requester's phone and uid. A type 4 request from
 * the peer appears under new friends, and accepting it sends ADD_FRIEND and puts the peer in the
 * friends list. The invitation page is then destroyed, and StandIns.imListener must no longer
 * return it.
 */
package com.lorvario.taojinoaSH.im.addfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.karics.library.zxing.android.CaptureActivity;
import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.fragment.AddNewFriendActivity;
import com.lorvario.taojinoaSH.fragment.ScannerResultActivity;
import com.lorvario.taojinoaSH.fragment.UpdateTest;
import com.lorvario.taojinoaSH.im.ImTests;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.bean.RecentConnFriend;
import com.valriren.taojinim.util.IMGlobalEnv;

/** 加好友：“我”页扫王强的二维码发出申请（他不在线，上线后取到的仍是好友申请）；按手机号搜到王强，在他的名片上发出好友申请；王强发来的好友申请在“新的朋友”里接受后，他出现在好友列表；关掉的验证页不再收 IM 消息。 */
@RunWith(AppTestRunner.class)
public class AddFriendTest {
	private ImTests.Peer wang;

	@After
	public void tearDown() throws Exception {
		if (wang != null) {
			wang.close();
		}
	}

	@Test
	public void searchUserAndAcceptRequest() throws Exception {
		MainActivity main = ImTests.start("13800000004");
		// “我”页扫一扫：二维码内容是王强的 id
		File png = new File(main.getCacheDir(), "j14qr.png");
		// The QR content is the user id text "1003". Pixels are black where the matrix bit is set
		// and white elsewhere.
		BitMatrix qr = new QRCodeWriter().encode("1003", BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				img.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		ImageIO.write(img, "png", png);
		// The PNG path is published through the system property stub.qr.image before the scan
		// screen is built below.
		System.setProperty("stub.qr.image", png.getPath());
		UpdateTest.myTab(main).findViewById(R.id.btn_my_sao).performClick();
		Intent scan = StandIns.awaitNextActivity(main);
		// Robolectric only records the scan intent, so the capture activity is built from it here.
		// Its result code and intent are then handed back to main as the finished scan.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("已发送添加好友请求", ShadowToast.getTextOfLatestToast());

		// “+” → “添加好友”，输入手机号搜索
		main.findViewById(R.id.img_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_add_friend).performClick();
		AddNewFriendActivity add = StandIns.next(main, AddNewFriendActivity.class);
		((EditText) add.findViewById(R.id.edt_search)).setText("13800000003");
		final ListView found = (ListView) add.findViewById(R.id.lv_contacts);
		assertTrue("搜索结果", StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				// Exactly one search result is expected for the typed number.
				return found.getAdapter().getCount() == 1;
			}
		}));
		assertEquals("1003", ((FriendsInfor) found.getAdapter().getItem(0)).getUserId());
		assertEquals("王强", ((FriendsInfor) found.getAdapter().getItem(0)).getRealName());
		// 点开搜到的人：名片上是王强，发出好友申请，王强收到（以 73 为发送方的消息）
		wang = new ImTests.Peer("13800000003");
		// 王强上线取留言：扫码时发给他的好友申请（73）
		wang.command(2, "FETCH_LEAVEWORD");
		assertEquals("73", wang.await("FETCH_LEAVEWORD").get("fromuid"));
		found.performItemClick(null, 0, 0);
		final ScannerResultActivity card = StandIns.next(add, ScannerResultActivity.class);
		assertTrue("名片", StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "王强".equals(((TextView) card.findViewById(R.id.tv_name)).getText().toString());
			}
		}));
		assertEquals(View.VISIBLE, card.findViewById(R.id.btn_add_friend).getVisibility());
		card.findViewById(R.id.btn_add_friend).performClick();
		assertEquals("已发送添加好友请求", ShadowToast.getTextOfLatestToast());
		Map<String, String> request = wang.await("MESSAGE");
		assertEquals("73", request.get("fromuid"));
		// The request text must begin with the requester's phone and IM uid, comma-separated. The
		// rest of the text is not checked.
		assertTrue(request.get("msg").startsWith("13800000004," + IMGlobalEnv.FromUid + ","));

		// 王强也发来好友申请
		wang.askFriend(IMGlobalEnv.FromUid, "13800000003," + wang.uid + ",王强,");
		// A stored message in the conversation with "73" shows the request reached the app.
		assertTrue("收到申请", StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				return ImClient.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getImMessageService()
						.loadDefaultChatMsg(ICallApplication.IM_USERNAME, "73", 10).size() > 0;
			}
		}));
		// 好友页 → 新的朋友 → 好友申请验证
		main.findViewById(R.id.ll_date).performClick();
		main.findViewById(R.id.ll_new_friend).performClick();
		NewFriendActivity news = StandIns.next(main, NewFriendActivity.class);
		news.findViewById(R.id.rl_new_friend).performClick();
		ReceivedInvitation inv = StandIns.next(news, ReceivedInvitation.class);
		ListView requests = (ListView) inv.findViewById(R.id.lv_friend_list);
		// Only the peer's request is expected in the list.
		assertEquals(1, requests.getAdapter().getCount());
		// getView builds a bound row straight from the adapter, so the test does not depend on the
		// ListView having laid out children.
		View row = requests.getAdapter().getView(0, null, requests);
		assertEquals("王强", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.findViewById(R.id.btn_accept).performClick();
		// 王强收到通过的通知；我的好友列表里有了他
		Map<String, String> added = wang.await("ADD_FRIEND");
		// The ADD_FRIEND command reaching the peer must carry error "0".
		assertEquals("0", added.get("error"));
		final ListView friends = (ListView) main.findViewById(R.id.lv_my_friend);
		assertTrue("好友列表", StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = friends.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					// The same id that the QR code encoded and the search returned.
					if ("1003".equals(((RecentConnFriend) a.getItem(i)).getUserid())) {
						return true;
					}
				}
				return false;
			}
		}));
		// 返回关掉验证页：IM 客户端不再把它留作消息监听
		inv.findViewById(R.id.ll_back).performClick();
		// finish alone does not carry the activity through its lifecycle under Robolectric. Pause,
		// stop and destroy are driven by hand before the listener is checked.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(inv);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(inv);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(inv);
		assertNotSame(inv, StandIns.imListener(main));
	}
}
