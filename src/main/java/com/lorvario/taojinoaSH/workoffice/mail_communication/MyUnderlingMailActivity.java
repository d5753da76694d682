/*
 * Shows a subordinate's mailbox to a manager. It fetches pages of that person's inbox and sent
 * mail from a remote mail service and keeps a read flag for each mail in a local SQLite table. On
 * open, collect asks the server to pull the inbox; its COLLECT reply calls getSent, and each
 * GETSENT reply fills the normal list or the search list, chosen by isSearch. The reply also adds
 * missing read rows and redraws the matching XListView. Typing in the search box switches to the
 * search list and refetches with the typed text. Leaving the screen counts unread mails from the
 * local table and posts that count to the server.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.bean.OrganizationInfo;
import com.lorvario.taojinoaSH.workoffice.mail_communication.adapter.UnderAdapter;
import com.lorvario.taojinoaSH.workoffice.mail_communication.bean.MailBean;
import com.lorvario.taojinoaSH.workoffice.mail_communication.bean.SubordinateBean;
import com.lorvario.taojinoaSH.workoffice.mail_communication.sqlite.MailUnreadSQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button and as the pull-to-refresh and load-more
 * listener for both XListViews.
 */
public class MyUnderlingMailActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private LinearLayout ll_back;
	private TextView tv_none;
	private MyProgressDialog myProgressDialog;
	private XListView lv_notice, searchListView;
	private EditText et_search;
	private UnderAdapter adapter, adapter_search;
	
	private Context context;
	private String username,account;
	private TextView title_name;
	private SubordinateBean info;
	/**
	 * Mails shown in the normal list; a page-1 reply replaces them and later pages are appended.
	 */
	private List<MailBean> mailList = new ArrayList<MailBean>();
	/**
	 * Every loaded list is appended here during the visit, and changeUnreadMount uses its content
	 * ids to limit which local rows count as unread.
	 */
	private List<MailBean> mailList_all = new ArrayList<MailBean>();
	
	/**
	 * A tap in the normal list opens a mail only while this equals "receive".
	 */
	private String choosed = "receive";
	/**
	 * Results for the current search text; cleared on each text change and on each page-1 search
	 * reply.
	 */
	private List<MailBean> mail_search = new ArrayList<MailBean>();
	//公司组织结构
	private ArrayList<OrganizationInfo> organiList = new ArrayList<OrganizationInfo>();
	
	/**
	 * Holds mail_read rows keyed by mail id and account, where a read value of "0" means unread.
	 */
	private MailUnreadSQLite sqlite;

	/**
	 * Cleared by the back key so replies that arrive later are ignored by the handler.
	 */
	private boolean isRunning = true;
	/**
	 * True while the search box has text; it picks which list, page counter, adapter and XListView
	 * each request and reply uses.
	 */
	private boolean isSearch = false;
	/**
	 * One-based page counters, kept separately for the normal and search modes.
	 */
	private int pageNumber = 1,pageNumber_search = 1;
	private int pageSize = 20;
	/**
	 * Current search box text, sent as a filter whenever it is non-empty and compared in getSent
	 * to drop replies for older text.
	 */
	private String searchValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_underling_mail);
		context = this;
		// The caller must pass "info" as an extra; without it the next line throws
		// NullPointerException.
		info = (SubordinateBean) getIntent().getSerializableExtra("info");
		
		account = info.getAccount();
		// The local read table uses the account without a leading "86", so "86123" becomes "123".
		// username keeps the full account for server calls.
		if(account.startsWith("86")){
			account = account.substring(2);
		}
		
		// Unchecked cast of the caller's list, which is passed to every UnderAdapter built here.
		organiList = (ArrayList<OrganizationInfo>) getIntent().getSerializableExtra("organiList");
		sqlite = new MailUnreadSQLite(context);
		findView();
		initEvent();
	}
	
	private void findView(){
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_none = (TextView) findViewById(R.id.tv_none);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(info.getRelName()+"的邮箱");
		
		lv_notice = (XListView) findViewById(R.id.lv_notice);
		searchListView = (XListView) findViewById(R.id.searchListView);
		et_search = (EditText) findViewById(R.id.et_organization_search);
		
		//启用下拉刷新功能
		lv_notice.setPullRefreshEnable(true);
		//关闭点击加载更多
		lv_notice.setPullLoadEnable(false);
		lv_notice.setXListViewListener(this);
		
		//启用下拉刷新功能
		searchListView.setPullRefreshEnable(true);
		//关闭点击加载更多
		searchListView.setPullLoadEnable(false);
		searchListView.setXListViewListener(this);
		
		// username must be set before collect, because the pull request and every later getSent
		// carry it.
		username = info.getAccount();
		collect();
	}
	//拉取收件箱邮件
	private void collect(){
		// The dialog is created once and reused. It stays up until a GETSENT reply is handled or
		// the COLLECT reply fails.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(context);
		}
		myProgressDialog.show();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "mail");
		paramsMap.put("method", "pullMail");
		paramsMap.put("key", ICallApplication.key);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", username);
		paramMap.put("companyId",ICallApplication.companyID);
		paramMap.put("type", "INBOX");
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(paramsJson.toString(), "http://203.0.113.10:8080/taojinmail/internal/commonInternal.jsp", Constants.COLLECT, handler);
	}
	//修改未读消息数
	private void changeUnreadMount(){
		// Joins the loaded ids with ";", so ids "12" and "5" give ";12;5". Each local row's
		// mail_id is then tested as ";id;" against ";12;5;", which means "2" does not match "12".
		// Only rows whose read value is "0" and whose id was loaded in this visit are counted, and
		// the total goes to doUnRead.
		SQLiteDatabase db = sqlite.getWritableDatabase();
		int unread = 0;
		Cursor cursor = sqlite.selectByAccount(account);
		String mailStr = "";
		for(int i=0;i<mailList_all.size();i++){
			mailStr += ";";
			mailStr += mailList_all.get(i).getContentId();
		}
		while (cursor.moveToNext()) {
			if((mailStr+";").contains(";"+cursor.getString(cursor.getColumnIndex("mail_id"))+";")&&cursor.getString(cursor.getColumnIndex("read")).equals("0")){
				unread ++;
			}
		}
		cursor.close();
		db.close();
		
		//修改远程的未读消息数
		doUnRead(unread);
	}

	/**
	 * Wires the back button, taps on the normal list and the search watcher; the search list's tap
	 * listener is attached later, when text is typed.
	 */
	private void initEvent(){
		ll_back.setOnClickListener(this);
		lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long arg3) {
				if(choosed.equals("receive")){
					// Subtracts one from the tapped list position to get the adapter index.
					final MailBean bean = (MailBean) adapter.getItem(pos-1);
					// Marks the mail seen in memory and redraws at once, then writes the read flag
					// on a background thread so the UI thread does not wait on the database.
					if(!bean.isSeen()){
						bean.setSeen(true);
						adapter.setList(mailList);
						Thread thread = new Thread(new Runnable() {
							public void run() {
								SQLiteDatabase db = sqlite.getWritableDatabase();
								db.acquireReference();
								sqlite.update(db, bean.getContentId(),account);
								db.close();
							}
						});
						thread.start();
					}
					
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					intent.putExtras(bundle);
					intent.putExtra("ismine", "no");
					intent.putExtra("username", username);
					intent.putExtra("type", bean.getFolderType());
					intent.setClass(context, MailDetailActivity.class);
					startActivity(intent);
				}
			}
		});
		
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchValue = s.toString();
				// Any non-empty text starts a fresh search from page 1, so each keystroke sends a
				// new request. The search list's tap listener is set again on every change.
				if(!searchValue.isEmpty()){
					isSearch = true;
					lv_notice.setVisibility(View.GONE);
					searchListView.setVisibility(View.VISIBLE);
					mail_search.clear();
					pageNumber_search = 1;
					getSent();
					
					searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view,final int pos, long id) {
							
							final MailBean bean = (MailBean) adapter_search.getItem(pos-1);
							if(!bean.isSeen()){
								bean.setSeen(true);
								adapter_search.setList(mail_search);
								Thread thread = new Thread(new Runnable() {
									public void run() {
										SQLiteDatabase db = sqlite.getWritableDatabase();
										db.acquireReference();
										sqlite.update(db, bean.getContentId(),account);
										db.close();
									}
								});
								thread.start();
							}
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("bean", bean);
							intent.putExtras(bundle);
							intent.putExtra("ismine", "no");
							intent.putExtra("username", username);
							intent.putExtra("type", bean.getFolderType());
							intent.setClass(context, MailDetailActivity.class);
							startActivity(intent);
							
						}
						
					});
				}else {
					// Clearing the text returns to the normal list. The adapter can still be null
					// if no GETSENT reply has filled the list yet.
					isSearch = false;
					if(adapter != null)
						adapter.setList(mailList);
					lv_notice.setVisibility(View.VISIBLE);
					searchListView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	/**
	 * The back button reports the unread count and closes, but unlike onKeyDown it leaves
	 * isRunning true.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				changeUnreadMount();
				finish();
				break;
			default:
				break;
		}
	}
	/**
	 * Pull-to-refresh resets only the page counter of the active mode before refetching.
	 */
	@Override
	public void onRefresh() {
		if(!isSearch){
			pageNumber = 1;
		}else{
			pageNumber_search = 1;
		}
		getSent();
	}
	/**
	 * Load-more advances only the active mode's page, and the reply appends to that mode's list.
	 */
	@Override
	public void onLoadMore() {
		if(!isSearch){
			pageNumber++;
		}else{
			pageNumber_search ++;
		}
		getSent();
	}
	
	/**
	 * Stops the refresh and load-more indicators on the list of the current mode. It runs after
	 * every GETSENT reply, whether it succeeded or not.
	 */
	private void onLoad() {
		if(!isSearch){
			lv_notice.stopLoadMore();
			lv_notice.stopRefresh();
		}else{
			searchListView.stopLoadMore();
			searchListView.stopRefresh();
		}
	}
	/**
	 * Requests one page of INBOX and Sent mail, using the active mode's page number and pageSize
	 * 20, and adds searchValue as a filter when it is non-empty.
	 */
	private void getSent(){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "mail");
		paramsMap.put("method", "getBox");
		paramsMap.put("key", ICallApplication.key);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("companyId",ICallApplication.companyID);
		paramMap.put("username", username);
		paramMap.put("type","INBOX,Sent");
		paramMap.put("pageNumber", isSearch ? pageNumber_search : pageNumber);
		paramMap.put("pageSize", pageSize);
		
		if(!TextUtils.isEmpty(searchValue)){
			paramMap.put("searchValue", searchValue);
		}
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		// Captures the text this request was made for. The wrapper forwards the reply only if the
		// box still holds the same text, so after typing "a" then "ab", a late reply for "a" is
		// dropped. TextUtils.equals also treats two nulls as equal.
		final String query = searchValue;
		HttpRequestUtil.OAGetMethod(paramsJson.toString(), "http://203.0.113.10:8080/taojinmail/internal/commonInternal.jsp", Constants.GETSENT, new Handler() {
			public void handleMessage(Message msg) {
				if (TextUtils.equals(query, searchValue)) {
					handler.handleMessage(msg);
				}
			}
		});
	}
	/**
	 * Posts the unread count under the hasRead key for module mail. Long.valueOf throws
	 * NumberFormatException if either id is not numeric.
	 */
	private void doUnRead(int unread){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "unRead");
		paramsMap.put("method", "doUnRead");
		paramsMap.put("key", ICallApplication.key);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId",Long.valueOf(ICallApplication.oaloginID));
		paramMap.put("childId", Long.valueOf(info.getUserId()));
		paramMap.put("hasRead", unread);
		paramMap.put("module", "mail");
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(), Constants.DO_MAIL_UNREAD, handler);
	}
	
	/**
	 * The back key turns the handler off, reports the unread count and finishes. Other keys return
	 * false and are not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isRunning = false;
			changeUnreadMount();
			finish();
			return true;
		}
		return false;
	}
	/**
	 * Dispatches every network reply by msg.what and does nothing once isRunning is false.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(isRunning){
				// Redraws the normal list, which needs the adapter to exist already.
				if(msg.what == Constants.UPDATE_MAIL){
					adapter.setList(mailList);
				}else if(msg.what == Constants.DO_MAIL_UNREAD){
					String result = (String) msg.obj;
					try {
						JSONObject js = new JSONObject(result);
						String errorCode = js.getString("errcode");
						String message = js.getString("errmsg");
						// A success code needs no action; any other code shows the server's
						// errmsg.
						if(errorCode.equals("0")){
							
						}else {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(msg.what == Constants.GETSENT){
					String result = (String) msg.obj;
					try {
						JSONObject js = new JSONObject(result);
						String errorCode = js.getString("errcode");
						String message = js.getString("errmsg");
						if(errorCode.equals("0")){
							// A page-1 reply replaces the current mode's list, and later pages are
							// appended to it.
							if(!isSearch){
								if(pageNumber == 1){
									mailList.clear();
								}
							}else{
								if(pageNumber_search == 1){
									mail_search.clear();
								}
							}
							JSONArray valueArray = js.getJSONArray("value");
							for(int i=0;i<valueArray.length();i++){
								JSONObject valueObject = valueArray.getJSONObject(i);
								MailBean bean = new MailBean();
								bean.setHead(info.getHead());
								bean.setRelName(info.getRelName());
								bean.setFolderType(valueObject.optString("type"));
								bean.setSubject(valueObject.optString("subject"));
								bean.setFrom(valueObject.optString("from"));
								bean.setReceiveAddressTo(valueObject.optString("receiveAddressTo"));
								bean.setReceiveAddressCC(valueObject.optString("receiveAddressCC"));
								bean.setReceiveAddressBCC(valueObject.optString("receiveAddressBCC"));
								bean.setSendDate(valueObject.optString("sendDate"));
								// Starts every mail as unseen; the real flag is read back from
								// SQLite after the insert step below.
								bean.setSeen(false);
								bean.setPriority(valueObject.optString("priority"));
								bean.setReplySign(valueObject.optBoolean("isReplySign"));
								bean.setSize(valueObject.optString("size"));
								bean.setAttachment(valueObject.optBoolean("isAttachment"));
								bean.setContent(valueObject.optString("content"));
								if(valueObject.has("filenames")){
									bean.setAttachs(valueObject.optString("filenames"));
								}else{
									bean.setAttachs(valueObject.optString(""));
								}
								if(valueObject.has("pics")){
									bean.setPics(valueObject.optString("pics"));
								}else{
									bean.setPics(valueObject.optString(""));
								}
								bean.setContentId(valueObject.optString("contentId"));
								if(!isSearch){
									mailList.add(bean);
								}else{
									mail_search.add(bean);
								}
							}
							
							if(!isSearch){
								mailList_all.addAll(mailList);
							}else {
								mailList_all.addAll(mail_search);
							}
							
							SQLiteDatabase db = sqlite.getWritableDatabase();
							// Inserts a row only when none exists for this mail id and account.
							// Existing read flags therefore survive refetches, and new mails start
							// as "0".
							String mysql = "insert into mail_read(mail_id,read,user_id) select ?,?,? where not exists(select * from mail_read where mail_id=? and user_id=?)";
							SQLiteStatement stat = db.compileStatement(mysql);
							// All inserts run in one transaction, which is committed before the
							// read flags are queried.
							db.beginTransaction();
							if(!isSearch){
								for(int i=0;i<mailList.size();i++){
									for(MailBean bean : mailList){
										stat.bindString(1, bean.getContentId());
										stat.bindString(2, "0");
										stat.bindString(3, account);
										stat.bindString(4, bean.getContentId());
										stat.bindString(5, account);
										stat.executeInsert();
									}
								}
							}else{
								for(int i=0;i<mail_search.size();i++){
									for(MailBean bean : mail_search){
										stat.bindString(1, bean.getContentId());
										stat.bindString(2, "0");
										stat.bindString(3, account);
										stat.bindString(4, bean.getContentId());
										stat.bindString(5, account);
										stat.executeInsert();
									}
								}
							}
							db.setTransactionSuccessful();
							db.endTransaction();
							// Any stored value other than "0" marks the mail as seen.
							if(!isSearch){
								for(int i=0;i<mailList.size();i++){
									if(!sqlite.select(db, mailList.get(i).getContentId(), account).equals("0")){
										mailList.get(i).setSeen(true);
									}else {
										mailList.get(i).setSeen(false);
									}
								}
							}else{
								for(int i=0;i<mail_search.size();i++){
									if(!sqlite.select(db, mail_search.get(i).getContentId(), account).equals("0")){
										mail_search.get(i).setSeen(true);
									}else {
										mail_search.get(i).setSeen(false);
									}
								}
							}
							
							db.close();
							// The dialog is dismissed only after a successful GETSENT reply; a
							// failed reply leaves it showing.
							if(myProgressDialog != null && myProgressDialog.isShowing()){
								myProgressDialog.dismiss();
							}
							if(!isSearch){
								if(mailList.size() > 0){
									lv_notice.setVisibility(View.VISIBLE);
									tv_none.setVisibility(View.GONE);
									
									// Estimates whether more pages exist from the average number
									// of mails per loaded page. For example, page 2 with 40 mails
									// gives 20, which is at least 20, so load-more stays on; 35
									// mails gives 17, so it is turned off.
									if((mailList.size()/pageNumber)>=pageSize){
										lv_notice.setPullLoadEnable(true);
									}else{
										lv_notice.setPullLoadEnable(false);
									}
									
									// The adapter is built on the first non-empty reply and reused
									// afterwards.
									if(adapter == null){
										adapter = new UnderAdapter(context, mailList,organiList);
										lv_notice.setAdapter(adapter);
									}else {
										adapter.setList(mailList);
									}
								}else {
									// An empty result hides the list and shows the tv_none
									// placeholder instead.
									lv_notice.setVisibility(View.GONE);
									tv_none.setVisibility(View.VISIBLE);
								}
							}else{
								if(mail_search.size()>0){
									searchListView.setVisibility(View.VISIBLE);
									tv_none.setVisibility(View.GONE);
									
									// Same page estimate as the normal list, using the search page
									// counter.
									if((mail_search.size()/pageNumber_search)>=pageSize){
										searchListView.setPullLoadEnable(true);
									}else{
										searchListView.setPullLoadEnable(false);
									}
									if(adapter_search == null){
										adapter_search = new UnderAdapter(context, mail_search, organiList);
										searchListView.setAdapter(adapter_search);
									}else{
										adapter_search.setList(mail_search);
									}
								}else{
									searchListView.setVisibility(View.GONE);
									tv_none.setVisibility(View.VISIBLE);
								}
							}
						}else {
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Shows the JSON parse error, then still stops the list indicators below.
						Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
					onLoad();
				}else if(msg.what == Constants.COLLECT){
					String result = (String) msg.obj;
					try {
						JSONObject js = new JSONObject(result);
						String errorCode = js.getString("errcode");
						String message = js.getString("errmsg");
						if(errorCode.equals("0")){
							getSent();
						}else {
							myProgressDialog.dismiss();
							Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						myProgressDialog.dismiss();
						e.printStackTrace();
					}
				}
			}
		}
	};
}
