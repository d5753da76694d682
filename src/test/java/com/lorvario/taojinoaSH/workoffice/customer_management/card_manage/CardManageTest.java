/*
 * Drives the business-card screens end to end: a card is written by hand, refused until a type is
 * picked on the selection screen, then submitted. It is then found again in a freshly opened card
 * list, opened in detail, and its position is edited. Each child screen is built from the intent
 * its parent just started. Results are handed back with receiveResult, as choose does for the type
 * and the edit step does by hand, so the parent's result handling runs.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.card_manage;

import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.awaitRow;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.click;
import static com.lorvario.taojinoaSH.StandIns.next;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.rows;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.set;
import static com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.SeleteActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementActivity;

/** 名片管理：手工新建名片（选类型），名片夹列出它，详情中编辑职位。 */
@RunWith(AppTestRunner.class)
public class CardManageTest {

	/** 在选择界面点第 index 项并确定，把结果交回 from */
	static void choose(Activity from, int index) throws Exception {
		// The parent's launch intent is used twice: once to build the selection screen, and again
		// as the request passed to receiveResult, so the parent can match the answer to its own
		// request.
		Intent intent = StandIns.awaitNextActivity(from);
		SeleteActivity sel = Robolectric.buildActivity(SeleteActivity.class, intent).setup().get();
		// index counts from zero over the row views that rows returns; the test passes 1 to pick
		// the second entry, which it then expects to show as the partner type.
		rows((ListView) sel.findViewById(R.id.lv_item)).get(index).performClick();
		sel.findViewById(R.id.tv_confirm).performClick();
		// Copies the selection screen's result code and data back to the parent; without this the
		// parent's onActivityResult never runs and its type field stays empty.
		shadowOf(from).receiveResult(intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
	}

	@Test
	public void writeCardThenFindAndEditIt() throws Exception {
		StandIns.login("13800000004");
		CustomerManagementActivity home = Robolectric.setupActivity(CustomerManagementActivity.class);
		home.findViewById(R.id.btn_contact_guide).performClick();
		CardManageActivity cards = next(home, CardManageActivity.class);
		// 加号：选“手工填写”
		cards.findViewById(R.id.btn_person_save).performClick();
		// The add button opens a dialog of creation options, and the hand-write option is taken
		// from the latest dialog, so no other dialog may appear in between.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_manage_write_card).performClick();
		WriteCardActivity write = next(cards, WriteCardActivity.class);
		set(write, R.id.et_edit_card_name, "周名片");
		set(write, R.id.tv_edit_sex, "先生");
		set(write, R.id.et_edit_card_company, "星河物流公司");
		set(write, R.id.et_edit_card_position, "销售总监");
		set(write, R.id.et_edit_card_phone, "13700001111");
		click(write, R.id.btn_person_save);
		// Saving before a type is chosen must be refused; the toast is read right after the click,
		// with no wait.
		assertEquals("您还未选择类型", ShadowToast.getTextOfLatestToast());
		write.findViewById(R.id.ll_edit_card_type).performClick();
		choose(write, 1);
		assertEquals("合作伙伴", ((TextView) write.findViewById(R.id.tv_edit_card_type)).getText().toString());
		click(write, R.id.btn_person_save);
		// 提交成功后显示“完成”对话框
		assertTrue("名片没有提交", StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ll_manage_write_card) == null;
			}
		}));

		// 名片夹按姓名列出新名片，带类型
		home.findViewById(R.id.btn_contact_guide).performClick();
		// The card list is opened afresh from the home screen so it loads again and includes the
		// card just submitted.
		CardManageActivity again = next(home, CardManageActivity.class);
		android.view.View row = awaitRow((ListView) again.findViewById(R.id.lv_card_name), "周名片");
		assertTrue(texts(row), texts(row).contains("合作伙伴"));
		row.performClick();
		CardDetailActivity detail = next(again, CardDetailActivity.class);
		assertEquals("13700001111", ((TextView) detail.findViewById(R.id.tv_card_phone)).getText().toString());
		assertEquals("星河物流公司", ((TextView) detail.findViewById(R.id.tv_card_company)).getText().toString());

		// 编辑职位，详情与名片夹都显示新职位
		detail.findViewById(R.id.tv_edit).performClick();
		// The edit screen is built from the detail screen's own launch intent, so it arrives
		// pre-filled; the position assertion checks this before the value is changed.
		Intent editIntent = StandIns.awaitNextActivity(detail);
		WriteCardActivity edit = Robolectric.buildActivity(WriteCardActivity.class, editIntent).setup().get();
		assertEquals("销售总监", ((TextView) edit.findViewById(R.id.et_edit_card_position)).getText().toString());
		set(edit, R.id.et_edit_card_position, "区域经理");
		click(edit, R.id.btn_person_save);
		final WriteCardActivity e = edit;
		// The edit screen finishing is the sign that the save went through, and its result is read
		// only after that.
		assertTrue("编辑没有保存", StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return e.isFinishing();
			}
		}));
		// Handing the edit result back is what makes the detail screen show the new position in
		// place.
		shadowOf(detail).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("区域经理", ((TextView) detail.findViewById(R.id.tv_card_position)).getText().toString());
		home.findViewById(R.id.btn_contact_guide).performClick();
		CardManageActivity third = next(home, CardManageActivity.class);
		// A third freshly loaded list must show the new position in some row, proving the edit
		// reached the stored card.
		awaitRow((ListView) third.findViewById(R.id.lv_card_name), "区域经理");
	}
}
