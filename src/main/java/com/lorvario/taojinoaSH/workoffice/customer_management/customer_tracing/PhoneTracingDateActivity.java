/*
 * Calendar screen where the user picks one day and then opens a result screen for that day.
 * onCreate reads the caller's extras and forwards them unchanged, and IsMutilcall decides whether
 * MutilcallHistoryDateResultActivity or PhoneHistoryDateResultActivity is opened. The header label
 * follows the calendar's month: the year-month string from the calendar is split at setup and
 * again after each left or right tap.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.customer_tracing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhoneTracingDateActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title;
	private ImageButton calendarLeft;
	private TextView calendarCenter;
	private ImageButton calendarRight;
	private CalendarView calendar;
	private SimpleDateFormat format;
	private String mName;
	private String mMobile;
	private String mSecMobile;
	/**
	 * Stays false unless the caller passes IsMutilcall as true; the phone history screen does not
	 * pass it.
	 */
	private boolean mIsMutilcall=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_trac_data);
		Intent intent=getIntent();
		mName=intent.getStringExtra("Name");
		mMobile=intent.getStringExtra("Mobile");
		mSecMobile=intent.getStringExtra("SecMobile");
		mIsMutilcall=intent.getBooleanExtra("IsMutilcall", false);
		initview();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("日期查询");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		// The same pattern seeds the calendar and formats the tapped day sent on as SearchDate.
		format = new SimpleDateFormat("yyyy-MM-dd");

		calendar = (CalendarView) findViewById(R.id.calendar);
		// 日期格式为“yyyy-MM-dd”
		calendar.setSelectMore(false); // 单选
		try {
			// The starting month is the current one. Today is formatted with the same pattern,
			// so the catch does not run for it.
			Date date = format.parse(format.format(new Date()));
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The string is split on "-" with the year at index 0 and the month at index 1, and the
		// label shows the month before the year.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[1] + "月" + " " + ya[0] + "年");

		calendarLeft.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The returned year-month string is split the same way as at setup to refresh the
				// label.
				String leftYearAndmonth = calendar.clickLeftMonth();
				String[] ya = leftYearAndmonth.split("-");
				calendarCenter.setText(ya[1] + "月" + " " + ya[0] + "年");

			}
		});
		calendarRight.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String rightYearAndmonth = calendar.clickRightMonth();

				String[] ya = rightYearAndmonth.split("-");
				calendarCenter.setText(ya[1] + "月" + " " + ya[0] + "年");

			}
		});

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {

			public void OnItemClick(Date selectedStartDate,
					Date selectedEndDate, Date downDate) {

				// The range toast applies only in multi-select mode; this screen sets
				// single-select above, and in that case downDate, the tapped day, is what gets
				// sent on.
				if (calendar.isSelectMore())
					Toast.makeText(
							getApplicationContext(),
							format.format(selectedStartDate) + "到"
									+ format.format(selectedEndDate),
							Toast.LENGTH_SHORT).show();
				else
				{
					if(mIsMutilcall){
						Intent intent = new Intent(context,
								MutilcallHistoryDateResultActivity.class);
						// SearchDate is sent as a yyyy-MM-dd string, and the customer extras go
						// with it so the result screen can run its own query.
						intent.putExtra("SearchDate", format.format(downDate));
						intent.putExtra("Name",mName);
						intent.putExtra("Mobile",mMobile);
						intent.putExtra("SecMobile", mSecMobile);
						startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								PhoneHistoryDateResultActivity.class);
						intent.putExtra("SearchDate", format.format(downDate));
						intent.putExtra("Name",mName);
						intent.putExtra("Mobile",mMobile);
						intent.putExtra("SecMobile", mSecMobile);
						startActivity(intent);
					}
				}
				
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}
	}
}
