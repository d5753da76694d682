/*
 * Drives one logged-in user through linking an existing website and uploading a company video,
 * then checks that other screens pick up what was saved. Each step waits for the Intent the
 * current screen starts and builds the next activity from it, so every step depends on the one
 * before. Shared preferences keyed by the logged-in username carry the site type, the site URL and
 * the video URL from the editing screens to the brand space and the card. The video part ends by
 * fetching the saved URL over HTTP to check that the backend serves the uploaded bytes.
 */
package com.lorvario.taojinoaSH.more.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.brandSpace.BrandMyBrandActivity;
import com.lorvario.taojinoaSH.brandSpace.file.VideoChooseActivity;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.more.PersonMyInforFriend;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;

/** 企业微站与企业视频：登记已有的网站（名称与网址），之后“我的品牌空间”显示这个网站；上传企业视频，名片上播放它。 */
@RunWith(AppTestRunner.class)
public class CompanyWeizhanTest {

	static void start(String username) throws Exception {
		StandIns.welcomeLogin(username);
	}

	@Test
	public void linkExistingSite() throws Exception {
		start("13800000004");
		// The first screen only routes: clicking the have-website button must start
		// HaveWeizhanActivity, which is then built from the captured Intent so any extras pass
		// through.
		CompanyZhanActivity zhan = Robolectric.buildActivity(CompanyZhanActivity.class).setup().get();
		zhan.findViewById(R.id.btn_have_web).performClick();
		Intent next = StandIns.awaitNextActivity(zhan);
		assertEquals(HaveWeizhanActivity.class.getName(), next.getComponent().getClassName());
		HaveWeizhanActivity have = Robolectric.buildActivity(HaveWeizhanActivity.class, next).setup().get();

		// 空名称被拒绝；网址不是 http(s) 时服务器拒绝
		have.findViewById(R.id.btn_create_web).performClick();
		// The empty-name check runs on the client, so the toast is already there right after the
		// click and needs no waiting.
		assertEquals("请输入网站名称", ShadowToast.getTextOfLatestToast());
		((EditText) have.findViewById(R.id.et_web_name)).setText("刘洋营销工作室");
		((EditText) have.findViewById(R.id.et_web_lianjie)).setText("www.liuyang.example");
		have.findViewById(R.id.btn_create_web).performClick();
		// A URL without an http or https scheme passes the client check and is refused by the
		// server, so the toast arrives later and must be polled for.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "网址格式不正确".equals(ShadowToast.getTextOfLatestToast());
			}
		}));

		// 正确的网址：创建成功，记下网站
		((EditText) have.findViewById(R.id.et_web_lianjie)).setText("http://www.liuyang.example");
		have.findViewById(R.id.btn_create_web).performClick();
		next = StandIns.awaitNextActivity(have);
		assertEquals(CreateSucActivity.class.getName(), next.getComponent().getClassName());
		// On success the form finishes itself as well as starting CreateSucActivity.
		assertTrue(have.isFinishing());
		SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance(have);
		// Each key is a prefix plus the logged-in username, so every account keeps its own values;
		// linking an existing site stores the type "external".
		assertEquals("external", prefs.getString("icall_cw_type_" + ICallApplication.CONTACTS_USERNAME));
		assertEquals("http://www.liuyang.example", prefs.getString("icall_bs_web_" + ICallApplication.CONTACTS_USERNAME));

		// 我的品牌空间：显示所登记的网站
		final BrandMyBrandActivity mine = Robolectric.buildActivity(BrandMyBrandActivity.class).setup().get();
		// The brand space loads asynchronously; the web view turning visible marks that the saved
		// site was read, and only then are the title and the loaded URL checked.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return mine.findViewById(R.id.wv_info).getVisibility() == View.VISIBLE;
			}
		}));
		assertEquals("刘洋营销工作室", ((TextView) mine.findViewById(R.id.title_name)).getText().toString());
		assertEquals("http://www.liuyang.example", shadowOf((android.webkit.WebView) mine.findViewById(R.id.wv_info)).getLastLoadedUrl());

		// 企业视频：选本地视频上传，记下服务器给的视频地址
		CompanyShipinActivity video = Robolectric.buildActivity(CompanyShipinActivity.class).setup().get();
		video.findViewById(R.id.btn_updata_shipin).performClick();
		// The upload button opens a dialog, and its local-video row is what starts
		// VideoChooseActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_updata_location_video).performClick();
		Intent choose = StandIns.awaitNextActivity(video);
		assertEquals(VideoChooseActivity.class.getName(), choose.getComponent().getClassName());
		// A 2048-byte file of zeros serves as the chosen clip; its size is checked again at the
		// end against the served Content-Length.
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "company.mp4");
		FileOutputStream out = new FileOutputStream(clip);
		out.write(new byte[2048]);
		out.close();
		UploadFile picked = new UploadFile();
		picked.setPath(clip.getPath());
		// The picked UploadFile travels in the "video" extra, delivered with result code 200.
		shadowOf(video).receiveResult(choose, 200, new Intent().putExtra("video", picked));
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "上传成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertTrue(video.isFinishing());
		String path = prefs.getString("icall_companyvedio_" + ICallApplication.CONTACTS_USERNAME);
		assertTrue(path, path.startsWith("http://") && path.endsWith("company.mp4"));

		// 名片上的“企业视频”：播放器拿到这个地址，服务器在这个地址上提供所传的视频
		PersonMyInforFriend card = Robolectric.setupActivity(PersonMyInforFriend.class);
		card.findViewById(R.id.btn_friend_company_shipin).performClick();
		VideoBackActivity player = StandIns.next(card, VideoBackActivity.class);
		// The player must be handed exactly the saved URL, and a real request to that URL must
		// return 200 with the same 2048 bytes uploaded earlier.
		assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.vv_shipin_show)).getVideoPath());
		HttpURLConnection served = (HttpURLConnection) new URL(path).openConnection();
		assertEquals(200, served.getResponseCode());
		assertEquals(2048, served.getContentLength());
	}
}
