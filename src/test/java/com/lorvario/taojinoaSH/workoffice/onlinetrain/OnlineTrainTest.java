/*
 * Exercises the online-training screens as three users. The scenarios are commenting on and
 * praising a platform course, a search cleared before its reply arrives, editing and creating
 * courses with camera covers and chapter videos, and removing one favourite from a filtered list.
 * Screens are opened by clicks, then built from the started intent or fetched with StandIns.next,
 * and most checks poll with StandIns.await because the data fills in after setup. The private
 * helpers share the find lookup. favourite and edit open a course by name, takePhoto plays the
 * camera round trip by writing the expected photo file, and after reads the text that follows a
 * label inside a row.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lorvario.taojinoaSH.StandIns.next;
import static com.lorvario.taojinoaSH.StandIns.text;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainBean;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainFileBean;

/**
 * 在线培训：平台培训列表里打开课程，看到章节；发表评论后详情里出现评论；点赞后点赞数为 1，列表行的“赞”后是它。空评论不提交。
 * 编辑与新建课程时拍照作封面（相机返回后界面恢复），新课程的章节里上传视频，视频列出并能从它的地址播放；
 * 下载它；再编辑这门已有封面的课程，新拍的照片换掉封面，已保存章节的附件打开并列出视频；断网时重新加载失败，资源列表清空，点它不出错。
 */
@RunWith(AppTestRunner.class)
public class OnlineTrainTest {

