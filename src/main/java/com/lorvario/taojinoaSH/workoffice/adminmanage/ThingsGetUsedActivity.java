/*
 * Shows a screen with two tabbed lists for supply requests: items with their remaining stock, and
 * applications waiting for the current user's review. Each list is loaded by a request that sends
 * its JSON reply to mHandler under its own message code. The handler parses that reply into
 * itemList or examineList and binds a new adapter. onCreate loads the item list first; each tab
 * click switches which ListView is visible and reloads that tab's data. Tapping a row opens a
 * detail screen for the item or the application.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyProcessDetailsActivity;
import com.lorvario.taojinoaSH.workoffice.bean.ItemInfo;
import com.lorvario.taojinoaSH.workoffice.bean.ThingsGetUsed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe: 物品领用主界面
 */
public class ThingsGetUsedActivity extends BaseActivity implements View.OnClickListener {

	// 标题上控件
	private LinearLayout ll_back;
	private LinearLayout lel_search;
	private TextView title_name;

	//主界面控件（物品列表和待我审核）
	private ListView lsv_thingsgetused; // 物品领用列表
	private ListView lsv_daiwoshenhe; // 待我审核列表
	private RelativeLayout rel_itemlist; // 物品列表
	private RelativeLayout rel_waitmecheck; // 待我审核
	private TextView tev_itemlist_title; // 物品列表title
	private TextView tev_waitmecheck_title; // 待我审核title
	private ImageView img_itemlist_time; // 物品列表倒三角
	private ImageView img_waitmecheck_type; // 待我审核列表倒三角
	/**
	 * Both adapters are rebuilt on every successful reply, and each keeps a reference to the
	 * activity's list field rather than a copy.
	 */
	private ThingsListAdapter mAdapter;
	private WaitmecheckAdapter examineAdapter;

