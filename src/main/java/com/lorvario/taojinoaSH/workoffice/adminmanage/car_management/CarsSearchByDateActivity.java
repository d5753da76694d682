/*
 * Lets the user pick a day on a month calendar and lists the cars booked for that day. Tapping a
 * date clears the list and sends a getDayCar request for that day. When the reply belongs to the
 * most recently tapped day, it is stored in mDayCarInfo and posted to handler, which hands it to
 * MyItemAdapter. The arrow buttons page the calendar by month and rewrite the month-year label.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lorvario.taojinoaSH.net.OADataListener;
import com.lorvario.taojinoaSH.workoffice.adminmanage.CalendarView;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean.CarInfo;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.net.GetCarByDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CarsSearchByDateActivity extends BaseActivity implements OnClickListener{

	private LinearLayout ll_back;
	private TextView title_name;
	private ImageButton calendarLeft;
	private ImageButton calendarRight;
	private TextView calendarCenter;
	private ListView lv_search_result;
	private MyItemAdapter myItemAdapter;
	private SimpleDateFormat format;
	private CalendarView calendar;
	/**
	 * The last tapped day as yyyy-MM-dd. It serves both as the request parameter and as the check
	 * that discards stale replies.
	 */
	private String day;
	private List<CarInfo> mDayCarInfo;
	/**
	 * Any message refreshes the adapter from mDayCarInfo on the main thread; the code 1111 itself
	 * is not checked.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			myItemAdapter.setList(mDayCarInfo);
			myItemAdapter.notifyDataSetChanged();
		};
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meetingroom_searchbydate);
		findView();
	}

	@SuppressLint("SimpleDateFormat")
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("日期查询");
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		lv_search_result = (ListView) findViewById(R.id.lv_search_result);

		format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false); // 单选 
        try {
            // Formatting and then parsing drops the time of day, so the calendar receives midnight
            // of today; a current time of 14:30 becomes 00:00 of the same day.
            Date date = format.parse(format.format(new Date()));
            calendar.setCalendarData(date);  //could   control  calendar data
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Splitting on "-" puts the year at index 0 and the month at index 1, so the label reads
        // month first, then year.
        String[] ya = calendar.getYearAndmonth().split("-");
        calendarCenter
                .setText(ya[1] + "月" + " " + ya[0] + "年");
		calendarLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            String leftYearAndmonth = calendar.clickLeftMonth();
	            String[] ya = leftYearAndmonth.split("-");
	            calendarCenter.setText(ya[1]+"月"+" "+ya[0]+"年");
			}
		});

		calendarRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	            String rightYearAndmonth = calendar.clickRightMonth();
	            String[] ya = rightYearAndmonth.split("-");
	            calendarCenter.setText(ya[1]+"月"+" "+ya[0]+"年");
			}
		});

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void OnItemClick(Date selectedStartDate,
					Date selectedEndDate, Date downDate) {
				// Multi-select is turned off in this method, so with that setting only the
				// single-day branch runs; the range toast applies only if it is turned on.
				if (calendar.isSelectMore()) {
					Toast.makeText(
							getApplicationContext(),
							format.format(selectedStartDate) + "到"
									+ format.format(selectedEndDate),
							Toast.LENGTH_SHORT).show();
				} else {
					day=format.format(downDate);
					// Captured as final so the listener can compare the day it asked for against
					// day when the reply comes back.
					final String requestDay = day;
					// The previous day's rows are cleared at once, so a failed or empty reply
					// leaves the list empty.
					mDayCarInfo=null;
					handler.sendEmptyMessage(1111);
					
					// Each tap starts its own request. Only the reply for the last tapped day
					// replaces mDayCarInfo.
					GetCarByDay byDay=new GetCarByDay();
					byDay.setmDataListener(new OADataListener<CarInfo>() {
						
						@Override
						public void onErrorHappened(String errorCode, String errorMessage) {
							
						}
						
						@Override
						public void onDataChanged(List<CarInfo> data) {
							// For example, tap day A and then day B before A's reply arrives: day
							// is now B, so A's reply, with requestDay A, is dropped.
							if (!requestDay.equals(day)) {
								return;
							}
							mDayCarInfo=data;
							handler.sendEmptyMessage(1111);
						}
					});
					byDay.OAGetThread(setParams());
				}
			}
		});
		
		myItemAdapter = new MyItemAdapter(CarsSearchByDateActivity.this);
		lv_search_result.setAdapter(myItemAdapter);
	}
	/**
	 * Reads the day field at call time, so it must run after day is set for the tap; the param
	 * object carries companyId and day.
	 */
	private String setParams(){
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "car");
		reqParamMap.put("method", "getDayCar");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key",ICallApplication.OA_KEY );
		
		HashMap<String, Object> tempMap = new HashMap<String, Object>();
		tempMap.put("companyId", ICallApplication.companyID);
		tempMap.put("day", day);
		reqParamMap.put("param", new JSONObject(tempMap));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		return jsonObject.toString();
	}
	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}
	}

	/**
	 * Shows one row per CarInfo; a null or empty list gives a count of 0.
	 */
	class MyItemAdapter extends BaseAdapter {
		private Context context;
		private List<CarInfo> mCarsInfo;

		public MyItemAdapter(Context context) {
			super();
			this.context = context;

		}
		public void setList(List<CarInfo> list){
			mCarsInfo=list;
			
		}
		@Override
		public int getCount() {
			if(mCarsInfo!=null&&mCarsInfo.size()>0){
			return mCarsInfo.size();
			}else{
				return 0;
			}
		}

		@Override
		public CarInfo getItem(int position) {
			// No bounds check; the list view only asks for positions below getCount.
			return mCarsInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_Child_Item viewHolder;
			// Inflates the row layout and looks up its views only for a new row; a recycled row
			// reuses the holder stored in its tag.
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(context);
				convertView = mInflater.inflate(R.layout.item_searchbydate_roominfo, null);
				viewHolder = new ViewHolder_Child_Item();
				viewHolder.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_user = (TextView) convertView
						.findViewById(R.id.tv_user);
				viewHolder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder_Child_Item) convertView.getTag();
			}
			viewHolder.tv_number.setText(getItem(position).getNumber());
			viewHolder.tv_name.setText(getItem(position).getType());
			// The time column shows the begin and end values joined by "-".
			viewHolder.tv_time.setText(getItem(position).getBegin()+"-"+getItem(position).getEnd());
			viewHolder.tv_user.setText(getItem(position).getUserName());
			viewHolder.tv_status.setText(getItem(position).getState());
			return convertView;
		}

		class ViewHolder_Child_Item {
			TextView tv_number;
			TextView tv_name;
			TextView tv_time;
			TextView tv_user;
			TextView tv_status;
		}

	}
}
