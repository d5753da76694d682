/*
 * The office tab, which routes each module entry's click to the matching activity. Every id in
 * ENTRY_IDS gets this fragment as its click listener. The customer-service entry always opens a
 * choice dialog. Any other entry first needs a non-empty OA user name, and without one an
 * enterprise-registration dialog appears instead. Both dialogs report back through the handler
 * field, which turns their message codes into a screen change or a toast. The root view is built
 * once and reused across view recreations.
 */
package com.lorvario.taojinoaSH.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.chat.RootActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.mutilcall.MutilActivity;
import com.lorvario.taojinoaSH.view.dialog.EnterpriseRegistrationDialog;
import com.lorvario.taojinoaSH.view.dialog.WorkKefuDialog;
import com.lorvario.taojinoaSH.workoffice.achievement.MyPerformanceActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.Adminmanage_base_activity;
import com.lorvario.taojinoaSH.workoffice.agendawidget.AgendaTodayAgendaActivity;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyProcessMainActivity;
import com.lorvario.taojinoaSH.workoffice.attendance.AttendanceListActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.CustomerManagementActivity;
import com.lorvario.taojinoaSH.workoffice.enterprise_apply.EnterpriseApply1Activity;
import com.lorvario.taojinoaSH.workoffice.field_attendance.MyAttendanceActivity;
import com.lorvario.taojinoaSH.workoffice.knowledge.KnowledgeBaseActivity;
import com.lorvario.taojinoaSH.workoffice.mail_communication.MyMailActivity;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.activity.FinanceMgrMainActivity;
import com.lorvario.taojinoaSH.workoffice.management.personnel_management.OnlineTestActivity;
import com.lorvario.taojinoaSH.workoffice.management.personnel_management.PersonnelManagementActivity;
import com.lorvario.taojinoaSH.workoffice.message_communication.MessageMainActivity;
import com.lorvario.taojinoaSH.workoffice.my_documents.MyDocumentsBaseActivity;
import com.lorvario.taojinoaSH.workoffice.mymessage.MyMessageBaseActivity;
import com.lorvario.taojinoaSH.workoffice.mymission.MyMissionBaseAvtivity;
import com.lorvario.taojinoaSH.workoffice.notice.NoticeMainActivity;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.OnlineTrainActivity;
import com.lorvario.taojinoaSH.workoffice.organization.OrganizationFirstActivity;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.ProjectManagementGuideActivity;
import com.lorvario.taojinoaSH.workoffice.rankinglist.RankingListActivity;
import com.lorvario.taojinoaSH.workoffice.vediomeeting.VedioMeetingBaseActivity;
import com.lorvario.taojinoaSH.workoffice.video_surveillance.SurveillanceMainActivity;
import com.lorvario.taojinoaSH.workoffice.workreport.WorkReportActivity;

/**
 * 办公标签：各个办公模块的入口和行政管理入口。
 * 没有OA账号（登录返回中没有type 0的账号）时，弹出企业注册对话框。
 */
