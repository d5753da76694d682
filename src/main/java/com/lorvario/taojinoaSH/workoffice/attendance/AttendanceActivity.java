/*
 * Runs the attendance clock-in screen: it shows the current HH:mm time, tracks the device position
 * on an AMap map, and sends sign-in and sign-out requests built as JSON strings through
 * HttpRequestUtil. onCreate first asks the server for the sign rule, and the attendanceType in
 * that reply is stored in ICallApplication.attendanceID, which both sign requests send as
 * singleShiftId. Both sign actions need Wi-Fi to be enabled so an IP can be read, and mRequestCode
 * blocks a second submission of the same action until its reply reaches `handler`. A reply with
 * errcode "0" closes the activity.
 */
package com.lorvario.taojinoaSH.workoffice.attendance;

import android.content.Intent;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.interfac.NoDoubleClickListener;
import com.lorvario.taojinoaSH.party.map_select_address.bean.AddressLatLong;
import com.lorvario.taojinoaSH.sqlite.AttendanceMineSQLite;
import com.lorvario.taojinoaSH.sqlite.sqlite_operation.SQLiteOperationImplements;
import com.lorvario.taojinoaSH.utils.CalendarUtil;
import com.lorvario.taojinoaSH.view.TasksCompletedView;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.workoffice.bean.AttendanceInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 打卡
 */
