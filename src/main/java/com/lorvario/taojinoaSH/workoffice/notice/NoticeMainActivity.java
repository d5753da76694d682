/*
 * Shows a paged, pull-to-refresh list of notices from the OA server, which the user can sort by
 * time, filter by type, or search by title keyword. Every query goes through setParams, which
 * reads the search box, mQueryNoticeByType and the static pageNum, so initView must run before any
 * query is built. Replies are delivered to NoticeHandler and matched on msg.what. A reply for page
 * 1 replaces valueList, and later pages append to it. A failed reply shows a toast and steps
 * pageNum back. The notice types are fetched once in onCreate and feed the type-selection dialog.
 */
package com.lorvario.taojinoaSH.workoffice.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.view.dialog.NoticeTypeSelectDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.adapter.NoticeAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.notice.bean.NoticeInfoValue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeMainActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private LinearLayout ll_back, ll_notice_type_name;
	private TextView title_name;
	private Button btn_notice_release;
	private EditText et_notice_search;
	private RelativeLayout ll_notice_time, ll_notice_type;
	private TextView tv_notice_time_title, tv_notice_type_title, tv_notice_type_name;
	private ImageView iv_notice_time, iv_notice_type;
	private XListView lv_notice;
	private NoticeAdapter mAdapter = null;
	private NoticeTypeSelectDialog mDialog;
	private List<StringValue> mNoticeTypes = new ArrayList<StringValue>();
	/**
	 * The handler receives both the HTTP replies and the dialog's type choice, so it is the single
	 * place where list and filter state change after a request.
	 */
	private NoticeHandler mHandler = new NoticeHandler(this);
	/**
	 * The adapter is built on this same list object, so clearing or appending to it and then
	 * calling notifyDataSetChanged updates the rows without replacing the adapter.
	 */
	private ArrayList<NoticeInfoValue> valueList = new ArrayList<NoticeInfoValue>();
	/**
	 * This is static, so it is shared by every instance and survives the activity being finished
	 * and reopened. Every new query resets it to 1, and every request sends its current value.
	 */
	private static int pageNum = 1;
	private static int pageSize = 20;
	/**
	 * Sent as the "order" parameter: "time", "all", or a type's position in mNoticeTypes written
	 * as a string.
	 */
	private String mQueryNoticeByType = "time";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_main);
		// getNoticeType only needs mHandler, which is assigned at construction, so it can run
		// before initView; a query built through setParams could not, because it reads
		// et_notice_search.
		getNoticeType();
		initView();
		MessageInfoSQLite messageInfoSQLite = new MessageInfoSQLite(this);
		messageInfoSQLite.updateHasRead("10", this);
	}

	/**
	 * 获取所有公告类型
	 */
	private void getNoticeType() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "notice");
		jsonMap.put("method", "getNoticeType");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject jsonObject = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.OA_GET_TYPE, mHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded from page 1 on every resume, which also picks up notices added on
		// the release or details screens.
		pageNum = 1;
		HttpRequestUtil.OAGetMethod(setParams(), Constants.OA_QUERY_NOTICE_BY_TIME, mHandler);
	}

	/**
	 * 设置请求接口的参数
	 */
	private String setParams() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "notice");
		jsonMap.put("method", "findNotice");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("title", queryByKeyWords());
		paramMap.put("order", mQueryNoticeByType);
		paramMap.put("pageNumber", pageNum);
		paramMap.put("pageSize", pageSize);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject jsonString = new JSONObject(jsonMap);
		return jsonString.toString();
	}

	/**
	 * 使用关键字查询
	 */
	private String queryByKeyWords() {
		// An empty box sends an empty title, which the request treats as no keyword filter.
		return StringUtils.isEmpty(et_notice_search.getText().toString()) ? "" : et_notice_search.getText().toString();
	}

	private void initView() {

		btn_notice_release = (Button) findViewById(R.id.btn_notice_release);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		et_notice_search = (EditText) findViewById(R.id.et_notice_search);
		et_notice_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int key, KeyEvent event) {
				// Only Enter hides the keyboard, but the reset and query below run for every key
				// event the field delivers.
				if (key == KeyEvent.KEYCODE_ENTER) {
					// 收起键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				pageNum = 1;
				HttpRequestUtil.OAGetMethod(setParams(), Constants.OA_QUERY_NOTICE_BY_TIME, mHandler);
				return false;

			}
		});
		ll_notice_time = (RelativeLayout) findViewById(R.id.ll_notice_time);
		ll_notice_type = (RelativeLayout) findViewById(R.id.ll_notice_type);
		tv_notice_time_title = (TextView) findViewById(R.id.tv_notice_time_title);
		tv_notice_type_title = (TextView) findViewById(R.id.tv_notice_type_title);
		tv_notice_type_name = (TextView) findViewById(R.id.tv_notice_type_name);
		iv_notice_time = (ImageView) findViewById(R.id.iv_notice_time);
		iv_notice_type = (ImageView) findViewById(R.id.iv_notice_type);
		lv_notice = (XListView) findViewById(R.id.lv_notice);
		ll_notice_type_name = (LinearLayout) findViewById(R.id.ll_notice_type_name);
		title_name.setText("公告列表");
		btn_notice_release.setVisibility(View.VISIBLE);
		btn_notice_release.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		ll_notice_time.setOnClickListener(this);
		ll_notice_type.setOnClickListener(this);
		// Load-more starts disabled and is switched on by the reply handler only once a full page
		// has arrived.
		lv_notice.setPullRefreshEnable(true);
		lv_notice.setXListViewListener(this);
		lv_notice.setPullLoadEnable(false);
		ll_notice_type_name.setOnClickListener(this);
		lv_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The item is read through the AdapterView's own adapter rather than mAdapter, so
				// the position is resolved against the adapter the list actually shows.
				NoticeInfoValue value = (NoticeInfoValue) arg0.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.setClass(NoticeMainActivity.this, NoticeDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The whole notice travels to the details screen as a Serializable extra under the
				// key "info", so NoticeInfoValue must stay serializable.
				bundle.putSerializable("info", value);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		} else if (view == ll_notice_time) {
			tv_notice_time_title.setTextColor(Color.parseColor("#76BB38"));
			tv_notice_type_title.setTextColor(Color.parseColor("#444443"));
			iv_notice_time.setVisibility(View.VISIBLE);
			iv_notice_type.setVisibility(View.GONE);
			ll_notice_type_name.setVisibility(View.GONE);
			mQueryNoticeByType = "time";
			pageNum = 1;
			HttpRequestUtil.OAGetMethod(setParams(), Constants.OA_QUERY_NOTICE_BY_TIME, mHandler);
		} else if (view == ll_notice_type) {
			// The first tap on the type tab switches to type mode and loads all types. Only a tap
			// while the type row is already visible opens the selection dialog.
			if (ll_notice_type_name.getVisibility() == View.VISIBLE) {
				mDialog = new NoticeTypeSelectDialog(this, mNoticeTypes, mHandler);
				mDialog.show();
			} else {
				tv_notice_time_title.setTextColor(Color.parseColor("#444443"));
				tv_notice_type_title.setTextColor(Color.parseColor("#76BB38"));
				iv_notice_time.setVisibility(View.GONE);
				iv_notice_type.setVisibility(View.VISIBLE);
				ll_notice_type_name.setVisibility(View.VISIBLE);
				// This fallback applies when the type request has not answered yet or has failed.
				// Once it succeeds, index 0 is the "全部" entry added by the handler.
				String typeName = " 全部";
				if (mNoticeTypes != null && mNoticeTypes.size() > 0) {
					typeName = mNoticeTypes.get(0).getValue();
				}
				tv_notice_type_name.setText(typeName);
				mQueryNoticeByType = "all";
				pageNum = 1;

				HttpRequestUtil.OAGetMethod(setParams(), Constants.OA_QUERY_NOTICE_BY_TIME, mHandler);
			}
		} else if (view == ll_notice_type_name) {
			// The type-name row opens the dialog only while type mode is active, which is shown by
			// the type tab's indicator.
			if (iv_notice_type.getVisibility() == View.VISIBLE) {
				mDialog = new NoticeTypeSelectDialog(this, mNoticeTypes, mHandler);
				mDialog.show();
			}
		} else if (view == btn_notice_release) {
			Intent intent = new Intent();
			intent.setClass(this, NoticeReleaseActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Both are stopped because the reply does not record whether it came from a refresh or a
	 * load-more gesture.
	 */
	private void stopLoad() {
		lv_notice.stopLoadMore();
		lv_notice.stopRefresh();
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		HttpRequestUtil.OAGetMethod(setParams(), Constants.OA_QUERY_NOTICE_BY_TIME, mHandler);

	}

	@Override
	public void onLoadMore() {
		// If this page fails, the reply handler decrements pageNum again so the next load-more
		// retries the same page.
		pageNum++;
		HttpRequestUtil.OAGetMethod(setParams(), Constants.OA_QUERY_NOTICE_BY_TIME, mHandler);

	}

	private class NoticeHandler extends Handler {
		WeakReference<NoticeMainActivity> mReference;

		public NoticeHandler(NoticeMainActivity activity) {
			// mReference is always null at this point, so the check always passes and the
			// reference is set once per handler.
			if (mReference == null) {
				mReference = new WeakReference<NoticeMainActivity>(activity);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			NoticeMainActivity thisActivity = mReference.get();
			if (msg.what == Constants.DIALOG_NOTICE_SWITCH_TYPE) {
				// The dialog sends the chosen row index. Because index 0 is the "全部" entry,
				// position 0 maps to "all" and any other position is sent as its index, not as the
				// type's noticeId.
				int position = (Integer) msg.obj;
				thisActivity.tv_notice_type_name.setText(mNoticeTypes.get(position).getValue());
				if (position == 0) {
					thisActivity.mQueryNoticeByType = "all";
				} else {
					thisActivity.mQueryNoticeByType = position + "";
				}
				pageNum = 1;
				HttpRequestUtil.OAGetMethod(thisActivity.setParams(), Constants.OA_QUERY_NOTICE_BY_TIME,
						thisActivity.mHandler);
			} else if (msg.what == Constants.OA_QUERY_NOTICE_BY_TIME) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						// Page 1 starts a new result set, so earlier rows are dropped before the
						// new ones are added.
						if (pageNum == 1) {
							valueList.clear();
						}
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject valueObject = jsonArray.getJSONObject(i);
							valueList.add(NoticeInfoValue.analyzeJson(valueObject));
						}
						// Integer division estimates whether the last page was full. For example,
						// with pageNum 2 and 40 rows, 40 / 2 = 20 ≥ 20, so load-more stays on;
						// with 35 rows, 35 / 2 = 17, so it turns off.
						if (valueList.size() / pageNum >= pageSize) {
							lv_notice.setPullLoadEnable(true);
						} else {
							lv_notice.setPullLoadEnable(false);
						}
						// The adapter is created on the first successful reply and only notified
						// after that.
						if (mAdapter == null) {
							mAdapter = new NoticeAdapter(NoticeMainActivity.this, valueList);
							lv_notice.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(NoticeMainActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						stopLoad();
						// Rolling back keeps pageNum on the last page that loaded, so a failed
						// load-more can be retried. Page 1 is never rolled back below 1.
						if (pageNum > 1) {
							pageNum--;
						}
						return;
					}
					// The refresh and load-more indicators are stopped only after the rows and the
					// adapter have been updated.
					stopLoad();

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(NoticeMainActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					stopLoad();
					if (pageNum > 1) {
						pageNum--;
					}
					return;
				}
			} else if (msg.what == Constants.OA_GET_TYPE) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						// The list is rebuilt rather than appended to, so a repeated type request
						// does not duplicate entries.
						mNoticeTypes.clear();
						StringValue type = new StringValue();
						// The synthetic "全部" entry at index 0 keeps dialog positions aligned with
						// the "all" mapping used when a type is chosen.
						type.setId(0L);
						type.setValue("全部");
						mNoticeTypes.add(type);
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject valueObject = jsonArray.getJSONObject(i);
							// optLong and optString return 0 and "" for missing fields, so a
							// partial entry is still added instead of aborting the loop.
							StringValue value = new StringValue(valueObject.optLong("noticeId"),
									valueObject.optString("name"));
							mNoticeTypes.add(value);
						}
					} else {
						Toast.makeText(NoticeMainActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