	@Test
	public void openCourseCommentAndPraise() throws Exception {
		StandIns.welcome(3);
		StandIns.loginSettled("13800000003");

		ActivityController<OnlineTrainActivity> homeC = Robolectric.buildActivity(OnlineTrainActivity.class).setup();
		OnlineTrainActivity home = homeC.get();
		// Items in lv_platfrom are TrainBean rows, and find looks them up by course name.
		final ListView platform = (ListView) home.findViewById(R.id.lv_platfrom);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return find(platform, "高效沟通技巧") >= 0;
			}
		}));
		// find is called again instead of being cached, on the expectation that the list does not
		// change between these calls.
		TrainBean course = (TrainBean) platform.getAdapter().getItem(find(platform, "高效沟通技巧"));
		assertEquals("通用技能", course.getTrainTypeName());
		// The click starts the details screen, which is then built from the intent recorded on
		// home.
		platform.performItemClick(null, find(platform, "高效沟通技巧"), 0);
		ActivityController<TrainDetailsActivity> details = Robolectric.buildActivity(TrainDetailsActivity.class,
				StandIns.awaitNextActivity(home)).setup();
		final TrainDetailsActivity d = details.get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "高效沟通技巧".equals(text(d, R.id.tv_train_name));
			}
		}));
		// A fresh platform course is expected to show one chapter and zero comments, both counts
		// in brackets.
		assertEquals("(共1章)", text(d, R.id.train_chapter_size));
		assertEquals("(0)", text(d, R.id.train_comment_size));
		// 平台课程不是本人的，没有编辑菜单
		assertEquals(View.INVISIBLE, d.findViewById(R.id.btn_more_call_2).getVisibility());

		// 评论：空内容不提交，填写后提交
		d.findViewById(R.id.ll_comment).performClick();
		final TrainCommentActivity comment = Robolectric.buildActivity(TrainCommentActivity.class,
				StandIns.awaitNextActivity(d)).setup().get();
		comment.findViewById(R.id.bt_comment_train).performClick();
		assertEquals("您尚未输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) comment.findViewById(R.id.et_comment_train)).setText("讲得清楚-J46");
		// Waits past the send button's one-second guard against repeat clicks, so this click
		// submits.
		Thread.sleep(1100);
		comment.findViewById(R.id.bt_comment_train).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return comment.isFinishing();
			}
		}));
		// Resuming details makes it load again; the comment count must become (1) and the comment
		// list must hold one row.
		details.pause().resume();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "(1)".equals(text(d, R.id.train_comment_size));
			}
		}));
		ListView comments = (ListView) d.findViewById(R.id.trainCommentListView);
		assertEquals(1, comments.getAdapter().getCount());

		// 点赞
		d.findViewById(R.id.ll_praise).performClick();
		// The praise count is polled because it changes only after the reply; the toast is then
		// checked once.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "1".equals(text(d, R.id.tv_train_praise));
			}
		}));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

		// 回到列表：行里“赞”后是点赞数，“收藏”后是收藏数
		homeC.pause().resume();
		// The row's bean must reach praise 1 before the rendered row is checked.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				int i = find(platform, "高效沟通技巧");
				return i >= 0 && ((TrainBean) platform.getAdapter().getItem(i)).getPraise() == 1;
			}
		}));
		// after walks the row's view tree, so the check needs no ids from the row layout.
		View row = platform.getAdapter().getView(find(platform, "高效沟通技巧"), null, platform);
		assertEquals("1", after(row, "赞"));
		// No favourite was made in this test, so the count after 收藏 is expected to be 0.
		assertEquals("0", after(row, "收藏"));
	}

	@Test
	public void searchClearedBeforeReplyKeepsList() throws Exception {
		StandIns.welcome(3);
		StandIns.loginSettled("13800000003");
		OnlineTrainActivity home = Robolectric.buildActivity(OnlineTrainActivity.class).setup().get();
		final ListView platform = (ListView) home.findViewById(R.id.lv_platfrom);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return find(platform, "高效沟通技巧") >= 0;
			}
		}));
		// 输入搜索词，结果回来前又清空：回来的搜索结果不写进平台课程列表
		EditText search = (EditText) home.findViewById(R.id.et_organization_search);
		// Setting and then clearing the text starts two searches in a row. The test expects the
		// reply to the first not to replace the platform list.
		search.setText("入职");
		search.setText("");
		// The wait ends when the latest dialog is no longer showing, and only then is the list
		// checked.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		}));
		// After that reply the course must still be found and the list must be visible.
		assertTrue(find(platform, "高效沟通技巧") >= 0);
		assertEquals(View.VISIBLE, platform.getVisibility());
	}

	@Test
	public void cameraCoversAndChapterVideo() throws Exception {
		StandIns.welcome(3);
		StandIns.loginSettled("13800000001");
		ActivityController<OnlineTrainActivity> homeC = Robolectric.buildActivity(OnlineTrainActivity.class).setup();
		OnlineTrainActivity home = homeC.get();

		// 编辑自己还没有封面的企业课程：拍照作封面，下一步进入章节设置
		home.findViewById(R.id.rl_platformtraining).performClick();
		// The switch opens a popup window, and its enterprise item moves the screen to lv_notice,
		// which this test calls enterprise.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.train_enterprise).performClick();
		final ListView enterprise = (ListView) home.findViewById(R.id.lv_notice);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return find(enterprise, "新员工入职培训") >= 0;
			}
		}));
		// edit returns the controller so takePhoto can pause and resume the screen around the
		// camera.
		ActivityController<EditCourseActivity> edit = edit(home, enterprise, "新员工入职培训");
		takePhoto(edit);
		edit.get().findViewById(R.id.ll_next).performClick();
		ChapterSettingActivity editedChapters = next(edit.get(), ChapterSettingActivity.class);
		final ListView lv = (ListView) editedChapters.findViewById(R.id.lv);
		// A condition that never holds makes await wait out its whole bound before returning,
		// which leaves time for both chapter loads; the result is ignored.
		StandIns.await(10, new StandIns.Condition() {
			public boolean holds() {
				return false; // 让章节列表的两次加载先回来
			}
		});

		// 加两行，在第一行新行里填名称，删掉第二行新行：填的名称还在
		int n = lv.getAdapter().getCount();
		for (int i = 0; i < 2; i++) {
			editedChapters.findViewById(R.id.ll_add).performClick();
			// The main looper is idled for a second after each add so the list redraws and
			// getChildAt can reach the new rows.
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		}
		((EditText) lv.getChildAt(n).findViewById(R.id.et_chapter_name)).setText("新增一章");
		// Deleting the second new row asks for confirmation in a popup, and tv_right confirms it.
		lv.getChildAt(n + 1).findViewById(R.id.iv_del).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_right).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// The list must hold n+1 rows, one fewer than after both adds, and the name typed in row n
		// must survive the redraw.
		assertEquals(n + 1, lv.getAdapter().getCount());
		assertEquals("新增一章", ((EditText) lv.getChildAt(n).findViewById(R.id.et_chapter_name)).getText().toString());

		// 新建课程：选分类，拍照作封面，下一步进入章节设置
		home.findViewById(R.id.tv_new_build).performClick();
		ActivityController<NewCourseActivity> courseC = Robolectric.buildActivity(NewCourseActivity.class,
				StandIns.awaitNextActivity(home)).setup();
		NewCourseActivity course = courseC.get();
		course.findViewById(R.id.ll_courseClass).performClick();
		// The class picker is built from the started intent and item 0 is picked. Its result
		// intent is then handed back to course through receiveResult with result code 200.
		Intent pick = StandIns.awaitNextActivity(course);
		CourseClassActivity classes = Robolectric.buildActivity(CourseClassActivity.class, pick).setup().get();
		final ListView types = (ListView) classes.findViewById(R.id.lv);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return types.getAdapter() != null && types.getAdapter().getCount() > 0;
			}
		}));
		types.performItemClick(null, 0, 0);
		shadowOf(course).receiveResult(pick, 200, shadowOf(classes).getResultIntent());
		((EditText) course.findViewById(R.id.et_course_name)).setText("视频课程-J46");
		((EditText) course.findViewById(R.id.et_course_detail)).setText("看视频学习");
		takePhoto(courseC);
		course.findViewById(R.id.ll_next).performClick();
		ChapterSettingActivity chapters = next(course, ChapterSettingActivity.class);

		// 加一章并点它的附件：章节保存后打开资源列表；选一个视频上传
		StandIns.await(10, new StandIns.Condition() {
			public boolean holds() {
				return false; // 让章节列表的两次加载先回来
			}
		});
		// One chapter is added, and row 0 is built with getView to fill in its name and press its
		// upload button.
		chapters.findViewById(R.id.ll_add).performClick();
		ListView chapterList = (ListView) chapters.findViewById(R.id.lv);
		View chapter = chapterList.getAdapter().getView(0, null, chapterList);
		((EditText) chapter.findViewById(R.id.et_chapter_name)).setText("第一章");
		chapter.findViewById(R.id.ll_upload).performClick();
		// next returns the ResourceListActivity that the upload click starts.
		ResourceListActivity resources = next(chapters, ResourceListActivity.class);
		resources.findViewById(R.id.tv_add).performClick();
		Intent choose = StandIns.awaitNextActivity(resources);
		// The video is a small file of known bytes in the cache dir, so the playback check below
		// can compare its content.
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson1.mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write("J46-video".getBytes("UTF-8"));
		out.close();
		// Imitates the file picker returning RESULT_OK with the ENCLOSURE_PATH and ENCLOSURE_NAME
		// extras; after the upload the list must show exactly one file.
		shadowOf(resources).receiveResult(choose, Activity.RESULT_OK,
				new Intent().putExtra("ENCLOSURE_PATH", video.getPath()).putExtra("ENCLOSURE_NAME", "lesson1.mp4"));
		final ListView files = (ListView) resources.findViewById(R.id.lv);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return files.getAdapter() != null && files.getAdapter().getCount() == 1;
			}
		}));
		assertEquals("lesson1.mp4", ((TrainFileBean) files.getAdapter().getItem(0)).getTrainFileName());

		// 点视频“预览”：播放界面拿到的地址取回的就是上传的视频
		files.performItemClick(null, 0, 0);
		// Clicking the file opens a popup in which tv_left previews, and tv_right, used below,
		// downloads.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_left).performClick();
		Intent play = StandIns.awaitNextActivity(resources);
		assertEquals(VedioPriviewActivity.class.getName(), play.getComponent().getClassName());
		// The videoPath extra is a URL; reading it byte by byte and matching the written text
		// proves it serves back the uploaded bytes.
		InputStream in = new URL(play.getStringExtra("videoPath")).openStream();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			got.write(b);
		}
		in.close();
		assertEquals("J46-video", got.toString("UTF-8"));

		// 点“下载”：视频存进我的文档，下载线程随之结束
		files.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_right).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Both must hold: the file exists under MyDocumentsSavePath, and StandIns.running
				// no longer reports ResourceListActivity.
				return new File(Constants.MyDocumentsSavePath, "lesson1.mp4").exists() && !StandIns.running(ResourceListActivity.class);
			}
		}));

		// 企业课程列表：两门课程都有了上传的封面
		homeC.pause().resume();
		// The enterprise list reloads on resume and must come to include the new course.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return find(enterprise, "视频课程-J46") >= 0;
			}
		}));
		for (String name : new String[] { "新员工入职培训", "视频课程-J46" }) {
			// Both covers must be paths under /upload/, the form an uploaded cover takes here.
			assertTrue(name, ((TrainBean) enterprise.getAdapter().getItem(find(enterprise, name))).getTrainImage().startsWith("/upload/"));
		}

		// 编辑已有封面的新课程：新拍的照片换掉封面；下一步后点已保存章节的附件，列出上传的视频
		final String oldCover = ((TrainBean) enterprise.getAdapter().getItem(find(enterprise, "视频课程-J46"))).getTrainImage();
		// oldCover was saved before this second edit, so a replaced cover can be detected.
		edit = edit(home, enterprise, "视频课程-J46");
		takePhoto(edit);
		edit.get().findViewById(R.id.ll_next).performClick();
		chapters = next(edit.get(), ChapterSettingActivity.class);
		final ListView saved = (ListView) chapters.findViewById(R.id.lv);
		// The chapter saved earlier must be the only row before its upload button is pressed.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return saved.getAdapter().getCount() == 1;
			}
		}));
		saved.getAdapter().getView(0, null, saved).findViewById(R.id.ll_upload).performClick();
		ActivityController<ResourceListActivity> resourcesC = Robolectric.buildActivity(ResourceListActivity.class,
				StandIns.awaitNextActivity(chapters)).setup();
		resources = resourcesC.get();
		final ListView savedFiles = (ListView) resources.findViewById(R.id.lv);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return savedFiles.getAdapter() != null && savedFiles.getAdapter().getCount() == 1;
			}
		}));
		assertEquals("lesson1.mp4", ((TrainFileBean) savedFiles.getAdapter().getItem(0)).getTrainFileName());
		// After the resume the cover must still lie under /upload/ but differ from oldCover. When
		// the course is not found, i < 0 gives an empty string, which keeps the condition false.
		homeC.pause().resume();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				int i = find(enterprise, "视频课程-J46");
				String cover = i < 0 ? "" : ((TrainBean) enterprise.getAdapter().getItem(i)).getTrainImage();
				return cover.startsWith("/upload/") && !cover.equals(oldCover);
			}
		}));

		// 断网时回到资源列表：重新加载失败，列表清空；点原来那一行的位置不出错
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// y lies one pixel below the first row's top and is taken while the row exists, so the
		// later tap lands where that row was.
		int y = savedFiles.getChildAt(0).getTop() + 1;
		String proxyPort = System.getProperty("http.proxyPort");
		// Pointing http.proxyPort at 1 is how the test makes the reload fail; the saved value is
		// restored once the list has emptied.
		System.setProperty("http.proxyPort", "1");
		resourcesC.pause().resume();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return savedFiles.getAdapter().getCount() == 0;
			}
		}));
		System.setProperty("http.proxyPort", proxyPort);
		long now = SystemClock.uptimeMillis();
		// A down and up pair at the saved y taps the empty list where the row was. Idling the
		// looper then runs the click handling, and the test passes if nothing throws.
		savedFiles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
		savedFiles.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deleteFavouriteFromFilteredList() throws Exception {
		StandIns.welcome(3);
		StandIns.loginSettled("13800000002");
		OnlineTrainActivity home = Robolectric.buildActivity(OnlineTrainActivity.class).setup().get();
		// 收藏平台课程与企业课程各一门
		favourite(home, (ListView) home.findViewById(R.id.lv_platfrom), "高效沟通技巧");
		home.findViewById(R.id.rl_platformtraining).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.train_enterprise).performClick();
		favourite(home, (ListView) home.findViewById(R.id.lv_notice), "新员工入职培训");

		// 我的收藏：搜索筛出第二行那门，长按它取消收藏；取消的是它，另一门还在
		home.findViewById(R.id.iv_personal).performClick();
		MyCourseActivity mine = next(home, MyCourseActivity.class);
		mine.findViewById(R.id.ll_my_store).performClick();
		MyStoreActivity store = next(mine, MyStoreActivity.class);
		final ListView stored = (ListView) store.findViewById(R.id.myFavoutiteListView);
		// Exactly two favourites are expected, one from each call above.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return stored.getAdapter() != null && stored.getAdapter().getCount() == 2;
			}
		}));
		// The names are taken from the list order, so the test does not assume which course comes
		// first.
		final String kept = ((TrainBean) stored.getAdapter().getItem(0)).getTrainName();
		final String gone = ((TrainBean) stored.getAdapter().getItem(1)).getTrainName();
		((EditText) store.findViewById(R.id.et_organization_search)).setText(gone);
		// After filtering by gone, position 0 of the filtered list is that course; the listener is
		// called directly with a null view, and tv_top removes the favourite. kept must remain
		// while gone disappears, so the removal has to act on the filtered item.
		stored.getOnItemLongClickListener().onItemLongClick(stored, null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_top).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return find(stored, kept) >= 0 && find(stored, gone) < 0;
			}
		}));
	}

	/** 在列表里打开课程 name，详情加载后点收藏 */
	private static void favourite(Activity home, final ListView list, final String name) throws Exception {
		// Waits for the course to be listed before clicking its position.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return find(list, name) >= 0;
			}
		}));
		list.performItemClick(null, find(list, name), 0);
		final TrainDetailsActivity d = next(home, TrainDetailsActivity.class);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return name.equals(text(d, R.id.tv_train_name));
			}
		}));
		d.findViewById(R.id.ll_favourite).performClick();
		StandIns.awaitToast("收藏成功");
	}

	/** 在企业课程列表里打开自己的课程 name，从详情的菜单进入编辑，等表单填好 */
	private static ActivityController<EditCourseActivity> edit(Activity home, ListView enterprise, final String name) throws Exception {
		// btn_more_call_2 stays invisible on a course that is not the user's own, so waiting for
		// it to show confirms the menu can be used.
		enterprise.performItemClick(null, find(enterprise, name), 0);
		final TrainDetailsActivity d = next(home, TrainDetailsActivity.class);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return d.findViewById(R.id.btn_more_call_2).getVisibility() == View.VISIBLE;
			}
		}));
		d.findViewById(R.id.btn_more_call_2).performClick();
		// ll_edit_train in the menu dialog starts EditCourseActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_edit_train).performClick();
		final ActivityController<EditCourseActivity> edit = Robolectric.buildActivity(EditCourseActivity.class,
				StandIns.awaitNextActivity(d)).setup();
		// The form counts as filled once its course name field shows name.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return name.equals(text(edit.get(), R.id.et_course_name));
			}
		}));
		return edit;
	}

	/** 点“上传图片”选拍照；界面让给相机，相机把照片写到约定的文件后返回，界面恢复（等它恢复时发的请求回来） */
	private static void takePhoto(ActivityController<? extends Activity> c) throws Exception {
		Activity a = c.get();
		a.findViewById(R.id.ll_uploadPic).performClick();
		// Item 0 of the image source dialog is the camera choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = StandIns.awaitNextActivity(a);
		// Pausing before the result imitates the screen giving way to the camera, and the resume
		// after it imitates returning.
		c.pause();
		// The photo goes to syscamera.jpg under PROJECT_SAVE_ROOT, the file the helper's comment
		// names as agreed; a 40 by 30 blue JPEG is enough.
		File photo = new File(Constants.PROJECT_SAVE_ROOT + "/syscamera.jpg");
		photo.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result intent is empty because the photo travels through the file, not through
		// extras.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
		c.resume();
		// The sleep and then the idle let the requests sent on resume come back before the caller
		// continues.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 行里文字为 label 的标签后面那一项的文字 */
	private static String after(View v, String label) {
		// Depth first over the view tree: returns the text of the sibling right after a TextView
		// whose text equals label. A view that is not a group yields null, and the search moves to
		// the next child. Example: children [赞, 1, 收藏, 0] give 1 for 赞.
		if (!(v instanceof ViewGroup)) {
			return null;
		}
		ViewGroup g = (ViewGroup) v;
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			// The i + 1 bound keeps a label at the end of its group from reading past it; the next
			// sibling is cast to TextView.
			if (c instanceof TextView && label.equals(((TextView) c).getText().toString()) && i + 1 < g.getChildCount()) {
				return ((TextView) g.getChildAt(i + 1)).getText().toString();
			}
			String s = after(c, label);
			if (s != null) {
				return s;
			}
		}
		return null;
	}


	private static int find(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		// A null adapter or no match gives -1, and items that are not TrainBean are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			if (o instanceof TrainBean && name.equals(((TrainBean) o).getTrainName())) {
				return i;
			}
		}
		return -1;
	}
}
