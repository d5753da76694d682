/*
 * Shows the signed-in user's SMS threads (inbox and sent, loaded page by page) and, as an
 * alternate view, one summary row per subordinate with that subordinate's latest message and
 * unread count. Each request is a nested JSON string sent through HttpRequestUtil, and its reply
 * comes back as a Message whose what code picks the branch: mHandler takes the own list, draft
 * count, dialog choices and delete replies, while handler drives the subordinate chain. onResume
 * starts both flows: getMessageList for the own list, and childUsers for the subordinates. Each
 * childUsers reply triggers one box request per subordinate in turn, indexed by count, then one
 * unread request, which setUnread merges into subsmsList. The two flows share pageNumber,
 * modeList, subsmsList, count, isMyMessage and position as state.
 */
package com.lorvario.taojinoaSH.workoffice.message_communication;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MessageDialog;
import com.lorvario.taojinoaSH.view.dialog.MessageMainDialog;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.adapter.MessageInfoListAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.MySubordinateValue;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.ModuleSmsBean;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSContentsBean;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSDetailsBean;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SMSPhonesBean;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SubMessageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description：短信-我的信息
 * 
 */
public class MessageMainActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	private LinearLayout ll_back, ll_title, ll_my_message;
	private RelativeLayout rl_message_list, rl_draft_list, rl_message_template;
	private TextView title_name, tv_message_list_count, tv_draft_count;
	private Button btn_write_message;
	private EditText et_search;
	private XListView lv_message_list;
	private ListView lv_my_subordinate, lv_searched_list, lv_my_subordinate_search;
	private Context context;

	private MessageInfoListAdapter messageAdapter;
	private SubMessageAdapter subAdapter;
	/**
	 * One-based page to request next: onResume, onRefresh and a successful delete reset it to 1,
	 * onLoadMore adds 1, and a failed GET_SMS reply takes the 1 back so the same page can be
	 * pulled again.
	 */
	private int pageNumber = 1;
	/**
	 * Page size for the own list and for each subordinate request; the GET_SMS branch also uses it
	 * to decide whether pull-to-load stays enabled.
	 */
	private int pageSize = 10;
	/**
	 * Index into modeList of the row last long-pressed, or -1 before any long press; deleteSMS
	 * shows an error toast instead of sending when it is still -1.
	 */
	private int position = -1;
	/**
	 * Own threads collected across pages; only a successful page-1 reply clears it, and it is
	 * re-sorted newest first after every successful reply.
	 */
	private List<SMSDetailsBean> modeList = new ArrayList<SMSDetailsBean>();
	/**
	 * Subordinates from the last childUsers reply; count indexes into it while the per-subordinate
	 * chain runs.
	 */
	private ArrayList<MySubordinateValue> beanValueList = new ArrayList<MySubordinateValue>();
	/**
	 * One summary row per subordinate whose box reported total > 0, in request order; onResume
	 * clears it before the chain refills it.
	 */
	private ArrayList<SubMessageBean> subsmsList = new ArrayList<SubMessageBean>();
	
