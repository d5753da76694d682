/*
 * Lists the application records for one item or, when no item id is passed, the records returned
 * for the logged-in user. onCreate reads the "itemId" and "name" extras and calls getOtherItemList
 * or getItemList. Both send a signed JSON request through HttpRequestUtil.OAGetMethod with
 * mHandler as the callback. mHandler tells the two replies apart by msg.what, appends rows to
 * allList, sorts them newest first by their time text and binds the adapter. The apply button
 * opens ApplyItemActivity.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyItemActivity;
import com.lorvario.taojinoaSH.workoffice.bean.ThingsDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThingsDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_back,ll_shengyu;
	/**
	 * Holds 0 when the "itemId" extra is absent, because getLongExtra falls back to the default
	 * given in onCreate.
	 */
	private long itemId;
	private TextView title_name,tv_shengyu;
	private ListView lsv_thingsdetails;
	private String titlename;
	private List<ThingsDetails> allList = new ArrayList<ThingsDetails>();
	private ThingsDetailsAdapter thingsdetails_adapter;
	private Button btn_lingyong;
	private ImageView iv_item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thingsdetails);
		// titlename must be read before findView runs, because findView copies it into the title
		// bar.
		itemId = getIntent().getLongExtra("itemId", 0);
		titlename = getIntent().getStringExtra("name");
		findView();
		// Any id below 1, including the missing-extra default 0, selects the per-user list. That
		// mode hides the remaining-count row and always shows the apply button.
		if (itemId < 1){
			ll_shengyu.setVisibility(View.GONE);
			btn_lingyong.setVisibility(View.VISIBLE);
			getOtherItemList();
		}else{
			getItemList();
		}
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_shengyu = (TextView) findViewById(R.id.tv_shengyu);
		lsv_thingsdetails = (ListView) findViewById(R.id.lsv_thingsdetails);
		ll_shengyu = (LinearLayout) findViewById(R.id.ll_shengyu);
		iv_item = (ImageView) findViewById(R.id.iv_item);
		title_name.setText(titlename);
		ll_back.setOnClickListener(this);
		btn_lingyong = (Button) findViewById(R.id.btn_lingyong);
		btn_lingyong.setOnClickListener(this);

	}

	/**
	 * Asks the server ("itemApplyList") for the records of itemId. The reply arrives on mHandler
	 * with what = Constants.getitemlist.
	 */
	private void getItemList() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "item");
		jsonMap.put("method", "itemApplyList");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		// itemId is boxed as a Long, so it serializes as a JSON number, not a string.
		paramMap.put("itemId", itemId);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getitemlist,
				mHandler);
	}

	/**
	 * Asks the server ("findOther") for records tied to ICallApplication.oaloginID. The reply
	 * arrives with what = Constants.getotheritemlist.
	 */
	private void getOtherItemList() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "item");
		jsonMap.put("method", "findOther");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(),
				Constants.getotheritemlist, mHandler);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.getitemlist) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// optString yields "" when "itemNumber" is absent. The remaining-count text is
					// then blank, and since "" is not "0", the apply button stays visible.
					String itemnumber = jsonObject.optString("itemNumber");
					// The count, the button state and the image are all set before errcode is
					// examined, so they also change on an error reply.
					tv_shengyu.setText(itemnumber);
					if(itemnumber.equals("0")){
						btn_lingyong.setVisibility(View.GONE);
					} else {
						btn_lingyong.setVisibility(View.VISIBLE);
					}
					// A trailing comma is stripped before the path is joined to a fixed server
					// prefix. For example, "/img/a.png," becomes "/img/a.png".
					String item = jsonObject.optString("itemImage");
					if(!StringUtils.isEmpty(item)){
						// 去掉末尾多余的逗号
						if(item.endsWith(",")){
							item = item.substring(0, item.length()-1);
						}
						Utils.displayImage(iv_item, "http://oa.example/oa"+item);
					}
					
					if (errcode.equals("0")) {
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							ThingsDetails mThingsDetails = new ThingsDetails();
							mThingsDetails.setNumber(jsonObj
									.optString("number"));
							// 如果领用数量为0则不显示
							if (!mThingsDetails.getNumber().equals("0") ){
								mThingsDetails.setApplyId(jsonObj
										.optString("applyId"));
								mThingsDetails.setTime(jsonObj
										.optString("dateTime"));
								mThingsDetails.setUser(jsonObj
										.optString("userName"));
								mThingsDetails.setChecker(jsonObj
										.optString("examUser"));
								allList.add(mThingsDetails);
							}
						}

						// The comparator passes each time string through Utils.getAllSpell and
						// compares d2 to d1, which reverses natural string order. If o1 maps to
						// "A" and o2 to "B", the result is positive, so o2 is placed first.
						Collections.sort(allList, new Comparator<ThingsDetails>() {
							public int compare(ThingsDetails o1, ThingsDetails o2) {
								String d1 = Utils.getAllSpell(o1.getTime());
								String d2 = Utils.getAllSpell(o2.getTime());

								return d2.compareTo(d1);
							}
						});
						
						// The adapter wraps allList directly, so it shows whatever allList holds
						// when the list asks for rows.
						thingsdetails_adapter = new ThingsDetailsAdapter(context, allList);
						lsv_thingsdetails.setAdapter(thingsdetails_adapter);
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.getotheritemlist) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							ThingsDetails mThingsDetails = new ThingsDetails();
							// 将领取内容赋值给数量
							mThingsDetails.setNumber(jsonObj
									.optString("content"));
							mThingsDetails.setApplyId(jsonObj
									.optString("applyId"));
							mThingsDetails.setTime(jsonObj
									.optString("dateTime"));
							mThingsDetails.setUser(jsonObj
									.optString("userName"));
							mThingsDetails.setChecker(jsonObj
									.optString("examUser"));
							allList.add(mThingsDetails);
						}
						
						// Uses the same descending order on the converted time strings as the
						// item-list branch.
						Collections.sort(allList, new Comparator<ThingsDetails>() {
							public int compare(ThingsDetails o1, ThingsDetails o2) {
								String d1 = Utils.getAllSpell(o1.getTime());
								String d2 = Utils.getAllSpell(o2.getTime());

								return d2.compareTo(d1);
							}
						});
						
						thingsdetails_adapter = new ThingsDetailsAdapter(context, allList);
						lsv_thingsdetails.setAdapter(thingsdetails_adapter);
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onClick(View arg0) {
		// Clicks are told apart by reference against the two registered views.
		if (arg0 == ll_back) {
			finish();
		} else if (arg0 == btn_lingyong) {
			// ApplyItemActivity is started with no extras, so the current itemId is not passed on.
			Intent intent = new Intent(context, ApplyItemActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Same holder pattern as a standard list adapter, but each row shows only time, user, number
	 * and checker, from the thingsdetails_adapter_child_item layout.
	 */
	class ThingsDetailsAdapter extends BaseAdapter {

		private List<ThingsDetails> list;
		private Context context;

		public ThingsDetailsAdapter(Context context, List<ThingsDetails> list) {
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
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			int viewType = getItemViewType(position);
			ViewHolder_Child_Item holder;

			// A row is inflated only when no recycled view is offered. The holder kept in the tag
			// lets later rows skip findViewById.
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.thingsdetails_adapter_child_item, null);
				holder = new ViewHolder_Child_Item();
				holder.tev_time = (TextView) convertView
						.findViewById(R.id.tev_time);
				holder.tev_user = (TextView) convertView
						.findViewById(R.id.tev_user);
				holder.tev_number = (TextView) convertView
						.findViewById(R.id.tev_number);
				holder.tev_checker = (TextView) convertView
						.findViewById(R.id.tev_checker);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder_Child_Item) convertView.getTag();
			}
			// All four fields are reset on each call, so a recycled row does not keep the previous
			// row's text.
			final ThingsDetails bean = (ThingsDetails) getItem(position);
			holder.tev_time.setText(bean.getTime());
			holder.tev_user.setText(bean.getUser());
			holder.tev_number.setText(bean.getNumber());
			holder.tev_checker.setText(bean.getChecker());

			return convertView;
		}

		class ViewHolder_Child_Item {
			TextView tev_time, tev_user, tev_number, tev_checker;

		}

	}

}
