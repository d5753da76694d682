/*
 * Shows one meeting room's details and lets the user apply for it, return it or cancel its
 * booking, depending on the room's state. onCreate binds the views, reads the room ID from the
 * Intent and requests the details. Network results are passed to UIHandler, which fills the views
 * and stores the room state in mCurrentMeetRoomState. That stored state then decides which request
 * setParams builds, what the submit button does, and which confirmation text is shown. Confirming
 * the dialog sends a return or cancel request; its reply is shown as a toast and the page closes.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.net.OADataListener;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.EnumCarsInfo;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.net.ReturnOrCancleCar;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.bean.MeetingRoomList;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.net.GetMeetingRoomDetail;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyMeetingRoomActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 会议室详情页面
 */
public class MRStateDetialsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 异步获取会议室详情
     */
    public static final int GET_MEETING_ROOM_DETAIL = 0x101;
    
    /**
     * Message code for the reply to a return or cancel request; the reply text arrives in msg.obj.
     */
    private static final int RETURN_MEETING_ROOM = 0x0202;

    // 当前会议室的ID
    private String mMeetingRoomID;

    private LinearLayout ll_back;

    private TextView title_name;

    private TextView mMeetRoomPosition;

    private TextView mMeetRoomSpace;

    private TextView mMeetRoomDevice;

    private TextView mMeetRoomState;

    private ImageView mDetailImages;

    private TextView mMeetRoomUser;

    private TextView mMeetRoomTel;

    private TextView mMeetRoomBegin;

    private TextView mMeetRoomEnd;

    private TextView mMeetRoomTheme;

    private TextView mSubmitBtn;

    private LinearLayout mUseInfoLayout;

    private LinearLayout mSubmitLayout;
    
    /**
     * Rows from the last detail response. Filled by the detail listener before
     * GET_MEETING_ROOM_DETAIL is sent, so the handler reads it only after it is set.
     */
    private List<MeetingRoomList> mData;
    
    /**
     * Created during field initialization, so the handler captures this activity before onCreate
     * runs.
     */
    public UIHandler mHandler = new UIHandler(this);
    
    /**
     * Null until the detail response arrives. While it is empty, getMethodName picks
     * "meetingRoomInfo" and the submit click does nothing.
     */
    private String mCurrentMeetRoomState;

    /**
     * Applies network results to the views on the looper it was created on, and starts the return
     * or cancel request when the dialog reports OK.
     */
    private static class UIHandler extends Handler {

        private WeakReference<MRStateDetialsActivity> mReference;

        private MRStateDetialsActivity activity;

        /**
         * mReference is always null at this point because it is an instance field, so a new
         * reference is always made and the activity is read from it once.
         */
        public UIHandler(MRStateDetialsActivity activity) {
            if (mReference == null) {
                mReference = new WeakReference<MRStateDetialsActivity>(activity);
            }
            this.activity = mReference.get();
        }

        /**
         * Shows the applicant block and fills it from the booking. Used for the scheduled, in-use
         * and not-returned states, never for the free state.
         */
        private void setTextAndVisibility(MeetingRoomList meetingRoom) {
            activity.mUseInfoLayout.setVisibility(View.VISIBLE);
            activity.mMeetRoomUser.setText(meetingRoom.getUserName());
            activity.mMeetRoomTel.setText(meetingRoom.getTel());
            activity.mMeetRoomBegin.setText(meetingRoom.getStart());
            activity.mMeetRoomEnd.setText(meetingRoom.getEnd());
            activity.mMeetRoomTheme.setText(meetingRoom.getMeetContent());
        }

        /**
         * Only the user whose ID equals ICallApplication.oaloginID sees the submit layout for a
         * booked or used room.
         */
        private void setSumitVisibility(String userID) {
            if (userID.equals(ICallApplication.oaloginID)) {
                // 显示下方的提交按钮
                activity.mSubmitLayout.setVisibility(View.VISIBLE);
            } else {
                // 非申请者本人，隐藏提交按钮
                activity.mSubmitLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_MEETING_ROOM_DETAIL) {
                if (activity.mData != null && activity.mData.size() > 0) {
                    // Every row writes to the same views, so with several rows the last row's
                    // values and state are what stay shown and stored.
                    for (int i=0; i<activity.mData.size(); i++) {
                        activity.mMeetRoomPosition.setText(activity.mData.get(i).getNumber() + " "
                                + activity.mData.get(i).getName());
                        activity.mMeetRoomSpace.setText(activity.mData.get(i).getMemo());
                        activity.mMeetRoomDevice.setText(activity.mData.get(i).getContent());
                        activity.mMeetRoomState.setText(activity.mData.get(i).getState());
                        
                        MeetingRoomList meetingRoomList = activity.mData.get(i);
                        
                        // Stored so that later clicks and setParams act on the state shown to the
                        // user.
                        activity.mCurrentMeetRoomState = meetingRoomList.getState();
                        
                        String uesrID = meetingRoomList.getApplyUserId();
                        // The states are compared as strings from EnumCarsInfo. A state matching
                        // none of the four branches leaves the button text and both layouts as
                        // they were.
                        if (activity.mCurrentMeetRoomState.equals(EnumCarsInfo.FREE.getStr())) {
                            activity.mSubmitBtn.setText(R.string.oa_car_manage_state_apply_free);
                            activity.mUseInfoLayout.setVisibility(View.GONE);
                            activity.mSubmitLayout.setVisibility(View.VISIBLE);
                        } else if (activity.mCurrentMeetRoomState.equals(EnumCarsInfo.SCHEDULED.getStr())) {
                            // 预定的，那么要显示会议的申请者
                            activity.mSubmitBtn.setText(R.string.oa_car_manage_state_cancel);
                            setTextAndVisibility(meetingRoomList);
                            setSumitVisibility(uesrID);
                            
                        } else if (activity.mCurrentMeetRoomState.equals(EnumCarsInfo.INUSE.getStr())) {
                            // 使用中的，归还
                            activity.mSubmitBtn.setText(R.string.oa_car_manage_state_return);
                            setTextAndVisibility(meetingRoomList);
                            setSumitVisibility(uesrID);
                        } else if (activity.mCurrentMeetRoomState.equals(EnumCarsInfo.NOTRETURNED.getStr())) {
                            // 未归还, 归还
                            activity.mSubmitBtn.setText(R.string.oa_car_manage_state_return);
                            setTextAndVisibility(meetingRoomList);
                            setSumitVisibility(uesrID);
                        }
                        
                        // Only the first image is shown. With no images, the ImageView keeps its
                        // layout default.
                        if (activity.mData.get(i).getImages() != null && activity.mData.get(i).getImages().size() > 0) {
                            Utils.displayImage(activity.mDetailImages, "http://oa.example/oa"
                                    + activity.mData.get(i).getImages().get(0));
                        }
                    }
                }
            } else if (msg.what == Constants.OA_DLG_OK_MSG) {
                // Sent by OKCancelDialog when the user confirms. By then mCurrentMeetRoomState is
                // set, so the request goes out as a return or cancel call, not as a detail call.
                activity.returnOrCancleMeetingRoom();
            } else if (msg.what == RETURN_MEETING_ROOM) {
                // 归还会议室或取消预定信息
                String errMsg = (String) msg.obj;
                Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                // Closing the page after the reply means the room is not reloaded here.
                activity.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meetingroom_detials);
        // The views must be bound before getDetail, because the handler writes to them.
        // getFromIntent must run before getDetail, because setParams puts the room ID into the
        // request.
        initiew();
        getFromIntent();
        getDetail();
    }

    /**
     * 获取会议室详情
     */
    private void getDetail() {
        // Runs while mCurrentMeetRoomState is still null, so setParams sends method
        // "meetingRoomInfo".
        GetMeetingRoomDetail detail = new GetMeetingRoomDetail();
        detail.setmDataListener(new OADataListener<MeetingRoomList>() {

            @Override
            public void onErrorHappened(String errorCode, String errorMessage) {
            }

            @Override
            public void onDataChanged(List<MeetingRoomList> data) {
                // Set before the message is sent, so handleMessage sees this list.
                mData = data;
                mHandler.sendEmptyMessage(GET_MEETING_ROOM_DETAIL);
            }
        });
        detail.OAGetThread(setParams());
    }

    /**
     * 归还会议室或撤销预定
     */
    private void returnOrCancleMeetingRoom() {
        // Sent with the same request builder as the detail call. Only the method name differs, and
        // it comes from the current state.
        ReturnOrCancleCar applyCar = new ReturnOrCancleCar();
        applyCar.setmDataListener(new OADataListener<String>() {

            @Override
            public void onErrorHappened(String errorCode, String errorMessage) {
            }

            @Override
            public void onDataChanged(List<String> data) {
                Message msg = mHandler.obtainMessage();
                msg.what = RETURN_MEETING_ROOM;
                // Only the first string of the reply is shown to the user.
                msg.obj = data.get(0);
                mHandler.sendMessage(msg);
            }
        });
        applyCar.OAPostThread(setParams());
    }

    /**
     * 获取intent中的数据
     */
    private void getFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, mMeetingRoomID stays null and goes into the request as is.
            mMeetingRoomID = intent.getStringExtra("MEETING_ROOM_ID");
        }
    }

    private void initiew() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("会议室详情");
        mMeetRoomPosition = (TextView) findViewById(R.id.id_tv_meet_room_position);
        mMeetRoomSpace = (TextView) findViewById(R.id.id_tv_meet_room_space);
        mMeetRoomDevice = (TextView) findViewById(R.id.id_tv_meet_room_device);
        mMeetRoomState = (TextView) findViewById(R.id.id_tv_meet_room_state);
        mMeetRoomUser = (TextView) findViewById(R.id.id_tv_meet_room_user);
        mMeetRoomTel = (TextView) findViewById(R.id.id_tv_meet_room_tel);
        mMeetRoomBegin = (TextView) findViewById(R.id.id_tv_meet_room_begin);
        mMeetRoomEnd = (TextView) findViewById(R.id.id_tv_meet_room_end);
        mMeetRoomTheme = (TextView) findViewById(R.id.id_tv_meet_room_theme);
        mSubmitBtn = (TextView) findViewById(R.id.id_tv_meet_room_submit);
        mDetailImages = (ImageView) findViewById(R.id.id_iv_meet_room_detail_images);
        mUseInfoLayout = (LinearLayout) findViewById(R.id.ll_userinfo);
        mSubmitLayout = (LinearLayout) findViewById(R.id.id_ll_meet_room_detail_submit_layout);
        setListener();
    }

    private void setListener() {
        mSubmitLayout.setOnClickListener(this);
    }

    /**
     * Builds the JSON body. It holds action, method, the user name and key from ICallApplication,
     * and a nested "param" object that carries only meetingRoomId.
     */
    private String setParams() {
        Map<String, Object> reqParamMap = new HashMap<String, Object>();
        reqParamMap.put("action", "meetingRoom");
        reqParamMap.put("method", getMethodName());
        reqParamMap.put("username", ICallApplication.OA_USERNAME);
        reqParamMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, Object> tempMap = new HashMap<String, Object>();
        tempMap.put("meetingRoomId", mMeetingRoomID);
        // The room ID is wrapped in its own JSONObject, so "param" is sent as a nested object, not
        // as a flat field.
        reqParamMap.put("param", new JSONObject(tempMap));
        JSONObject jsonObject = new JSONObject(reqParamMap);
        return jsonObject.toString();
    }

    /**
     * 根据不同的请求，复用该页面，有不同的方法名
     */
    private String getMethodName() {
        // In use or not returned gives "roomBack", scheduled gives "cancelMeeting", and a null,
        // empty or free state gives "meetingRoomInfo". For example, state INUSE gives "roomBack".
        return !TextUtils.isEmpty(mCurrentMeetRoomState)
                && (mCurrentMeetRoomState.equals(EnumCarsInfo.INUSE.getStr()) || mCurrentMeetRoomState.equals(EnumCarsInfo.NOTRETURNED.getStr())) ? "roomBack"
                : !TextUtils.isEmpty(mCurrentMeetRoomState)
                        && mCurrentMeetRoomState.equals(EnumCarsInfo.SCHEDULED.getStr()) ? "cancelMeeting"
                        : "meetingRoomInfo";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ll_back:
            finish();
            break;
        case R.id.id_ll_meet_room_detail_submit_layout:
            // A free room opens the apply page and closes this one. No request is sent from here.
            if(!TextUtils.isEmpty(mCurrentMeetRoomState) && mCurrentMeetRoomState.equals(EnumCarsInfo.FREE.getStr())){
                // 我要申请
                Intent intent = new Intent(this, ApplyMeetingRoomActivity.class);
                startActivity(intent);
                finish();
            }
            // At most one of these two checks can match, because the free state is not in this
            // list.
            if(!TextUtils.isEmpty(mCurrentMeetRoomState) && (mCurrentMeetRoomState
                    .equals(EnumCarsInfo.NOTRETURNED.getStr()) || mCurrentMeetRoomState.equals(EnumCarsInfo.INUSE
                            .getStr()) || mCurrentMeetRoomState.equals(EnumCarsInfo.SCHEDULED.getStr()))){
                // 归还或撤销预定
                String msgContent = "";
                // Picks the dialog text. In use or not returned asks whether the room has been
                // returned; scheduled asks whether to cancel the booking.
                if(mCurrentMeetRoomState
                        .equals(EnumCarsInfo.NOTRETURNED.getStr()) || mCurrentMeetRoomState.equals(EnumCarsInfo.INUSE
                                .getStr())){
                    msgContent = "您确认该会议室已归还了吗？";
                } else {
                    msgContent = "您确认要撤销此预定吗？";
                }
                // The dialog reports OK to mHandler as Constants.OA_DLG_OK_MSG, which starts
                // returnOrCancleMeetingRoom.
                OKCancelDialog dlg = new OKCancelDialog(context, mHandler, Constants.OA_DLG_OK_MSG, msgContent);
                dlg.show();
            }
            break;
        default:
            break;
        }
    }
}
