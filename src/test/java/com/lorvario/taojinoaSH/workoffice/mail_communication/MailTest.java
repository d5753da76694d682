/*
 * Exercises the mail screens under Robolectric across several logged-in users. It covers writing
 * from a colleague's card, picking recipients, attaching files and pictures, sending, reading the
 * inbox, downloading an attachment, replying, forwarding, saving and reopening drafts, paging, and
 * viewing a subordinate's folders. Every activity is built from the Intent the previous click
 * started, and picker results are fed back with receiveResult, so the steps in each test must stay
 * in order. Private helpers do the repeated UI work: logging in, opening the compose Intent from a
 * card, adding a picture, forcing and then clearing one server rejection, and finding mails in a
 * list.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.mymessage.MyMessageTest;
import com.lorvario.taojinoaSH.workoffice.mail_communication.bean.MailBean;
import com.lorvario.taojinoaSH.workoffice.organization.EmployeeDetailActivity;

import standin.backend.Backend;
import standin.backend.Office;

/**
 * 邮件：从同事名片写邮件发给王强（选中的同事在收件人里只算一次），带一个附件；发件箱里有这封邮件；王强的我的消息里有它，
 * 收到未读邮件，打开附件，回复，李娜收到回复；李娜在“我下属的邮件”里看到王强的收件和发件。
 * 写、回复、转发时都先多打一个打错的收件人，被服务器拒收，去掉它再发；回复时一张图片上传出错，其余图片照常发出。
 */
@RunWith(AppTestRunner.class)
public class MailTest {

