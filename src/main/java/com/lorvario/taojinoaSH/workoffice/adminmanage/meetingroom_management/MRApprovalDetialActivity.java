/*
 * Shows one meeting-room booking application to an approver and offers an approve button when the
 * logged-in user is one of its approvers. onCreate binds the views, reads the application id from
 * the intent and sends a detail request. The listener stores the returned list and posts
 * GET_DETAIL to UIHandler, which fills the views from the first entry. While filling them, the
 * handler looks for the current user among the approval entries and records that entry's examine
 * id in mDoApprovalID. The approve button later passes that id on to CarsDoApprovalActivity.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.net.OADataListener;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.CarsDoApprovalActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.bean.MeetingRoomList;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.net.GetMyApprovalMRDetail;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会议室预定审批详情审批者进入此页
 * @param mDoApprovalID 进行审批操作时的Id
 * */
public class MRApprovalDetialActivity extends BaseActivity implements OnClickListener{

	private LinearLayout ll_back;
	private TextView title_name;
	private TextView mUserNameView, mApplyDateView, mLocationView, mContentView, mBeginTimeView, mEndTimeView, mStateView, mApproverView, mSubmitView;
	private LinearLayout ll_apply_process_details_approval;
	/**
	 * Created together with the activity, so it runs on the main thread; every view update for the
	 * detail response goes through it.
	 */
	private UIHandler mHandler = new UIHandler(this);
	private ImageView mHeadView;
	private List<MeetingRoomList> mDetailsList;
	/**
	 * Id of the application to show, read from the "applyID" intent extra; setParams sends it as
	 * applyId.
	 */
	private String mApplyID;
	/**
	 * Message code that UIHandler recognises for a finished detail request.
	 */
	public static final int GET_DETAIL = 1542;
	public static final String IS_MEETING_ROOM = "DO_APPROVAL_ID";
	/**
	 * Filled only by UIHandler when the logged-in user matches an approval entry; null until then.
	 */
	private String mDoApprovalID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meetingroom_shenpi);
		// Order matters: views must exist before any response can be shown, and mApplyID must be
		// read before getDetail builds the request from it.
		initView();
		getFromIntent();
		getDetail();
	}

	private void getDetail() {
		GetMyApprovalMRDetail approvalMRDetail = new GetMyApprovalMRDetail();
		approvalMRDetail.setmDataListener(new OADataListener<MeetingRoomList>(){
			@Override
			public void onErrorHappened(String errorCode, String errorMessage) {
			}

			@Override
			public void onDataChanged(List<MeetingRoomList> data) {
				mDetailsList = data;
				mHandler.sendEmptyMessage(GET_DETAIL);
			}
		});
		approvalMRDetail.OAGetThread(setParams());
	}
	
	private void getFromIntent() {
		Intent intent = getIntent();
		if (intent!=null) {
			mApplyID = getIntent().getStringExtra("applyID");
		}
	}

	/**
	 * Builds the request body as JSON with action=apply, method=applyInfo, username, key, and
	 * param holding a nested object {applyId: mApplyID}.
	 */
	private String setParams() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "apply");
		reqParamMap.put("method", "applyInfo");//申请信息
		reqParamMap.put("username", ICallApplication.OA_USERNAME);//用户名
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> tempMap = new HashMap<String, Object>();
		tempMap.put("applyId", mApplyID);
		reqParamMap.put("param", new JSONObject(tempMap));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		return jsonObject.toString();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("申请详情");
		ll_apply_process_details_approval = (LinearLayout) findViewById(R.id.ll_apply_process_details_approval);
		ll_apply_process_details_approval.setOnClickListener(this);
		//申请人头像
		mHeadView = (ImageView) findViewById(R.id.iv_apply_process_details_headpic);
		//申请人用户名
		mUserNameView = (TextView) findViewById(R.id.tv_apply_process_details_username);
		//申请日期
		mApplyDateView = (TextView) findViewById(R.id.tv_apply_process_details_time);
		//地点
		mLocationView = (TextView) findViewById(R.id.tv_apply_process_details_type);
		mContentView = (TextView) findViewById(R.id.tv_apply_process_details_content);//申请事由
		//开始时间
		mBeginTimeView = (TextView) findViewById(R.id.tv_apply_process_details_start_time);
		//结束时间
		mEndTimeView = (TextView) findViewById(R.id.tv_apply_process_details_end_time);
		
		//审批状态
		mStateView = (TextView) findViewById(R.id.id_tv_approval_details_state);
		//审批者
		mApproverView = (TextView) findViewById(R.id.id_tv_approval_details_approver);
		//提交时间
		mSubmitView = (TextView) findViewById(R.id.id_tv_approval_details_submit);
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}
		// The two checks run independently of each other; the approval button forwards
		// mDoApprovalID under the key APPROVAL_ID and puts IS_MEETING_ROOM as both extra key and
		// value.
		if (view == ll_apply_process_details_approval) {
			Intent intent = new Intent();
			intent.setClass(this, CarsDoApprovalActivity.class);
			intent.putExtra("APPROVAL_ID", mDoApprovalID);
			intent.putExtra(IS_MEETING_ROOM, IS_MEETING_ROOM);
			startActivity(intent);
		}
	}
	private static class UIHandler extends Handler{
		WeakReference<MRApprovalDetialActivity> mReference;
		MRApprovalDetialActivity activity;
		/**
		 * mReference is always null on a fresh instance, so the weak reference is always created
		 * and dereferenced at once; handleMessage then uses the activity field.
		 */
		public UIHandler(MRApprovalDetialActivity activity){
			if (mReference == null) {
				mReference = new WeakReference<MRApprovalDetialActivity>(activity);
			}
			this.activity = mReference.get();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DETAIL://获取申请详情返回
				// Only the first element of the response list is shown; a null or empty list
				// leaves every view unchanged.
				if (activity.mDetailsList != null && activity.mDetailsList.size()>0) {
					// The head value is appended to a fixed files base URL to form the avatar
					// address.
					Utils.displayImage(activity.mHeadView, "http://oa.example/files" + activity.mDetailsList.get(0).getHead());
					activity.mUserNameView.setText(activity.mDetailsList.get(0).getName());
					activity.mStateView.setText(activity.mDetailsList.get(0).getExamines());
					activity.mLocationView.setText(activity.mDetailsList.get(0).getMeetRoom());
					activity.mBeginTimeView.setText("开始:" + activity.mDetailsList.get(0).getBegin());
					activity.mEndTimeView.setText("结束:" + activity.mDetailsList.get(0).getEnd());
					activity.mContentView.setText(activity.mDetailsList.get(0).getContent());
					activity.mApplyDateView.setText(activity.mDetailsList.get(0).getApplyTime());
					String nameString = "";
					// Walks the approval entries. A match with the logged-in id shows that
					// approver alone, stores its examine id, reveals the approve button and stops.
					// Any other entry adds its name to a comma-separated list. E.g. entries A and
					// B, neither of them the user, give "A,B". Entries A and then the user show
					// "A" first, and the user's own examine user name then replaces it.
					for (int i = 0; i < activity.mDetailsList.get(0).getApprovalDetail().size(); i++) {
						String userID = activity.mDetailsList.get(0).getApprovalDetail().get(i).getUserId();
						if (userID.equals(ICallApplication.oaloginID)) {//如果是审批者
							String Approver = activity.mDetailsList.get(0).getApprovalDetail().get(i).getExamineUser();
							activity.mApproverView.setText(Approver);
							activity.mDoApprovalID = activity.mDetailsList.get(0).getApprovalDetail().get(i).getExamineId();
							activity.ll_apply_process_details_approval.setVisibility(View.VISIBLE);//审批按钮显示
							break;
						} else {
							// The comma depends on the index rather than on whether a name was
							// already added, so it precedes every name after the first entry.
							if (i>0) {
								nameString = nameString + ",";
							}
							nameString += activity.mDetailsList.get(0).getApprovalDetail().get(i).getExamineUser();
							if (!TextUtils.isEmpty(nameString)) {
								activity.mApproverView.setText(nameString);
							}
						}
						
					}
				}
				break;

			default:
				break;
			}
		}
		
	}
}
