/*
 * Runs a field attendance sign-in screen. An AMap location client reports fixes every 20 minutes;
 * each fix centres the map, drops a marker and starts a search for companies within 2000 m, whose
 * results join a pickable address list. The user picks an address, may attach a customer, may turn
 * on sign-on/sign-off, and takes photos into fileList. On send, every photo file that exists is
 * uploaded, mHandler collects the returned server paths in mPathList, and once it holds
 * mFilesCount of them the sign request is posted; success returns the coordinates to the caller.
 */
package com.lorvario.taojinoaSH.workoffice.field_attendance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.interfac.NoDoubleClickListener;
import com.lorvario.taojinoaSH.party.map_select_address.bean.AddressLatLong;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Logger;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.MyListView;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.NoticeImageAdapter;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.MyCustomerActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.bean.ResultCustomerInfoBean;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateFieldSignActivity extends BaseActivity implements View.OnClickListener,
		PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener{
	/**
	 * Result extra keys; on a successful sign the latest mLat and mLint are returned under them.
	 */
	public static final String KEY_LAT = "CURRENT_SIGN_LAT";
	public static final String KEY_LINT = "CURRENT_SIGN_LINT";
	private static final String TAG = "外勤签到：";
	/**
	 * Request code for the camera capture, matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000001;	
	/**
	 * Memo sent in place of the input when the text box is empty.
	 */
	private static String NO_WORDS = "这家伙很懒,什么都没留下!";
	private LinearLayout ll_back;
	private MapView map;
	private TextView title;
	private AMap aMap;
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	private ListView list_near_address;
	private ImageView iv_gotobottom;
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private PoiResult poiResult; // poi返回的结果
	private LatLonPoint lp;
	private List<PoiItem> poiItems;// 详细列表
	private AddressAdapter aadapter;
	private LinearLayout ll_choose_customer;
	private TextView tv_customer_name;
	private EditText mInputWords;
	private TextView tv_sign_choose;
	private ImageView iv_sign_choose;
	/**
	 * When true, send requires one radio button to be checked and the request carries type "0" or
	 * "1"; when false, type is sent empty.
	 */
	private boolean signchoose = false;
	private RadioButton rb_sign_on;
	private RadioButton rb_sign_off;
	private Button btn_field_sign_send;
	private ImageView img_add_picture;
	private ScrollView scroll_view;

	/**
	 * Replaced on every successful location fix and used as the search centre, the lat/lnt request
	 * fields and the result extras; both stay 0 until the first fix arrives.
	 */
	private double mLat, mLint;
	private MyProgressDialog myProgressDialog;
	/**
	 * Index 0 is the current-position entry added in onCreate; search results are appended after
	 * it, and list positions index straight into this list.
	 */
	private ArrayList<AddressInfo> infos = new ArrayList<AddressInfo>();
	/**
	 * Stays empty until a row is picked; the send button treats empty as no address chosen.
	 */
	private String mAddressPosition = "";
	/**
	 * Company title of the picked row, sent as the "address" field.
	 */
	private String mCompanyName;
	private String mSignRule;
	/**
	 * Set from the customer picker's result; its id is sent as "relation".
	 */
	ResultCustomerInfoBean mSelectCustomer;
	List<String> mAddressList = new ArrayList<>();

	private NoticeImageAdapter imgAdapter;
	/**
	 * Photo entries are type 1 with a path; while there are fewer than 8 entries, a type 2 entry
	 * with no path sits at the end as the add placeholder.
	 */
	private List<UploadFile> fileList = new ArrayList<UploadFile>();
	private GridView mShow_Pictures_GV;
	/**
	 * Number of uploads started by the last send; the sign request waits until mPathList reaches
	 * this count.
	 */
	private int mFilesCount = 0;
	/**
	 * Server-side image paths returned by the uploads, joined into the "image" field.
	 */
	private ArrayList<String> mPathList = new ArrayList<String>();
	
	private AddressLatLong mBean;
	/**
	 * 定位监听
	 */
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			LocationChanged(amapLocation);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_field_sign);
		// Seeds the current-position row so the list has one entry even before any search result
		// arrives.
		AddressInfo info = new AddressInfo();
		info.setCompany("当前位置");
		info.setAddress(ICallApplication.address);
		infos.add(info);
		map = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate before map.getMap() is called in init().
		map.onCreate(savedInstanceState);
		initview();
		
		// Without a network, the map object, location client and rule request are all skipped, so
		// aMap and mLocationClient stay null.
		if (Utils.isNetworkAvailable(this)) {
			init();
			initMap();
			// The sign rule response is handled in mHandler under Constants.getSignRule.
			HttpRequestUtil.OAGetMethod(getSignRule(), Constants.getSignRule, mHandler);
		} else {
			Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	/**
	 * Built during construction on the main thread, so every branch runs there. The same handler
	 * is passed to NoticeImageAdapter, the uploader and both HTTP helpers, and msg.what selects
	 * the branch.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {			
			// 10101 opens the camera again, the same as tapping the add-picture image.
			if (msg.what == 10101) {
				addPicture();
			} else if (msg.what == 10102) {
				int position = (Integer) msg.obj;
				// Example: with two photos and the placeholder (3 entries), removing a photo
				// leaves [photo, placeholder]. If the list held 8 photos and no placeholder, the
				// last entry still has a path after removal, so a placeholder is added back. At 2
				// or fewer entries, a single photo and its placeholder are cleared and the
				// add-picture image returns.
				if (fileList.size() > 2) {
					fileList.remove(position);
					if (!StringUtils.isEmpty(fileList.get(fileList.size() - 1).getPath())) {
						UploadFile bean = new UploadFile();
						bean.setType(2);
						fileList.add(bean);
					}
					imgAdapter.notifyDataSetChanged();
				} else {
					fileList.clear();
					img_add_picture.setVisibility(View.VISIBLE);
					mShow_Pictures_GV.setVisibility(View.GONE);
				}
				imgAdapter = new NoticeImageAdapter(context, fileList, mHandler);
				mShow_Pictures_GV.setAdapter(imgAdapter);
			} else if (msg.what == Constants.OA_UPLOAD_IMAGE) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					if ("0".equals(errcode)) {						
						JSONArray jsonArr = jsonObject.optJSONArray("image");
						
						int nSize = jsonArr.length();
						for (int i=0; i< nSize; i++){
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							mPathList.add(jsonObj.getString("image_path"));
						}
						
						// The dialog is closed before the sign post; the post's own response
						// branch dismisses it again.
						if (mPathList.size() >= mFilesCount) {
							if (myProgressDialog != null) {
								myProgressDialog.dismiss();
							}
							HttpRequestUtil.OAPostMethod(fieldAttendanceSign(), 
									Constants.FIELD_ATTENDANCE_SIGN_ADD_PICTURES,
									mHandler);
						}
					} else {
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						Toast.makeText(context, jsonObject.optString("errmsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
					Toast.makeText(
							context,
							"非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服",
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == Constants.OA_UPLOAD_IMAGE_FAILURE) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				
			} else if (msg.what == Constants.getSignRule){
				String temp = (String) msg.obj;
				try {
					JSONObject tempJson = new JSONObject(temp);
					String responseCode = tempJson.getString("errcode");
					String responseMsg = tempJson.getString("errmsg");
					// attendanceType is read before errcode is checked, so a response missing it
					// falls into the JSONException branch.
					mSignRule = tempJson.getString("attendanceType");
					if ("0".equals(responseCode)) {
						// Kept both globally and in mSignRule, which fieldAttendanceSign sends as
						// attendanceType.
						ICallApplication.attendanceID = mSignRule;
					} else {
						Toast.makeText(CreateFieldSignActivity.this,
								responseMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(CreateFieldSignActivity.this,
							"未知错误", Toast.LENGTH_SHORT).show();
				}
			} 
			else if (msg.what == Constants.FIELD_ATTENDANCE_SIGN_ADD_PICTURES) {
				//关闭提示进度对话框
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}			
				String result = (String)msg.obj;
				if (msg.obj != null) {
					// A response carrying this database exception text is shown as an
					// unsupported-emoji message instead of being parsed.
					if (result.contains("org.hibernate.exception.GenericJDBCException")) {
						Toast.makeText(CreateFieldSignActivity.this, "亲，当前系统还不支持表情噢，请您重新输入！", Toast.LENGTH_SHORT).show();
					} else {
						try {
							JSONObject resBean = new JSONObject(result);
							String resCode = (String)resBean.get("errcode");
							String resMsg = (String)resBean.get("errmsg");
							
							if (resCode.equals("0")) {
								Toast.makeText(CreateFieldSignActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								// The caller receives the coordinates of the fix used for this
								// sign.
								intent.putExtra(KEY_LAT, mLat);
								intent.putExtra(KEY_LINT, mLint);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								Toast.makeText(CreateFieldSignActivity.this, resMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Logger.e("外勤签到", result + "-------" + e.toString());
							Toast.makeText(CreateFieldSignActivity.this, "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
						}						
					}
				}
			}
		}
	};
	
	/**
	 * Builds the same envelope as fieldAttendanceSign (action, method, username, key), with a
	 * nested param object holding only userId.
	 */
	private String getSignRule(){	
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
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		// Removes any map click handler before the search starts.
		aMap.setOnMapClickListener(null);// 进行poi搜索时清除掉地图点击事件
		query = new PoiSearch.Query("", "公司", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		// Centred on the most recent fix, so each new fix searches around the new position.
		lp = new LatLonPoint(mLat, mLint);
		if (lp != null) {
			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// Radius 2000 metres around lp; results arrive in onPoiSearched.
			poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));// 设置搜索区域为以lp点为圆心，其周围2000米范围
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * Binds the views and listeners; the sign-on/off radio buttons start unclickable until the
	 * toggle in onClick turns them on.
	 */
	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("外勤签到");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		list_near_address = (MyListView) findViewById(R.id.list_near_address);
		mInputWords = (EditText) findViewById(R.id.tv_sign_content);
		ll_choose_customer = (LinearLayout) findViewById(R.id.ll_choose_customer);
		tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		tv_sign_choose = (TextView) findViewById(R.id.tv_sign_choose);
		iv_sign_choose = (ImageView) findViewById(R.id.iv_sign_choose);
		rb_sign_on = (RadioButton) findViewById(R.id.rb_sign_on);
		rb_sign_off = (RadioButton) findViewById(R.id.rb_sign_off);
		btn_field_sign_send = (Button) findViewById(R.id.btn_field_sign_send);
		img_add_picture = (ImageView)findViewById(R.id.img_add_picture);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		iv_gotobottom = (ImageView) findViewById(R.id.iv_gotobottom);
		iv_gotobottom.setOnClickListener(this);
		img_add_picture.setOnClickListener(this);
		tv_sign_choose.setOnClickListener(this);
		iv_sign_choose.setOnClickListener(this);
		rb_sign_on.setClickable(false);
		rb_sign_off.setClickable(false);
		ll_choose_customer.setOnClickListener(this);
		list_near_address.setOnItemClickListener(this);
		
		btn_field_sign_send.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View arg0) {					
				// Checks run in order: an address must be picked, then at least one fileList entry
				// must exist, then a sign type if the toggle is on.
				if ("".equals(mAddressPosition)) {
					Toast.makeText(context, "请选择地址并拍照", Toast.LENGTH_SHORT).show();
				} else if (fileList.size() < 1) {
					Toast.makeText(context, "请选择地址并拍照", Toast.LENGTH_SHORT).show();
				}					
				else if (signchoose
						&& !rb_sign_on.isChecked() && !rb_sign_off.isChecked()) {
					Toast.makeText(context, "请选择签到或者签退", Toast.LENGTH_SHORT).show();
				} else {
					myProgressDialog = new MyProgressDialog(context);
					myProgressDialog.show();
					
					String sPath;
					// Reset on each send so paths from an earlier attempt are not counted or sent
					// again.
					mPathList.clear();
					mFilesCount = 0;
					for (int i = 0; i < fileList.size(); i++) {
						sPath = fileList.get(i).getPath();
						// Skips the placeholder, whose path is empty, and entries whose path is
						// the literal text "null".
						if (StringUtils.isEmpty(sPath) || StringUtils.equals(sPath, "null")) {
							continue;
						}
						File tmp = new File(sPath);
						// Files missing on disk are neither uploaded nor counted in mFilesCount.
						if (tmp.exists()) {
							Utils.uploadImages(sPath, context, mHandler);
							// Only before the first upload, the click dialog is swapped for a
							// fresh one.
							if (mFilesCount < 1) {
								// 换成上传用的进度框前先关掉点击时显示的那个
								myProgressDialog.dismiss();
								myProgressDialog = new MyProgressDialog(context);
								myProgressDialog.show();
							}
							mFilesCount++;
						}
					}
				}
			}

		});
		
		mShow_Pictures_GV = (GridView) findViewById(R.id.id_gv_field_attendance_show_pictures);		
		// imgAdapter is null on this first call; later changes replace the adapter outright.
		if (imgAdapter == null){
			imgAdapter = new NoticeImageAdapter(this, fileList, mHandler);
			mShow_Pictures_GV.setAdapter(imgAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		} else if (v == ll_choose_customer) {
			Intent intent = new Intent(CreateFieldSignActivity.this, MyCustomerActivity.class);
			intent.putExtra("AssociateCustomerSelect", true);
			// The picker's result arrives in onActivityResult under Constants.OA_IMPORT.
			startActivityForResult(intent, Constants.OA_IMPORT);			
		} else if (v == iv_sign_choose || v == tv_sign_choose) {
			// Each tap flips the toggle, switching the icon and whether the radio buttons respond.
			signchoose = !signchoose;
			if (signchoose) {
				iv_sign_choose
						.setImageResource(R.drawable.icon_sign_choose_on);
				rb_sign_on.setClickable(true);
				rb_sign_off.setClickable(true);
			} else {
				iv_sign_choose
						.setImageResource(R.drawable.icon_sign_choose_off);
				rb_sign_on.setClickable(false);
				rb_sign_off.setClickable(false);
			}
		} else if (v == iv_gotobottom) {
			scroll_view.fullScroll(View.FOCUS_DOWN);
		} else if (v == img_add_picture) {
			addPicture();
		}
	}
	private String getInputWords() {
		String input = mInputWords.getText().toString();
		if (TextUtils.isEmpty(input)) {
			input = NO_WORDS;
		}
		return input;
	}
	
	/**
	 * Called only once every upload has returned, so mPathList is complete. It reads mLat, mLint,
	 * the chosen address, the customer and the toggle state at that moment.
	 */
	private String fieldAttendanceSign(){
		Map<String, Object> fieldMap = new HashMap<String, Object>();
		fieldMap.put("action", "legwork");
		fieldMap.put("method", "legworkSign");
		fieldMap.put("username", ICallApplication.OA_USERNAME);
		fieldMap.put("key", ICallApplication.OA_KEY);
		
		
		HashMap<String, Object> tempMap = new HashMap<String, Object>();
		tempMap.put("userId", ICallApplication.oaloginID);
		tempMap.put("ip", ICallApplication.sIP);
		tempMap.put("lat", mLat);
		tempMap.put("lnt", mLint);
		tempMap.put("memo", getInputWords());
		
		
		tempMap.put("address", mCompanyName);
		
		// Example: paths ["a","b"] build "a,b,", and the trailing comma is cut to give "a,b"; with
		// no paths the value stays empty.
		String images = "";
		for (int i=0; i< mPathList.size(); i++){
			images += mPathList.get(i) + ",";
		}
				
		if (!StringUtils.isEmpty(images)){
			images = images.substring(0, images.length() - 1);
		}
		tempMap.put("image", images);

		// The toggle-on case always has one button checked, because the send button rejects the
		// other case before any upload starts.
		if (signchoose) {
			if (rb_sign_on.isChecked()) {
				tempMap.put("type", "0");
			} else if (rb_sign_off.isChecked()) {
				tempMap.put("type", "1");
			}
		} else {
			tempMap.put("type", "");
		}
		tempMap.put("attendanceType", mSignRule);
		tempMap.put("singleShiftId", "");
		
		if (mSelectCustomer != null) {
			tempMap.put("relation", String.valueOf(mSelectCustomer.getId()));
		} else {
			tempMap.put("relation", "");
		}
		
		// gpsAddr carries the picked row's address text, while "address" above carries its company
		// title.
		tempMap.put("gpsAddr", mAddressPosition);
		
		fieldMap.put("param", new JSONObject(tempMap));
		JSONObject tempJson = new JSONObject(fieldMap);
		Logger.d("外勤签到", "外勤签到传值" + tempJson.toString());
		return tempJson.toString();
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwarded so the MapView can keep its own state across recreation.
		map.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		map.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		map.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location client, so no fix arrives after the activity is gone.
		map.onDestroy();
		if (aMap != null) {
			aMap.clear();
		}
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Only fetched once; aMap stays null if onCreate skipped this for lack of network.
		if (aMap == null) {
			aMap = map.getMap();
		}
	}

	/**
	 * 初始化定位客户端并启动定位
	 */
	private void initMap() {
		// Not a one-shot: a fix is delivered every 20 * 60 * 1000 = 1,200,000 ms (20 minutes),
		// with addresses and high-accuracy mode, and each one runs LocationChanged.
		mLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationClient.setLocationListener(mLocationListener);
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);
		mLocationOption.setOnceLocation(false);
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setMockEnable(false); // 设置是否允许模拟位置,默认为false，不允许模拟位置
		mLocationOption.setInterval(20 * 60 * 1000);
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();
	}

	/**
	 * An error code of 0 means success; any other value is only logged, and the previous mLat and
	 * mLint stay in use.
	 */
	public void LocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				amapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
				mLat = amapLocation.getLatitude();// 获取纬度
				mLint = amapLocation.getLongitude();// 获取经度
				amapLocation.getAccuracy();// 获取精度信息
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
						Locale.getDefault());
				Date date = new Date(amapLocation.getTime());
				df.format(date);// 定位时间
				amapLocation.getAddress();// 地址，如果option中设置isNeedAddress为false，则没有此结果
				amapLocation.getCountry();// 国家信息
				amapLocation.getProvince();// 省信息
				amapLocation.getCity();// 城市信息
				amapLocation.getDistrict();// 城区信息
				amapLocation.getRoad();// 街道信息
				amapLocation.getCityCode();// 城市编码
				amapLocation.getAdCode();// 地区编码
				
				// mBean records the fix; the city name has its trailing 市 character stripped.
				mBean = new AddressLatLong();
				mBean.setLat(amapLocation.getLatitude());
				mBean.setLon(amapLocation.getLongitude());
				mBean.setAddress(amapLocation.getAddress());
				mBean.setCity(amapLocation.getCity().replace("市", ""));

				// Zoom level 17 around the fix. Each successful fix adds another marker without
				// removing the earlier ones, then starts a fresh search.
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(amapLocation.getLatitude(), amapLocation
								.getLongitude()), 17));
				aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.position(
								new LatLng(amapLocation.getLatitude(),
										amapLocation.getLongitude()))
						.draggable(true).period(50));
				doSearchQuery();
			} else {
				// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
				Logger.e("AmapError", "location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
			}

		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

	}

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// A result code of 0 means success. The query comparison drops results from an earlier
		// query, while the adapter is rebuilt over infos in every successful case.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					for (PoiItem pt : poiItems) {
						AddressInfo info = new AddressInfo();
						info.setCompany(pt.getTitle());
						info.setAddress(pt.getSnippet());
						infos.add(info);
					}
				}
			}
			aadapter = new AddressAdapter(this, infos);
			list_near_address.setAdapter(aadapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == list_near_address) {
			// position indexes infos directly, since the adapter is built over that same list.
			mAddressPosition = infos.get(position).getAddress();
			mCompanyName = infos.get(position).getCompany();
			scroll_view.fullScroll(View.FOCUS_DOWN);			
			// The redraw moves the check mark, because getView compares each row's address with
			// mAddressPosition; rows sharing that address text all show it.
			aadapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the same list instance as infos, so rows appended there appear after a notify or a
	 * rebuild.
	 */
	public class AddressAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<AddressInfo> lists;

		public AddressAdapter(Context context, ArrayList<AddressInfo> lists) {
			this.context = context;
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated for each row; convertView is not reused and the holder is
			// not cached.
			Holder_Address holder = new Holder_Address();
			View view = View.inflate(context,
					R.layout.item_sign_address_choose, null);
			holder.company = (TextView) view
					.findViewById(R.id.tv_address_company);
			holder.address = (TextView) view
					.findViewById(R.id.tv_address_address);
			holder.ok = (ImageView) view.findViewById(R.id.iv_address_ok);
			AddressInfo info = lists.get(position);
			holder.company.setText(info.getCompany());
			holder.address.setText(info.getAddress());
			if (info.getAddress().equals(mAddressPosition)) {
				holder.ok.setVisibility(View.VISIBLE);
			} else {
				holder.ok.setVisibility(View.GONE);
			}
			return view;
		}

		class Holder_Address {
			TextView company;
			TextView address;
			ImageView ok;
		}
	}
	
	//*****************************拍照*********************************
    /**
     * 拍照
     */
    private void addPicture() {
        // The camera writes to one fixed file, which is deleted first so an old capture is not
        // read back as the new one.
        Intent imageCaptureIntent = new Intent();
        imageCaptureIntent.setAction("android.media.action.IMAGE_CAPTURE");
        imageCaptureIntent.addCategory(Intent.CATEGORY_DEFAULT);
        File file = new File(Constants.PROJECT_SAVE_ROOT + "/syscamera.jpg");
        if (file.exists()) {
            file.delete();
        }
        Uri uri = Uri.fromFile(file);
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(imageCaptureIntent, TAKE_PICTURE);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The capture is reloaded, saved under a timestamped upload name (rotated first if the
		// file reports a rotation), and then added to fileList.
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
			try {
				Date mDate = new Date(System.currentTimeMillis());
				DateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = mDateFormat.format(mDate);
				String path = Constants.PROJECT_SAVE_ROOT
						+ "/syscamera.jpg";
				Bitmap bitmap = ImageUtil.getBitmap(path);
				if (bitmap != null) {
					String imagePath = Constants.PROJECT_SAVE_ROOT
							+ "backpic/" + ICallApplication.OA_USERNAME + "/"
							+ "upload_pic_" + time + ".jpg";
					// When rotated, fixedImageRotation writes to imagePath; otherwise savePicture
					// returns the path that is used.
					int degree = Utils.readPictureDegree(path);
					if (degree != 0) {
						Utils.fixedImageRotation(bitmap, degree, imagePath);
					} else {
						imagePath = ImageUtil.savePicture(bitmap,
								ICallApplication.OA_USERNAME, "upload_pic_"
										+ time + ".jpg");

					}
					img_add_picture.setVisibility(View.GONE);
					mShow_Pictures_GV.setVisibility(View.VISIBLE);
					// The placeholder is taken off, the photo appended, and the placeholder put
					// back while fewer than 8 entries remain. Example: [p, +] becomes [p, p, +];
					// seven photos plus the placeholder become eight photos with no placeholder.
					if (fileList.size() <= 8
							&& fileList.size() >= 2) {
						fileList.remove(fileList.size() - 1);
					}
					if (fileList.size() < 8) {
						UploadFile uf = new UploadFile();// 用户选择的图片
						uf.setPath(imagePath);
						uf.setType(1);
						fileList.add(uf);

						if (fileList.size() < 8) {
							// 末尾放入加号占位项
							UploadFile bean = new UploadFile();
							bean.setType(2);
							fileList.add(bean);
						}

						if (fileList.size() > 0) {
							imgAdapter = new NoticeImageAdapter(context,
									fileList, mHandler);
							mShow_Pictures_GV.setAdapter(imgAdapter);
						}
					} else {
						Toast.makeText(context,
								"最多只能上传8张图片",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		else if (requestCode == Constants.OA_IMPORT && resultCode == RESULT_OK){
			// Expects the picker to return a ResultCustomerInfoBean under "SelectCustomer"; its
			// name is shown and its id is later sent as relation.
			mSelectCustomer = (ResultCustomerInfoBean)data.getSerializableExtra("SelectCustomer");			
			tv_customer_name.setText(mSelectCustomer.getName());
		}
	}
}