	@Test
	public void mailSentToColleagueReachesSentAndInbox() throws Exception {
		login("13800000002");
		Intent write = cardMail();
		// The compose Intent from the card carries the card holder's address under "MailAddress",
		// which is how that recipient arrives preselected.
		assertEquals("user3@chenxing.example", write.getStringExtra("MailAddress"));
		WriteMailActivity form = Robolectric.buildActivity(WriteMailActivity.class, write).setup().get();
		// 选收件人：点中刘洋后那一行又画了一次（滚动），选中的名单里刘洋仍只有一个
		form.findViewById(R.id.iv_write).performClick();
		// 真机上 Intent 的附加数据是一份拷贝
		Intent pick = StandIns.awaitNextActivity(form);
		// Swaps in a fresh ArrayList, so that changes made on the choose screen cannot reach the
		// compose screen's own list through a shared object.
		pick.putExtra("phoneList", new ArrayList<String>((List<String>) pick.getSerializableExtra("phoneList")));
		ChooseReceiveActivity choose = Robolectric.buildActivity(ChooseReceiveActivity.class, pick).setup().get();
		final ListView colleagues = (ListView) choose.findViewById(R.id.lv_colleague);
		// Five colleagues are expected. The scans below look each one up by name, so the test does
		// not depend on their order.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return colleagues.getAdapter() != null && colleagues.getAdapter().getCount() == 5;
			}
		}));
		int liu = 0;
		// Scans until the named colleague is found. If the name were missing, the index would run
		// past the adapter and getItem would throw.
		while (!"刘洋".equals(((PeopleListBean) colleagues.getAdapter().getItem(liu)).getRealName())) {
			liu++;
		}
		colleagues.getAdapter().getView(liu, null, colleagues).performClick();
		colleagues.getAdapter().getView(liu, null, colleagues);
		// 预选的王强可以取消（那一行又画了一次仍未选中），再选上
		int wang = 0;
		while (!"王强".equals(((PeopleListBean) colleagues.getAdapter().getItem(wang)).getRealName())) {
			wang++;
		}
		colleagues.getAdapter().getView(wang, null, colleagues).performClick();
		colleagues.getAdapter().getView(wang, null, colleagues);
		// After a click and one more render, the preselected recipient's bean must report
		// unselected. The next click selects it again.
		assertFalse(((PeopleListBean) colleagues.getAdapter().getItem(wang)).getIsSelect());
		colleagues.getAdapter().getView(wang, null, colleagues).performClick();
		// The new-build button sets the selection as this screen's result under "mSelectedList".
		// The test reads it from the shadow instead of delivering it back to the form.
		choose.findViewById(R.id.tv_new_build).performClick();
		int times = 0;
		// Counts how many times the clicked colleague appears in the returned selection. Exactly
		// one shows that rendering the row again after the click did not add a duplicate.
		for (Object p : (List<?>) shadowOf(choose).getResultIntent().getSerializableExtra("mSelectedList")) {
			times += "刘洋".equals(((PeopleListBean) p).getRealName()) ? 1 : 0;
		}
		assertEquals(1, times);
		// 附件：选一个文件（上传到邮件服务器）
		File doc = new File(RuntimeEnvironment.getApplication().getFilesDir(), "J55报价单.txt");
		// Writes a small UTF-8 file so the attachment has real bytes. The same text is compared
		// after the download later in this test.
		FileOutputStream out = new FileOutputStream(doc);
		out.write("报价：100元".getBytes("UTF-8"));
		out.close();
		form.findViewById(R.id.ll_notice_enclosure_select).performClick();
		// The file picker is never run. Its result is faked with the path and name extras that the
		// compose screen reads.
		shadowOf(form).receiveResult(StandIns.awaitNextActivity(form), Activity.RESULT_OK,
				new Intent().putExtra("ENCLOSURE_PATH", doc.getPath()).putExtra("ENCLOSURE_NAME", doc.getName()));
		((EditText) form.findViewById(R.id.et_theme)).setText("J55季度计划");
		((EditText) form.findViewById(R.id.et_notice_content)).setText("请在周五前提交季度计划。");
		rejectedOnce(form);
		form.findViewById(R.id.btn_submit).performClick();
		// The latest toast is the failure message, so a timeout shows what the screen said instead
		// of the success text.
		assertTrue(ShadowToast.getTextOfLatestToast(), StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				return "发送成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));

		// 我的邮件 → 菜单 → 发件箱
		MyMailActivity mine = Robolectric.buildActivity(MyMailActivity.class).setup().get();
		mine.findViewById(R.id.iv_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_sent).performClick();
		SentActivity sent = Robolectric.buildActivity(SentActivity.class, StandIns.awaitNextActivity(mine)).setup().get();
		assertNotNull(awaitMail(sent, "J55季度计划"));

		// 王强登录，用他的邮箱：收件箱里是未读的这封邮件
		login("13800000003");
		// 我的消息里有这封邮件，点开是我的邮件
		assertEquals(MyMailActivity.class.getName(), MyMessageTest.open("邮件通讯消息", "李娜给您发来邮件：J55季度计划").getComponent().getClassName());
		MyMailActivity inbox = Robolectric.buildActivity(MyMailActivity.class).setup().get();
		MailBean got = awaitMail(inbox, "J55季度计划");
		assertNotNull(got);
		// The mail starts unread. Opening it from the list below is what is later checked to have
		// marked it read.
		assertFalse(got.isSeen());
		assertEquals("user2@chenxing.example", got.getFromMail());
		// With one attached file, getAttachs is exactly that file's name.
		assertEquals("J55报价单.txt", got.getAttachs());

		// 打开邮件（标为已读），回复
		ListView rows = (ListView) inbox.findViewById(R.id.lv_notice);
		// row can return -1, but awaitMail has already confirmed the subject is in this list.
		rows.performItemClick(null, row(rows, "J55季度计划"), 0);
		Intent open = StandIns.awaitNextActivity(inbox);
		assertEquals(MailDetailActivity.class.getName(), open.getComponent().getClassName());
		// 打开附件：按服务器给的地址下载到“我的文档”
		MailDetailActivity mail = Robolectric.buildActivity(MailDetailActivity.class, open).setup().get();
		((ListView) mail.findViewById(R.id.lv_attach)).performItemClick(null, 0, 0);
		// A one-element array lets the anonymous Condition hand the found file back to the test
		// body, because the locals it captures must be final.
		final File[] saved = new File[1];
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				File[] docs = new File(Constants.MyDocumentsSavePath).listFiles();
				// Accepts only a documents folder that holds exactly one file ending in .txt, so
				// any extra file in that folder fails the wait.
				saved[0] = docs != null && docs.length == 1 && docs[0].getName().endsWith(".txt") ? docs[0] : null;
				return saved[0] != null;
			}
		}));
		// The download must hold the same bytes that were written when the mail was composed.
		assertEquals("报价：100元", new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));
		// 详情页“回复”弹出菜单的第一项打开回复界面，带着这封邮件
		Intent reply = new Intent(RuntimeEnvironment.getApplication(), ReplyMailActivity.class).putExtra("type", "reply")
				.putExtra("floderType", "INBOX").putExtras(open.getExtras());
		ReplyMailActivity answer = Robolectric.buildActivity(ReplyMailActivity.class, reply).setup().get();
		// The reply form starts with the original subject filled in.
		assertEquals("J55季度计划", ((EditText) answer.findViewById(R.id.et_theme)).getText().toString());
		// 没写正文就发送：提示，发送的计时器线程随之结束
		answer.findViewById(R.id.btn_submit).performClick();
		StandIns.awaitToast("请输入内容");
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return !StandIns.running(ReplyMailActivity.class);
			}
		}));
		((EditText) answer.findViewById(R.id.et_notice_content)).setText("收到，周四前提交。");
		// 先加的一张图片上传时服务器出错，这时下一张还在上传：出错的那张不发，其余照常发出
		final CountDownLatch next = new CountDownLatch(1);
		// The handler takes the first file path of the request. A path containing the bad-picture
		// marker waits on the latch and then throws; any other path sleeps and is echoed back as
		// "filepath".
		Backend.on("mail/fileUpload.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String path = req.files.values().iterator().next().get(0);
				if (path.contains("坏图")) {
					// The wait is capped at ten seconds, so the test cannot hang if the latch is
					// never counted down.
					next.await(10, TimeUnit.SECONDS);
					throw new Exception("服务器忙");
				}
				Thread.sleep(200); // 出错的应答先到
				return Backend.ok(new JSONArray()).put("filepath", path);
			}
		});
		picture(answer, "J55坏图.jpg");
		// 再带 7 张图片：第 6、7 张加入时图片格满 8 项，它们也要上传
		for (int i = 1; i <= 7; i++) {
			picture(answer, "J55回复图" + i + ".jpg");
			// The first countDown releases the failing upload. Later calls on a count that is
			// already zero do nothing.
			next.countDown();
		}
		StandIns.awaitToast("照片上传失败");
		// 还带一个附件；先被服务器拒收一次，再发
		File note = new File(RuntimeEnvironment.getApplication().getFilesDir(), "J55回复附件.txt");
		Files.write(note.toPath(), "回复附件".getBytes("UTF-8"));
		answer.findViewById(R.id.ll_notice_enclosure_select).performClick();
		shadowOf(answer).receiveResult(StandIns.awaitNextActivity(answer), Activity.RESULT_OK,
				new Intent().putExtra("ENCLOSURE_PATH", note.getPath()).putExtra("ENCLOSURE_NAME", note.getName()));
		rejectedOnce(answer);
		// The send happens while pictures may still be uploading, and the success toast confirms
		// the reply went out with whatever has finished.
		answer.findViewById(R.id.btn_submit).performClick();
		// 图片还在上传时，发送 20 秒后再查
		assertTrue(StandIns.await(500, StandIns.toast("回复成功")));
		Office.register();
		MailBean again = awaitMail(Robolectric.buildActivity(MyMailActivity.class).setup().get(), "J55季度计划");
		// Opening the mail earlier in the details screen must have marked it read on the server.
		assertTrue(again.isSeen());

		// 李娜再登录，她的收件箱：王强的回复
		login("13800000002");
		MailBean answered = awaitMail(Robolectric.buildActivity(MyMailActivity.class).setup().get(), "J55季度计划");
		assertNotNull(answered);
		assertEquals("user3@chenxing.example", answered.getFromMail());
		assertEquals("收到，周四前提交。", answered.getContent());
		// The pattern is one path plus six more, which makes seven. The failed picture is dropped
		// and the seven good ones remain, each starting with /upload/ and separated by commas.
		assertTrue(answered.getPics(), answered.getPics().matches("/upload/[^,]+(,/upload/[^,]+){6}"));
		assertEquals("J55回复附件.txt", answered.getAttachs());

		// 我的邮件 → 我下属的邮件 → 王强：他的收件和发件都列出
		MyMailActivity lead = Robolectric.buildActivity(MyMailActivity.class).setup().get();
		lead.findViewById(R.id.ll_title).performClick();
		// The title menu's other-message button switches the screen to the list of subordinates.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_other_message).performClick();
		final ListView underlings = (ListView) lead.findViewById(R.id.lv_underling);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Waits for more than one row because position 1 is clicked next.
				return underlings.getAdapter() != null && underlings.getAdapter().getCount() > 1;
			}
		}));
		underlings.performItemClick(null, 1, 0);
		Activity his = Robolectric.buildActivity(MyUnderlingMailActivity.class, StandIns.awaitNextActivity(lead)).setup().get();
		assertNotNull(awaitMail(his, "J55季度计划"));
		String folders = "";
		ListAdapter a = ((ListView) his.findViewById(R.id.lv_notice)).getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Appends each mail's folder type and a semicolon, and adds nothing for rows that are
			// not mails. The subordinate must then show both INBOX and Sent entries.
			folders += a.getItem(i) instanceof MailBean ? ((MailBean) a.getItem(i)).getFolderType() + ";" : "";
		}
		assertTrue(folders, folders.contains("INBOX;") && folders.contains("Sent;"));
	}

	@Test
	public void draftFromCardIsSentWithItsAttachmentAndPictures() throws Exception {
		// 从王强的名片写邮件，带一张图片、一个附件，返回时保存草稿
		login("13800000002");
		WriteMailActivity form = Robolectric.buildActivity(WriteMailActivity.class, cardMail()).setup().get();
		picture(form, "J55草图1.jpg");
		File doc = new File(RuntimeEnvironment.getApplication().getFilesDir(), "J55附件.txt");
		Files.write(doc.toPath(), "附件".getBytes("UTF-8"));
		form.findViewById(R.id.ll_notice_enclosure_select).performClick();
		shadowOf(form).receiveResult(StandIns.awaitNextActivity(form), Activity.RESULT_OK,
				new Intent().putExtra("ENCLOSURE_PATH", doc.getPath()).putExtra("ENCLOSURE_NAME", doc.getName()));
		((EditText) form.findViewById(R.id.et_theme)).setText("J55草稿");
		((EditText) form.findViewById(R.id.et_notice_content)).setText("草稿正文");
		// Backing out of a form with content brings up a dialog, and its confirm button saves the
		// draft.
		form.findViewById(R.id.ll_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_define).performClick();
		assertTrue(StandIns.await(500, StandIns.toast("保存草稿成功")));

		// 草稿箱里打开它，再加六张图片（共 7 张），发送
		MyMailActivity mine = Robolectric.buildActivity(MyMailActivity.class).setup().get();
		mine.findViewById(R.id.iv_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_draft).performClick();
		DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class, StandIns.awaitNextActivity(mine)).setup().get();
		assertNotNull(awaitMail(drafts, "J55草稿"));
		ListView rows = (ListView) drafts.findViewById(R.id.lv_notice);
		rows.performItemClick(null, row(rows, "J55草稿"), 0);
		// Clicking a draft reopens the compose screen, so the pictures added next join the saved
		// draft.
		WriteMailActivity edit = Robolectric.buildActivity(WriteMailActivity.class, StandIns.awaitNextActivity(drafts)).setup().get();
		// Six more pictures plus the one saved with the draft makes seven, which matches the
		// pattern of one path plus six checked below.
		for (int i = 2; i <= 7; i++) {
			picture(edit, "J55草图" + i + ".jpg");
		}
		rejectedOnce(edit);
		edit.findViewById(R.id.btn_submit).performClick();
		assertTrue(StandIns.await(500, StandIns.toast("发送成功")));

		// 发件箱：邮件带着草稿的附件，七张图片的路径都完整
		mine.findViewById(R.id.iv_menu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_sent).performClick();
		Intent sentBox = StandIns.awaitNextActivity(mine);
		SentActivity sent = Robolectric.buildActivity(SentActivity.class, sentBox).setup().get();
		MailBean mail = awaitMail(sent, "J55草稿");
		assertEquals("J55附件.txt", mail.getAttachs());
		assertTrue(mail.getPics(), mail.getPics().matches("/upload/[^,]+(,/upload/[^,]+){6}"));

		// 详情页转发给王强，再加一张图片（第 8 张）：它也发出，原有图片的路径仍完整
		rows = (ListView) sent.findViewById(R.id.lv_notice);
		rows.performItemClick(null, row(rows, "J55草稿"), 0);
		MailDetailActivity detail = Robolectric.buildActivity(MailDetailActivity.class, StandIns.awaitNextActivity(sent)).setup().get();
		detail.findViewById(R.id.ll_forward).performClick();
		ForwardMailActivity forward = Robolectric.buildActivity(ForwardMailActivity.class, StandIns.awaitNextActivity(detail)).setup().get();
		((EditText) forward.findViewById(R.id.et_theme)).setText("J55转发");
		picture(forward, "J55草图8.jpg");
		forward.findViewById(R.id.iv_write).performClick();
		PeopleListBean wang = new PeopleListBean();
		wang.setRealName("王强");
		wang.setMail("user3@chenxing.example");
		// The recipient picker is answered with result code 200 and a list holding one bean. The
		// forward screen reads its recipients from "mSelectedList".
		shadowOf(forward).receiveResult(StandIns.awaitNextActivity(forward), 200,
				new Intent().putExtra("mSelectedList", new ArrayList<PeopleListBean>(Arrays.asList(wang))));
		rejectedOnce(forward);
		forward.findViewById(R.id.btn_submit).performClick();
		assertTrue(StandIns.await(500, StandIns.toast("转发成功")));
		// A new SentActivity built from the saved Intent reloads the folder instead of reusing the
		// list of the earlier screen.
		String pics = awaitMail(Robolectric.buildActivity(SentActivity.class, sentBox).setup().get(), "J55转发").getPics();
		// One path plus seven more makes eight, so the added picture was sent along with the seven
		// carried over from the original mail.
		assertTrue(pics, pics.matches("/upload/[^,]+(,/upload/[^,]+){7}"));
	}

	@Test
	public void myMailAgainAfterLoadingMoreListsEachMailOnce() throws Exception {
		// 李娜给王强发 21 封邮件
		login("13800000002");
		Intent write = cardMail();
		// Every form is built from the same compose Intent and must finish before the next one
		// starts, so the 21 sends run one after another. Twenty-one is one more than a page.
		for (int i = 0; i < 21; i++) {
			final WriteMailActivity form = Robolectric.buildActivity(WriteMailActivity.class, write).setup().get();
			((EditText) form.findViewById(R.id.et_theme)).setText("J55分页" + i);
			((EditText) form.findViewById(R.id.et_notice_content)).setText("分页");
			form.findViewById(R.id.btn_submit).performClick();
			assertTrue(StandIns.await(500, new StandIns.Condition() {
				public boolean holds() {
					return form.isFinishing();
				}
			}));
		}
		// 王强的收件箱：上拉加载第二页，再从标题选“我的邮件”：重新列出第一页，没有重复
		login("13800000003");
		// 打开时先收信（进度框），收完刷新第一页：进度框关掉后再上拉，免得这次刷新把页码改回 1
		final int dialogs = ShadowDialog.getShownDialogs().size();
		MyMailActivity inbox = Robolectric.buildActivity(MyMailActivity.class).setup().get();
		final ListView list = (ListView) inbox.findViewById(R.id.lv_notice);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// All three must hold together: a new dialog was shown, the latest dialog is
				// closed, and exactly 20 mails are listed, leaving the 21st for page two.
				return ShadowDialog.getShownDialogs().size() > dialogs && !ShadowDialog.getLatestDialog().isShowing() && mails(list) == 20;
			}
		}));
		// Clicks the view of the last adapter position, which is what asks the list to load the
		// next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return mails(list) > 20;
			}
		}));
		inbox.findViewById(R.id.ll_title).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_my_message).performClick();
		// The result of this wait is not asserted. The assertEquals below reports the actual count
		// if it stays above 20.
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return mails(list) == 20;
			}
		});
		assertEquals(20, mails(list));
	}

	/** 登录；打开办公界面时主界面退到后台（停止） */
	private static void login(String phone) throws Exception {
		// Pause is called before stop, in lifecycle order, so anything the main screen does when
		// stopping has run before the next screen is built.
		MainActivity main = StandIns.login(phone);
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
	}

	/** 李娜打开王强的名片，点发邮件：写邮件界面的 Intent */
	private static Intent cardMail() throws Exception {
		EmployeeDetailActivity detail = StandIns.wangQiangCard();
		// This action row on the card starts the compose screen. Its Intent is returned without
		// being built, so callers can reuse it, as the paging test does 21 times.
		detail.findViewById(R.id.id_ll_employee_info_organization_my_group_buying).performClick();
		return StandIns.awaitNextActivity(detail);
	}

	/** 上传图片（已有图片时点图片格末尾的加号） → 相册；相册界面把选中的图片放在 Icall.imgs 并以 121 返回 */
	private static void picture(Activity form, String name) throws Exception {
		GridView grid = (GridView) form.findViewById(R.id.gv_pictures);
		// Once a picture exists, the standalone add icon is GONE and adding goes through the
		// button inside the grid's last cell. Idling the main looper lets the dialog that click
		// opens appear before it is read.
		if (form.findViewById(R.id.iv_add_picture).getVisibility() == View.GONE) {
			grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.btn_add_img).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} else {
			form.findViewById(R.id.iv_add_picture).performClick();
		}
		// Picks item 1 of the source dialog. The album Intent it starts is only taken from the
		// queue and never run.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = StandIns.awaitNextActivity(form);
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// Writes a tiny file so the upload has real bytes under the given name. The name is what
		// the upload handler in the reply step matches on.
		Files.write(pic.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		// This must be set before receiveResult, because the result handler reads the path when it
		// runs.
		Icall.imgs.setImagePath(pic.getPath());
		shadowOf(form).receiveResult(album, 121, null);
	}

	/** 收件人栏里再打一个打错的邮箱，发送：服务器拒收；再点掉这个收件人 */
	private static void rejectedOnce(Activity form) throws Exception {
		form.onWindowFocusChanged(true);
		ViewGroup to = (ViewGroup) form.findViewById(R.id.container_write);
		// The typing field is the last child of the last recipient line, after the entries for
		// recipients already chosen.
		ViewGroup last = (ViewGroup) to.getChildAt(to.getChildCount() - 1);
		EditText typed = (EditText) last.getChildAt(last.getChildCount() - 1);
		shadowOf(form).setCurrentFocus(typed); // 点进收件人栏
		typed.setText("user33@chenxing.com");
		// The done action turns the typed text into a recipient entry. The send that follows must
		// then fail with the server's not-found toast.
		typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
		form.findViewById(R.id.btn_submit).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), StandIns.await(500, StandIns.toast("收件人不存在：user33@chenxing.com")));
		// Searches every line for the entry whose name is the bad address and clicks it to remove
		// it. It returns on the first match, so no other entry is touched.
		for (int i = 0; i < to.getChildCount(); i++) {
			ViewGroup line = (ViewGroup) to.getChildAt(i);
			for (int j = 0; j < line.getChildCount(); j++) {
				TextView name = (TextView) line.getChildAt(j).findViewById(R.id.tv_name);
				if (name != null && "user33@chenxing.com".equals(name.getText().toString())) {
					name.performClick();
					return;
				}
			}
		}
	}


	/** 列表里的邮件数 */
	private static int mails(ListView list) {
		// Counts only MailBean items, so other adapter items are left out, and a null adapter
		// counts as zero.
		int n = 0;
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			n += list.getAdapter().getItem(i) instanceof MailBean ? 1 : 0;
		}
		return n;
	}

	/** 列表中（含表头）主题为 subject 的邮件的位置 */
	private static int row(ListView list, String subject) {
		// Returns the adapter position with header rows included, so it can go straight to
		// performItemClick, or -1 if no mail has that subject. It expects the adapter to be set
		// already, which awaitMail ensures before each caller uses it.
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof MailBean && subject.equals(((MailBean) a.getItem(i)).getSubject())) {
				return i;
			}
		}
		return -1;
	}

	/** 等邮件列表（lv_notice）出现主题为 subject 的邮件 */
	private static MailBean awaitMail(Activity screen, final String subject) throws Exception {
		// Keeps the last matching mail when several share the subject. If the wait ends without a
		// match it returns null, because the wait's result is not checked here; callers either
		// assertNotNull or use the result directly.
		final ListView list = (ListView) screen.findViewById(R.id.lv_notice);
		final MailBean[] found = new MailBean[1];
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = list.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					if (a.getItem(i) instanceof MailBean && subject.equals(((MailBean) a.getItem(i)).getSubject())) {
						found[0] = (MailBean) a.getItem(i);
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}
}
