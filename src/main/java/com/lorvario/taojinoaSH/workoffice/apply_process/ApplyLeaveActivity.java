/*
 * Builds and submits a leave request. The user picks a leave type on a selection screen, start and
 * end times in a date-time dialog, types a reason, and chooses one approver per approval level on
 * a personal list screen. The number of approval levels starts from a cached preference and is
 * refreshed from the server by levelcount; the shared handler rebuilds the approver rows when the
 * server's count differs. Submitting runs checkPara, which validates the fields and joins the
 * approver ids, then submitBids, which posts the request and caches the chosen approvers so the
 * next onCreate can prefill them.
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
import com.lorvario.taojinoaSH.workoffice.SeleteActivity;
import com.lorvario.taojinoaSH.workoffice.adapter.ShenPiRenAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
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

public class ApplyLeaveActivity extends BaseActivity implements View.OnClickListener
{
	public final static int NOTICE_TYPE_SELECT = 0xFFFC;
	public final static int PEOPLE_TYPE_SELECT = 0xFFFB;
	/**
	 * Request code for the leave type picker opened in onClick and handled in onActivityResult.
	 */
	public final static int LEAVE_TYPE_SELECT = 0xFFFA;
	/**
	 * Base code added to a row's position when the approver picker is opened. onActivityResult
	 * subtracts it from resultCode to find the row, so the picker must return that sum as its
	 * result code.
	 */
	private final static int PERSONAL_SELECT_TYPE_EXAMINE = 0xFFFE;

	private LinearLayout ll_back ;
	private TextView title_name;
	private LinearLayout ll_apply_leave_type;
	private LinearLayout ll_apply_leave_start_time;
	private LinearLayout ll_apply_leave_end_time;
	private TextView tv_apply_leave_type_result;
	private TextView tv_apply_leave_start_time_result;
	private TextView tv_apply_leave_end_time_result;
	private EditText et_apply_leave_content;
	private Button btn_apply_leave_submit;
	/**
	 * One entry per approval level, in order: index i holds the approver for level i+1. An id of 0
	 * means the row has no approver yet.
	 */
	private List<ExamineLevelInfo> levelList = new ArrayList<ExamineLevelInfo>();
	/**
	 * Number of approval levels. It starts from the saved preference and is replaced by the
	 * server's value in mHandler.
	 */
	private int maxcount;
	private ListView lv_examinelevel;
	private ShenPiRenAdapter mShenPiRenAdapter;
    /**
     * Comma-joined approver ids. checkPara builds it right before submitBids sends it as
     * "examine".
     */
    private String useridString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_leave);

		findView();
		// Uses the count saved by mHandler after the last server reply, or 3 if none was ever
		// saved.
		maxcount = mSharedPreferences.getInt("ExamineLevel", 3);
		
		// Empty rows are built first so that saved approvers can be written into them by index
		// below.
		levelList.clear();
		for (int i = 0; i < maxcount; i++)
		{
			ExamineLevelInfo levelInfo = new ExamineLevelInfo();
			levelInfo.setExamineOrder(i + 1);
			levelList.add(levelInfo);
		}
		// The adapter is null on a fresh create, so the else branch normally runs and hands
		// mHandler to the adapter.
		if(mShenPiRenAdapter != null)
		{
			mShenPiRenAdapter.setList(levelList);
		}else {
			mShenPiRenAdapter = new ShenPiRenAdapter(context, levelList, mHandler);
			lv_examinelevel.setAdapter(mShenPiRenAdapter);
		}
		
		//取出上次保存的请假审批人数据渲染到页面
		try {
			// submitBids writes this as {"examineList":[{"Id":..,"Name":..}]} and keeps only rows
			// with an id, so entries shift forward. For example, approvers saved on levels 1 and 3
			// come back here as rows 1 and 2.
			String jsonLevelList = mSharedPreferences.getString("APPLY_LEAVE_PEOPLE_LIST", "");
			if(!StringUtils.isEmpty(jsonLevelList)){
				JSONObject json = new JSONObject(jsonLevelList);
				JSONObject jso;
				JSONArray jsonArr = json.optJSONArray("examineList");
				int nSize = jsonArr.length();
				for (int i = 0; i < nSize; i++){
					// If the level count has shrunk since the save, the extra saved entries are
					// dropped.
					if(i >= maxcount){//异常情况
						break;
					}
					jso = jsonArr.getJSONObject(i);
					ExamineLevelInfo info = levelList.get(i);
					info.setExamineUserId(jso.optLong("Id"));
					info.setExamineName(jso.optString("Name"));
					levelList.set(i, info);
				}
				mShenPiRenAdapter.setList(levelList);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Recomputes the list view's height from its rows once the row count is set.
		Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
		// The reply arrives later on mHandler. If the count it brings differs, the rows are
		// rebuilt and the approvers prefilled above are lost.
		levelcount();
	}

	private void findView()
	{
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("请假申请");
		ll_apply_leave_type = (LinearLayout)findViewById(R.id.ll_apply_leave_type);
		ll_apply_leave_start_time = (LinearLayout)findViewById(R.id.ll_apply_leave_start_time);
		ll_apply_leave_end_time = (LinearLayout)findViewById(R.id.ll_apply_leave_end_time);
		tv_apply_leave_type_result = (TextView)findViewById(R.id.tv_apply_leave_type_result);
		tv_apply_leave_start_time_result = (TextView)findViewById(R.id.tv_apply_leave_start_time_result);
		tv_apply_leave_end_time_result = (TextView)findViewById(R.id.tv_apply_leave_end_time_result);
		et_apply_leave_content = (EditText)findViewById(R.id.et_apply_leave_content);
		btn_apply_leave_submit = (Button)findViewById(R.id.btn_apply_leave_submit);	
		lv_examinelevel = (ListView)findViewById(R.id.lv_examinelevel);
		ll_back.setOnClickListener(this);
		ll_apply_leave_type.setOnClickListener(this);
		ll_apply_leave_start_time.setOnClickListener(this);
		ll_apply_leave_end_time.setOnClickListener(this);
		
		// Submit only reaches submitBids when every check in checkPara passes.
		btn_apply_leave_submit.setOnClickListener(new NoDoubleClickListener()
		{
			@Override
			public void onNoDoubleClick(View view)
			{
				checkPara();
			}
			
		});
		// Tapping a row opens the single-choice approver picker, passing that row's current
		// approver as the preselection.
		lv_examinelevel.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id)
			{
				Intent intent = new Intent();
				intent.setClass(ApplyLeaveActivity.this, PersonalListActivity.class);
				// The row is encoded in this extra. For example, position 2 sends
				// PERSONAL_SELECT_TYPE_EXAMINE + 2.
				intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_EXAMINE + position);
				List<PeopleListBean> lSelectPersonal = new ArrayList<PeopleListBean> ();
				PeopleListBean Personal = new PeopleListBean();
				// An empty row still sends a bean, carrying id 0.
				Personal.setId(levelList.get(position).getExamineUserId());
				lSelectPersonal.add(Personal);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("SelectPersonal", (ArrayList<? extends Parcelable>) lSelectPersonal);
				intent.putExtras(bundle);
				intent.putExtra("onlyOne", true);
				startActivityForResult(intent,Constants.OA_EXAMINE_PEOPLE_SELECT);
			}
			
		});
	}
	
	/**
	 * 提交请假申请
	 * */
	private boolean submitBids(){
		// Request envelope: action, method and credentials, with the call's own fields nested
		// under "param" as a JSON object. levelcount and onClick build the same shape.
		Map<String,Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "apply");
		jsonMap.put("method", "addApply");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String,String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		// Same applyType value used when fetching leave types in onClick.
		paramMap.put("applyType", "0");
		paramMap.put("image", "");
		// Times are sent exactly as shown, in the pattern that checkPara parses.
		paramMap.put("begin", tv_apply_leave_start_time_result.getText().toString());
		paramMap.put("end", tv_apply_leave_end_time_result.getText().toString());
		paramMap.put("content", et_apply_leave_content.getText().toString());
		paramMap.put("leave", tv_apply_leave_type_result.getText().toString());
        paramMap.put("examine", useridString);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		// The server reply arrives as SUBMIT_BIDS on mHandler. The caching below runs at once,
		// whatever the server later answers.
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.SUBMIT_BIDS, mHandler);
		try {
			JSONObject objectToSave = new JSONObject();
			JSONArray jsonExamineArray = new JSONArray();
			HashMap<String, Object> paramExamineMap = new HashMap<String, Object>();
			// Only rows with a chosen approver are saved, in row order.
			for(int i = 0; i< levelList.size(); i++) {
				if(levelList.get(i).getExamineUserId() > 0) {
					paramExamineMap.put("Id", levelList.get(i).getExamineUserId());
					paramExamineMap.put("Name",levelList.get(i).getExamineName());
					jsonExamineArray.put(new JSONObject(paramExamineMap));
				}
			}
			objectToSave.put("examineList", jsonExamineArray);
			String jsonStr = objectToSave.toString();
			mSharedPreferences.putString("APPLY_LEAVE_PEOPLE_LIST", jsonStr,true);
		} catch (Exception e) {
			// Both paths return true, so the result does not show whether caching succeeded.
			return true;
		}
		return true;
	}

	/**
	 * 请求审核人数的接口
	 */
	private void levelcount(){
		// Asks the server for the number of approval levels. The reply is handled as LEVEL_COUNT
		// in mHandler.
		Map<String,Object> todaySignMap = new HashMap<String, Object>();
		todaySignMap.put("action", "apply");
		todaySignMap.put("method", "getExamineLevel");
		todaySignMap.put("username", ICallApplication.OA_USERNAME);
		todaySignMap.put("key", ICallApplication.OA_KEY);
		HashMap<String,String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		todaySignMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(todaySignMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.LEVEL_COUNT, mHandler);
	}

	/**
	 * Checks, in order, the type, start, end and content, then that end is after start, then the
	 * first approver. The first failure shows a toast and returns false.
	 */
	private boolean checkPara(){
		String reportType = tv_apply_leave_type_result.getText().toString();
		if(TextUtils.isEmpty(reportType)){
			Toast.makeText(ApplyLeaveActivity.this, "您尚未选择“请假类型”，请选择！", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			String startString = tv_apply_leave_start_time_result.getText().toString();
			if(TextUtils.isEmpty(startString)){
				Toast.makeText(ApplyLeaveActivity.this, "您尚未填写“开始时间”，请填写！", Toast.LENGTH_SHORT).show();
				return false;
			} else {
				String endString = tv_apply_leave_end_time_result.getText().toString();
				if(TextUtils.isEmpty(endString)){
					Toast.makeText(ApplyLeaveActivity.this, "您尚未填写“结束时间”，请填写！", Toast.LENGTH_SHORT).show();
					return false;
				} else {
					String contentString = et_apply_leave_content.getText().toString();
					if(TextUtils.isEmpty(contentString)){
						Toast.makeText(ApplyLeaveActivity.this, "您尚未填写“内容”，请填写！", Toast.LENGTH_SHORT).show();
						return false;
					} else {
						// Expects both text views to hold times in this pattern.
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						Calendar c1 = Calendar.getInstance();
						Calendar c2 = Calendar.getInstance(); 
						try
						{
							c1.setTime(df.parse(tv_apply_leave_start_time_result.getText().toString()));	
							c2.setTime(df.parse(tv_apply_leave_end_time_result.getText().toString()));	
						} catch(ParseException e) {
							e.printStackTrace();
						}
						int result= c1.compareTo(c2);
						// Equal times are rejected too. For example, a start and end both at 09:00
						// fail here.
						if(result > 0 || result == 0)
						{
							Toast.makeText(ApplyLeaveActivity.this, "结束时间不得早于或等于开始时间，请重新选择！", Toast.LENGTH_SHORT).show();
							return false;
						}
					}
				}
			}
		}
		// Only the level 1 approver is required; later levels may be empty.
		if(levelList.get(0).getExamineUserId() >= 1){
			useridString = "";
			// Example: row ids [12, 0, 7] give "12,7," and then "12,7" after the trim below.
			for (int i = 0; i< levelList.size(); i++) {
				if(levelList.get(i).getExamineUserId() > 0) {
					useridString += levelList.get(i).getExamineUserId() + ",";
				}
			}
			// Drops the trailing comma. The check above guarantees at least one id, so the string
			// is not empty here.
			useridString = useridString.substring(0,useridString.length() - 1 );
			return  submitBids();
		}else {
			Toast.makeText(ApplyLeaveActivity.this, "第一审核人不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}

	}

	@Override
	public void onClick(View view)
	{
		// Dispatches by comparing the clicked view with each stored layout.
		if(view == ll_back)
		{
			finish();
		}else if(view == ll_apply_leave_type){
			// Hands SeleteActivity a ready-built getApplyType request, along with extras naming
			// the JSON array and the id and value keys. The choice returns under
			// LEAVE_TYPE_SELECT.
			Intent intent = new Intent();
			intent.setClass(context, SeleteActivity.class);
			intent.putExtra("titleName", "请假类型选择");
			Map<String,Object> requestParamsMap = new HashMap<String, Object>();
			requestParamsMap.put("action", "apply");
			requestParamsMap.put("method", "getApplyType");
			requestParamsMap.put("username", ICallApplication.OA_USERNAME);
			requestParamsMap.put("key", ICallApplication.OA_KEY);
			HashMap<String,Object> paramMap = new HashMap<String, Object>();
			paramMap.put("applyType", "0");
			paramMap.put("companyId", ICallApplication.companyID);
			requestParamsMap.put("param", new JSONObject(paramMap));
			intent.putExtra("RequestParams", new JSONObject(requestParamsMap).toString());
			intent.putExtra("IsRequestGetMode", true);
			intent.putExtra("TypeJsonArray", "apply");
			intent.putExtra("IdKey", "id");
			intent.putExtra("ValueKey", "name");
			intent.putExtra("ShowSelect", true);
			// Clearing is harmless here because the request string was already built above.
			requestParamsMap.clear();
			startActivityForResult(intent, LEAVE_TYPE_SELECT);
		}else if(view == ll_apply_leave_start_time){
			// The current text is passed as the dialog's starting value, and the dialog is given
			// the TextView to fill.
			String startTime = tv_apply_leave_start_time_result.getText().toString();
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					ApplyLeaveActivity.this,startTime);
			dateTimePicKDialog.dateTimePicKDialog(tv_apply_leave_start_time_result);
		}else if(view == ll_apply_leave_end_time){
			String endTime = tv_apply_leave_end_time_result.getText().toString();
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					ApplyLeaveActivity.this,endTime);
			dateTimePicKDialog.dateTimePicKDialog(tv_apply_leave_end_time_result);
		}
	}

	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Submission reply. errcode "0" shows the server message, opens
			// ApplyProcessMainActivity and closes this screen. Any other code only shows errmsg,
			// and the form stays open for another try.
			if(msg.what == Constants.SUBMIT_BIDS)
			{
				String result=(String) msg.obj;
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if("0".equals(errcode))
					{
						Toast.makeText(ApplyLeaveActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(ApplyLeaveActivity.this, ApplyProcessMainActivity.class);
						startActivity(intent);
						ApplyLeaveActivity.this.finish();
					} else {
						Toast.makeText(ApplyLeaveActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					// A reply that cannot be parsed leaves the outcome unknown, so the user is
					// pointed to the request list.
					Toast.makeText(ApplyLeaveActivity.this, "无法确认提交结果，请查看申请列表", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what == Constants.LEVEL_COUNT){
                String result=(String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    if("0".equals(errcode)){
                        JSONArray jsonArray = jsonObject.optJSONArray("value");
                        JSONObject jso = jsonArray.getJSONObject(0);
                        // Rows are rebuilt only when the count changes. Rebuilding replaces every
                        // row with an empty one, discarding chosen approvers.
                        if(maxcount != jso.optInt("name")){
                            maxcount = jso.optInt("name");
                            levelList.clear();
                            for (int i = 0; i < maxcount; i++) {
                                ExamineLevelInfo levelInfo = new ExamineLevelInfo();
                                levelInfo.setExamineOrder(i+1);
                                levelList.add(levelInfo);
                            }
                            mShenPiRenAdapter.setList(levelList);
                        }
                        // Saved even when unchanged, so the next onCreate starts with the server's
                        // count.
                        mSharedPreferences.putInt("ExamineLevel", maxcount, true);
                        Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Shows the chosen leave type's value; submitBids later sends this text as "leave".
		if(requestCode == LEAVE_TYPE_SELECT && resultCode == RESULT_OK){
			Bundle bundle = data.getExtras();
			StringValue bean = bundle.getParcelable("SELECT_ITEM");
			tv_apply_leave_type_result.setText(bean.getValue());
		} else if (requestCode == Constants.OA_EXAMINE_PEOPLE_SELECT && data !=null){
			List<PeopleListBean> ExaminePeopleList = data.getExtras().getParcelableArrayList("Personal");
			//如果ExaminePeopleList为null或者size为0说明是清空操作
			if (ExaminePeopleList == null || ExaminePeopleList.size() < 1) {
				// Example: resultCode PERSONAL_SELECT_TYPE_EXAMINE + 1 clears row index 1, which
				// is level 2.
				int position = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;
				levelList.get(position).setExamineName("");
				levelList.get(position).setExamineUserId(0);
				mShenPiRenAdapter.notifyDataSetChanged();
			} else {
				// Each level takes exactly one approver; a multi-pick is refused and the row is
				// left unchanged.
				if (ExaminePeopleList.size() > 1) {
					Toast.makeText(this,"审核人唯一",Toast.LENGTH_SHORT).show();
					return;
				} else {
					// The user is matched by real name against the logged-in user, not by id.
					if(!ExaminePeopleList.get(0).getRealName().equals(ICallApplication.realName)){
						int position = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;
						for (int i = 0;i < levelList.size();i++){
							// Re-picking the same person for the same row is allowed; the same id
							// on any other row is refused.
							if(i!=position){
								if(levelList.get(i).getExamineUserId() == ExaminePeopleList.get(0).getId()){
									Toast.makeText(this,"审核人重复,请重新选择",Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
						levelList.get(position).setExamineName(ExaminePeopleList.get(0).getRealName());
						levelList.get(position).setExamineUserId(ExaminePeopleList.get(0).getId());
						mShenPiRenAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(this,"不能选择自己,请重新选择",Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
		}
	}
}
