/*
 * Exercises the personal document store through its screens against the server. The helpers drive
 * the top-right menu: newFolder opens the create form, createFolder fills and submits it, and
 * upload writes a local file into the cache dir and hands it to the upload screen as the picker's
 * result. The home screen is kept as an ActivityController so that pause().resume() can make it
 * reload. position finds a row by file name, and page fetches the HTML a WebView was pointed at.
 * The tests cover duplicate folder names, sharing to another account, image and archive preview
 * and download, search results kept across a reload, and results passed back up a chain of folder
 * screens opened in pick mode.
 */
package com.lorvario.taojinoaSH.workoffice.my_documents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.workoffice.adminmanage.documentmanagement.DocumentsDescriptionActivity;
import com.lorvario.taojinoaSH.workoffice.bean.DocumentInfo;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;

/**
 * 我的文档：新建文件夹后出现在我的文档里，同名的文件夹不能再建；上传的文件能在线预览，分享给同事后出现在他收到的文档里、
 * 打开是文档详情，而不在他自己的网盘里；图片下载后交给看图的应用，压缩包也能在线预览，“下载”把文件存到本机。
 */
@RunWith(AppTestRunner.class)
public class MyDocumentsTest {

	@Test
	public void newFolderListedAndDuplicateRefused() throws Exception {
		MainActivity main = StandIns.login("13800000004");
		// 打开办公界面时主界面退到后台
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
		// Holding the controller rather than just the activity lets the test drive the lifecycle
		// later.
		ActivityController<MyDocumentsBaseActivity> home = Robolectric.buildActivity(MyDocumentsBaseActivity.class).setup();
		MyDocumentsNewFileActivity form = newFolder(home.get());
		((EditText) form.findViewById(R.id.ed_file_name)).setText("J67合同资料");
		form.findViewById(R.id.btn_tijiao).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "新建文件夹成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertTrue(form.isFinishing());

		// 回到我的文档：列出新文件夹
		home.pause().resume();
		// The list is read after the pause and resume above, which make the home screen fetch its
		// folders again.
		final ListView folders = (ListView) home.get().findViewById(R.id.lv_files);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = folders.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					if ("J67合同资料".equals(((DocumentInfo) a.getItem(i)).getFilename())) {
						return true;
					}
				}
				return false;
			}
		}));

		// 再建同名文件夹：不发请求，提示不能重复
		MyDocumentsNewFileActivity again = newFolder(home.get());
		((EditText) again.findViewById(R.id.ed_file_name)).setText("J67合同资料");
		// The duplicate is refused without a request, so the toast is read without waiting, and
		// the form stays open.
		again.findViewById(R.id.btn_tijiao).performClick();
		assertEquals("文件名不能重复！", ShadowToast.getTextOfLatestToast());
		assertTrue(!again.isFinishing());
	}

	@Test
	public void uploadedFileSharedToColleague() throws Exception {
		MainActivity main = StandIns.login("13800000004");
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
		ActivityController<MyDocumentsBaseActivity> home = Robolectric.buildActivity(MyDocumentsBaseActivity.class).setup();
		upload(home.get(), "J67报价单.txt", "报价：十万元".getBytes("UTF-8"));

		// 回到我的文档：文件在列表里；长按分享给张伟
		home.pause().resume();
		final ListView files = (ListView) home.get().findViewById(R.id.lv_document);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return position(files, "J67报价单.txt") >= 0;
			}
		}));
		// The row position is taken once, after the wait. getView then builds a fresh row for that
		// position, and its buttons act on that row's file even though the row is never on screen.
		int at = position(files, "J67报价单.txt");
		// 在线预览：服务器按文件的 MD5 认出它，预览页写着文件名并链到文件
		files.getAdapter().getView(at, null, files).findViewById(R.id.tv_preview).performClick();
		FileOnlineViewActivity preview = StandIns.next(home.get(), FileOnlineViewActivity.class);
		String page = page((WebView) preview.findViewById(R.id.webview));
		assertTrue(page, page.contains("<h3>J67报价单.txt</h3>") && page.contains("href=\"/upload/"));
		// The long-click listener is called directly with a fresh row. Entry 2 of the menu it
		// opens is the share action.
		files.getOnItemLongClickListener().onItemLongClick(files, files.getAdapter().getView(at, null, files), at, at);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item)).performItemClick(null, 2, 0);
		Intent people = StandIns.awaitNextActivity(home.get());
		ArrayList<PeopleListBean> chosen = new ArrayList<PeopleListBean>();
		PeopleListBean zhang = new PeopleListBean();
		zhang.setRealName("张伟");
		zhang.setPerphone("13800000001");
		chosen.add(zhang);
		Intent result = new Intent();
		result.putParcelableArrayListExtra("Personal", chosen);
		// The result code is taken from the request's "PersonalSelectType" extra (0 if absent), so
		// it matches whatever the screen asked for. The result carries one colleague, by name and
		// phone, under "Personal".
		shadowOf(home.get()).receiveResult(people, people.getIntExtra("PersonalSelectType", 0), result);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "分享成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));

		// 张伟登录：我收到的文档里有这个文件，文件属于刘洋
		MainActivity other = StandIns.login("13800000001");
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(other);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(other);
		MYReceivedDocumentActivity received = Robolectric.buildActivity(MYReceivedDocumentActivity.class).setup().get();
		final ListView got = (ListView) received.findViewById(R.id.lv_document);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return position(got, "J67报价单.txt") >= 0;
			}
		}));
		// The shared entry names the uploading account as its owner.
		assertEquals("刘洋", ((DocumentInfo) got.getAdapter().getItem(position(got, "J67报价单.txt"))).getRealName());
		got.getAdapter().getView(position(got, "J67报价单.txt"), null, got).findViewById(R.id.tv_preview).performClick();
		// From the received list, preview opens the document description page, and that page names
		// the sharer.
		DocumentsDescriptionActivity doc = StandIns.next(received, DocumentsDescriptionActivity.class);
		page = page((WebView) doc.findViewById(R.id.webview));
		assertTrue(page, page.contains("<h3>J67报价单.txt</h3>") && page.contains("分享人：刘洋"));

		// 个人网盘仍是本人的：张伟的我的文档里没有它
		final ListView mine = (ListView) Robolectric.buildActivity(MyDocumentsBaseActivity.class).setup().get().findViewById(R.id.lv_document);
		// Waiting for a non-null adapter matters because position also returns -1 when there is no
		// adapter. Without the wait, the absence check could pass before anything had loaded.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return mine.getAdapter() != null;
			}
		}));
		assertEquals(-1, position(mine, "J67报价单.txt"));
	}

	@Test
	public void pictureAndZipOpenAndDownload() throws Exception {
		MainActivity main = StandIns.login("13800000004");
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
		ActivityController<MyDocumentsBaseActivity> home = Robolectric.buildActivity(MyDocumentsBaseActivity.class).setup();
		// Each upload's content is a short fixed byte array, and each downloaded file is compared
		// byte for byte with it.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n' };
		byte[] zip = { 'P', 'K', 3, 4, 'J', '6', '7' };
		upload(home.get(), "J67门店.png", png);
		upload(home.get(), "J67资料.zip", zip);
		home.pause().resume();
		final ListView files = (ListView) home.get().findViewById(R.id.lv_document);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return position(files, "J67门店.png") >= 0 && position(files, "J67资料.zip") >= 0;
			}
		}));

		// 图片：下载到本机后交给看图的应用
		int at = position(files, "J67门店.png");
		files.getAdapter().getView(at, null, files).findViewById(R.id.tv_preview).performClick();
		// Previewing the image saves it locally and starts a view Intent with the image MIME type.
		// The saved copy must match the uploaded bytes.
		Intent view = StandIns.awaitNextActivity(home.get());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/png", view.getType());
		assertArrayEquals(png, Files.readAllBytes(new File(Constants.MyDocumentsSavePath + "/J67门店.png").toPath()));

		// 压缩包：预览页写着文件名
		at = position(files, "J67资料.zip");
		files.getAdapter().getView(at, null, files).findViewById(R.id.tv_preview).performClick();
		String page = page((WebView) StandIns.next(home.get(), FileOnlineViewActivity.class).findViewById(R.id.webview));
		assertTrue(page, page.contains("<h3>J67资料.zip</h3>"));

		// 下载：存到本机
		files.getAdapter().getView(at, null, files).findViewById(R.id.tv_download).performClick();
		// The download button on the archive row saves the file and shows a toast, which is
		// awaited before the bytes are compared.
		StandIns.awaitToast("下载完成");
		assertArrayEquals(zip, Files.readAllBytes(new File(Constants.MyDocumentsSavePath + "0/J67资料.zip").toPath()));
	}

	@Test
	public void subfolderSearchKeptAfterReload() throws Exception {
		MainActivity main = StandIns.login("13800000004");
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
		ActivityController<MyDocumentsBaseActivity> home = Robolectric.buildActivity(MyDocumentsBaseActivity.class).setup();
		createFolder(home.get(), "J67项目");
		home.pause().resume();
		final ListView folders = (ListView) home.get().findViewById(R.id.lv_files);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return position(folders, "J67项目") >= 0;
			}
		}));
		folders.performItemClick(null, position(folders, "J67项目"), 0);
		ActivityController<MyDocumentsEctonexineActivity> sub = Robolectric.buildActivity(MyDocumentsEctonexineActivity.class,
				StandIns.awaitNextActivity(home.get())).setup();
		createFolder(sub.get(), "J67项目合同");
		createFolder(sub.get(), "J67项目报价");
		sub.pause().resume();
		final ListView inside = (ListView) sub.get().findViewById(R.id.lv_files);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return position(inside, "J67项目合同") >= 0 && position(inside, "J67项目报价") >= 0;
			}
		}));

		// 搜“合同”，回到这个界面时列表重新加载：主列表得到新数据，搜索结果仍只有合同
		((EditText) sub.get().findViewById(R.id.edt_regime_search)).setText("合同");
		// The flag sits in an array so the observer, an anonymous class, can set it.
		final boolean[] reloaded = new boolean[1];
		// The observer is registered on the adapter that exists before the resume. The wait
		// therefore passes only if the reload notifies this same adapter.
		inside.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				reloaded[0] = true;
			}
		});
		sub.pause().resume();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return reloaded[0];
			}
		}));
		// After the reload, the separate search list still holds just the one folder that matches
		// the typed text.
		ListAdapter found = ((ListView) sub.get().findViewById(R.id.lv_files_searched)).getAdapter();
		assertEquals(1, found.getCount());
		assertEquals("J67项目合同", ((DocumentInfo) found.getItem(0)).getFilename());
	}

	@Test
	public void pickModeBackReturnsOneFolder() throws Exception {
		MainActivity main = StandIns.login("13800000004");
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
		ActivityController<MyDocumentsBaseActivity> home = Robolectric.buildActivity(MyDocumentsBaseActivity.class).setup();
		createFolder(home.get(), "J67挑选");
		home.pause().resume();
		// The nested folder is created through a subfolder screen built from the Intent that
		// openFolder returns.
		createFolder(Robolectric.buildActivity(MyDocumentsEctonexineActivity.class, openFolder(home.get(), "J67挑选")).setup().get(), "J67挑选下级");
		// 像添加附件时那样以选择文件的方式打开我的文档，进文件夹再进下级文件夹
		MyDocumentsBaseActivity pick = Robolectric.buildActivity(MyDocumentsBaseActivity.class,
				new Intent().putExtra("other", true).putExtra("CHOOSE_DOUCMENT", 1110)).setup().get();
		// The picker screen above was opened with "other" set and a "CHOOSE_DOUCMENT" value of
		// 1110, the code expected back at the top of the chain.
		Intent into = openFolder(pick, "J67挑选");
		MyDocumentsEctonexineActivity folder = Robolectric.buildActivity(MyDocumentsEctonexineActivity.class, into).setup().get();
		Intent deeper = openFolder(folder, "J67挑选下级");

		// 在下级文件夹按返回：回到上一级文件夹，而不是关掉整条文件夹链
		shadowOf(folder).receiveResult(deeper, Activity.RESULT_CANCELED, null);
		assertTrue(!folder.isFinishing());
		shadowOf(pick).receiveResult(into, Activity.RESULT_CANCELED, null);
		assertTrue(!pick.isFinishing());
		// 在下级文件夹点确定：整条链关闭，把选择交回
		shadowOf(folder).receiveResult(deeper, 3234, new Intent());
		assertTrue(folder.isFinishing());
		shadowOf(pick).receiveResult(into, 3234, new Intent());
		assertEquals(1110, shadowOf(pick).getResultCode());
	}

	/** 等 where 的文件夹列表出现 name，点开它，返回打开的 Intent */
	private static Intent openFolder(Activity where, final String name) throws Exception {
		// Polls until the name appears in the folder list of where, clicks it and returns the
		// started Intent. The caller must build the folder screen from that Intent.
		final ListView folders = (ListView) where.findViewById(R.id.lv_files);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return position(folders, name) >= 0;
			}
		}));
		folders.performItemClick(null, position(folders, name), 0);
		return StandIns.awaitNextActivity(where);
	}

	/** 在 where 里新建名为 name 的文件夹 */
	private void createFolder(Activity where, String name) throws Exception {
		// Success is judged by the form closing. The helper does not wait for the folder to appear
		// in any list, so callers reload and poll for it.
		final MyDocumentsNewFileActivity form = newFolder(where);
		((EditText) form.findViewById(R.id.ed_file_name)).setText(name);
		form.findViewById(R.id.btn_tijiao).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return form.isFinishing();
			}
		}));
	}

	/** 菜单“上传文件”，选一个写着 content 的本机文件 name 上传 */
	private static void upload(Activity home, String name, byte[] content) throws Exception {
		// Menu entry 1 is the upload action, next to entry 0 for a new folder. The file picker's
		// result is simulated with the cache file's path and name as "ENCLOSURE_PATH" and
		// "ENCLOSURE_NAME".
		home.findViewById(R.id.tv_update).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item)).performItemClick(null, 1, 0);
		final UploadFilesActivity upload = Robolectric.buildActivity(UploadFilesActivity.class, StandIns.awaitNextActivity(home)).setup().get();
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		upload.findViewById(R.id.rel_add_file).performClick();
		// The picker Intent is read without waiting, so the click must start it synchronously.
		Intent pick = shadowOf(upload).getNextStartedActivity();
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("ENCLOSURE_PATH", file.getAbsolutePath()).putExtra("ENCLOSURE_NAME", file.getName()));
		upload.findViewById(R.id.tv_ok).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return upload.isFinishing();
			}
		}));
		// The toast is read only after the screen has finished, when the upload is done.
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
	}

	/** 像浏览器那样取 WebView 打开的页面（经后台替身） */
	public static String page(WebView web) throws Exception {
		// Opens the URL the WebView last loaded and returns the whole response as UTF-8 text.
		URL u = new URL(shadowOf(web).getLastLoadedUrl());
		URI uri;
		try {
			// 已编码的合法地址，浏览器原样请求
			uri = new URI(u.toString());
		} catch (URISyntaxException e) {
			// When the raw address is not a legal URI, for example because of unescaped non-ASCII
			// characters in the path, the multi-part constructor quotes the illegal characters.
			// Any fragment is dropped.
			uri = new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null);
		}
		Scanner in = new Scanner(uri.toURL().openStream(), "UTF-8");
		// The \\A delimiter matches only at the start of the input, so next() returns the whole
		// body as one token. An empty body would make next() throw.
		String page = in.useDelimiter("\\A").next();
		in.close();
		return page;
	}

	/** 文件列表中名为 name 的文件的位置，没有时为 -1 */
	static int position(ListView list, String name) {
		// Returns the first match. Rows that are not DocumentInfo are skipped, and a null adapter
		// gives -1.
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof DocumentInfo && name.equals(((DocumentInfo) a.getItem(i)).getFilename())) {
				return i;
			}
		}
		return -1;
	}

	/** 右上角菜单选“新建文件夹”，打开新建界面 */
	private MyDocumentsNewFileActivity newFolder(Activity home) throws Exception {
		// The menu must have exactly two entries. Entry 0 opens the create form, which is built
		// from the Intent the click started.
		home.findViewById(R.id.tv_update).performClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_item);
		assertEquals(2, menu.getAdapter().getCount());
		menu.performItemClick(null, 0, 0);
		Intent intent = StandIns.awaitNextActivity(home);
		return Robolectric.buildActivity(MyDocumentsNewFileActivity.class, intent).setup().get();
	}
}
