/*
 * Shows a company's licence catalogue and the current user's licence approvals on one screen, and
 * switches between them through a title-bar dialog. Each request builds a signed JSON envelope
 * (action, method, username, key, param) and hands it to HttpRequestUtil.OAGetMethod with
 * mHandler. mHandler then sees both the dialog picks and the server replies, keyed by msg.what.
 * The fields type and state carry the current filter: they go into every licence-list request, and
 * type is read again when rows are drawn and clicked. A licence-list reply rebuilds two fixed
 * groups (basic and specialty) for an expandable list, while an approval reply fills a flat
 * pull-to-refresh list.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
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
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectShowDialog;
import com.lorvario.taojinoaSH.view.dialog.ZhengjianListYuanjianSelectDialog;
import com.lorvario.taojinoaSH.view.xListView.XExpandableListView;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLicenseInfo;
import com.lorvario.taojinoaSH.workoffice.bean.LicenseInfo;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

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

/**
 * Serves as the click listener for its own header widgets and as the pull-refresh listener for
 * both lists, so onRefresh and onLoadMore must work out which list is showing.
 */
public class ZhengzhaoListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, XExpandableListView.IXListViewListener {
	private LinearLayout ll_back;
	private XListView lv_wait_me;
	private TextView title_name;
	private ZhengjianListYuanjianSelectDialog mDialog;
	private LinearLayout ll_title;
	private TextView tev_yuanjian;
	private TextView tev_xuanze;
	private TextView tev_fuyinjian;
	private TextView tev_saomiaojian;
	private ImageView img_zhengzhao_yuanjian;
	private ImageView img_zhengzhao_fuyinjian;
	private ImageView img_zhengzhao_saomiaojian;
	private ImageView img_workreport_search;
	private RelativeLayout rel_zhengzhao_yuanjian;
	private RelativeLayout rel_zhengzhao_fuyinjian;
	private RelativeLayout rel_zhengzhao_saomiaojian;
	private LinearLayout ll_liebiao;
	private XExpandableListView lv_zhengzhaoliebiao;
	/**
	 * Filter labels for original documents; index 0 means no state filter, and index n (n ≥ 1) is
	 * sent to the server as state n-1.
	 */
	private List<String> mTypes = new ArrayList<String>();
	/**
	 * Document kind sent as the "type" param and checked when rows are drawn and clicked: "0"
	 * original, "1" copy, "2" scan.
	 */
	private String type = "0";
	/**
	 * State filter sent with each licence-list request; the empty string requests all states, and
	 * the copy and scan tabs reset it to that.
	 */
	private String state = "";
	private mExpandableAdapter mAdapter;
	private MyProgressDialog myProgressDialog;
	private boolean isPause = false;
	/**
	 * Group and child to reselect after a reload, used only while isPause is true.
	 */
	private int GroupPos = 0;
	private int ChildPos = 0;// 恢复时选中的组和子的位置
	/**
	 * Row lists for the two groups; they are cleared and refilled in place on each successful
	 * reply, and orgName holds these same list objects.
	 */
	private ArrayList<LicenseInfo> baseList = new ArrayList<LicenseInfo>();
	private ArrayList<LicenseInfo> specList = new ArrayList<LicenseInfo>();
	private ArrayList<String> departList = new ArrayList<String>();
	/**
	 * Group label → rows of that group; departList fixes the order in which the labels are shown.
	 */
	private HashMap<String, ArrayList<LicenseInfo>> orgName = new HashMap<String, ArrayList<LicenseInfo>>();
	private ExamineAdapter mExamineAdapter;
	/**
	 * Backing list shared with mExamineAdapter, which keeps a reference to this list, so a clear
	 * and refill followed by notifyDataSetChanged updates the approvals list.
	 */
	private ArrayList<ExamineLicenseInfo> mExamineList = new ArrayList<ExamineLicenseInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhengzhao_list);
		findView();
		addTypeData();

	}

	/**
	 * Clears before adding, so a repeat call cannot duplicate labels; the order must match the
	 * state numbering the handler derives from list positions.
	 */
	private void addTypeData() {
		mTypes.clear();
		mTypes.add("全部");
		mTypes.add("保管中");
		mTypes.add("待审批");
		mTypes.add("已预订");
		mTypes.add("借用中");
		mTypes.add("未归还");
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("证照列表");
		ll_back.setOnClickListener(this);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_title.setOnClickListener(this);
		ll_liebiao = (LinearLayout) findViewById(R.id.ll_liebiao);
		tev_yuanjian = (TextView) findViewById(R.id.tev_yuanjian);
		tev_xuanze = (TextView) findViewById(R.id.tev_xuanze);
		tev_fuyinjian = (TextView) findViewById(R.id.tev_fuyinjian);
		tev_saomiaojian = (TextView) findViewById(R.id.tev_saomiaojian);
		tev_xuanze.setOnClickListener(this);
		img_zhengzhao_yuanjian = (ImageView) findViewById(R.id.img_zhengzhao_yuanjian);
		img_zhengzhao_fuyinjian = (ImageView) findViewById(R.id.img_zhengzhao_fuyinjian);
		img_zhengzhao_saomiaojian = (ImageView) findViewById(R.id.img_zhengzhao_saomiaojian);
		img_workreport_search = (ImageView) findViewById(R.id.img_workreport_search);
		img_workreport_search.setOnClickListener(this);
		rel_zhengzhao_yuanjian = (RelativeLayout) findViewById(R.id.rel_zhengzhao_yuanjian);
		rel_zhengzhao_fuyinjian = (RelativeLayout) findViewById(R.id.rel_zhengzhao_fuyinjian);
		rel_zhengzhao_saomiaojian = (RelativeLayout) findViewById(R.id.rel_zhengzhao_saomiaojian);
		rel_zhengzhao_yuanjian.setOnClickListener(this);
		rel_zhengzhao_fuyinjian.setOnClickListener(this);
		rel_zhengzhao_saomiaojian.setOnClickListener(this);
		lv_wait_me = (XListView) findViewById(R.id.lv_wait_me);
		// The approvals list starts hidden, so the licence catalogue is the first view and
		// onRefresh sends pulls to getZzList.
		lv_wait_me.setVisibility(View.GONE);
		lv_zhengzhaoliebiao = (XExpandableListView) findViewById(R.id.lv_zhengzhaoliebiao);
		// Hands over mExamineList by reference; replacing that field with a new list would leave
		// this adapter on the old one.
		mExamineAdapter = new ExamineAdapter(context, mExamineList);
		lv_wait_me.setAdapter(mExamineAdapter);
		lv_wait_me.setPullRefreshEnable(true);
		lv_wait_me.setPullLoadEnable(false);
		lv_wait_me.setXListViewListener(this);

		lv_zhengzhaoliebiao.setPullRefreshEnable(true);
		lv_zhengzhaoliebiao.setPullLoadEnable(false);
		lv_zhengzhaoliebiao.setXListViewListener(this);

		// Opens one licence. The activity it opens depends on the document kind in force when the
		// row is tapped.
		lv_zhengzhaoliebiao.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				LicenseInfo info = (LicenseInfo) mAdapter.getChild(
						groupPosition, childPosition);
				long licenceId = info.getLicenceId();
				String states = info.getState();
				// For originals, passes the id and status string; for copies and scans, passes the
				// whole LicenseInfo as a Serializable.
				if (type.equals("0")) {
					Intent intent = new Intent(context,
							ZhengzhaoDetailsActivity.class);
					intent.putExtra("licenceId", licenceId);
					intent.putExtra("status", states);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							ZhengzhaoDetails_Use_Record_Activity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("LicenseInfo", info);
					intent.putExtras(bundle);
					// True only for scans (type "2"), false for copies.
					intent.putExtra("IsScanner", type.equals("2"));
					startActivity(intent);
				}

				// Returning true marks the click as handled.
				return true;
			}
		});
		lv_wait_me.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ZhengzhaoListActivity.this,
						ZhengzhaoShenPiDetialActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Reloads the licence catalogue on every return to the screen, using the current type and
	 * state filters.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getZzList();
	}

	/**
	 * Shows a progress dialog and sends the licenceList request. The reply comes back to mHandler
	 * with what equal to Constants.getZzList, which dismisses the dialog.
	 */
	private void getZzList() {
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "licence");
		jsonMap.put("method", "licenceList");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("type", type);
		// Example: after the user picks "待审批" (position 2), this sends type "0" with state "1".
		paramMap.put("state", state);

		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(),
				Constants.getZzList, mHandler);
	}
	
	/**
	 * Requests the approvals waiting for the logged-in user; only the user id goes in param, and
	 * the reply is handled under Constants.getMyExmine.
	 */
	private void getMyExamine() {
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "licence");
		jsonMap.put("method", "getMyExamine");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", ICallApplication.OA_LOGIN_ID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(),
				Constants.getMyExmine, mHandler);
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		} else if (view == ll_title) {
			List<StringValue> list = new ArrayList<StringValue>();
			list.add(new StringValue(Constants.DIALOG_ZHENGJIANLIEBIAO, "证照列表"));
			list.add(new StringValue(Constants.DIALOG_DAIWOSHENHE, "待我审批"));
			SelectShowDialog dialog = new SelectShowDialog(context, mHandler,
					list);
			dialog.show();

		} else if (view == img_workreport_search) {
			Intent intent = new Intent();
			intent.setClass(ZhengzhaoListActivity.this,
					ZhengzhaoSearchBaseActivity.class);
			startActivity(intent);
		} else if (view == rel_zhengzhao_yuanjian) {
			// When originals are already selected, tapping the tab opens the state filter;
			// otherwise it only switches to originals and reloads.
			if (StringUtils.equals(type, "0")) {
				mDialog = new ZhengjianListYuanjianSelectDialog(this, mTypes,
						mHandler);
				mDialog.show();
			} else {
				// The green colour and visible marker image flag the active tab; the other two
				// tabs get the grey colour and hidden markers.
				tev_yuanjian.setTextColor(Color.parseColor("#76BB38"));
				tev_fuyinjian.setTextColor(Color.parseColor("#444443"));
				tev_saomiaojian.setTextColor(Color.parseColor("#444443"));
				img_zhengzhao_yuanjian.setVisibility(View.VISIBLE);
				img_zhengzhao_fuyinjian.setVisibility(View.GONE);
				img_zhengzhao_saomiaojian.setVisibility(View.GONE);
				type = "0";// 0是原件
				// The label returns to "全部", but state keeps whatever value it had before.
				tev_xuanze.setText(mTypes.get(0));
				getZzList();
			}

		} else if (view == rel_zhengzhao_fuyinjian) {
			// Switches to copies with no state filter; this tab offers no state selection.
			tev_yuanjian.setTextColor(Color.parseColor("#444443"));
			tev_fuyinjian.setTextColor(Color.parseColor("#76BB38"));
			tev_saomiaojian.setTextColor(Color.parseColor("#444443"));
			img_zhengzhao_yuanjian.setVisibility(View.GONE);
			img_zhengzhao_fuyinjian.setVisibility(View.VISIBLE);
			img_zhengzhao_saomiaojian.setVisibility(View.GONE);
			type = "1";// 1是复印件
			// Cleared so that a state picked for originals is not sent with copies.
			state = "";
			getZzList();
		} else if (view == rel_zhengzhao_saomiaojian) {
			tev_yuanjian.setTextColor(Color.parseColor("#444443"));
			tev_fuyinjian.setTextColor(Color.parseColor("#444443"));
			tev_saomiaojian.setTextColor(Color.parseColor("#76BB38"));
			img_zhengzhao_yuanjian.setVisibility(View.GONE);
			img_zhengzhao_fuyinjian.setVisibility(View.GONE);
			img_zhengzhao_saomiaojian.setVisibility(View.VISIBLE);
			type = "2";// 2是扫描件
			state = "";
			getZzList();
		} else if (view == tev_xuanze) {
			// The filter label opens the state dialog in either branch; when not on originals it
			// also switches to originals and reloads right away, before the user picks.
			if (StringUtils.equals(type, "0")) {
				mDialog = new ZhengjianListYuanjianSelectDialog(this, mTypes,
						mHandler);
				mDialog.show();
			} else {
				mDialog = new ZhengjianListYuanjianSelectDialog(this, mTypes,
						mHandler);
				mDialog.show();
				tev_yuanjian.setTextColor(Color.parseColor("#76BB38"));
				tev_fuyinjian.setTextColor(Color.parseColor("#444443"));
				tev_saomiaojian.setTextColor(Color.parseColor("#444443"));
				img_zhengzhao_yuanjian.setVisibility(View.VISIBLE);
				img_zhengzhao_fuyinjian.setVisibility(View.GONE);
				img_zhengzhao_saomiaojian.setVisibility(View.GONE);
				type = "0";// 0是原件
				tev_xuanze.setText(mTypes.get(0));
				getZzList();
			}
		}

	}

	/**
	 * Single message sink for dialog choices and network replies; it runs on the thread whose
	 * Looper it was created on, so its view updates run there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			if (msg.what == Constants.DIALOG_ZHENGJIANLIEBIAO) {
				title_name.setText("证照列表");
				ll_liebiao.setVisibility(View.VISIBLE);
				lv_wait_me.setVisibility(View.GONE);
				lv_zhengzhaoliebiao.setVisibility(View.VISIBLE);
				getZzList();
			} else if (msg.what == Constants.DIALOG_DAIWOSHENHE) {
				title_name.setText("待我审批");
				ll_liebiao.setVisibility(View.GONE);
				lv_wait_me.setVisibility(View.VISIBLE);
				lv_zhengzhaoliebiao.setVisibility(View.GONE);
				getMyExamine();
			} else if (msg.what == Constants.DIALOG_ZHENGZHAOYUANJIAN_TYPE) {
				// The dialog sends the chosen index in msg.obj as an Integer.
				int position = (Integer) msg.obj;
				// This local shadows the type field, so the field is written below through
				// ZhengzhaoListActivity.this.
				String type = mTypes.get(position);
				tev_xuanze.setText(type);
				if (position == 0) {
					ZhengzhaoListActivity.this.type = "0";// 0是原件
					state = "";
				} else {
					ZhengzhaoListActivity.this.type = "0";// 0是原件
					// Worked value: position 3 ("已预订") gives state "2"; position 0 leaves state
					// empty.
					state = String.valueOf(position - 1);
				}
				getZzList();
			} else if (msg.what == Constants.getMyExmine) {
				String result = (String) msg.obj;
				// Null check because the dialog is created only when a request is sent.
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				// Ends the refresh animation on both lists whatever the reply holds.
				onLoad();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// Cleared before errcode is checked, so an error reply empties the list and
					// shows errmsg as a toast.
					mExamineList.clear();
					// errcode and errmsg are read with getString, so a reply lacking either key
					// throws JSONException, which is only logged, and the list stays as it was.
					if (errcode.equals("0")) {
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							ExamineLicenseInfo info = ExamineLicenseInfo
									.analyzeJson(jsonObj);
							mExamineList.add(info);
						}
						mExamineAdapter.notifyDataSetChanged();
					} else {
						mExamineAdapter.notifyDataSetChanged();
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.getZzList) {
				String result = (String) msg.obj;
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				onLoad();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// A non-zero errcode leaves the previous groups on screen with no message.
					if (errcode.equals("0")) {
						// All four collections are reset together so that the two group labels
						// appear once in departList and once in orgName.
						orgName.clear();
						departList.clear();
						baseList.clear();
						specList.clear();
						// Each entry is copied into a new LicenseInfo using only id, name,
						// userName, state and stateNum; opt getters give 0 or "" when a key is
						// absent.
						JSONArray jsonArr = jsonObject.optJSONArray("basics");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							LicenseInfo mLicenseInfo = new LicenseInfo();
							mLicenseInfo.setLicenceId(jsonObj
									.optLong("licenceId"));
							mLicenseInfo.setName(jsonObj.optString("name"));
							mLicenseInfo.setUserName(jsonObj
									.optString("userName"));
							mLicenseInfo.setState(jsonObj.optString("state"));
							mLicenseInfo.setStateNum(jsonObj
									.optInt("stateNum"));
							baseList.add(mLicenseInfo);
						}
						// The basic group is added first, so it is group 0 and the specialty group
						// is group 1.
						orgName.put("基础证照", baseList);
						departList.add("基础证照");
						JSONArray jsonarr = jsonObject.optJSONArray("specialty");
						for (int j = 0; j < jsonarr.length(); j++) {
							JSONObject jsonObj = (JSONObject) jsonarr.get(j);
							LicenseInfo mLicenseInfo = new LicenseInfo();
							mLicenseInfo.setLicenceId(jsonObj
									.optLong("licenceId"));
							mLicenseInfo.setName(jsonObj.optString("name"));
							mLicenseInfo.setUserName(jsonObj
									.optString("userName"));
							mLicenseInfo.setState(jsonObj.optString("state"));
							mLicenseInfo.setStateNum(jsonObj
									.optInt("stateNum"));
							specList.add(mLicenseInfo);
						}
						orgName.put("专业证照", specList);
						departList.add("专业证照");

						// A new adapter is set on each reply, which collapses every group, so each
						// one is expanded again below.
						mAdapter = new mExpandableAdapter(departList, orgName);
						lv_zhengzhaoliebiao.setAdapter(mAdapter);
						int groupCount = mAdapter.getGroupCount();
						for (int j = 0; j < groupCount; j++) {
							lv_zhengzhaoliebiao.expandGroup(j);
						}
						// Restores the earlier position only when the flag is set; both indexes
						// must still fall inside the new data.
						if (isPause) {
							lv_zhengzhaoliebiao.setSelectedChild(GroupPos, ChildPos, true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * Stops both lists' header and footer animations, since one handler branch serves either list.
	 */
	private void onLoad() {
		lv_wait_me.stopLoadMore();
		lv_wait_me.stopRefresh();
		lv_zhengzhaoliebiao.stopLoadMore();
		lv_zhengzhaoliebiao.stopRefresh();
	}

	/**
	 * Refreshes whichever list is visible; the approvals list is checked first.
	 */
	@Override
	public void onRefresh() {
		if (lv_wait_me.getVisibility() == View.VISIBLE) {
			getMyExamine();
		} else if (lv_zhengzhaoliebiao.getVisibility() == View.VISIBLE) {
			getZzList();
		}

	}

	/**
	 * Loads the full data set again, the same request as a refresh.
	 */
	@Override
	public void onLoadMore() {
		if (lv_wait_me.getVisibility() == View.VISIBLE) {
			getMyExamine();
		} else if (lv_zhengzhaoliebiao.getVisibility() == View.VISIBLE) {
			getZzList();
		}
	}

	/**
	 * Groups are keyed by label string, so getChild and getChildrenCount depend on departName and
	 * org holding the same labels.
	 */
	public class mExpandableAdapter extends BaseExpandableListAdapter {

		private ArrayList<String> departName;
		private HashMap<String, ArrayList<LicenseInfo>> org;

		public mExpandableAdapter(ArrayList<String> departName,
				HashMap<String, ArrayList<LicenseInfo>> org) {
			this.departName = departName;
			this.org = org;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Resolves the group label first, then takes the row at childPosition in that group's
			// list.
			String key = departName.get(groupPosition);
			return org.get(key).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are positions; hasStableIds returns true.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = null;
			LayoutInflater layoutInflater = (LayoutInflater) ZhengzhaoListActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(
					R.layout.zhengzhaoyuanjian_adapter_child_item, null);
			TextView name = (TextView) view.findViewById(R.id.tev_name);
			TextView owner = (TextView) view.findViewById(R.id.tev_ower);
			TextView uesing = (TextView) view.findViewById(R.id.tev_isused);
			TextView book = (TextView) view.findViewById(R.id.tev_isbooked);
			TextView wait = (TextView) view.findViewById(R.id.tev_iswait);
			TextView save = (TextView) view.findViewById(R.id.tev_issave);
			if (org.get(departName.get(groupPosition)) != null) {
				name.setText(org.get(departName.get(groupPosition))
						.get(childPosition).getName());
				// Reads the activity's current type, so the owner and status badges show only for
				// originals.
				if (type.equals("0")) {
					owner.setText(org.get(departName.get(groupPosition))
							.get(childPosition).getUserName());
					String states = org.get(departName.get(groupPosition))
							.get(childPosition).getState();
					// Exactly one badge shows per row, matched on the status text; any value other
					// than the three checked here shows the in-use badge.
					if (states.equals("保管中")) {
						uesing.setVisibility(View.GONE);
						book.setVisibility(View.GONE);
						wait.setVisibility(View.GONE);
						save.setVisibility(View.VISIBLE);
					} else if (states.equals("待审批")) {
						uesing.setVisibility(View.GONE);
						book.setVisibility(View.GONE);
						wait.setVisibility(View.VISIBLE);
						save.setVisibility(View.GONE);
					} else if (states.equals("已预订")) {
						uesing.setVisibility(View.GONE);
						book.setVisibility(View.VISIBLE);
						wait.setVisibility(View.GONE);
						save.setVisibility(View.GONE);
					} else {
						uesing.setVisibility(View.VISIBLE);
						book.setVisibility(View.GONE);
						wait.setVisibility(View.GONE);
						save.setVisibility(View.GONE);
					}
				} else {
					// Copies and scans show only the name.
					owner.setVisibility(View.GONE);
					uesing.setVisibility(View.GONE);
					book.setVisibility(View.GONE);
					wait.setVisibility(View.GONE);
					save.setVisibility(View.GONE);

				}
			}
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String key = departName.get(groupPosition);
			// A label missing from org counts as an empty group instead of throwing.
			return org.get(key) != null ? org.get(key).size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return departName.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return departName.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = null;
			LayoutInflater layoutInflater = (LayoutInflater) ZhengzhaoListActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			// The arrow image follows the expanded flag passed in on each draw.
			view = layoutInflater.inflate(R.layout.activity_zhegnzhao_group,
					null);
			ImageView Gimage = (ImageView) view
					.findViewById(R.id.group_img_manageroffice);
			TextView name = (TextView) view.findViewById(R.id.group_name);
			name.setText(departName.get(groupPosition));
			if (isExpanded) {
				Gimage.setBackgroundResource(R.drawable.arrow_open);
			} else {
				Gimage.setBackgroundResource(R.drawable.arrow_close);
			}
			return view;
		}

		@Override
		public boolean hasStableIds() {
			// Declares stable ids, meaning the position-based ids must stay stable whenever the
			// data changes.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Flat adapter for approvals waiting on the user; it reads public fields of
	 * ExamineLicenseInfo.
	 */
	class ExamineAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<ExamineLicenseInfo> list = null;

		public ExamineAdapter(Context context, ArrayList<ExamineLicenseInfo> list) {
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

		class ViewHolder_Child_Item {
			ImageView img_head;
			TextView tv_name;
			TextView tv_time;
			TextView tv_title;
			TextView tv_content;
			TextView tv_user_date;
			Button btn_examine_state;
			TextView tv_examine_user;
			ImageView iv_image;
			LinearLayout ll_image;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder_Child_Item holder;
			// Recycled rows keep their child views in a ViewHolder tag, which avoids repeat
			// findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.zhengzhao_examine_item, null);
				holder = new ViewHolder_Child_Item();
				holder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);

				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_user_date = (TextView) convertView
						.findViewById(R.id.tv_user_date);
				holder.btn_examine_state = (Button) convertView
						.findViewById(R.id.btn_examine_state);
				holder.tv_examine_user = (TextView) convertView
						.findViewById(R.id.tv_examine_user);
				
				holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Child_Item) convertView.getTag();
			}
			final ExamineLicenseInfo info = list.get(position);
			// The avatar path from the server is appended to a fixed server prefix.
			Utils.displayImage(holder.img_head, "http://oa.example/oa"
					+ info.head);
			holder.tv_name.setText(info.name);
			// Keeps the first 16 characters, the length of a "yyyy-MM-dd HH:mm" stamp, and needs
			// at least that many.
			holder.tv_time.setText(info.time.substring(0, 16));

			// Title fallback: the certificate name, else the copy name, else the scan name, else
			// blank.
			if (!StringUtils.isEmpty(info.certificates)) {
				holder.tv_title.setText(info.certificates);
			} else if (!StringUtils.isEmpty(info.copy)) {
				holder.tv_title.setText(info.copy);
			} else if (!StringUtils.isEmpty(info.scanning)) {
				holder.tv_title.setText(info.scanning);
			} else {
				holder.tv_title.setText("");
			}
			holder.tv_content.setText(info.content);

			// Parses start and end with the full pattern, then prints them as month-day and
			// hour:minute.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
			SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
			// Shown when either value fails to parse; every exception is swallowed, so the row
			// still draws.
			String text = "开始:未知\n结束:未知";
			try {
				Date date1 = sdf1.parse(info.start);
				Date date2 = sdf1.parse(info.end);
				// Each line takes the form label, month-day, the text from Utils.getWeek, then
				// hour:minute, for start and then end.
				text = String.format("开始:%s %s %s\n结束:%s %s %s", 
						sdf2.format(date1), Utils.getWeek(date1), sdf3.format(date1),
						sdf2.format(date2), Utils.getWeek(date2), sdf3.format(date2));
			} catch (Exception e){
			}
			holder.tv_user_date.setText(text);
			holder.btn_examine_state.setText(info.examine);
			holder.tv_examine_user.setText(info.examineUser);
			// The attachment strip is hidden when there is no image path and shown again
			// otherwise, since recycled rows may have had it hidden.
			if (StringUtils.isEmpty(info.image)){
				holder.ll_image.setVisibility(View.GONE);
			} else {
				holder.ll_image.setVisibility(View.VISIBLE);
				Utils.displayImage(holder.iv_image, "http://oa.example/oa"
						+ info.image);
			}
			// A fresh listener is set on every bind so it captures this row's info, not that of a
			// recycled row.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context,
							ZhengzhaoShenPiDetialActivity.class);
					Bundle bundle = new Bundle();
					// The approval record goes under the "LicenseInfo" key as a Serializable, the
					// same key the catalogue uses for copies and scans.
					bundle.putSerializable("LicenseInfo", info);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

}