public class WorkOfficeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Cached for the fragment's lifetime, so listeners are attached only once.
	 */
	private View rootView;

	//所有模块入口的id
	private static final int[] ENTRY_IDS = { R.id.ll_notice, R.id.ll_apply_process, R.id.btn_apply_process,
			R.id.ll_attendance, R.id.btn_attendance, R.id.ll_field_attendance, R.id.ll_knowledge_base,
			R.id.ll_online_training, R.id.ll_online_test, R.id.ll_mail_management, R.id.ll_sms_management,
			R.id.ll_customer_management, R.id.ll_project_management, R.id.ll_my_task, R.id.ll_my_file,
			R.id.ll_my_performance, R.id.ll_organizational_structure, R.id.ll_ranking_list,
			R.id.ll_personal_management, R.id.ll_financial_management, R.id.ll_call_meeting,
			R.id.btn_call_meeting, R.id.ll_video_meeting, R.id.ll_video_surveillance, R.id.ll_my_message,
			R.id.ll_work_report, R.id.ll_my_agenda, R.id.btn_administration, R.id.ll_kefu };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_work_office, null);
			TextView title = (TextView) rootView.findViewById(R.id.title_name);
			title.setText("办公");
			rootView.findViewById(R.id.ll_back).setVisibility(View.GONE);
			// A single loop gives all 29 entries the same listener, so routing happens only in
			// onClick.
			for (int id : ENTRY_IDS) {
				rootView.findViewById(id).setOnClickListener(this);
			}
		}
		// The cached view may still be attached to a previous container. It is removed first,
		// because a View with a parent cannot be added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		//客服：在线客服或语音客服
		if (v.getId() == R.id.ll_kefu) {
			new WorkKefuDialog(getActivity(), handler).show();
			return;
		}
		//没有OA账号，先注册企业
		if (ICallApplication.OA_USERNAME == null || "".equals(ICallApplication.OA_USERNAME)) {
			new EnterpriseRegistrationDialog(getActivity(), handler).show();
			return;
		}
		// cls stays null for any id without a case, and then no activity starts.
		Class<?> cls = null;
		switch (v.getId()) {
		case R.id.ll_notice://公告
			cls = NoticeMainActivity.class;
			break;
		// Some entries come in ll_ and btn_ pairs, such as apply process, attendance and call
		// meeting. The pairs fall through so that both open the same screen.
		case R.id.ll_apply_process://申请流程
		case R.id.btn_apply_process:
			cls = ApplyProcessMainActivity.class;
			break;
		case R.id.ll_attendance://考勤
		case R.id.btn_attendance:
			cls = AttendanceListActivity.class;
			break;
		case R.id.ll_field_attendance://外勤签到
			cls = MyAttendanceActivity.class;
			break;
		case R.id.ll_knowledge_base://知识库
			cls = KnowledgeBaseActivity.class;
			break;
		case R.id.ll_online_training://在线培训
			cls = OnlineTrainActivity.class;
			break;
		case R.id.ll_online_test://在线考试
			cls = OnlineTestActivity.class;
			break;
		case R.id.ll_mail_management://邮件
			cls = MyMailActivity.class;
			break;
		case R.id.ll_sms_management://短信
			cls = MessageMainActivity.class;
			break;
		case R.id.ll_customer_management://客户管理
			cls = CustomerManagementActivity.class;
			break;
		case R.id.ll_project_management://项目管理
			cls = ProjectManagementGuideActivity.class;
			break;
		case R.id.ll_my_task://我的任务
			cls = MyMissionBaseAvtivity.class;
			break;
		case R.id.ll_my_file://我的文档
			cls = MyDocumentsBaseActivity.class;
			break;
		case R.id.ll_my_performance://我的业绩
			cls = MyPerformanceActivity.class;
			break;
		case R.id.ll_organizational_structure://组织架构
			cls = OrganizationFirstActivity.class;
			break;
		case R.id.ll_ranking_list://排行榜
			cls = RankingListActivity.class;
			break;
		case R.id.ll_personal_management://人事管理
			cls = PersonnelManagementActivity.class;
			break;
		case R.id.ll_financial_management://财务管理
			cls = FinanceMgrMainActivity.class;
			break;
		case R.id.ll_call_meeting://电话会议
		case R.id.btn_call_meeting:
			cls = MutilActivity.class;
			break;
		case R.id.ll_video_meeting://视频会议
			cls = VedioMeetingBaseActivity.class;
			break;
		case R.id.ll_video_surveillance://视频监控
			cls = SurveillanceMainActivity.class;
			break;
		case R.id.ll_my_message://我的消息
			cls = MyMessageBaseActivity.class;
			break;
		case R.id.ll_work_report://工作日报
			cls = WorkReportActivity.class;
			break;
		case R.id.ll_my_agenda://我的日程
			cls = AgendaTodayAgendaActivity.class;
			break;
		case R.id.btn_administration://行政管理
			cls = Adminmanage_base_activity.class;
			break;
		}
		if (cls != null) {
			startActivity(new Intent(getActivity(), cls));
		}
	}

	/**
	 * The handler is created at construction, so it is bound to the Looper of the thread that
	 * builds the fragment. It receives the codes posted by WorkKefuDialog and
	 * EnterpriseRegistrationDialog, and ignores any other what value.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// For example, choosing online service in the customer-service dialog posts
			// SHOOT_CARD, which opens RootActivity.
			if (msg.what == WorkKefuDialog.SHOOT_CARD) {
				//在线客服：机器人客服，可转人工
				startActivity(new Intent(getActivity(), RootActivity.class));
			} else if (msg.what == Constants.GOTO_ENTERPRISE_REG) {
				//企业申请
				startActivity(new Intent(getActivity(), EnterpriseApply1Activity.class));
			} else if (msg.what == Constants.GOTO_EXPERIENCE) {
				// Handles the registration dialog's other choice: only a toast is shown, and no
				// screen changes.
				Toast.makeText(getActivity(), "请联系企业管理员开通OA账号", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
