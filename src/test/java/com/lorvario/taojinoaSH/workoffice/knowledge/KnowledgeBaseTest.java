/*
 * Drives the knowledge-base screens end to end under Robolectric. One user publishes an article,
 * and a second user then reaches it two ways: through a pushed message and through the category
 * list. The second user opens the article, comments on it and favourites it. Each screen is built
 * from the Intent the previous screen started, so the steps must run in this order and depend on
 * the backend data the first post creates. openBase and find poll and search the home grid and the
 * article list so the test can click by position.
 */
package com.lorvario.taojinoaSH.workoffice.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lorvario.taojinoaSH.StandIns.text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.bean.KnowledgeInfo;
import com.lorvario.taojinoaSH.workoffice.mymessage.MyMessageTest;

/** 知识库：陈静在“技术类”发起文章；刘洋的我的消息里有它，在该分类里看到并打开它，发表评论、收藏。未选分类不能发布。 */
@RunWith(AppTestRunner.class)
public class KnowledgeBaseTest {

	@Test
	public void publishArticleThenColleagueCommentsAndFavourites() throws Exception {
		StandIns.welcome(3);
		StandIns.loginSettled("13800000005");

		KnowledgeBaseActivity base = openBase();
		base.findViewById(R.id.btn_knowledge_post).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_article).performClick();
		// The release form is built from the Intent that the dialog's article entry started, so it
		// receives whatever extras the home screen chose for an article post.
		final KnowledgeReleaseActivity release = Robolectric.buildActivity(KnowledgeReleaseActivity.class,
				StandIns.awaitNextActivity(base)).setup().get();
		((EditText) release.findViewById(R.id.et_knowledge_title)).setText("接口联调规范-J45");
		((EditText) release.findViewById(R.id.et_knowledge_content)).setText("联调前先约定字段名和错误码。");
		release.findViewById(R.id.btn_knowledge_send).performClick();
		// A send with no category picked must be refused with this toast, and the form stays open
		// for the second attempt below.
		assertEquals("您尚未选择“分类”，请选择！", ShadowToast.getTextOfLatestToast());
		release.findViewById(R.id.ll_knowledge_type_select).performClick();
		StandIns.pick(release, "技术类");
		Thread.sleep(1100);
		release.findViewById(R.id.btn_knowledge_send).performClick();
		// Publishing finishes asynchronously. The release screen finishing itself is the signal
		// that it is done, and the success toast is read only after that.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return release.isFinishing();
			}
		}));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// 同事刘洋打开“技术类”，看到这篇文章
		StandIns.loginSettled("13800000004");
		// 我的消息里有这篇文章，点开是它的详情
		Intent pushed = MyMessageTest.open("知识库消息", "陈静发布了接口联调规范-J45");
		// The pushed message must open the details screen and carry the KnowledgeInfo under "info"
		// with type "article", which is the entry picked in the post dialog.
		assertEquals(KnowledgeDetailsActivity.class.getName(), pushed.getComponent().getClassName());
		assertEquals("article", ((KnowledgeInfo) pushed.getSerializableExtra("info")).getType());
		// Reopens the home screen as the second user. openBase waits for all three categories, so
		// grid position 0 exists; the title check below shows it is the technical category.
		base = openBase();
		((GridView) base.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		KnowledgeListActivity list = Robolectric.buildActivity(KnowledgeListActivity.class,
				StandIns.awaitNextActivity(base)).setup().get();
		assertEquals("技术类", ((TextView) list.findViewById(R.id.title_name)).getText().toString());
		final ListView all = (ListView) list.findViewById(R.id.lv_knowledge_all);
		// The article list fills asynchronously, so the row is looked up by title on every poll
		// instead of being assumed at a fixed position.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return find(all, "接口联调规范-J45") >= 0;
			}
		}));
		all.performItemClick(null, find(all, "接口联调规范-J45"), 0);
		Intent open = StandIns.awaitNextActivity(list);
		assertEquals(KnowledgeDetailsActivity.class.getName(), open.getComponent().getClassName());
		// The controller is kept as well as the activity, because the comment list is reloaded
		// later by cycling the lifecycle through it.
		ActivityController<KnowledgeDetailsActivity> details = Robolectric.buildActivity(KnowledgeDetailsActivity.class, open).setup();
		final KnowledgeDetailsActivity d = details.get();
		assertEquals("陈静", text(d, R.id.tv_knowledge_details_username));
		assertEquals("技术类", text(d, R.id.tv_knowledge_details_type));

		// 评论页点返回，回到详情页
		d.findViewById(R.id.tv_reviews).performClick();
		// The first visit to the review screen backs out without sending, which shows that the
		// back control finishes it and returns to the same details screen.
		KnowledgeReviewsActivity cancel = Robolectric.buildActivity(KnowledgeReviewsActivity.class,
				StandIns.awaitNextActivity(d)).setup().get();
		cancel.findViewById(R.id.ll_back).performClick();
		assertTrue(cancel.isFinishing());

		// 评论
		d.findViewById(R.id.tv_reviews).performClick();
		final KnowledgeReviewsActivity review = Robolectric.buildActivity(KnowledgeReviewsActivity.class,
				StandIns.awaitNextActivity(d)).setup().get();
		((EditText) review.findViewById(R.id.et_knowledge_reviews_content)).setText("很实用，已转给测试组");
		review.findViewById(R.id.btn_send).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return review.isFinishing();
			}
		}));
		// The details screen is paused and resumed so that it reloads. The list is then polled
		// until it holds exactly the one new comment.
		details.pause().resume();
		final ListView reviews = (ListView) d.findViewById(R.id.lv_knowledge_reviews);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return reviews.getAdapter() != null && reviews.getAdapter().getCount() == 1;
			}
		}));
		assertEquals("评论1", text(d, R.id.tv_reviews));
		// Renders row 0 straight from the adapter, so its fields can be read without the list
		// having laid out child views.
		View row = reviews.getAdapter().getView(0, null, reviews);
		assertEquals("很实用，已转给测试组", ((TextView) row.findViewById(R.id.tv_knowledge_reviews_content)).getText().toString());
		assertEquals("刘洋", ((TextView) row.findViewById(R.id.tv_knowledge_reviews_username)).getText().toString());

		// 收藏
		d.findViewById(R.id.tv_collections).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertEquals("收藏1", text(d, R.id.tv_collections));
	}

	/** 打开知识库首页，等分类加载 */
	private static KnowledgeBaseActivity openBase() throws Exception {
		// The grid fills asynchronously. Polling until the adapter holds three items ensures every
		// category has loaded, so callers can click by position.
		KnowledgeBaseActivity base = Robolectric.buildActivity(KnowledgeBaseActivity.class).setup().get();
		final GridView grid = (GridView) base.findViewById(R.id.gridview);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 3;
			}
		}));
		return base;
	}

	/**
	 * Returns the adapter position of the first KnowledgeInfo whose title equals the given one, or
	 * -1 if the adapter is null or has no such item. Items of other types are skipped but still
	 * counted, so the result works directly with performItemClick.
	 */
	private static int find(ListView list, String title) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			if (o instanceof KnowledgeInfo && title.equals(((KnowledgeInfo) o).getTitle())) {
				return i;
			}
		}
		return -1;
	}
}
