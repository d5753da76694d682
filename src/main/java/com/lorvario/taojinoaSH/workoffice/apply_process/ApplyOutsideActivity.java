/*
 * Builds and submits an outing request made of start time, end time, content text and one approver
 * per approval level. onCreate creates maxcount empty approver rows from a cached level count
 * (default 3) and fills them from the approvers saved at the last submit. It then asks the server
 * for the real level count, and mHandler rebuilds the rows if that count differs. Tapping a row
 * opens PersonalListActivity, and onActivityResult writes the chosen person into that row after
 * rejecting self-selection and duplicates. Submit runs checkPara, which validates the form and
 * builds the approver id string before submitBids posts the request and saves the approvers. On
 * success the handler opens ApplyProcessMainActivity.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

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
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;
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
 * 
 * @ClassName: ApplyOutsideActivity
 * @Description: 外出申请
 *
 */
public class ApplyOutsideActivity extends BaseActivity implements View.OnClickListener
{
    public static final int NOTICE_TYPE_SELECT = 65530;
    
    ///////////////////////////////////////////////////////////////////////////
    // 控件定义
    ///////////////////////////////////////////////////////////////////////////
    private LinearLayout ll_back;
    private TextView title_name;                // 标题
    private LinearLayout ll_apply_leave_start_time;//选择开始时间
    private LinearLayout ll_apply_leave_end_time;// 选择结束时间
    private TextView tv_apply_leave_start_time_result;// 开始时间
    private TextView tv_apply_leave_end_time_result;// 结束时间
    private EditText et_apply_leave_content;// 内容
    private Button btn_apply_leave_submit;// 外出申请提交按钮
    private ListView lv_examinelevel;      // 审批流程
    ///////////////////////////////////////////////////////////////////////////
    // 定义变量
    ///////////////////////////////////////////////////////////////////////////
    private ShenPiRenAdapter mShenPiRenAdapter;                              // 审批流程适配器
    private List<ExamineLevelInfo> levelList = new ArrayList<ExamineLevelInfo>();    // 每个审批人的信息
    /**
     * Equals 65532. Adding a row index to it forms the PersonalSelectType tag that
     * onActivityResult later decodes.
     */
    private static final int PERSONAL_SELECT_TYPE_EXAMINE = NOTICE_TYPE_SELECT + 2; //跳转标识
    /**
     * Comma-separated approver ids. checkPara builds it and submitBids sends it, so submitBids
     * depends on checkPara having just run.
     */
    private String useridString ="";        // 审批人
    /**
     * The number of approver rows. It also caps how many saved approvers are restored.
     */
    private int maxcount;                   // 审批流程层级
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_outside);
        
        findView();
        
        // 获取审批流程
        maxcount = mSharedPreferences.getInt("ExamineLevel", 3);    
        levelList.clear();
        for (int i = 0; i < maxcount; i++) 
        {
            ExamineLevelInfo levelInfo = new ExamineLevelInfo();
            // Orders are 1-based, so row 0 is shown as level 1.
            levelInfo.setExamineOrder(i + 1);
            levelList.add(levelInfo);
        }
        // The adapter field is still null here on the first pass, so the else branch creates it
        // and gives it mHandler.
        if (mShenPiRenAdapter != null) 
        {
            mShenPiRenAdapter.setList(levelList);
        } 
        else 
        {
            mShenPiRenAdapter = new ShenPiRenAdapter(context, levelList, mHandler);
            lv_examinelevel.setAdapter(mShenPiRenAdapter);
        }
        try 
        {
            // Reads the JSON that submitBids saves, shaped as
            // {"examineList":[{"Id":...,"Name":...}]}.
            String jsonLevelList = mSharedPreferences.getString("APPLY_OUT_SIDE_PEOPLE_LIST", "");
            if (!StringUtils.isEmpty(jsonLevelList)) 
            {
                JSONArray jsonArr = new JSONObject(jsonLevelList).optJSONArray("examineList");
                int nSize = jsonArr.length();
                for (int i = 0; i < nSize; i++) 
                {
                    // The saved list can be longer than the current level count. For example, with
                    // 4 saved approvers and maxcount 3, only the first three are restored.
                    if (i >= maxcount) 
                    {
                        break;
                    }
                    JSONObject jso = jsonArr.getJSONObject(i);
                    // Entries are placed by position. Because submitBids skips empty rows when
                    // saving, approvers saved after an empty level move up one row.
                    ExamineLevelInfo info = levelList.get(i);
                    info.setExamineUserId(jso.optLong("Id"));
                    info.setExamineName(jso.optString("Name"));
                    levelList.set(i, info);
                }
                mShenPiRenAdapter.setList(levelList);
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        // Recomputes the ListView height from its rows. The handler repeats this whenever the row
        // count changes.
        Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
        // The server query runs last, so the rows already exist when its response may rebuild
        // them.
        levelcount();
    }


    
    private Handler mHandler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {   
            if (msg.what == Constants.SUBMIT_BIDS) 
            {
                String result = (String) msg.obj;
                try 
                {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    // On success the server message is shown, then the request list opens and this
                    // form is finished.
                    if ("0".equals(errcode)) 
                    {
                        Toast.makeText(ApplyOutsideActivity.this, errmsg,
                                Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setClass(ApplyOutsideActivity.this,
                                ApplyProcessMainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else 
                    {
                        Toast.makeText(ApplyOutsideActivity.this, errmsg,
                                Toast.LENGTH_SHORT).show();
                    }
                } 
                catch (JSONException e) 
                {
                    e.printStackTrace();
                    // The JSON could not be read, so the request may still have been stored and
                    // the user is sent to check the list.
                    Toast.makeText(ApplyOutsideActivity.this, "无法确认提交结果，请查看申请列表", Toast.LENGTH_SHORT).show();
                }
            }
            //获取审批流程层级
            else if (msg.what == Constants.LEVEL_COUNT) 
            {
                String result = (String) msg.obj;
                try 
                {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if ("0".equals(errcode)) 
                    {
                        JSONArray jsonArr = jsonObject.optJSONArray("value");
                        // The level count is read from the "name" field of the first element of
                        // "value".
                        JSONObject jso = jsonArr.getJSONObject(0);
                        // Only a different count rebuilds the rows. For example, {"name":2} with
                        // maxcount 3 replaces the rows with two empty ones and drops any restored
                        // approvers. An equal count keeps the current rows.
                        if (maxcount != jso.optInt("name")) 
                        {
                            maxcount = jso.optInt("name");
                            levelList.clear();
                            for (int i = 0; i < maxcount; i++) 
                            {
                                ExamineLevelInfo levelInfo = new ExamineLevelInfo();
                                levelInfo.setExamineOrder(i + 1);
                                levelList.add(levelInfo);
                            }
                            mShenPiRenAdapter.setList(levelList);
                        }
                        // Cached so the next onCreate starts with the right number of rows.
                        mSharedPreferences.putInt("ExamineLevel", maxcount, true);
                        Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
                    }
                } 
                catch (JSONException e) 
                {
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
        title_name.setText("外出申请");
        ll_apply_leave_start_time = (LinearLayout) findViewById(R.id.ll_apply_leave_start_time);
        ll_apply_leave_end_time = (LinearLayout) findViewById(R.id.ll_apply_leave_end_time);
        tv_apply_leave_start_time_result = (TextView) findViewById(R.id.tv_apply_leave_start_time_result);
        tv_apply_leave_end_time_result = (TextView) findViewById(R.id.tv_apply_leave_end_time_result);
        et_apply_leave_content = (EditText) findViewById(R.id.et_apply_leave_content);  
        btn_apply_leave_submit = (Button) findViewById(R.id.btn_apply_leave_submit);  
        lv_examinelevel = (ListView) findViewById(R.id.lv_examinelevel);
        
        ll_back.setOnClickListener(this);
        ll_apply_leave_start_time.setOnClickListener(this);
        ll_apply_leave_end_time.setOnClickListener(this);
        // The submit button only triggers validation, and checkPara calls submitBids only when
        // every check passes.
        btn_apply_leave_submit.setOnClickListener(new NoDoubleClickListener() 
        {
            @Override
            public void onNoDoubleClick(View arg0) 
            {
                checkPara();
            }
        });

        lv_examinelevel.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int postion, long arg3) 
            {
                Intent intent = new Intent();
                intent.setClass(ApplyOutsideActivity.this,
                        PersonalListActivity.class);
                // Encodes the tapped row in the tag: row 0 sends 65532 and row 2 sends 65534.
                intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_EXAMINE + postion);
                List<PeopleListBean> lSelectPersonal = new ArrayList<PeopleListBean>();
                PeopleListBean Personal = new PeopleListBean();
                // The row's current approver id is passed as the preselection, and it is 0 for an
                // empty row.
                Personal.setId(levelList.get(postion).getExamineUserId());
                lSelectPersonal.add(Personal);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("SelectPersonal",(ArrayList<? extends Parcelable>) lSelectPersonal);
                intent.putExtras(bundle);
                intent.putExtra("onlyOne", true);
                // Request code 1 is never checked. onActivityResult finds the row from resultCode
                // instead.
                startActivityForResult(intent, 1);
            }
        });
        
    }

    /**
     * 
     * <p>Title: levelcount</p>
     * <p>Description: 审批人层级</p>
     */
    private void levelcount() 
    {
        // Same envelope as the other requests: action and method plus the OA credentials, with the
        // parameters nested as a JSON object under "param".
        Map<String, Object> todaySignMap = new HashMap<String, Object>();
        todaySignMap.put("action", "apply");
        todaySignMap.put("method", "getExamineLevel");
        todaySignMap.put("username", ICallApplication.OA_USERNAME);
        todaySignMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", ICallApplication.oaloginID);
        todaySignMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(todaySignMap);
        HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.LEVEL_COUNT,
                mHandler);
    }

    /**
     * 
     * <p>Title: submitBids</p>
     * <p>Description: 发起外出申请</p>
     * @return
     */
    private boolean submitBids() {
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("action", "apply");
        jsonMap.put("method", "addApply");
        jsonMap.put("username", ICallApplication.OA_USERNAME);
        jsonMap.put("key", ICallApplication.OA_KEY);
        
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", ICallApplication.oaloginID); 
        // Every request from this form carries the fixed applyType "10" and an empty image.
        paramMap.put("applyType", "10"); 
        paramMap.put("image", ""); 
        paramMap.put("begin", tv_apply_leave_start_time_result.getText().toString()); 
        paramMap.put("end", tv_apply_leave_end_time_result.getText().toString()); 
        paramMap.put("content", et_apply_leave_content.getText().toString()); 
        paramMap.put("examine", useridString); 
        jsonMap.put("param", new JSONObject(paramMap));

        JSONObject signJson = new JSONObject(jsonMap);
        // The response arrives later on mHandler as SUBMIT_BIDS. Saving the approvers below
        // happens right away, whatever the outcome.
        HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.SUBMIT_BIDS, mHandler);
        
        try {
            JSONObject objectToSave = new JSONObject();
            JSONArray jsonExamineArray = new JSONArray();
            // One map is reused for every entry. Each put overwrites Id and Name before a new
            // JSONObject copies the current values.
            HashMap<String, Object> paramExamineMap = new HashMap<String, Object>();
            for (int i = 0; i < levelList.size(); i++) {
                // Rows with no approver (id 0) are left out of the saved list.
                if (levelList.get(i).getExamineUserId() > 0) {
                    paramExamineMap.put("Id", levelList.get(i).getExamineUserId());
                    paramExamineMap.put("Name", levelList.get(i).getExamineName());
                    jsonExamineArray.put(new JSONObject(paramExamineMap));
                }
            }
            objectToSave.put("examineList", jsonExamineArray);
            String jsonStr = objectToSave.toString();
            mSharedPreferences.putString("APPLY_OUT_SIDE_PEOPLE_LIST", jsonStr, true);
        } catch (Exception e) {
        }
        return true;
    }
    
    /**
     * 
     * <p>Title: checkPara</p>
     * <p>Description: 检查参数</p>
     * @return
     */
    private boolean checkPara()
    {
        String startString = tv_apply_leave_start_time_result.getText().toString();
        if (TextUtils.isEmpty(startString))
        {
            Toast.makeText(ApplyOutsideActivity.this, "您尚未填写“开始时间”，请填写！", Toast.LENGTH_SHORT).show();
            return false;
        }
        String endString = tv_apply_leave_end_time_result.getText().toString();
        if (TextUtils.isEmpty(endString))
        {
            Toast.makeText(ApplyOutsideActivity.this, "您尚未填写“结束时间”，请填写！", Toast.LENGTH_SHORT).show();
            return false;
        }
        String contentString = et_apply_leave_content.getText().toString();
        if (TextUtils.isEmpty(contentString))
        {
            Toast.makeText(ApplyOutsideActivity.this, "您尚未填写“内容”，请填写！", Toast.LENGTH_SHORT).show();
            return false;
        }
        
        // Both time texts are parsed with this pattern so they can be compared as calendars.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        try 
        {
          //开始时间
          c1.setTime(df.parse(tv_apply_leave_start_time_result.getText().toString()));
          //结束时间
          c2.setTime(df.parse(tv_apply_leave_end_time_result.getText().toString()));
          
          
        } 
        catch (ParseException e) 
        {
          e.printStackTrace();
        }
        // An equal or later start is rejected. For example, start 09:00 and end 09:00 give 0 and
        // the toast is shown.
        int result = c1.compareTo(c2); 
        if (result > 0 || result == 0)
        {
            Toast.makeText(ApplyOutsideActivity.this, "结束时间不得早于或等于开始时间，请重新选择！", Toast.LENGTH_SHORT).show();
            return false;
        }
        
        // Only the first level is mandatory. Later levels may stay empty.
        if (levelList.get(0).getExamineUserId() < 1) 
        {
            Toast.makeText(this, "第一审核人不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        useridString = "";
        // Ids 12, 0 and 34 produce "12,34,", which the trim below turns into "12,34". The string
        // is never empty here because row 0 was just checked to be above 0.
        for (int i = 0; i < levelList.size(); i++) 
        {
            if (levelList.get(i).getExamineUserId() > 0) {
                useridString += levelList.get(i).getExamineUserId() + ",";
            }
        }
        useridString = useridString.substring(0, useridString.length() - 1);
        
        submitBids();
        return true;
    }
    
    

    @Override
    public void onClick(View view) 
    {
        // These are independent ifs, and each view matches at most one of them.
        if (view == ll_back)
        {
            finish();
        }
        if (view == ll_apply_leave_start_time) 
        {
              String startTime = tv_apply_leave_start_time_result.getText().toString();
              
              // The current text is passed as the dialog's starting value, and the dialog writes
              // the picked time back into the same TextView.
              DateTimePickDialogUtil dateTimePicKDialog=new
            DateTimePickDialogUtil(ApplyOutsideActivity.this,startTime);
            dateTimePicKDialog.dateTimePicKDialog(tv_apply_leave_start_time_result);
        }
          if (view == ll_apply_leave_end_time)
        {
              String endTime = tv_apply_leave_end_time_result.getText().toString();
              
              DateTimePickDialogUtil dateTimePicKDialog=new
            DateTimePickDialogUtil(ApplyOutsideActivity.this,endTime);
            dateTimePicKDialog.dateTimePicKDialog(tv_apply_leave_end_time_result);
        }
    }
    
    // 回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent leaves every row as it was.
        if (data != null)
        {
            List<PeopleListBean> ExaminePeopleList = data.getExtras()
                    .getParcelableArrayList("Personal");
            // An empty selection clears the approver of the row being edited.
            if (ExaminePeopleList == null || ExaminePeopleList.size() < 1) 
            {
                // The row is recovered by reversing the tag sent on click. For example, resultCode
                // 65533 gives row 1.
                int position = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;
                levelList.get(position).setExamineName("");
                levelList.get(position).setExamineUserId(0);
                mShenPiRenAdapter.notifyDataSetChanged();
            } 
            else 
            {
                // Only one approver per level is accepted, and a multi-person result changes
                // nothing.
                if (ExaminePeopleList.size() > 1) 
                {
                    Toast.makeText(ApplyOutsideActivity.this, "审核人唯一", Toast.LENGTH_SHORT).show();
                } 
                else 
                {
                    // 判断选择自己
                    if (ExaminePeopleList.get(0).getRealName().equals(ICallApplication.realName)) 
                    {
                        Toast.makeText(ApplyOutsideActivity.this, "不能选择自己,请重新选择", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 判断选择重复
                    int position = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;
                    // The row being edited is skipped, so choosing the same person again for that
                    // row is allowed.
                    for (int i = 0; i < levelList.size(); i++) 
                    {
                        if (i != position) 
                        {
                            if (levelList.get(i).getExamineUserId() == ExaminePeopleList.get(0).getId()) 
                            {
                                Toast.makeText(ApplyOutsideActivity.this, "审核人重复,请重新选择", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    
                    levelList.get(position).setExamineName(ExaminePeopleList.get(0).getRealName());
                    levelList.get(position).setExamineUserId(ExaminePeopleList.get(0).getId());
                    // levelList is changed in place, so the adapter only needs a redraw.
                    mShenPiRenAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    

}
