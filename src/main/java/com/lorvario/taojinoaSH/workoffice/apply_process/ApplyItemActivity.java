/*
 * Runs the item-requisition form, where the user picks items and a chain of approvers and sends
 * both to the OA server. onCreate builds one approver row per level, using the cached level count
 * (default 3), and refills the rows from approvers saved by the last submission. It then asks the
 * server for the real level count. mHandler receives that reply and the submit reply, and it
 * rebuilds the rows if the count changed. Picker results come back through onActivityResult.
 * Submit runs checkPara, then submitBids, which posts the request and saves the chosen approvers
 * for next time.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.interfac.NoDoubleClickListener;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.workoffice.adapter.ShenPiRenAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;
import com.lorvario.taojinoaSH.workoffice.bean.ItemInfo;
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

//物品领用申请
public class ApplyItemActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll_back;
	private TextView title_name,tv_apply_item_username,tv_apply_item_selected;
	private RelativeLayout ll_apply_item_selected;
	private Button btn_apply_item_submit;
	
	/**
	 * Not read anywhere in this class.
	 */
	public static final int NOTICE_TYPE_SELECT = 56631;
	/**
	 * Base of the PersonalSelectType extra. Each row's position is added to it, so the reply can
	 * be mapped back to its row.
	 */
	private static final int PERSONAL_SELECT_TYPE_EXAMINE = 56633;
	/**
	 * Request code for the item picker. Results under any other request code are handled as
	 * approver picks.
	 */
	private final int ITEM_SELECTED = 65530;
	private ListView lv_examinelevel;
	private List<ExamineLevelInfo> levelList=new ArrayList<ExamineLevelInfo>();
	private ShenPiRenAdapter mShenPiRenAdapter;
	/**
	 * Number of approval levels, which is the number of rows in levelList. It starts from the
	 * cached value and can be replaced by the server's value.
	 */
	private int maxcount;
	/**
	 * useridString holds the comma-joined approver ids built by checkPara. rests holds the
	 * free-text "other item" sent as the request content.
	 */
	private String useridString="",rests = "";
	/**
	 * Selected items with a nonzero id, as {item, number, itemId} objects, sent as the items
	 * parameter.
	 */
	private JSONArray jsonArr = new JSONArray();
	private List<ItemInfo> mSelectItemInfo = new ArrayList<ItemInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_item);
		findView();
		// Uses the level count cached by the last LEVEL_COUNT reply, or 3 on first run, so rows
		// appear before the server answers.
		maxcount = mSharedPreferences.getInt("ExamineLevel", 3);
		levelList.clear();
		for(int i=0;i<maxcount;i++){
			ExamineLevelInfo ExamineLevelInfo=new ExamineLevelInfo();
			// Orders are 1-based, so the rows read levels 1 to maxcount.
			ExamineLevelInfo.setExamineOrder(i+1);
			levelList.add(ExamineLevelInfo);
		}			

		if(null!=mShenPiRenAdapter){
			mShenPiRenAdapter.setList(levelList);
		}else{
			mShenPiRenAdapter = new ShenPiRenAdapter(context,levelList,mHandler);
			lv_examinelevel.setAdapter(mShenPiRenAdapter);
		}
		try {
			  // Stored by submitBids as {"examineList":[{"Id":..,"Name":..}]}.
			  String jsonLevelList = mSharedPreferences.getString("APPLY_ITEM_PEOPLE_LIST","");
			  if(!StringUtils.isEmpty(jsonLevelList)){
				  JSONObject jsonObject = new JSONObject(jsonLevelList);
				  JSONArray jsonArr = jsonObject.optJSONArray("examineList");
				  int nSize =  jsonArr.length();
				  // Stops at maxcount, so saved approvers beyond the current level count are
				  // dropped.
				  for(int i = 0; i< nSize && i < maxcount ;i++){
					  JSONObject jso = jsonArr.getJSONObject(i);
					  ExamineLevelInfo info = levelList.get(i);
					  info.setExamineUserId(jso.optLong("Id"));
					  info.setExamineName(jso.optString("Name"));
					  levelList.set(i, info);
				  }				  
				  mShenPiRenAdapter.setList(levelList);
			  }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Recomputes the list height after the rows are filled; the handler calls it again if the
		// row count changes.
		Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
		// Fetches the server's level count asynchronously; the result arrives in mHandler under
		// LEVEL_COUNT.
		levelcount();
	}
	
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_apply_item_username = (TextView) findViewById(R.id.tv_apply_item_username);
		tv_apply_item_selected = (TextView) findViewById(R.id.tv_apply_item_selected);
		ll_apply_item_selected = (RelativeLayout) findViewById(R.id.ll_apply_item_selected);
		btn_apply_item_submit = (Button) findViewById(R.id.btn_apply_item_submit);
		lv_examinelevel = (ListView)findViewById(R.id.lv_examinelevel);
		
		title_name.setText("物品领用申请");
		tv_apply_item_username.setText(ICallApplication.OA_USER_REAL_NAME);
		
		ll_back.setOnClickListener(this);
		ll_apply_item_selected.setOnClickListener(this);
		
		btn_apply_item_submit.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View arg0) {
				// The NoDoubleClickListener wrapper guards submission, which both posts the
				// request and overwrites the saved approvers.
				checkPara();
			}
		});
		
		lv_examinelevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int postion,
					long id) {
				Intent intent = new Intent();
				intent.setClass(ApplyItemActivity.this,PersonalListActivity.class);
				// Encodes the tapped row. For example, row 2 is sent as 56635.
				intent.putExtra("PersonalSelectType",(PERSONAL_SELECT_TYPE_EXAMINE+postion));
				List<PeopleListBean> lSelectPersonal = new ArrayList<PeopleListBean>();
				PeopleListBean Personal = new PeopleListBean();
				// Preselects the row's current approver; the id is 0 when the row is empty.
				Personal.setId(levelList.get(postion).getExamineUserId());
				lSelectPersonal.add(Personal);
				Bundle bundle = new Bundle();
	            bundle.putParcelableArrayList("SelectPersonal", (ArrayList<? extends Parcelable>) lSelectPersonal);
	            intent.putExtras(bundle);
	            intent.putExtra("onlyOne", true);			
				// Request code 1 differs from ITEM_SELECTED, so the result takes the approver
				// branch.
				startActivityForResult(intent, 1);
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		if(view == ll_back){
			finish();
		}else if(view ==ll_apply_item_selected){
			Intent intent = new Intent();
			intent.setClass(this, ApplyItemSelectedActivity.class);
			startActivityForResult(intent, ITEM_SELECTED);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any other result that carries data falls into the approver branch below.
		if(requestCode == ITEM_SELECTED && resultCode == RESULT_OK){
			mSelectItemInfo = data.getExtras().getParcelableArrayList("SelectItem");
			jsonArr = new JSONArray();
			String text="";
			try {
				for (int i = 0;i< mSelectItemInfo.size();i++) {
					// An item id of 0 marks the "other" entry, which is shown in the text but not
					// added to jsonArr.
					if(mSelectItemInfo.get(i).getItem_id()!= 0l){
						// Builds the display text as "name count、". For example, two items give
						// "Pen 2、Paper 1、".
						text += (mSelectItemInfo.get(i).getItem_name()+" "+mSelectItemInfo.get(i).getItem_count()+"、");
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("item", mSelectItemInfo.get(i).getItem_name());
						jsonObject.put("number", mSelectItemInfo.get(i).getItem_count());
						jsonObject.put("itemId", mSelectItemInfo.get(i).getItem_id());
						// Items are appended in order, so entries with id 0 leave no gaps.
						jsonArr.put(jsonObject);
					}else{
						rests = mSelectItemInfo.get(i).getOther();
						text += (mSelectItemInfo.get(i).getItem_name()+" "+mSelectItemInfo.get(i).getOther()+"、");
					}
				}
			} catch (Exception e) { }
			// Whatever the loop stored in rests is replaced by the OtherItem extra, with null
			// mapped to empty. This extra alone decides the content parameter.
			rests = data.getStringExtra("OtherItem");
			if(rests == null){
				rests = "";
			}
			// With other text, the trailing "、" separates it: "Pen 2、Paper 1、其他 x". Without it,
			// the last "、" is cut: "Pen 2、Paper 1".
			if(!StringUtils.isEmpty(text)){
				if(!StringUtils.isEmpty(rests)){
					text += ("其他 "+rests);
				}else{
					text = text.substring(0, text.length()-1);
				}
			}else{
				text += rests;
			}
			tv_apply_item_selected.setText(text);
		}else if(data != null){
			List<PeopleListBean> ExaminePeopleList = data.getExtras().getParcelableArrayList("Personal");
			// An empty pick clears the row.
			if(ExaminePeopleList == null || ExaminePeopleList.size() < 1){
				// Treats resultCode as the PersonalSelectType value. For example, 56635 minus
				// 56633 gives row 2.
				int position = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;
				levelList.get(position).setExamineName("");
				levelList.get(position).setExamineUserId(0);
				mShenPiRenAdapter.notifyDataSetChanged();
			}else{
				// Only one approver is allowed per row; a pick of several is rejected and the row
				// is left unchanged.
				if(ExaminePeopleList.size() > 1){
					Toast.makeText(ApplyItemActivity.this, "审核人唯一", Toast.LENGTH_SHORT).show();
				}else{
					// The user cannot approve their own request; this compares the picked real
					// name with the logged-in real name.
					if(!ExaminePeopleList.get(0).getRealName().equals(ICallApplication.realName)){
						int position = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;
						// Rejects an id already used in another row. The row being edited is
						// skipped, so picking the same person again is allowed.
						for(int i = 0;i< levelList.size();i++){
							if(i==position){
								continue;
							}else{
								if(levelList.get(i).getExamineUserId() == ExaminePeopleList.get(0).getId()){
									Toast.makeText(ApplyItemActivity.this, "审核人重复,请重新选择", Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
						levelList.get(position).setExamineName(ExaminePeopleList.get(0).getRealName());
						levelList.get(position).setExamineUserId(ExaminePeopleList.get(0).getId());
						mShenPiRenAdapter.notifyDataSetChanged();
					}else{
						Toast.makeText(ApplyItemActivity.this, "不能选择自己,请重新选择", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	private boolean submitBids(){
		Map<String, Object> jsonMap = new HashMap<String,Object>();
		jsonMap.put("action", "apply");
		jsonMap.put("method", "addApply");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		// applyType 4 is the code this screen sends for item requisition.
		paramMap.put("applyType", "4");
		paramMap.put("image", "");
		paramMap.put("begin", "");
		paramMap.put("end", "");
		paramMap.put("content",rests);
		paramMap.put("items",jsonArr.toString());
		// Comma-joined approver ids in level order, built by checkPara just before this call.
		paramMap.put("examine",useridString );
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		// Posts asynchronously. The approvers below are saved before the server answers, so they
		// are stored even if submission fails.
		HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.SUBMIT_BIDS, mHandler);
		//保存上次物品领用页(使用过的审核人姓名和id)
		 try {
			JSONObject objectToSave = new JSONObject();
		    JSONArray jsonExamineArray = new JSONArray();
		    HashMap<String, Object> paramExamineMap = new HashMap<String, Object>();
		   
		    // Only rows with an approver are written. Ids at orders 1 and 3 are restored at orders
		    // 1 and 2, because onCreate fills rows by array index.
		    for(int i = 0; i< levelList.size() ; i++){
		    	if(levelList.get(i).getExamineUserId() > 0 ){
			    	paramExamineMap.put("Id", levelList.get(i).getExamineUserId());
			    	paramExamineMap.put("Name", levelList.get(i).getExamineName());
			    	// The map is reused, so each JSONObject is built from its current Id and Name
			    	// pair.
			    	jsonExamineArray.put((new JSONObject(paramExamineMap)));
		    	}
		    }	  		    
		    objectToSave.put("examineList", jsonExamineArray);
		    String jsonStr = objectToSave.toString();
			mSharedPreferences.putString("APPLY_ITEM_PEOPLE_LIST", jsonStr, true);			 
		} catch (Exception e) {
			
		}
		return true;
	}
	
	private void levelcount() {
		Map<String, Object> todaySignMap = new HashMap<String,Object>();
		todaySignMap.put("action", "apply");
		todaySignMap.put("method", "getExamineLevel");
		todaySignMap.put("username",ICallApplication.OA_USERNAME);
		todaySignMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		todaySignMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(todaySignMap);		
		HttpRequestUtil.OAGetMethod(signJson.toString(),Constants.LEVEL_COUNT,mHandler);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == Constants.SUBMIT_BIDS){
				String result = (String)msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(result);
						String errcode = jsonObject.getString("errcode");
					    String errmsg = jsonObject.getString("errmsg");					  					   
					    // An errcode of "0" means success. The server's errmsg is shown either
					    // way, and the screen closes only on success.
					    if("0".equals(errcode)){
				    	    Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
				    	    finish();
					    }else{
					    	Toast.makeText(ApplyItemActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					    }				
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that cannot be parsed leaves the outcome unknown, so the user is
						// sent to check the application list.
						Toast.makeText(ApplyItemActivity.this, "无法确认提交结果，请查看申请列表", Toast.LENGTH_SHORT).show();
					}					
			}else if(msg.what == Constants.LEVEL_COUNT){
				String result = (String)msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					if("0".equals(errcode)){
						// The level count is read from the "name" field of the first object in
						// "value".
						JSONObject jso = jsonObject.optJSONArray("value").getJSONObject(0);
						// Rebuilds the rows only when the count differs. Rebuilding discards any
						// approvers already chosen or restored.
						if(maxcount!=jso.optInt("name")){
							maxcount = jso.optInt("name");
							levelList.clear();
							for(int i=0;i<maxcount;i++){
								ExamineLevelInfo ExamineLevelInfo=new ExamineLevelInfo();
								ExamineLevelInfo.setExamineOrder(i+1);
								levelList.add(ExamineLevelInfo);
							}
							mShenPiRenAdapter.setList(levelList);
						}
						// Caches the count even when it is unchanged, for onCreate's next start.
						mSharedPreferences.putInt("ExamineLevel", maxcount,true);
						Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
		
	private boolean checkPara() {
		String reportType = tv_apply_item_selected.getText().toString();
		boolean aprover = true;
		// The selection text is empty until the item picker returns something, so it stands in for
		// "no items chosen".
		if(TextUtils.isEmpty(reportType)){
			Toast.makeText(ApplyItemActivity.this, "您尚未选择“物品选择”，请选择！", Toast.LENGTH_SHORT).show();
			aprover = false;
		}else if(levelList.get(0).getExamineUserId()<1){
			aprover = false;
			Toast.makeText(ApplyItemActivity.this, "第一审核人不能为空", Toast.LENGTH_SHORT).show();
		}
		if(aprover){
			useridString = "";
			for(int i = 0;i< levelList.size();i++){
				if(levelList.get(i).getExamineUserId()>0){
					useridString += (levelList.get(i).getExamineUserId()+",");
				}
			}
			// Cuts the trailing comma. This is safe here because the level-1 check guarantees at
			// least one id was appended.
			useridString = useridString.substring(0,useridString.length()-1);
			submitBids();
		}
		return aprover;
	}
	
}
