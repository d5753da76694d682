/*
 * Lets the user pick one day in a month calendar and lists the item applications the server
 * returns for the company on that day. onCreate opens the CalendarView on the current month and
 * wires the month arrows to rewrite the month/year caption. In single-select mode a day tap stores
 * the day in timeString and calls findItem, which posts the request. The answer reaches mHandler,
 * which rebuilds allList and installs a new ThingsDetailsAdapter on the list view found by init.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.bean.ThingsDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchByDateActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title_name;
	private LinearLayout ll_back;
	private ListView lsv_search_result;

	private CalendarView calendar;
	private ImageButton calendarLeft;
	private TextView calendarCenter;
	private ImageButton calendarRight;
	/**
	 * The yyyy-MM-dd pattern is used both for the toast text and for the start and end dates sent
	 * to the server.
	 */
	private SimpleDateFormat format;

	/**
	 * Set by a day tap just before findItem reads it; null until the first tap.
	 */
	private String timeString;// 选中的日期
	private ThingsDetailsAdapter thingsdetails_adapter;
	private List<ThingsDetails> allList = new ArrayList<ThingsDetails>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.things_search_bydate);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("日期查询");
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		// With multi-select off, the item listener takes the downDate branch, the only one that
		// triggers a search.
		calendar.setSelectMore(false); // 单选
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);

		// Today is formatted and parsed back with the same yyyy-MM-dd pattern, so the calendar
		// opens on the current month. The catch only logs.
		try {
			Date date = format.parse(format.format(new Date()));
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The caption assumes the string splits on "-" with the year first and the month second,
		// and renders month then year.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[1] + "月" + " " + ya[0] + "年");

		calendarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clickLeftMonth and clickRightMonth return the newly shown month in the same
				// year-month form, so the caption follows each step.
				String[] ya = calendar.clickLeftMonth().split("-");
				calendarCenter.setText(ya[1] + "月" + " " + ya[0] + "年");
			}
		});

		calendarRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] ya = calendar.clickRightMonth().split("-");
				calendarCenter.setText(ya[1] + "月" + " " + ya[0] + "年");
			}
		});

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate,
					Date downDate) {
				// This branch only toasts the range and makes no search; onCreate turned
				// multi-select off.
				if (calendar.isSelectMore()) {
					Toast.makeText(
							getApplicationContext(),
							format.format(selectedStartDate) + "到"
									+ format.format(selectedEndDate),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							format.format(downDate), Toast.LENGTH_SHORT).show();
					// timeString must be set before findItem, which copies it into both start and
					// end.
					timeString = format.format(downDate);
					findItem();
				}
			}
		});
		// The list view is looked up last; it is only used once a response arrives after a tap.
		init();
	}
	
	private void init(){
		lsv_search_result = (ListView) findViewById(R.id.lsv_search_result);
	}
	
	private void findItem(){
    	Map<String, Object> jsonMap = new HashMap<String, Object>();
    	// Same envelope as the other OA calls: action and method with credentials, and the query
    	// nested under "param".
    	jsonMap.put("action", "item");
    	jsonMap.put("method", "findItemApply");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The query is scoped by the company id from ICallApplication, not by user.
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("start", timeString);
		paramMap.put("end", timeString);
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		// The response arrives in mHandler tagged with Constants.getMyExmine.
		HttpRequestUtil.OAGetMethod(signJson.toString(),Constants.getMyExmine, mHandler);
	}

	@SuppressLint("HandlerLeak") 
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.getMyExmine) {
				String jsonResult = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(jsonResult);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// The list is emptied and the old adapter notified before errcode is checked,
					// so a non-zero errcode leaves an empty list on screen instead of the previous
					// day's results.
					allList.clear();
					if (thingsdetails_adapter != null) {
						thingsdetails_adapter.notifyDataSetChanged();
					}
					if (errcode.equals("0")) {
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						// Each array element becomes one ThingsDetails; optString turns missing
						// keys into "".
						for(int i=0;i<jsonArr.length();i++){
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							ThingsDetails mThingsDetails = new ThingsDetails();
							mThingsDetails.setTime(jsonObj.optString("dateTime"));
							mThingsDetails.setUser(jsonObj.optString("userName"));
							mThingsDetails.setNumber(jsonObj.optString("number"));
							mThingsDetails.setChecker(jsonObj.optString("examine"));
							mThingsDetails.setType(jsonObj.optString("item"));
							allList.add(mThingsDetails);
						}
						// A new adapter wraps the same allList after each successful reply.
						thingsdetails_adapter = new ThingsDetailsAdapter(
								SearchByDateActivity.this, allList);
						lsv_search_result.setAdapter(thingsdetails_adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}

	/**
	 * Binds ThingsDetails entries to a five-field item layout, reusing views through a holder
	 * stored as the tag.
	 */
	class ThingsDetailsAdapter extends BaseAdapter {
		private Context context;
		private List<ThingsDetails> list;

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// BaseAdapter's default getItemViewType returns 0 for every position, so only the
			// case-0 branches run; a new view type would need its own inflate, holder and bind
			// branches, or viewHolder_Child_Item stays null.
			int type = getItemViewType(position);
			ViewHolder_Child_Item viewHolder_Child_Item = null;
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.things_search_result_item, null);
					viewHolder_Child_Item = new ViewHolder_Child_Item();
					viewHolder_Child_Item.tev_time = (TextView) convertView
							.findViewById(R.id.tev_time);
					viewHolder_Child_Item.tev_user = (TextView) convertView
							.findViewById(R.id.tev_user);
					viewHolder_Child_Item.tev_number = (TextView) convertView
							.findViewById(R.id.tev_number);
					viewHolder_Child_Item.tev_checker = (TextView) convertView
							.findViewById(R.id.tev_checker);
					viewHolder_Child_Item.tev_type = (TextView) convertView
							.findViewById(R.id.tev_type);
					convertView.setTag(viewHolder_Child_Item);
					break;
				}
			} else {
				switch (type) {
				case 0:
					viewHolder_Child_Item = (ViewHolder_Child_Item) convertView
							.getTag();
					break;
				}
			}
			// All five fields are rewritten on every bind so a recycled row shows only the current
			// entry.
			ThingsDetails bean = (ThingsDetails) getItem(position);
			switch (type) {
			case 0:
				viewHolder_Child_Item.tev_time.setText(bean.getTime());
				viewHolder_Child_Item.tev_user.setText(bean.getUser());
				viewHolder_Child_Item.tev_number.setText(bean.getNumber());
				viewHolder_Child_Item.tev_checker.setText(bean.getChecker());
				viewHolder_Child_Item.tev_type.setText(bean.getType());
				break;
			}
			return convertView;
		}

		class ViewHolder_Child_Item {
			TextView tev_time;
			TextView tev_user;
			TextView tev_number;
			TextView tev_checker;
			TextView tev_type;
		}
	}
}
