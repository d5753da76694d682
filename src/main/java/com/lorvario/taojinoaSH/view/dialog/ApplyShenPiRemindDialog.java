/*
 * Shows the approvers of the current application in a list and lets the user send them a reminder.
 * On creation it clears the shared ICallApplication.examineId and posts an applyInfo request for
 * ICallApplication.apply_applyId. The reply, handled in mRequstHandler, fills levelList and binds
 * it to the list. When an approver's name equals ICallApplication.realName, the reply also stores
 * that approver's examine id in the shared field. The remind button then posts warnExamine with
 * that id, and its reply shows the server's errmsg and closes the dialog. The constant passed with
 * each request is the msg.what that mRequstHandler branches on.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyShenPiRemindDialog extends Dialog implements View.OnClickListener{
	private static int style = R.style.dialog_activity;
	private Context mContext;
	private ListView lv_shenpiren;
	private Button btn_remind;
	private ImageView iv_cancel;
	// 适配器
	private ExamineAdapter mExamineAdapter;
	
	/**
	 * Approver ids of every item in levelList, joined with commas; they are built together with
	 * exnameString after the applyInfo reply.
	 */
	private String examineID="";
	/**
	 * Ordinal labels for the first ten rows; from the eleventh row on, the adapter falls back to
	 * arabic numbers.
	 */
	private String[] countString = { "一", "二", "三", "四", "五", "六", "七", "八", "九","十" };
	
	/**
	 * Backing list of the adapter, which holds this same reference; only the applyInfo reply adds
	 * to it, in the order the server sends.
	 */
	private List<ExamineLevelInfo> levelList=new ArrayList<ExamineLevelInfo>();
	
	private Handler mHandler;
	
	private String examineUser;
	
	private String exnameString="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remind_shenpiren);
		lv_shenpiren = (ListView) findViewById(R.id.lv_shenpiren);
		btn_remind = (Button) findViewById(R.id.btn_remind);
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		
		btn_remind.setOnClickListener(this);
		iv_cancel.setOnClickListener(this);
		getApplyDetail();
	}
	
	@Override
	public void onClick(View v) {
		if(v== iv_cancel){
			dismiss();
		}
		// The result of getRemind is ignored, so a press before the examine id is known does
		// nothing visible.
		if(v == btn_remind){
			getRemind();
		}
	}

	public ApplyShenPiRemindDialog(Context context,Handler handler) {
		super(context, style);
		mContext = context;
		mHandler = handler;
	}
	
	/**
	 * Binds each ExamineLevelInfo to one row: a position label, the approver name and the state
	 * wrapped in full-width parentheses.
	 */
	class ExamineAdapter extends BaseAdapter {
	    private List<ExamineLevelInfo> list = null;
		private Context context;

		public ExamineAdapter(Context context, List<ExamineLevelInfo> list) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a row is inflated and its views cached in a holder only when
			// convertView is null; otherwise the holder stored in the tag is reused.
			ViewHolder_Child_Item holder;
			if (convertView == null) {
				
				convertView = LayoutInflater.from(context).inflate(R.layout.item_remind_dialog, null);
				holder = new ViewHolder_Child_Item();
				holder.tv_shenpiren_tag = (TextView) convertView.findViewById(R.id.tv_shenpiren_tag);
				holder.tv_shenpiren = (TextView) convertView.findViewById(R.id.tv_shenpiren);
				holder.tv_examine_state = (TextView) convertView.findViewById(R.id.tv_examine_state);
				// 将holder绑定到convertView
				convertView.setTag(holder);
			} else {
				// 若convertView已经存在，则激活convertView，并获取之前设置好的holder
				holder = (ViewHolder_Child_Item) convertView.getTag();
			}
			
			ExamineLevelInfo bean = list.get(position);
			// 给控件设置值
			holder.tv_shenpiren_tag.setText("第"+(position<countString.length?countString[position]:String.valueOf(position+1))+"审核人：");
			holder.tv_shenpiren.setText(bean.getExamineName());
			holder.tv_examine_state.setText("（"+bean.getExamineState()+"）");

			return convertView;
		}
		
		class ViewHolder_Child_Item {
			TextView tv_shenpiren_tag;
			TextView tv_shenpiren;
			TextView tv_examine_state;
		}
	}
	
	/**
	 * Clears examineId before asking for details, so an id left by an earlier dialog can't be used
	 * for the reminder; always returns true, and the reply arrives in mRequstHandler.
	 */
	private boolean getApplyDetail(){
            ICallApplication.examineId="";
            /**
	       * apply               审批管理
	       * applyInfo          获取申请详情
	       */
	      Map<String, Object> jsonMap = new HashMap<String, Object>();
	      jsonMap.put("action","apply");
		  jsonMap.put("method", "applyInfo");
		  jsonMap.put("username", ICallApplication.OA_USERNAME);
		  jsonMap.put("key",ICallApplication.OA_KEY);
		  
		  
		  Map<String, String> paramMap = new HashMap<String, String>();
		
		  paramMap.put("applyId", ICallApplication. apply_applyId);
		  
		  JSONObject param=new JSONObject(paramMap);
		  jsonMap.put("param", param);

		  JSONObject signJson = new JSONObject(jsonMap);
   
          HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getApplyDetail, mRequstHandler);
		return true;
	}
	
	/**
	 * Sends warnExamine with the global ICallApplication.examineId, which the applyInfo reply
	 * sets. Returns false if no examine id has been set, or if building or sending the request throws.
	 */
	private boolean getRemind(){
		boolean flag = false;
		// The id is only filled when an approver in the applyInfo reply matches the current user,
		// so a press before that reply, or by a non-approver, sends nothing.
		if("".equals(ICallApplication.examineId)){
			return flag;
		}
		try{
			/**
		       * apply               审批管理
		       * warnExamine        提醒审批人
		       */
		      Map<String, Object> jsonMap = new HashMap<String, Object>();
		      jsonMap.put("action","apply");
			  jsonMap.put("method", "warnExamine");
			  jsonMap.put("username", ICallApplication.OA_USERNAME);
			  jsonMap.put("key",ICallApplication.OA_KEY);
			  
			  
			  Map<String, String> paramMap = new HashMap<String, String>();
			
			  paramMap.put("examineId", ICallApplication.examineId);
			  
			  JSONObject param=new JSONObject(paramMap);
			  jsonMap.put("param", param);

			  JSONObject signJson = new JSONObject(jsonMap);
	   
	          HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.remind_offer, mRequstHandler);
	          flag = true;
			
		}catch (Exception e){
			flag = false;
		}
		return flag;
	}
	
	
	/**
	 * Created with the looper of the thread that constructs the dialog; msg.obj carries the raw
	 * JSON reply text.
	 */
	private Handler mRequstHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.getApplyDetail) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws when errcode or errmsg is absent; the catch below then only
					// logs it and the list stays as it was.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode) ) {
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							// Overwritten for each entry, so the last entry's value remains.
							examineUser=jsonObj.getString("examineUser");
							if(jsonObj.has("examines")){
								JSONArray jsonArrs = jsonObj.optJSONArray("examines");
								for(int j=0;j<jsonArrs.length();j++){
									
									JSONObject jsonObjs=jsonArrs.getJSONObject(j);
									ExamineLevelInfo bean=new ExamineLevelInfo();
									// Each field is copied only if the key is present; absent ones
									// keep ExamineLevelInfo's defaults.
									if(jsonObjs.has("orderNum")){
										bean.setExamineOrder(jsonObjs.optInt("orderNum"));
									}
									if(jsonObjs.has("examineId")){
										bean.setExamineId(jsonObjs.optInt("examineId"));
									}
									if(jsonObjs.has("examineUser")){
										bean.setExamineName(jsonObjs.optString("examineUser"));
									}
									// When several examines match realName, the id of the last one
									// is kept.
									if(jsonObjs.optString("examineUser").equals(ICallApplication.realName)){
										ICallApplication.examineId=String.valueOf(jsonObjs.optInt("examineId"));
									}
									if(jsonObjs.has("examineResult")){
										bean.setExamineState(jsonObjs.optString("examineResult"));
									}
									levelList.add(bean);
								}
								
								// Appends every item of levelList with a trailing comma, then cuts
								// the last comma, e.g. ids 7 and 9 give "7,9".
								for(int k=0;k<levelList.size();k++){
									
									exnameString=exnameString+ levelList.get(k).getExamineName()+ ",";
							
								examineID=examineID+ levelList.get(k).getExamineId()+ ",";
							
								}
								if(!levelList.isEmpty()){
								exnameString=exnameString.substring(0, exnameString.length()-1);
								examineID=examineID .substring(0, examineID.length()-1);
								}
								// A new adapter is set on each pass and shows the whole
								// accumulated list.
								mExamineAdapter = new ExamineAdapter(mContext, levelList);
								lv_shenpiren.setAdapter(mExamineAdapter);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}else if(msg.what == Constants.remind_offer){
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// Success and failure are treated alike: the server's errmsg is shown and the
					// dialog closes. A malformed reply is only logged, and the dialog stays open.
					if ("0".equals(errcode) ) {
						Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
						dismiss();
					}else {

						Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
						dismiss();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	};

}
