/*
 * Runs the payment-request form: the user fills text fields, picks a date, assigns one approver
 * per approval level and attaches up to 8 pictures, then submits. The level count comes from
 * preferences, is refreshed by levelcount(), and mHandler rebuilds the level list when the server
 * reply differs; the last approvers used are restored from preferences in onCreate. On submit,
 * checkPara validates the form, uploads each local picture and collects the returned server paths
 * in lFiles. submitBids sends the request once lFiles holds every expected path. Picked pictures
 * and chosen approvers come back through onActivityResult and update fileList and levelList.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.interfac.NoDoubleClickListener;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.NoticeImageAdapter;
import com.lorvario.taojinoaSH.workoffice.adapter.ShenPiRenAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.activity.FinanceShenpiActivity;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//用款申请界面
public class ApplyNoneySpentActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the system camera; onActivityResult handles it only together with
	 * RESULT_OK.
	 */
	private static final int RESULT_CAPTURE_IMAGE = 11;
	//设置审批人
	private static final int PERSONAL_SELECT_TYPE_EXAMINE = 65532;
	public final static int REIMBURSEMENT_TYPE_SELECT = 65531;
	public final static int NOTICE_TYPE_SELECT = 65530;
	private LinearLayout ll_back;
	private TextView title_name;
	private EditText et_spent_type,et_currency_kind,et_currency_count,et_spent_content,et_contract_number,et_unit_name,
	et_account,et_deposit_bank;
	private TextView tv_submit_date;
	private LinearLayout ll_submit_date;
	private Button btn_apply_reimbursement_submit;
	private ListView lv_examinelevel;
	private ImageView iv_add_picture;
	private GridView gv_spent_picture;
	/**
	 * One entry per approval level, numbered from 1; an examine user id of 0 marks a level with no
	 * approver.
	 */
	private List<ExamineLevelInfo> levelList = new ArrayList<ExamineLevelInfo>();
	/**
	 * Grid model: entries of type 1 hold picture paths, and a trailing type 2 entry with no path
	 * is the add tile, shown while there is room for more pictures.
	 */
	private List<UploadFile> fileList = new ArrayList<UploadFile>();
	private NoticeImageAdapter imgAdapter;
	private ShenPiRenAdapter mShenPiRenAdapter;	
	/**
	 * Number of approval levels; starts from the stored "ExamineLevel" (default 3) and is replaced
	 * by the server value.
	 */
	private int maxcount;
	/**
	 * Comma-joined approver ids built by checkPara and sent as "examine".
	 */
	private String useridString = "";
	private MyProgressDialog myProgressDialog;
	private String imagePath = "";
	/**
	 * Pictures sent for upload in the current submit attempt.
	 */
	int mFilesCount = 0;
	/**
	 * Pictures whose path is not a local file; those paths go straight into lFiles.
	 */
	int mUploadFilesCount = 0;
	/**
	 * Paths to send with the request: non-local paths plus the server paths returned by uploads.
	 * Submission waits until its size reaches mFilesCount + mUploadFilesCount.
	 */
	List<String> lFiles = new ArrayList<String>(); 
	/**
	 * Chooses which list screen is opened after a successful submit.
	 */
	private boolean isFinanceActivity = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noney_spent_apply);	
		
		/**财务审批和申请进入*/
		isFinanceActivity = super.getIntent().getBooleanExtra("isFinanceActivity", false);
		findView();

		// Blank levels are built first so the restore below can fill them by index.
		maxcount = mSharedPreferences.getInt("ExamineLevel", 3);//LEVEL
		levelList.clear();
		for(int i = 0; i < maxcount; i++)
		{
			ExamineLevelInfo ExamineLevelInfo = new ExamineLevelInfo();
			ExamineLevelInfo.setExamineOrder(i+1);
			levelList.add(ExamineLevelInfo);
		}
		if(mShenPiRenAdapter != null)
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
			// Restores the approvers saved by submitBids. That list holds only levels that had an
			// approver, so they land in consecutive slots, and entries beyond maxcount are
			// dropped.
			String jsonLevelList = mSharedPreferences.getString("APPLY_NONEY_SPENT_PEOPLE_LIST","");
			if(!StringUtils.isEmpty(jsonLevelList)){
				JSONObject jsonobject = new JSONObject(jsonLevelList);
				JSONArray jsonArr = jsonobject.optJSONArray("examineList");
				int nSize = jsonArr.length();
				for(int i = 0;i < nSize && i < maxcount; i++)
				{
					JSONObject jso = jsonArr.getJSONObject(i);	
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
		
		// Called after the adapter has its list, so the measurement covers the level rows.
		Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
		// The reply arrives in mHandler as LEVEL_COUNT and may rebuild levelList.
		levelcount();

	}
	private void findView() {
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_submit_date = (LinearLayout)findViewById(R.id.ll_submit_date);
		ll_submit_date.setOnClickListener(this);
		title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText("用款申请");
		tv_submit_date = (TextView)findViewById(R.id.tv_submit_date);
		et_spent_type = (EditText)findViewById(R.id.et_spent_type);
		et_currency_kind = (EditText)findViewById(R.id.et_currency_kind);
		et_currency_count = (EditText)findViewById(R.id.et_currency_count);
		et_spent_content = (EditText)findViewById(R.id.et_spent_content);
		et_contract_number = (EditText)findViewById(R.id.et_contract_number);
		et_unit_name = (EditText)findViewById(R.id.et_unit_name);
		et_account = (EditText)findViewById(R.id.et_account);
		et_deposit_bank = (EditText)findViewById(R.id.et_deposit_bank);
		btn_apply_reimbursement_submit = (Button)findViewById(R.id.btn_apply_reimbursement_submit);
		btn_apply_reimbursement_submit.setOnClickListener(new NoDoubleClickListener()
		{
			@Override
			public void onNoDoubleClick(View arg0) 
			{
				// checkPara validates the form and then either uploads pictures or submits
				// directly.
				checkPara();
			}
		});
		lv_examinelevel = (ListView)findViewById(R.id.lv_examinelevel);
		iv_add_picture = (ImageView)findViewById(R.id.iv_add_picture);
		iv_add_picture.setOnClickListener(this);
		gv_spent_picture = (GridView)findViewById(R.id.gv_spent_picture); 
		lv_examinelevel.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				// Opens the person picker for the tapped level. The current approver id is passed
				// as the preselection and "onlyOne" asks for a single person; the position travels
				// in PersonalSelectType.
				Intent intent = new Intent();
				intent.setClass(ApplyNoneySpentActivity.this, PersonalListActivity.class);
				intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_EXAMINE+postion);
				
				List<PeopleListBean> lSelectPersonal = new ArrayList<PeopleListBean>();
				PeopleListBean Personal = new PeopleListBean();
				Personal.setId(levelList.get(postion).getExamineUserId());
				lSelectPersonal.add(Personal);
				
				Bundle bundle = new Bundle();
		        bundle.putParcelableArrayList("SelectPersonal", (ArrayList) lSelectPersonal);
		        intent.putExtras(bundle);	

				intent.putExtra("onlyOne", true);
				startActivityForResult(intent, 1);
			}
			
		});
	}
	/**
	 * Dispatches on msg.what. 10101 and 10102 come from the picture adapter (pick a picture,
	 * delete the entry at msg.obj); the other codes are network replies.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.what == 10101)
			{
				Utils.selectPicture(context, "上传图片", "");	
			}
			else if(msg.what == 10102)
			{
				// With more than 2 entries, the picture is removed and an add tile is appended if
				// the new last entry holds a path. For example, 8 pictures with no tile drop to 7
				// and then gain a tile. With 2 or fewer entries (one picture plus the tile), the
				// grid is emptied and the large add button comes back.
				int position = (Integer) msg.obj;				
				if(fileList.size() > 2)
				{
					fileList.remove(position);
					if(!StringUtils.isEmpty(fileList.get(fileList.size() - 1).getPath()))
					{
						UploadFile bean = new UploadFile();
						bean.setType(2);
						fileList.add(bean);
					}
				}
				else
				{
					fileList.clear();
					iv_add_picture.setVisibility(View.VISIBLE);
					gv_spent_picture.setVisibility(View.GONE);
				}
				// A new adapter is set instead of notifying the old one.
				imgAdapter = new NoticeImageAdapter(ApplyNoneySpentActivity.this, fileList, mHandler);
				gv_spent_picture.setAdapter(imgAdapter);
			}
			else if(msg.what == Constants.LEVEL_COUNT)
			{
				// On errcode "0", the level count is the "name" of the first element in "value".
				// The levels are rebuilt only when the count changes, and that discards any
				// approvers already chosen or restored. The count is stored so the next onCreate
				// starts with it.
				String result = (String)msg.obj;
				JSONObject obj;
				try 
				{
					obj = new JSONObject(result);
					String errcode = obj.getString("errcode");
					obj.getString("errmsg");
					if("0".equals(errcode))
					{
						JSONArray jsonArr = obj.optJSONArray("value");
						JSONObject jso = jsonArr.getJSONObject(0);	
						//LEVEL
						if(maxcount != jso.optInt("name"))
						{
							maxcount = jso.optInt("name");
							levelList.clear();
							for(int i = 0; i < maxcount; i++)
							{
								ExamineLevelInfo ExamineLevelInfo = new ExamineLevelInfo();
								ExamineLevelInfo.setExamineOrder(i+1);
								levelList.add(ExamineLevelInfo);
							}
							
							mShenPiRenAdapter.setList(levelList);
						}
						mSharedPreferences.putInt("ExamineLevel", maxcount, true);
						Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
						
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			
			}
			else if(msg.what == Constants.OA_UPLOAD_IMAGE)
			{
				// Each upload reply appends its "image_path" entries to lFiles, and the request is
				// sent once lFiles covers every picture. Example: 2 local files and 1 non-local
				// path give a target of 3; lFiles starts at 1, reaches 2 after the first reply and
				// 3 after the second, and then submitBids runs. A non-zero errcode or a parse
				// error only dismisses the progress dialog.
				String result = (String)msg.obj;
				JSONObject obj;
				try 
				{
					obj = new JSONObject(result);
					String errcode = obj.getString("errcode");
					obj.getString("errmsg");
					if("0".equals(errcode))
					{
						JSONArray jsonArr = obj.optJSONArray("image");
						int nSize = jsonArr.length();
						
						for(int i = 0; i < nSize; i++)
						{
							JSONObject jsonObj = (JSONObject)jsonArr.get(i);
							lFiles.add(jsonObj.getString("image_path"));
						}
						if(lFiles.size() >= (mUploadFilesCount + mFilesCount))
						{
							if(myProgressDialog != null) 
							{
								myProgressDialog.dismiss();
							}
							submitBids();
						}	
					}
					else if(myProgressDialog != null) 
					{
						myProgressDialog.dismiss();
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					if(myProgressDialog != null) 
					{
						myProgressDialog.dismiss();
					}
				}
			}
			else if(msg.what == Constants.OA_UPLOAD_IMAGE_FAILURE)
			{
				// An upload failure only closes the progress dialog; the form stays as it is and
				// can be submitted again.
				if(myProgressDialog != null) 
				{
					myProgressDialog.dismiss();
				}
			}
			else if(msg.what == Constants.SUBMIT_BIDS)
			{
				// On success the server message is shown, the list screen picked by
				// isFinanceActivity is opened and this screen finishes. An unreadable reply leaves
				// the outcome unknown, so the user is pointed to the request list.
				String result = (String)msg.obj;
				JSONObject obj;
				try 
				{
					obj = new JSONObject(result);
					String errcode = obj.getString("errcode");
					String errmsg = obj.getString("errmsg");
					if("0".equals(errcode))
					{
						Toast.makeText(ApplyNoneySpentActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						Intent intent = new 	Intent();
						/**判断是审批界面还是发布界面*/
						if(isFinanceActivity)
							intent.setClass(ApplyNoneySpentActivity.this, FinanceShenpiActivity.class);
						else
							intent.setClass(ApplyNoneySpentActivity.this, ApplyProcessMainActivity.class);	
						startActivity(intent);
						ApplyNoneySpentActivity.this.finish();
					}
					else
					{
						Toast.makeText(ApplyNoneySpentActivity.this, errmsg, Toast.LENGTH_SHORT).show();						
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					Toast.makeText(ApplyNoneySpentActivity.this, "无法确认提交结果，请查看申请列表", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/**
	 * Builds the request envelope (action, method, username, key) with the user id nested as a
	 * JSON object under "param". HttpRequestUtil delivers the reply to mHandler with what
	 * LEVEL_COUNT.
	 */
	private void levelcount()
	{
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Map<String, Object> todaySignMap = new HashMap();
		todaySignMap.put("action", "apply");
		todaySignMap.put("method", "getExamineLevel");
		todaySignMap.put("username", ICallApplication.OA_USERNAME);
		todaySignMap.put("key", ICallApplication.OA_KEY);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		todaySignMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(todaySignMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.LEVEL_COUNT, mHandler);
	}
	
	/**
	 * Sends the form as apply type "12" with blank begin and end values. The reply comes back as
	 * SUBMIT_BIDS. The return value is always true.
	 */
	private boolean submitBids()
	{
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Map<String, Object> jsonMap = new HashMap();
		jsonMap.put("action", "apply");
		jsonMap.put("method", "addApply");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("applyType", "12");
		paramMap.put("expenses", et_spent_type.getText().toString());
		paramMap.put("currency", et_currency_kind.getText().toString());
		paramMap.put("money", et_currency_count.getText().toString());
		paramMap.put("contract", et_contract_number.getText().toString());
		paramMap.put("rendered", tv_submit_date.getText().toString());
		paramMap.put("payee", et_unit_name.getText().toString());
		paramMap.put("account", et_account.getText().toString());
		paramMap.put("bank", et_deposit_bank.getText().toString());		
		
		// Joins lFiles with commas and drops the trailing comma, e.g. ["a","b"] gives "a,b"; no
		// files gives an empty string.
		String imagePath = "";
		for(int i = 0; i < lFiles.size(); i++)
		{
			imagePath += lFiles.get(i) + ",";
		}
		if(!StringUtils.isEmpty(imagePath))
		{
			imagePath = imagePath.substring(0, imagePath.length()-1);
		}
		paramMap.put("image", imagePath);
		paramMap.put("begin", "");
		paramMap.put("end", "");
		paramMap.put("content", et_spent_content.getText().toString());	
		paramMap.put("examine", useridString);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.SUBMIT_BIDS, mHandler);
		
		// Saves the approvers that are set, for the next onCreate. The map is reused, but each
		// JSONObject is built from its entries at that moment. Failures while saving are ignored
		// and do not affect the request already sent.
		try
		{
			JSONObject objectToSave = new JSONObject();
			JSONArray jsonExamineArray = new JSONArray();
			Map<String, Object> paramExamineMap = new HashMap<String, Object>();
			for(int i = 0; i < levelList.size(); i++)
			{
				if(levelList.get(i).getExamineUserId() > 0)
				{
					paramExamineMap.put("Id", levelList.get(i).getExamineUserId());
					paramExamineMap.put("Name", levelList.get(i).getExamineName());
					jsonExamineArray.put(new JSONObject(paramExamineMap));
				}
			}
			objectToSave.put("examineList", jsonExamineArray);
			
			String jsonStr = objectToSave.toString(); 
			mSharedPreferences.putString("APPLY_NONEY_SPENT_PEOPLE_LIST", jsonStr, true);
		}
		catch(Exception e)
		{
			
		}
		
		return true;
	}
	public void onClick(View view) 
	{
		// Separate ifs; each view matches at most one branch.
		if( view == ll_back)
		{
			finish();
		}
		if(view == ll_submit_date)
		{
			// The date picker starts from the date currently shown and writes its choice back into
			// tv_submit_date.
			String startTime = tv_submit_date.getText().toString();
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this,startTime);
		    dateTimePicKDialog.dateTimePicKDialog(tv_submit_date);
		}	
		if( view == iv_add_picture)
		{
			Utils.selectPicture(context, "上传图片", "");
		}
	}
	//用款申请合理性判断
	private boolean checkPara()
	{
		// Checks the required fields in form order; the first empty one shows its prompt and stops
		// the submit.
		String spentType = et_spent_type.getText().toString();
		if(StringUtils.isEmpty(spentType))
		{
			Toast.makeText(this, "您尚未填写“用款方式”，请填写！", Toast.LENGTH_SHORT).show();
			return false;
		}		
		String currencykind = et_currency_kind.getText().toString();
		if(StringUtils.isEmpty(currencykind))
		{
			Toast.makeText(this, "您尚未填写“货币种类”，请填写！", Toast.LENGTH_SHORT).show();
			return false;
		}	
		String currencycount = et_currency_count.getText().toString();
		if(StringUtils.isEmpty(currencycount))
		{
			Toast.makeText(this, "您尚未填写“用款金额”，请填写！", Toast.LENGTH_SHORT).show();
			return false;
		}	
		String spentcontent = et_spent_content.getText().toString();
		if(StringUtils.isEmpty(spentcontent))
		{
			Toast.makeText(this, "您尚未填写“用途说明”，请填写！", Toast.LENGTH_SHORT).show();
			return false;
		}
		String contractnumber = et_contract_number.getText().toString();
		if(StringUtils.isEmpty(contractnumber))
		{
			Toast.makeText(this, "您尚未填写“合同号”，请填写！", Toast.LENGTH_SHORT).show();
			return false;
		}	
		String submitdate = tv_submit_date.getText().toString();
		if(StringUtils.isEmpty(submitdate))
		{
			Toast.makeText(this, "您尚未选择“报账期”，请选择！", Toast.LENGTH_SHORT).show();
			return false;
		}	
		String unitname = et_unit_name.getText().toString();
		if(StringUtils.isEmpty(unitname))
		{
			Toast.makeText(this, "您尚未填写“收款单位全称”，请填写！", Toast.LENGTH_SHORT).show();
			return false;
		}	
		String etaccount = et_account.getText().toString();
		if(StringUtils.isEmpty(etaccount))
		{
			Toast.makeText(this, "您尚未填写“账户”，请填写！", Toast.LENGTH_SHORT).show();
			return false;
		}	
		String depositbank = et_deposit_bank.getText().toString();
		if(StringUtils.isEmpty(depositbank))
		{
			Toast.makeText(this, "您尚未填写“开户银行”，请填写！", Toast.LENGTH_SHORT).show();
			return false;
		}	
				
		// The first level must have an approver. Empty later levels are left out of the id string,
		// e.g. ids [5, 0, 9] give "5,9".
		if(levelList.get(0).getExamineUserId() >= 1)
		{
			useridString = "";
			for(int i = 0; i < levelList.size(); i++)
			{
				if(levelList.get(i).getExamineUserId() > 0)
					useridString += levelList.get(i).getExamineUserId() + ",";
			}
			
			// Removes the trailing comma; the string is not empty because level 0 has an id.
			useridString = useridString.substring(0, useridString.length()-1);
			// Resets per-attempt state, so upload results from an earlier failed attempt are not
			// counted again.
			lFiles.clear();
			mFilesCount = 0;
			mUploadFilesCount = 0;
			for(int i = 0; i < lFiles.size(); i++)
			{
				imagePath += lFiles.get(i) + ",";
			}
			if(!StringUtils.isEmpty(imagePath))
			{
				imagePath = imagePath.substring(0, imagePath.length()-1);
			}
			
			// The add tile has an empty path and is skipped. An existing local file is uploaded
			// and counted, and the progress dialog opens for the first one. Any other path is
			// taken as already uploaded and goes straight into lFiles.
			for(int i = 0; i < fileList.size(); i++)
			{
				String path = fileList.get(i).getPath();
				
				if(!StringUtils.isEmpty(path) && !StringUtils.equals(path, "null"))
				{
					File file = new File(path);
					if(file.exists())
					{
						Utils.uploadImages(path, this, mHandler);
						if(mFilesCount < 1) 
						{
							myProgressDialog = new MyProgressDialog(this); 
							myProgressDialog.show();
						}
						mFilesCount++;
					}
					else
					{
						lFiles.add(path);
						mUploadFilesCount++;
					}
				}
			}
			// With no local uploads the request is sent now; otherwise the OA_UPLOAD_IMAGE branch
			// sends it after the last reply.
			if(mFilesCount < 1)
			{
			
				submitBids();
			}
			return true;
		}
		else
		{
			Toast.makeText(this, "第一审核人不能为空", Toast.LENGTH_SHORT).show();
			return false;				
		}
	}	
	/**
	 * Result code 121 delivers a chosen picture through Icall.imgs, the camera branch reads the
	 * captured photo, and any other result with data comes from the approver picker.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 121) 
		{
			
			iv_add_picture.setVisibility(View.GONE);
			gv_spent_picture.setVisibility(View.VISIBLE);
			
			//当文件列表个数不小于2且不大于8时，删除最后一个加号
			if (fileList.size() > 8 || fileList.size() < 2) {
				
			} else {
				fileList.remove(fileList.size() - 1);
			}
			if (fileList.size() < 8) 
			{
				UploadFile uf = new UploadFile();
				uf.setPath(Icall.imgs.getImagePath());
				uf.setType(1);
				fileList.add(uf);

				if (fileList.size() < 8) 
				{
					UploadFile bean = new UploadFile();
					bean.setType(2);
					fileList.add(bean);
				}
				if (fileList.size() > 0) 
				{
					imgAdapter = new NoticeImageAdapter(this, fileList, mHandler);
					gv_spent_picture.setAdapter(imgAdapter);
				}
			}
			else
			{
				Toast.makeText(this, "最多只能上传8张图片", Toast.LENGTH_SHORT).show();
			}
		}
		else if(requestCode == RESULT_CAPTURE_IMAGE && resultCode == RESULT_OK) // 系统拍照返回
		{
			try
			{
				// Reads the fixed capture file and writes a copy named with a time stamp. When the
				// photo carries a rotation, Utils.fixedImageRotation writes it to cutPath;
				// otherwise ImageUtil.savePicture returns the saved path. If the bitmap is null,
				// nothing changes.
				Date date = new  Date(System.currentTimeMillis());
				SimpleDateFormat   format = new SimpleDateFormat("yyyyMMddHHmmss"); 
				String time = format.format(date); 
				
				String path =Constants.PROJECT_SAVE_ROOT+"/"+"syscamera.jpg";
				Bitmap bitmap = ImageUtil.getBitmap(path);
				
				
				if(bitmap != null) 
				{
					String cutPath = Constants.PROJECT_SAVE_ROOT + "backpic/"+ICallApplication.OA_USERNAME +"/" + "upload_pic_"+time+".jpg";
					int degree = Utils.readPictureDegree(path);
					if(degree != 0) 
					{
						Utils.fixedImageRotation(bitmap, degree, cutPath);
					}
					else
					{
						cutPath = ImageUtil.savePicture(bitmap, ICallApplication.OA_USERNAME,"upload_pic_"+time+".jpg");
					}

					iv_add_picture.setVisibility(View.GONE);
					gv_spent_picture.setVisibility(View.VISIBLE);
					
					//当文件列表个数不小于2且不大于8时，删除最后一个加号
					if (fileList.size() > 8 || fileList.size() < 2) {
						
					} else {
						fileList.remove(fileList.size() - 1);
					}
					if (fileList.size() < 8) 
					{
						UploadFile uf = new UploadFile();
						uf.setPath(cutPath);
						uf.setType(1);
						fileList.add(uf);

						if (fileList.size() < 8) 
						{
							UploadFile bean = new UploadFile();
							bean.setType(2);
							fileList.add(bean);
						}
						if (fileList.size() > 0) 
						{
							imgAdapter = new NoticeImageAdapter(this, fileList, mHandler);
							gv_spent_picture.setAdapter(imgAdapter);
						}
					}
					else
					{
						Toast.makeText(this, "最多只能上传8张图片", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		
		 }
		 else if (data != null) 
		 {	
			// Picker result: more than one person is refused, and picking the user's own real name
			// is refused. An id already used on another level is refused. Otherwise the level
			// found from resultCode is filled.
			List<PeopleListBean> ExaminePeopleList = data.getExtras().getParcelableArrayList("Personal");
			if(ExaminePeopleList != null && ExaminePeopleList.size() >= 1)
			{
				if(ExaminePeopleList.size() > 1)
				{
			        Toast.makeText(this, "审核人唯一", Toast.LENGTH_SHORT).show();
			        return;
			    }
					
				if(!ExaminePeopleList.get(0).getRealName().equals(ICallApplication.realName))
				{
					int position = resultCode - 65532;
					for(int i = 0; i < levelList.size(); i++)
					{
						if(i != position && levelList.get(i).getExamineUserId() == ExaminePeopleList.get(0).getId())
						{
							Toast.makeText(this, "审核人重复,请重新选择", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					
					levelList.get(position).setExamineName(ExaminePeopleList.get(0).getRealName());
					levelList.get(position).setExamineUserId(ExaminePeopleList.get(0).getId());
					mShenPiRenAdapter.notifyDataSetChanged();
				}
				else
				{
					Toast.makeText(this, "不能选择自己,请重新选择", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				// An empty or missing selection clears the approver of that level.
				int position = resultCode - 65532;
				levelList.get(position).setExamineName("");
				levelList.get(position).setExamineUserId(0);
				mShenPiRenAdapter.notifyDataSetChanged();
			}
		 }
	}	
}
