/*
 * Shows the meeting room management screen with two tabs: every meeting room, and the applications
 * waiting on the current user's approval. Each onResume builds a JSON request for each list and
 * hands it to a fetcher from the net package. Its listener stores the returned list in a field and
 * posts a message code to MeetingRoomHandler. The handler rebinds the matching adapter, filtering
 * the room list by state string when a state code arrives. Tab clicks swap which list is visible,
 * and item clicks open a detail screen chosen by the row's state.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.net.OADataListener;
import com.lorvario.taojinoaSH.view.dialog.MeetingRoomChooseDialog;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.EnumCarsInfo;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.adapter.MRListAdapter;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.adapter.MyApprovalMRAdapter;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.bean.MeetingRoomList;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.net.GetAllMeetingRoom;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.net.GetMyApproval;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *	会议室资源管理，会议主页面  
 * <p>类名：MeetingRoomMainActivity.java</p>
 * <p>包名：com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management</p>
 *
 */
public class MeetingRoomMainActivity extends Activity 
        implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Only one of these two lists is visible at a time; the tab click handlers in onClick set one
	 * VISIBLE and the other GONE.
	 */
	private ListView lv_meetingroom_all,lv_waitingforme;

	private LinearLayout ll_back;

    private TextView title_name,tv_my_tiezi,tv_my_pinglun,mShowMeetingRoomState;
    
    
    private ImageView btn_search_date,mMeetingRoomIcon,mApprovalIcon;//待审批，所有状态下的滚动条
    
    /**
     * Tab headers: clicking one restyles both labels and swaps the visible list and scroll bar
     * icon.
     */
    private RelativeLayout mAllMeetingRoomStateListLayout,
                    mAllApprovalStateListLayout;//待审批，所有状态
    
    /**
     * Opens the state filter dialog; onClick makes it clickable on the all-rooms tab and not on
     * the approval tab.
     */
    private LinearLayout mSwitchMRStateLayout;
    
    
    /**
     * Intent extra key under which onItemClick passes the selected room id to
     * MRStateDetialsActivity.
     */
    public static final String MEETING_ROOM_ID = "MEETING_ROOM_ID";
    
    
    /**
     * Message code for a refreshed approval list; distinct from the room filter codes 14444 to
     * 19999 checked in handleMessage.
     */
    private static final int MY_APPROVAL_MR_LIST = 1542;
    
    
    /**
     * Unfiltered room list that every filter pass reads from; it starts empty so a filter message
     * before the first response finds no rows, and each response replaces it.
     */
    private List<MeetingRoomList> mAllMeetingRoomList = new ArrayList<MeetingRoomList>();
    
    /**
     * Stays null until the first approval response; the handler only reads it after
     * MY_APPROVAL_MR_LIST, which is posted after assignment.
     */
    private List<MeetingRoomList> mMyApprovalMRList;
    
    /**
     * Created during field initialization, so it exists before any request or dialog can post to
     * it.
     */
    private MeetingRoomHandler mHandler = new MeetingRoomHandler(this);
    
    private MRListAdapter mMeetingRoomAdapter;
    
    private MyApprovalMRAdapter mMyApprovalMRAdapter;//审批适配器
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        // The layout must be set before initView, because every findViewById there looks in this
        // layout.
        setContentView(R.layout.activity_meetingroom_base_management);
        initView();
        // Adapters are attached after initView because the ListView fields are null until then.
        mMeetingRoomAdapter = new MRListAdapter(this);
        lv_meetingroom_all.setAdapter(mMeetingRoomAdapter);
        
        mMyApprovalMRAdapter = new MyApprovalMRAdapter(this);
        lv_waitingforme.setAdapter(mMyApprovalMRAdapter);
        
        
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // Both lists are fetched again on every resume, so returning from a detail screen reloads
        // them.
        getMeetingRoomList();
        getAPPlyForMe();
    }
    
    
    private void getMeetingRoomList(){
        GetAllMeetingRoom getAllMeetingRoom = new GetAllMeetingRoom();
        getAllMeetingRoom.setmDataListener(new OADataListener<MeetingRoomList>() {
            
            // Errors are ignored, so the room list keeps its previous contents.
            @Override
            public void onErrorHappened(String errorCode, String errorMessage) {
                
            }
            
            @Override
            public void onDataChanged(List<MeetingRoomList> data) {
                // Code 14444 makes the handler show the new list under the ALL filter and reset
                // the state label, dropping any earlier filter.
                mAllMeetingRoomList = data;
                mHandler.sendEmptyMessage(14444);
            }
        });
        // Sends the roomList request built by setParams.
        getAllMeetingRoom.OAGetThread(setParams());
    }
    
    private void getAPPlyForMe(){
        GetMyApproval approval = new GetMyApproval();
        approval.setmDataListener(new OADataListener<MeetingRoomList>() {

            // Errors are ignored, so the approval list keeps its previous contents.
            @Override
            public void onErrorHappened(String errorCode, String errorMessage) {

            }

            @Override
            public void onDataChanged(List<MeetingRoomList> data) {
                mMyApprovalMRList = data;
                mHandler.sendEmptyMessage(MY_APPROVAL_MR_LIST);
            }
        });
        // Sends the getMyApply request built by setParams1.
        approval.OAGetThread(setParams1());
    }
    
    
    /**
     * Builds the getMyApply request: a top-level object with action, method, username and key,
     * plus a nested param object holding the logged-in user id.
     */
    private String setParams1(){
        Map<String, Object> reqParamMap = new HashMap<String,Object>();
        reqParamMap.put("action", "meetingRoom");
        reqParamMap.put("method", "getMyApply");
        reqParamMap.put("username", ICallApplication.OA_USERNAME);
        reqParamMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, Object> tempMap = new HashMap<String, Object>();
        tempMap.put("userId", ICallApplication.oaloginID);
        reqParamMap.put("param", new JSONObject (tempMap));
        JSONObject jsonObject = new JSONObject( reqParamMap);
        return jsonObject.toString();
    }
    
    
    /**
     * Builds the roomList request with the same envelope as setParams1; the nested param carries
     * the company id and an empty state field.
     */
    private String setParams(){
        Map<String, Object> reqParamMap = new HashMap<String,Object>();
        reqParamMap.put("action", "meetingRoom");
        reqParamMap.put("method", "roomList");
        reqParamMap.put("username", ICallApplication.OA_USERNAME);
        reqParamMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, Object> tempMap = new HashMap<String, Object>();
        tempMap.put("companyId", ICallApplication.companyID);
        tempMap.put("state", "");
        reqParamMap.put("param", new JSONObject (tempMap));
        JSONObject jsonObject = new JSONObject( reqParamMap);
        return jsonObject.toString();
    }
    
    /**
     * Looks up every view and sets the title, then registers listeners, so the view fields are set
     * before setListener uses them.
     */
    private void initView(){
        mMeetingRoomIcon = (ImageView) findViewById(R.id.id_ll_meeting_room_all_state_scroll_bar);//所有状态下的滚动条
        mApprovalIcon = (ImageView) findViewById(R.id.id_ll_meeting_room_approval_scroll_bar); //待审批条
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        mAllMeetingRoomStateListLayout = (RelativeLayout) findViewById(R.id.id_ll_meeting_room_all_state_layout);//所有状态布局
        mAllApprovalStateListLayout = (RelativeLayout) findViewById(R.id.id_ll_meeting_room_approval_to_me); //待审批布局
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("会议室管理");
        btn_search_date = (ImageView) findViewById(R.id.btn_search_date);
        btn_search_date.setVisibility(View.VISIBLE);
        mSwitchMRStateLayout = (LinearLayout) findViewById(R.id.id_ll_meeting_room_select_by_state_layout);//根据状态选择
        mShowMeetingRoomState = (TextView) findViewById(R.id.id_tv_meeting_room_select_by_state);//显示
        
        tv_my_tiezi = (TextView) findViewById(R.id.id_ll_meeting_room_all_state_string);
        tv_my_pinglun = (TextView) findViewById(R.id.id_ll_meeting_room_approval_string); 
        
        lv_meetingroom_all = (ListView) findViewById(R.id.lv_meetingroom_all);
        lv_waitingforme = (ListView) findViewById(R.id.lv_waitingforme);
        setListener();
    }
    private void setListener(){
        ll_back.setOnClickListener(this);
        mAllMeetingRoomStateListLayout.setOnClickListener(this);
        mAllApprovalStateListLayout.setOnClickListener(this);
        mSwitchMRStateLayout.setOnClickListener(this);
        lv_meetingroom_all.setOnItemClickListener(this);
        lv_waitingforme.setOnItemClickListener(this);
        btn_search_date.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
        // Separate if checks rather than else-if; the views are distinct, so at most one branch
        // runs per click.
        if(view == ll_back)
            finish();
        if(view == btn_search_date){
            Intent intent = new Intent();
            intent.setClass(this, MRSearchByDateActivity.class);
            startActivity(intent);
        }
        if(view == mSwitchMRStateLayout){
            // The dialog gets the handler so the codes it posts reach handleMessage, where 15555
            // to 19999 each select one state filter.
            MeetingRoomChooseDialog mMeetingRoomChooseDialog = 
                    new MeetingRoomChooseDialog(this, mHandler);//根据状态选择
            mMeetingRoomChooseDialog.show();
        }
        if(view == mAllMeetingRoomStateListLayout){
            // Re-enables the state filter that the approval tab turns off.
            mSwitchMRStateLayout.setClickable(true);//所有状态下可选择
            tv_my_tiezi.setTextColor(Color.parseColor("#76BB38"));
            tv_my_pinglun.setTextColor(Color.parseColor("#444443"));
            mMeetingRoomIcon.setVisibility(View.VISIBLE);
            mApprovalIcon.setVisibility(View.GONE);
            lv_waitingforme.setVisibility(View.GONE);
            lv_meetingroom_all.setVisibility(View.VISIBLE);
        }
        if(view == mAllApprovalStateListLayout){
            // Filtering applies only to the room list, so the filter trigger is disabled on this
            // tab.
            mSwitchMRStateLayout.setClickable(false);//待审批不可选择
            tv_my_tiezi.setTextColor(Color.parseColor("#444443"));
            tv_my_pinglun.setTextColor(Color.parseColor("#76BB38"));
            mMeetingRoomIcon.setVisibility(View.GONE);
            mApprovalIcon.setVisibility(View.VISIBLE);
            lv_waitingforme.setVisibility(View.VISIBLE);
            lv_meetingroom_all.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent;
        Intent approvalIntent;
        // Dispatches on which ListView was clicked; the item comes from that list's own adapter at
        // the clicked position.
        switch (arg0.getId()) {
        case R.id.lv_meetingroom_all:
            intent = new Intent();
            MeetingRoomList meetingRoom =  (MeetingRoomList) arg0.getAdapter().getItem(arg2);
            // A row whose state equals the APPROVAL string is a pending application, so it opens
            // the approval detail with its apply id; any other state opens the room state detail
            // with the room id.
            if(meetingRoom.getState().equals(EnumCarsInfo.APPROVAL.getStr())){//查看该状态下是审批信息还是会议室状态信息
                intent.putExtra("applyID", meetingRoom.getApplyId());
                intent.setClass(this, MRApprovalDetialActivity.class);
            }else{
                intent.setClass(this, MRStateDetialsActivity.class);
                intent.putExtra(MEETING_ROOM_ID, meetingRoom.getMeetingRoomId());
            }
            startActivity(intent);
            break;
        case R.id.lv_waitingforme:
            approvalIntent = new Intent();
            MeetingRoomList bean = 
                     (MeetingRoomList) arg0.getAdapter().getItem(arg2);
            approvalIntent.setClass(this, MRApprovalDetialActivity.class);
            approvalIntent.putExtra("applyID",bean.getApplyId());
            startActivity(approvalIntent);
            break;
        }
    }
    
    
    /**
     * Static nested Handler that routes message codes to adapter updates; it reaches the screen
     * through the activity field set in its constructor.
     */
    private static class MeetingRoomHandler extends Handler{
        WeakReference<MeetingRoomMainActivity> weakReference;
        MeetingRoomMainActivity activity;
        public MeetingRoomHandler(MeetingRoomMainActivity activity) {
            // weakReference is a new instance field, so it is null here and always gets created;
            // activity then holds the object it returns.
            if(weakReference == null)
                weakReference = new WeakReference<MeetingRoomMainActivity>(activity);
            this.activity = weakReference.get();
            
        }

        /**
         * Sets the label to the state, then rebinds the room adapter: ALL binds
         * mAllMeetingRoomList itself, any other state binds a new list of rows whose state string
         * equals it exactly. For example, with rows in states FREE, INUSE, FREE, code 15555 binds
         * the two FREE rows.
         */
        private void getState( String state){//筛选
            
            activity.mShowMeetingRoomState.setText(state);
            if(state.equals(EnumCarsInfo.ALL.getStr())){
                activity.mMeetingRoomAdapter.setList(activity.mAllMeetingRoomList);
            }else{
                List<MeetingRoomList> list = new ArrayList<MeetingRoomList>();
                for(int i = 0; i < activity.mAllMeetingRoomList.size(); i ++){
                    if(activity.mAllMeetingRoomList.get(i).getState().equals(state))
                        list.add(activity.mAllMeetingRoomList.get(i));
                }
                activity.mMeetingRoomAdapter.setList(list);
            }
            activity.mMeetingRoomAdapter. notifyDataSetChanged();
        }
        
        @Override
        public void handleMessage(Message msg) {
            // Maps each code to one state: 14444 ALL, 15555 FREE, 16666 APPROVAL, 17777 SCHEDULED,
            // 18888 INUSE, 19999 NOTRETURNED; unknown codes do nothing.
            if(msg.what == 14444)
                getState(EnumCarsInfo.ALL.getStr());
            else if(msg.what == 15555)
                getState(EnumCarsInfo.FREE.getStr());
            else if(msg.what == 16666)
                getState(EnumCarsInfo.APPROVAL.getStr());
            else if(msg.what == 17777)
                getState(EnumCarsInfo.SCHEDULED.getStr());
            else if(msg.what == 18888)
                getState(EnumCarsInfo.INUSE.getStr());
            else if(msg.what == 19999)
                getState(EnumCarsInfo.NOTRETURNED.getStr());
            else if(msg.what == MY_APPROVAL_MR_LIST){
                // The approval list is bound as received, with no filtering.
                activity.mMyApprovalMRAdapter.setList(activity.mMyApprovalMRList);
                activity.mMyApprovalMRAdapter.notifyDataSetChanged();
            }
        }
        
    }

}
