/*
 * Drives the contacts tab: it shows navigation buttons, an ad banner and up to three upcoming
 * parties, and it ticks a countdown to the first party. Network replies come back to the shared
 * Handler as JSON strings. The meets reply fills partyList and calls setContentView, which writes
 * the party panels and starts the one-second Timer. Each timer tick posts message 123 to the same
 * Handler, and DateCompare then rewrites the countdown from the first party's time. onResume
 * requests the meets again each time the tab returns, and onDestroy stops the timer.
 */
package com.lorvario.taojinoaSH.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.fragment.bean.PartyInfo;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.FirstLayerContactsActivity;
import com.lorvario.taojinoaSH.layer_contacts.LayerDistActivity;
import com.lorvario.taojinoaSH.layer_contacts.SecondLayerContactsActivity;
import com.lorvario.taojinoaSH.layer_contacts.find_person_help.FindPersonHelpActivity;
import com.lorvario.taojinoaSH.party.PartyActivity;
import com.lorvario.taojinoaSH.party.PartyDetailsActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.view.ads.AdBannerView;
import com.lorvario.taojinoaSH.view.ads.AdInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsFragment extends Fragment implements View.OnClickListener {
    private Button btn_brandspace;
    private Button btn_first_layer_contacts;
    private Button btn_second_layer_contacts;
    private Button btn_contacts_distribution;
    private Button btn_find_person_help;
    private LinearLayout ll_recent_party_left_count_down;
    private TextView tv_recent_party_left_count_down_day;
    private TextView tv_recent_party_left_count_down_hour;
    private TextView tv_recent_party_left_count_down_seconds;
    private LinearLayout ll_recent_party_left_upcoming_party;
    private TextView tv_recent_party_left_upcoming_party_title;
    private TextView tv_recent_party_left_upcoming_party_date;
    private TextView tv_recent_party_left_upcoming_party_address;
	private TextView tv_recent_party_left_upcoming_party_promoter;
    private TextView tv_recent_party_second_title;
    private TextView tv_recent_party_second_date;
    private TextView tv_recent_party_second_address;
    private LinearLayout ll_recent_party_second;
	private LinearLayout ll_recent_party_third;
	private ImageView iv_goto_party;
    private View fengexian;
    private View fengexian_line;
    private Dialog dialog;
    private View rootView;
	private TextView title;
    /**
     * Static, so the last reported total is shared by every instance of this fragment and outlives
     * a single view; setContentView picks its layout from this string.
     */
    private static String totle;
    private static final int AD_ONCLICK = 68;// 广告位点击
    private int seconds = 59;
    /**
     * Kept in response order; index 0 drives the first panel and the countdown, and index 1 drives
     * the second panel.
     */
    private List<PartyInfo> partyList = new ArrayList<>();
    private AdBannerView mAdBannerView = null;
    /**
     * Filled only by ad replies and never cleared, so a recreated view reuses it instead of asking
     * again.
     */
    private ArrayList<AdInfo> mAdInfoList = new ArrayList<AdInfo>();
    
    /**
     * Receives both the HTTP results and the timer ticks, so all view updates run on this
     * handler's thread rather than on the Timer's background thread.
     */
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ICallApplication.GET_CONTACT_MEET) {
			String result = (String) msg.obj;
			try {
				JSONObject jsonObject = new JSONObject(result);
				String errcode = jsonObject.getString("errcode");
				String errmsg = jsonObject.getString("errmsg");
				// Read before errcode is checked; a reply without "total", "errcode" or "errmsg"
				// throws JSONException, so the list and views keep their previous state.
				totle = jsonObject.getString("total");
				// A non-zero errcode is ignored here without any message, unlike the ad branch
				// below.
				if (errcode.equals("0")) {
					partyList.clear();
					JSONArray jsonArray = jsonObject.getJSONArray("value");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject child = jsonArray.getJSONObject(i);
						PartyInfo party = new PartyInfo();
						party.setPartyId(child.getString("partyId"));
						party.setThemn(child.getString("themn"));
						party.setPartyTime(child.getString("partyTime"));
						party.setLocation(child.getString("location"));
						// Only the first party carries nickname, pository and date_time; later
						// entries get empty strings, so getters on them never return null from
						// this parser.
						if (i == 0) {
							party.setNickname(child.getString("nickname"));
							party.setPository(child.getString("pository"));
							party.setDate_time(child.getString("date_time"));
						} else {
							party.setNickname("");
							party.setPository("");
							party.setDate_time("");
						}

						// Parties are appended to partyList, which is cleared before each response is parsed.
						partyList.add(party);
					}
					// An empty "value" array leaves the old panels and any running countdown as
					// they were, even though the list is now empty.
					if (partyList.size() > 0) {
						setContentView();
					}
				} 
			} catch (JSONException e) {
					e.printStackTrace();
			}
		} else if(msg.what == ICallApplication.GETCONTACTAD){
			String result = (String) msg.obj;
			try {
				JSONObject jsonObject = new JSONObject(result);
				String errcode = jsonObject.getString("errcode");
				String errmsg = jsonObject.getString("errmsg");
				if (errcode.equals("0")) {
					JSONArray jsonArray = jsonObject.getJSONArray("value");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject child = jsonArray.getJSONObject(i);
						AdInfo mAdInfo = new AdInfo();
						mAdInfo.setAdvImg(child.getString("imgPath"));
						try{mAdInfo.setAdvLink(child.getString("link"));}catch(Exception e){
							e.printStackTrace();
							mAdInfo.setAdvLink("");
						}
						mAdInfoList.add(mAdInfo);
					}
					// The banner gets this handler and click flag before init, so it can post
					// clicks back here.
					mAdBannerView.setClickFlag(AD_ONCLICK);
					mAdBannerView.init(handler, mAdInfoList, true);
				}else{
					if (getActivity() != null) Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
				}			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Checked on its own rather than as another else branch; DateCompare errors, such as a
		// partyTime not matching "yyyy-MM-dd HH:mm", are printed and only that tick is skipped.
		if (msg.what == 123) {
			try {
				DateCompare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


    };
    
    /**
     * 设置内容
     */ 
    private void setContentView() {
    	// Each case only sets panels to VISIBLE and never hides them, so a later smaller total
    	// leaves earlier panels shown with their old text.
    	if (totle == "1" || "1".equals(totle)) {
			ll_recent_party_left_count_down.setVisibility(View.VISIBLE);
			ll_recent_party_left_upcoming_party.setVisibility(View.VISIBLE);
			tv_recent_party_left_upcoming_party_date.setText("时间："+partyList.get(0).getPartyTime());
			tv_recent_party_left_upcoming_party_address.setText("地点："+partyList.get(0).getLocation());
			tv_recent_party_left_upcoming_party_title.setText("主题："+partyList.get(0).getThemn());
		}
    	// Reads index 1, so this case relies on the list holding at least two parties when the
    	// total is "2".
    	if (totle == "2" || "2".equals(totle)) {
			ll_recent_party_left_count_down.setVisibility(View.VISIBLE);
			ll_recent_party_left_upcoming_party.setVisibility(View.VISIBLE);
			ll_recent_party_second.setVisibility(View.VISIBLE);
			tv_recent_party_left_upcoming_party_date.setText("时间："+partyList.get(0).getPartyTime());
			tv_recent_party_left_upcoming_party_address.setText("地点："+partyList.get(0).getLocation());
			tv_recent_party_left_upcoming_party_title.setText("主题："+partyList.get(0).getThemn());
			tv_recent_party_second_title.setText("主题："+partyList.get(1).getThemn());
			tv_recent_party_second_date.setText("时间"+partyList.get(1).getPartyTime());
			tv_recent_party_second_address.setText("地点："+partyList.get(1).getLocation());
		}
    	// The third case shows the separators as well; it writes the same two parties' text as the
    	// "2" case.
    	if (totle == "3" || "3".equals(totle)) {
			ll_recent_party_left_count_down.setVisibility(View.VISIBLE);
			ll_recent_party_left_upcoming_party.setVisibility(View.VISIBLE);
			ll_recent_party_second.setVisibility(View.VISIBLE);
			fengexian.setVisibility(View.VISIBLE);
            fengexian_line.setVisibility(View.VISIBLE);
			tv_recent_party_left_upcoming_party_date.setText("时间："+partyList.get(0).getPartyTime());
			tv_recent_party_left_upcoming_party_address.setText("地点："+partyList.get(0).getLocation());
			tv_recent_party_left_upcoming_party_title.setText("主题："+partyList.get(0).getThemn());
			tv_recent_party_second_title.setText("主题："+partyList.get(1).getThemn());
			tv_recent_party_second_date.setText("时间"+partyList.get(1).getPartyTime());
			tv_recent_party_second_address.setText("地点："+partyList.get(1).getLocation());
		}
    	// The null check keeps repeated onResume replies from stacking timers. Any total,
    	// including values other than 1 to 3, still starts the countdown.
    	if (mTimer == null) {
			initTimer();
		}
	}
	

     /**
      * 启动倒计时
      */
     private void initTimer() {
     	mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(123);
			}
		};
		// The first tick comes after one second and then one every second; ticks stop only through
		// cancelTimer.
		mTimer.schedule(mTimerTask, 1000, 1000);
         
     }
     
     /**
      * 取消计时器
      */
     private void cancelTimer() {
 		// The task and the timer are both cancelled and nulled, so a later setContentView sees
 		// mTimer as null and can start a fresh timer.
 		if (mTimerTask != null) {
 			mTimerTask.cancel();
 			mTimerTask = null;
 		}
 		if (mTimer != null) {
 			mTimer.cancel();
 			mTimer = null;
 		}
     }
     
     private Timer mTimer;
     private TimerTask mTimerTask;
     
 	@Override
 	public void onDestroy() {
 		super.onDestroy();
 		// Cancelled here rather than in onDestroyView, so ticks keep updating the cached rootView
 		// while the fragment is alive.
 		cancelTimer();
 	}
     
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	// The inflated view is kept across onCreateView calls, so views and listeners are set up
    	// only once per fragment instance.
    	if (rootView == null) {
    		 rootView = inflater.inflate(R.layout.fragment_contacts, null);
    		 initViews(rootView);
    		// An empty list means no ad reply has arrived yet; otherwise the cached ads are handed
    		// to the banner again without a request.
    		if (mAdInfoList.size() == 0) {
   				HttpRequestUtil.ContactAd(handler);
   			} else {
   				mAdBannerView.setClickFlag(AD_ONCLICK);
  				mAdBannerView.init(handler,mAdInfoList,true);
   			}
		}
   		// A reused rootView may still be attached to the previous container, and Android throws if
   		// a view with a parent is added again, so it is detached first.
   		ViewGroup parent = (ViewGroup) rootView.getParent();
   		if (parent != null) {
   			parent.removeView(rootView);
   		}
    		// The flag defaults to false and is set to true before the dialog is shown, so the
    		// guide dialog appears at most once per install.
    		boolean isFirstStart =  SharedPreferenceUtil.getInstance(getActivity()).getBoolean("icalldate_isfirst_contact", false);
    		if(!isFirstStart){
  		    	 SharedPreferenceUtil.getInstance(getActivity()).putBoolean("icalldate_isfirst_contact", true, true);
	         	//这个line设置你加载的布局
	         	View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_new_teach_contact, null);
	         	dialog = new Dialog(getActivity(), R.style.NewTeach);
	         	dialog.setContentView(view2);
	         	dialog.setCanceledOnTouchOutside(true);
	         	view2.setOnClickListener(new View.OnClickListener() {
	        		 
	         		@Override
	         		public void onClick(View arg0) {
	         			// Tapping the guide finishes every non-null activity in the application's
	         			// applyActivity list and then closes the dialog.
	         			for(final BaseActivity activity:ICallApplication.applyActivity )
	         			if (activity != null)
	         				activity.finish();
	         			dialog.cancel();
	         		}
	         	});
	         	dialog.show();
        }
       return rootView;
    }

	/**
	 * Must run before any reply is handled, because setContentView, DateCompare and the banner
	 * setup use the views found here.
	 */
	private void initViews(View view) {
	title = ((TextView) view.findViewById(R.id.title_name));
	title.setText("我的人脉");
	view.findViewById(R.id.ll_back).setVisibility(View.GONE);
	btn_brandspace = (Button) view.findViewById(R.id.btn_brandspace);
	btn_brandspace.setOnClickListener(this);

	tv_recent_party_left_count_down_day = (TextView) view.findViewById(R.id.tv_recent_party_left_count_down_day);
	tv_recent_party_left_count_down_hour = (TextView) view.findViewById(R.id.tv_recent_party_left_count_down_hour);
	tv_recent_party_left_count_down_seconds = (TextView) view.findViewById(R.id.tv_recent_party_left_count_down_seconds);

	tv_recent_party_left_upcoming_party_title = (TextView) view.findViewById(R.id.tv_recent_party_left_upcoming_party_title);
	tv_recent_party_left_upcoming_party_date = (TextView) view.findViewById(R.id.tv_recent_party_left_upcoming_party_date);
	tv_recent_party_left_upcoming_party_address = (TextView) view.findViewById(R.id.tv_recent_party_left_upcoming_party_address);

		tv_recent_party_second_title = (TextView) view.findViewById(R.id.tv_recent_party_second_title);
		tv_recent_party_second_date = (TextView) view.findViewById(R.id.tv_recent_party_second_date);
		tv_recent_party_second_address = (TextView) view.findViewById(R.id.tv_recent_party_second_address);

		ll_recent_party_left_count_down = (LinearLayout) view
				.findViewById(R.id.ll_recent_party_left_count_down);
		ll_recent_party_left_upcoming_party = (LinearLayout) view
				.findViewById(R.id.ll_recent_party_left_upcoming_party);
		ll_recent_party_left_upcoming_party.setOnClickListener(this);

		ll_recent_party_second = (LinearLayout) view
				.findViewById(R.id.ll_recent_party_second);
		ll_recent_party_second.setOnClickListener(this);
		fengexian = view.findViewById(R.id.fengexian);
        fengexian_line = view.findViewById(R.id.fengexian_line);

		btn_first_layer_contacts = (Button) view
				.findViewById(R.id.btn_first_layer_contacts);
		btn_second_layer_contacts = (Button) view
				.findViewById(R.id.btn_second_layer_contacts);
		btn_contacts_distribution = (Button) view
				.findViewById(R.id.btn_contacts_distribution);
		btn_find_person_help = (Button) view
				.findViewById(R.id.btn_find_person_help);

		btn_first_layer_contacts.setOnClickListener(this);
		btn_second_layer_contacts.setOnClickListener(this);
		btn_contacts_distribution.setOnClickListener(this);
		btn_find_person_help.setOnClickListener(this);
		
		mAdBannerView = (AdBannerView) view.findViewById(R.id.tv_ad_temple);
	}
     

     @Override
    public void onResume() {
     	super.onResume();
     	// Sent on every resume, so returning to the tab refreshes partyList; the "3" argument
     	// matches the highest total that setContentView handles.
     	HttpRequestUtil.getContactMeets(ICallApplication.CONTACTS_USERNAME,"3", handler);
     }

     /**
      * Works on the absolute gap, so the numbers count down before the first party's time and
      * count back up after it.
      */
     public  void DateCompare() throws Exception{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d1 =new Date(System.currentTimeMillis());
		Date d2 =sdf.parse(partyList.get(0).getPartyTime());     
		long diff = Math.abs(d1.getTime() - d2.getTime());
		// Hours are not wrapped at 24; a gap of 50 hours shows "50".
		long hour = diff/(1000*60*60);
		String relhour;
		if (hour < 10) {
			relhour = "0" + Long.toString(hour);
		} else {
			relhour = Long.toString(hour);
		}
		// Example: a gap of 2 h 5 min 7 s is 7,507,000 ms, giving hour 2 → "02", minute (7,507,000
		// − 7,200,000) / 60,000 = 5 → "05", and seconds 7,507 % 60 = 7 → "07".
		long minute = (diff-3600*hour*1000)/(1000*60);
		String relminute ;
		if (minute < 10) {
			relminute = "0" + Long.toString(minute);
		} else {
			relminute = Long.toString(minute);
		}
		// The seconds value is the remainder of diff in whole seconds.
		seconds = (int) (diff / 1000 % 60);
		if (seconds < 10) {
			tv_recent_party_left_count_down_seconds.setText("0" + seconds); 
		} else {  
			tv_recent_party_left_count_down_seconds.setText("" + seconds);
		}
		// The hour string goes to the view named ..._day and the minute string to ..._hour; no day
		// count is computed.
		tv_recent_party_left_count_down_day.setText(relhour);
		tv_recent_party_left_count_down_hour.setText(relminute);
    }

    @Override
    public void onClick(View view) {
       // Each branch compares the clicked view by identity with the stored fields, so only views
       // registered in initViews can match.
       if (view == btn_brandspace) {// 品牌空间
    	   	Intent intent = new Intent();
    	   	intent.setClass(getActivity(), PartyActivity.class);
    	   	startActivity(intent);
        }
       if (view == btn_first_layer_contacts) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), FirstLayerContactsActivity.class);
            startActivity(intent);
        }
        if (view == btn_second_layer_contacts) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SecondLayerContactsActivity.class);
            startActivity(intent);
        }
        if (view == btn_contacts_distribution) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LayerDistActivity.class);
            startActivity(intent);
        }
        if (view == btn_find_person_help) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), FindPersonHelpActivity.class);
            startActivity(intent);
        }
        if(view == ll_recent_party_left_upcoming_party){
			// The size guard stops a tap on the panel from reading an empty list before the first
			// meets reply arrives.
			if(partyList.size()>0){
			Intent intent = new Intent();
			intent.setClass(getActivity(), PartyDetailsActivity.class);
			intent.putExtra("partyId", partyList.get(0).getPartyId());
			startActivity(intent);
			}
        }
        if (view == ll_recent_party_second) {
			// A second entry must exist before its partyId is passed to PartyDetailsActivity.
			if(partyList.size()>1){
            Intent intent = new Intent();
			intent.setClass(getActivity(), PartyDetailsActivity.class);
			intent.putExtra("partyId", partyList.get(1).getPartyId());
			startActivity(intent);
			}
        }
    }
}
