/*
 * Shows a weekly agenda screen with week navigation, seven day tabs, a search icon and a button
 * for a new item. onCreate looks up every view and registers this activity as the one click
 * listener for all of them. It then calls getCurrentDate to fill the week label. The weeks field
 * is a week offset shared by getCurrentDate and the previous/next week taps, and each tap rebuilds
 * the label through CalendarUtil from that offset. Day tabs switch which of seven marker images is
 * visible, search opens SearchMainActivity, and the new button opens AgendaEditActivity.
 */
package com.lorvario.taojinoaSH.workoffice.agendawidget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.CalendarUtil;
import com.lorvario.taojinoaSH.workoffice.SearchMainActivity;
import com.lorvario.taojinoaSH.workoffice.adapter.AgendaInfoAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.AgendaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handles every registered view, told apart by view id.
 */
public class AgendaBaseActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tv_last_week;
	private TextView tv_next_week;
	private TextView tv_data;
	private ListView lv_my_agenda_info;
	private ImageView iv_agenda_search;
	private ImageView iv_agenda_monday;
	private ImageView iv_agenda_tuesday;
	private ImageView iv_agenda_wed;
	private ImageView iv_agenda_thurs;
	private ImageView iv_agenda_fri;
	private ImageView iv_agenda_sat;
	private ImageView iv_agenda_sun;
	private TextView tv_agenda_monday;
	private TextView tv_agenda_tuesday;
	private TextView tv_agenda_wed;
	private TextView tv_agenda_thurs;
	private TextView tv_agenda_fri;
	private TextView tv_agenda_sat;
	private TextView tv_agenda_sun;
	private Button btn_agenda_new;
	private LinearLayout ll_title;
	
	/**
	 * Week offset from the current week: 0 is this week, negative is earlier, positive is later.
	 * It is set to 0 only in getCurrentDate and moved by one on each week-navigation tap.
	 */
	private int weeks = 0;
	private CalendarUtil mCalendarUtil;
	/**
	 * Stays null until something assigns it, so code that refreshes it checks for null first.
	 */
	private AgendaInfoAdapter mAgendaInfoAdapter;
	/**
	 * Entry list for the agenda list; the Thursday tab empties it.
	 */
	private List<AgendaInfo> alldatalist=new ArrayList<AgendaInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agendabase);
		// Created before any view work because getCurrentDate, called at the end of onCreate,
		// needs it.
		mCalendarUtil = new CalendarUtil();
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("我的日程");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		tv_last_week = (TextView) findViewById(R.id.tv_last_week);
		tv_last_week.setOnClickListener(this);
		tv_next_week = (TextView) findViewById(R.id.tv_next_week);
		tv_next_week.setOnClickListener(this);
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_data.setOnClickListener(this);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_title.setOnClickListener(this);
		btn_agenda_new = (Button) findViewById(R.id.btn_agenda_new);
		btn_agenda_new.setOnClickListener(this);
		iv_agenda_search= (ImageView) findViewById(R.id.iv_agenda_search);
		iv_agenda_search.setOnClickListener(this);
		lv_my_agenda_info = (ListView) findViewById(R.id.lv_my_agenda_info);
		tv_agenda_monday = (TextView) findViewById(R.id.tv_agenda_monday);
		tv_agenda_tuesday = (TextView) findViewById(R.id.tv_agenda_tuesday);
		tv_agenda_wed = (TextView) findViewById(R.id.tv_agenda_wed);
		tv_agenda_thurs = (TextView) findViewById(R.id.tv_agenda_thurs);
		tv_agenda_fri = (TextView) findViewById(R.id.tv_agenda_fri);
		tv_agenda_sat = (TextView) findViewById(R.id.tv_agenda_sat);
		tv_agenda_sun = (TextView) findViewById(R.id.tv_agenda_sun);
		iv_agenda_monday = (ImageView) findViewById(R.id.iv_agenda_monday);
		iv_agenda_tuesday = (ImageView) findViewById(R.id.iv_agenda_tuesday);
		iv_agenda_wed = (ImageView) findViewById(R.id.iv_agenda_wed);
		iv_agenda_thurs = (ImageView) findViewById(R.id.iv_agenda_thurs);
		iv_agenda_fri = (ImageView) findViewById(R.id.iv_agenda_fri);
		iv_agenda_sat = (ImageView) findViewById(R.id.iv_agenda_sat);
		iv_agenda_sun = (ImageView) findViewById(R.id.iv_agenda_sun);
		tv_agenda_monday.setOnClickListener(this);
		tv_agenda_tuesday.setOnClickListener(this);
		tv_agenda_wed.setOnClickListener(this);
		tv_agenda_thurs.setOnClickListener(this);
		tv_agenda_fri.setOnClickListener(this);
		tv_agenda_sat.setOnClickListener(this);
		tv_agenda_sun.setOnClickListener(this);
		// Runs last so that tv_data already exists when the label is written; it also starts the
		// offset at this week.
		getCurrentDate();
	}

	/**
	 * Resets the offset and shows the range from getMondayOFWeek to getCurrentWeekday, formatted
	 * by weekDateFormat, so the label always reflects the current week after this call.
	 */
	private void getCurrentDate(){
		weeks = 0;
		tv_data.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getMondayOFWeek(), mCalendarUtil.getCurrentWeekday()));
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_agenda_search:
			// The extras pass activity names as plain strings for SearchMainActivity to use; the
			// title extra is the search screen's heading.
			Intent intent = new Intent();
			intent.setClass(context, SearchMainActivity.class);
			intent.putExtra("resultByNameActivityName",
					"AgendaUserActivity");
			intent.putExtra("resultByDateActivityName",
					"AgendaResultByDateActivity");
			intent.putExtra("title", "日程查询");
			startActivity(intent);
			break;
		case R.id.tv_last_week:
			// Both directions share one counter, and it changes before the label is built. From
			// this week, two taps here give -2, and a later next-week tap passes -1 to
			// getNextMonday and getNextSunday.
			weeks--;
			tv_data.setText(mCalendarUtil.weekDateFormat(mCalendarUtil
					.getPreviousWeekday(weeks), mCalendarUtil
					.getPreviousWeekSunday(weeks)));
			break;
		case R.id.tv_next_week:
			// Increments first, so the first tap from this week passes 1 to the next-week methods.
			weeks++;
			tv_data.setText(mCalendarUtil.weekDateFormat(mCalendarUtil
					.getNextMonday(weeks), mCalendarUtil
					.getNextSunday(weeks)));
			break;
		// Each day tab shows its own marker and hides the other six, so after any tab tap exactly
		// one marker is visible.
		case R.id.tv_agenda_monday:
			iv_agenda_monday.setVisibility(View.VISIBLE);
			iv_agenda_tuesday.setVisibility(View.GONE);
			iv_agenda_wed.setVisibility(View.GONE);
			iv_agenda_thurs.setVisibility(View.GONE);
			iv_agenda_fri.setVisibility(View.GONE);
			iv_agenda_sat.setVisibility(View.GONE);
			iv_agenda_sun.setVisibility(View.GONE);
			break;
		case R.id.tv_agenda_tuesday:
			iv_agenda_monday.setVisibility(View.GONE);
			iv_agenda_tuesday.setVisibility(View.VISIBLE);
			iv_agenda_wed.setVisibility(View.GONE);
			iv_agenda_thurs.setVisibility(View.GONE);
			iv_agenda_fri.setVisibility(View.GONE);
			iv_agenda_sat.setVisibility(View.GONE);
			iv_agenda_sun.setVisibility(View.GONE);
			break;
		case R.id.tv_agenda_wed:
			iv_agenda_monday.setVisibility(View.GONE);
			iv_agenda_tuesday.setVisibility(View.GONE);
			iv_agenda_wed.setVisibility(View.VISIBLE);
			iv_agenda_thurs.setVisibility(View.GONE);
			iv_agenda_fri.setVisibility(View.GONE);
			iv_agenda_sat.setVisibility(View.GONE);
			iv_agenda_sun.setVisibility(View.GONE);
			break;
		case R.id.tv_agenda_thurs:
			iv_agenda_monday.setVisibility(View.GONE);
			iv_agenda_tuesday.setVisibility(View.GONE);
			iv_agenda_wed.setVisibility(View.GONE);
			iv_agenda_thurs.setVisibility(View.VISIBLE);
			iv_agenda_fri.setVisibility(View.GONE);
			iv_agenda_sat.setVisibility(View.GONE);
			iv_agenda_sun.setVisibility(View.GONE);
			// Thursday also empties the entry list. When an adapter has been set, it tells the
			// adapter to redraw so the list shows no entries.
			alldatalist.clear();
			if (mAgendaInfoAdapter != null) {
				mAgendaInfoAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.tv_agenda_fri:
			iv_agenda_monday.setVisibility(View.GONE);
			iv_agenda_tuesday.setVisibility(View.GONE);
			iv_agenda_wed.setVisibility(View.GONE);
			iv_agenda_thurs.setVisibility(View.GONE);
			iv_agenda_fri.setVisibility(View.VISIBLE);
			iv_agenda_sat.setVisibility(View.GONE);
			iv_agenda_sun.setVisibility(View.GONE);
			break;
		case R.id.tv_agenda_sat:
			iv_agenda_monday.setVisibility(View.GONE);
			iv_agenda_tuesday.setVisibility(View.GONE);
			iv_agenda_wed.setVisibility(View.GONE);
			iv_agenda_thurs.setVisibility(View.GONE);
			iv_agenda_fri.setVisibility(View.GONE);
			iv_agenda_sat.setVisibility(View.VISIBLE);
			iv_agenda_sun.setVisibility(View.GONE);
			break;
		case R.id.tv_agenda_sun:
			iv_agenda_monday.setVisibility(View.GONE);
			iv_agenda_tuesday.setVisibility(View.GONE);
			iv_agenda_wed.setVisibility(View.GONE);
			iv_agenda_thurs.setVisibility(View.GONE);
			iv_agenda_fri.setVisibility(View.GONE);
			iv_agenda_sat.setVisibility(View.GONE);
			iv_agenda_sun.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_agenda_new:
			// Opens the edit screen with no extras, unlike the edit path on the detail screen,
			// which passes an AgendaInfo.
			Intent intent2 = new Intent(this, AgendaEditActivity.class);
			startActivity(intent2);
		default:
			break;
		}
	}
}
