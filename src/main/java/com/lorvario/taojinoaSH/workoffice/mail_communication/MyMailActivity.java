/*
 * Shows the signed-in user's own inbox, or the mailboxes of their subordinates, with a server-side
 * search over the inbox and a local search over subordinate names. onCreate first checks that a
 * mail domain and host are configured and that mail credentials are stored, and only then binds
 * the views. onResume loads the employee directory if it is still empty, then reloads whichever
 * mode is active. Network replies arrive as Messages on the shared `handler`, which branches on
 * msg.what, parses the JSON into mailList, mail_search, underList or organiList, and refreshes the
 * matching adapter. The flags ismine and isSearch, together with separate page counters, decide
 * which list a reply fills and which XListView onLoad stops.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.bean.OrganizationInfo;
import com.lorvario.taojinoaSH.workoffice.mail_communication.adapter.MailAdapter;
import com.lorvario.taojinoaSH.workoffice.mail_communication.adapter.UnderMailAdapter;
import com.lorvario.taojinoaSH.workoffice.mail_communication.bean.MailBean;
import com.lorvario.taojinoaSH.workoffice.mail_communication.bean.ModuleMailBean;
import com.lorvario.taojinoaSH.workoffice.mail_communication.bean.SubordinateBean;
import com.lorvario.taojinoaSH.workoffice.mail_communication.dialog.MailDialog;
import com.lorvario.taojinoaSH.workoffice.mail_communication.dialog.MailUnderDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header views and as the pull-refresh and load-more listener
 * for every XListView that registers it, so one onRefresh and one onLoadMore serve all of them,
 * branching on ismine and isSearch.
 */
