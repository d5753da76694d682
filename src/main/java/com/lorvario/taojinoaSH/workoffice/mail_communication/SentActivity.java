/*
 * Shows the mail account's Sent folder as a paged list, and switches to a second paged list while
 * the user types a search term. Every fetch goes through getSent, which posts a getBox request
 * with either the browse or the search page number. The shared handler parses the reply into
 * sentList or mail_search, depending on isSearch, then sets visibility, load-more and the adapter.
 * Resume, pull-to-refresh, load-more and each keystroke all end in getSent, so isSearch,
 * searchValue and the two page counters must be set before it runs. Tapping a row opens
 * MailDetailActivity with that row's MailBean.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication;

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
import com.lorvario.taojinoaSH.workoffice.mail_communication.adapter.MailAdapter;
import com.lorvario.taojinoaSH.workoffice.mail_communication.bean.MailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已发邮件
 *
 */
public class SentActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {

	private LinearLayout ll_back;
	private TextView tv_none;
	private XListView lv_notice, searchListView;
	private EditText et_search;
	/**
	 * Page counters are one-based and kept separately for browsing and searching, so a search does
	 * not lose the browse position; pageSize is sent with each request and also decides whether
	 * load-more is offered.
	 */
	private int pageNumber = 1, pageNumber_search =1, pageSize = 20;
	/**
	 * Rows of the current search; cleared when the term changes and when page 1 of a search reply
	 * arrives.
	 */
	private List<MailBean> mail_search = new ArrayList<MailBean>();
	/**
	 * Rows shown when not searching; cleared when page 1 of a browse reply arrives, so later pages
	 * append to it.
	 */
	private List<MailBean> sentList = new ArrayList<MailBean>();
	private MailAdapter sentAdapter, SearchAdapter;
	private Context context;
	private MyProgressDialog myProgressDialog;
	/**
	 * Read from shared preferences in findView and given to both adapters.
	 */
	ArrayList<OrganizationInfo> organiList = new ArrayList<OrganizationInfo>();
	private String username, password;
	/**
	 * Current text of the search box; empty means browse mode, and getSent only sends it when it
	 * is non-empty.
	 */
	private String searchValue = "";
	/**
	 * Selects which list, page counter and view every request and reply works with.
	 */
	private boolean isSearch = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_sent);
		context = this;
		findView();
		initEvent();
		lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(context, MailDetailActivity.class);
				intent.putExtra("type", "Sent");
				Bundle bundle = new Bundle();
				// The adapter is read at pos - 1, so list position 1 maps to the first mail.
				bundle.putSerializable("bean", (MailBean) sentAdapter.getItem(pos - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				MailBean bean = (MailBean) SearchAdapter.getItem(pos - 1);
				// An unseen search result is marked seen locally and reported through editMail
				// before the detail screen opens.
				if (bean.isSeen() == false) {
					bean.setSeen(true);
					editMail(bean.isSeen(), bean.getContentId() );
				}
				Intent intent = new Intent();
				intent.putExtra("type", "Sent");
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				intent.setClass(context,
						MailDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	private void getSent() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "mail");
		paramsMap.put("method", "getBox");
		paramsMap.put("key", ICallApplication.key);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("username", username);
		paramMap.put("type", "Sent");
		// Picks the page counter of the active mode.
		paramMap.put("pageNumber", isSearch ? pageNumber_search : pageNumber);
		paramMap.put("pageSize", pageSize);
		if (!TextUtils.isEmpty(searchValue)) {
			paramMap.put("searchValue", searchValue);
		}
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		// Snapshot of the term this request was made for.
		final String query = searchValue;
		HttpRequestUtil.OAGetMethod(paramsJson.toString(),
				"http://203.0.113.10:8080/taojinmail/internal/commonInternal.jsp",
				Constants.GETSENT, new Handler() {
					public void handleMessage(Message msg) {
						// A reply is passed on only if the term has not changed since its request;
						// typing "ab" fires requests for "a" and "ab", and a late "a" reply is
						// dropped because searchValue is now "ab".
						if (query.equals(searchValue)) {
							handler.handleMessage(msg);
						}
					}
				});
		// One progress dialog is made lazily and reused; the handler dismisses it on success,
		// error code and parse failure.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(context);
		}
		myProgressDialog.show();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_none = (TextView) findViewById(R.id.tv_none);
		lv_notice = (XListView) findViewById(R.id.lv_notice);
		searchListView = (XListView) findViewById(R.id.searchListView);
		et_search = (EditText) findViewById(R.id.et_organization_search);
		lv_notice.setPullRefreshEnable(true);
		lv_notice.setPullLoadEnable(false);
		lv_notice.setXListViewListener(this);
		searchListView.setPullRefreshEnable(true);
		searchListView.setPullLoadEnable(false);
		searchListView.setXListViewListener(this);
		// Mail credentials come from shared preferences; unset values become empty strings.
		username = mSharedPreferences.getString("mailUsername", "");
		password = mSharedPreferences.getString("mailPassword", "");
		organiList = OrganizationInfo.readJsonString(mSharedPreferences
				.getString("organiList", ""));

	}

	private void initEvent() {
		ll_back.setOnClickListener(this);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				// Each text change restarts the query from page 1 in the mode the text implies:
				// clearing the box returns to and reloads the browse list, while a non-empty term
				// empties old search rows at once.
				searchValue = arg0.toString();
				if (TextUtils.isEmpty(searchValue)) {
					isSearch = false;
					pageNumber = 1;
					lv_notice.setVisibility(View.VISIBLE);
					searchListView.setVisibility(View.GONE);
				} else {
					isSearch = true;
					pageNumber_search = 1;
					mail_search.clear();
					lv_notice.setVisibility(View.GONE);
					searchListView.setVisibility(View.VISIBLE);
				}
				getSent();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		}
	}

	/**
	 * Reports the seen flag of one Sent message with the stored credentials; the reply reaches the
	 * shared handler as EDITMAIL, without the search-term check getSent applies.
	 */
	private void editMail(boolean isSeen, String messageId) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "mail");
		paramsMap.put("method", "doMail");
		paramsMap.put("key", ICallApplication.key);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("username", username);// 邮箱地址
		paramMap.put("password", password);
		paramMap.put("floderType", "Sent");
		paramMap.put("operaType", "1");
		paramMap.put("messageId", messageId);
		paramMap.put("isSeen", isSeen);
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				"http://203.0.113.10:8080/taojinmail/internal/commonInternal.jsp",
				Constants.EDITMAIL, handler);
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(context);
		}
		myProgressDialog.show();
	}

	@Override
	public void onRefresh() {
		// Refresh resets only the active mode's counter, so the other list keeps its paging.
		if (!isSearch) {
			pageNumber = 1;
		} else {
			pageNumber_search = 1;
		}
		getSent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 every time the screen returns, including the first show after onCreate.
		onRefresh();
	}

	@Override
	public void onLoadMore() {
		// Advances the active mode's counter; because the page is no longer 1, the reply handler
		// appends instead of clearing.
		if (!isSearch) {
			pageNumber++;
		} else {
			pageNumber_search++;
		}
		getSent();
	}

	/**
	 * Ends both the refresh and load-more indicators on whichever list is active; called after
	 * every GETSENT reply, parsed or not.
	 */
	private void onLoad() {
		if (!isSearch) {
			lv_notice.stopLoadMore();
			lv_notice.stopRefresh();
		} else {
			searchListView.stopLoadMore();
			searchListView.stopRefresh();
		}

	}

	/**
	 * Handles both request kinds by msg.what; rows go to the list chosen by isSearch when the
	 * reply arrives, not when it was requested.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.GETSENT) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					// errcode "0" means success; any other code shows errmsg as a toast and leaves
					// the lists unchanged.
					if (errorCode.equals("0")) {
						myProgressDialog.dismiss();
						if (!isSearch) {
							// Page 1 replaces the list; later pages append to it.
							if (pageNumber == 1) {
								sentList.clear();
							}
						} else {
							if (pageNumber_search == 1) {
								mail_search.clear();
							}
						}
						
						JSONArray valueArray = js.getJSONArray("value");
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject valueObject = valueArray.getJSONObject(i);
							MailBean bean= new MailBean();
							bean.setSubject(valueObject.optString("subject"));
							bean.setFrom(valueObject.optString("from"));
							bean.setReceiveAddressTo(valueObject
									.optString("receiveAddressTo"));
							bean.setReceiveAddressCC(valueObject
									.optString("receiveAddressCC"));
							bean.setReceiveAddressBCC(valueObject
									.optString("receiveAddressBCC"));
							bean.setSendDate(valueObject.optString("sendDate"));
							bean.setSeen(valueObject.optBoolean("isSeen"));
							bean.setPriority(valueObject.optString("priority"));
							bean.setReplySign(valueObject
									.optBoolean("isReplySign"));
							bean.setSize(valueObject.optString("size"));
							bean.setAttachment(valueObject
									.optBoolean("isAttachment"));
							bean.setContent(valueObject.optString("content"));
							// filenames and pics fall back to an empty value when the key is
							// absent.
							if (valueObject.has("filenames")) {
								bean.setAttachs(valueObject
										.optString("filenames"));
							} else {
								bean.setAttachs(valueObject.optString(""));
							}
							if (valueObject.has("pics")) {
								bean.setPics(valueObject.optString("pics"));
							} else {
								bean.setPics(valueObject.optString(""));
							}
							bean.setContentId(valueObject.optString("contentId"));
							if (!isSearch) {
								sentList.add(bean);
							} else {
								mail_search.add(bean);
							}
						}
						if (!isSearch) {
							if (sentList.size() > 0) {
								lv_notice.setVisibility(View.VISIBLE);
								tv_none.setVisibility(View.GONE);
								// Load-more is on when the average rows per loaded page reach
								// pageSize: 40 rows after page 2 gives 40 / 2 = 20 >= 20, so more
								// is offered; 35 rows gives 17 by integer division, so it is
								// turned off.
								if (sentList.size() / pageNumber >= pageSize) {
									lv_notice.setPullLoadEnable(true);
								} else {
									lv_notice.setPullLoadEnable(false);
								}
								// The adapter is created on the first non-empty reply; later
								// replies hand it the same list again.
								if (sentAdapter == null) {
									sentAdapter = new MailAdapter(context, sentList, organiList);
									lv_notice.setAdapter(sentAdapter);
								} else {
									sentAdapter.setList(sentList);
								}
							} else {
								// An empty result hides the list and shows the empty-state text.
								lv_notice.setVisibility(View.GONE);
								tv_none.setVisibility(View.VISIBLE);
							}
						} else {
							if (mail_search.size() > 0) {
								searchListView.setVisibility(View.VISIBLE);
								tv_none.setVisibility(View.GONE);
								if (mail_search.size() / pageNumber_search >= pageSize) {
									searchListView.setPullLoadEnable(true);
								} else {
									searchListView.setPullLoadEnable(false);
								}
								if (SearchAdapter == null) {
									SearchAdapter = new MailAdapter(context, mail_search, organiList);
									searchListView.setAdapter(SearchAdapter);
								} else {
									SearchAdapter.setList(mail_search);
								}
							} else {
								searchListView.setVisibility(View.GONE);
								tv_none.setVisibility(View.VISIBLE);
							}
						}
						

					} else {
						myProgressDialog.dismiss();
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					// Malformed JSON, or a missing errcode, errmsg or value key, only dismisses
					// the dialog; the lists keep their previous rows.
					e.printStackTrace();
					myProgressDialog.dismiss();
				}
				onLoad();
			} else if (msg.what == Constants.EDITMAIL) {
				// The seen flag already set on the bean stays as it is whether this reply reports
				// success or failure.
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						myProgressDialog.dismiss();
					} else {
						myProgressDialog.dismiss();
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					myProgressDialog.dismiss();
				}
			}

		};
	};
}
