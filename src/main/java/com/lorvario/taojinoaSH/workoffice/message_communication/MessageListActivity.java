/*
 * Shows a paged list of SMS threads, inbox and outbox together, for the logged-in user or, when
 * the starting intent sets the subordinate flag, for the subordinate whose bean is passed in.
 * onResume, pull-to-refresh and load-more each set pageNumber and call getMessageList; its reply
 * reaches mHandler as GET_SMS and is parsed into modeList, sorted and handed to the adapter. A
 * long press gives mHandler to a selection dialog and then to a confirm dialog, and the handler's
 * message codes chain these into deleteSMS or CLearSMS. Their SMS_EDIT reply triggers a reload
 * from page one. Typing in the search box hides the paged list and shows a second list filtered
 * from modeList.
 */
package com.lorvario.taojinoaSH.workoffice.message_communication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSContentsBean;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSDetailsBean;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSPhonesBean;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SubMessageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//短信列表
@SuppressLint("HandlerLeak")
public class MessageListActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private Context context;
	private XListView lv_message_list;
	private LinearLayout ll_back;
	private TextView title_name;
	private Button btn_write_message;
	private EditText et_search;
	private ListView lv_searched_list;
	private SubMessageDetailsAdapter mAdapter;
	/**
	 * Threads loaded so far across all fetched pages; only a successful page-one reply clears it,
	 * so load-more pages accumulate here.
	 */
	private List<SMSDetailsBean> modeList = new ArrayList<SMSDetailsBean>();
	/**
	 * Rebuilt from modeList on every search-text change and shown only while lv_searched_list is
	 * visible.
	 */
	private List<SMSDetailsBean> searchedList = new ArrayList<SMSDetailsBean>();
	/**
	 * Index into modeList that the long press records and deleteSMS reads once the user confirms;
	 * stays -1 until a long press happens.
	 */
	private int position = -1;
	/**
	 * One-based page to request; load-more increments it before the request, and the handler steps
	 * it back if that page fails.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;
	/**
	 * Set once in onCreate; when true, value must be non-null because findView, getMessageList,
	 * parsing and both item clicks dereference it.
	 */
	private boolean MySubordinate;
	private SubMessageBean value;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		context = this;
		//判断是否下属
		MySubordinate = getIntent().getBooleanExtra("MySubordinate", false);
		
		if(MySubordinate){
			// Read only in subordinate mode, and before findView, which uses its name for the
			// title.
			value = (SubMessageBean) getIntent().getSerializableExtra("MySubordinateValue");
		}
		
		findView();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to this screen, starting again from the first page.
		pageNumber = 1;
		getMessageList();
	}

	/**
	 * 获取短信线程list（收件箱,发件箱），按页请求
	 */
	private void getMessageList(){
		// 构造参数
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "sms");
		paramsMap.put("method", "getBoxs");
		paramsMap.put("key", ICallApplication.OA_KEY);
		// The inner map becomes the nested "param" object, so the request body is {action, method,
		// key, param:{...}}.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		
		if(MySubordinate){
			paramMap.put("searchTab", "0");
			paramMap.put("username", value.getAccount());
		}else{
			paramMap.put("searchTab", "0");
			paramMap.put("username", ICallApplication.OA_USERNAME);
		}
		// Asks for both boxes in one call as a comma-separated value.
		paramMap.put("type", "收件箱,发件箱");
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("pageNumber", String.valueOf(pageNumber));
		paramMap.put("pageSize", String.valueOf(pageSize));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		// The reply is delivered to mHandler tagged GET_SMS; all parsing and UI updates happen
		// there.
		HttpRequestUtil.OANewGetMethod(paramsJson.toString(), Constants.GET_SMS, mHandler);
	}
	
	/**
	 * Dispatches on msg.what; both dialog flows and both HTTP replies end here, on the thread that
	 * created the activity, which is the only place modeList and pageNumber change after a reply.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.DeleteSingle) {
				//单独删除此线程
				ICallApplication.choose_message_thread = 0;
				// The confirm dialog gets mHandler and OA_DLG_DELETE_MSG, routing a confirmation
				// to deleteSMS, which reads the position saved at long-press time.
				OKCancelDialog dlg = new OKCancelDialog(context, mHandler,
						Constants.OA_DLG_DELETE_MSG, "您确认要删除该线程吗？");
				dlg.show();
			}else if (msg.what == Constants.DeleteAll) {
				//删除全部线程
				ICallApplication.choose_message_thread = 1;
				OKCancelDialog dlg = new OKCancelDialog(context, mHandler,
						Constants.OA_DLG_DELETE_ALL_MSG, "您确认要清空全部线程吗？");
				dlg.show();
			}else if (msg.what == Constants.OA_DLG_DELETE_MSG) {
				deleteSMS();
			}else if (msg.what == Constants.OA_DLG_DELETE_ALL_MSG) {
				//清空所有短信线程
				CLearSMS();
			} else if (msg.what == Constants.GET_SMS) {// 获取短信线程
				String result = (String) msg.obj; // 这就是返回的数据
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					//成功的话添加数据
					if ("0".equals(errcode)) {
						// Only a successful first-page reply clears the list, so a failed refresh
						// leaves the old threads on screen.
						if(pageNumber == 1){
							modeList.clear();
						}
						// Server count of all threads, compared with modeList's size below to
						// decide whether more pages exist.
						String total = jsonObject.getString("total");
						JSONArray valueArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject valueObject = valueArray.getJSONObject(i);
							SMSDetailsBean smsDetailsBean = new SMSDetailsBean();
							smsDetailsBean.setCreateTime(valueObject.getString("createTime"));
							smsDetailsBean.setId(valueObject.getString("id"));
							smsDetailsBean.setType(valueObject.getString("type"));
							// The owner id comes from local state, not from the reply: the
							// subordinate's id or the logged-in OA id as a string.
							smsDetailsBean.setUserid(MySubordinate ? value.getId() : ICallApplication.oaloginID + "");
							smsDetailsBean.setPhoneRealnames(valueObject.getString("phoneRealnames"));
							smsDetailsBean.setPhone(valueObject.getString("phone"));
							List<SMSPhonesBean> phonesList = new ArrayList<SMSPhonesBean>();
							JSONArray phonesArray = valueObject.getJSONArray("phones");
							for (int j = 0; j < phonesArray.length(); j++) {
								JSONObject phonesObject = phonesArray.getJSONObject(j);
								SMSPhonesBean smsPhonesBean = new SMSPhonesBean();
								// pname may be absent and then becomes an empty name; pphone and
								// pstate are required, and a missing one throws and ends parsing
								// of the page.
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
							
							//获取多个信息
							List<SMSContentsBean> contentsList = new ArrayList<SMSContentsBean>();
							JSONArray contentsArray = valueObject.getJSONArray("contents");
							for (int k = 0; k < contentsArray.length(); k++) {
								JSONObject contentsObject = contentsArray.getJSONObject(k);
								SMSContentsBean smsContentsBean = new SMSContentsBean();
								smsContentsBean.setCcontent(contentsObject.getString("ccontent"));
								smsContentsBean.setCphone(contentsObject.getString("cphone"));
								smsContentsBean.setCid(contentsObject.getString("cid"));
								smsContentsBean.setCreateTime(contentsObject.getString("ccreateTime"));
								contentsList.add(smsContentsBean);
							}
							
							// The preview uses the last contents entry, replacing the createTime
							// set earlier; with three messages, entry index 2 supplies the time
							// and text.
							if(contentsArray.length() > 0){
								//取最后一条信息的时间跟内容作为本线程的
								JSONObject contentsObject = contentsArray.getJSONObject(contentsArray.length() - 1);
								smsDetailsBean.setCreateTime(contentsObject.getString("ccreateTime"));
								smsDetailsBean.setContent(contentsObject.getString("ccontent"));
							}else{
								//contents为空时，取线程本身的内容和时间
								smsDetailsBean.setContent(valueObject.getString("content"));
								smsDetailsBean.setCreateTime(valueObject.getString("createTime"));
							}
							smsDetailsBean.setContents(contentsList);
							modeList.add(smsDetailsBean);
						}
						//按时间倒序排序
						Collections.sort(modeList, new Comparator<SMSDetailsBean>() {
							@Override
							public int compare(SMSDetailsBean arg0, SMSDetailsBean arg1) {
								String time1 = arg0.getCreateTime();
								String time2 = arg1.getCreateTime();
								return time2.compareTo(time1);
							}
						});
						
						// Load-more stays on while the average per loaded page reaches pageSize
						// and the server reports more threads than are held. Page 2 with 20
						// threads and total 35 gives 20/2 = 10 ≥ 10 and 35 > 20, so it stays on;
						// if page 2 brought only 5, 15/2 = 7 < 10 turns it off.
						if(modeList.size() / pageNumber >= pageSize && Integer.valueOf(total) > modeList.size()){
							lv_message_list.setPullLoadEnable(true);
						}else{
							lv_message_list.setPullLoadEnable(false);
						}
						
						// The adapter is created on the first successful reply; later replies pass
						// it the same list instance.
						if(mAdapter == null){
							mAdapter = new SubMessageDetailsAdapter(context, modeList);
							lv_message_list.setAdapter(mAdapter);
						}else{
							mAdapter.setList(modeList);
						}
					}else if(pageNumber > 1){
						pageNumber--;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(pageNumber > 1){
						pageNumber--;
					}
				}
				// Runs after success and failure alike, so the refresh and load-more indicators
				// always stop.
				onLoad();
			} else if (msg.what == Constants.SMS_EDIT) {// 删除短信返回
				String result = (String) msg.obj; // 这就是返回的数据
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errmsg = jsonObject.getString("errmsg");
					String errcode = jsonObject.getString("errcode");
					
					// Shows the server's message whether the edit succeeded or not.
					Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					//成功的话刷新列表
					if(errcode.equals("0")){
						// This refetches from the first page, so modeList is cleared.
						pageNumber = 1;
						getMessageList();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	private void findView(){
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		// In subordinate mode, value must already be set here.
		title_name.setText(MySubordinate ? value.getName() + "的短信" : "我的短信");
		
		btn_write_message = (Button) findViewById(R.id.btn_write_message);
		btn_write_message.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		lv_message_list = (XListView) findViewById(R.id.lv_message_list);
		lv_message_list.setPullRefreshEnable(true);// 允许下拉
		lv_message_list.setPullLoadEnable(false);// 暂不允许上拉
		lv_message_list.setXListViewListener(this);
		lv_searched_list = (ListView) findViewById(R.id.lv_searched_list);
		
		//editText监听
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// The text is trimmed, so input made only of spaces counts as empty and brings
				// back the paged list.
				String mEidtText = et_search.getText().toString().trim();
				if(!TextUtils.isEmpty(mEidtText)){
					//显示模糊搜索页面
					lv_message_list.setVisibility(View.GONE);
					lv_searched_list.setVisibility(View.VISIBLE);
					searchedList.clear();
					for(int i = 0;i < modeList.size();i++){
						// Only the first message of each thread is searched, as a substring;
						// threads with no contents never match. A thread matches "会议" when its
						// first message contains it, even if later messages do not.
						if(!modeList.get(i).getContents().isEmpty()
								&& modeList.get(i).getContents().get(0).getCcontent().contains(mEidtText)){
							searchedList.add(modeList.get(i));
						}
					}
					// The search list gets its own adapter; mAdapter stays with lv_message_list.
					lv_searched_list.setAdapter(new SubMessageDetailsAdapter(MessageListActivity.this, searchedList));
				}else{
					lv_message_list.setVisibility(View.VISIBLE);
					lv_searched_list.setVisibility(View.GONE);
				}
			}
		});
		
		//长按事件
		lv_message_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if(!MySubordinate){
					//下属的短信没有长按删除功能，只可以进入查看
					position = arg2;
					//下拉菜单选择
					List<StringValue> list = new ArrayList<StringValue>();
					list.add(new StringValue(Constants.DeleteSingle, "删除该线程"));
					list.add(new StringValue(Constants.DeleteAll, "清空全部线程"));
					SelectOperateDialog dialog = new SelectOperateDialog(context, mHandler, list);
					dialog.show();
				}
				// Returns true in both modes, so the press is consumed even when no dialog opens.
				return true;
			}
		});
		
		//点击进入短信详细页面
		lv_message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The bean is read through the clicked view's adapter at the clicked position.
				SMSDetailsBean bean = (SMSDetailsBean) arg0.getAdapter().getItem(arg2);
				List<SMSPhonesBean> phoneList = bean.getPhones();
				
				// Joins the participant names with commas for the next screen's title; two phones
				// named A and B give "A,B".
				String name = "";
				for(int i = 0;i < phoneList.size();i++){
					if(i == 0){
						name += phoneList.get(i).getPname();
					}else{
						name += "," + phoneList.get(i).getPname();
					}
				}
				
				//跳转到编辑页面
				Intent intent = new Intent(MessageListActivity.this, MessageWriteActivity.class);
				intent.putExtra("titilename", name);
				intent.putExtra("MySubordinate", MySubordinate);
				//传入帐号以区分是谁的短信
				intent.putExtra("account", MySubordinate ? value.getAccount() : ICallApplication.OA_USERNAME);
				Bundle bundle = new Bundle();
				bundle.putSerializable("SMSDetailsBean", bean);
				intent.putExtras(bundle);
				// "1" marks a thread with several phones and "2" a single-recipient thread; the
				// write button below sends "0".
				if(phoneList.size()>1){
					intent.putExtra("jumptype", "1");
				}else{
					intent.putExtra("jumptype", "2");
				}
				startActivity(intent);
			}
		});
		
		//点击进入短信详细页面
		lv_searched_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SMSDetailsBean bean = (SMSDetailsBean) arg0.getAdapter().getItem(arg2);
				List<SMSPhonesBean> phoneList = bean.getPhones();
				
				String name = "";
				for(int i = 0;i < phoneList.size();i++){
					if(i == 0){
						name += phoneList.get(i).getPname();
					}else{
						name += "," + phoneList.get(i).getPname();
					}
				}
				
				//跳转到编辑页面
				Intent intent = new Intent(MessageListActivity.this, MessageWriteActivity.class);
				intent.putExtra("titilename", name);
				intent.putExtra("MySubordinate", MySubordinate);
				intent.putExtra("account", MySubordinate ? value.getAccount() : ICallApplication.OA_USERNAME);
				Bundle bundle = new Bundle();
				bundle.putSerializable("SMSDetailsBean", bean);
				intent.putExtras(bundle);
				if(phoneList.size()>1){
					intent.putExtra("jumptype", "1");
				}else{
					intent.putExtra("jumptype", "2");
				}
				startActivity(intent);
				// Clearing the text also fires afterTextChanged, which restores the same
				// visibility that the next two lines set.
				et_search.setText("");
				lv_message_list.setVisibility(View.VISIBLE);
				lv_searched_list.setVisibility(View.GONE);
			}
		});
	}
	
	/*
	 * 长按删除单条信息
	 */
	private void deleteSMS() {
		// Relies on modeList keeping the order it had when the long press set position.
		SMSDetailsBean bean = modeList.get(position);
		List<SMSPhonesBean> phoneList = bean.getPhones();
		
		// Builds a comma-separated list of every participant's phone number.
		String phoneNum = "";
		for(int i = 0;i < phoneList.size();i++){
			if(i == 0){
				phoneNum += phoneList.get(i).getPphone();
			}else{
				phoneNum += "," + phoneList.get(i).getPphone();
			}
		}
		
	 	// 构造参数
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "sms");
		paramsMap.put("method", "doSms");
		paramsMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("phoneNumbers", phoneNum);
		paramMap.put("companyId", ICallApplication.companyID);
		// Sends the first message's text, or "" when the thread's contents are empty.
		paramMap.put("content", bean.getContents().isEmpty() ? "" : bean.getContents().get(0).getCcontent());
		//操作编号 2、删除
		paramMap.put("operaType", "2");
		// sids carries only this thread's id.
		paramMap.put("sids", bean.getId());
		
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OANewGetMethod(paramsJson.toString(), Constants.SMS_EDIT, mHandler);
	}

	/**
	 * 清空所有短信线程
	 */
	private void CLearSMS() {
		// Joins the ids of every thread loaded so far, so only threads from fetched pages are
		// sent; with an empty list, sids is an empty string.
		String ccid = "";//需要把所有的id添加上去
		for(int i = 0;i < modeList.size();i++){
			if(i==0){
				ccid+=modeList.get(i).getId();
			}else{
				ccid+=","+modeList.get(i).getId();
			}
		}
		
		// 删除全部线程
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "sms");
		paramsMap.put("method", "doSms");
		paramsMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Sent under the logged-in user, matching the long-press menu, which appears only outside
		// subordinate mode.
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		//操作编号 2、删除
		paramMap.put("operaType", "2");
		paramMap.put("sids", ccid);
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OANewGetMethod(paramsJson.toString(), Constants.SMS_EDIT, mHandler);
	}
	
	@Override
	public void onClick(View view) {
		if(view == ll_back){
			finish();
		}
		
		// The two checks are separate ifs, and a view matches at most one of them.
		if(view == btn_write_message){
			Intent intent = new Intent(this, MessageWriteActivity.class);
			// "0" opens the write screen with no thread bean or account extras, unlike the item
			// clicks.
			intent.putExtra("jumptype", "0");
			startActivity(intent);
		}
	}
	
	private void onLoad() {
		// Both indicators are stopped because the same reply path serves refresh and load-more.
		lv_message_list.stopLoadMore();
		lv_message_list.stopRefresh();
	}
	
	@Override
	public void onRefresh() {
		// Restarting at page one makes the reply clear and replace modeList.
		pageNumber = 1;
		getMessageList();
	}


	@Override
	public void onLoadMore() {
		// Incremented before the request; the GET_SMS branch decrements it if the page fails.
		pageNumber = pageNumber + 1;
		getMessageList();
	}
}
