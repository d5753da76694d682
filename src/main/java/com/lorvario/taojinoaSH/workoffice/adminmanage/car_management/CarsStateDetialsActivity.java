/*
 * Shows one car's details and lets the current user act on it: a free car leads to the vehicle
 * application screen, a booking can be cancelled, and a car in use or not returned can be marked
 * returned. onCreate reads the car ID from the intent and requests the car's info. The reply goes
 * through CarStateInfoHandler, which fills the views and stores the state in mCarState. That
 * stored state then picks both the confirmation text in onClick and the server method that
 * cancleOrReturnCar sends, so an action is only offered after the first reply arrives.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.car_management;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.net.OADataListener;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.bean.CarInfo;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.net.GetCarsStateInfo;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.net.ReturnOrCancleCar;
import com.lorvario.taojinoaSH.workoffice.apply_process.ApplyVehiclesActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CarsStateDetialsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes for CarStateInfoHandler, which also receives Constants.OA_DLG_OK_MSG, so these
	 * values must stay distinct from that code and from each other.
	 */
	private static final int RETURN_CAR = 1285;
	private static final int GET_CAR_STATE = 1;
	/**
	 * Created with the activity, so the no-argument Handler constructor binds it to the main
	 * thread's Looper and its messages update views there.
	 */
	CarStateInfoHandler mHandler = new CarStateInfoHandler(this);

	private ImageView mCarPicture;
	private TextView mCarDriver, mCarNumber, mCarCategory, mCarStateView;
	private TextView mSubmitBtn;		// 提交按钮
	private LinearLayout mSubmitLayout;

	private LinearLayout mUseInfoLayout;
	private TextView mCarUser, mCarUserTel, mBeginTime, mEndTime, mCarPurpose;
	private LinearLayout ll_back;
	private TextView title_name;
	
	private String mCarID;
	/**
	 * Null until the first GET_CAR_STATE reply; getMethodName and onClick depend on it.
	 */
	private String mCarState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cars_status_detials);
		
		// initView runs first because the request callbacks write into these views, and
		// getFromIntent runs before getCarState because setParams puts mCarID into the request.
		initView();

		getFromIntent();
		getCarState();
	}

	private void initView(){
		ll_back=(LinearLayout) findViewById(R.id.ll_back);
		title_name=(TextView) findViewById(R.id.title_name);
		title_name.setText("车辆详情");
		mCarPicture = (ImageView) findViewById(R.id.id_iv_car_info_picture);
		mCarDriver	= (TextView) findViewById(R.id.id_tv_car_info_car_driver);
		mCarNumber	= (TextView) findViewById(R.id.id_tv_car_info_car_number);
		mCarCategory= (TextView) findViewById(R.id.id_tv_car_info_car_catgory);
		mCarStateView= (TextView) findViewById(R.id.id_tv_car_info_car_state);
		mSubmitBtn	= (TextView) findViewById(R.id.id_tv_car_state_apply_car);

		mUseInfoLayout	= (LinearLayout) findViewById(R.id.id_ll_car_manage_state_use_info);
		mCarUser	= (TextView) findViewById(R.id.id_tv_car_state_detail_car_user);
		mCarUserTel	= (TextView) findViewById(R.id.id_tv_car_state_detail_car_user_tel);
		mBeginTime	= (TextView) findViewById(R.id.id_tv_car_state_detail_begin);
		mEndTime	= (TextView) findViewById(R.id.id_tv_car_state_detail_end);
		mCarPurpose = (TextView) findViewById(R.id.id_tv_car_state_detail_car_purpose);

		mSubmitLayout = (LinearLayout) findViewById(R.id.id_ll_car_state_detail_submit_layout);
		
		setListener();
	}
	
	private void setListener() {
		ll_back.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
	}

	private void getCarState() {
		GetCarsStateInfo carsStateInfo = new GetCarsStateInfo();
		carsStateInfo.setmDataListener(new OADataListener<CarInfo>() {

			@Override
			public void onErrorHappened(String errCode, String errMsg) {
			}

			@Override
			public void onDataChanged(List<CarInfo> data) {
				Bundle bundle = new Bundle();
				// Only the first list element is used, and "CarState" is the key handleMessage
				// reads it back with.
				bundle.putParcelable("CarState", data.get(0));

				// Posting to mHandler moves the view updates from the request callback onto the
				// main thread.
				Message msg = mHandler.obtainMessage(GET_CAR_STATE, bundle);
				mHandler.sendMessage(msg);
			}
		});

		carsStateInfo.OAGetThread(setParams());	
	}

	/**
	 * The body comes from setParams, so the method sent is the one getMethodName derives from
	 * mCarState at click time.
	 */
	private void cancleOrReturnCar() {
		ReturnOrCancleCar applyCar = new ReturnOrCancleCar();
		applyCar.setmDataListener(new OADataListener<String>() {
			@Override
			public void onErrorHappened(String errCode, String errMsg) {
			}

			@Override
			public void onDataChanged(List<String> data) {
				Message msg = mHandler.obtainMessage();
				msg.what = RETURN_CAR;
				// The server's first string is shown as a toast before the screen closes.
				msg.obj = data.get(0);
				mHandler.sendMessage(msg);
			}
		});
		applyCar.OAPostThread(setParams());
	}

	/**
	 * For example, on first load mCarState is null and this returns "carInfo"; after a reply with
	 * state "使用中" it returns "carBack", and with "已预订" it returns "cancelCar".
	 */
	private String getMethodName() {
		if(!TextUtils.isEmpty(mCarState) && (mCarState.equals(EnumCarsInfo.NOTRETURNED.getStr())||
				mCarState.equals(EnumCarsInfo.INUSE.getStr()))) {
			return "carBack";
		} else if(!TextUtils.isEmpty(mCarState) && mCarState.equals(EnumCarsInfo.SCHEDULED.getStr())) {
			return "cancelCar";
		} else {
			return "carInfo";
		}
	}

	/**
	 * Becomes the nested "param" object, so the body looks like
	 * {"action":"car","method":...,"username":...,"key":...,"param":{"carId":...}}.
	 */
	private HashMap<String, String> getTempMap() {
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("carId", mCarID);
		return temp;
	}

	// 添加请求参数
	private String setParams(){
		Map<String,Object> reqParamMap = new HashMap<String,Object>();
		reqParamMap.put("action", "car");
		reqParamMap.put("method", getMethodName());
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		reqParamMap.put("param", new JSONObject(getTempMap()));

		JSONObject jsonObject = new JSONObject(reqParamMap);
		return jsonObject.toString();
	}

	private void getFromIntent() {
		Intent intent = getIntent();
		if(null != intent) {
			// Stays null when there is no intent, and the request then carries a null carId.
			mCarID = intent.getStringExtra("carID");
		}
	}


	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.id_tv_car_state_apply_car:
			// Only the three states that allow an action open the confirmation dialog; the handler
			// treats OA_DLG_OK_MSG as the confirmation and calls cancleOrReturnCar.
			if(!TextUtils.isEmpty(mCarState)&&(mCarState.equals(EnumCarsInfo.NOTRETURNED.getStr())||
					mCarState.equals(EnumCarsInfo.SCHEDULED.getStr())||mCarState.equals(EnumCarsInfo.INUSE.getStr()))) {
				String msgContent;
				if(mCarState.equals(EnumCarsInfo.NOTRETURNED.getStr()) || mCarState.equals(EnumCarsInfo.INUSE.getStr())) {
					msgContent = "您确认该车辆已归还了吗？";
				} else {
					msgContent = "您确认要撤销此预定吗？";
				}

				OKCancelDialog dlg = new OKCancelDialog(context, mHandler, Constants.OA_DLG_OK_MSG, msgContent);
				dlg.show();
			}
			// A free car opens the vehicle application screen and this one closes; other states,
			// such as "待审批", do nothing on click.
			if(!TextUtils.isEmpty(mCarState)&& mCarState.equals(EnumCarsInfo.FREE.getStr())) {
				Intent intent = new Intent(this, ApplyVehiclesActivity.class);
				startActivity(intent);

				finish();
			}
			break;
			default:
				break;
		}
	}

	private static class CarStateInfoHandler  extends Handler {
		WeakReference<CarsStateDetialsActivity> mReference;
		/**
		 * hostActivity is read from the weak reference once, in the constructor, and every view
		 * update goes through it.
		 */
		CarsStateDetialsActivity hostActivity,activity;

		public CarStateInfoHandler(CarsStateDetialsActivity activity) {
			if (mReference == null) {
				mReference = new WeakReference<CarsStateDetialsActivity>(activity);
			}
			hostActivity = mReference.get();
			this.activity = activity;
		}

		private void setValue(CarInfo carInfo) {
			hostActivity.mCarUser.setText(carInfo.getUserName());
			hostActivity.mCarUserTel.setText(carInfo.getTel());
			hostActivity.mBeginTime.setText(carInfo.getBegin());
			hostActivity.mEndTime.setText(carInfo.getEnd());
			hostActivity.mCarPurpose.setText(carInfo.getContent());
		}

		/**
		 * The submit area is shown only when the user on the booking is the logged-in user.
		 */
		private void setSubmitVisibility(String userID) {
			if(userID.equals(ICallApplication.oaloginID)) {
				hostActivity.mSubmitLayout.setVisibility(View.VISIBLE);
			} else {
				hostActivity.mSubmitLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == GET_CAR_STATE){
				Bundle bundle = (Bundle) msg.obj;
				CarInfo carInfo = (CarInfo) bundle.get("CarState");

				hostActivity.mCarCategory.setText(carInfo.getType());
				hostActivity.mCarNumber.setText(carInfo.getNumber());
				hostActivity.mCarDriver.setText(carInfo.getDriver());
				hostActivity.mCarStateView.setText(carInfo.getState());
				// Only the first image is shown, appended to a fixed base address; with no images
				// the picture view is left unchanged.
				if(carInfo.getImages().size() > 0){
					Utils.displayImage(hostActivity.mCarPicture, "http://images.example/files" + carInfo.getImages().get(0));
				}

				// Saved for later use by getMethodName and onClick, so a later click acts on the
				// latest state received.
				hostActivity.mCarState = carInfo.getState();
				String userID = carInfo.getUserId();
				// For a free car the submit area's visibility is not changed here; the button text
				// becomes the apply label.
				if(hostActivity.mCarState.equals(EnumCarsInfo.FREE.getStr())) {
					hostActivity.mSubmitBtn.setText(R.string.oa_car_manage_state_apply_free);
					hostActivity.mUseInfoLayout.setVisibility(View.GONE);		// 不显示使用信息
				} else if(hostActivity.mCarState.equals(EnumCarsInfo.SCHEDULED.getStr())) {
					hostActivity.mSubmitBtn.setText(R.string.oa_car_manage_state_cancel);
					hostActivity.mUseInfoLayout.setVisibility(View.VISIBLE);
					setSubmitVisibility(userID);

					setValue(carInfo);
				} else if(hostActivity.mCarState.equals(EnumCarsInfo.INUSE.getStr())) {
					hostActivity.mSubmitBtn.setText(R.string.oa_car_manage_state_return);
					hostActivity.mUseInfoLayout.setVisibility(View.VISIBLE);

					setValue(carInfo);
					setSubmitVisibility(userID);
				} else if(hostActivity.mCarState.equals(EnumCarsInfo.NOTRETURNED.getStr())) {
					hostActivity.mSubmitBtn.setText(R.string.oa_car_manage_state_return);
					hostActivity.mUseInfoLayout.setVisibility(View.VISIBLE);

					setValue(carInfo);
					setSubmitVisibility(userID);
				}
			} else if(msg.what == Constants.OA_DLG_OK_MSG) {
				hostActivity.cancleOrReturnCar();
			} else if(msg.what == RETURN_CAR) {
				String errMsg = (String) msg.obj;
				Toast.makeText(hostActivity, errMsg, Toast.LENGTH_SHORT).show();
				hostActivity.finish();
			}

		}		
	}


}
