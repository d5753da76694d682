/*
 * Fetches the company's meeting rooms from the OA server, shows them in a list, and hands the
 * tapped room back to the calling screen. onCreate binds the views and sends the room-list
 * request. The answer arrives on mHandler, which parses the "value" array into roomList and only
 * then creates the adapter. Tapping a row stores its position in selectItem and refreshes the
 * highlight. The confirm button returns roomList.get(selectItem) as the Serializable extra
 * "selectItem" with RESULT_OK.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.adapter.MeetingRoomTypeSelectedAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.MeetingRoomInfo;
import com.lorvario.taojinoaSH.workoffice.bean.TypeSelected;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议室选择界面
 */
public class ApplyMeetingRoomSelectActivity extends BaseActivity implements View.OnClickListener {
    ///////////////////////////////////////////////////////////////////////////
    // 控件
    ///////////////////////////////////////////////////////////////////////////
    private LinearLayout ll_back;                                   // 标题返回
    private TextView title_name;                                    // 标题名
    private TextView tv_confirm;                                    // 确认
    private ListView lv_type_selected;                              // 会议室列表
    ///////////////////////////////////////////////////////////////////////////
    // 定义变量
    ///////////////////////////////////////////////////////////////////////////
    private List<TypeSelected> mLeaveTypes = new ArrayList<TypeSelected>();
    /**
     * Row positions in the ListView match indexes here, which confirm relies on when it reads
     * roomList.get(selectItem).
     */
    private List<MeetingRoomInfo> roomList = new ArrayList<MeetingRoomInfo>(); // 会议室
    private MeetingRoomTypeSelectedAdapter mAdapter;                // 会议室列表适配器
    /**
     * -1 means no row has been tapped yet, and confirm refuses to finish while it stays -1.
     */
    private int selectItem = -1;                                    // 选择的会议室位置

    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_selected);
        
        findView();

        // The request is asynchronous, so the list stays empty until mHandler receives the
        // response.
        getMeetingRoomList();
    }


    /**
     * <p>Title: getMeetingRoomList</p>
     * <p>Description: 获取会议室列表</p>
     * @return
     */
    private boolean getMeetingRoomList() 
    {
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("action", "meetingRoom");
        jsonMap.put("method", "roomList");
        jsonMap.put("username", ICallApplication.OA_USERNAME);
        jsonMap.put("key", ICallApplication.OA_KEY);
        
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("companyId", ICallApplication.companyID);
        paramMap.put("state", "0");
        jsonMap.put("param", new JSONObject(paramMap));

        JSONObject signJson = new JSONObject(jsonMap);
        // The response is posted back to mHandler tagged with Constants.meetingroomList, the only
        // tag the handler reacts to.
        HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.meetingroomList,
                mHandler);
        // Returns true without waiting for the request, so the value says nothing about whether
        // the list was loaded.
        return true;
    }

    
    
    private Handler mHandler = new Handler() 
    {
        public void handleMessage(android.os.Message msg) 
        {   
        	if (msg.what == Constants.meetingroomList) {
        		String result = (String) msg.obj;
        		try {
        			JSONObject jsonObject = new JSONObject(result);
        			// getString throws when errcode or errmsg is absent, which jumps to the catch
        			// and leaves the list untouched.
        			String errcode = jsonObject.getString("errcode");
        			String errmsg = jsonObject.getString("errmsg");
        			// A non-zero errcode also leaves the list empty and shows no message.
        			if ("0".equals(errcode)) {
        				JSONArray jsonArr = jsonObject.optJSONArray("value");
        				// The null check means a missing "value" array still reaches the adapter
        				// creation below, with an empty list.
        				for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
        					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
        					MeetingRoomInfo mMeetingRoomInfo = new MeetingRoomInfo();
        					// optString gives an empty string for any absent key, so a room with
        					// partial data is still listed.
        					mMeetingRoomInfo.setRoom_id(jsonObj.optString("meetingRoomId"));
        					mMeetingRoomInfo.setRoom_number(jsonObj.optString("number"));
        					mMeetingRoomInfo.setRoom_name(jsonObj.optString("name"));
        					mMeetingRoomInfo.setRoom_user(jsonObj.optString("userName"));
        					mMeetingRoomInfo.setRoom_status(jsonObj.optString("state"));
        					mMeetingRoomInfo.setRoom_status_num(jsonObj.optString("stateNum"));
        					roomList.add(mMeetingRoomInfo);
        				}
        				// The adapter is created only here, after the data exists, and gets the
        				// current selectItem so a choice made earlier stays highlighted.
        				mAdapter = new MeetingRoomTypeSelectedAdapter(ApplyMeetingRoomSelectActivity.this, roomList, selectItem);
        				lv_type_selected.setAdapter(mAdapter);
        			}
        		} catch (JSONException e) {
        			e.printStackTrace();
        		}
        	}
        };
    };
    
    
    /**
     * 
     * <p>Title: findView</p>
     * <p>Description: 绑定控件</p>
     */
    private void findView()
    {
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        title_name = (TextView) findViewById(R.id.title_name);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        lv_type_selected=(ListView)findViewById(R.id.lv_type_selected);
        
        title_name.setText("会议室选择");
        tv_confirm.setVisibility(View.VISIBLE);

        ll_back.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // mAdapter is still null at this point, so the list starts with no adapter until the
        // handler sets one.
        lv_type_selected.setAdapter(mAdapter);
        lv_type_selected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0,View arg1,int position,long arg3) 
            {
            	// The position is stored even before the adapter exists; setList then redraws the
            	// rows with the new selection marked.
            	selectItem = position;
                if (mAdapter != null) {
                    mAdapter.setList(roomList, selectItem);
                }
            }
        });
    }
    
    @Override
    public void onClick(View view) 
    {
        if (view == ll_back)
        {
            finish();
        }
        if (view == tv_confirm)
        {
            if (selectItem != -1) {
                Intent intent=new Intent();
                Bundle mBundle = new Bundle();
                // The room is looked up by the stored position, and the caller reads it back under
                // the key "selectItem".
                mBundle.putSerializable("selectItem", roomList.get(selectItem));    //传回选择的会议室
                intent.putExtras(mBundle);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(ApplyMeetingRoomSelectActivity.this, "尚未选择会议室", Toast.LENGTH_SHORT).show();
            }
        }
    }

    
}
