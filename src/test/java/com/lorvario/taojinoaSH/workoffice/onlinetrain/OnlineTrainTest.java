package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lorvario.taojinoaSH.StandIns.text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainBean;

/** J46 在线培训：平台培训列表里打开课程，看到章节；发表评论后详情里出现评论；点赞后点赞数为 1。空评论不提交。 */
@RunWith(AppTestRunner.class)
public class OnlineTrainTest {

	@Test
	public void openCourseCommentAndPraise() throws Exception {
		StandIns.welcome(3);
		StandIns.loginSettled("13800000003");

		OnlineTrainActivity home = Robolectric.buildActivity(OnlineTrainActivity.class).setup().get();
		final ListView platform = (ListView) home.findViewById(R.id.lv_platfrom);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return find(platform, "高效沟通技巧") >= 0;
			}
		}));
		TrainBean course = (TrainBean) platform.getAdapter().getItem(find(platform, "高效沟通技巧"));
		assertEquals("通用技能", course.getTrainTypeName());
		platform.performItemClick(null, find(platform, "高效沟通技巧"), 0);
		ActivityController<TrainDetailsActivity> details = Robolectric.buildActivity(TrainDetailsActivity.class,
				StandIns.awaitNextActivity(home)).setup();
		final TrainDetailsActivity d = details.get();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "高效沟通技巧".equals(text(d, R.id.tv_train_name));
			}
		}));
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
		Thread.sleep(1100);
		comment.findViewById(R.id.bt_comment_train).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return comment.isFinishing();
			}
		}));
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
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "1".equals(text(d, R.id.tv_train_praise));
			}
		}));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
	}

	private static int find(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			if (o instanceof TrainBean && name.equals(((TrainBean) o).getTrainName())) {
				return i;
			}
		}
		return -1;
	}
}
