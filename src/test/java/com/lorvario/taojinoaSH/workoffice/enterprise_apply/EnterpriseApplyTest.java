/*
 * Checks the enterprise application flow for a user whose login reply carries no OA account.
 * Opening a work tile shows the registration dialog, which leads into a two-step form. Step one is
 * checked locally and against existing company names, and step two checks the email before
 * submitting. After a successful submit, a fresh step-one screen refuses the same name. The local
 * click helper waits out the button's one-second guard and returns the toast that follows, so each
 * refusal is checked by its exact message.
 */
package com.lorvario.taojinoaSH.workoffice.enterprise_apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lorvario.taojinoaSH.StandIns.next;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvario.taojinoaSH.AppTestRunner;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.lorvario.taojinoaSH.login.LoginActivity;
import com.lorvario.taojinoaSH.login.WelcomeActivity;
import com.lorvario.taojinoaSH.view.dialog.EnterpriseRegistrationDialog;
import com.valriren.taojinim.service.impl.ImMessageControllerService;

import standin.backend.Video;

/**
 * 企业申请：没有 OA 账号的用户点办公模块时弹出企业注册对话框，进入两步申请；漏填被拒，已有的公司名被拒，
 * 提交成功后显示完成页，之后同名再申请被拒。
 */
@RunWith(AppTestRunner.class)
public class EnterpriseApplyTest {

	/** 点击并等到出现提示，返回提示文字 */
	static String click(Activity a, int id) throws Exception {
		Thread.sleep(1100);// 防连击的按钮隔一秒才接受
		return StandIns.toastAfter(a.findViewById(id));
	}

	/**
	 * Writes straight into the view, so picker-backed fields such as company type and founding
	 * date can be filled without opening their pickers.
	 */
	static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void applyForEnterpriseAccount() throws Exception {
		// 没有公司的用户登录：登录应答里没有 OA 账号
		Robolectric.setupActivity(WelcomeActivity.class);
		StandIns.startIm();
		StandIns.serve(ImMessageControllerService.class, null);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username)).setText(Video.NO_COMPANY_USER);
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		MainActivity main = next(login, MainActivity.class);
		// Services are started only once the main screen exists; the empty OA_USERNAME then
		// confirms this account has no company.
		StandIns.startServices();
		assertEquals("", ICallApplication.OA_USERNAME);

		// 工作页点排行榜：弹出企业注册对话框，选“注册”
		StandIns.openWorkTile(main, R.id.ll_ranking_list);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof EnterpriseRegistrationDialog);
		dialog.findViewById(R.id.btn_registration).performClick();
		// The main looper is idled so the register button's click launches step one before next
		// looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		EnterpriseApply1Activity step1 = next(main, EnterpriseApply1Activity.class);

		// 第一步：漏填或没选公司类型被拒；已有的公司名被拒；新名称进入第二步
		assertEquals("您尚未输入营业执照注册号", click(step1, R.id.btn_next_first));
		set(step1, R.id.et_business_number, "310115000078078");
		set(step1, R.id.et_company_name, "上海晨星信息科技有限公司");
		set(step1, R.id.et_company_address, "上海市徐汇区漕溪路78号");
		set(step1, R.id.et_company_legal_person, "赵敏");
		set(step1, R.id.et_company_register_money, "100万");
		set(step1, R.id.tv_company_found_time, "2020-5-1");
		// Every text field is now filled, so this refusal can only come from the missing company
		// type.
		assertEquals("您尚未选择公司类型", click(step1, R.id.btn_next_first));
		set(step1, R.id.tv_company_type, "有限责任公司");
		// This first name already exists in the backend, so the name check is reached only after
		// the local checks pass.
		assertEquals("该公司名称已存在", click(step1, R.id.btn_next_first));
		set(step1, R.id.et_company_name, "上海敏捷测试J78有限公司");
		// A passing click shows no toast, so it is made directly and next waits for step two
		// instead.
		step1.findViewById(R.id.btn_next_first).performClick();
		EnterpriseApply2Activity step2 = next(step1, EnterpriseApply2Activity.class);

		// 第二步：联系人手机是登录号码；邮箱格式错误被拒；提交成功显示完成页
		assertEquals(Video.NO_COMPANY_USER, ((TextView) step2.findViewById(R.id.tv_person_phone)).getText().toString());
		set(step2, R.id.et_person_name, "赵敏");
		set(step2, R.id.et_person_email, "zhaomin-at-j78");
		assertEquals("您输入的邮箱格式不正确", click(step2, R.id.btn_completet));
		set(step2, R.id.et_person_email, "zhaomin@j78test.com");
		// Spaces this click more than a second after the helper's last click, so the guard accepts
		// it.
		Thread.sleep(1100);
		step2.findViewById(R.id.btn_completet).performClick();
		boolean done = StandIns.await(new StandIns.Condition() {
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				// An exact class match is used because the registration dialog is a Dialog
				// subclass and must not count as the completion page.
				return d != null && d.isShowing() && d.getClass() == Dialog.class;// 完成页是一个普通对话框
			}
		});
		// The latest toast goes into the failure message, so a refused submit shows why.
		assertTrue("没有完成页，提示：" + ShadowToast.getTextOfLatestToast(), done);

		// 申请在审核中：同名再申请被拒
		EnterpriseApply1Activity again = Robolectric.buildActivity(EnterpriseApply1Activity.class).setup().get();
		set(again, R.id.et_business_number, "310115000078079");
		set(again, R.id.et_company_name, "上海敏捷测试J78有限公司");
		set(again, R.id.tv_company_type, "合伙企业");
		set(again, R.id.et_company_address, "上海市");
		set(again, R.id.et_company_legal_person, "赵敏");
		set(again, R.id.et_company_register_money, "10万");
		set(again, R.id.tv_company_found_time, "2021-1-1");
		// A new step-one screen with a different registration number but the submitted name is
		// still refused, so an application under review already holds the name.
		assertEquals("该公司名称已存在", click(again, R.id.btn_next_first));
	}
}
