/*
 * Shows one person's schedule entries for a single chosen day, with seven day labels and
 * previous/next-week links. onCreate reads the person's name and id from the Intent and wires the
 * labels. Then getCurrentDate picks today's weekday and calls getRichengByDate, which posts a
 * request whose answer arrives in mHandler. The shared fields weeks and weekDay feed
 * getSearchDate, so both must be set before a request is built. mHandler refills alldatalist and
 * installs a fresh RichengResultAdapter; tapping a row stores the entry id in
 * ICallApplication.AgendaId and messages mHandler, which opens AgendaDetailActivity.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.CalendarUtil;
import com.lorvario.taojinoaSH.workoffice.agendawidget.AgendaDetailActivity;
import com.lorvario.taojinoaSH.workoffice.bean.RichengResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看某人的日程界面
 */
public class RichengResultActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private TextView  tv_last_week,tv_next_week;//上周 + 下周
	private TextView tv_data;
	private ListView lv_my_richeng_info;
	private TextView title_name;
	private TextView tv_richeng_monday,tv_richeng_tuesday,tv_richeng_wed,tv_richeng_thurs,tv_richeng_fri,tv_richeng_sat,tv_richeng_sun;//周一~周日
	private ImageView iv_richeng_monday,iv_richeng_tuesday,iv_richeng_wed,iv_richeng_thurs,iv_richeng_fri,iv_richeng_sat,iv_richeng_sun;
	private RichengResultAdapter mRichengAdapter;
	private CalendarUtil mCalendarUtil;
	/**
	 * Week offset from the current week: 0 is this week, negative steps back, positive steps
	 * forward; getSearchDate branches on its sign.
	 */
	private int weeks=0;
	/**
	 * Index of the selected day, 0 for Monday through 6 for Sunday, matching the tvWeeks/ivWeeks
	 * order and passed to afterDate in getSearchDate.
	 */
	private int weekDay=0;
	/**
	 * Backing list handed to each new adapter; it is cleared and refilled in place on each
	 * successful response.
	 */
	private List<RichengResultInfo> alldatalist = new ArrayList<RichengResultInfo>();
	private int displayType = 2;
	private String Uname=""; //查看人姓名
	private String Uid="";// 查看人ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_richeng_result);
        
		// Both extras come from the launching Intent; Uid goes into the request as userId, Uname
		// only into the title.
		Uname = getIntent().getStringExtra("Uname");
		Uid = getIntent().getStringExtra("Uid");
	
		mCalendarUtil = new CalendarUtil();
		title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText(Uname +"的日程");
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		
		tv_last_week = (TextView)findViewById(R.id.tv_last_week);
		tv_last_week.setOnClickListener(this);
		tv_next_week = (TextView)findViewById(R.id.tv_next_week);
		tv_next_week.setOnClickListener(this);
		
		tv_data = (TextView)findViewById(R.id.tv_data);
		tv_data.setOnClickListener(this);
		
		lv_my_richeng_info = (ListView)findViewById(R.id.lv_my_richeng_info);
		
		tvWeeks[0] = (TextView)findViewById(R.id.tv_richeng_monday);
		tvWeeks[1] = (TextView)findViewById(R.id.tv_richeng_tuesday);
		tvWeeks[2] = (TextView)findViewById(R.id.tv_richeng_wed);
		tvWeeks[3] = (TextView)findViewById(R.id.tv_richeng_thurs);
		tvWeeks[4] = (TextView)findViewById(R.id.tv_richeng_fri);
		tvWeeks[5] = (TextView)findViewById(R.id.tv_richeng_sat);
		tvWeeks[6] = (TextView)findViewById(R.id.tv_richeng_sun);
		
		ivWeeks[0] = (ImageView)findViewById(R.id.iv_richeng_monday);
		ivWeeks[1] = (ImageView)findViewById(R.id.iv_richeng_tuesday);
		ivWeeks[2] = (ImageView)findViewById(R.id.iv_richeng_wed);
		ivWeeks[3] = (ImageView)findViewById(R.id.iv_richeng_thurs);
		ivWeeks[4] = (ImageView)findViewById(R.id.iv_richeng_fri);
		ivWeeks[5] = (ImageView)findViewById(R.id.iv_richeng_sat);
		ivWeeks[6] = (ImageView)findViewById(R.id.iv_richeng_sun);
				
		// Each label gets its own listener; index is copied to a final local because the anonymous
		// class can only capture final values, so the fourth label always selects Thursday (index
		// 3).
		for(int i=0;i<7;i++){
			final int index=i;
			tvWeeks[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Only the tapped day's marker stays visible, then the request is rebuilt with
					// the new weekDay and the current weeks offset.
					for(int i=0;i<7;i++){
						if(i!=index)
							ivWeeks[i].setVisibility(View.GONE);
						else
							ivWeeks[i].setVisibility(View.VISIBLE);
					}
					weekDay = index;
					getRichengByDate();
				}
			});
		}
		// Called last because it needs the arrays and tv_data that were filled above.
		getCurrentDate();
    }
    
    /**
     * Resets to the current week and derives weekDay from the Chinese weekday name CalendarUtil
     * returns, e.g. a name containing "三" gives 2; a name matching none of the six characters
     * falls through to 6, Sunday.
     */
    private void getCurrentDate() {
		weeks = 0;
		String week = mCalendarUtil.getWeekByDate(mCalendarUtil
				.getCurrentDate());
		if (StringUtils.contains(week, "一"))
			weekDay = 0;
		else if (StringUtils.contains(week, "二"))
			weekDay = 1;
		else if (StringUtils.contains(week, "三"))
			weekDay = 2;
		else if (StringUtils.contains(week, "四"))
			weekDay = 3;
		else if (StringUtils.contains(week, "五"))
			weekDay = 4;
		else if (StringUtils.contains(week, "六"))
			weekDay = 5;
		else
			weekDay = 6;

		for (int i = 0; i < 7; i++) {
			if (i != weekDay)
				ivWeeks[i].setVisibility(View.GONE);
			else
				ivWeeks[i].setVisibility(View.VISIBLE);
		}
		// The marker and the header are set here, then the entries for today are requested.
		tv_data.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getMondayOFWeek(),mCalendarUtil.getCurrentWeekday()));
		getRichengByDate();
	}
    private void getRichengByDate(){
    	 // The outer map carries action, method and the OA credentials; the query itself is nested
    	 // as a JSON object under "param".
    	 Map<String, Object> reqParamMap = new HashMap<String, Object>();
	     reqParamMap.put("action","memorandum");
	     reqParamMap.put("method", "getWeekMemorandum");
	     reqParamMap.put("username", ICallApplication.OA_USERNAME);
	     reqParamMap.put("key", ICallApplication.OA_KEY);
	     
	     HashMap<String, String> temp = new HashMap<String, String>();
	     temp.put("userId", Uid);
	     // start and end are the same date, so the server is asked for one day only; page 1 of
	     // size 200 is the only page requested.
	     String time = getSearchDate();
	     temp.put("start", time);
	     temp.put("end", time);
	     temp.put("pageNumber", "1");
	     temp.put("pageSize", "200");
	     reqParamMap.put("param", new JSONObject(temp));
	     JSONObject signJson = new JSONObject(reqParamMap);
	     // The reply is delivered to mHandler with what set to Constants.getRichengByDate.
	     HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getRichengByDate, mHandler);
    }
    
    private String getSearchDate(){
    	String date;
        // 按所在周的周一加上选中的星期偏移得到查询日期
        if(weeks < 0){
            // E.g. with weeks -1 and weekDay 2 the date comes from getPreviousWeekday(-1), then
            // afterDate applies the offset 2.
            date =  mCalendarUtil.getPreviousWeekday(weeks);
        }else if(weeks > 0){
            date = mCalendarUtil.getNextMonday(weeks);
        }else{
            date = mCalendarUtil.getMondayOFWeek();
        }
        return mCalendarUtil.afterDate(date,weekDay);
    }
	/**
	 * Filled in onCreate; the Monday-to-Sunday index order is what weekDay refers to.
	 */
	private TextView[] tvWeeks = new TextView[7];
	private ImageView[] ivWeeks = new ImageView[7];
    @Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
			case R.id.ll_back:
				finish();
			break;
			case R.id.tv_last_week:
				// Stepping a week only updates weeks and the header range; entries are requested
				// again when a day label is tapped, which combines the new weeks with weekDay.
				weeks--;
				tv_data.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getPreviousWeekday(weeks),mCalendarUtil.getPreviousWeekSunday(weeks)));
			break;
			case R.id.tv_next_week:
				weeks++;
				tv_data.setText(mCalendarUtil.weekDateFormat(mCalendarUtil.getNextMonday(weeks),mCalendarUtil.getNextSunday(weeks)));
			break;
		}
	}
    
	/**
	 * Created on the main thread with the default constructor, so its messages run there and the
	 * list and adapter can be touched directly.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
				if(msg.what == Constants.DIALOG_AGENDA_SWITCH_TODAY ){
					
				}else if(msg.what == 10333){ //查看日程详情
					Intent intent = new Intent(RichengResultActivity.this,AgendaDetailActivity.class);
					intent.putExtra("AgendaId", ICallApplication.AgendaId);
					startActivity(intent);
				}else if(msg.what == Constants.getRichengByDate){//获取选中日期的日程
					String result = (String) msg.obj;
		        	try {
						JSONObject jsonObject = new JSONObject(result);
						// getString throws JSONException when errcode or errmsg is missing, which
						// jumps to the catch and leaves the list unchanged.
						String errcode = jsonObject.getString("errcode");
						String errmsg = jsonObject.getString("errmsg");
						// Only errcode "0" replaces the list; any other code keeps the previous
						// entries on screen.
						if (errcode.equals("0")){
							alldatalist.clear();
							JSONArray jsonArr = jsonObject.optJSONArray("value");
							RichengResultInfo mbean ;
							for(int i = 0;i<jsonArr.length();i++){
								JSONObject jsonObj = (JSONObject) jsonArr.get(i);
								mbean = new RichengResultInfo();
								// optLong and optString fall back to 0 or "" when a key is absent,
								// so a partial entry still appears.
								mbean.setAgenda_ID(jsonObj.optLong("id"));
								mbean.setAgenda_title(jsonObj.optString("title"));
								mbean.setAgenda_min(jsonObj.optString("min"));
								mbean.setAgenda_remind(jsonObj.optString("remind"));
								mbean.setAgenda_importance(jsonObj.optString("type"));
								mbean.setAgenda_status(jsonObj.optString("state"));
								mbean.setAgenda_dateTime(jsonObj.optString("dateTime"));
								mbean.setAgenda_startime(jsonObj.optString("begin"));
								alldatalist.add(mbean);
							}
							// A new adapter is built over the same alldatalist on each reply
							// rather than notifying the old one.
							mRichengAdapter = new RichengResultAdapter(RichengResultActivity.this, alldatalist,mHandler);
							lv_my_richeng_info.setAdapter(mRichengAdapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
		}
	};
	
	/**
	 * Binds each RichengResultInfo to a row with start time, title and an importance icon; row
	 * clicks are reported back through the given handler.
	 */
	public class RichengResultAdapter extends BaseAdapter {
		private List<RichengResultInfo> mAgendaInfo;
		private Context mContext;
		private Handler mHandler;

		public RichengResultAdapter(Context context, List<RichengResultInfo> AgendaInfo,Handler handler) {
			this.mContext = context;
			this.mAgendaInfo = AgendaInfo;
			this.mHandler=handler;
		}

		@Override
		public int getCount() {
			return mAgendaInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return mAgendaInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id; the entry's own id is read on click instead.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder vh = null;
			// Rows are inflated once and reused through the ViewHolder stored as the view's tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_richengresult_info, null);
				vh.tv_startime = (TextView) convertView.findViewById(R.id.tv_startime);//开始时间
				vh.tv_context = (TextView) convertView.findViewById(R.id.tv_context);//工作内容
				vh.iv_rc_chuli = (ImageView) convertView.findViewById(R.id.iv_rc_chuli);//是否已经处理过
				vh.iv_rc_import = (ImageView) convertView.findViewById(R.id.iv_rc_import);//是否重要
				vh.iv_rc_tixing = (ImageView) convertView.findViewById(R.id.iv_rc_tixing);//是否提醒
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Visibility is set in both branches because a recycled row may still show the icon
			// from a previous entry.
			if (mAgendaInfo.get(position).getAgenda_importance().equals("重要")) {//是否重要
				vh.iv_rc_import.setVisibility(View.VISIBLE);
			} else {
				vh.iv_rc_import.setVisibility(View.GONE);
			}
			vh.tv_startime.setText( mAgendaInfo.get(position).getAgenda_startime());
			vh.tv_context.setText( mAgendaInfo.get(position).getAgenda_title());		
			
			// A fresh listener is set on each bind so a reused row opens the entry now at its
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The id has to be stored in the static field before the message goes out,
					// because the message carries only its what code and the handler reads the id
					// from there.
					ICallApplication.AgendaId = mAgendaInfo.get(position).getAgenda_ID();
					Message msg = new Message();
					msg.what = 10333;
					mHandler.sendEmptyMessage(msg.what);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView tv_startime,tv_context;//开始时间，工作内容
			public ImageView iv_rc_chuli,iv_rc_import,iv_rc_tixing;//处理,重要，提醒
		}
	}
}
