/*
 * Lets the user file a probation-confirmation or resignation request with one attachment, free
 * text and a chain of approvers, and posts it to the OA server. onCreate builds one approver row
 * per review level from the cached level count and fills rows from the approvers saved after the
 * last submit. It then asks the server for the current level count, which may rebuild the rows.
 * Submitting validates the form and uploads the attachment if needed, and the upload result in
 * mHandler triggers submitBids; mHandler also handles the level-count and submit replies. Approver
 * rows are picked in PersonalListActivity and written back in onActivityResult.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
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
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.SelectEnclosureActivity;
import com.lorvario.taojinoaSH.workoffice.adapter.ShenPiRenAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   *类    名：ApplyPostActivity 
 *  * 类功能描述：申请转正和离职界面
 *   
 */
public class ApplyPostActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_back ;
	private TextView title_name ;
	private EditText et_apply_name ;							// 申请人名称
	private LinearLayout ll_apply_accessory ;					// 附件layout
	private TextView tv_apply_leave_accessory ;					// 附件
	private EditText et_apply_leave_content ;					// 申请内容
	private Button btn_apply_leave_submit ;						// 提交按钮
	private ListView lv_examinelevel ;
	/**
	 * Request type from the "type" extra; "9" selects the resignation title and any other value
	 * the confirmation title, and it is sent as applyType.
	 */
	private String choosetype ;
	private ShenPiRenAdapter mShenPiRenAdapter ;				// 审批人列表
	
	private String filePath;//选中附件的路径
	private String fileName;//选中附件的名称
	/**
	 * Empty until an upload succeeds and reset to empty when a new attachment is picked, so
	 * checkPara uploads only while this is empty.
	 */
	private String fileUrlPath = "";//上传后附件的路径
	private String uploadfilename = ""; //上传后附件的名称
	/**
	 * Number of approver rows, cached under "ExamineLevel" with 3 as default and replaced by the
	 * server count.
	 */
	private int maxcount ;										// 审核层级
	/**
	 * One entry per review level, index 0 being the first reviewer; an examine user id of 0 marks
	 * an empty row.
	 */
	private List<ExamineLevelInfo> levelList = new ArrayList<ExamineLevelInfo>() ;
	
	public final static int NOTICE_TYPE_SELECT = 0XFFFA;
	/**
	 * Base code for the picker: row n is sent as this value plus n, and onActivityResult subtracts
	 * it from resultCode to get the row back.
	 */
	private static final int PERSONAL_SELECT_TYPE_EXAMINE = 0XFFFC;
	/**
	 * Comma-separated ids of the chosen approvers, rebuilt by checkPara just before each submit.
	 */
	private String useridString = "";							// 所有审核人id
	private MyProgressDialog myProgressDialog;
	
	/**
	 * With lFiles empty and both counters left at 0, the upload-result check 0 >= 0 + 0 holds, so
	 * one successful upload leads straight to submitBids.
	 */
	List<String> lFiles = new ArrayList<String>();
	int mFilesCount = 0;
	int mUploadFilesCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_post);
		choosetype = this.getIntent().getExtras().getString("type") ;
		findView();
		
		// The cached count sizes the rows at once so the list shows before the server replies;
		// levelcount at the end may rebuild them.
		maxcount = mSharedPreferences.getInt("ExamineLevel", 3) ;
		levelList.clear() ;
		for(int i=0;i<maxcount;i++){
			ExamineLevelInfo levelInfo = new ExamineLevelInfo() ;
			levelInfo.setExamineOrder(i+1) ;
			levelList.add(levelInfo) ;
		}
		// On first create the adapter field is still null, so the else branch builds the adapter
		// with mHandler.
		if(mShenPiRenAdapter != null){
			mShenPiRenAdapter.setList(levelList);
		}else{
			mShenPiRenAdapter = new ShenPiRenAdapter(context,levelList,mHandler);
		    lv_examinelevel.setAdapter(mShenPiRenAdapter);
		}
		try {
			// Saved approvers are applied by position and entries beyond maxcount are dropped;
			// three saved with maxcount 2 fill rows 0 and 1 only.
			String jsonLevelList = mSharedPreferences.getString("APPLY_POST_PEOPLE_LIST", "") ;
			if(!StringUtils.isEmpty(jsonLevelList)){
				JSONObject jso;
				JSONArray jsonArr = new JSONObject(jsonLevelList).optJSONArray("examineList");
				int nSize = jsonArr.length();
				for(int i=0;i<nSize;i++){
					if( i<maxcount ){
						jso = jsonArr.getJSONObject(i);
						ExamineLevelInfo info = levelList.get(i);
						info.setExamineUserId(jso.optLong("Id"));
						info.setExamineName(jso.optString("Name"));
						levelList.set(i, info);
					}
				}
				mShenPiRenAdapter.setList(levelList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The list height is recomputed from its rows; the same call follows a row rebuild in
		// mHandler.
		Utility.setListViewHeightBasedOnChildren(lv_examinelevel) ;
		levelcount();
	}
	
	/**
	 * Binds views, prefills the applicant with the logged-in real name and wires the listeners; it
	 * reads choosetype, so onCreate must set that first.
	 */
	private void findView(){
		ll_back = (LinearLayout)findViewById(R.id.ll_back) ;
		title_name = (TextView)findViewById(R.id.title_name) ;
		et_apply_name = (EditText)findViewById(R.id.et_apply_name) ;
		et_apply_name.setText(ICallApplication.OA_USER_REAL_NAME) ;
		
		if(choosetype.equals("9")){
			title_name.setText("离职申请");
		}else{
			title_name.setText("转正申请");
		}
		ll_apply_accessory = (LinearLayout)findViewById(R.id.ll_apply_accessory) ;
		tv_apply_leave_accessory = (TextView)findViewById(R.id.tv_apply_leave_accessory) ;
		et_apply_leave_content = (EditText)findViewById(R.id.et_apply_leave_content) ;
		btn_apply_leave_submit = (Button)findViewById(R.id.btn_apply_leave_submit) ;
		lv_examinelevel = (ListView)findViewById(R.id.lv_examinelevel) ;
		
		ll_back.setOnClickListener(this);
		ll_apply_accessory.setOnClickListener(this);
		btn_apply_leave_submit.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				checkPara();
			}
		});
		lv_examinelevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				Intent intent = new Intent();
				intent.setClass(ApplyPostActivity.this,PersonalListActivity.class);
				// The row index rides in the select-type extra, so row 2 sends 0xFFFC + 2; request
				// code 1 itself is not checked on return.
				intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_EXAMINE+postion);
				List<PeopleListBean> lSelectPersonal = new ArrayList<PeopleListBean>();
				PeopleListBean personal = new PeopleListBean();
				// The row's current approver id is passed as the preselected person, and onlyOne
				// asks the picker for a single person.
				personal.setId(levelList.get(postion).getExamineUserId());
				lSelectPersonal.add(personal);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("SelectPersonal", (ArrayList<? extends Parcelable>) lSelectPersonal);
				intent.putExtras(bundle);
				intent.putExtra("onlyOne", true);
				startActivityForResult(intent, 1);
			}
		});
	}
	
	/**
	 * 获取审核层级数量
	 */
	private void levelcount(){
		// Request envelope: action and method name the server call, username and key identify the
		// session, and param carries the user id; the reply arrives in mHandler as LEVEL_COUNT.
		Map<String, Object> todaySignMap = new HashMap<String, Object>();
		todaySignMap.put("action","apply");
		todaySignMap.put("method","getExamineLevel");
		todaySignMap.put("username",ICallApplication.OA_USERNAME);
		todaySignMap.put("key",ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		todaySignMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(todaySignMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.LEVEL_COUNT, mHandler);
	}
	
	/**
	 * 提交数据
	 * @return
	 */
	private boolean submitBids() {
		// Posts the request with the uploaded attachment's path and name, then saves each row with
		// an id above 0 as an Id/Name pair under APPLY_POST_PEOPLE_LIST, which onCreate reads next
		// time. The save happens right after sending, before any server reply; the result comes
		// back as SUBMIT_BIDS, and the method returns true in every case.
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action","apply");
		jsonMap.put("method","addApply");
		jsonMap.put("username",ICallApplication.OA_USERNAME);
		jsonMap.put("key",ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("applyType", choosetype);
		paramMap.put("image", "");
		paramMap.put("begin", "");
		paramMap.put("end", "");
		paramMap.put("filePath", fileUrlPath);
		paramMap.put("fileName", uploadfilename);
		paramMap.put("content", et_apply_leave_content.getText().toString());
		paramMap.put("examine", useridString);   					//审核人userId  逗号分隔
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(),Constants.SUBMIT_BIDS, mHandler);
		try {
			 JSONObject objectToSave = new JSONObject();
			 JSONArray jsonExamineArray = new JSONArray();
			 HashMap<String, Object> paramExamineMap = new HashMap<String, Object>();
			 for(int i=0;i<levelList.size();i++){
				 if(levelList.get(i).getExamineUserId()>0){
					 paramExamineMap.put("Id", levelList.get(i).getExamineUserId() );
					 paramExamineMap.put("Name", levelList.get(i).getExamineName() );
					 jsonExamineArray.put(new JSONObject(paramExamineMap));
				 }
			 }
			 objectToSave.put("examineList", jsonExamineArray);
			 String jsonStr = objectToSave.toString();
			 mSharedPreferences.putString("APPLY_POST_PEOPLE_LIST", jsonStr, true);
		} catch (Exception e) {
		}
		return true;
	}
	
	@Override
	public void onClick(View view) {
		// Both checks run in turn; a view matches at most one of them.
		if (view == ll_back) {
			finish();
		}
		if (view == ll_apply_accessory) {
			Intent intent = new Intent();
			intent.setClass(this, SelectEnclosureActivity.class);
			// Request code 1234 marks the attachment pick in onActivityResult.
			intent.putExtra("type", 3);
			startActivityForResult(intent, 1234);
		}
	}

	/**
	 * 非空判断
	 * @return
	 */
	private boolean checkPara() {
		// Returns false with a toast at the first missing item, checked in order: attachment name,
		// content, then first approver.
		String fileString = tv_apply_leave_accessory.getText().toString() ;
		if(StringUtils.isEmpty(fileString)){
			Toast.makeText(this, "您尚未选择“附件”，请选择！", Toast.LENGTH_SHORT).show();
			return false;
		}
		String contentString = et_apply_leave_content.getText().toString() ;
		if(StringUtils.isEmpty(contentString)){
			Toast.makeText(this, "您尚未填写“内容”，请填写！", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(levelList.get(0).getExamineUserId()<1){
			Toast.makeText(this, "第一审核人不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Ids are joined in row order skipping empty rows, so ids 12, 0, 34 give "12,34," and the
		// trailing comma is cut to "12,34"; the first-approver check above keeps the string
		// non-empty, so the cut stays in range.
		useridString = "";
		for(int i=0;i<levelList.size();i++){
			if(levelList.get(i).getExamineUserId()>0){
				useridString += levelList.get(i).getExamineUserId()+",";
			}
		}
		useridString = useridString.substring(0, useridString.length() - 1);
		// This method starts the upload, and submitBids is then called from the upload result.
		// When the attachment was already uploaded, the request is sent again directly.
		if(StringUtils.isEmpty(fileUrlPath) && !StringUtils.isEmpty(filePath)){
			// 没有上传任何文件
			if( mFilesCount < 1) {
				myProgressDialog = new MyProgressDialog(ApplyPostActivity.this);
				myProgressDialog.show();
			}
			Utils.uploadFile(filePath, this, mHandler, "OA_UPLOAD_FILE");
		}else if(!StringUtils.isEmpty(fileUrlPath)){
			submitBids();
		}
		return true;
	}

	/**
	 * Bound to the thread that creates the activity and dispatches on msg.what; each branch
	 * expects msg.obj to be the response text as a String carrying errcode and errmsg.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.SUBMIT_BIDS) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// Errcode "0" is success: the request list opens and this screen closes; any
					// other code shows the server's errmsg and keeps the form for a retry.
					if ("0".equals(errcode)) {
						Toast.makeText(ApplyPostActivity.this,errmsg,Toast.LENGTH_SHORT).show();
						Intent intent  = new Intent() ;
						intent.setClass(ApplyPostActivity.this, ApplyProcessMainActivity.class);
						startActivity(intent) ;
						ApplyPostActivity.this.finish() ;
					}else{
						Toast.makeText(ApplyPostActivity.this,errmsg,Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that does not parse leaves the outcome unknown, so the user is sent
					// to check the request list rather than told it failed.
					Toast.makeText(ApplyPostActivity.this, "无法确认提交结果，请查看申请列表", Toast.LENGTH_SHORT).show();
				}
			}else if (msg.what == Constants.LEVEL_COUNT) { // 层级数量
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						// The level count is the "name" field of the first entry in value; when it
						// differs from maxcount all rows are rebuilt empty, discarding approvers
						// loaded in onCreate.
						JSONObject jso  = jsonObject.optJSONArray("value").getJSONObject(0);
						if(maxcount!=jso.optInt("name")){
							maxcount = jso.optInt("name");
							levelList.clear() ;
							for(int i=0;i<maxcount;i++){
								ExamineLevelInfo levelInfo = new ExamineLevelInfo() ;
								levelInfo.setExamineOrder(i+1) ;
								levelList.add(levelInfo) ;
							}
							mShenPiRenAdapter.setList(levelList);
						}
						// Stored even when unchanged, so the next onCreate starts with the
						// server's count.
						mSharedPreferences.putInt("ExamineLevel", maxcount, true) ;
						Utility.setListViewHeightBasedOnChildren(lv_examinelevel) ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == Constants.OA_MSG_UPLOAD_FILE){  // 文件上传结果
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						// When the array holds several entries, only the last one's path and name
						// are kept.
						JSONArray jsonArr = jsonObject.optJSONArray("image");
						int nSize = jsonArr.length();
						for(int i=0;i<nSize;i++){
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							fileUrlPath = jsonObj.getString("file_path");
							uploadfilename = jsonObj.getString("file_name");
						}
						if(lFiles.size()>=mUploadFilesCount+mFilesCount){ // 所有文件均上传完成
							submitBids();
						}						
						// Returning here leaves the progress dialog up for submitBids; the lines
						// below run only for a non-zero errcode or an exception.
						return ;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				Toast.makeText(ApplyPostActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Request 1234 with RESULT_OK is an attachment pick; any other result carrying data is an
	 * approver pick whose row is resultCode minus PERSONAL_SELECT_TYPE_EXAMINE, so 0xFFFD gives
	 * row 1.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1234 && resultCode == RESULT_OK) {
			filePath = data.getStringExtra("ENCLOSURE_PATH");
			fileName = data.getStringExtra("ENCLOSURE_NAME");
			// Clearing the uploaded path forces a fresh upload of the new file on the next submit.
			fileUrlPath = "";
			tv_apply_leave_accessory.setText(fileName);
		}else if (data != null) {
			List<PeopleListBean> ExaminePeopleList = data.getExtras()
					.getParcelableArrayList("Personal");
			if (ExaminePeopleList != null && ExaminePeopleList.size() >= 1) {
				if(ExaminePeopleList.size()>1){
					Toast.makeText(this, "审核人唯一", Toast.LENGTH_SHORT).show();
				}else{
					// Self-selection is detected by comparing real names, not ids.
					if(ExaminePeopleList.get(0).getRealName().equals(ICallApplication.realName)){
						Toast.makeText(this, "不能选择自己,请重新选择", Toast.LENGTH_SHORT).show();
						return ;
					}
					int position = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;
					// The chosen id may not already sit in another row; the row being edited is
					// skipped, so re-picking its current approver is allowed.
					for (int i = 0; i < levelList.size(); i++) {
						if (i != position
								&& levelList.get(i).getExamineUserId() == ExaminePeopleList.get(0).getId()) {
							Toast.makeText(this, "审核人重复,请重新选择",Toast.LENGTH_SHORT).show();
							return;
						}
					}
					levelList.get(position).setExamineName(ExaminePeopleList.get(0).getRealName());
					levelList.get(position).setExamineUserId(ExaminePeopleList.get(0).getId());
					mShenPiRenAdapter.notifyDataSetChanged();	
				}
			} else {
				// An empty or absent selection clears the row to id 0, which checkPara and
				// submitBids treat as no approver.
				int position = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;
				levelList.get(position).setExamineName("");
				levelList.get(position).setExamineUserId(0);
				mShenPiRenAdapter.notifyDataSetChanged();
			}
		}
		
	}
}
