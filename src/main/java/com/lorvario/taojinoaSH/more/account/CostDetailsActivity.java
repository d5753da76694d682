/*
 * Shows one month of billed call charges at a time in a paged list, fetched from the server and
 * parsed back into CostBean rows. Every request, whether from startup, a mode choice, a month move
 * or load-more, sends its result to the shared handler. The handler rebuilds the list on page 1
 * and appends on later pages. The shared fields currentTime (month offset), index (page),
 * isPersonal (query kind) and coList (rows) connect the click, swipe, load-more and handler paths.
 * A popup switches between the personal charge query and the multi-account records query.
 */
package com.lorvario.taojinoaSH.more.account;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.more.account.bean.CostBean;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the title bar, month labels and popup entries, and as the XListView
 * listener so that load-more reaches onLoadMore.
 */
public class CostDetailsActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	private TextView title;
    private RelativeLayout rl_title;
    private RelativeLayout rl_menu;
    private MyProgressDialog myProgressDialog;
    private ImageView img_back;
    private ImageView img_arrow_down;
    private TextView tv_left;
    private TextView tv_mid;
    private TextView tv_right;
    private LinearLayout ll_title;
    private XListView mListView;
    /**
     * The adapter holds this same list object, so the handler can clear or append to it and call
     * notifyDataSetChanged without making a new adapter.
     */
    private List<CostBean> coList = new ArrayList<CostBean>();
    private RecordsAdapter adapter;
    private LinearLayout ll_records;
    /**
     * Pixel widths read in onCreate and used only by showPopWindow to centre the popup under the
     * arrow icon.
     */
    private int margin1;
    private int margin2;
    /**
     * Touch-down and touch-up X positions; the ll_records listener and every row listener write
     * these same two fields.
     */
    private float x;
    private float ux;
    /**
     * Month offset passed to Utils.getYear, Utils.getMounth and Utils.getEndDay. It starts at 0,
     * goes down on a left move and up on a right move.
     */
    private int currentTime = 0;//当前查询时间
    /**
     * Reset to 1 on every month or mode change and raised by onLoadMore. The handler lowers it
     * again when a later page comes back empty or unparseable.
     */
    private int index = 1;//第几页
    /**
     * Sent only by the multi-account query; chargeDetail sends the literal "20" instead.
     */
    private int size = 20;//每次请求条数
    private String startTime = "";
    private String endTime = "";
    private TextView tv_none;
    private PopupWindow popupWindow = null;
    /**
     * Chooses chargeDetail when true and HttpRequestUtil.QueryMutilCallingRecords when false, in
     * every path that loads data.
     */
    private boolean isPersonal = true;//是否是查询个人，否则多账号
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_details);
        // Read before any popup can be shown, because showPopWindow uses both values to place it.
        margin1 = getResources().getDimensionPixelSize(R.dimen.pop_window_width);
        margin2 = getResources().getDimensionPixelSize(R.dimen.arrow_down_width);
        initViews();
        // The dialog is shown before the first request and dismissed at the start of
        // handleMessage, whatever the message is.
        myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
    	chargeDetail();
    }
    /** 显示popupwindow */
	private void showPopWindow() {
		// The popup and its listeners are built once; later calls reuse it and only work out its
		// position again.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(LayoutInflater.from(this).inflate(R.layout.pop_cost_details, null),
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// PopupWindow needs a background drawable for outside touches to dismiss it, so an
			// empty BitmapDrawable is set.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			LinearLayout ll_pop_window = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ll_pop_window);
			LinearLayout ll_personal_details = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ll_personal_details);
			LinearLayout ll_mutil_details = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ll_mutil_details);
			initSkins(ll_pop_window);
			ll_personal_details.setOnClickListener(this);
			ll_mutil_details.setOnClickListener(this);
		}
		// The popup's left edge is shifted left by half its width minus half the arrow's width,
		// which centres it under the arrow. For example, with margin1 200 and margin2 20 the shift
		// is 90px, and y sits 20px below the arrow's bottom edge.
		int[] location = new int[2];
		img_arrow_down.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1]+img_arrow_down.getHeight();
		// Checked so that a tap on the title while the popup is open does not show it a second
		// time.
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(img_arrow_down, Gravity.TOP | Gravity.LEFT, x - (margin1/2-margin2/2), y + 20);
		}
		// 设置popwindow关闭监听
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	  private void initSkins(LinearLayout ll) {
          // Reads the skin number from preferences, with 1 as the default. The popup background is
          // replaced only when pop_window_bg.png exists in that skin's folder; otherwise the
          // layout's background stays.
          int type = SharedPreferenceUtil.getInstance(this).getInt("curSkin", 1);
          String path = Constants.PROJECT_SAVE_ROOT + "skin/" + type + "/";
          File file = new File(path + "pop_window_bg.png");
          if (file.exists()) {
      		ll.setBackgroundDrawable(Utils.getDrawable("pop_window_bg.png", type));
          }
	  }
    /**
     * Pads a one-digit month to two digits, so "3" becomes "03" and the request dates keep the
     * YYYY-MM-DD form.
     */
    private String getMouth(){
    	String month = Utils.getMounth(currentTime);
    	if(month.length() == 1){
    		month = "0" + month;
    	}
    	return month;
    }
    /**
     * Builds the personal charge request. action, method and token sit at the top level, and one
     * object inside the params array carries the number, the month range from day 01 to
     * Utils.getEndDay, and the page. The reply arrives in handler as a message whose what is
     * Constants.chargeDetail.
     */
    private void chargeDetail(){
    	Map<String, Object> todaySignMap = new HashMap<String, Object>();// 提交到web端的数据
		todaySignMap.put("action","softswitch");
		todaySignMap.put("method","gethistorybilled");
		todaySignMap.put("token",ICallApplication.OA_KEY);
		HashMap<String, String> hashMap2 = new HashMap<String, String>();
		// Drops the first two characters of OA_USERNAME; a name shorter than two characters makes
		// substring throw.
		hashMap2.put("callerIdNumber",ICallApplication.OA_USERNAME.substring(2, ICallApplication.OA_USERNAME.length()));
		hashMap2.put("startTime",Utils.getYear(currentTime) +"-" +getMouth()+"-"+ "01");
		hashMap2.put("endTime",Utils.getYear(currentTime) +"-" +getMouth()+"-"+ Utils.getEndDay(currentTime));
		hashMap2.put("pageNumber",index+"");
		// Fixed at 20, which matches the handler's "more than 19 rows" test for turning on
		// load-more.
		hashMap2.put("pageSize","20");
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(new JSONObject(hashMap2));
		todaySignMap.put("params", jsonArray);
	
		JSONObject jsonObject = new JSONObject(todaySignMap);
		HttpRequestUtil.ChargePostMethod(jsonObject.toString(),Constants.chargeDetail,handler);
		
    }
    private void initViews() {
    	title = (TextView) findViewById(R.id.title_name);
		title.setText("话费明细");
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
        rl_title = (RelativeLayout) findViewById(R.id.app_title);
        rl_menu = (RelativeLayout) findViewById(R.id.menu_bar);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_arrow_down = (ImageView) findViewById(R.id.img_arrow_down);
        img_arrow_down.setVisibility(View.VISIBLE);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_mid = (TextView) findViewById(R.id.tv_mid);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_none = (TextView) findViewById(R.id.tv_none);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_title.setOnClickListener(this);
        // Left shows the month at offset -1 and middle shows the current year and month. tv_right
        // is not set here, so right moves depend on the layout's initial text.
        tv_left.setText(Utils.getMounth(-1)+"月");
        tv_mid.setText(Utils.getYear()+"年"+Utils.getMonth()+"月");
        mListView = (XListView) findViewById(R.id.ll_cost_details);
    	// Pull-refresh stays off. Load-more starts off and is turned on only by the handler once
    	// the list holds at least 20 rows.
    	mListView.setPullRefreshEnable(false);
    	mListView.setPullLoadEnable(false);
    	mListView.setXListViewListener(this);
    	
    	ll_records = (LinearLayout) findViewById(R.id.ll_records);
    	// Treats a horizontal swipe as month navigation. For example, down at 300 and up at 250
    	// gives x-ux = 50, which is more than 20, so the view moves to the next month. The reverse
    	// swipe moves to the previous month.
    	ll_records.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					x = event.getX();
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					ux = event.getX();
					// A forward move is allowed only while tv_right has text, so clearing tv_right
					// is what stops forward navigation.
					if((x - ux)> 20 && !TextUtils.isEmpty(tv_right.getText().toString())){
						index = 1;
						currentTime ++;
						myProgressDialog = new MyProgressDialog(CostDetailsActivity.this);
						myProgressDialog.show();
						if(isPersonal){
							chargeDetail();
						}else{
							HttpRequestUtil.QueryMutilCallingRecords(index+"",size+"",Utils.getYear(currentTime)+"-" +getMouth()+"-"+ "01",
									Utils.getYear(currentTime) +"-" +getMouth()+"-"+ Utils.getEndDay(currentTime), ICallApplication.CONTACTS_USERNAME,handler);
						}
						// The middle label is compared before it is updated. If it showed offset
						// -1, this move reaches the current month, so the labels reset to it and
						// tv_right is cleared.
						if(tv_mid.getText().toString().equals(Utils.getYear(-1)+"年"+Utils.getMounth(-1)+"月")){
							tv_left.setText(Utils.getMounth(-1)+"月");
							tv_mid.setText(Utils.getYear()+"年"+Utils.getMonth()+"月");
							tv_right.setText("");
						}else{
							tv_left.setText(Utils.getMounth(currentTime -1)+"月");
							tv_mid.setText(Utils.getYear(currentTime)+"年"+Utils.getMounth(currentTime)+"月");
							tv_right.setText(Utils.getMounth(currentTime+1)+"月");
						}
					}
					// A backward move is allowed only while tv_left has text; clearing tv_left
					// sets the lower bound.
					if((ux - x) > 20 && !TextUtils.isEmpty(tv_left.getText().toString())){
						index = 1;
						currentTime --;
						myProgressDialog = new MyProgressDialog(CostDetailsActivity.this);
						myProgressDialog.show();
						if(isPersonal){
							chargeDetail();
						}else{
							HttpRequestUtil.QueryMutilCallingRecords(index+"",size+"",Utils.getYear(currentTime)+"-" +getMouth()+"-"+ "01",
									Utils.getYear(currentTime) +"-" +getMouth()+"-"+ Utils.getEndDay(currentTime), ICallApplication.CONTACTS_USERNAME,handler);
						}
						// If the label before the move showed offset -10, the move reaches -11.
						// tv_left is then cleared, so -11 is the oldest month that can be reached.
						if(tv_mid.getText().toString().equals(Utils.getYear(-10)+"年"+Utils.getMounth(-10)+"月")){
							tv_left.setText("");
							tv_mid.setText(Utils.getYear(-11)+"年"+Utils.getMounth(-11)+"月");
							tv_right.setText(Utils.getMounth(-10)+"月");
						}else{
							tv_left.setText(Utils.getMounth(currentTime -1)+"月");
							tv_mid.setText(Utils.getYear(currentTime)+"年"+Utils.getMounth(currentTime)+"月");
							tv_right.setText(Utils.getMounth(currentTime+1)+"月");
						}
					}
				 }else{
				 }
			  // Returning true consumes the gesture, so this view goes on to receive ACTION_UP
			  // after ACTION_DOWN.
			  return true;
			  }
		 });
    }
    /**
     * Created on the main thread during field setup, so messages from HttpRequestUtil are handled
     * there and can touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (myProgressDialog != null) {
            	myProgressDialog.dismiss();
			}
            if (msg.what == Constants.chargeDetail) {
                String result = (String) msg.obj;
                try {
					JSONObject js = new JSONObject(result);
					// errcode, errmsg and total are read first. A missing key throws JSONException
					// and skips straight to the catch block.
					String errorCode = js.getString("errcode");
					js.getString("errmsg");
					 int total = js.getInt("total");
					// Page 1 replaces the whole list and sets a new adapter. A later page with
					// total > 0 appends rows. A later page with total 0 lowers index so that the
					// next load-more asks for the same page again.
					if(errorCode.equals("0") && (index==1)){
						coList.clear();
						JSONArray jsonArray = js.getJSONArray("value");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject child = jsonArray.getJSONObject(i);
							CostBean bean = new CostBean();
							bean.setMoney(child.getString("fee"));
							bean.setTime(child.getString("startStamp"));
							bean.setNumber(child.getString("destinationNumber"));
							bean.setDuration(Utils.formatMin(child.getLong("duration")));
						    coList.add(bean);
						}
						 // Counts the whole list, not just this page. With 20 rows on page 1
						 // load-more turns on; with 12 rows it stays off.
						 if(coList.size() > 19){
				        	mListView.setPullLoadEnable(true);
				        }else{
				        	mListView.setPullLoadEnable(false);
				        }
						adapter = new RecordsAdapter(CostDetailsActivity.this,coList);
						mListView.setAdapter(adapter);
					}else if(errorCode.equals("0") && (index!=1) && total > 0){
						JSONArray jsonArray = js.getJSONArray("value");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject child = jsonArray.getJSONObject(i);
							CostBean bean = new CostBean();
							bean.setMoney(child.getString("fee"));
							bean.setTime(child.getString("startStamp"));
							bean.setNumber(child.getString("destinationNumber"));
							bean.setDuration(Utils.formatMin(child.getLong("duration")));
						    coList.add(bean);
						}
						if(coList.size() > 19){
				        	mListView.setPullLoadEnable(true);
				        }else{
				        	mListView.setPullLoadEnable(false);
				        }
						adapter.notifyDataSetChanged();
						onLoad();
					}else if(errorCode.equals("0") && (index!=1) && total == 0){
						index --;
						onLoad();
					}
					// Runs after every branch that succeeds, so the "no records" text follows the
					// current list size, including after a mode switch clears it.
					if(coList.size() == 0){//无记录为None
				    	tv_none.setVisibility(View.VISIBLE);
				    }else{
				    	tv_none.setVisibility(View.GONE);
				    }
				} catch (JSONException e) {
					e.printStackTrace();
					// Only later pages roll back. On page 1 the old list stays as it was, and the
					// empty-state text is not updated.
					if(index != 1){
						index --;
						onLoad();
					}
				}
            }else if (msg.what == ICallApplication.MUTIL_CALL_RECORDS) {
                String result = (String) msg.obj;
                try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					js.getString("errmsg");
					 int total = js.getInt("total");
					if(errorCode.equals("0") && (index==1)){
						coList.clear();
						JSONArray jsonArray = js.getJSONArray("value");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject child = jsonArray.getJSONObject(i);
							CostBean bean = new CostBean();
							bean.setMoney(child.getString("totalFee"));
							bean.setTime(child.getString("MEndTime"));
							// Uses the last 11 characters of CONTACTS_USERNAME. For a 13-character
							// name that is characters 2 to 13; Math.max keeps the whole name when
							// it is shorter than 11.
							bean.setNumber(StringUtils.substring(ICallApplication.CONTACTS_USERNAME,Math.max(0, ICallApplication.CONTACTS_USERNAME.length()-11), ICallApplication.CONTACTS_USERNAME.length()));
							// Taken as the raw string, unlike the charge branch, which formats the
							// duration with Utils.formatMin.
							bean.setDuration(child.getString("MTimeLong"));
						    coList.add(bean);
						}
						 if(coList.size() > 19){
				        	mListView.setPullLoadEnable(true);
				        }else{
				        	mListView.setPullLoadEnable(false);
				        }
						adapter = new RecordsAdapter(CostDetailsActivity.this,coList);
						mListView.setAdapter(adapter);
					}else if(errorCode.equals("0") && (index!=1) && total > 0){
						JSONArray jsonArray = js.getJSONArray("value");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject child = jsonArray.getJSONObject(i);
							CostBean bean = new CostBean();
							bean.setMoney(child.getString("totalFee"));
							bean.setTime(child.getString("MEndTime"));
							bean.setNumber(StringUtils.substring(ICallApplication.CONTACTS_USERNAME,Math.max(0, ICallApplication.CONTACTS_USERNAME.length()-11), ICallApplication.CONTACTS_USERNAME.length()));
							bean.setDuration(child.getString("MTimeLong"));
						    coList.add(bean);
						}
						if(coList.size() > 19){
				        	mListView.setPullLoadEnable(true);
				        }else{
				        	mListView.setPullLoadEnable(false);
				        }
						adapter.notifyDataSetChanged();
						onLoad();
					}else if(errorCode.equals("0") && (index!=1) && total == 0){
						index --;
						onLoad();
					}
					if(coList.size() == 0){//无记录为None
				    	tv_none.setVisibility(View.VISIBLE);
				    }else{
				    	tv_none.setVisibility(View.GONE);
				    }
				} catch (JSONException e) {
					e.printStackTrace();
					if(index != 1){
						index --;
						onLoad();
					}
				}
            }else if(msg.what == Constants.chargeDetail){
            	String result = (String) msg.obj;
            }
        };
    };
    
    /**
     * Holds the same list reference as coList, so the handler's changes to coList appear after
     * notifyDataSetChanged.
     */
    class RecordsAdapter extends BaseAdapter {

		private List<CostBean> list = null;
		private Context context;

		public RecordsAdapter(Context context, List<CostBean> list) {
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
			// Views and their holder are created only when there is no recycled view; a recycled
			// view keeps its holder in the tag.
			if (convertView == null) {
				ViewHolder_Contact holder_Contact = new ViewHolder_Contact();
				convertView = View.inflate(context, R.layout.cost_details_item, null);
				holder_Contact.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder_Contact.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder_Contact.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
                holder_Contact.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
				convertView.setTag(holder_Contact);
			}
			// Each row gets the same month-swipe logic as ll_records, so a swipe that starts on a
			// row also changes the month. The listener is set again on every getView call,
			// including for recycled views.
			convertView.setOnTouchListener(new View.OnTouchListener()
			{
				
				@Override
				public boolean onTouch(View arg0, MotionEvent event)
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						x = event.getX();
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						ux = event.getX();
						if((x - ux)> 20 && !TextUtils.isEmpty(tv_right.getText().toString())){
							index = 1;
							currentTime ++;
							myProgressDialog = new MyProgressDialog(CostDetailsActivity.this);
							myProgressDialog.show();
							if(isPersonal){
								chargeDetail();
							}else{
								HttpRequestUtil.QueryMutilCallingRecords(index+"",size+"",Utils.getYear(currentTime)+"-" +getMouth()+"-"+ "01",
										Utils.getYear(currentTime) +"-" +getMouth()+"-"+ Utils.getEndDay(currentTime), ICallApplication.CONTACTS_USERNAME,handler);
							}
							if(tv_mid.getText().toString().equals(Utils.getYear(-1)+"年"+Utils.getMounth(-1)+"月")){
								tv_left.setText(Utils.getMounth(-1)+"月");
								tv_mid.setText(Utils.getYear()+"年"+Utils.getMonth()+"月");
								tv_right.setText("");
							}else{
								tv_left.setText(Utils.getMounth(currentTime -1)+"月");
								tv_mid.setText(Utils.getYear(currentTime)+"年"+Utils.getMounth(currentTime)+"月");
								tv_right.setText(Utils.getMounth(currentTime+1)+"月");
							}
						}
						if((ux - x) > 20 && !TextUtils.isEmpty(tv_left.getText().toString())){
							index = 1;
							currentTime --;
							myProgressDialog = new MyProgressDialog(CostDetailsActivity.this);
							myProgressDialog.show();
							if(isPersonal){
								chargeDetail();
							}else{
								HttpRequestUtil.QueryMutilCallingRecords(index+"",size+"",Utils.getYear(currentTime)+"-" +getMouth()+"-"+ "01",
										Utils.getYear(currentTime) +"-" +getMouth()+"-"+ Utils.getEndDay(currentTime), ICallApplication.CONTACTS_USERNAME,handler);
							}
							if(tv_mid.getText().toString().equals(Utils.getYear(-10)+"年"+Utils.getMounth(-10)+"月")){
								tv_left.setText("");
								tv_mid.setText(Utils.getYear(-11)+"年"+Utils.getMounth(-11)+"月");
								tv_right.setText(Utils.getMounth(-10)+"月");
							}else{
								tv_left.setText(Utils.getMounth(currentTime -1)+"月");
								tv_mid.setText(Utils.getYear(currentTime)+"年"+Utils.getMounth(currentTime)+"月");
								tv_right.setText(Utils.getMounth(currentTime+1)+"月");
							}
						}
					 }else{
					 }
				  return true;
				  }
			 });
			ViewHolder_Contact holder_Contact = (ViewHolder_Contact) convertView
					.getTag();
			CostBean bean = (CostBean) getItem(position);
			holder_Contact.tv_time.setText(bean.getTime());
			// The fee string is parsed as a double, rounded by Utils.Retain2Decimal and shown with
			// 元. A fee that is not numeric throws NumberFormatException here.
			holder_Contact.tv_money.setText(Utils.Retain2Decimal(Double.parseDouble(bean.getMoney()))+"元");
			holder_Contact.tv_duration.setText(bean.getDuration());
			// In multi-account mode every row shows the same number, since the handler fills it
			// from CONTACTS_USERNAME.
			holder_Contact.tv_number.setText(Utils.formatTelNum(bean.getNumber()));
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		public void setList(List<CostBean> list) {
			this.list = list;
		}

	    class ViewHolder_Contact {
	        TextView tv_time;
	        TextView tv_money;
	        TextView tv_duration;
	        TextView tv_number;
	    }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title:
			showPopWindow();
			break;
		// Switching mode resets to page 1 and empties the list at once, so the old rows disappear
		// before the new reply arrives. The month offset is kept.
		case R.id.ll_personal_details://选择个人账户的话费
			// popupWindow is never null here, because these two views exist only inside the popup,
			// which is built before they can be tapped.
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			isPersonal = true;
			index = 1;
			coList.clear();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			myProgressDialog = new MyProgressDialog(this);
			myProgressDialog.show();
	        chargeDetail();
			break;
		case R.id.ll_mutil_details://选择多账户话费
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
			isPersonal = false;
			index = 1;
			coList.clear();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			myProgressDialog = new MyProgressDialog(this);
			myProgressDialog.show();
        	HttpRequestUtil.QueryMutilCallingRecords(index+"",size+"",Utils.getYear(currentTime)+"-" +getMouth()+"-"+ "01",
					Utils.getYear(currentTime) +"-" +getMouth()+"-"+ Utils.getEndDay(currentTime), ICallApplication.CONTACTS_USERNAME,handler);
			break;
		// A tap on the left label does the same as a rightward swipe, including the -10 to -11
		// lower bound.
		case R.id.tv_left:
			if(!TextUtils.isEmpty(tv_left.getText().toString())){
				index = 1;
				currentTime --;
				myProgressDialog = new MyProgressDialog(this);
				myProgressDialog.show();
				if(isPersonal){
					chargeDetail();
				}else{
					HttpRequestUtil.QueryMutilCallingRecords(index+"",size+"",Utils.getYear(currentTime)+"-" +getMouth()+"-"+ "01",
							Utils.getYear(currentTime) +"-" +getMouth()+"-"+ Utils.getEndDay(currentTime), ICallApplication.CONTACTS_USERNAME,handler);
				}
				if(tv_mid.getText().toString().equals(Utils.getYear(-10)+"年"+Utils.getMounth(-10)+"月")){
					tv_left.setText("");
					tv_mid.setText(Utils.getYear(-11)+"年"+Utils.getMounth(-11)+"月");
					tv_right.setText(Utils.getMounth(-10)+"月");
				}else{
					tv_left.setText(Utils.getMounth(currentTime -1)+"月");
					tv_mid.setText(Utils.getYear(currentTime)+"年"+Utils.getMounth(currentTime)+"月");
					tv_right.setText(Utils.getMounth(currentTime+1)+"月");
				}
			}
			break;
		// A tap on the right label does the same as a leftward swipe and clears tv_right when it
		// reaches the current month.
		case R.id.tv_right:
			if(!TextUtils.isEmpty(tv_right.getText().toString())){
				index = 1;
				currentTime ++;
				myProgressDialog = new MyProgressDialog(this);
				myProgressDialog.show();
				if(isPersonal){
					chargeDetail();
				}else{
					HttpRequestUtil.QueryMutilCallingRecords(index+"",size+"",Utils.getYear(currentTime)+"-" +getMouth()+"-"+ "01",
							Utils.getYear(currentTime) +"-" +getMouth()+"-"+ Utils.getEndDay(currentTime), ICallApplication.CONTACTS_USERNAME,handler);
				}
				if(tv_mid.getText().toString().equals(Utils.getYear(-1)+"年"+Utils.getMounth(-1)+"月")){
					tv_left.setText(Utils.getMounth(-1)+"月");
					tv_mid.setText(Utils.getYear()+"年"+Utils.getMonth()+"月");
					tv_right.setText("");
				}else{
					tv_left.setText(Utils.getMounth(currentTime -1)+"月");
					tv_mid.setText(Utils.getYear(currentTime)+"年"+Utils.getMounth(currentTime)+"月");
					tv_right.setText(Utils.getMounth(currentTime+1)+"月");
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Called by the handler after later pages, so the list's load-more state ends whether rows
	 * were added or not.
	 */
	private void onLoad() {
		mListView.stopLoadMore();
	}
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		index++;
		if(isPersonal){
			chargeDetail();
		}else{
			HttpRequestUtil.QueryMutilCallingRecords(index+"",size+"",Utils.getYear(currentTime)+"-" +getMouth()+"-"+ "01",
					Utils.getYear(currentTime) +"-" +getMouth()+"-"+ Utils.getEndDay(currentTime), ICallApplication.CONTACTS_USERNAME,handler);
		}
	}
    
}
