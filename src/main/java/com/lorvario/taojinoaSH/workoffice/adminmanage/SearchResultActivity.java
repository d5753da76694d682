/*
 * Shows the results of an item search by name. onCreate reads the search text from the "key"
 * intent extra, sets up the title and back button, then calls findItem. findItem sends a signed
 * JSON request through HttpRequestUtil.OAGetMethod and names mHandler as the callback. mHandler
 * matches the reply on Constants.getMyExmine, rebuilds allList from the reply's "value" array and
 * binds it to the list through the inner adapter. It also writes either the server's total count
 * or its error message into the count line.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.bean.ThingsDetails;
import com.lorvario.taojinoaSH.workoffice.bean.ThingsSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements
		View.OnClickListener {
	
	private LinearLayout ll_back;
	private String search_name;
	private List<ThingsSearchResult> alllist = new ArrayList<ThingsSearchResult>();
	private List<ThingsSearchResult> mSearchArrayList = new ArrayList<ThingsSearchResult>();
	private ThingsDetailsAdapter thingsdetails_adapter;
	private TextView title_name,tev_jilutiaoshu;
	private List<ThingsDetails> allList = new ArrayList<ThingsDetails>();
	private ListView lsv_search_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.things_search_result);
		// getStringExtra returns null when the caller set no "key" extra, and that value is passed
		// unchanged as the "name" search parameter.
		search_name = getIntent().getStringExtra("key");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("查询结果");
		lsv_search_result = (ListView) findViewById(R.id.lsv_search_result);
		tev_jilutiaoshu = (TextView) findViewById(R.id.tev_jilutiaoshu);

		// The request is sent only after every view is looked up, because the reply handler writes
		// into lsv_search_result and tev_jilutiaoshu.
		findItem();
	}
	
	/**
	 * Builds the request envelope. "action" and "method" choose the server operation, and the
	 * username and key from ICallApplication identify the caller. The search itself goes in the
	 * nested "param" object as companyId plus name.
	 */
	private void findItem() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "item");
		jsonMap.put("method", "findItem");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("name", search_name);
		// "param" is put in as a JSONObject, so it serializes as a nested object rather than as a
		// quoted string.
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getMyExmine,
				mHandler);
	}

	/**
	 * The anonymous Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so handleMessage may update views directly.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.getMyExmine) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException when errcode, errmsg or total is missing.
					// "total" is read before errcode is checked, so a reply without it also ends
					// in the catch branch and shows the failure text.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					String itemNumber = jsonObject.getString("total");
					if (errcode.equals("0")) {
						// allList is cleared before it is refilled, so a second reply replaces the
						// rows instead of adding to them.
						allList.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							ThingsDetails mThingsDetails = new ThingsDetails();
							mThingsDetails.setItemId(jsonObj
									.optString("itemId"));
							mThingsDetails.setTime(jsonObj
									.optString("dateTime"));
							mThingsDetails.setUser(jsonObj.optString("userName"));
							mThingsDetails.setNumber(jsonObj.optString("number"));
							mThingsDetails.setChecker(jsonObj.optString("examineUser"));
							mThingsDetails.setType(jsonObj.optString("itemName"));
							allList.add(mThingsDetails);
						}
						// A new adapter wraps allList itself, not a copy, and replaces whatever
						// adapter the list had before.
						thingsdetails_adapter = new ThingsDetailsAdapter(SearchResultActivity.this, allList);
						lsv_search_result.setAdapter(thingsdetails_adapter);
						// The shown count is the server's "total" string, not allList.size(). For
						// example, a total of "12" is shown even if the array holds fewer rows.
						tev_jilutiaoshu.setText("搜到"+itemNumber+"条结果");
					} else {
						tev_jilutiaoshu.setText(errmsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					tev_jilutiaoshu.setText("查询失败");
				}
			}
		}
	};

	@Override
	public void onClick(View arg0) {
		// Only ll_back is registered with this listener, so every other id falls through to
		// default.
		switch (arg0.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Feeds ThingsDetails rows to lsv_search_result, one inflated row per entry, showing time,
	 * user, number, checker and type.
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
			// The position doubles as the row id, so ids are not stable across a refill.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			int viewType = getItemViewType(position);
			ThingsDetailsAdapter.ViewHolder_Child_Item holder;

			// A row is inflated only when no recycled view is offered. Its holder is stored as the
			// view's tag, so recycled rows skip the findViewById lookups.
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.things_search_result_item, null);
				holder = new ThingsDetailsAdapter.ViewHolder_Child_Item();
				holder.tev_time = (TextView) convertView
						.findViewById(R.id.tev_time);
				holder.tev_user = (TextView) convertView
						.findViewById(R.id.tev_user);
				holder.tev_number = (TextView) convertView
						.findViewById(R.id.tev_number);
				holder.tev_checker = (TextView) convertView
						.findViewById(R.id.tev_checker);
				holder.tev_type = (TextView) convertView
						.findViewById(R.id.tev_type);
				convertView.setTag(holder);

			} else {
				holder = (ThingsDetailsAdapter.ViewHolder_Child_Item) convertView
						.getTag();
			}
			// Every text field is set on each call, because a recycled row still shows the
			// previous row's values.
			final ThingsDetails bean = (ThingsDetails) getItem(position);
			holder.tev_time.setText(bean.getTime());
			holder.tev_user.setText(bean.getUser());
			holder.tev_number.setText(bean.getNumber());
			holder.tev_checker.setText(bean.getChecker());
			holder.tev_type.setText(bean.getType());

			return convertView;
		}

		class ViewHolder_Child_Item {
			TextView tev_time, tev_user, tev_number, tev_checker, tev_type;

		}

	}
	
	

}
