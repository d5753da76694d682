package com.lorvario.taojinoaSH.brandSpace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.lorvario.taojinoaSH.StandIns.text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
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
import com.lorvario.taojinoaSH.brandSpace.bean.CommentBean;
import com.lorvario.taojinoaSH.fragment.BrandSpaceFragment;

/** 品牌空间：按分类浏览，打开详情，点赞与取消赞，发表评论；搜索结果打开品牌空间。 */
@RunWith(AppTestRunner.class)
public class BrandBrowseTest {

	/**
	 * welcomeLogin goes through the welcome page and login, then lets the main screen's delayed
	 * init finish.
	 */
	static void start(String username) throws Exception {
		StandIns.welcomeLogin(username);
	}

	/**
	 * Reads the view fresh on each poll, so it sees text set by asynchronous callbacks.
	 */
	static StandIns.Condition shows(final Activity a, final int id, final String text) {
		return new StandIns.Condition() {
			public boolean holds() {
				return text.equals(text(a, id));
			}
		};
	}

	@Test
	public void browseLikeAndComment() throws Exception {
		start("13800000001");
		BrandSpaceFragment portal = Robolectric.buildActivity(BrandSpaceFragment.class).setup().get();
		final GridView types = (GridView) portal.findViewById(R.id.mGridView);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return types.getAdapter() != null && types.getAdapter().getCount() == 5;
			}
		}));

		// 分类“餐饮美食”：列出其中的品牌空间
		types.performItemClick(null, 0, 0);
		// The test fails with a NullPointerException on the next line if nothing opens within
		// about 5 seconds.
		Intent next = StandIns.awaitNextActivity(portal);
		assertEquals(BrandListActivity.class.getName(), next.getComponent().getClassName());
		BrandListActivity list = Robolectric.buildActivity(BrandListActivity.class, next).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.lv_brand);
		final int[] at = { -1 };
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = lv.getAdapter();
				for (int i = 0; i < a.getCount(); i++) {
					View v = a.getView(i, null, lv);
					// A row view without the name field is skipped instead of failing.
					TextView name = v == null ? null : (TextView) v.findViewById(R.id.tv_name);
					if (name != null && "晨星咖啡".equals(name.getText().toString())) {
						at[0] = i;
						return true;
					}
				}
				return false;
			}
		}));
		// A fresh view for the found position is built, and then clicked, to open that brand's
		// details.
		View row = lv.getAdapter().getView(at[0], null, lv);
		assertEquals("现磨咖啡，商务简餐", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		row.performClick();
		next = StandIns.awaitNextActivity(list);
		assertEquals(BrandDetailsActivity.class.getName(), next.getComponent().getClassName());

		// 详情：点赞，再点取消
		final BrandDetailsActivity details = Robolectric.buildActivity(BrandDetailsActivity.class, next).setup().get();
		assertTrue(StandIns.await(shows(details, R.id.title_name, "晨星咖啡")));
		assertEquals("0", text(details, R.id.tv_like));
		details.findViewById(R.id.ll_like).performClick();
		// Each like click toggles the state through the backend: 0 -> 1 -> 0 -> 1, with a matching
		// toast after the first two.
		assertTrue(StandIns.await(shows(details, R.id.tv_like, "1")));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.ll_like).performClick();
		assertTrue(StandIns.await(shows(details, R.id.tv_like, "0")));
		assertEquals("已取消赞", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.ll_like).performClick();
		assertTrue(StandIns.await(shows(details, R.id.tv_like, "1")));

		// 评论：空评论被拒绝，发表后列表显示
		details.findViewById(R.id.ll_comment).performClick();
		next = StandIns.awaitNextActivity(details);
		assertEquals(CommentDetailsActivity.class.getName(), next.getComponent().getClassName());
		final CommentDetailsActivity comments = Robolectric.buildActivity(CommentDetailsActivity.class, next).setup().get();
		comments.findViewById(R.id.ll_comment).performClick();
		// The empty send is rejected at once, before any request, so the toast is checked without
		// a wait.
		comments.findViewById(R.id.btn_send_comment).performClick();
		assertEquals("请添加评论", ShadowToast.getTextOfLatestToast());
		((EditText) comments.findViewById(R.id.et_commtent)).setText("环境不错，适合谈事");
		comments.findViewById(R.id.btn_send_comment).performClick();
		final ListView cl = (ListView) comments.findViewById(R.id.lv_comment);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = cl.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					// Finds the comment by its content, then requires that it was posted under the
					// logged-in user's nickname.
					if (a.getItem(i) instanceof CommentBean && "环境不错，适合谈事".equals(((CommentBean) a.getItem(i)).getContent())) {
						return "张伟".equals(((CommentBean) a.getItem(i)).getNickname());
					}
				}
				return false;
			}
		}));
		// The comment count is asserted directly, because it is updated together with the list
		// that was just awaited.
		assertEquals("1", text(comments, R.id.tv_comment));
		// 再评论一条：计数随之为 2
		comments.findViewById(R.id.ll_comment).performClick();
		((EditText) comments.findViewById(R.id.et_commtent)).setText("咖啡很香");
		comments.findViewById(R.id.btn_send_comment).performClick();
		assertTrue(StandIns.await(shows(comments, R.id.tv_comment, "2")));

		// 重新打开详情：赞 1，评论 2
		BrandDetailsActivity again = Robolectric.buildActivity(BrandDetailsActivity.class, details.getIntent()).setup().get();
		assertTrue(StandIns.await(shows(again, R.id.tv_comment, "2")));
		assertEquals("1", text(again, R.id.tv_like));

		// 搜索“晨星”：点结果打开这个品牌空间
		portal.findViewById(R.id.btn_brand_search).performClick();
		BrandSearchActivity search = StandIns.next(portal, BrandSearchActivity.class);
		((EditText) search.findViewById(R.id.ed_contact_search)).setText("晨星");
		final ListView results = (ListView) search.findViewById(R.id.lv_result);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// Waits for exactly one search result, so only one brand name may contain the
				// search term.
				return results.getAdapter() != null && results.getAdapter().getCount() == 1;
			}
		}));
		results.performItemClick(null, 0, 0);
		BrandDetailsActivity found = StandIns.next(search, BrandDetailsActivity.class);
		assertTrue(StandIns.await(shows(found, R.id.title_name, "晨星咖啡")));
	}
}
