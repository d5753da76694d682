/*
 * Lists the user's SMS drafts from the OA server one page at a time in a pull-to-refresh
 * XListView, and filters the loaded drafts locally into a second list as text is typed. Requests
 * go through HttpRequestUtil.OANewGetMethod, and replies come back to the shared handler:
 * Constants.GET_SMS for the list and Constants.SMS_EDIT for a delete. The delete dialog is also
 * given OA_DLG_DELETE_MSG for that handler. pageNumber, modeList and bean are shared state.
 * onResume, onRefresh and a successful delete reset to page 1, onLoadMore advances the page, and a
 * long press stores the draft that deleteDrafts later removes. Tapping a draft in either list
 * opens MessageWriteActivity to edit it.
 */
package com.lorvario.taojinoaSH.workoffice.message_communication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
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
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.adapter.DraftsAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSDetailsBean;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSPhonesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信草稿箱
 */
public class DraftsActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView draftsListView;
	private ListView draftsSearchListView;//用于显示搜索结果的草稿箱
	private LinearLayout ll_back;
	private Context context;
	private TextView title;
	/**
	 * The 1-based page requested next. The handler reads it to decide between replacing and
	 * appending, and steps it back when a later page fails.
	 */
	private int pageNumber=1;
	private int pageSize=10;
	/**
	 * All drafts loaded so far across pages. Both the main adapter and the search filter read it.
	 */
	private List<SMSDetailsBean> modeList=new ArrayList<SMSDetailsBean>();
	private List<SMSDetailsBean> searchedList=new ArrayList<SMSDetailsBean>();//搜索过的草稿箱列表
	private DraftsAdapter mAdapter;
	private DraftsAdapter searchAdapter;
	private EditText et_draft_search;
	/**
	 * The draft chosen by the last long press, read by deleteDrafts when the delete choice comes
	 * back.
	 */
	private SMSDetailsBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drafts);
		context = this;
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("草稿箱");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DraftsActivity.this.finish();
			}
		});
		draftsListView = (XListView) findViewById(R.id.draftsListView);
		
		draftsListView.setPullRefreshEnable(true);
		// Load-more starts off. The handler switches it on only when a full page came back and the
		// server total shows more drafts.
		draftsListView.setPullLoadEnable(false);
		draftsListView.setXListViewListener(this);
		
		draftsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				bean=(SMSDetailsBean) ((Adapter) arg0.getAdapter()).getItem(arg2);
				List<StringValue> list=new ArrayList<StringValue>();
				// The dialog is given handler and the OA_DLG_DELETE_MSG code, and handler answers
				// that code by calling deleteDrafts on the bean kept above. Only the main list has
				// this long-press delete.
				list.add(new StringValue(Constants.OA_DLG_DELETE_MSG, "删除该草稿"));
				SelectOperateDialog dialog=new SelectOperateDialog(context, handler, list);
				dialog.show();
				return true;
			}
		});
		
		draftsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SMSDetailsBean smsDetailsBean=(SMSDetailsBean) ((Adapter) arg0.getAdapter()).getItem(arg2);
				Intent intent=new Intent();
				intent.setClass(context, MessageWriteActivity.class);
				// jumptype "0", isDraft true and the serialized bean are the extras
				// MessageWriteActivity receives; the search list below sends the same extras.
				intent.putExtra("jumptype", "0");
				intent.putExtra("isDraft", true);//是否是草稿箱跳转过来的
				Bundle bundle=new Bundle();
				bundle.putSerializable("smsDetailsBean", smsDetailsBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		draftsSearchListView=(ListView) findViewById(R.id.draftsSearchListView);
		draftsSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SMSDetailsBean smsDetailsBean=(SMSDetailsBean) ((Adapter) arg0.getAdapter()).getItem(arg2);
				Intent intent=new Intent();
				intent.setClass(context, MessageWriteActivity.class);
				intent.putExtra("jumptype", "0");
				intent.putExtra("isDraft", true);//是否是草稿箱跳转过来的
				Bundle bundle=new Bundle();
				bundle.putSerializable("smsDetailsBean", smsDetailsBean);
				intent.putExtras(bundle);
				startActivity(intent);
				
				// Clearing the box fires onTextChanged with empty text, which already swaps the
				// lists back; the two visibility calls below do the same thing directly.
				et_draft_search.setText("");
				//显示未搜索时的列表
				draftsListView.setVisibility(View.VISIBLE);
				draftsSearchListView.setVisibility(View.GONE);
			}
		});
		
		et_draft_search=(EditText) findViewById(R.id.et_draft_search);
		et_draft_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				String content=et_draft_search.getText().toString();
				// searchedList is rebuilt from scratch on every change. It only scans drafts
				// already in modeList, so drafts on pages not yet loaded never match.
				searchedList.clear();
				if(!TextUtils.isEmpty(content)){
					//搜索时显示搜索列表
					draftsListView.setVisibility(View.GONE);
					draftsSearchListView.setVisibility(View.VISIBLE);
					
					for(int i=0;i<modeList.size();i++){
						// A plain case-sensitive substring match on phone or content. For example,
						// typing "138" keeps any draft whose phone contains 138.
						if(modeList.get(i).getPhone().contains(content) || modeList.get(i).getContent().contains(content)){
							searchedList.add(modeList.get(i));
						}
					}
					// searchAdapter is created once with searchedList, and later calls hand it
					// that same list again through setList.
					if(searchAdapter==null){
						searchAdapter=new DraftsAdapter(context, searchedList);
						draftsSearchListView.setAdapter(searchAdapter);
					}else{
						searchAdapter.setList(searchedList);
					}
				}else{
					//显示未搜索时的列表
					draftsSearchListView.setVisibility(View.GONE);
					draftsListView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}
	
	/**
	 * 每次进入界面都刷新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reset to page 1 so the reply replaces modeList, which reloads the list whenever the
		// screen comes back, for example after editing a draft.
		pageNumber=1;
		getDraftsList();
	}
	
	private void getDraftsList(){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
	    paramsMap.put("action", "sms");
	    paramsMap.put("method", "getBoxs");
	    paramsMap.put("key", ICallApplication.OA_KEY);
	    
	    HashMap<String, String> paramMap=new HashMap<String, String>();
	    paramMap.put("username", ICallApplication.OA_USERNAME);
	    paramMap.put("companyId", ICallApplication.companyID);
	    paramMap.put("searchTab", "0");
	    paramMap.put("type", "草稿箱");
	    // pageNumber and pageSize are sent as strings inside the nested param object, which is
	    // itself serialised into the outer request JSON.
	    paramMap.put("pageNumber", String.valueOf(pageNumber));
	    paramMap.put("pageSize", String.valueOf(pageSize));
	    paramsMap.put("param", new JSONObject(paramMap));
	    
	    JSONObject paramsJson = new JSONObject(paramsMap);//这里是获取传递的参数
	    HttpRequestUtil.OANewGetMethod(paramsJson.toString(), Constants.GET_SMS, handler);
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==Constants.GET_SMS){
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					if ("0".equals(errcode)) {
						// Page 1 replaces the list; later pages append to it.
						if(pageNumber==1){
							modeList.clear();
						}
						String total=jsonObject.getString("total");
						JSONArray valueArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject valueObject = valueArray.getJSONObject(i);

							SMSDetailsBean smsDetailsBean = new SMSDetailsBean();
							smsDetailsBean.setCreateTime(valueObject.getString("createTime"));
							smsDetailsBean.setId(valueObject.getString("id"));
							smsDetailsBean.setType(valueObject.getString("type"));
							smsDetailsBean.setPhone(valueObject.getString("phone"));
							smsDetailsBean.setContent(valueObject.getString("content"));
							
							List<SMSPhonesBean> phonesList=new ArrayList<SMSPhonesBean>();
							// Every draft needs a phones array whose entries have pphone and
							// pstate. Only pname may be absent, and it then defaults to empty. Any
							// other missing field throws and lands in the catch below.
							JSONArray phonesArray=valueObject.getJSONArray("phones");
							for(int j=0;j<phonesArray.length();j++){
								JSONObject phonesObject= phonesArray.getJSONObject(j);
								SMSPhonesBean smsPhonesBean=new SMSPhonesBean();
								if(phonesObject.has("pname")){
									smsPhonesBean.setPname(phonesObject.getString("pname"));
								}else{
									smsPhonesBean.setPname("");
								}
								smsPhonesBean.setPphone(phonesObject.getString("pphone"));
								smsPhonesBean.setPstate(phonesObject.getString("pstate"));
								phonesList.add(smsPhonesBean);
							}
							smsDetailsBean.setPhones(phonesList);

							modeList.add(smsDetailsBean);
						}
						// Enables load-more only if the pages so far averaged a full page and the
						// server has more. Example: on page 2 with 20 loaded and total 25, 20/2 =
						// 10 >= 10 and 25 > 20, so it is enabled; with total 20 it is disabled. A
						// non-numeric total throws into the catch.
						if (modeList.size() / pageNumber >= pageSize && Integer.valueOf(total)>modeList.size()) {
							draftsListView.setPullLoadEnable(true);
						} else {
							draftsListView.setPullLoadEnable(false);
						}
						if(mAdapter==null){
							mAdapter=new DraftsAdapter(context, modeList);
							draftsListView.setAdapter(mAdapter);
						}else{
							mAdapter.setList(modeList);
						}
					}else if(pageNumber>1){
						pageNumber--;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(pageNumber>1){
						pageNumber--;
					}
				}
				// Runs after both success and failure, so the refresh and load-more indicators
				// stop in every GET_SMS case.
				onLoad();
			}else if(msg.what==Constants.OA_DLG_DELETE_MSG){//点击删除
				deleteDrafts();
			}else if(msg.what==Constants.SMS_EDIT){//删除草稿返回
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						// After a successful delete, the whole list is fetched again from page 1
						// instead of removing the item locally.
						pageNumber=1;
						getDraftsList();
					}else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	private void deleteDrafts(){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
	    paramsMap.put("action", "sms");
	    paramsMap.put("method", "doSms");
	    paramsMap.put("key", ICallApplication.OA_KEY);
	    
	    HashMap<String, String> paramMap=new HashMap<String, String>();
	    paramMap.put("username", ICallApplication.OA_USERNAME);
	    paramMap.put("companyId", ICallApplication.companyID);
	    // operaType "2", with sids set to the long-pressed draft's id, makes up the delete
	    // request; its reply arrives as SMS_EDIT.
	    paramMap.put("operaType", "2");
	    paramMap.put("sids", bean.getId());
	    paramsMap.put("param", new JSONObject(paramMap));
	    
	    JSONObject paramsJson = new JSONObject(paramsMap);//这里是获取传递的参数
	    HttpRequestUtil.OANewGetMethod(paramsJson.toString(), Constants.SMS_EDIT, handler);
	}
	
	private void onLoad() {
        draftsListView.stopLoadMore();
        draftsListView.stopRefresh();
        
    }

	@Override
	public void onRefresh() {
		pageNumber=1;
		getDraftsList();
	}

	@Override
	public void onLoadMore() {
		pageNumber++;
		getDraftsList();
	}
}
