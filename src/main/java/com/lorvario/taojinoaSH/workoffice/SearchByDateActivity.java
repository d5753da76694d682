/*
 * Shows the seven days of one week as a list, lets the user step back or forward a week, and on a
 * tap opens a result screen named by an Intent action string from the caller. onCreate reads the
 * extras before findview, so the title and target action are set before the list is wired.
 * getCurrentDate then fills the shared mDateWeeks list for the current week. Each week change
 * rebuilds that same list in place and pushes it to the adapter, with the offset in weeks handed
 * to CalendarUtil to find the new start date.
 */
package com.lorvario.taojinoaSH.workoffice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.CalendarUtil;
import com.lorvario.taojinoaSH.workoffice.adapter.WorkReportSearchDateAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.DateWeek;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 按日期搜索
 */
public class SearchByDateActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll_back;
	private ListView lv_search_date;
	private TextView title_name;
	private TextView tv_search_date_up_week,tv_search_date_next_week,tv_search_date_current_week;

	private WorkReportSearchDateAdapter mAdapter;
	private CalendarUtil mCalendarUtil;
	/**
	 * Offset from the current week: 0 at start, minus one per previous-week tap, plus one per
	 * next-week tap; two previous taps then one next tap leave it at -1.
	 */
	private int weeks = 0;

	/**
	 * Intent action string of the screen opened when a day is tapped; it is taken unchanged from
	 * the caller's extras.
	 */
	private String mResultByDateActivityName;

	private String mTitle;

	/**
	 * Backing list shared with the adapter; initData clears and refills it with seven entries each
	 * time, so row positions map straight to list indexes.
	 */
	private List<DateWeek> mDateWeeks = new ArrayList<DateWeek>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_date);

		Intent intent = getIntent();
		mResultByDateActivityName = intent.getStringExtra("resultByDateActivityName");
		mTitle = intent.getStringExtra("title");
		mCalendarUtil = new CalendarUtil();
		
		findview();
		
		getCurrentDate();

	}
	
	private void findview() {
		
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(mTitle);
		tv_search_date_up_week = (TextView) findViewById(R.id.tv_search_date_up_week);
		tv_search_date_up_week.setOnClickListener(this);
		tv_search_date_next_week = (TextView) findViewById(R.id.tv_search_date_next_week);
		tv_search_date_next_week.setOnClickListener(this);
		tv_search_date_current_week = (TextView) findViewById(R.id.tv_search_date_current_week);
		lv_search_date = (ListView) findViewById(R.id.lv_search_date);
		if(mAdapter == null){
			// The adapter gets mDateWeeks itself, so the click handler below indexes the same list
			// the rows are drawn from.
			mAdapter = new WorkReportSearchDateAdapter(context, mDateWeeks);
			lv_search_date.setAdapter(mAdapter);
		}


		lv_search_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// The tapped row's date and weekday go along with the title, so the result screen
				// knows which day to search.
				Intent intent = new Intent(mResultByDateActivityName);

				intent.putExtra("titleName",mTitle);
				intent.putExtra("date",mDateWeeks.get(position).getDate());
				intent.putExtra("week",mDateWeeks.get(position).getWeek());

				SearchByDateActivity.this.startActivity(intent);

			}
		});
		
	}
	
	private void getCurrentDate(){
		// Resetting the offset makes later previous/next taps count from the current week again.
		weeks = 0;
		initData(mCalendarUtil.getMondayOFWeek());
		// The header label runs from this week's Monday to the current weekday rather than to the
		// week's end.
		tv_search_date_current_week.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getMondayOFWeek(), mCalendarUtil.getCurrentWeekday()));
	}
	
	private void initData(String firstDate){
		
		// Clearing first keeps the list at seven entries on every rebuild instead of appending to
		// the old week.
		mDateWeeks.clear();
		
		String firstWeek = mCalendarUtil.getWeekByDate(firstDate);
		// Each later day is firstDate passed to afterDate with an offset from 1 to 6, and its
		// weekday text comes from getWeekByDate.
		String secondDate = mCalendarUtil.afterDate(firstDate, 1);
		String secondWeek = mCalendarUtil.getWeekByDate(secondDate);
		String thirdDate = mCalendarUtil.afterDate(firstDate, 2);
		String thirdWeek = mCalendarUtil.getWeekByDate(thirdDate);
		String fourthDate = mCalendarUtil.afterDate(firstDate, 3);
		String fourthWeek = mCalendarUtil.getWeekByDate(fourthDate);
		String fifthDate = mCalendarUtil.afterDate(firstDate, 4);
		String fifthWeek = mCalendarUtil.getWeekByDate(fifthDate);
		String sixthDate = mCalendarUtil.afterDate(firstDate, 5);
		String sixthWeek = mCalendarUtil.getWeekByDate(sixthDate);
		String seventhDate = mCalendarUtil.afterDate(firstDate, 6);
		String seventhWeek = mCalendarUtil.getWeekByDate(seventhDate);
		
		
		DateWeek firstBean = new DateWeek();
		firstBean.setDate(firstDate);
		firstBean.setWeek(firstWeek);
		
		DateWeek secondBean = new DateWeek();
		secondBean.setDate(secondDate);
		secondBean.setWeek(secondWeek);
		
		DateWeek thirdBean = new DateWeek();
		thirdBean.setDate(thirdDate);
		thirdBean.setWeek(thirdWeek);
		
		DateWeek fourthBean = new DateWeek();
		fourthBean.setDate(fourthDate);
		fourthBean.setWeek(fourthWeek);
		
		DateWeek fifthBean = new DateWeek();
		fifthBean.setDate(fifthDate);
		fifthBean.setWeek(fifthWeek);
		
		DateWeek sixthBean = new DateWeek();
		sixthBean.setDate(sixthDate);
		sixthBean.setWeek(sixthWeek);
		
		DateWeek seventhBean = new DateWeek();
		seventhBean.setDate(seventhDate);
		seventhBean.setWeek(seventhWeek);
		
		mDateWeeks.add(firstBean);
		mDateWeeks.add(secondBean);
		mDateWeeks.add(thirdBean);
		mDateWeeks.add(fourthBean);
		mDateWeeks.add(fifthBean);
		mDateWeeks.add(sixthBean);
		mDateWeeks.add(seventhBean);
		
		if (mAdapter != null && mDateWeeks.size() > 0) {
			// Handing the list to the adapter again lets it redraw the rebuilt week; the size
			// check always passes since seven entries were just added.
			mAdapter.setList(mDateWeeks);
		}

			
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_search_date_up_week:
			// The offset changes before CalendarUtil is called, so the first tap passes -1, and
			// the label uses that same offset for both of its ends.
			weeks--;
			initData(mCalendarUtil.getPreviousWeekday(weeks));
			tv_search_date_current_week.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getPreviousWeekday(weeks), mCalendarUtil.getPreviousWeekSunday(weeks)));
			break;
		case R.id.tv_search_date_next_week:
			// Same pattern forward: from 0, the first tap passes 1 to both getNextMonday and
			// getNextSunday.
			weeks++;
			initData(mCalendarUtil.getNextMonday(weeks));
			tv_search_date_current_week.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getNextMonday(weeks), mCalendarUtil.getNextSunday(weeks)));
			break;

		default:
			break;
		}
	}
}
