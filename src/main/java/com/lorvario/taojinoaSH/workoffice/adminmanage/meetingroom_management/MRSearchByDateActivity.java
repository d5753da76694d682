/*
 * Lets the user pick a day on a month calendar and requests that day's meeting-room bookings for
 * the current company. findView wires the month buttons, which step the calendar and redraw the
 * month/year header. It also wires a day tap that stores the day as yyyy-MM-dd in day and repeats
 * the request. getmeetingroom sends the request through HttpRequestUtil, and the reply comes back
 * to mhandler under Constants.getsealList. Rows of meetroomlist are shown in the ListView through
 * MyItemAdapter.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.adminmanage.CalendarView;
import com.lorvario.taojinoaSH.workoffice.adminmanage.CalendarView.OnItemClickListener;
import com.lorvario.taojinoaSH.workoffice.bean.MeetingRoomInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MRSearchByDateActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout ll_back;
	/** 标题文字 */
	private TextView title_name;
	/** 日历 */
	private CalendarView calendar;
	/** 日历控件的左右年月按键 */
	private ImageButton calendarLeft, calendarRight;
	/** 日历控件的中间年月显示文字 */
	private TextView calendarCenter;
	private SimpleDateFormat format;
	/**
	 * Empty until a day is tapped, so the request sent from onCreate carries an empty day value.
	 */
	private String day = "";
	private ListView lv_search_result;
	/**
	 * The same list object the adapter reads, so changes made here reach the ListView once the
	 * adapter is notified.
	 */
	private List<MeetingRoomInfo> meetroomlist = new ArrayList<MeetingRoomInfo>();
	private MyItemAdapter myItemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meetingroom_searchbydate);
		findView();
		getmeetingroom();
	}
	/**
	 * Clears the list and fills it with two fixed sample rooms, so repeated calls leave exactly
	 * two entries.
	 */
	private void modelData(){
		meetroomlist.clear();
		MeetingRoomInfo bean_one = new MeetingRoomInfo();
		bean_one.setRoom_number("301");
		bean_one.setRoom_name("大会议室");
		bean_one.setRoom_user("李明");
		bean_one.setRoom_status("已预订");
		bean_one.setStart_time("01-14 14:00");
		bean_one.setEnd_time("01-14 15:00");
		MeetingRoomInfo bean_two = new MeetingRoomInfo();
		bean_two.setRoom_number("502");
		bean_two.setRoom_name("小会议室");
		bean_two.setRoom_user("李明");
		bean_two.setRoom_status("已预订");
		bean_two.setStart_time("01-14 14:00");
		bean_two.setEnd_time("01-14 15:00");
		meetroomlist.add(bean_one);
		meetroomlist.add(bean_two);
	}
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("日期查询");
		lv_search_result = (ListView) findViewById(R.id.lv_search_result);
		// 控件初始化和日历数据显示
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		// Single-day selection: with this set to false, the tap listener takes the branch that
		// queries by downDate.
		calendar.setSelectMore(false);
		try {
			// The calendar opens on the current month; today is formatted with the same pattern, so
			// the ParseException branch does not run for it.
			Date date = format.parse(format.format(new Date()));
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The header reads index 1 of the split text as the month and index 0 as the year, and
		// shows the month first.
		String ya[] = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[1] + "月" + " " + ya[0] + "年");

		calendarLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// clickLeftMonth and clickRightMonth return the newly shown year-month in the same
				// form, so the header is rebuilt the same way.
				String ya[] = calendar.clickLeftMonth().split("-");
				calendarCenter.setText(ya[1] + "月" + " " + ya[0] + "年");
			}
		});

		calendarRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String ya[] = calendar.clickRightMonth().split("-");
				calendarCenter.setText(ya[1] + "月" + " " + ya[0] + "年");
			}
		});

		calendar.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate,Date selectedEndDate, Date downDate) {
				// Range mode only shows the span in a toast; it never triggers a request.
				if (calendar.isSelectMore()) {
					Toast .makeText(
							getApplicationContext(),
							format.format(selectedStartDate) + "到"
									+ format.format(selectedEndDate),Toast.LENGTH_SHORT).show();
				} else {
					// format was built as yyyy-MM-dd, so the day sent is text in that pattern, not
					// a timestamp.
					day = format.format(downDate);
					Toast.makeText(getApplicationContext(),
							format.format(downDate),Toast.LENGTH_SHORT).show();
					getmeetingroom();
				}
			}
		});
		// Created after the listeners are wired; it holds meetroomlist itself rather than a copy.
		myItemAdapter = new MyItemAdapter(MRSearchByDateActivity.this,meetroomlist);
		lv_search_result.setAdapter(myItemAdapter);
	}

	class MyItemAdapter extends BaseAdapter {
		private Context context;
		private List<MeetingRoomInfo> mMeetingRoomInfo;

		public MyItemAdapter(Context context,
				List<MeetingRoomInfo> mMeetingRoomInfo) {
			this.mMeetingRoomInfo = mMeetingRoomInfo;
			this.context = context;
		}

		@Override
		public int getCount() {
			return mMeetingRoomInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return mMeetingRoomInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id, so ids stay stable only while the list order does.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder_Child_Item holder = null;
			// Inflates a row only when no recycled view is offered; recycled rows reuse the holder
			// stored as the tag and skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_searchbydate_roominfo, null);
				holder = new ViewHolder_Child_Item();
				holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder_Child_Item) convertView.getTag();
			}
			MeetingRoomInfo bean = mMeetingRoomInfo.get(position);
			holder.tv_number.setText(bean.getRoom_number());
			holder.tv_name.setText(bean.getRoom_name());
			// Start and end are joined with " - ", e.g. the sample rows show "01-14 14:00 - 01-14
			// 15:00".
			holder.tv_time.setText(bean.getStart_time()+" - "+bean.getEnd_time());
			holder.tv_user.setText(bean.getRoom_user());
			holder.tv_status.setText(bean.getRoom_status());
			return convertView;
		}

		class ViewHolder_Child_Item {
			TextView tv_number, tv_name, tv_time, tv_user, tv_status;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		}
	}

	/**
	 * The request JSON holds action=meetingRoom, method=getDayMeet, username and key, plus param
	 * holding companyId and day; Constants.getsealList is the message code the reply is delivered
	 * under.
	 */
	private void getmeetingroom() {

		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "meetingRoom");
		reqParamMap.put("method", "getDayMeet");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);// 用户名
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("companyId", ICallApplication.companyID);
		temp.put("day", day);
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(),
				Constants.getsealList, mhandler);
	}

	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only replies tagged with that code are read; the body arrives as a string in
			// msg.obj.
			if (msg.what == Constants.getsealList) {
				String result_data = (String) msg.obj;
			}
		};
	};
}
