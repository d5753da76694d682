/*
 * Sends an approve or reject decision for one examine entry, then opens a list screen. onClick
 * sets mYESorNO to "1" or "0", and doApproval posts the JSON from setParams, carrying the examine
 * id from the intent and the typed opinion. The activity then finishes at once. The first string
 * in the response goes to DoApprovalHandler, which shows it as a toast and starts
 * MeetingRoomMainActivity if the DO_APPROVAL_ID extra is non-empty, or CarsMainActivity otherwise.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.net.OADataListener;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.net.DoApprovalCar;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.MeetingRoomMainActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CarsDoApprovalActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView     title_name;
    private EditText     mContent;
    private String       mApprovalContent;
    /**
     * Holds "1" for agree and "0" for disagree; onClick sets it before doApproval because
     * setParams reads it.
     */
    private String       mYESorNO;// 是yes还是no
    private Button       mAgreeBtn;
    private Button       mNotAgreeBtn;
    private DoApprovalHandler mHandler = new DoApprovalHandler(this);
    private String mApprovalID;
    /**
     * Any non-empty value sends the handler to the meeting room screen instead of the car screen.
     */
    private String mIsMeetingRom;// 区分两种审批。。。。
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shen_pi);
        findView();
        getFromIntent();
    }
    
    private void getFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Uses the same constant key as the sender, CarsApprovalDetialActivity.
            mApprovalID = intent.getStringExtra(CarsApprovalDetialActivity.APPROVAL_ID);
            mIsMeetingRom = intent.getStringExtra("DO_APPROVAL_ID");
        }
    }
    
    
    private void doApproval() {
        DoApprovalCar doApprovalCar = new DoApprovalCar();
        doApprovalCar.setmDataListener(new OADataListener<String>() {
            
            @Override
            public void onErrorHappened(String errorCode, String errorMessage) {
                
            }
            
            @Override
            public void onDataChanged(List<String> data) {
                // obtainMessage ties the message to mHandler with what left at 0; the handler does
                // not check what and uses only obj.
                Message msg = mHandler.obtainMessage();
                // Only the first element is used, and it becomes the toast text.
                msg.obj = data.get(0);
                mHandler.sendMessage(msg);
            }
        });
        doApprovalCar.OAPostThread(setParams());
    }
    
    private String setParams() {
        
        Map<String, Object> reqParamMap = new HashMap<String, Object>();
        reqParamMap.put("action", "apply");
        reqParamMap.put("method", "applyExamine");
        reqParamMap.put("username", ICallApplication.OA_USERNAME);
        reqParamMap.put("key", ICallApplication.OA_KEY);
        
        HashMap<String, Object> tempMap = new HashMap<String, Object>();
        tempMap.put("userId", ICallApplication.oaloginID);// 当前登录人的id
        tempMap.put("examineId", mApprovalID);
        tempMap.put("content", getContent());// 建议
        // Carries the value set in onClick: "1" when approving, "0" when rejecting.
        tempMap.put("result", mYESorNO); // 是否通过.通过：1，不通过：0
        reqParamMap.put("param", new JSONObject(tempMap));
        
        JSONObject jsonObject = new JSONObject(reqParamMap);
        return jsonObject.toString();
    }


    private String getContent() {
        mApprovalContent = mContent.getText().toString();
        // Text from the opinion field, with empty input sent as "".
        return !TextUtils.isEmpty(mApprovalContent) ? mApprovalContent : "";
    }

    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("审批");

        mContent = (EditText) findViewById(R.id.et_apply_leave_content);
        mAgreeBtn = (Button) findViewById(R.id.id_btn_my_approval_car_yes);
        mNotAgreeBtn = (Button) findViewById(R.id.id_btn_my_approval_car_no);

        setListener();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
        mAgreeBtn.setOnClickListener(this);
        mNotAgreeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.id_btn_my_approval_car_yes:// 同意
                // The request starts before finish() is called, so the response arrives after the
                // activity is already finishing.
                mYESorNO = "1";
                doApproval();
                finish();
                break;
            case R.id.id_btn_my_approval_car_no:// 不同意
                mYESorNO = "0";
                doApproval();
                finish();
                break;

            default:
                break;
        }

    }
    
    private static class DoApprovalHandler extends Handler {
        /**
         * Held weakly, so get() returns the activity only while it has not been garbage-collected.
         */
        WeakReference<CarsDoApprovalActivity> mReference;

        public DoApprovalHandler(CarsDoApprovalActivity activity) {
            if (mReference == null) {
                mReference = new WeakReference<CarsDoApprovalActivity>(activity);
            }
        }
        
        @Override
        public void handleMessage(Message msg) {
            // The activity has usually been finished by now; it still serves as the context for
            // the toast and the next screen.
            CarsDoApprovalActivity thisActivity = mReference.get();
            Toast.makeText(thisActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            // Chooses the destination screen by which flow launched this approval.
            if (!TextUtils.isEmpty(thisActivity.mIsMeetingRom)){
                intent.setClass(thisActivity, MeetingRoomMainActivity.class);
            }else {
                intent.setClass(thisActivity, CarsMainActivity.class);
            }
            thisActivity.startActivity(intent);
        }
    }
}