//搜索列表
	private List<SMSDetailsBean> searchedList = new ArrayList<SMSDetailsBean>();
	private MessageInfoListAdapter searchAdapter;
	//判断是不是列表搜索
	private boolean isMyMessage = true;
	/**
	 * Adapter for the filtered subordinate rows; it is created on the first non-empty search in
	 * subordinate mode and reused after that.
	 */
	private SubMessageAdapter subSearchAdapter;
	private ArrayList<SubMessageBean> subSearchList = new ArrayList<SubMessageBean>();
	
	/**
	 * Index into beanValueList of the subordinate whose box request is in flight; onResume resets
	 * it to 0 and handler advances it after each reply.
	 */
	private int count = 0;
	/**
	 * User id and unread count pairs from the GET_SMS_UNREAD reply, which setUnread matches
	 * against subsmsList by id.
	 */
	private List<ModuleSmsBean> moduleSmsBeans = new ArrayList<ModuleSmsBean>();

	/**
	 * Runs on the thread that created the activity. It switches between the own and subordinate
	 * views (DIALOG_MY_MESSAGE, DIALOG_OTHER_MESSAGE), opens screens chosen in dialogs, and handles
	 * replies for the own-message list, draft count and delete requests.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The view switch also sets isMyMessage, which tells the search watcher which data set
			// to filter.
			if (msg.what == Constants.DIALOG_MY_MESSAGE) {
				title_name.setText("我的短信");
				lv_message_list.setVisibility(View.VISIBLE);
				lv_my_subordinate.setVisibility(View.GONE);
				isMyMessage = true;
			} else if (msg.what == Constants.DIALOG_OTHER_MESSAGE) {
				title_name.setText("我下属的短信");
				lv_message_list.setVisibility(View.GONE);
				lv_my_subordinate.setVisibility(View.VISIBLE);
				isMyMessage = false;
				// The subordinate adapter is built lazily on the first switch; on later switches
				// it is given the current subsmsList, which the chain may have grown in the
				// meantime.
				if(subAdapter != null){
					subAdapter.setList(subsmsList);
				}else{
					subAdapter = new SubMessageAdapter(context, subsmsList);
					lv_my_subordinate.setAdapter(subAdapter);
				}
				
			} else if (msg.what == Constants.GET_SMS) {
				// 获取信箱列表
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					if ("0".equals(errcode)) {
						// A page-1 reply replaces the list, while later pages append to what is
						// already loaded.
						if(pageNumber == 1){
							modeList.clear();
						}
						String total = jsonObject.getString("total");
						JSONArray valueArray = jsonObject
								.getJSONArray("value");
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject valueObject = valueArray
									.getJSONObject(i);
							SMSDetailsBean smsDetailsBean = new SMSDetailsBean();
							smsDetailsBean.setUnRead(valueObject.getInt("unRead"));
							smsDetailsBean.setPhoneRealnames(valueObject
									.getString("phoneRealnames"));
							smsDetailsBean.setId(valueObject.getString("id"));
							smsDetailsBean.setType(valueObject
									.getString("type"));
							smsDetailsBean.setPhone(valueObject
									.getString("phone"));
							List<SMSPhonesBean> phonesList = new ArrayList<SMSPhonesBean>();
							JSONArray phonesArray = valueObject
									.getJSONArray("phones");
							for (int j = 0; j < phonesArray.length(); j++) {
								JSONObject phonesObject = phonesArray
										.getJSONObject(j);
								SMSPhonesBean smsPhonesBean = new SMSPhonesBean();
								// pname may be absent; defaulting it to "" keeps the later
								// length() checks and comma joins free of nulls.
								if (phonesObject.has("pname")) {
									smsPhonesBean.setPname(phonesObject
											.getString("pname"));
								} else {
									smsPhonesBean.setPname("");
								}
								smsPhonesBean.setPphone(phonesObject
										.getString("pphone"));
								smsPhonesBean.setPstate(phonesObject
										.getString("pstate"));
								phonesList.add(smsPhonesBean);
							}
							smsDetailsBean.setPhones(phonesList);
							List<SMSContentsBean> contentsList = new ArrayList<SMSContentsBean>();
							JSONArray contentsArray = valueObject
									.getJSONArray("contents");
							for (int k = 0; k < contentsArray.length(); k++) {
								JSONObject contentsObject = contentsArray
										.getJSONObject(k);
								SMSContentsBean smsContentsBean = new SMSContentsBean();
								smsContentsBean.setCcontent(contentsObject
										.getString("ccontent"));
								smsContentsBean.setCphone(contentsObject
										.getString("cphone"));
								smsContentsBean.setCid(contentsObject
										.getString("cid"));
								smsContentsBean
										.setCreateTime(contentsObject
												.getString("ccreateTime"));
								contentsList.add(smsContentsBean);
							}
							smsDetailsBean.setContents(contentsList);
							
							// The row's preview text and time come from the last entry of
							// contents. If there are no entries, they fall back to the
							// thread-level content and createTime fields.
							if(contentsArray.length() > 0){
								JSONObject contentsObject = contentsArray.getJSONObject(contentsArray.length()-1);
								smsDetailsBean.setCreateTime(contentsObject.getString("ccreateTime"));
								smsDetailsBean.setContent(contentsObject.getString("ccontent"));
							}else{
								smsDetailsBean.setContent(valueObject
										.getString("content"));
								smsDetailsBean.setCreateTime(valueObject
										.getString("createTime"));
							}
							
							modeList.add(smsDetailsBean);
						}
						// Sorts with a plain String compare, so the order matches time order only
						// when every createTime string has the same fixed-width layout.
						Collections.sort(modeList, new Comparator<SMSDetailsBean>() {

							public int compare(SMSDetailsBean arg0,
									SMSDetailsBean arg1) {
								// 按时间降序排列
								String time1 = arg0.getCreateTime();
								String time2 = arg1.getCreateTime();
								return time2.compareTo(time1);
							}
						});
						// Load-more stays on only when the average page was full and the server
						// reports more rows. For example, pageNumber 2 with 20 rows gives 20/2 =
						// 10 >= 10, and total 25 > 20 enables it. Page 1 with 7 rows gives 7 < 10
						// and disables it.
						if (modeList.size() / pageNumber >= pageSize) {
							if(Integer.valueOf(total) > modeList.size()){
								lv_message_list.setPullLoadEnable(true);
							}else{
								lv_message_list.setPullLoadEnable(false);
							}
						} else {
							lv_message_list.setPullLoadEnable(false);
						}
						if (messageAdapter == null) {
							messageAdapter = new MessageInfoListAdapter(
									context, modeList);
							lv_message_list.setAdapter(messageAdapter);
						} else {
							messageAdapter.setList(modeList);
						}
					} else if (pageNumber > 1) {
						pageNumber--;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (pageNumber > 1) {
						pageNumber--;
					}
				}
				// Runs after success and failure alike, so the pull spinners always stop.
				onLoad();
			} else if (msg.what == Constants.GET_SMS_DRAFTS) {
				// 获取草稿箱列表
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					if ("0".equals(errcode)) {
						// Only the draft total is used from this reply; it is shown exactly as the
						// server sent it.
						String total = jsonObject.getString("total");
						tv_draft_count.setText(total);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (msg.what == Constants.MY_SUBORDINATE_ACTIVITY) {
				// 我的下属获取信息
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					if ("0".equals(errcode)) {
						// Cleared before refilling so that repeated resumes do not duplicate
						// subordinates.
						beanValueList.clear();
						JSONArray valueArray = jsonObject
								.getJSONArray("value");
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject valueObject = valueArray
									.getJSONObject(i);
							MySubordinateValue value = new MySubordinateValue();
							value.setRealName(valueObject
									.getString("realName"));
							value.setUserId(valueObject.getString("userId"));
							value.setAccount(valueObject.getString("account"));
							beanValueList.add(value);
						}
						// Starts the sequential chain at the count set in onResume; these replies
						// go to handler, not back to this one.
						getSubMessage(count);
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.OA_WRITE_SMS) {
				// 发短信
				Intent intent = new Intent(MessageMainActivity.this,
						MessageWriteActivity.class);
				// jumptype "0" marks a fresh message, while taps on existing threads send "1" or
				// "2".
				intent.putExtra("jumptype", "0");
				startActivity(intent);
			} else if (msg.what == Constants.OA_DRAFT_SMS) {
				// 草稿箱
				Intent intent = new Intent(MessageMainActivity.this,
						DraftsActivity.class);
				startActivity(intent);
			} else if (msg.what == Constants.OA_TEMPLATE_SMS) {
				// 短信模板
				Intent intent = new Intent(MessageMainActivity.this,
						MessageTemplateActivity.class);
				startActivity(intent);
			} else if (msg.what == Constants.DeleteSingle) {
				// 删除该线程对话框
				ICallApplication.choose_message_thread = 0;
				OKCancelDialog dlg = new OKCancelDialog(context, mHandler,
						Constants.OA_DLG_DELETE_MSG, "您确认要删除该线程吗？");
				dlg.show();
			} else if (msg.what == Constants.DeleteAll) {
				// 清空全部线程对话框
				ICallApplication.choose_message_thread = 1;
				OKCancelDialog dlg = new OKCancelDialog(context, mHandler,
						Constants.OA_DLG_DELETE_ALL_MSG, "您确认要清空全部线程吗？");
				dlg.show();
			} else if (msg.what == Constants.OA_DLG_DELETE_MSG) {
				deleteSMS();
			} else if (msg.what == Constants.OA_DLG_DELETE_ALL_MSG) {
				CLearSMS();
			}  else if (msg.what == Constants.SMS_EDIT) {
				// Reply to both the single-thread and the clear-all delete requests.
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errmsg = jsonObject.getString("errmsg");
					String errcode = jsonObject.getString("errcode");
					// The server's errmsg is shown whether the call succeeded or not.
					Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					// 成功操作，刷新列表
					if (errcode.equals("0")) {
						// Reloads from page 1 so the page-1 reply replaces modeList and the
						// deleted threads drop out.
						pageNumber = 1;
						getMessageList();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Sends a doSms request with operaType "2" for the thread at position. sids carries the thread
	 * id, phoneNumbers carries the comma-joined recipient phones (e.g. phones A and B give "A,B"),
	 * and content is the first contents entry or, when there are none, the thread-level content.
	 * The reply arrives as SMS_EDIT.
	 */
	private void deleteSMS() {
		if(position != -1){
			SMSDetailsBean bean = modeList.get(position);
			List<SMSPhonesBean> phoneList = bean.getPhones();
			String phoneNum = "";
			for (int i = 0; i < phoneList.size(); i++) {
				if (i == 0) {
					phoneNum = phoneNum + phoneList.get(i).getPphone();
				} else {
					phoneNum = phoneNum + "," + phoneList.get(i).getPphone();
				}
			}
			 /*
		     *JSON参数
		     */
		    Map<String, Object> paramsMap = new HashMap<String, Object>();
		    paramsMap.put("action", "sms");
		    paramsMap.put("method", "doSms");
		    paramsMap.put("key", ICallApplication.OA_KEY);
			
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("username", ICallApplication.OA_USERNAME);
			paramMap.put("phoneNumbers", phoneNum);
			paramMap.put("companyId", ICallApplication.companyID);
			paramMap.put("content", bean.getContents().isEmpty() ? bean.getContent()
					: bean.getContents().get(0).getCcontent());
			paramMap.put("operaType", "2");
			paramMap.put("sids", bean.getId());
			// The inner map becomes a nested JSON object under "param", inside the outer
			// action/method/key object.
			paramsMap.put("param", new JSONObject(paramMap));
			JSONObject paramsJson = new JSONObject(paramsMap);
			HttpRequestUtil.OANewGetMethod(paramsJson.toString(),
					Constants.SMS_EDIT, mHandler);
		}else{
			Toast.makeText(context, "错误！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends the same operaType "2" request with sids set to the comma-joined ids of every thread
	 * loaded so far. Only pages already fetched into modeList are covered, and an empty modeList
	 * sends sids "".
	 */
	private void CLearSMS() {
		String ccid = "";
		for (int i = 0; i < modeList.size(); i++) {
			if (i == 0) {
				ccid = ccid + modeList.get(i).getId();
			} else {
				ccid = ccid + "," + modeList.get(i).getId();
			}
		}
		 /*
	     *JSON参数
	     */
	    Map<String, Object> paramsMap = new HashMap<String, Object>();
	    paramsMap.put("action", "sms");
	    paramsMap.put("method", "doSms");
	    paramsMap.put("key", ICallApplication.OA_KEY);
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("operaType", "2");
		paramMap.put("sids", ccid);
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OANewGetMethod(paramsJson.toString(),
				Constants.SMS_EDIT, mHandler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_message);
		// findView must run here, before onResume sends any request, because every Handler branch
		// uses the views it binds.
		context = this;
		findView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts again from page 1 so the reply replaces the list.
		this.pageNumber = 1;
		getMessageList();
		//获取下级信息
		this.count = 0;
		subsmsList.clear();
		HttpRequestUtil.OAGetMethod(getSubordinate(), Constants.MY_SUBORDINATE_ACTIVITY,
				mHandler);
	}
	
	/**
	 * Builds a childUsers request for the logged-in user with an empty search value and pageSize
	 * Integer.MAX_VALUE, so the whole subordinate list arrives in a single page.
	 */
	private String getSubordinate(){
		Map<String, Object> subMap = new HashMap<String, Object>();
		subMap.put("action", "user");
		subMap.put("method", "childUsers");
		subMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		paramHashMap.put("searchProperty", "name");
		paramHashMap.put("searchValue", "");
		paramHashMap.put("userId", ICallApplication.oaloginID);
		paramHashMap.put("pageNumber", "1");
		paramHashMap.put("pageSize", String.valueOf(Integer.MAX_VALUE));
		subMap.put("param", new JSONObject(paramHashMap));
		JSONObject json = new JSONObject(subMap);
		
		return json.toString();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_title.setOnClickListener(this);
		ll_my_message = (LinearLayout) findViewById(R.id.ll_my_message);

		rl_message_list = (RelativeLayout) findViewById(R.id.rl_message_list);
		rl_message_list.setOnClickListener(this);
		rl_draft_list = (RelativeLayout) findViewById(R.id.rl_draft_list);
		rl_draft_list.setOnClickListener(this);
		rl_message_template = (RelativeLayout) findViewById(R.id.rl_message_template);
		rl_message_template.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我的短信");
		tv_message_list_count = (TextView) findViewById(R.id.tv_message_list_count);
		tv_draft_count = (TextView) findViewById(R.id.tv_draft_count);

		btn_write_message = (Button) findViewById(R.id.btn_write_message);
		btn_write_message.setOnClickListener(this);

		et_search = (EditText) findViewById(R.id.et_search);

		lv_my_subordinate = (ListView) findViewById(R.id.lv_my_subordinate);
		lv_my_subordinate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SubMessageBean bean = (SubMessageBean) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent(MessageMainActivity.this, MessageListActivity.class);
				intent.putExtra("MySubordinate", true);
				intent.putExtra("MySubordinateValue", bean);
				startActivity(intent);
			}});
		
		
		lv_message_list = (XListView) findViewById(R.id.lv_message_list);
		lv_message_list.setPullRefreshEnable(true);
		// Pull-to-load stays off until a GET_SMS reply shows that more pages exist.
		lv_message_list.setPullLoadEnable(false);
		lv_message_list.setXListViewListener(this);
		lv_message_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// 减去列表头部所占的位置
				position = arg2-1;
				// Both options carry the what codes that the DeleteSingle and DeleteAll branches
				// of mHandler handle; the dialog is given mHandler.
				List<StringValue> list = new ArrayList<StringValue>();
				list.add(new StringValue(Constants.DeleteSingle, "删除该线程"));
				list.add(new StringValue(Constants.DeleteAll, "清空全部线程"));
				SelectOperateDialog dialog = new SelectOperateDialog(context,
						mHandler, list);
				dialog.show();
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
		lv_message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SMSDetailsBean bean = (SMSDetailsBean) arg0.getAdapter().getItem(arg2);
				List<SMSPhonesBean> phoneList = bean.getPhones();
				String name = "";
				for (int i = 0; i < phoneList.size(); i++) {
					if (i == 0) {
						if (phoneList.get(i).getPname().length() == 0) {
							name = name + phoneList.get(i).getPphone();
						} else {
							name = name + phoneList.get(i).getPname();
						}
					} else {
						if (phoneList.get(i).getPname().length() == 0) {
							name = name + "," + phoneList.get(i).getPphone();
						} else {
							name = name + "," + phoneList.get(i).getPname();
						}
					}
				}
				Intent intent = new Intent(MessageMainActivity.this,
						MessageWriteActivity.class);
				intent.putExtra("titilename", bean.getPhoneRealnames());
				Bundle bundle = new Bundle();
				bundle.putSerializable("SMSDetailsBean", bean);
				intent.putExtras(bundle);
				// jumptype "1" marks a thread with several recipients and "2" a thread with one.
				if (phoneList.size() > 1) {
					intent.putExtra("jumptype", "1");
				} else {
					intent.putExtra("jumptype", "2");
				}

				startActivity(intent);
			}
		});
		
		lv_searched_list = (ListView) findViewById(R.id.lv_searched_list);
		lv_my_subordinate_search = (ListView) findViewById(R.id.lv_my_subordinate_search);
		
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Filters only what is already in memory; no request is sent. Own-message rows
				// match on content, phone or the comma-joined pnames. Subordinate rows match on
				// account or name in subsmsList.
				String mEidtText = et_search.getText().toString().trim();
				if(isMyMessage){
					if (!TextUtils.isEmpty(mEidtText)) {
						lv_message_list.setVisibility(View.GONE);
						lv_searched_list.setVisibility(View.VISIBLE);
						searchedList.clear();
						for (int i = 0; i < modeList.size(); i++) {
							List<SMSPhonesBean> phonesList = modeList.get(i).getPhones();
							String name = "";
							for (int j = 0; j < phonesList.size(); j++) {
								if (j == 0) {
									name = name + phonesList.get(j).getPname();
								} else {
									name = name + "," + phonesList.get(j).getPname();
								}
							}
							// A row matches when the text is in its content, its phone or the
							// comma-joined pnames. Recipients without a pname add "" to that join,
							// so they match only by phone.
							if (modeList.get(i).getContent().contains(mEidtText)||modeList.get(i).getPhone().contains(mEidtText)||name.contains(mEidtText)) {
								searchedList.add(modeList.get(i));
							}
						}
						if (searchAdapter == null) {
							searchAdapter = new MessageInfoListAdapter(MessageMainActivity.this, searchedList);
							lv_searched_list.setAdapter(searchAdapter);
						} else {
							searchAdapter.setList(searchedList);
						}
					} else {
						lv_message_list.setVisibility(View.VISIBLE);
						lv_searched_list.setVisibility(View.GONE);
					}
				}else{
					if (!TextUtils.isEmpty(mEidtText)) {
						lv_my_subordinate_search.setVisibility(View.VISIBLE);
						lv_my_subordinate.setVisibility(View.GONE);
						subSearchList.clear();
						for (int i = 0; i < subsmsList.size(); i++) {
							// Filters subordinate rows by a substring of account or display name;
							// subordinates with no messages are never in subsmsList, so they
							// cannot match.
							if (subsmsList.get(i).getAccount().contains(mEidtText)||subsmsList.get(i).getName().contains(mEidtText)) {
								subSearchList.add(subsmsList.get(i));
							}
						}
						if (subSearchAdapter == null) {
							subSearchAdapter = new SubMessageAdapter(context, subSearchList);
							lv_my_subordinate_search.setAdapter(subSearchAdapter);
						} else {
							subSearchAdapter.setList(subSearchList);
						}
					} else {
						lv_my_subordinate_search.setVisibility(View.GONE);
						lv_my_subordinate.setVisibility(View.VISIBLE);
					}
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
		
		lv_searched_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SMSDetailsBean bean = (SMSDetailsBean) arg0.getAdapter().getItem(arg2);
				List<SMSPhonesBean> phoneList = bean.getPhones();
				String name = "";
				// Builds the title from recipient labels, using pname if it is set and pphone
				// otherwise. For example, recipients with pname "" and pphone "P", and with pname
				// "Q", give "P,Q".
				for (int i = 0; i < phoneList.size(); i++) {
					if (i == 0) {
						if (phoneList.get(i).getPname().length() == 0) {
							name = name + phoneList.get(i).getPphone();
						} else {
							name = name + phoneList.get(i).getPname();
						}
					} else {
						if (phoneList.get(i).getPname().length() == 0) {
							name = name + "," + phoneList.get(i).getPphone();
						} else {
							name = name + "," + phoneList.get(i).getPname();
						}
					}
				}
				Intent intent = new Intent(MessageMainActivity.this,
						MessageWriteActivity.class);
				intent.putExtra("titilename", name);
				Bundle bundle = new Bundle();
				bundle.putSerializable("SMSDetailsBean", bean);
				intent.putExtras(bundle);
				if (phoneList.size() > 1) {
					intent.putExtra("jumptype", "1");
				} else {
					intent.putExtra("jumptype", "2");
				}

				startActivity(intent);
				// Clearing the text fires onTextChanged with empty input, which restores the list;
				// the visibility calls after it leave the same state.
				et_search.setText("");
				lv_message_list.setVisibility(View.VISIBLE);
				lv_searched_list.setVisibility(View.GONE);
			}
		});
		
		lv_my_subordinate_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SubMessageBean bean = (SubMessageBean) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent(MessageMainActivity.this, MessageListActivity.class);
				intent.putExtra("MySubordinate", true);
				intent.putExtra("MySubordinateValue", bean);
				startActivity(intent);
				// Resets the search after opening the subordinate, so returning to this screen
				// shows the unfiltered subordinate list.
				et_search.setText("");
				lv_my_subordinate.setVisibility(View.VISIBLE);
				lv_my_subordinate_search.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * @description: 获取短信收件箱列表
	 * 
	 */
	private void getMessageList() {
		 /*
	     *JSON参数
	     */
	    Map<String, Object> paramsMap = new HashMap<String, Object>();
	    paramsMap.put("action", "sms");
	    paramsMap.put("method", "getBoxs");
	    paramsMap.put("key", ICallApplication.OA_KEY);
		
		// The reply comes back as GET_SMS on mHandler. Because a page-1 reply clears modeList,
		// callers set pageNumber before calling.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("searchTab", "0");
		paramMap.put("type", "收件箱,发件箱");// 获取收件箱列表
		paramMap.put("pageNumber", String.valueOf(pageNumber));
		paramMap.put("pageSize", String.valueOf(pageSize));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OANewGetMethod(paramsJson.toString(),
				Constants.GET_SMS, mHandler);
	}

	/**
	 * @description: 获取短信草稿箱列表
	 * 
	 */
	private void getMessageDrafts() {
		 /*
	     *JSON参数
	     */
	    Map<String, Object> paramsMap = new HashMap<String, Object>();
	    paramsMap.put("action", "sms");
	    paramsMap.put("method", "getBoxs");
	    paramsMap.put("key", ICallApplication.OA_KEY);
		
		// Same request shape as getMessageList but for the draft box; the GET_SMS_DRAFTS branch
		// reads only the total from the reply.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("searchTab", "0");
		paramMap.put("type", "草稿箱");// 获取草稿箱列表
		paramMap.put("pageNumber", String.valueOf(pageNumber));
		paramMap.put("pageSize", String.valueOf(pageSize));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OANewGetMethod(paramsJson.toString(),
				Constants.GET_SMS_DRAFTS, mHandler);
	}

	@Override
	public void onClick(View view) {
		// The checks are independent ifs, and a click matches at most one of the compared views.
		if (view == ll_back) {
			finish();
		}
		if (view == rl_message_list) {
			Intent intent = new Intent(this, MessageListActivity.class);
			startActivity(intent);
		}
		if (view == rl_draft_list) {
			Intent intent = new Intent(this, DraftsActivity.class);
			startActivity(intent);
		}
		if (view == rl_message_template) {
			Intent intent = new Intent(this, MessageTemplateActivity.class);
			startActivity(intent);
		}
		if (view == btn_write_message) {
			// The dialog is handed mHandler; the OA_WRITE_SMS, OA_DRAFT_SMS and OA_TEMPLATE_SMS
			// branches there open the matching screens.
			MessageDialog dialog = new MessageDialog(this, mHandler);
			dialog.show();
		}
		if (view == ll_title) {
			// Also handed mHandler; the DIALOG_MY_MESSAGE and DIALOG_OTHER_MESSAGE branches switch
			// between the own and subordinate views.
			MessageMainDialog mMessageMainDialog = new MessageMainDialog(this,
					mHandler);
			mMessageMainDialog.show();
		}
	}

	/**
	 * @description: 上拉刷新、下拉加载结束
	 * 
	 */
	private void onLoad() {
		// Called from the GET_SMS branch after every reply, whether it succeeded or not.
		lv_message_list.stopLoadMore();
		lv_message_list.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the reply replace modeList instead of appending to it.
		this.pageNumber = 1;
		getMessageList();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; the GET_SMS branch undoes this if the reply
		// fails.
		this.pageNumber += 1;
		getMessageList();

	}
	
	/**
	 * @description: 获取下属短信收件箱列表
	 * 
	 */
	private void getSubMessage(int count) {
		 /*
	     *JSON参数
	     */
	    Map<String, Object> paramsMap = new HashMap<String, Object>();
	    // Asks for page 1 of the box of the subordinate at index count, using that subordinate's
	    // account as username, so only the newest threads are seen. The reply goes to handler, so
	    // its GET_SMS code does not reach the own-list parser in mHandler.
	    paramsMap.put("action", "sms");
	    paramsMap.put("method", "getBoxs");
	    paramsMap.put("key", ICallApplication.OA_KEY);
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("searchTab", "0");
		paramMap.put("username", beanValueList.get(count).getAccount());
		paramMap.put("type", "收件箱,发件箱");// 获取收件箱列表
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("pageNumber", "1");
		paramMap.put("pageSize", String.valueOf(pageSize));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OANewGetMethod(paramsJson.toString(),
				Constants.GET_SMS, handler);
	}
	
	private void getSubMessage(){
		 /*
	     *JSON参数
	     */
	    Map<String, Object> paramsMap = new HashMap<String, Object>();
	    // Asks for unread counts for the logged-in user; Long.parseLong throws
	    // NumberFormatException if oaloginID is not numeric. The reply arrives on handler as
	    // GET_SMS_UNREAD.
	    paramsMap.put("action", "unRead");
	    paramsMap.put("method", "getUnRead");
	    paramsMap.put("key", ICallApplication.OA_KEY);
		
		HashMap<String, Long> paramMap = new HashMap<String, Long>();
		paramMap.put("userId", Long.parseLong(ICallApplication.oaloginID));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(paramsJson.toString(),
				Constants.GET_SMS_UNREAD, handler);
	}
	
	/**
	 * Drives the subordinate chain: each GET_SMS reply adds at most one row to subsmsList and
	 * requests the next subordinate, and after the last one it requests unread counts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		if (msg.what == Constants.GET_SMS) {
			String result = (String) msg.obj;
			try {
				JSONObject js = new JSONObject(result);
				String errcode = js.getString("errcode");
				
				if ("0".equals(errcode)) {
					
					int total = js.getInt("total");
					// A subordinate whose box reports total 0 gets no row at all.
					if (total > 0) {
						// Only the first thread in the reply is used for the summary row.
						JSONObject value = js.getJSONArray("value").getJSONObject(0);
						SubMessageBean bean = new SubMessageBean();
						bean.setAccount(beanValueList.get(count).getAccount());
						bean.setId(beanValueList.get(count).getUserId());
						bean.setName(beanValueList.get(count).getRealName());
						// The unread count starts at 0 and is filled in later by setUnread, once
						// the unread reply arrives.
						bean.setUnRead(0);
						JSONArray contentsArray = value.getJSONArray("contents");
						if (contentsArray.length() > 0) {
							JSONObject contentsObject = contentsArray.getJSONObject(contentsArray.length()-1);
							bean.setLastMessage(contentsObject.getString("ccontent"));
							bean.setTime(contentsObject
									.getString("ccreateTime"));
						} else {
							bean.setLastMessage(value.getString("content"));
							bean.setTime(value.getString("createTime"));
						}
						subsmsList.add(bean);
					}
				}
				// 依次请求下一个下属，全部完成后获取未读数
				count += 1;
				// With three subordinates, the replies for counts 0, 1 and 2 move count to 1, 2
				// and 3, and at 3 the unread request goes out. A non-zero errcode still advances
				// count.
				if(count < beanValueList.size()){
					getSubMessage(count);
				}else{
					getSubMessage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if(msg.what == Constants.GET_SMS_UNREAD){
			String result = (String) msg.obj;
			try {
				JSONObject js = new JSONObject(result);
				String errcode = js.getString("errcode");
				if ("0".equals(errcode)) {
					JSONObject value = js.getJSONObject("value");
					JSONObject moduleSms = value.getJSONObject("moduleSms");
					// Each key of moduleSms is taken as a user id, and its int value as that
					// user's unread count.
					Iterator<String> iter = moduleSms.keys();
					while (iter.hasNext()) {
						ModuleSmsBean bean = new ModuleSmsBean();
						String key = iter.next();
						bean.setUserid(key);
						bean.setUnread(moduleSms.getInt(key));
						moduleSmsBeans.add(bean);
					}
					setUnread();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}
	};

	/**
	 * Copies the unread counts onto the rows whose id (the subordinate's userId) equals a
	 * moduleSms key; rows without a matching key keep 0. The adapter is refreshed only if the
	 * subordinate view has already been opened; otherwise the DIALOG_OTHER_MESSAGE branch hands it
	 * the updated list on the next switch.
	 */
	private void setUnread() {
		for (int i = 0; i < subsmsList.size(); i++) {
			for (int j = 0; j < moduleSmsBeans.size(); j++) {
				if(subsmsList.get(i).getId().equals(moduleSmsBeans.get(j).getUserid())){
					subsmsList.get(i).setUnRead(moduleSmsBeans.get(j).getUnread());
				}
			}
		}
		if (subAdapter != null) {
			subAdapter.setList(subsmsList);
		}
	}
}