public class MyMailActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Set in onCreate and passed to MailUnderDialog when the title bar is tapped.
	 */
	private Context context;
	private LinearLayout ll_back;
	private LinearLayout ll_title;
	private ImageView iv_menu;
	private ImageView iv_arrow;
	private TextView tv_none;
	private TextView tv_none_s;
	private XListView lv_notice;
	private XListView lv_sent;
	private XListView lv_draft;
	private XListView lv_underling;
	private ListView lv_underling_search;
	private XListView searchListView;

	private String username;
	private TextView title_name;
	private String password;
	private UnderMailAdapter underlingAdapter;
	private UnderMailAdapter underlingSearchAdapter;
	/**
	 * Reset to 1 when switching to subordinates. A GETUNDERINBOX reply clears underList only when
	 * this is 1. getChildUser does not send it.
	 */
	private int pageNumber_under = 1;
	/**
	 * Page of the normal inbox list. getBox sends it when isSearch is false, and the GETINBOX
	 * reply clears mailList only when it is 1.
	 */
	private int pageNumber = 1;
	/**
	 * Page of the inbox search results. It is used instead of pageNumber while isSearch is true.
	 */
	private int pageNumber_search=1;
	/**
	 * Sent as the page size, and also the threshold that decides whether a list gets load-more
	 * enabled after a reply.
	 */
	private int pageSize = 20;
	/** 我的收件列表 **/
	private List<MailBean> mailList = new ArrayList<MailBean>();
	/** 我的邮件搜索结果列表 **/
	private List<MailBean> mail_search =  new ArrayList<MailBean>();;

	/** 选中显示的页面：收件、发件、草稿 **/
	private String choosed = "receive";
	/** 显示的是我的邮件 **/
	private boolean ismine = true;
	/** 搜索结果区域 **/
	private FrameLayout fl_search;
	/** 下属邮箱列表 **/
	private ArrayList<SubordinateBean> underList = new ArrayList<SubordinateBean>();
	/** 搜索下属邮箱列表 **/
	private ArrayList<SubordinateBean> underling_search = new ArrayList<SubordinateBean>();
	/** 组织结构人员列表 **/
	ArrayList<OrganizationInfo> organiList = new ArrayList<OrganizationInfo>();
	/** OAdepartment中接口返回的userId以及未读邮件数集合 **/
	private List<ModuleMailBean> moduleMailBeans = new ArrayList<ModuleMailBean>();
	private MailAdapter adapter;
	private MailAdapter mailSearchAdapter;
	/**
	 * Cleared only by the Back key. Both handlers drop every message once it is false, so replies
	 * that arrive after leaving do not touch the views.
	 */
	private boolean isRunning = true;
	private EditText et_search;
	/**
	 * Mirrors the search box on every keystroke. getBox sends it only when it is non-empty, and
	 * getBox's reply wrapper compares against it to discard stale replies.
	 */
	private String searchValue = "";
	/**
	 * True while the search box holds text. It makes getBox, the GETINBOX branch and onLoad use
	 * mail_search, pageNumber_search and searchListView instead of the normal list.
	 */
	private boolean isSearch  = false;
	/**
	 * Created on the first collect and reused after that. The COLLECT reply dismisses it.
	 */
	private MyProgressDialog myProgressDialog;

	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If finish() is called during onCreate, Android goes straight to onDestroy without
		// calling onResume. So when either check fails, onResume never reaches the views that
		// findView would have bound.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_mail);
		context = this;
		if (ICallApplication.domain.equals("") || ICallApplication.host.equals("")) {
			Toast.makeText(this, "您的企业还没开通企业邮箱", Toast.LENGTH_SHORT).show();
			finish();
		}else {
			// Both stored credentials must be non-empty. findView reads the same two keys into
			// username and password for the requests.
			if (StringUtils.isEmpty(mSharedPreferences.getString("mailUsername", "")) || StringUtils.isEmpty(mSharedPreferences.getString("mailPassword", ""))) {
				Toast.makeText(this, "未能获取到您的邮箱帐号、密码", Toast.LENGTH_SHORT).show();
				finish();	
			}else {
				findView();
				initEvent();
				MessageInfoSQLite messageInfoSQLite = new MessageInfoSQLite(this);
				/***启动邮箱界面就把消息提示的邮件设为已读**/
				messageInfoSQLite.updateHasRead("100", this);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears isRunning before finishing so that late replies are ignored. Other keys return
		// false and keep their default handling.
		if(keyCode == event.KEYCODE_BACK){
			isRunning = false;
			finish();
			return true;
		}
		return false;
	}
	
	@SuppressLint("CommitPrefEdits")
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		fl_search = (FrameLayout) findViewById(R.id.fl_search);
		ll_title.setOnClickListener(this);
		iv_menu = (ImageView) findViewById(R.id.iv_menu);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_none = (TextView) findViewById(R.id.tv_none);
		tv_none_s = (TextView) findViewById(R.id.tv_none_s);
		lv_notice = (XListView) findViewById(R.id.lv_notice);
		lv_sent = (XListView) findViewById(R.id.lv_sent);
		lv_draft = (XListView) findViewById(R.id.lv_draft);
		lv_underling = (XListView) findViewById(R.id.lv_underling);
		searchListView = (XListView) findViewById(R.id.searchListView);
		lv_underling_search = (ListView) findViewById(R.id.lv_underling_search);
		et_search = (EditText) findViewById(R.id.et_organization_search);
		lv_notice.setPullRefreshEnable(true);
		lv_notice.setPullLoadEnable(false);
		lv_notice.setXListViewListener(this);
		
		searchListView.setPullRefreshEnable(true);
		searchListView.setPullLoadEnable(false);
		searchListView.setXListViewListener(this);

		lv_underling.setPullRefreshEnable(true);
		lv_underling.setPullLoadEnable(false);
		lv_underling.setXListViewListener(this);

		lv_sent.setPullRefreshEnable(true);
		lv_sent.setPullLoadEnable(false);
		lv_sent.setXListViewListener(this);

		lv_draft.setPullRefreshEnable(true);
		lv_draft.setPullLoadEnable(false);
		lv_draft.setXListViewListener(this);
		
		username = mSharedPreferences.getString("mailUsername", "");
		password = mSharedPreferences.getString("mailPassword", "");
	}

	/**
	 * 获取邮箱列表
	 */
	private void getBox() {
		// Builds the nested request {action, method, key, param:{...}} that the mail endpoint
		// expects. The page number comes from pageNumber_search or pageNumber, depending on
		// isSearch.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "mail");
		paramsMap.put("method", "getBox");
		paramsMap.put("key", ICallApplication.key);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("username", username);
		paramMap.put("type", "INBOX");
		paramMap.put("pageNumber", isSearch ? pageNumber_search : pageNumber);
		paramMap.put("pageSize", pageSize);
		if (!TextUtils.isEmpty(searchValue)) {
			paramMap.put("searchValue", searchValue);
		}
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		// Captures the search text at send time. The wrapper forwards the reply to the shared
		// handler only if the box still holds the same text. For example, if the user types "a"
		// and then "ab", the reply for "a" arrives while searchValue is "ab" and is dropped. A
		// plain reload sent with an empty box is likewise dropped if typing has started.
		final String query = searchValue;
		HttpRequestUtil.OAGetMethod(
				paramsJson.toString(),
				"http://203.0.113.10:8080/taojinmail/internal/commonInternal.jsp",
				Constants.GETINBOX, new Handler() {
					public void handleMessage(Message msg) {
						if (query.equals(searchValue)) {
							handler.handleMessage(msg);
						}
					}
				});
	}

	/**
	 * 更改收件状态：已读未读
	 * 
	 * @param isSeen
	 *            :false 标为未读邮件 true :标为已读邮件
	 */
	private void editMail(boolean isSeen,String id) {
		// Sends a mark-read or mark-unread operation for one message, identified by its contentId.
		// The reply is handled under EDITMAIL, which only shows errmsg on a non-zero errcode.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "mail");
		paramsMap.put("method", "doMail");
		paramsMap.put("key", ICallApplication.key);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("username", username);
		paramMap.put("password", password);
		// Maps choosed to the server's folder name. Within this class choosed keeps its initial
		// value "receive", so INBOX is the value sent.
		if (choosed.equals("receive")) {
			paramMap.put("floderType", "INBOX");
		} else if (choosed.equals("sent")) {
			paramMap.put("floderType", "Sent");
		} else if (choosed.equals("draft")) {
			paramMap.put("floderType", "Drafts");
		}
		paramMap.put("operaType", "1");
		paramMap.put("messageId", id);//一封收件邮件的内容ID（ 用于服务器标记已读使用）
		paramMap.put("isSeen", isSeen);
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(
				paramsJson.toString(),
				"http://203.0.113.10:8080/taojinmail/internal/commonInternal.jsp",
				Constants.EDITMAIL, handler);
	}

	/** 收信-手动收信 **/
	private void collect() {
		// Asks the server to pull new mail for this account and shows a progress dialog meanwhile.
		// The COLLECT reply dismisses the dialog and, on success, calls onRefresh to reload the
		// current list.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(this);
		} 
		myProgressDialog.show();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "mail");
		paramsMap.put("method", "pullMail");
		paramsMap.put("key", ICallApplication.key);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", username);
		paramMap.put("companyId", ICallApplication.companyID);
		if (choosed.equals("receive")) {
			paramMap.put("type", "INBOX");
		}
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(
				paramsJson.toString(),
				"http://203.0.113.10:8080/taojinmail/internal/commonInternal.jsp",
				Constants.COLLECT, handler);
	}

	private void initEvent() {
		ll_back.setOnClickListener(this);
		iv_menu.setOnClickListener(this);
		iv_arrow.setOnClickListener(this);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Runs on every keystroke. An empty box leaves search mode, hides the result
				// overlay and reloads the base list for the current mode. Any text shows the
				// overlay and searches.
				searchValue = s.toString();
				if (TextUtils.isEmpty(searchValue)) {
					isSearch = false;
					fl_search.setVisibility(View.GONE);
					if (ismine) {
						pageNumber = 1;
						getBox();
					} else {
						getChildUser();
					}
				}else {
					isSearch = true;
					fl_search.setVisibility(View.VISIBLE);
					// Subordinates are filtered locally by a case-sensitive substring match on
					// their real name, with no network call. For example, typing one surname
					// character keeps every subordinate whose name contains it.
					if (!ismine) {
						underling_search.clear();
						searchListView.setVisibility(View.GONE);
						for (int i = 0; i < underList.size(); i++) {
							if (underList.get(i).getRelName().contains(searchValue)) {
								underling_search.add(underList.get(i));
							}
						}

						if (underling_search.size() == 0) {
							tv_none_s.setVisibility(View.VISIBLE);
							lv_underling_search.setVisibility(View.GONE);
							// With no match, the previous adapter and listener stay in place,
							// hidden behind the "none" text.
							return;
						}else {
							tv_none_s.setVisibility(View.GONE);
							lv_underling_search.setVisibility(View.VISIBLE);
						}

						if (underlingSearchAdapter != null) {
							underlingSearchAdapter.setList(underling_search);
						} else {
							underlingSearchAdapter = new UnderMailAdapter(
									MyMailActivity.this, underling_search);
							lv_underling_search.setAdapter(underlingSearchAdapter);
						}

						// The listener is attached again on each keystroke. pos is used unchanged
						// because this is a plain ListView, unlike the XListView handlers, which
						// subtract one.
						lv_underling_search
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> parent,
									View view, int pos,
									long id) {
								Intent intent = new Intent(
										MyMailActivity.this,
										MyUnderlingMailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("info", underling_search
										.get(pos));
								bundle.putSerializable("organiList",
										organiList);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					} else {
						// Searching your own mail clears the previous results and restarts at page
						// 1. The query is then sent to the server through getBox, and only for the
						// inbox.
						searchListView.setVisibility(View.VISIBLE);
						lv_underling_search.setVisibility(View.GONE);
						mail_search.clear();
						pageNumber_search = 1;
						/**搜索我的邮件，没有发件、草稿中搜索**/
						if (choosed.equals("receive")) {
							getBox();
						} 
					}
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

		lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// Subtracts one to map the XListView position back to an adapter index, because
				// the list reserves the first position for its header.
				MailBean bean = (MailBean) adapter
						.getItem(pos - 1);
				// The bean is marked seen locally before the adapter refresh, so the check below
				// always passes. Every click therefore sends editMail(true, contentId), including
				// clicks on mail that was already read.
				if (!bean.isSeen()) {
					bean.setSeen(true);
				}
				adapter.setList(mailList);
				if (bean.isSeen()) {
					editMail(bean.isSeen(),bean.getContentId());
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				// The detail screen receives the whole bean and the INBOX folder type.
				intent.putExtra("type", "INBOX");
				intent.setClass(MyMailActivity.this,
						MailDetailActivity.class);
				startActivity(intent);
			}
		});
		
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// Same flow as the inbox list, but against mail_search. The detail screen opens
				// only when choosed is "receive".
				MailBean bean = (MailBean) mailSearchAdapter
						.getItem(pos - 1);
				if (!bean.isSeen()) {
					bean.setSeen(true);
				}
				mailSearchAdapter.setList(mail_search);
				if (bean.isSeen()) {
					editMail(bean.isSeen(),bean.getContentId());
				}
				if (choosed.equals("receive")) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					intent.putExtras(bundle);
					intent.putExtra("type", "INBOX");
					intent.setClass(MyMailActivity.this,
							MailDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both dialogs receive mHandler, and the chosen action comes back to it as a DIALOG_*
		// message.
		switch (v.getId()) {
		case R.id.ll_back:// 返回
			finish();
			break;
		case R.id.ll_title:// 选择要显示的邮箱
			MailUnderDialog mailDialog = new MailUnderDialog(context,mHandler);
			mailDialog.show();
			break;
		case R.id.iv_menu:// 更多功能的对话框
			MailDialog dialog = new MailDialog(this, mHandler);
			dialog.show();
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		if (ismine) {
			if (!isSearch) {
				pageNumber = 1;
			}else {
				pageNumber_search = 1;
			}
			getBox();
		} else {
			getChildUser();
		}
	}

	@Override
	public void onLoadMore() {
		if (ismine) {
			if (!isSearch) {
				pageNumber++;
			}else {
				pageNumber_search++;
			}
			getBox();
		} else {
			getChildUser();
		}
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, so the lists reload after the detail, write, sent
		// or draft screens close. The directory is fetched only while organiList is empty, and its
		// success path calls collect, which then reloads again through onRefresh.
		super.onResume();
		if(organiList.size() == 0){
			getAllEmployeesInfo();
		}
		if (ismine) {
			pageNumber = 1;
			pageNumber_search = 1;
			getBox();
		} else {
			getChildUser();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (isRunning) {	
				if (msg.what == Constants.DIALOG_WRITE) {// 写邮件
					Intent intent = new Intent(MyMailActivity.this,
							WriteMailActivity.class);
					intent.putExtra("type", "write");
					startActivity(intent);
				} else if (msg.what == Constants.DIALOG_SENT) {// 发件箱
					Intent intent = new Intent(MyMailActivity.this,
							SentActivity.class);
					startActivity(intent);
				} else if (msg.what == Constants.DIALOG_DRAFT) {// 草稿箱
					Intent intent = new Intent(MyMailActivity.this,
							DraftActivity.class);
					startActivity(intent);
				} else if (msg.what == Constants.DIALOG_COLLECT) {// 手动收信
					// A manual collect first switches the view back to your own inbox, then pulls
					// new mail.
					title_name.setText("我的邮件");
					fl_search.setVisibility(View.GONE);
					lv_underling.setVisibility(View.GONE);
					if (choosed.equals("receive")) {
						lv_notice.setVisibility(View.VISIBLE);
						lv_sent.setVisibility(View.GONE);
						lv_draft.setVisibility(View.GONE);
					} 
					collect();
					ismine = true;
				} else if (msg.what == Constants.DIALOG_MY_MESSAGE) {// 我的邮件
					// Shows the list that matches choosed, hides the subordinate list, and reloads
					// your mail from page 1 in both counters.
					title_name.setText("我的邮件");
					fl_search.setVisibility(View.GONE);
					if (choosed.equals("receive")) {
						lv_notice.setVisibility(View.VISIBLE);
						lv_sent.setVisibility(View.GONE);
						lv_draft.setVisibility(View.GONE);
					} else if (choosed.equals("sent")) {
						lv_notice.setVisibility(View.GONE);
						lv_sent.setVisibility(View.VISIBLE);
						lv_draft.setVisibility(View.GONE);
					} else if (choosed.equals("draft")) {
						lv_notice.setVisibility(View.GONE);
						lv_sent.setVisibility(View.GONE);
						lv_draft.setVisibility(View.VISIBLE);
					}
					lv_underling.setVisibility(View.GONE);
					ismine = true;
					pageNumber = 1;
					pageNumber_search = 1;
					getBox();

				} else if (msg.what == Constants.DIALOG_OTHER_MESSAGE) {// 我的下属邮件
					// Hides every inbox list, shows the subordinate list and requests the
					// subordinates again from the first page.
					title_name.setText("我下属的邮件");
					fl_search.setVisibility(View.GONE);
					lv_notice.setVisibility(View.GONE);
					lv_sent.setVisibility(View.GONE);
					lv_draft.setVisibility(View.GONE);
					lv_underling.setVisibility(View.VISIBLE);
					pageNumber_under = 1;
					ismine = false;
					getChildUser();

				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			if (isRunning) {	
				
				// Turns the moduleMail object, keyed by userId, into userId and unread-count
				// pairs, then copies the counts onto underList through setUnread.
				if (msg.what == Constants.GETUNREADMAIL) {
					/*** 获取各个下属的未读邮件数 ***/
					moduleMailBeans.clear();
					String result = (String) msg.obj;
					try {
						JSONObject js = new JSONObject(result);
						String errorCode = js.getString("errcode");
						String message = js.getString("errmsg");
						if (errorCode.equals("0")) {
							JSONObject valueObj = js.getJSONObject("value");
							JSONObject moduleMail = valueObj
									.getJSONObject("moduleMail");

							Iterator<String> iter = moduleMail.keys();
							while (iter.hasNext()) {
								ModuleMailBean bean = new ModuleMailBean();
								String key = iter.next();
								bean.setUserid(key);
								bean.setUnread(moduleMail.getInt(key));
								moduleMailBeans.add(bean);
							}
							setUnread();
						} else {
							Toast.makeText(MyMailActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == Constants.GETUNDERINBOX) {// 获取下属用户信息
					// Only a first-page reply clears the list; otherwise entries are appended.
					if (pageNumber_under == 1) {
						underList.clear();
					}
					String result = (String) msg.obj;
					try {
						JSONObject js = new JSONObject(result);
						String errorCode = js.getString("errcode");
						String message = js.getString("errmsg");
						if (errorCode.equals("0")) {
							JSONArray valueArray = js.getJSONArray("value");
							for (int i = 0; i < valueArray.length(); i++) {
								JSONObject valueObject = valueArray
										.getJSONObject(i);
								// Only subordinates that have a last mail subject or content are
								// listed, so subordinates with no mail never appear.
								if (valueObject.has("lastMail_subject")
										|| valueObject
												.has("lastMail_content")) {

									SubordinateBean subordinateBean = new SubordinateBean();
									subordinateBean.setRelName(valueObject
											.optString("realName"));
									subordinateBean.setUserId(valueObject
											.optString("userId"));
									subordinateBean.setAccount(valueObject
											.optString("account"));
									subordinateBean.setHead(valueObject
											.optString("identificationPhoto"));
									subordinateBean.setSubject(valueObject
											.optString("lastMail_subject"));
									subordinateBean.setSendDate(valueObject
											.optString("lastMail_sendDate"));
									subordinateBean.setContent(valueObject
											.optString("lastMail_content"));
									subordinateBean
											.setAttachment(valueObject
													.optBoolean("lastMail_attach"));
									subordinateBean.setUnReadMount(valueObject
											.optInt("unRead_mail"));
									underList.add(subordinateBean);
								}
							}
							if (underList.size() == 0) {
								tv_none.setVisibility(View.VISIBLE);
								lv_underling.setVisibility(View.GONE);
								onLoad();
								// onLoad is called before this early return because the return
								// skips the onLoad at the end of the branch.
								return;
							}else {
								tv_none.setVisibility(View.GONE);
								lv_underling.setVisibility(View.VISIBLE);
							}
							
							if (underlingAdapter != null) {
								underlingAdapter.setList(underList);
							} else {
								underlingAdapter = new UnderMailAdapter(
										MyMailActivity.this, underList);
								lv_underling.setAdapter(underlingAdapter);
								// The listener is attached only once, when the adapter is first
								// created, and it reads underList live. It subtracts one for the
								// XListView header.
								lv_underling
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> arg0,
													View view, int pos, long arg3) {
												Intent intent = new Intent(
														MyMailActivity.this,
														MyUnderlingMailActivity.class);
												Bundle bundle = new Bundle();
												bundle.putSerializable("info",
														underList.get(pos - 1));
												bundle.putSerializable(
														"organiList",
														organiList);
												intent.putExtras(bundle);
												startActivity(intent);
											}
										});
							}

						} else {
							Toast.makeText(MyMailActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					onLoad();
				} else if (msg.what == Constants.EDITMAIL) {// 修改收件状态
					String result = (String) msg.obj;
					try {
						JSONObject js = new JSONObject(result);
						String errorCode = js.getString("errcode");
						String message = js.getString("errmsg");
						if (!errorCode.equals("0")) {
							Toast.makeText(MyMailActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (msg.what == Constants.GETINBOX) {// 用户的邮箱列表
					// The reply fills mail_search or mailList, depending on isSearch. A first-page
					// reply clears the list and later pages append.
					String result = (String) msg.obj;
					try {
						JSONObject js = new JSONObject(result);
						String errorCode = js.getString("errcode");
						String message = js.getString("errmsg");
						if (errorCode.equals("0")) {
							if (!isSearch) {
								if (pageNumber == 1) {
									mailList.clear();
								}
							}else {
								if (pageNumber_search == 1) {
									mail_search.clear();
								}
							}
							JSONArray valueArray = js.getJSONArray("value");
							for (int i = 0; i < valueArray.length(); i++) {
								JSONObject valueObject = valueArray
										.getJSONObject(i);
								MailBean bean = new MailBean();
								bean.setSubject(valueObject.optString("subject"));
								bean.setFrom(valueObject.optString("from"));
								bean.setRelName(valueObject.optString("realName"));
								bean.setReceiveAddressTo(valueObject.optString("receiveAddressTo"));
								bean.setReceiveAddressCC(valueObject.optString("receiveAddressCC"));
								bean.setReceiveAddressBCC(valueObject.optString("receiveAddressBCC"));
								bean.setSendDate(valueObject.optString("sendDate"));
								// getBoolean throws if isSeen, isReplySign or isAttachment is
								// missing or not a boolean. The catch then skips the rest of the
								// page, but the beans already added stay in the list.
								bean.setSeen(valueObject.getBoolean("isSeen"));
								bean.setPriority(valueObject.optString("priority"));
								bean.setReplySign(valueObject.getBoolean("isReplySign"));
								bean.setSize(valueObject.optString("size"));
								bean.setAttachment(valueObject.getBoolean("isAttachment"));
								bean.setContent(valueObject.optString("content"));
								bean.setContentId(valueObject.optString("contentId"));
								if (valueObject.has("filenames")) {
									bean.setAttachs(valueObject.optString("filenames"));
								}else {
									bean.setAttachs(valueObject.optString(""));
								}
								if(valueObject.has("pics")){
									bean.setPics(valueObject.optString("pics"));
								}else{
									bean.setPics(valueObject.optString(""));
								}
								if (!isSearch) {
									mailList.add(bean);
								} else {
									mail_search.add(bean);
								}
							}
							if (!isSearch) {
								if (mailList.size() == 0) {
									lv_notice.setVisibility(View.GONE);
									tv_none.setVisibility(View.VISIBLE);
									onLoad();
									return;
								}else {
									lv_notice.setVisibility(View.VISIBLE);
									tv_none.setVisibility(View.GONE);	
								}
								// Integer division estimates whether every page so far was full.
								// For example, pageNumber 2 with 40 mails gives 20 ≥ 20, so
								// load-more is enabled; with 35 mails it gives 17, so load-more is
								// disabled.
								if (mailList.size() / pageNumber >= pageSize) {
									lv_notice.setPullLoadEnable(true);
								} else {
									lv_notice.setPullLoadEnable(false);
								}

								// Created on the first non-empty reply. It gets organiList, which
								// the directory reply fills in place.
								if (adapter == null) {
									adapter = new MailAdapter(
											MyMailActivity.this, mailList,
											organiList);
									lv_notice.setAdapter(adapter);
								} else {
									adapter.setList(mailList);
								}
							}else {
								
								if (mail_search.size() == 0) {
									searchListView.setVisibility(View.GONE);
									tv_none_s.setVisibility(View.VISIBLE);
									onLoad();
									return;
								}else {
									searchListView.setVisibility(View.VISIBLE);
									tv_none_s.setVisibility(View.GONE);	
								}
								if (mail_search.size() / pageNumber_search >= pageSize) {
									searchListView.setPullLoadEnable(true);
								} else {
									searchListView.setPullLoadEnable(false);
								}

								if (mailSearchAdapter == null) {
									mailSearchAdapter = new MailAdapter(
											MyMailActivity.this, mail_search,
											organiList);
									searchListView.setAdapter(mailSearchAdapter);
								} else {
									mailSearchAdapter.setList(mail_search);
								}
							}
							
						} else {
							Toast.makeText(MyMailActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					onLoad();
				} else if (msg.what == Constants.COLLECT) {// 手动收信
					// The dialog is dismissed before parsing, so it closes even when the body is
					// not valid JSON. Success reloads the current mode through onRefresh.
					String result = (String) msg.obj;
					try {
						if (myProgressDialog != null&&myProgressDialog.isShowing()) {
							myProgressDialog.dismiss();
						}
						JSONObject js = new JSONObject(result);
						String errorCode = js.getString("errcode");
						String message = js.getString("errmsg");
						if (errorCode.equals("0")) {
							onRefresh();
						} else {
							Toast.makeText(MyMailActivity.this, message,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(MyMailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
					}
					onLoad();

				} 
				else if (msg.what == Constants.ORGANIZATION_GET_ALL_EMPLOYEES) {
					// Clears organiList before checking errcode, then flattens the users array of
					// every department into one list. It caches that list as JSON in shared
					// preferences under "organiList" and triggers a manual collect.
					String result = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(result);
						String errcode = jsonObject.getString("errcode");
						String errmsg = jsonObject.getString("errmsg");
						organiList.clear();
						if (errcode.equals("0")) {
							JSONArray jsonArray = jsonObject.getJSONArray("value");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject child = jsonArray.getJSONObject(i);
								JSONArray array = child.getJSONArray("users");
								for (int j = 0; j < array.length(); j++) {
									JSONObject userInfo = array.getJSONObject(j);
									OrganizationInfo organization = new OrganizationInfo();
									organization.setUserId(userInfo.optString("userId"));
									organization.setPersonal_name(userInfo.optString("userName"));
									organization.setImage(userInfo.optString("identificationPhoto"));
									organization.setPersonal_email(userInfo.optString("email"));
									organiList.add(organization);
								}
							}
							mSharedPreferences.putString("organiList", OrganizationInfo.toJsonString(organiList));
							mSharedPreferences.commit();
							collect();
						} else {
							Toast.makeText(MyMailActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
	};

	/**
	 * Stops the refresh and load-more indicators on the list that the current ismine and isSearch
	 * flags select. Every reply branch that loads a list calls it, including before its early
	 * returns.
	 */
	private void onLoad() {
		if (ismine) {
			if (!isSearch) {
				lv_notice.stopLoadMore();
				lv_notice.stopRefresh();
			}else {
				searchListView.stopLoadMore();
				searchListView.stopRefresh();
			}
		} else {
			lv_underling.stopLoadMore();
			lv_underling.stopRefresh();
		}
	}
	
	/**获取全部员工的信息**/
	private void getAllEmployeesInfo() {
		// With no network it returns early, leaving organiList empty so that the next onResume
		// tries again.
		if (!Utils.isNetworkAvailable(this)) {
			Toast.makeText(this, "没网络", Toast.LENGTH_SHORT).show();
			return;
		}
		HttpRequestUtil.OAGetMethod(getAllEmployees(),
				Constants.ORGANIZATION_GET_ALL_EMPLOYEES, handler);
	}
	
	/**
	 * 拼接获取全部部门员工的请求参数
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private String getAllEmployees() {
		// Unlike the mail requests, this one is authenticated with the OA username and key and
		// sends only the logged-in user's id.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();

		reqParamMap.put("action", "department");
		reqParamMap.put("method", "getAllDepartments");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("userId", ICallApplication.oaloginID);
		reqParamMap.put("param", new JSONObject(temp));

		JSONObject jsonObject = new JSONObject(reqParamMap);
		String json = jsonObject.toString();
		return json;
	}
	
	private void setUnread() {
		// For each subordinate, takes the unread count from the first entry with a matching
		// userId. Subordinates without an entry keep their previous count. For example, with
		// underList holding userIds 7 and 9 and moduleMailBeans holding only 9 with count 3, only
		// user 9 changes, to 3.
		for (int i = 0; i < underList.size(); i++) {
			for (int j = 0; j < moduleMailBeans.size(); j++) {
				if (underList.get(i).getUserId()
						.equals(moduleMailBeans.get(j).getUserid())) {
					underList.get(i).setUnReadMount(
							moduleMailBeans.get(j).getUnread());
					break;
				}
			}
		}

		if (underlingAdapter != null) {
			underlingAdapter.setList(underList);
		}
	}

	private void getChildUser() {
		// Sends only the logged-in user's id, with no page or search parameters, so each call
		// returns the complete subordinate list.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "mail");
		paramsMap.put("method", "getChildUser");
		paramsMap.put("key", ICallApplication.key);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAGetMethod(
				paramsJson.toString(),
				"http://203.0.113.10:8080/taojinmail/internal/commonInternal.jsp",
				Constants.GETUNDERINBOX, handler);
	}
}
