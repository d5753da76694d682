/*
 * Collects a meeting-room booking request (room, start and end time, content and a chain of
 * approvers) and posts it to the OA server as an apply of type "5". onCreate builds one approver
 * slot per level from the cached level count, refills the slots from the approver list saved at
 * the last submit, then asks the server for the current level count; mHandler rebuilds the slots
 * if that count changed. Room and approver pickers report back through onActivityResult, which
 * fills the room text and id or a single approver slot. Submitting runs checkPara, which validates
 * the form and joins approver ids before submitBids posts the request and saves the approvers. On
 * a success reply mHandler opens the meeting-room main screen and finishes every activity in the
 * shared application list.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.interfac.NoDoubleClickListener;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.workoffice.adapter.ShenPiRenAdapter;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.MeetingRoomMainActivity;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;
import com.lorvario.taojinoaSH.workoffice.bean.MeetingRoomInfo;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议室申请
 *
 */
public class ApplyMeetingRoomActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView title_name;
    private TextView tv_apply_meeting_room_phonenumber;
    private LinearLayout ll_apply_meeting_room_username;
    private LinearLayout ll_apply_meeting_room_select;
    private LinearLayout ll_apply_meeting_room_start_time;
    private LinearLayout ll_apply_meeting_room_end_time;
    private TextView tv_apply_meeting_room_username;
    private TextView tv_apply_meeting_room_select;
    private TextView tv_apply_meeting_room_start_time;
    private TextView tv_apply_meeting_room_end_time;
    private EditText et_apply_meeting_room_content;
    /**
     * Request code for the room picker; onActivityResult matches it together with RESULT_OK to
     * take the room branch.
     */
    public static final int MEETING_ROOM_SELECT = 65530;
    public static final int NOTICE_TYPE_SELECT = 65531;
    private Button btn_apply_meeting_room_submit;
    private ListView lv_examinelevel;
    /**
     * Base for encoding an approver slot: row p is sent to the picker as this value plus p, and
     * onActivityResult treats resultCode minus this value as the slot index, e.g. resultCode 65534
     * means slot 1.
     */
    private static final int PERSONAL_SELECT_TYPE_EXAMINE = 65533;
    /**
     * One entry per approval level, with examine order i+1 at index i; an entry whose user id is 0
     * or less counts as an empty slot.
     */
    private List<ExamineLevelInfo> levelList=new ArrayList<ExamineLevelInfo>();
    private ShenPiRenAdapter mShenPiRenAdapter;
    /**
     * Comma-joined approver ids built by checkPara just before submitBids sends them as "examine".
     */
    private String useridString="";
    /**
     * Number of approval levels; it decides how many slots levelList holds and caps how many saved
     * approvers are restored.
     */
    private int maxcount;//审核人级别
	/**
	 * Set only when the room picker returns, together with the room text that checkPara requires.
	 */
	private String meetingRoomID;//会议室ID

    /**
     * Handles the replies HttpRequestUtil delivers under the what codes passed to it: SUBMIT_BIDS
     * for the submit and LEVEL_COUNT for the level query.
     */
    private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == Constants.SUBMIT_BIDS) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");

					// An errcode of "0" means success; errmsg is shown to the user in both cases.
					if("0".equals(errcode))
					{
						Toast.makeText(ApplyMeetingRoomActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();
						intent.setClass(ApplyMeetingRoomActivity.this, MeetingRoomMainActivity.class);
						startActivity(intent);
						// Runs after starting the main screen, so the form and the activities
						// registered before it are closed.
						delete();
					}else{
						Toast.makeText(ApplyMeetingRoomActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ApplyMeetingRoomActivity.this, "无法确认提交结果，请查看申请列表", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == Constants.LEVEL_COUNT){
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					if("0".equals(errcode))
					{
						// The level count is the integer in "name" of the first element of the
						// "value" array. When it differs from maxcount, the slots are rebuilt
						// empty: with name 2 and maxcount 3, two blank slots replace three,
						// dropping any approvers already chosen.
						JSONObject jso=jsonObject.optJSONArray("value").getJSONObject(0);
						if(maxcount!=jso.optInt("name")){
							maxcount=jso.optInt("name");
							levelList.clear();
							ExamineLevelInfo levelInfo;
							for(int i=0;i<maxcount;i++){
								levelInfo=new ExamineLevelInfo();
								levelInfo.setExamineOrder(i+1);
								levelList.add(levelInfo);
							}
							mShenPiRenAdapter.setList(levelList);

						}
						// Caches the count so the next onCreate starts with the same number of
						// slots.
						mSharedPreferences.putInt("ExamineLevel", maxcount, true);
					    // Rerun after the rows may have changed, the same call onCreate makes
					    // after filling the list.
					    Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_meeting_room);
        ICallApplication.activitiesList.add(this);
        findView();
        // Falls back to three levels when no count has been cached yet.
        maxcount=mSharedPreferences.getInt("ExamineLevel", 3);
        
        levelList.clear();
        ExamineLevelInfo levelInfo;
        for(int i=0;i<maxcount;i++){
        	levelInfo=new ExamineLevelInfo();
			levelInfo.setExamineOrder(i+1);
        	levelList.add(levelInfo);
        }
        // The adapter field starts null, so a new activity creates it here and gives it mHandler.
        if (mShenPiRenAdapter != null) {
            mShenPiRenAdapter.setList(levelList);
        } else {
            mShenPiRenAdapter = new ShenPiRenAdapter(context,levelList,mHandler);
            lv_examinelevel.setAdapter(mShenPiRenAdapter);
        }

        try {
            // Restores the approvers saved by submitBids. Only entries with a positive id were
            // saved, so the array is compacted: approvers chosen at levels 1 and 3 come back at
            // levels 1 and 2. Entries beyond maxcount are ignored.
            String jsonLevelList = mSharedPreferences.getString("APPLY_MEETING_ROOM_PEOPLE_LIST","");
            if(!StringUtils.isEmpty(jsonLevelList)) {
                JSONObject jsonsend = new JSONObject(jsonLevelList);
                JSONObject jso;
                JSONArray jsonArr = jsonsend.optJSONArray("examineList");
                ExamineLevelInfo info;
                int nSize = jsonArr.length();
                for(int j = 0; j < nSize; j++) {
                    if(j >= maxcount) break;
                    jso = jsonArr.getJSONObject(j);
                    info = levelList.get(j);
                    info.setExamineUserId(jso.optLong("Id"));
                    info.setExamineName(jso.optString("Name"));
                    levelList.set(j, info);
                }
                mShenPiRenAdapter.setList(levelList);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
        // Sent after the local setup so that a server reply with a different count can rebuild the
        // slots.
        levelcount();
        
    }

    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("会议室申请");
        tv_apply_meeting_room_phonenumber = (TextView) findViewById(R.id.tv_apply_meeting_room_phonenumber);
        tv_apply_meeting_room_phonenumber.setText(ICallApplication.account);
        ll_apply_meeting_room_username = (LinearLayout) findViewById(R.id.ll_apply_meeting_room_username);
        ll_apply_meeting_room_select = (LinearLayout) findViewById(R.id.ll_apply_meeting_room_select);
        ll_apply_meeting_room_start_time = (LinearLayout) findViewById(R.id.ll_apply_meeting_room_start_time);
        ll_apply_meeting_room_end_time = (LinearLayout) findViewById(R.id.ll_apply_meeting_room_end_time);
        tv_apply_meeting_room_username = (TextView) findViewById(R.id.tv_apply_meeting_room_username);
        tv_apply_meeting_room_select = (TextView) findViewById(R.id.tv_apply_meeting_room_select);
        tv_apply_meeting_room_start_time = (TextView) findViewById(R.id.tv_apply_meeting_room_start_time);
        tv_apply_meeting_room_end_time = (TextView) findViewById(R.id.tv_apply_meeting_room_end_time);
        et_apply_meeting_room_content = (EditText) findViewById(R.id.et_apply_meeting_room_content);
        btn_apply_meeting_room_submit = (Button) findViewById(R.id.btn_apply_meeting_room_submit);
        lv_examinelevel = (ListView) findViewById(R.id.lv_examinelevel);


        ll_back.setOnClickListener(this);
        ll_apply_meeting_room_username.setOnClickListener(this);
        ll_apply_meeting_room_select.setOnClickListener(this);
        ll_apply_meeting_room_start_time.setOnClickListener(this);
        ll_apply_meeting_room_end_time.setOnClickListener(this);
        btn_apply_meeting_room_submit.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View arg0) {
				// The request is sent only if checkPara accepts every field.
				checkPara();
			}
		});

        tv_apply_meeting_room_username.setText(ICallApplication.OA_USER_REAL_NAME);

        lv_examinelevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int postion, long arg3) {
            	Intent intent = new Intent();
                intent.setClass(ApplyMeetingRoomActivity.this, PersonalListActivity.class);
                // Tells the picker which slot is being filled; row 2 is sent as 65535.
                intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_EXAMINE + postion);

                // Passes the slot's current approver id as the preselection; an empty slot sends
                // id 0.
                List<PeopleListBean> lSelectPersonal = new ArrayList<PeopleListBean>();
                PeopleListBean Personal = new PeopleListBean();
                Personal.setId(levelList.get(postion).getExamineUserId());
                lSelectPersonal.add(Personal);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("SelectPersonal", (ArrayList<? extends Parcelable>) lSelectPersonal);
                intent.putExtras(bundle); // 添加已经选择的人员

                intent.putExtra("onlyOne", true);
                // onActivityResult does not check this request code; any result that carries data
                // and is not a room pick is handled as an approver pick.
                startActivityForResult(intent, 1);
            }

        });

    }

    /**
     * Posts the apply and, without waiting for the reply, saves the chosen approvers for the next
     * visit. The saved list is written even if the server later rejects the request, and the
     * method always returns true.
     */
    private boolean submitBids() {
    	Map<String, Object> jsonMap = new HashMap<String, Object>();
    	jsonMap.put("action", "apply");
		jsonMap.put("method", "addApply");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("applyType", "5");
		paramMap.put("image", "");
		// The room is sent twice, as the display text "number  name" and as the id taken from the
		// picker.
		paramMap.put("meetRoom", tv_apply_meeting_room_select.getText().toString());
		paramMap.put("meetingRoomId", meetingRoomID);
		paramMap.put("begin", tv_apply_meeting_room_start_time.getText().toString());
		paramMap.put("end", tv_apply_meeting_room_end_time.getText().toString());
		paramMap.put("content", et_apply_meeting_room_content.getText().toString());
		paramMap.put("examine", useridString);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.SUBMIT_BIDS, mHandler);

        try {
            JSONObject objectToSave = new JSONObject();
            JSONArray jsonExamineArray = new JSONArray();
            HashMap<String, Object> paramExamineMap = new HashMap<String, Object>();
            for(int i = 0; i < levelList.size(); i++) {
                // Empty slots are skipped, so the saved list holds only the approvers actually
                // chosen, in level order.
                if(levelList.get(i).getExamineUserId() > 0) {
                    paramExamineMap.put("Id", levelList.get(i).getExamineUserId());
                    paramExamineMap.put("Name", levelList.get(i).getExamineName());
                    jsonExamineArray.put(new JSONObject(paramExamineMap));
                }
            }
            objectToSave.put("examineList", jsonExamineArray);
            String jsonStr = objectToSave.toString();
            mSharedPreferences.putString("APPLY_MEETING_ROOM_PEOPLE_LIST", jsonStr, true);
        }catch (Exception e){

        }
        return true;
    }

	/**
	 * Queries how many approval levels apply to this user; the reply is handled under LEVEL_COUNT
	 * in mHandler.
	 */
	private void levelcount() {//level为几级申请
		Map<String, Object> todaySignMap = new HashMap<String, Object>();
    	todaySignMap.put("action", "apply");
		todaySignMap.put("method", "getExamineLevel");
		todaySignMap.put("username", ICallApplication.OA_USERNAME);
		todaySignMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		todaySignMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(todaySignMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(),Constants.LEVEL_COUNT, mHandler);
	}

    /**
     * Checks room, start time, end time and content in that order, then the time order and the
     * first approver. The first failure shows a toast and returns false; only a fully valid form
     * reaches submitBids.
     */
    private boolean checkPara() {
        boolean flag = false;
        String reportType = tv_apply_meeting_room_select.getText().toString();
        if(TextUtils.isEmpty(reportType)) {
            Toast.makeText(ApplyMeetingRoomActivity.this, "您尚未选择“会议室”，请选择！", Toast.LENGTH_SHORT).show();
            return flag;
        }

        String startString = tv_apply_meeting_room_start_time.getText().toString();
        if(TextUtils.isEmpty(startString)) {
            Toast.makeText(ApplyMeetingRoomActivity.this, "您尚未填写“开始时间”，请填写！", Toast.LENGTH_SHORT).show();
            return flag;
        }

        String endString = tv_apply_meeting_room_end_time.getText().toString();
        if(TextUtils.isEmpty(endString)) {
            Toast.makeText(ApplyMeetingRoomActivity.this, "您尚未填写“结束时间”，请填写！", Toast.LENGTH_SHORT).show();
            return flag;
        }

        String contentString = et_apply_meeting_room_content.getText().toString();
        if(TextUtils.isEmpty(contentString)) {
            Toast.makeText(ApplyMeetingRoomActivity.this, "您尚未填写“内容”，请填写！", Toast.LENGTH_SHORT).show();
            return flag;
        }

        // The pattern must match the text written by the time picker. If a string fails to parse,
        // its calendar keeps the current time.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(df.parse(tv_apply_meeting_room_start_time.getText().toString()));
            c2.setTime(df.parse(tv_apply_meeting_room_end_time.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int result = c1.compareTo(c2);
        // Equal times are rejected as well, so 09:00 to 09:00 fails.
        if(result > 0 || result == 0) {
            Toast.makeText(ApplyMeetingRoomActivity.this, "结束时间不得早于或等于开始时间，请重新选择！", Toast.LENGTH_SHORT).show();
            return flag;
        }

        // Only level 1 is mandatory; later levels may stay empty.
        if(levelList.get(0).getExamineUserId() < 1){
            Toast.makeText(ApplyMeetingRoomActivity.this, "第一审核人不能为空", Toast.LENGTH_SHORT).show();
            return flag;
        }
        useridString="";
        // Approvers at levels 1 and 3 with ids 12 and 30 give "12,30,", and the substring trims
        // the trailing comma to "12,30". The string is never empty here because level 1 was
        // checked above.
        for(int i=0;i<levelList.size();i++){
        	if(levelList.get(i).getExamineUserId()>0){
        		useridString+=levelList.get(i).getExamineUserId()+",";
        	}
        }
        useridString=useridString.substring(0,useridString.length()-1);
        submitBids();
        return true;
    }

    @Override
    public void onClick(View view) {
        // Each branch compares against a different view, so one click triggers at most one action.
        if(view == ll_back) {
            finish();
        }

        if(view == ll_apply_meeting_room_start_time) {
            String startTime=tv_apply_meeting_room_start_time.getText().toString();
            // The dialog is preset with the current text and writes the chosen date and time back
            // into the same TextView.
            DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, startTime);
            dateTimePicKDialog.dateTimePicKDialog(tv_apply_meeting_room_start_time);
        }

        if(view == ll_apply_meeting_room_end_time) {
            String endTime = tv_apply_meeting_room_end_time.getText().toString();
            DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, endTime);
            dateTimePicKDialog.dateTimePicKDialog(tv_apply_meeting_room_end_time);
        }

        if(view == ll_apply_meeting_room_select) {
            Intent intent = new Intent();
            intent.setClass(this, ApplyMeetingRoomSelectActivity.class);
            startActivityForResult(intent, MEETING_ROOM_SELECT);
        }
    }

    /**
     * 关闭之间打开的所有页面
     */
    public void delete(){
        // Finishes every activity registered in the shared list, including this one, then clears
        // the list so the finished activities are not kept.
        for(Activity activity:ICallApplication.activitiesList){
            activity.finish();
        }
        if(ICallApplication.activitiesList.size() > 0){
            ICallApplication.activitiesList.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The room branch needs RESULT_OK. Any other result that carries data is read as an
        // approver pick, with the slot taken from resultCode.
        if(requestCode == MEETING_ROOM_SELECT && resultCode == RESULT_OK) {
            MeetingRoomInfo bean = (MeetingRoomInfo) data.getExtras().getSerializable("selectItem");
            tv_apply_meeting_room_select.setText("" + bean.getRoom_number() + "  " + bean.getRoom_name());
			meetingRoomID=bean.getRoom_id();
        } else if(data != null) {
        	List<PeopleListBean> ExaminePeopleList = data.getExtras().getParcelableArrayList("Personal"); // 返回选择的人员信息
			// An empty or missing "Personal" list clears the slot instead.
			if(ExaminePeopleList !=null && ExaminePeopleList.size()>=1) {
                // Each slot takes exactly one approver, so a list of several is rejected and the
                // slot is left unchanged.
                if(ExaminePeopleList.size() > 1){
                    Toast.makeText(ApplyMeetingRoomActivity.this, "审核人唯一", Toast.LENGTH_SHORT).show();
                    return;
                }
		    	//设置审核人姓名
                if(!ExaminePeopleList.get(0).getRealName().equals(ICallApplication.realName))
                {
                    int position = resultCode-PERSONAL_SELECT_TYPE_EXAMINE;
                    // The same person may not appear in two slots. Picking the person already in
                    // this slot again is allowed, because that index is skipped.
                    for(int i =0; i<levelList.size(); i++){
                        if(i !=position){
                            if(levelList.get(i).getExamineUserId() ==ExaminePeopleList.get(0).getId()) {
                                Toast.makeText(ApplyMeetingRoomActivity.this, "审核人重复,请重新选择", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

					levelList.get(position).setExamineName(ExaminePeopleList.get(0).getRealName());
					levelList.get(position).setExamineUserId(ExaminePeopleList.get(0).getId());
                    mShenPiRenAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(ApplyMeetingRoomActivity.this, "不能选择自己,请重新选择", Toast.LENGTH_SHORT).show();
				}
			}else{
				// An empty pick clears the slot to id 0, which checkPara and submitBids treat as
				// unassigned.
				int position = resultCode-PERSONAL_SELECT_TYPE_EXAMINE;
				levelList.get(position).setExamineName("");
				levelList.get(position).setExamineUserId(0);
				mShenPiRenAdapter.notifyDataSetChanged();
			}
        }
    }
    
}
