/*
 * Checks SMS sending between two accounts against the server. The first test starts from a
 * colleague's card and checks the number handed to the writer, the phone-book and hand-entry
 * pickers, the empty-content check and the send. It then verifies the conversation in the sender's
 * box and, after logging in as the recipient, an unread copy in theirs. The second test opens the
 * writer from the message box. It checks that a missing recipient, a cancelled template pick and a
 * reload of the colleague tab leave the typed text and the picked colleague intact.
 */
package com.lorvario.taojinoaSH.workoffice.message_communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.utils.FileUtils;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementTest;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSDetailsBean;
import com.lorvario.taojinoaSH.workoffice.organization.EmployeeDetailActivity;

/** 短信：从同事名片给王强发短信（空内容不发，收件人可从手机通讯录选）；我的短信里列出与王强的会话；王强收到一条未读短信；打开短信模板不选就返回，已写的内容还在。 */
@RunWith(AppTestRunner.class)
public class SmsTest {

	@Test
	public void smsToColleagueListedInMySms() throws Exception {
		// The phone-book number is stored with spaces, and the picker must show it with them
		// removed: 139 0000 1111 becomes 13900001111.
		StandIns.phoneBook(new Object[] { 1, "赵敏", "139 0000 1111", 1 });
		MainActivity main = StandIns.login("13800000002");
		// 打开办公界面时主界面退到后台
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);

