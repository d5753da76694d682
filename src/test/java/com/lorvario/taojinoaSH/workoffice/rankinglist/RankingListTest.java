/*
 * A Robolectric test creates two customers for one user and checks that user's entry in the
 * ranking for most customers created. It then likes the entry once, sees a second like in the same
 * month refused with the like count unchanged, and reopens the ranking to see the stored count and
 * the liked icon. firstRow and text are helpers that wait for rows, build a row view from the
 * adapter and read the text of a TextView.
 */
package com.lorvario.taojinoaSH.workoffice.rankinglist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.lorvario.taojinoaSH.StandIns.next;
import static com.lorvario.taojinoaSH.StandIns.awaitToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.login.WelcomeActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.add_customer.WriteAddActivity;

/** 排行榜：建了客户的同事排在“创建客户最多”的第一位；点赞一次成功，同月再赞被拒；重新打开时赞数仍在。 */
@RunWith(AppTestRunner.class)
public class RankingListTest {

	/** 等列表有行，返回第一行的视图 */
	static View firstRow(final ListView list) throws Exception {
		// The result of await is ignored, so if no rows arrive, the getView call below fails
		// instead.
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		// getView with a null convert view builds a fresh row from the adapter's current data, not
		// the one on screen.
		return list.getAdapter().getView(0, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void customerRankAndLikes() throws Exception {
		Robolectric.setupActivity(WelcomeActivity.class);
		MainActivity main = StandIns.login("13800000003");
		// 本月建两个客户
		for (String name : new String[] { "排行客户甲J75", "排行客户乙J75" }) {
			WriteAddActivity write = Robolectric.setupActivity(WriteAddActivity.class);
			((TextView) write.findViewById(R.id.et_edit_customer_name)).setText(name);
			((TextView) write.findViewById(R.id.tv_edit_customer_sex)).setText("女士");
			((TextView) write.findViewById(R.id.et_edit_customer_company)).setText("排行测试公司");
			((TextView) write.findViewById(R.id.et_edit_customer_phone_one)).setText("13922223333");
			((TextView) write.findViewById(R.id.et_edit_customer_email)).setText("kehu75@paihang.com");
			// The toast is reset before each save so awaitToast cannot match the previous loop's
			// toast.
			ShadowToast.reset();
			write.findViewById(R.id.btn_person_save).performClick();
			awaitToast("客户信息提交成功！");
		}

		// 工作页 → 排行榜 → 创建客户最多（第 3 格）
		StandIns.openWorkTile(main, R.id.ll_ranking_list);
		RankingListActivity ranking = next(main, RankingListActivity.class);
		GridView grid = (GridView) ranking.findViewById(R.id.gv_ranking);
		// Index 2 is the third tile, passed as view, position and id.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		RankingListItemActivity item = next(ranking, RankingListItemActivity.class);
		ListView list = (ListView) item.findViewById(R.id.lv_rankingitem);
		View row = firstRow(list);
		assertEquals("王强", text(row, R.id.tv_rname));
		assertEquals("1", text(row, R.id.tv_rnum));
		// The like count is zero before any like.
		assertEquals("0", text(row, R.id.tv_rankingnum));
		assertEquals("1", ((TextView) item.findViewById(R.id.tv_rankingitemnum)).getText().toString());

		// 点赞：成功；同月再赞被拒
		row.findViewById(R.id.iv_rankinghead).performClick();
		awaitToast("点赞成功");
		// A fresh row view is built after the first like, so the second click uses current adapter
		// state.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_rankinghead).performClick();
		awaitToast("本月您已经赞过王强了");
		// 被拒的再赞不改赞数
		assertEquals("1", text(list.getAdapter().getView(0, null, list), R.id.tv_rankingnum));

		// 重新打开：赞数为 1，显示已赞
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		RankingListItemActivity again = next(ranking, RankingListItemActivity.class);
		View row2 = firstRow((ListView) again.findViewById(R.id.lv_rankingitem));
		assertEquals("1", text(row2, R.id.tv_rankingnum));
		// The Robolectric shadow reports which resource the drawable came from, so the liked icon
		// is compared by resource id.
		assertEquals(R.drawable.btn_like_hove,
				shadowOf(((ImageView) row2.findViewById(R.id.iv_rankinghead)).getDrawable()).getCreatedFromResId());
	}
}
