/*
 * Robolectric tests drive the organization screens after StandIns.login signs a user in. Each test
 * builds activities directly and follows the intents that clicks start, using
 * StandIns.awaitNextActivity and then building the target activity from that intent. Lists and
 * cards fill in asynchronously, so checks wait through StandIns.await with a Condition and assert
 * its boolean result. The tests cover the department tree, search, a colleague card and company
 * info; a mail click before the card has loaded; and a recycle bin that stays empty after
 * clearing.
 */
package com.lorvario.taojinoaSH.workoffice.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;

/** 组织架构：部门与成员列表，按姓名搜索，打开同事的名片（关掉后不再收 IM 消息）；企业信息显示公司的资料。 */
@RunWith(AppTestRunner.class)
public class OrganizationTest {

	@Test
	public void departmentsSearchAndColleagueCard() throws Exception {
		MainActivity main = StandIns.login("13800000001");
		// 打开办公界面时主界面退到后台
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		// Pause comes before stop, the lifecycle order for an activity moving to the background.
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
		OrganizationFirstActivity org = Robolectric.buildActivity(OrganizationFirstActivity.class).setup().get();
		final ExpandableListView tree = (ExpandableListView) org.findViewById(R.id.id_el_organization_all_employees);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// The adapter is checked for null first, because calling getGroupCount on a
				// missing adapter would throw; four groups must be loaded.
				return tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() == 4;
			}
		}));
		// Group indexes start at zero, so index 1 is the second department.
		assertEquals("技术部", tree.getExpandableListAdapter().getGroup(1));
		assertEquals(2, tree.getExpandableListAdapter().getChildrenCount(1));
		// 搜索姓名，点开结果：打开李娜的名片
		((EditText) org.findViewById(R.id.et_organization_search)).setText("李娜");
		ListView result = (ListView) org.findViewById(R.id.id_lv_organization_show_search);
		// The count is read right after setText with no wait, so the search must filter during the
		// text change.
		assertEquals(1, result.getAdapter().getCount());
		// 照存着的样子输入工号（含大写字母），也找到李娜
		((EditText) org.findViewById(R.id.et_organization_search)).setText("CX002");
		// The same result list is reused: typing the stored staff number with its capital letters
		// narrows it to the one matching entry.
		assertEquals(1, result.getAdapter().getCount());
		// With one result, position 0 is that entry; a null view is enough for the item listener.
		result.performItemClick(null, 0, 0);
		Intent card = StandIns.awaitNextActivity(org);
		assertEquals("1002", card.getStringExtra(OrganizationFirstActivity.OTHER_ID));
		// The card is built from the intent the search started, so it reads the OTHER_ID extra
		// checked above.
		ActivityController<EmployeeDetailActivity> shown = Robolectric.buildActivity(EmployeeDetailActivity.class, card).setup();
		EmployeeDetailActivity detail = shown.get();
		final TextView name = (TextView) detail.findViewById(R.id.id_tv_employee_info_organization_name);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "李娜".equals(name.getText().toString());
			}
		}));
		// 关掉名片：IM 客户端不再把它留作消息监听
		detail.finish();
		// finish alone does not run lifecycle callbacks here, so pause, stop and destroy are
		// driven before the listener check.
		shown.pause().stop().destroy();
		// assertNotSame compares references, so any object other than the destroyed card passes.
		assertNotSame(detail, StandIns.imListener(detail));
		// 企业信息：公司名称与地址
		org.findViewById(R.id.tv_company_infor).performClick();
		CompanyInfoActivity info = StandIns.next(org, CompanyInfoActivity.class);
		StandIns.awaitText((TextView) info.findViewById(R.id.companyName), "上海晨星信息科技有限公司");
		assertEquals("地址:上海市浦东新区世纪大道100号", StandIns.text(info, R.id.companyAddress));
	}

	@Test
	public void mailRowBeforeCardLoads() throws Exception {
		StandIns.login("13800000001");
		OrganizationFirstActivity org = Robolectric.buildActivity(OrganizationFirstActivity.class).setup().get();
		final ExpandableListView tree = (ExpandableListView) org.findViewById(R.id.id_el_organization_all_employees);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() == 4;
			}
		}));
		// 技术部的第一位同事：名片的回复还没处理时就点“发邮件”，不闪退；取回后点它，给这位同事写邮件
		tree.expandGroup(1);
		// getPackedPositionForChild(1, 0) packs group 1, child 0. getFlatListPosition turns it
		// into a row index that counts visible group headers, which is why the group is expanded
		// first.
		tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		ActivityController<EmployeeDetailActivity> card = Robolectric.buildActivity(EmployeeDetailActivity.class,
				StandIns.awaitNextActivity(org)).create();
		EmployeeDetailActivity detail = card.get();
		View mail = detail.findViewById(R.id.id_ll_employee_info_organization_my_group_buying);
		// Clicking before the card data has been handled must not crash.
		mail.performClick();
		// The lifecycle resumes from the created state through to visible, letting the card load.
		card.start().postCreate(null).resume().visible();
		StandIns.awaitText((TextView) detail.findViewById(R.id.id_tv_employee_info_organization_name), "李娜");
		mail.performClick();
		// The mail screen receives the colleague's address in the "MailAddress" extra.
		assertEquals("user2@chenxing.example", StandIns.awaitNextActivity(detail).getStringExtra("MailAddress"));
	}

	@Test
	public void emptiedRecycleBinStaysEmpty() throws Exception {
		StandIns.login("13800000001");
		HuiShouZhanActivity bin = Robolectric.buildActivity(HuiShouZhanActivity.class).setup().get();
		// The bin is cleared once in the first instance.
		bin.findViewById(R.id.btn_qingkong).performClick();
		// 清空后再打开回收站：仍是空的
		bin = Robolectric.buildActivity(HuiShouZhanActivity.class).setup().get();
		// A fresh instance has to load the cleared state again, so zero rows shows the clearing
		// persisted.
		assertEquals(0, ((ListView) bin.findViewById(R.id.lv_huishou)).getAdapter().getCount());
	}
}
