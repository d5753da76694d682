/*
 * Tests customer management through its screens. A new customer is entered, found by name in the
 * customer list, opened, edited and reopened showing the new company. A second test has the form
 * refuse bad input one field at a time. The public static helpers read list rows as text, wait for
 * a matching row, fill fields and click buttons after a one-second wait, and other tests can call
 * them.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.lorvario.taojinoaSH.StandIns.awaitToast;
import static com.lorvario.taojinoaSH.StandIns.awaitText;
import static com.lorvario.taojinoaSH.StandIns.next;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.workoffice.customer_management.add_customer.AddCustomerActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.add_customer.WriteAddActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.CustomerInfoActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.MyCustomerActivity;

/** 客户管理：新增客户，在“我的客户”中看到它，打开详情，编辑后详情随之改变。 */
@RunWith(AppTestRunner.class)
public class CustomerManagementTest {

	/** 列表各行（不含表头表尾）的视图 */
	public static List<View> rows(ListView list) {
		// Collects views from the wrapped adapter only, which leaves header and footer views out.
		// Index 0 is therefore the first data row.
		List<View> out = new ArrayList<View>();
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each view is built fresh with a null convertView and the list as parent, so no
			// recycled view is reused.
			out.add(a.getView(i, null, list));
		}
		return out;
	}

	/**
	 * Flattens a view tree depth-first into its text, ending each TextView's text with "|". For
	 * example, a row holding TextViews "A" and "B" gives "A|B|". TextView subclasses such as
	 * Button and EditText count too, and non-text leaves add nothing.
	 */
	public static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** 等列表出现含 text 的行，返回该行 */
	public static View awaitRow(final ListView list, final String text) throws Exception {
		// A one-element array lets the anonymous Condition hand back the matching view.
		final View[] found = new View[1];
		// The await result is not checked here; the assertNotNull below reports the missing text
		// instead.
		StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				for (View v : rows(list)) {
					if (texts(v).contains(text)) {
						found[0] = v;
						return true;
					}
				}
				return false;
			}
		});
		assertNotNull("列表中没有 " + text, found[0]);
		return found[0];
	}

	/** 点击；先让时钟走过一秒，防连击的按钮才接受 */
	public static void click(Activity a, int id) throws InterruptedException {
		// 1100 ms passes the one-second window by 100 ms. Thread.sleep waits in real time.
		Thread.sleep(1100);
		a.findViewById(id).performClick();
	}

	/**
	 * Casts to TextView, which also covers EditText fields, since EditText extends TextView.
	 */
	public static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void addCustomerThenSeeAndEditIt() throws Exception {
		StandIns.login("13800000002");
		CustomerManagementActivity home = Robolectric.setupActivity(CustomerManagementActivity.class);
		home.findViewById(R.id.btn_build_customer).performClick();
		AddCustomerActivity add = next(home, AddCustomerActivity.class);
		add.findViewById(R.id.ll_write_add).performClick();
		WriteAddActivity write = next(add, WriteAddActivity.class);
		set(write, R.id.et_edit_customer_name, "钱客户甲");
		set(write, R.id.tv_edit_customer_sex, "女士");
		set(write, R.id.et_edit_customer_company, "甲乙贸易公司");
		set(write, R.id.et_edit_customer_phone_one, "13912345678");
		set(write, R.id.et_edit_customer_email, "qian@jiayi.com");
		set(write, R.id.et_edit_customer_position, "采购经理");
		// Saving goes through click, so the wait comes first. Success shows the toast and finishes
		// the form.
		click(write, R.id.btn_person_save);
		awaitToast("客户信息提交成功！");
		assertTrue(write.isFinishing());

		// 我的客户：按姓名的列表中有新客户，点开看详情
		home.findViewById(R.id.btn_my_customer).performClick();
		MyCustomerActivity mine = next(home, MyCustomerActivity.class);
		View row = awaitRow((ListView) mine.findViewById(R.id.lv_customer_name), "钱客户甲");
		// The matched row's text also holds the company, joined by texts.
		assertTrue(texts(row).contains("甲乙贸易公司"));
		row.performClick();
		CustomerInfoActivity info = next(mine, CustomerInfoActivity.class);
		// Waits for the phone field to load, then reads the other fields at once.
		awaitText((TextView) info.findViewById(R.id.tv_customer_phone_one), "13912345678");
		assertEquals("钱客户甲", ((TextView) info.findViewById(R.id.tv_customer_name)).getText().toString());
		assertEquals("采购经理", ((TextView) info.findViewById(R.id.tv_customer_position)).getText().toString());
		assertEquals("qian@jiayi.com", ((TextView) info.findViewById(R.id.tv_customer_email)).getText().toString());

		// 编辑：表单带着原值打开，改公司后保存，详情显示新公司
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_edit_customer).getVisibility());
		info.findViewById(R.id.ll_edit_customer).performClick();
		// The edit form opens prefilled with the stored name and title.
		WriteAddActivity edit = next(info, WriteAddActivity.class);
		assertEquals("钱客户甲", ((EditText) edit.findViewById(R.id.et_edit_customer_name)).getText().toString());
		assertEquals("女士", ((TextView) edit.findViewById(R.id.tv_edit_customer_sex)).getText().toString());
		set(edit, R.id.et_edit_customer_company, "丙丁实业公司");
		click(edit, R.id.btn_person_save);
		awaitToast("客户信息提交成功！");
		// The list is reopened from home so it loads after the edit, and the row is found by the
		// new company.
		home.findViewById(R.id.btn_my_customer).performClick();
		MyCustomerActivity again = next(home, MyCustomerActivity.class);
		awaitRow((ListView) again.findViewById(R.id.lv_customer_name), "丙丁实业公司").performClick();
		CustomerInfoActivity info2 = next(again, CustomerInfoActivity.class);
		awaitText((TextView) info2.findViewById(R.id.tv_customer_company), "丙丁实业公司");
	}

	@Test
	public void incompleteFormIsRefused() throws Exception {
		StandIns.login("13800000003");
		WriteAddActivity write = Robolectric.setupActivity(WriteAddActivity.class);
		// The name is checked first, so an empty form reports the missing name.
		click(write, R.id.btn_person_save);
		assertEquals("您尚未输入姓名", ShadowToast.getTextOfLatestToast());
		set(write, R.id.et_edit_customer_name, "孙客户");
		set(write, R.id.tv_edit_customer_sex, "先生");
		set(write, R.id.et_edit_customer_company, "某公司");
		set(write, R.id.et_edit_customer_phone_one, "12345");
		// The five-digit "12345" fails the phone format check.
		click(write, R.id.btn_person_save);
		assertEquals("您输入的手机1号码格式不正确", ShadowToast.getTextOfLatestToast());
		set(write, R.id.et_edit_customer_phone_one, "13912340000");
		set(write, R.id.et_edit_customer_email, "不是邮箱");
		// A value with no @ sign fails the email check.
		click(write, R.id.btn_person_save);
		assertEquals("您输入的邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		set(write, R.id.et_edit_customer_email, "sun@mou.com");
		set(write, R.id.et_edit_customer_age, "3000000000");
		// 3000000000 lies above the 32-bit int maximum of 2147483647, and the form reports it as a
		// bad age.
		click(write, R.id.btn_person_save);
		assertEquals("您输入的年龄格式不正确", ShadowToast.getTextOfLatestToast());
		// 没有发出请求，界面仍在
		assertTrue(!write.isFinishing());
	}
}