		// 王强的名片 → 发短信
		EmployeeDetailActivity detail = StandIns.wangQiangCard();
		// Clicking this view on the card starts the message writer. The started Intent carries the
		// card's number as "phoneNum".
		detail.findViewById(R.id.id_ll_employee_info_organization_recycle_bin).performClick();
		Intent write = StandIns.awaitNextActivity(detail);
		assertEquals("13800000003", write.getStringExtra("phoneNum"));
		MessageWriteActivity form = Robolectric.buildActivity(MessageWriteActivity.class, write).setup().get();
		// 选收件人：手机通讯录里有赵敏（应用启动后就读好了通讯录，没有先开通话标签）
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				// The picker reads the contact file "contact.out". Waiting until FileUtils can
				// load it makes sure the phone-book list has data when the picker opens.
				return FileUtils.getContact(RuntimeEnvironment.getApplication(), "contact.out") != null;
			}
		}));
		form.findViewById(R.id.ll_report_write_chaosongren).performClick();
		ChooseContactsActivity choose = Robolectric.buildActivity(ChooseContactsActivity.class, StandIns.awaitNextActivity(form)).setup().get();
		ListAdapter hand = ((ListView) choose.findViewById(R.id.lv_hand)).getAdapter();
		assertEquals("赵敏", ((PeopleListBean) hand.getItem(0)).getRealName());
		assertEquals("13900001111", ((PeopleListBean) hand.getItem(0)).getPerphone());
		// 手输号码：输了一个号码再“新增号码”，输好的号码还在
		choose.findViewById(R.id.rl_hand).performClick();
		choose.findViewById(R.id.btn_new_item).performClick();
		ListView numbers = (ListView) choose.findViewById(R.id.lv_hand);
		// Idling the main looper lets the list lay out its rows, so getChildAt(0) returns the
		// newly added input row.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) numbers.getChildAt(0).findViewById(R.id.et_handin)).setText("13900002222");
		// Adding a second row must not clear the number typed into the first. The assertion reads
		// child 0 again after the relayout.
		choose.findViewById(R.id.btn_new_item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13900002222", ((EditText) numbers.getChildAt(0).findViewById(R.id.et_handin)).getText().toString());
		// Sending with an empty body is refused with a toast.
		form.findViewById(R.id.btn_send_message).performClick();
		assertEquals("您尚未输入短信内容", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_content_info)).setText("J54明早九点到公司开会");
		form.findViewById(R.id.btn_send_message).performClick();
		// The send is asynchronous. On success it shows a toast and closes the writer.
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return "发送成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertTrue(form.isFinishing());

		// 我的短信：与王强的会话，最后一条是刚发的短信
		MessageMainActivity box = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
		final ListView list = (ListView) box.findViewById(R.id.lv_message_list);
		// A one-element array lets the anonymous Condition store the matching row, because it can
		// capture only effectively final locals.
		final SMSDetailsBean[] found = new SMSDetailsBean[1];
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = list.getAdapter();
				// The null check keeps polling while the adapter is not set yet. If several rows
				// match, the last one wins.
				for (int i = 0; a != null && i < a.getCount(); i++) {
					if (a.getItem(i) instanceof SMSDetailsBean && "J54明早九点到公司开会".equals(((SMSDetailsBean) a.getItem(i)).getContent())) {
						found[0] = (SMSDetailsBean) a.getItem(i);
					}
				}
				return found[0] != null;
			}
		}));
		assertNotNull(found[0]);
		// The sender's box lists the conversation under the recipient's name and number.
		assertEquals("王强", found[0].getPhoneRealnames());
		assertEquals("13800000003", found[0].getPhone());

		// 王强登录：我的短信里是李娜发来的一条未读短信
		MainActivity other = StandIns.login("13800000003");
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(other);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(other);
		MessageMainActivity inbox = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
		final ListView received = (ListView) inbox.findViewById(R.id.lv_message_list);
		found[0] = null;
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = received.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					if (a.getItem(i) instanceof SMSDetailsBean && "J54明早九点到公司开会".equals(((SMSDetailsBean) a.getItem(i)).getContent())) {
						found[0] = (SMSDetailsBean) a.getItem(i);
					}
				}
				return found[0] != null;
			}
		}));
		assertEquals("李娜", found[0].getPhoneRealnames());
		// The copy in the recipient's box is counted as one unread message.
		assertEquals(1, found[0].getUnRead());
	}

	@Test
	public void newSmsWithoutRecipientKeepsTextAndPickSurvivesTabTap() throws Exception {
		StandIns.phoneBook(new Object[] { 1, "赵敏", "139 0000 1111", 1 });
		MainActivity main = StandIns.loginSettled("13800000002");
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(main);
		// 我的短信 → 写短信：没选收件人就发送，提示并保留已写的内容
		MessageMainActivity box = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
		box.findViewById(R.id.btn_write_message).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_write).performClick();
		MessageWriteActivity form = StandIns.next(box, MessageWriteActivity.class);
		EditText content = (EditText) form.findViewById(R.id.et_content_info);
		content.setText("J54周五下午交周报");
		// With no recipient the send is refused with a toast, and the typed body is kept.
		assertEquals("您尚未选择或添加收件人", StandIns.toastAfter(form.findViewById(R.id.btn_send_message)));
		assertEquals("J54周五下午交周报", content.getText().toString());
		// 打开短信模板，没选就返回：已写的内容还在
		form.findViewById(R.id.iv_deflaut).performClick();
		Intent pickTemplate = StandIns.awaitNextActivity(form);
		MessageTemplateActivity templates = Robolectric.buildActivity(MessageTemplateActivity.class, pickTemplate).setup().get();
		templates.findViewById(R.id.ll_back).performClick();
		assertTrue(templates.isFinishing());
		// Whatever the template screen returns on back is passed to the writer, and the body must
		// stay unchanged.
		shadowOf(form).receiveResult(pickTemplate, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
		assertEquals("J54周五下午交周报", content.getText().toString());

		// 选收件人：勾上王强，再点一次“同事”标签（列表重新加载），确定后仍交回王强
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return FileUtils.getContact(RuntimeEnvironment.getApplication(), "contact.out") != null;
			}
		}));
		form.findViewById(R.id.ll_report_write_chaosongren).performClick();
		final ChooseContactsActivity choose = StandIns.next(form, ChooseContactsActivity.class);
		final ListView colleagues = (ListView) choose.findViewById(R.id.lv_colleague);
		CustomerManagementTest.awaitRow(colleagues, "王强").performClick();
		// The current adapter is kept so the wait below can tell when tapping the tab has replaced
		// it with a newly loaded, non-empty one.
		final ListAdapter before = colleagues.getAdapter();
		choose.findViewById(R.id.rl_colleague).performClick();
		assertTrue(StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				return colleagues.getAdapter() != before && colleagues.getAdapter().getCount() > 0;
			}
		}));
		choose.findViewById(R.id.tv_submit).performClick();
		// The result lists the checked colleague under "Personal". Exactly one entry means the
		// check survived the reload and was neither lost nor doubled.
		List<PeopleListBean> picked = shadowOf(choose).getResultIntent().getExtras().getParcelableArrayList("Personal");
		assertEquals(1, picked.size());
		assertEquals("王强", picked.get(0).getRealName());
	}
}
