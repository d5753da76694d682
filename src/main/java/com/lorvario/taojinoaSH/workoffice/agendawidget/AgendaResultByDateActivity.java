/*
 * Loads and shows one chosen day's agenda entries, grouped by person. onCreate reads the "date"
 * extra, findView builds the title from it, and getDayAgenda sends the request. The reply arrives
 * in mHandler, which turns each returned person into an AgendaGroupInfo with its own AgendaInfo
 * list, fills allGroupInfo and agendaGroup, binds both to the expandable list through
 * AgendaGroupInfoAdapter and expands every group. findView has to run after currentDate is set,
 * because it takes a substring of it.
 */
package com.lorvario.taojinoaSH.workoffice.agendawidget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.interfac.ListItemBtnClickListener;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.AgendaGroupInfoAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.AgendaGroupInfo;
import com.lorvario.taojinoaSH.workoffice.bean.AgendaInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日程按照时间查询的结果
 */
public class AgendaResultByDateActivity extends BaseActivity implements
		View.OnClickListener {
	private AgendaGroupInfoAdapter adapter;
	private ExpandableListView lv_agend_date;
	private String currentDate;

	private LinearLayout ll_back;
	private TextView title_name;

	private ArrayList<AgendaGroupInfo> allGroupInfo = new ArrayList<AgendaGroupInfo>();
	private List<AgendaInfo> allAgendaInfo = new ArrayList<AgendaInfo>();
	private HashMap<AgendaGroupInfo, ArrayList<AgendaInfo>> agendaGroup = new HashMap<AgendaGroupInfo, ArrayList<AgendaInfo>>();
	private MyProgressDialog myProgressDialog;
	private String tempDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resultbydate);
		// The same value is sent as both start and end of the query, so the request covers exactly
		// one day; if the extra is missing, currentDate is null and the substring in findView
		// throws.
		currentDate = getIntent().getStringExtra("date");
		findView();
		getDayAgenda();// 获取所选日期的日程
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		lv_agend_date = (ExpandableListView) findViewById(R.id.lv_agend_date);
		// Drops the first five characters; for a yyyy-MM-dd value this leaves MM-dd, which the
		// title and each group's agendaDate show. A string shorter than five characters throws
		// here.
		tempDate = currentDate.substring(5);
		// With the default arrow removed, groups open and close through the CheckBox listener set
		// in mHandler.
		lv_agend_date.setGroupIndicator(null);
		title_name.setText(tempDate + "查询结果");

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 
	 * 方法描述：得到某一天的日程安排
	 */
	private void getDayAgenda() {
		// Kept in a field so mHandler can dismiss it when the reply is handled.
		myProgressDialog = new MyProgressDialog(AgendaResultByDateActivity.this);
		myProgressDialog.show();
		Map<String, Object> todaySignMap = new HashMap<String, Object>();
		todaySignMap.put("action", "memorandum");
		todaySignMap.put("method", "getDayMemorandum");
		todaySignMap.put("username", ICallApplication.OA_USERNAME);
		todaySignMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// oaloginID must be numeric text; otherwise parseLong throws here, before any request is
		// sent and while the dialog is already showing.
		paramMap.put("userId", Long.parseLong(ICallApplication.oaloginID));
		paramMap.put("start", currentDate);
		paramMap.put("end", currentDate);
		// One page of up to 200 entries is asked for, and no later page is ever requested.
		paramMap.put("pageNumber", 1);
		paramMap.put("pageSize", 200);
		todaySignMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(todaySignMap);
		// mHandler reads the reply string from msg.obj and acts only on messages whose what equals
		// the code passed here.
		HttpRequestUtil.OAGetMethod(signJson.toString(),
				Constants.OA_GET_TODAY_AGENDA, mHandler);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result;
			if (msg.what == Constants.OA_GET_TODAY_AGENDA) {
				result = (String) msg.obj;
				// Dismissing before parsing closes the dialog whether the reply succeeds, reports
				// an error or fails to parse.
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws when errcode or errmsg is absent, and the catch below turns
					// that into the failure toast.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						JSONArray jsonArr1 = jsonObject.optJSONArray("value");
						// optJSONArray returns null when "value" is missing, so length() then
						// throws into the catch; the same holds for "memorandum" below.
						int nSize = jsonArr1.length();
						// agendaDate is the queried date as MM-dd, taken from tempDate.
						Date date = new Date(System.currentTimeMillis());
						SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
						String dateStr = tempDate;
						allGroupInfo.clear();
						for (int i = 0; i < nSize; i++) {
							AgendaGroupInfo groupInfo = new AgendaGroupInfo();
							JSONObject jsonObj = (JSONObject) jsonArr1.get(i);
							groupInfo.userName = jsonObj.optString("realName");
							groupInfo.userHead = jsonObj.optString("head");
							groupInfo.userPost = jsonObj.optString("position");
							groupInfo.agendaDate = dateStr;
							allGroupInfo.add(groupInfo);
							JSONArray jsonArr2 = jsonObj
									.optJSONArray("memorandum");
							int nSize2 = jsonArr2.length();
							ArrayList<AgendaInfo> lAgendaInfo = new ArrayList<AgendaInfo>();
							for (int j = 0; j < nSize2; j++) {
								AgendaInfo aInfo = AgendaInfo
										.analyzeJson((JSONObject) jsonArr2
												.get(j));
								lAgendaInfo.add(aInfo);
								allAgendaInfo.add(aInfo);
							}
							// Each group is a new object and the key for its own entry list, so
							// the adapter finds children by the same instance it holds in
							// allGroupInfo.
							agendaGroup.put(groupInfo, lAgendaInfo);
						}

						adapter = new AgendaGroupInfoAdapter(context,
								allGroupInfo, agendaGroup);
						lv_agend_date.setAdapter(adapter);
						// The group's CheckBox drives the list: checked expands that group
						// position, unchecked collapses it.
						adapter.setListItemBtnClickListener(new ListItemBtnClickListener() {

							@Override
							public void onClick(int position, View convertView,
									ViewGroup parent) {
								if (((CheckBox) convertView).isChecked()) {
									lv_agend_date.expandGroup(position);
								} else {
									lv_agend_date.collapseGroup(position);
								}
							}

						});
						// Every group starts expanded once the list is bound.
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							lv_agend_date.expandGroup(i);// expandGroup(i)表示默认是展开的
						}

					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "获取日程失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

}
