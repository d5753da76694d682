/*
 * Shows two pull-to-refresh car lists in tabs: every car, filterable by state, and the approvals
 * waiting for the current user. Each onResume sends both server requests, and each reply replaces
 * its stored list and posts a message to mHandler. The handler refreshes the matching adapter and
 * stops the refresh indicators. The state filter comes from a dialog that sends a numeric code to
 * the same handler, and the chosen state text in mChooseCarStaus is reapplied after every reload.
 * Tapping a row opens an approval or car detail screen, depending on the row.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.net.OADataListener;
import com.lorvario.taojinoaSH.view.dialog.MeetingRoomChooseDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.view.xListView.XListView.IXListViewListener;
import com.lorvario.taojinoaSH.workoffice.adapter.CarsInfoBaseAdapter;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.adapter.MyApprovalCarAdapter;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean.Approvals;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean.CarsList;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.net.GetAllCars;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.net.GetApprovals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CarsMainActivity extends Activity implements OnClickListener,IXListViewListener{
	private LinearLayout ll_back;
	private TextView title_name;
	private ImageView mSearchByDay;
	private TextView mChooseCarStaus;
	private RelativeLayout mALLCarsLayout;
	private TextView mAllCarsTV;
	private ImageView mIconForAll;
	private RelativeLayout mApprovalForMeLayout;
	private TextView mApprovalForMeTV;
	private ImageView mIconForApproval;
	private XListView mShowAllCars;
	private XListView lv_waitingforme;
	private CarsInfoBaseAdapter mAllAdapter;
	private MyApprovalCarAdapter myApprovalCarAdapter;
	/**
	 * Holds the unfiltered reply; the adapter may hold a filtered copy instead. It starts empty so
	 * that filtering before the first reply gives an empty list.
	 */
	private List<CarsList> mAllCarsList = new ArrayList<CarsList>();
	/**
	 * Stays null until the first approvals reply arrives.
	 */
	private List<Approvals> mMyApprovalList;
	
	/**
	 * Reload-finished codes, kept apart from the state codes that the dialog sends to the same
	 * handler.
	 */
	private static final int REFRESH_GET_ALL_STATE_CARS=0x505;
	private static final int REFRESH_GET_MY_APPROVAL_CARS=0x606;
	/**
	 * Built with the activity on the main thread, so its messages are handled there and the
	 * adapters are updated on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		// Labels the selector with the state, then gives the adapter either the full list or a new
		// list of the cars whose state text equals it. For example, choosing FREE when 3 of 10
		// cars are free gives the adapter 3 items. mAllCarsList is left intact, so choosing ALL
		// afterwards shows all 10 again.
		private void getState(String state) {
			mChooseCarStaus.setText(state);
			if (!(state.equals(EnumCarsInfo.ALL.getStr()))) {
				List<CarsList> list = new ArrayList<CarsList>();
				for (int i = 0; i < mAllCarsList.size(); i++) {
					if (mAllCarsList.get(i).getState().equals(
							state)) {
						list.add(mAllCarsList.get(i));
					}
				}
				mAllAdapter.setList(list);
			} else {
				mAllAdapter.setList(mAllCarsList);
			}
			mAllAdapter.notifyDataSetChanged();
		}
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<CarsList> list = new ArrayList<CarsList>();
			// Each dialog code maps to one state; any other code, apart from the two reload codes,
			// is ignored.
			if (msg.what == 19999) {
				getState(EnumCarsInfo.NOTRETURNED.getStr());
			} else if (msg.what == 15555) {
				getState(EnumCarsInfo.FREE.getStr());
			} else if (msg.what == 16666) {
				getState(EnumCarsInfo.APPROVAL.getStr());
			} else if (msg.what == 17777) {
				getState(EnumCarsInfo.SCHEDULED.getStr());
			}else if (msg.what == 18888) {
				getState(EnumCarsInfo.INUSE.getStr());
			}else if (msg.what == 14444) {
				getState(EnumCarsInfo.ALL.getStr());
			}else if(msg.what==REFRESH_GET_ALL_STATE_CARS){
				// 重新加载后仍按当前选中的状态筛选
				getState(mChooseCarStaus.getText().toString());
				// Stops the indicators on both lists, whichever reload finished.
				onLoad();

			}else if(msg.what==REFRESH_GET_MY_APPROVAL_CARS){
				myApprovalCarAdapter.setList(mMyApprovalList);
				myApprovalCarAdapter.notifyDataSetChanged();
				onLoad();
			}
		};
	};

	/**
	 * Both lists allow pull-to-refresh but not load-more, and they share this activity as
	 * listener, so onRefresh decides by visibility which list to reload.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_carsmanagement);
		findView();
		mAllAdapter=new CarsInfoBaseAdapter(CarsMainActivity.this);
		mShowAllCars.setAdapter(mAllAdapter);
		mShowAllCars.setPullRefreshEnable(true);
		mShowAllCars.setPullLoadEnable(false);
		mShowAllCars.setXListViewListener(this);
		myApprovalCarAdapter=new MyApprovalCarAdapter(CarsMainActivity.this);
		lv_waitingforme.setAdapter(myApprovalCarAdapter);
		lv_waitingforme.setPullRefreshEnable(true);
		lv_waitingforme.setPullLoadEnable(false);
		lv_waitingforme.setXListViewListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and again each time a detail screen returns, so both lists are
		// reloaded.
		getAllCars();
		getApprovalCars();
	}

	/**
	 * Builds the request as action, method and credentials plus a nested param object holding
	 * userId and an empty type. The reply replaces mAllCarsList and posts
	 * REFRESH_GET_ALL_STATE_CARS.
	 */
	private void getAllCars(){
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "car");
		reqParamMap.put("method", "carList");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key",ICallApplication.OA_KEY );
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("type", "");
		reqParamMap.put("param", new JSONObject(paramMap));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		
		GetAllCars allCars=new GetAllCars();
		allCars.setmDataListener(new OADataListener<CarsList>() {
			
			// Errors are dropped, so the list keeps its previous contents.
			@Override
			public void onErrorHappened(String errorCode, String errorMessage) {
				
				
			}

			@Override
			public void onDataChanged(List<CarsList> data) {
				if(mAllCarsList!=null&&mAllCarsList.size()>0){
				mAllCarsList.clear();
				}
				// The reference itself is replaced with the reply list, not copied into the old
				// one.
				mAllCarsList=data;
				mHandler.sendEmptyMessage(REFRESH_GET_ALL_STATE_CARS);
			}
		});
		allCars.OAGetThread(jsonObject.toString());
	}

	/**
	 * Same request shape as getAllCars but with method getMyExamine and no type; the reply
	 * replaces mMyApprovalList.
	 */
	private void getApprovalCars(){
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "car");
		reqParamMap.put("method", "getMyExamine");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key",ICallApplication.OA_KEY );
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("userId", ICallApplication.oaloginID);
		reqParamMap.put("param", new JSONObject(paramMap));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		
		GetApprovals approvals=new GetApprovals();
		approvals.setmDataListener(new OADataListener<Approvals>() {
			
			@Override
			public void onErrorHappened(String errorCode, String errorMessage) {
				
			}

			@Override
			public void onDataChanged(List<Approvals> data) {
				if(mMyApprovalList!=null&&mMyApprovalList.size()>0){
					mMyApprovalList.clear();
				}
				mMyApprovalList=data;
				mHandler.sendEmptyMessage(REFRESH_GET_MY_APPROVAL_CARS);
			}
		});
		approvals.OAGetThread(jsonObject.toString());
	}
	
	private void findView() {
		mIconForAll = (ImageView) findViewById(R.id.id_iv_car_manage_all_scroll);
		mIconForApproval = (ImageView) findViewById(R.id.id_iv_car_manage_wait_scroll);

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		mALLCarsLayout = (RelativeLayout) findViewById(R.id.id_rl_car_manage_all_cars_layout);
		mALLCarsLayout.setOnClickListener(this);
		mApprovalForMeLayout = (RelativeLayout) findViewById(R.id.id_rl_car_manage_approval_for_me_layout);
		mApprovalForMeLayout.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("车辆管理");
		mSearchByDay = (ImageView) findViewById(R.id.btn_search_date);
		mSearchByDay.setVisibility(View.VISIBLE);
		mSearchByDay.setOnClickListener(this);

		mChooseCarStaus = (TextView) findViewById(R.id.id_tv_car_manage_choose_car_state);
		mChooseCarStaus.setOnClickListener(this);
		mAllCarsTV = (TextView) findViewById(R.id.id_tv_car_manage_all_cars);
		mApprovalForMeTV = (TextView) findViewById(R.id.id_tv_car_manage_proval_for_me);
		mShowAllCars = (XListView) findViewById(R.id.id_ll_car_manage_car_list);
		lv_waitingforme = (XListView) findViewById(R.id.id_ll_car_manage_my_approval);
		//设置item的点击时间
		mShowAllCars.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent();
				CarsList car=(CarsList) arg0.getAdapter().getItem(arg2);
				// A car in the approval state opens the approval detail with its applyId; every
				// other state opens the car state detail with its carId.
				if(car.getState().equals(EnumCarsInfo.APPROVAL.getStr())){
					intent.setClass(CarsMainActivity.this, CarsApprovalDetialActivity.class);
					intent.putExtra("applyID", car.getApplyId());
				}else{
					intent.setClass(CarsMainActivity.this, CarsStateDetialsActivity.class);
					intent.putExtra("carID", car.getCarId());
				}
				
				startActivity(intent);
			}
			
		});
		lv_waitingforme.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Every row here is an approval, so it always opens the approval detail by
				// applyId.
				Intent intent=new Intent(CarsMainActivity.this, CarsApprovalDetialActivity.class);
				Approvals approval=(Approvals) arg0.getAdapter().getItem(arg2);				
					intent.putExtra("applyID", approval.getApplyId());
					startActivity(intent);
			}			
		});
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}
		if (view == mSearchByDay) {
			Intent intent = new Intent();
			intent.setClass(CarsMainActivity.this, CarsSearchByDateActivity.class);
			startActivity(intent);
		}
		// The dialog gets mHandler, so its choice arrives as one of the state codes handled there.
		if (view == mChooseCarStaus) {
			MeetingRoomChooseDialog mMeetingRoomChooseDialog = new MeetingRoomChooseDialog(
					CarsMainActivity.this, mHandler);
			mMeetingRoomChooseDialog.show();
		}
		// The all-cars tab re-enables the state selector. The approvals tab disables it, because
		// the filter only acts on the all-cars list.
		if (view == mALLCarsLayout) {
			mChooseCarStaus.setClickable(true);
			mAllCarsTV.setTextColor(Color.parseColor("#76BB38"));
			mApprovalForMeTV.setTextColor(Color.parseColor("#444443"));
			mIconForAll.setVisibility(View.VISIBLE);
			mIconForApproval.setVisibility(View.GONE);
			lv_waitingforme.setVisibility(View.GONE);
			mShowAllCars.setVisibility(View.VISIBLE);
		}
		if (view == mApprovalForMeLayout) {
			mChooseCarStaus.setClickable(false);
			mAllCarsTV.setTextColor(Color.parseColor("#444443"));
			mApprovalForMeTV.setTextColor(Color.parseColor("#76BB38"));
			mIconForAll.setVisibility(View.GONE);
			mIconForApproval.setVisibility(View.VISIBLE);
			lv_waitingforme.setVisibility(View.VISIBLE);
			mShowAllCars.setVisibility(View.GONE);
		}
	}

	private void onLoad() {
		mShowAllCars.stopLoadMore();
		mShowAllCars.stopRefresh();
		lv_waitingforme.stopLoadMore();
		lv_waitingforme.stopRefresh();
	}
	@Override
	public void onRefresh() {
		// Reloads only the tab that is showing; the hidden list keeps its data until the next
		// onResume.
		if(mShowAllCars.getVisibility()==View.VISIBLE){
			getAllCars();
		}else{
			getActionBar();
			getApprovalCars();
		}
	}

	/**
	 * Left empty because load-more is disabled on both lists in onCreate.
	 */
	@Override
	public void onLoadMore() {
		
	}
	
	
}