public class AttendanceActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout ll_back;
	private TextView title_name;
	
	private AMap aMap;
	private MapView map;
	private TextView tv_explain;//考勤说明
	
	private int mTotalProgress;
	private int mCurrentProgress;
	
	private TasksCompletedView mTasksView;
	
	private MyProgressDialog myProgressDialog;
	private String currentTime;
	private TextView tv_sign_in_clock;// 签到打卡时间
	private Button btn_sign_in, btn_sign_out;// 签到、签退
	
	private Timer mTimer;
	private TimerTask mTask;
	
	private GeocodeSearch geocoderSearch;
	private AddressLatLong mBean;
	private SQLiteOperationImplements mSQLiteOperationImplements;
	private AttendanceMineSQLite mAttendanceMineSQLite;
	/**
	 * Message code that the timer thread posts to mHandler so the clock label is rewritten on the
	 * main thread.
	 */
	private final int REFERENCE_CLOCK  = 100001;
	/**
	 * Row ID of the last matching record found by isTodaySign().
	 */
	private int id;
	private String addressString;
	private CalendarUtil mCalendarUtil;
	private String nickname;
	/**
	 * Overwritten in onCreate by the intent extra, so it can become null when the launcher passes
	 * no "initType".
	 */
	private String initType = "other";
	private boolean isTodaySign = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_mine);
		
		// Only "main" and "other" are acted on in getTodaySignNote; any other value, including
		// null, starts no clock timer.
		initType = getIntent().getStringExtra("initType");
		
		mAttendanceMineSQLite = new AttendanceMineSQLite(this);
		mSQLiteOperationImplements = new SQLiteOperationImplements();
		mCalendarUtil = new CalendarUtil();
		findView();
		
		initVariable();
		initView();
		
		// The ring animation runs on its own thread: 100 steps of 600 ms each take about 60
		// seconds to go from 0 to mTotalProgress.
		new Thread(new ProgressRunable()).start();
		initMap();
		
		getCurrentDate();
		
		getTodaySignNote();
		
		// The reply comes back to `handler` under Constants.getSignRule and sets the shift ID that
		// signIn() and signOut() later read.
		HttpRequestUtil.OAGetMethod(getSignRule(), Constants.getSignRule, handler);
	}
	
	/**
	 * 初始化变量
	 */
	private void initVariable() {
		// ProgressRunable counts mCurrentProgress up to this bound one unit at a time.
		mTotalProgress = 100;
		mCurrentProgress = 0;
	}
	
	/**
	 * 初始化布局控件
	 */
	private void initView() {
		mTasksView = (TasksCompletedView) findViewById(R.id.tasks_view);
		
	}
	
	/**判断是否已经签到*/
	private void getTodaySignNote() {
		// "main" reads the isTodaySign field, which only the isTodaySign() method assigns; if it
		// is true the screen closes at once.
		if("main".equals(initType)){//主页签到弹框过来的
			if(isTodaySign){
				finish();
			}else{
				initTimer();//定时刷新打卡时间
			}
		}else if("other".equals(initType)){//首页打卡后添加的签到点击过来的
			initTimer();
		}
	}
	
	/**
	 * @Title: getSignRule 
	 * @Description: 考勤规则
	 */
	private String getSignRule() {
		// Builds the common envelope {"action","method","username","key","param"}, where param is
		// a nested JSON object carrying only the user ID. HashMap gives no fixed key order in the
		// output string.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "attendance");
		reqParamMap.put("method", "getSignRule");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("userId", ICallApplication.oaloginID);
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		
		return jsonObject.toString();
	}
	
	/**
	 * @Title: getKaoqinshuoming 
	 * @Description: 考勤说明
	 */
	private String getKaoqinshuoming() {
		// Same envelope as getSignRule, but with method "attendanceInfo" and a param keyed by the
		// company ID instead of the user ID.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "attendance");
		reqParamMap.put("method", "attendanceInfo");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("companyId", ICallApplication.companyID);
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		
		return jsonObject.toString();
	}
	
	/**
	 * @Title: signIn 
	 * @Description: 签到
	 */
	private String signIn() {
		// signIn and signOut build identical payloads except for the "method" value.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "attendance");
		reqParamMap.put("method", "signIn");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("userId", ICallApplication.oaloginID);
		// getIp() is called again here, so the IP sent is the one read at submit time.
		temp.put("ip", getIp());
		// addressString stays null until the first successful location callback in
		// LocationChanged.
		temp.put("address", addressString);
		// Set from the attendanceType of the getSignRule reply; it is still unset if that reply
		// has not arrived or failed.
		temp.put("singleShiftId", ICallApplication.attendanceID);
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		
		return jsonObject.toString();
	}
	
	/**
	 * @Title: signOut 
	 * @Description: 签退
	 */
	
	private String signOut() {
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "attendance");
		reqParamMap.put("method", "signOut");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("userId", ICallApplication.oaloginID);
		temp.put("ip", getIp());
		temp.put("address", addressString);
		temp.put("singleShiftId", ICallApplication.attendanceID);
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject jsonObject = new JSONObject(reqParamMap);
		
		return jsonObject.toString();
	}

	/**
	 * Queries the local table by nickname and today's date as "yyyy-MM-dd", then scans for a
	 * record whose work time contains that date. When several records match, id ends up holding
	 * the last one. If the list is non-empty but nothing matches, the flag keeps its previous
	 * value rather than being reset.
	 */
	private boolean isTodaySign(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		String currentDate = sdf.format(calendar.getTime());
		List<AttendanceInfo> mTempList = mSQLiteOperationImplements.AttendanceMine_SelectByUser(mAttendanceMineSQLite,nickname,currentDate);
		if(mTempList.size()>0){
			for (AttendanceInfo bean : mTempList) {
				if(bean.getAttendance_work_time().contains(currentDate)){
					id = bean.getID();
					isTodaySign = true;
				}
			}
		}else{
			isTodaySign = false;
		}
		return isTodaySign;
	}
	
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_explain = (TextView) findViewById(R.id.tv_explain);                                                            
		tv_explain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线样式
		title_name.setText("考勤打卡");
		
		tv_sign_in_clock = (TextView) findViewById(R.id.tv_sign_in_clock);// 签到打卡时间
		btn_sign_in = (Button) findViewById(R.id.btn_sign_in);
		btn_sign_out = (Button) findViewById(R.id.btn_sign_out);
		
		btn_sign_in.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				// The only precondition is a non-null IP, and getIp returns null only when the
				// Wi-Fi radio is switched off.
				if (getIp() != null) {
					// mRequestCode holds the action in flight, and `handler` resets it to 0 when
					// the reply arrives, so only one sign-in can be pending at a time.
					if (mRequestCode == Constants.signIn) {
						Toast.makeText(context, "签到请求提交中，请稍后！", Toast.LENGTH_SHORT).show();
					} else {
						myProgressDialog = new MyProgressDialog(AttendanceActivity.this);
						myProgressDialog.show();
						mRequestCode = Constants.signIn;
						HttpRequestUtil.OAPostMethod(signIn(),Constants.signIn, handler);
					}

				} else {
					Toast.makeText(context, "请在公司wifi环境下打卡", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btn_sign_out.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				// The dialog is given `handler` and Constants.OA_DLG_OK_MSG, and the actual
				// sign-out request is sent from that branch of `handler`, not here.
				OKCancelDialog dlg = new OKCancelDialog(context, handler,
						Constants.OA_DLG_OK_MSG,
						"您确认下班吗？");
				dlg.show();
			}
		});
		
		tv_explain.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}
	
	private void initTimer(){
		mTimer = new Timer();
		// TimerTask runs on the Timer's background thread, so it only posts a message and leaves
		// the UI work to mHandler.
		mTask = new TimerTask() {
			public void run() {
				mHandler.sendEmptyMessage(REFERENCE_CLOCK);
			}
		};
		// The first tick comes after 20 s and then every 20 s, so the HH:mm label can trail a
		// minute change by up to about 20 seconds.
		mTimer.schedule(mTask, 20000,20000);
	}
	
	/**
	 * Tasks and timer are cancelled and nulled so a later initTimer() starts a fresh pair and
	 * onDestroy can call this safely when no timer was started.
	 */
	private void cancelTimer(){
		if(mTask!=null){
			mTask.cancel();
			mTask=null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer=null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops REFERENCE_CLOCK messages from arriving after the activity is gone.
		cancelTimer();
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
	}
	
	private void getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// 获取当前时间戳
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Kept in a field as well as shown; only minutes are displayed, so a refresh within the
		// same minute changes nothing visible.
		currentTime = sdf.format(calendar.getTime());
		tv_sign_in_clock.setText(currentTime);
	}
    
	private void init() {
		if (aMap == null) {
			aMap = map.getMap();
		}
	}
	
	///////////////////////////定位相关/////////////////////////////
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption =null;
	
	private void initMap() {
		//初始化定位
		mLocationClient = new AMapLocationClient(getApplicationContext());
		//设置定位回调监听
		mLocationClient.setLocationListener(mLocationListener);
		//初始化AMapLocationClientOption对象
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);//设置是否返回地址信息（默认返回地址信息）
		// setOnceLocation(false) together with the interval below gives continuous updates rather
		// than a single fix.
		mLocationOption.setOnceLocation(false);//设置是否只定位一次,默认为false
		mLocationOption.setWifiActiveScan(true);//设置是否强制刷新WIFI，默认为强制刷新
		mLocationOption.setMockEnable(false);//设置是否允许模拟位置,默认为false，不允许模拟位置
		// 1200000 ms is 20 minutes, so after the first fix the position and address used for
		// signing refresh only every 20 minutes.
		mLocationOption.setInterval(1200000);//设置定位间隔,单位毫秒,默认为2000ms，最低1000ms。
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();
	}
	
	//声明定位回调监听器
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			LocationChanged(amapLocation);
		}
	};
	
	public void LocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// An error code of 0 means success; any other value is only logged, and the previous
			// addressString and mBean are kept.
			if (amapLocation.getErrorCode() == 0) {
				//可在其中解析amapLocation获取相应内容。
				amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
				amapLocation.getLatitude();//获取纬度
				amapLocation.getLongitude();//获取经度
				String changeJindu = amapLocation.getLatitude() + " , "+ amapLocation.getLongitude();
				// 定位成功回调信息，设置相关消息
				amapLocation.getAccuracy();//获取精度信息
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date(amapLocation.getTime());
				df.format(date);//定位时间
				amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
				amapLocation.getCountry();//国家信息
				amapLocation.getProvince();//省信息
				amapLocation.getCity();//城市信息
				amapLocation.getDistrict();//城区信息
				amapLocation.getRoad();//街道信息
				amapLocation.getCityCode();//城市编码
				amapLocation.getAdCode();//地区编码
				// This address is what signIn() and signOut() send, so the last successful fix
				// decides the reported location.
				addressString = amapLocation.getAddress();
				mBean = new AddressLatLong();
				mBean.setLat(amapLocation.getLatitude());
				mBean.setLon(amapLocation.getLongitude());
				mBean.setAddress(amapLocation.getAddress());
				// The city name has the "市" suffix removed before it is stored in mBean.
				mBean.setCity(amapLocation.getCity().replace("市", ""));
				
				// 地图未初始化时只记录定位结果
				if (aMap != null) {
					// Zoom level 17 centres the map on the fix, and each successful callback adds
					// another marker without removing earlier ones.
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()), 17));
					aMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()))
							.draggable(true)  
							.period(50)
							);
				}
			} else {
				//定位失败
				Log.e("AmapError", "location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
			}
		}
	}
	
	private PolylineOptions poptions = new PolylineOptions();
	// 定义一个UI Handler用于刷新界面
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFERENCE_CLOCK:
				getCurrentDate();
				break;
			default:
				break;

			}
		}

	};


	
	/**
	 * Receives HttpRequestUtil replies as String in msg.obj, keyed by the request constant, plus
	 * the confirm message from the sign-out dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg.what == Constants.getSignRule) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws when a key is missing. The catch below then shows a
					// generic failure toast.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					
					if ("0".equals(errcode)) {
						// Shared through ICallApplication, so the shift ID outlives this activity.
						ICallApplication.attendanceID = jsonObject.getString("attendanceType");

					} else {
						Toast.makeText(AttendanceActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AttendanceActivity.this, "获取考勤规则失败", Toast.LENGTH_SHORT).show();
				}
			}else if (msg.what == Constants.signIn) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				// Reset before parsing, so a failed or unparsable reply still allows a new sign-in
				// attempt.
				mRequestCode = 0;
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// errcode is compared as a string; getString turns a numeric JSON 0 into "0",
					// so both forms count as success.
					if ("0".equals(errcode)) {
						finish();
					} else {
						Toast.makeText(AttendanceActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AttendanceActivity.this, "签到失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}else if (msg.what == Constants.signOut) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				// Same reset as for sign-in; it frees the sign-out guard whatever the reply
				// contains.
				mRequestCode = 0;
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						finish();
					} else {
						Toast.makeText(AttendanceActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AttendanceActivity.this, "签退失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
			}else if (msg.what == Constants.OA_DLG_OK_MSG) {//下班
				// This repeats the sign-in button's Wi-Fi and duplicate-request checks, but only
				// after the user has confirmed in the dialog.
				if (getIp() != null) {
					if (mRequestCode == Constants.signOut) {
						Toast.makeText(AttendanceActivity.this, "签退请求提交中，请稍后！", Toast.LENGTH_SHORT).show();
					} else {
						myProgressDialog = new MyProgressDialog(AttendanceActivity.this);
						myProgressDialog.show();
						mRequestCode = Constants.signOut;
						HttpRequestUtil.OAPostMethod(signOut(), Constants.signOut, handler);
					}

				} else {
					Toast.makeText(AttendanceActivity.this, "请在公司wifi环境下打卡", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		} else if (v == tv_explain) {
			// The description screen replaces this one, because finish() follows startActivity.
			Intent intent = new Intent(AttendanceActivity.this, AttendanceDescriptionActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	class ProgressRunable implements Runnable {
		
		@Override
		public void run() {
			// Stops at mTotalProgress; mCurrentProgress is never reset, so the ring fills only
			// once per activity instance.
			while (mCurrentProgress < mTotalProgress) {
				mCurrentProgress += 1;
				mTasksView.setProgress(mCurrentProgress);
				try {
					Thread.sleep(600);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	private String getIp() {
		// 获取wifi服务
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		// 判断wifi是否开启
		String ip = null;
		// Only the Wi-Fi switch is checked: an enabled radio with no connection still yields a
		// string, built from whatever getIpAddress returns.
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			ip = intToIp(ipAddress);
		}
		return ip;
	}

	private String intToIp(int i) {
		
	    return (i & 0xFF ) + "." +       
	    ((i >> 8 ) & 0xFF) + "." +       
	    ((i >> 16 ) & 0xFF) + "." +        
	    ( i >> 24 & 0xFF) ;
	}

}