	//存放物品，审批数据的数组
	private List<ItemInfo> itemList = new ArrayList<ItemInfo>();
	private List<ThingsGetUsed> examineList = new ArrayList<ThingsGetUsed>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thingsgetused);
		findView();
		getItemList();//获取物品列表
	}

	private void findView() {
		//标题
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		lel_search = (LinearLayout) findViewById(R.id.lel_search);
		// The search button is made visible so this screen shows it in the title bar; onClick
		// opens ThingsSearchMainActivity from it.
		lel_search.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);

		//主界面控件
		lsv_thingsgetused = (ListView) findViewById(R.id.lsv_thingsgetused);
		lsv_daiwoshenhe = (ListView) findViewById(R.id.lsv_daiwoshenhe);
		rel_itemlist = (RelativeLayout) findViewById(R.id.rel_itemlist);
		rel_waitmecheck = (RelativeLayout) findViewById(R.id.rel_waitmecheck);
		rel_itemlist.setOnClickListener(this);
		rel_waitmecheck.setOnClickListener(this);
		tev_itemlist_title = (TextView) findViewById(R.id.tev_itemlist_title);
		tev_waitmecheck_title = (TextView) findViewById(R.id.tev_waitmecheck_title);
		img_itemlist_time = (ImageView) findViewById(R.id.img_itemlist_time);
		img_waitmecheck_type = (ImageView) findViewById(R.id.img_waitmecheck_type);

		//标题赋值
		title_name.setText("物品领用");
		ll_back.setOnClickListener(this);
		lel_search.setOnClickListener(this);
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity; list and adapter updates happen there. msg.what picks the reply type
	 * (Constants.objectused for items, Constants.getMyExmine for pending reviews), and msg.obj
	 * must be the raw JSON string.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.objectused) {

				String result = (String) msg.obj;

				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException when errcode or errmsg is missing, so such a
					// reply goes to the catch and the current list is left unchanged.
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");

					// The list is emptied and a new adapter is bound only when errcode is "0".
					if ("0".equals(errcode)) {
						itemList.clear();
						// 解析物品数据
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						// Each element maps itemId, name and number, each defaulting to 0 when
						// absent; item_count starts at 0 for every row.
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							ItemInfo mItemInfo = new ItemInfo();
							mItemInfo.setItem_id(jsonObj.optLong("itemId", 0));
							mItemInfo.setItem_name(jsonObj.optString("name"));
							mItemInfo.setItem_number(jsonObj.optInt("number",0));
							mItemInfo.setItem_count(0);

							itemList.add(mItemInfo);
						}

						// 添加“其他” 空条目
						ItemInfo mItemInfo = new ItemInfo();
						mItemInfo.setItem_id(0);
						mItemInfo.setItem_name("其他");
						mItemInfo.setItem_number(0);
						mItemInfo.setItem_count(0);
						itemList.add(mItemInfo);

						// A new adapter is set on every reply instead of notifying the old one.
						mAdapter = new ThingsListAdapter(ThingsGetUsedActivity.this, itemList);
						lsv_thingsgetused.setAdapter(mAdapter);


					}
				} catch (JSONException e) {
					// Parse failures are only logged, and the list bound earlier stays on screen.
					e.printStackTrace();
				}
			} else if (msg.what == Constants.getMyExmine) {
				String result = (String) msg.obj;

				try{
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					if(errcode.equals("0")) {
						examineList.clear();
						// 解析待审核数据
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							ThingsGetUsed mThingsGetUsed = new ThingsGetUsed();
							mThingsGetUsed.setApplyId(jsonObj.optString("applyId"));
							mThingsGetUsed.setName(jsonObj.optString("name"));
							mThingsGetUsed.setHead(jsonObj.optString("head"));
							mThingsGetUsed.setTime(jsonObj.optString("time"));
							mThingsGetUsed.setExamineUser(jsonObj.optString("examineUser"));
							//将多个物品名称和数量分别拼接为逗号分隔的字符串
							JSONArray jsonitems = jsonObj.optJSONArray("items");
							String itemstring = "";
							String countstirng = "";
							for(int j =0;j<jsonitems.length();j++){
								JSONObject jso = (JSONObject) jsonitems.get(j);
								itemstring = itemstring + jso.optString("item") + ",";
								countstirng = countstirng + jso.optString("number") + ",";
							}
							// Math.max keeps the end index at 0 when nothing was appended, so an
							// empty items array gives "" instead of throwing.
							itemstring = itemstring.substring(0,Math.max(0, itemstring.length() -1));
							mThingsGetUsed.setItems(itemstring);
							countstirng = countstirng.substring(0,Math.max(0, countstirng.length() -1));
							mThingsGetUsed.setNumbers(countstirng);
							examineList.add(mThingsGetUsed);
						}
						examineAdapter = new WaitmecheckAdapter(ThingsGetUsedActivity.this,examineList);
						lsv_daiwoshenhe.setAdapter(examineAdapter);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	//获取物品列表接口
	private void getItemList() {
		// Builds the request envelope: action and method select the server call, username and key
		// identify the account, and param holds companyId as a nested JSON object.
		// Constants.objectused, passed with mHandler, is the what value the handler matches to
		// parse this reply.
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "item");
		jsonMap.put("method", "itemList");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("companyId", ICallApplication.companyID);

		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.objectused, mHandler);

	}

	//获取待我审核列表接口
	private void getMyApproval(){
		// Uses the same envelope as getItemList but calls getMyExmine with the logged-in user's
		// id, so the reply returns to mHandler under Constants.getMyExmine.
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "item");
		jsonMap.put("method", "getMyExmine");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);

		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getMyExmine, mHandler);
	}


	@Override
	public void onClick(View view) {
		// Views are compared by identity with the stored fields; a click on any other view does
		// nothing.
		if(view == ll_back){
			finish();
		}else if(view == rel_itemlist){//切换到物品列表
			// Colors the selected tab's title, shows its arrow and list, and hides the other
			// tab's. Data is fetched again on every click, even if the tab was already selected.
			tev_itemlist_title.setTextColor(Color.parseColor("#76BB38"));
			tev_waitmecheck_title.setTextColor(Color.parseColor("#444443"));
			img_itemlist_time.setVisibility(View.VISIBLE);
			img_waitmecheck_type.setVisibility(View.GONE);
			lsv_thingsgetused.setVisibility(View.VISIBLE);
			lsv_daiwoshenhe.setVisibility(View.GONE);

			getItemList();//刷新数据
		}else if(view == rel_waitmecheck){//切换到待我审核列表
			tev_itemlist_title.setTextColor(Color.parseColor("#444443"));
			tev_waitmecheck_title.setTextColor(Color.parseColor("#76BB38"));
			img_itemlist_time.setVisibility(View.GONE);
			img_waitmecheck_type.setVisibility(View.VISIBLE);
			lsv_thingsgetused.setVisibility(View.GONE);
			lsv_daiwoshenhe.setVisibility(View.VISIBLE);

			getMyApproval();//刷新数据
		}else if(view == lel_search){
			Intent intent = new Intent();
			intent.setClass(ThingsGetUsedActivity.this,ThingsSearchMainActivity.class);
			startActivity(intent);
		}
	}

	// 自定义物品列表adapter
	class ThingsListAdapter extends BaseAdapter {

		private List<ItemInfo> list = null;
		private Context context;

		public ThingsListAdapter(Context context, List<ItemInfo> list) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			getItemViewType(position);

			ViewHolder_Child_Item holder;

			// A row is inflated only when the ListView passes no recycled view. Otherwise the
			// holder kept in the tag supplies the child views.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.thingslist_adapter_child_item, null);
				holder = new ViewHolder_Child_Item();
				holder.tev_name = (TextView) convertView.findViewById(R.id.tev_name); // 物品名称
				holder.tev_number = (TextView) convertView.findViewById(R.id.tev_number); // 余量

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Child_Item) convertView.getTag();
			}

			// Final so the click listener below captures this row's item.
			final ItemInfo bean = list.get(position);

			holder.tev_name.setText(bean.getItem_name());

			if (bean.getItem_id() != 0) {// 如果不是“其他”条目 则显示余量
				// A stock number of 5 shows as "5 剩余".
				holder.tev_number.setText(bean.getItem_number() + " 剩余");
			} else {
				holder.tev_number.setText("");
			}

			// A listener is set on every bind so a recycled row always opens the item now at this
			// position. The "其他" row also opens ThingsDetailsActivity, with itemId 0.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setClass(ThingsGetUsedActivity.this, ThingsDetailsActivity.class);
					intent.putExtra("itemId", bean.getItem_id());
					intent.putExtra("name", bean.getItem_name());
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder_Child_Item {
			TextView tev_name; // 物品名称
			TextView tev_number; // 余量

		}
	}


	// 待我审核列表的adapter
	class WaitmecheckAdapter extends BaseAdapter {
		private List<ThingsGetUsed> list = null;
		private Context context;
		public WaitmecheckAdapter(Context context, List<ThingsGetUsed> list) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder_Child_Item holder;

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.thingsgetused_waitmecheck_item, null);
				holder = new ViewHolder_Child_Item();
				holder.tev_personal_name = (TextView) convertView.findViewById(R.id.tev_personal_name); // 申请人名称
				holder.tev_things_name = (TextView) convertView.findViewById(R.id.tev_things_name); // 申请物品名称
				holder.tev_things_number = (TextView) convertView.findViewById(R.id.tev_things_number); // 数量
				holder.tev_todayreport_time = (TextView) convertView.findViewById(R.id.tev_todayreport_time); // 申请时间
				holder.tev_todayreport_shenheren = (TextView) convertView.findViewById(R.id.tev_todayreport_shenheren); // 审核人
				holder.img_todayreport_item_touxiang = (ImageView) convertView.findViewById(R.id.img_todayreport_item_touxiang); // 头像

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Child_Item) convertView.getTag();
			}

			// Final so the click listener below captures this row's application.
			final ThingsGetUsed wp = list.get(position);

			holder.tev_personal_name.setText(wp.getName());
			holder.tev_things_name.setText(wp.getItems());
			// Items and numbers are the comma-joined strings built in mHandler and match by
			// position: the n-th name goes with the n-th number.
			holder.tev_things_number.setText(wp.getNumbers());
			// Shows only the first 16 characters of the time. The string must hold at least 16
			// characters, or substring throws.
			holder.tev_todayreport_time.setText(wp.getTime().substring(0, 16));
			holder.tev_todayreport_shenheren.setText(wp.getExamineUser());
			// The avatar path from head is appended to a fixed server prefix and loaded through
			// Utils.displayImage.
			Utils.displayImage(holder.img_todayreport_item_touxiang, "http://oa.server.example/oa" + wp.getHead());

			// Opens ApplyProcessDetailsActivity for this row's applyId.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(ThingsGetUsedActivity.this, ApplyProcessDetailsActivity.class);
					intent.putExtra("applyId", wp.getApplyId());
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder_Child_Item {
			TextView tev_personal_name; // 申请人名称
			TextView tev_things_name; // 申请物品名称
			TextView tev_things_number; // 申请数量
			TextView tev_todayreport_time; // 申请时间
			TextView tev_todayreport_shenheren; // 审核人
			ImageView img_todayreport_item_touxiang; // 头像

		}
	}

}
