/*
 * Shows the signed-in user's agenda for one selected day within a week strip. The strip has
 * controls to page between weeks, pick a day, create an entry, search, or switch to the today
 * view. The week offset `weeks` (0 is the current week) and the column `weekDay` (0 to 6, Monday
 * first by the view ids) together select the date. Every change to them ends in getWeekMyAgenda,
 * which sends a request whose reply comes back to mHandler as OA_GET_MY_AGENDA; the handler
 * refills alldatalist in place and creates the adapter on the first successful reply. onCreate
 * sets the date state through getCurrentDate before onResume sends the first request.
 */
package com.lorvario.taojinoaSH.workoffice.agendawidget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.lorvario.taojinoaSH.utils.CalendarUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectShowDialog;
import com.lorvario.taojinoaSH.workoffice.SearchMainActivity;
import com.lorvario.taojinoaSH.workoffice.adapter.AgendaInfoAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.AgendaInfo;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AgendaMyActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout	 ll_back;
	private LinearLayout	 ll_title;
	private TextView title_name;
	private Button	 btn_agenda_new;
	private ImageView iv_agenda_search;
	private TextView tv_last_week;
	private TextView tv_next_week;
	private TextView tv_data;	
	/**
	 * Index i in tvWeeks and ivWeeks is the same weekday column, 0 for Monday through 6 for Sunday
	 * by the view ids assigned in onCreate; ivWeeks holds the marker that shows which column is
	 * selected.
	 */
	private TextView tvWeeks[] =new TextView[7];
	private ImageView ivWeeks[] =new ImageView[7];
	private CalendarUtil mCalendarUtil;
	private MyProgressDialog myProgressDialog;
	private ListView lv_my_agenda_info;	
	/**
	 * Week offset from the current week: negative for past weeks, positive for future ones; only
	 * getCurrentDate resets it to 0.
	 */
	private int weeks = 0;
	private int weekDay = 0;
	private List<AgendaInfo> alldatalist = new ArrayList<AgendaInfo>();	
	private AgendaInfoAdapter mAgendaInfoAdapter;
	/**
	 * Only assigned here, so the ll_title case in onClick always takes the value-2 branch.
	 */
	private int displayType = 2;
	
	//处理变更
	private Handler mHandler = new Handler() {	
		// One handler serves both the choice from SelectShowDialog and the HTTP reply, because the
		// same mHandler is given to the dialog, the request and the adapter.
		public void handleMessage(Message msg) {						
			if(msg.what == Constants.DIALOG_AGENDA_SWITCH_TODAY){
				Intent intent2 = new Intent(AgendaMyActivity.this,AgendaTodayAgendaActivity.class);
				startActivity(intent2);
				finish();
			}else if(msg.what == Constants.OA_GET_MY_AGENDA) {
				String result = (String) msg.obj;
				if(myProgressDialog!=null) {
					myProgressDialog.dismiss();
				}
				// Clearing and notifying before parsing means an error reply or a parse failure
				// leaves the list empty instead of showing the previous day's entries.
				alldatalist.clear();
				if(mAgendaInfoAdapter != null) {
					mAgendaInfoAdapter.notifyDataSetChanged();
				}
		       try {
		        	JSONObject jsonObject = new JSONObject(result);
		        	String errcode = jsonObject.getString("errcode");
		        	String errmsg = jsonObject.getString("errmsg");
		        	if("0".equals(errcode)) {
		        		// optJSONArray returns null when "value" is absent; the length call then
		        		// throws, and the catch below shows the failure toast.
		        		JSONArray jsonArr = jsonObject.optJSONArray("value");
		        		int nSize = jsonArr.length();			        		
		        		// The list is cleared before parsing, so a failed request leaves the
		        		// list empty. It is refilled in place because this
		        		// same object was handed to the adapter on first load.
		        		alldatalist.clear();
		        		for(int i=0;i<nSize;i++) {
		        			JSONObject json = jsonArr.getJSONObject(i);
		        			AgendaInfo mAgendaInfo = AgendaInfo.analyzeJson(json);		        							        			
		        			alldatalist.add(mAgendaInfo);
		        		}
		        		// The adapter is created once and keeps alldatalist, so later replies only
		        		// need notifyDataSetChanged.
		        		if(mAgendaInfoAdapter == null) {
		        			mAgendaInfoAdapter = new AgendaInfoAdapter(context, alldatalist,mHandler);
		        			lv_my_agenda_info.setAdapter(mAgendaInfoAdapter);		        			
		        		} else {
		        			mAgendaInfoAdapter.notifyDataSetChanged();
		        		}		        		
		        	} else {
		        		Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
		        	}
				 } catch (Exception e) {
					 e.printStackTrace();
					 Toast.makeText(context, "获取我的日程失败！", Toast.LENGTH_SHORT).show();
				 }
			}
		}
    };    
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agendabase);		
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
		iv_agenda_search = (ImageView) findViewById(R.id.iv_agenda_search);
		iv_agenda_search.setOnClickListener(this);		
		lv_my_agenda_info = (ListView)findViewById(R.id.lv_my_agenda_info);
		
		tvWeeks[0] = (TextView) findViewById(R.id.tv_agenda_monday);
		tvWeeks[1] = (TextView) findViewById(R.id.tv_agenda_tuesday);
		tvWeeks[2] = (TextView) findViewById(R.id.tv_agenda_wed);
		tvWeeks[3] = (TextView) findViewById(R.id.tv_agenda_thurs);
		tvWeeks[4] = (TextView) findViewById(R.id.tv_agenda_fri);
		tvWeeks[5] = (TextView) findViewById(R.id.tv_agenda_sat);
		tvWeeks[6] = (TextView) findViewById(R.id.tv_agenda_sun);
		
		ivWeeks[0] = (ImageView) findViewById(R.id.iv_agenda_monday);
		ivWeeks[1] = (ImageView) findViewById(R.id.iv_agenda_tuesday);
		ivWeeks[2] = (ImageView) findViewById(R.id.iv_agenda_wed);
		ivWeeks[3] = (ImageView) findViewById(R.id.iv_agenda_thurs);
		ivWeeks[4] = (ImageView) findViewById(R.id.iv_agenda_fri);
		ivWeeks[5] = (ImageView) findViewById(R.id.iv_agenda_sat);
		ivWeeks[6] = (ImageView) findViewById(R.id.iv_agenda_sun);	
		
		for(int i=0; i<7; i++){	
			// i is copied to a final local so that each anonymous listener keeps its own column;
			// the loop variable itself cannot be captured.
			final int index = i;
			tvWeeks[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					for(int j=0; j<7;j++){
						if(j != index){
							ivWeeks[j].setVisibility(View.GONE);
						}else{
							ivWeeks[j].setVisibility(View.VISIBLE);
						}
					}
			        // Only the day changes and weeks is kept, so tapping a column fetches that day
			        // in the week currently shown.
			        weekDay = index;
					getWeekMyAgenda();	
				}
			});
		}
		// Must run before the first fetch in onResume, because getSearchDate reads the weekDay set
		// here.
		getCurrentDate();
	}

	/**
	 * onResume runs after onCreate and again on every return to this activity, so this one fetch
	 * covers both the first load and any return from the edit or search screens.
	 */
	protected void onResume() {
		super.onResume();		
		getWeekMyAgenda();		
	}
	
	/**
	 * The first match wins, so the order of the tests matters. Example: if the weekday text
	 * contains the third character tested, weekDay becomes 2 and only ivWeeks[2] stays visible.
	 * Text matching none of the six tests falls to 6.
	 */
	private void getCurrentDate(){
		weeks = 0;
		String week = mCalendarUtil.getWeekByDate(mCalendarUtil.getCurrentDate());
		if(StringUtils.contains(week, "一")){
			weekDay = 0;			
		}else if(StringUtils.contains(week, "二")){
			weekDay = 1;	
		}else if(StringUtils.contains(week, "三")){
			weekDay = 2;	
		}else if(StringUtils.contains(week, "四")){
			weekDay = 3;			
		}else if(StringUtils.contains(week, "五")){
			weekDay = 4;
		}else if(StringUtils.contains(week, "六")){
			weekDay = 5;
		}else {
			weekDay = 6;
		}
		for(int j=0; j<7;j++){
			if(j != weekDay){
				ivWeeks[j].setVisibility(View.GONE);
			}else{
				ivWeeks[j].setVisibility(View.VISIBLE);
			}
		}
		tv_data.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getMondayOFWeek(), mCalendarUtil.getCurrentWeekday()));
	}
	/**
	 * Picks a base date by the sign of weeks, then shifts it by weekDay through afterDate. For
	 * example, weeks = -1 and weekDay = 2 gives afterDate(getPreviousWeekday(-1), 2); weeks = 0
	 * and weekDay = 4 gives afterDate(getMondayOFWeek(), 4).
	 */
	private String getSearchDate() {
		String date;
		
		if(weeks<0){
		    date = mCalendarUtil.getPreviousWeekday(weeks);
		}else if(weeks>0){				    
			date = mCalendarUtil.getNextMonday(weeks);
		}else{				    
			date = mCalendarUtil.getMondayOFWeek();
		}	
		return mCalendarUtil.afterDate(date,weekDay);
	}
	
	private void getWeekMyAgenda() {		
			// A new dialog is created on every call and the field then points to it; when a reply
			// arrives the handler dismisses whichever dialog the field holds at that moment.
			myProgressDialog = new MyProgressDialog(this);	
			myProgressDialog.show();
			Map<String, Object> todaySignMap = new HashMap<String, Object>();
			todaySignMap.put("action", "memorandum");
			todaySignMap.put("method", "getWeekMemorandum");
			todaySignMap.put("username", ICallApplication.OA_USERNAME);
			todaySignMap.put("key", ICallApplication.OA_KEY);
			
			HashMap<String, Object> paramMap = new HashMap<String, Object>();
			// Long.parseLong throws NumberFormatException if oaloginID is null or not numeric, so
			// that happens before any request is sent.
			paramMap.put("userId", Long.parseLong(ICallApplication.oaloginID));
			String time = getSearchDate();
			// start and end are the same date, so the request covers a single day. With pageSize
			// 200 on page 1, one reply brings at most that many entries.
			paramMap.put("start", time);
			paramMap.put("end", time);
			
			paramMap.put("pageNumber", 1);
			paramMap.put("pageSize", 200);
			todaySignMap.put("param", new JSONObject(paramMap));			
			JSONObject signJson = new JSONObject(todaySignMap);			
			HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.OA_GET_MY_AGENDA, mHandler);	
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_title:
			List<StringValue> list = new ArrayList<StringValue>();
			// With displayType at 2 the list holds only the today entry. The handler answers
			// DIALOG_AGENDA_SWITCH_TODAY by opening AgendaTodayAgendaActivity and finishing this
			// activity.
			if(1 == displayType){
				list.add(new StringValue(Constants.DIALOG_AGENDA_SWITCH_MINE, "我的日程"));
			}else if (2 == displayType){
				list.add(new StringValue(Constants.DIALOG_AGENDA_SWITCH_TODAY, "今日日程"));
			}
			SelectShowDialog dialog = new SelectShowDialog(context, mHandler,list);
			dialog.show();
			break;
		case R.id.tv_last_week:
			// Moving to another week resets the selection to column 0, so the fetch below asks for
			// the first day of the new week. The header range comes from the previous-week
			// functions for the new offset.
			weeks--;
			weekDay = 0;
			tv_data.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getPreviousWeekday(weeks), mCalendarUtil.getPreviousWeekSunday(weeks)));
			for(int j=0; j<7;j++){
				if(j != weekDay){
					ivWeeks[j].setVisibility(View.GONE);
				}else{
					ivWeeks[j].setVisibility(View.VISIBLE);
				}
			}
			getWeekMyAgenda();
			break;
		case R.id.tv_next_week:
			// Mirrors the previous-week case: the offset goes up by one, column 0 is selected, the
			// header is redrawn and the day is fetched.
			weeks++;
			weekDay = 0;
			tv_data.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getNextMonday(weeks), mCalendarUtil.getNextSunday(weeks)));
			for(int j=0; j<7;j++){
				if(j != weekDay){
					ivWeeks[j].setVisibility(View.GONE);
				}else{
					ivWeeks[j].setVisibility(View.VISIBLE);
				}
			}
			getWeekMyAgenda();
			break;
		case R.id.btn_agenda_new:
			Intent intent1 = new Intent (this,AgendaEditActivity.class);
			startActivity(intent1);
			break;
		case R.id.iv_agenda_search:
			Intent intent = new Intent();
			intent.setClass(context, SearchMainActivity.class);
			// These extras tell SearchMainActivity, by name, which activities show results by
			// person and by date.
			intent.putExtra("resultByNameActivityName", "AgendaUserActivity");
			intent.putExtra("resultByDateActivityName", "AgendaResultByDateActivity");
			intent.putExtra("title", "日程查询");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
