/*
 * Drives the help-finder flow end to end on one logged-in account. It waits for the category grid,
 * shows that applying is refused until a requirement value exists in shared preferences, then
 * fills and submits the application form, opens the chosen category's helper list and runs a
 * search. Each later screen is built with Robolectric from the Intent the previous screen started,
 * so the steps must run in this order. The grid view and the help activity are kept and reused
 * after the apply screen has finished.
 */
package com.lorvario.taojinoaSH.layer_contacts.find_person_help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.layer_contacts.find_person_help.bean.HelpInfo;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;

/** 商业合作：查看帮助类别，申请成为某类帮手（须先填写“我的需求”），在该类别和搜索结果中找到自己。 */
@RunWith(AppTestRunner.class)
public class FindHelpTest {

	/**
	 * All app startup and login for the test go through StandIns.startApp with the given username.
	 */
	static void start(String username) throws Exception {
		StandIns.startApp(username);
	}

	@Test
	public void applyAndFindHelper() throws Exception {
		start("13800000003");
		final FindPersonHelpActivity help = Robolectric.buildActivity(FindPersonHelpActivity.class).setup().get();
		final GridView types = (GridView) help.findViewById(R.id.gv_help_type);
		// The grid adapter fills asynchronously, so the test polls until six categories are
		// present; the later click on position 2 relies on this list.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return types.getAdapter() != null && types.getAdapter().getCount() == 6;
			}
		}));

		// 没填“我的需求”时不能申请，提示去完善信息
		help.findViewById(R.id.btn_apply_for_help).performClick();
		// No activity is started before the requirement is set; a dialog is shown instead and
		// closed so it does not cover the next click.
		assertNull(shadowOf(help).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		// 填好需求（资料编辑界面保存的值）后申请“技术开发”类帮手
		SharedPreferenceUtil.getInstance(help).putString("icall_requirement_" + ICallApplication.CONTACTS_USERNAME, "寻找安卓外包团队", true);
		// The requirement is stored under "icall_requirement_" plus
		// ICallApplication.CONTACTS_USERNAME, so this click now passes the check and must start
		// ApplyFroActivity.
		help.findViewById(R.id.btn_apply_for_help).performClick();
		Intent next = StandIns.awaitNextActivity(help);
		assertEquals(ApplyFroActivity.class.getName(), next.getComponent().getClassName());
		ApplyFroActivity apply = Robolectric.buildActivity(ApplyFroActivity.class, next).setup().get();
		((EditText) apply.findViewById(R.id.et_apply_name)).setText("王强");
		((EditText) apply.findViewById(R.id.et_apply_emali)).setText("wq@chenxing.example");
		((EditText) apply.findViewById(R.id.et_apply_signature)).setText("十年安卓开发经验");
		// Submitting before a type is picked only produces a toast, which shows the type is
		// checked first.
		apply.findViewById(R.id.btn_send_apple).performClick();
		assertEquals("请选择想要申请的类型", ShadowToast.getTextOfLatestToast());
		apply.findViewById(R.id.ll_apply_type_choose).performClick();
		ListView choose = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_person_position);
		// Position 2 selects the third entry of the dialog list; the next assertion confirms that
		// the form shows it as "技术开发".
		choose.performItemClick(null, 2, 2);
		assertEquals("技术开发", ((TextView) apply.findViewById(R.id.tv_apply_type_choose)).getText().toString());
		apply.findViewById(R.id.btn_send_apple).performClick();
		// Success is reported asynchronously, so the test polls for the toast and then expects the
		// apply screen to be finishing.
		assertTrue(StandIns.await(StandIns.toast("申请成功")));
		assertTrue(apply.isFinishing());

		// 点“技术开发”类别：帮手列表里有刚申请的人
		types.getAdapter().getView(2, null, types).performClick();
		next = StandIns.awaitNextActivity(help);
		assertEquals(HpleInfoActivity.class.getName(), next.getComponent().getClassName());
		// The cell at position 2 is built with getView on the grid adapter and then clicked; the
		// started Intent must carry the category name in the "name" extra.
		assertEquals("技术开发", next.getStringExtra("name"));
		HpleInfoActivity people = Robolectric.buildActivity(HpleInfoActivity.class, next).setup().get();
		final ListView lv = (ListView) people.findViewById(R.id.help_type_list);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
			}
		}));
		// The person who just applied is expected as the first item in the list.
		HelpInfo me = (HelpInfo) lv.getAdapter().getItem(0);
		assertEquals("王强", me.getName());
		// The position was not typed into the form, so this value must come from the account's
		// profile on the server.
		assertEquals("上海晨星信息科技有限公司软件工程师", me.getPosition());
		assertEquals("十年安卓开发经验", me.getSignature());

		// 搜索：空内容被拒绝；按“安卓”能搜到
		help.findViewById(R.id.ll_meet_my_need).performClick();
		SearchHelpActivity search = Robolectric.buildActivity(SearchHelpActivity.class, StandIns.awaitNextActivity(help)).setup().get();
		// An empty search field is refused with a toast.
		search.findViewById(R.id.btn_find_search).performClick();
		assertEquals("您尚未输入所要搜索的内容", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.et_find_help_search)).setText("安卓");
		search.findViewById(R.id.btn_find_search).performClick();
		final ListView found = (ListView) search.findViewById(R.id.find_help_search);
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return found.getAdapter() != null && found.getAdapter().getCount() > 0;
			}
		}));
		// A search for "安卓" matches the signature entered in the form, so the same person comes
		// back first.
		assertEquals("王强", ((HelpInfo) found.getAdapter().getItem(0)).getName());
	}
}
