/*
 * Shows the details of one car-use application and, when the logged-in user is one of its
 * approvers, lets them open CarsDoApprovalActivity to decide on it. onCreate binds the views,
 * reads the application id from the intent and starts a request whose JSON body comes from
 * setParams. The data listener stores the returned list in mApprovalCarDetail and posts message
 * 1111 to UIHandler, which fills the views on the main thread. UIHandler also sets mApprovalID,
 * which onClick passes on under APPROVAL_ID, so that id stays null until the handler has found the
 * current user among the examiners.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.net.OADataListener;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean.MyApprovalCarDetail;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean.MyApprovalCarExamines;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.net.GetDetailForApproval;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CarsApprovalDetialActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView     title_name;

    /**
     * A Handler built with no Looper binds to the thread that constructs it, here the main thread,
     * so its handleMessage may touch views.
     */
    private UIHandler mHandler = new UIHandler(this);
    private ImageView mHead;
    private TextView mName;
    private TextView mTime;
    private TextView mCarName;
    private TextView mContent;
    private TextView mBeginTime;
    private TextView mEndTime;
    private TextView mStaus;
    private TextView mApprover;

    /**
     * Written by the data listener and read by UIHandler; it is null until the first response
     * arrives.
     */
    private List<MyApprovalCarDetail> mApprovalCarDetail;
    private LinearLayout mDoApproval;
    /**
     * Extra key under which the examine id is handed to CarsDoApprovalActivity, which reads it
     * with this same constant.
     */
    public static final String APPROVAL_ID = "APPROVAL_ID";
    /**
     * Examine id of the current user's entry, set only in UIHandler when the user matches an
     * examiner.
     */
    private String mApprovalID;
    /**
     * Left null when the "applyID" extra is missing or empty.
     */
    private String mApplyID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cars_shenpi);
        // The order matters: views must exist before the handler fills them, and getFromIntent
        // must set mApplyID before setParams reads it.
        findView();
        getFromIntent();
        getDetail();
    }

    private void getDetail() {
        GetDetailForApproval getDetailForApproval = new GetDetailForApproval();
        getDetailForApproval.setmDataListener(new OADataListener<MyApprovalCarDetail>() {
            
            @Override
            public void onErrorHappened(String errorCode, String errorMessage) {
                
            }
            
            @Override
            public void onDataChanged(List<MyApprovalCarDetail> data) {
                mApprovalCarDetail = data;
                // Views are not updated here; the list is handed to UIHandler through message
                // 1111, which runs on the main thread.
                mHandler.sendEmptyMessage(1111);
            }
        });
        getDetailForApproval.OAGetThread(setParams());
    }

    private void getFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String applyID = intent.getStringExtra("applyID");
            if (!TextUtils.isEmpty(applyID)) {
                mApplyID = applyID;
            }
        }
    }

    /**
     * Builds, for example,
     * {"action":"apply","method":"applyInfo","username":…,"key":…,"param":{"applyId":"42"}}; param
     * is a nested JSONObject, so it serializes as an object rather than a quoted string.
     */
    private String setParams() {
        Map<String, Object> reqParamMap = new HashMap<String, Object>();
        reqParamMap.put("action", "apply");
        reqParamMap.put("method", "applyInfo");
        reqParamMap.put("username", ICallApplication.OA_USERNAME);
        reqParamMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, Object> tempMap = new HashMap<String, Object>();
        tempMap.put("applyId", mApplyID);
        reqParamMap.put("param", new JSONObject(tempMap));

        JSONObject jsonObject = new JSONObject(reqParamMap);
        return jsonObject.toString();
    }

    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("申请详情");

        mDoApproval = (LinearLayout) findViewById(R.id.ll_apply_process_details_approval);// 审批布局
        mDoApproval.setOnClickListener(this);
        mHead = (ImageView) findViewById(R.id.iv_apply_process_details_headpic);
        mName = (TextView) findViewById(R.id.tv_apply_process_details_username);
        mTime = (TextView) findViewById(R.id.tv_apply_process_details_time);
        mCarName = (TextView) findViewById(R.id.tv_apply_process_details_type);
        mContent = (TextView) findViewById(R.id.tv_apply_process_details_content);
        mBeginTime = (TextView) findViewById(R.id.tv_apply_process_details_start_time);
        mEndTime = (TextView) findViewById(R.id.tv_apply_process_details_end_time);
        mStaus = (TextView) findViewById(R.id.id_tv_my_approval_car_staus);
        mApprover = (TextView) findViewById(R.id.id_tv_my_approval_car_approver);// 审批人
    }

    @Override
    public void onClick(View v) {
        // These are two independent checks rather than an else-if, but a view can equal only one
        // of them.
        if (v == ll_back) {
            finish();
        }
        if (v == mDoApproval) {// 审批
            Intent intent = new Intent();
            intent.setClass(this, CarsDoApprovalActivity.class);
            // If the handler never matched the current user, this extra is null.
            intent.putExtra(APPROVAL_ID, mApprovalID);// 审批id，通过此id审批
            startActivity(intent);
        }
    }

    private static class UIHandler extends Handler {

        /**
         * mActivity is taken from the weak reference once, in the constructor, and handleMessage
         * uses it directly.
         */
        private WeakReference<CarsApprovalDetialActivity> mReference;
        private CarsApprovalDetialActivity                mActivity;

        public UIHandler(CarsApprovalDetialActivity activity) {
            if (mReference == null) {
                mReference = new WeakReference<CarsApprovalDetialActivity>(activity);
            }
            mActivity = mReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Matches the what value sent from getDetail's listener; any other message is
                // ignored.
                case 1111:
                    if (mActivity.mApprovalCarDetail != null && mActivity.mApprovalCarDetail.size() > 0) {
                        // Every bean writes to the same views, so when there are several entries
                        // the last one is what stays on screen.
                        for (int i = 0; i < mActivity.mApprovalCarDetail.size(); i++) {
                            MyApprovalCarDetail bean = mActivity.mApprovalCarDetail.get(i);
                            Utils.displayImage(mActivity.mHead, "http://oa.example/oa" + bean.getHead());
                            mActivity.mName.setText(bean.getName());
                            mActivity.mTime.setText(bean.getApplyTime());
                            mActivity.mCarName.setText(bean.getCar());
                            mActivity.mContent.setText(bean.getContent());
                            mActivity.mBeginTime.setText("开始:" + bean.getBegin());
                            mActivity.mEndTime.setText("结束:" + bean.getEnd());
                            mActivity.mStaus.setText(bean.getExamine());
                            String nameString = "";
                            // Collects the other examiners' names, comma-separated, until the
                            // current user is found. With examines [A(u1), B(u2)] and login u2,
                            // index 0 adds "A", index 1 matches, so mApprover shows "B" and
                            // mApprovalID takes B's examine id. With login u3, the loop instead
                            // yields "A,B".
                            for (int j = 0; j < bean.getExamines().size(); j++) {// 先多来几个人，如果自己也有的话，则显示自己的为审批人
                                String approvalerID = bean.getExamines().get(j).getUserId();
                                if (!approvalerID.equals(ICallApplication.oaloginID)) {// 不是我
                                    // The loop breaks at the first match, so every earlier index
                                    // was a non-match and the comma never ends up leading.
                                    if (j > 0) {
                                        nameString += ",";
                                    }
                                    nameString += bean.getExamines().get(j).getExamineUser();
                                } else {
                                    mActivity.mApprover.setText(bean.getExamines().get(j).getExamineUser());
                                    mActivity.mApprovalID = bean.getExamines().get(j).getExamineId();
                                    // Cleared so the check below does not overwrite the user's own
                                    // name with the list of others.
                                    nameString = "";
                                    mActivity.mDoApproval.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                            // The string is empty after a match or when there are no examines; in
                            // that case mApprover keeps whatever it already shows.
                            if (!TextUtils.isEmpty(nameString)) {
                                mActivity.mApprover.setText(nameString);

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
