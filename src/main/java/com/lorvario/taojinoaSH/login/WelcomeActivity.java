/*
 * Runs at launch as a splash screen. init() prepares storage folders, the image loader, a contacts
 * observer, a crash logger, repeating location updates and the push connection, and two seconds
 * later gotoActivity() picks the next screen. A first run goes to the guide screen; otherwise
 * saved credentials trigger Login(), whose POST result is posted to handler. On errcode "0" the
 * handler fills the account fields in ICallApplication from the response, saves them and opens
 * MainActivity. Missing credentials, a failed request, a non-zero errcode or unparsable JSON lead
 * to LoginActivity instead, while location callbacks keep writing city and coordinates into
 * ICallApplication.
 */
package com.lorvario.taojinoaSH.login;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.Logger;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.tim.sdk.android.TIMPushManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎画面
 */
public class WelcomeActivity extends BaseActivity{

	/**
	 * Set once per launch by getCurrentDate() inside init(), as yyyy-MM-dd in the default locale;
	 * being static, it stays readable after this activity finishes.
	 */
	public static String sCurrentDate;//当前日期
	
	/**
	 * Registered in init() for the contacts URI; a change only raises
	 * ICallApplication.isContactChange, leaving it to other code to react later. The Handler is
	 * created with the activity, so onChange runs on the main thread.
	 */
	public ContentObserver mObserver= new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			ICallApplication.isContactChange = true;
	    }

	};
	 /**
	  * Created and started in init() and kept as fields so the running client and its options stay
	  * referenced by the activity.
	  */
	 public AMapLocationClient mLocationClient = null;
	 public AMapLocationClientOption mLocationOption = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// init() runs synchronously before the delayed jump is scheduled, so folders, image loader
		// and location are ready before any following screen opens.
		init();	
		//延迟两秒钟执行
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread 2000 ms after onCreate posted it.
				gotoActivity();
			}
		}, 2000);
	}

	//登陆跳转
	private void gotoActivity(){
		// A missing key reads as false and counts as first start; true means the app has already
		// started once.
		boolean isFirstStart = SharedPreferenceUtil.getInstance(getApplicationContext())
					.getBoolean("icalldate_isfirst_start", false);
		System.out.println(isFirstStart + " 判断是不是第一次使用");
		// The flag is written true before opening the guide, so the next launch skips it and goes
		// on to the credential check.
		if (!isFirstStart) {
			//第一次运行，跳到引导界面
			SharedPreferenceUtil.getInstance(getApplicationContext())
					.putBoolean("icalldate_isfirst_start", true, true);
			Intent intent = new Intent(WelcomeActivity.this, InstructionActivity.class);
			startActivity(intent);
			finish();
		} else {
			//取得用户名密码登录
			String username = mSharedPreferences.getString("login_username", "");
			String password = mSharedPreferences.getString("login_password", "");

			// Both saved values must be non-empty; the empty-string defaults send an absent key to
			// LoginActivity. They are copied into ICallApplication before Login() so other code
			// can read them while the request is pending.
			if (!"".equals(username) && !"".equals(password)) {
				ICallApplication.AUTH_USERNAME = username;
				ICallApplication.AUTH_PASSWORD = password;
				Login(username, password);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	/*
	 * 登陆
	 * */
	private void Login(String userName, String password){
		// Username, password and device=android go as query parameters of a POST, with a 10 s
		// connect timeout and a 30 s socket read timeout.
		RequestParams params = new RequestParams();
		
		params.addQueryStringParameter("username", userName);
		params.addQueryStringParameter("password", password);
		params.addQueryStringParameter("device", "android");
		
		HttpUtils http = new HttpUtils();
		http.configTimeout(10000);
		http.configSoTimeout(30000);
		
		// The callbacks change no account state themselves: onSuccess forwards the raw body to
		// handler as a LOGIN message, while onFailure shows a toast and falls back to
		// LoginActivity.
		http.send(HttpRequest.HttpMethod.POST,
				"http://server.example/userscheduling/internal/user/login.jhtml",
				params, 
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
						finish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Message msg = new Message();
						
						msg.what = ICallApplication.LOGIN;
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}
				});		
	}
	
	/**
	 * Only LOGIN messages are processed. A body without errcode or errmsg throws JSONException,
	 * which is handled like a network failure.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if (msg.what == ICallApplication.LOGIN) {
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");

					// Success is the string "0". Every account field is cleared first, so an
					// account type absent from the value array is saved as an empty string instead
					// of keeping an older value.
					if (errorCode.equals("0")){
						//清空用户配置信息
						ICallApplication.OA_USERNAME = "";
						ICallApplication.OA_PASSWORD = "";
						ICallApplication.CONTACTS_USERNAME = "";
						ICallApplication.CONTACTS_PASSWORD = "";
						ICallApplication.CALL_USERNAME = "";
						ICallApplication.CALL_PASSWORD = "";
						ICallApplication.CALL_E164_IP = "";
						ICallApplication.CALL_E164_PORT = "";
						ICallApplication.IM_USERNAME = "";
						ICallApplication.IM_PASSWORD = "";
						ICallApplication.IM_IP = "";
						ICallApplication.IM_PORT = "";
						
						JSONArray jsonArr = js.optJSONArray("value");
						int nSize = jsonArr.length();
						for(int i = 0; i < nSize; ++i){
							JSONObject jsonObj = (JSONObject)jsonArr.get(i);

							if (!jsonObj.isNull("type")) {
								// The numeric type selects which account an entry fills: 0 OA, 1
								// contacts, 2 E164 call with IP and port, 3 IM with IP and port.
								// Entries without a type or with another number are skipped, and a
								// later entry of the same type overwrites an earlier one.
								switch (jsonObj.optInt("type")) {
								case 0: //OA的账号
									ICallApplication.OA_USERNAME = jsonObj.optString("account");
									ICallApplication.OA_PASSWORD = jsonObj.optString("password");
									break;
								case 1://联系人的账号
									ICallApplication.CONTACTS_USERNAME = jsonObj.optString("account");
									ICallApplication.CONTACTS_PASSWORD = jsonObj.optString("password");
									break;
								case 2: //E164的账号
									ICallApplication.CALL_USERNAME = jsonObj.optString("account");
									ICallApplication.CALL_PASSWORD = jsonObj.optString("password");
									ICallApplication.CALL_E164_IP = jsonObj.optString("e164Ip");
									ICallApplication.CALL_E164_PORT = jsonObj.optString("e164Port");
									break;
								case 3://IM的账号
									ICallApplication.IM_USERNAME = jsonObj.optString("account").toString();
									// Keeps only the last 11 characters of the IM account; the
									// start index is clamped to 0, so a shorter value stays whole,
									// while a 14-character account loses its first 3 characters.
									ICallApplication.IM_USERNAME = StringUtils.substring(ICallApplication.IM_USERNAME, Math.max(0, ICallApplication.IM_USERNAME.length() - 11), ICallApplication.IM_USERNAME.length());
									ICallApplication.IM_PASSWORD = jsonObj.optString("password");
									ICallApplication.IM_IP = jsonObj.optString("imIp");
									ICallApplication.IM_PORT = jsonObj.optString("imPort");
									break;
								default:
									break;
								}
							}
						}

						//保存用户配置信息
						mSharedPreferences.putString("OA_USERNAME", ICallApplication.OA_USERNAME);
						mSharedPreferences.putString("OA_PASSWORD", ICallApplication.OA_PASSWORD);
						mSharedPreferences.putString("CONTACTS_USERNAME", ICallApplication.CONTACTS_USERNAME);
						mSharedPreferences.putString("CONTACTS_PASSWORD", ICallApplication.CONTACTS_PASSWORD);
						mSharedPreferences.putString("CALL_USERNAME", ICallApplication.CALL_USERNAME);
						mSharedPreferences.putString("CALL_PASSWORD", ICallApplication.CALL_PASSWORD);
						mSharedPreferences.putString("CALL_E164_IP", ICallApplication.CALL_E164_IP);
						mSharedPreferences.putString("CALL_E164_PORT", ICallApplication.CALL_E164_PORT);
						mSharedPreferences.putString("IM_USERNAME", ICallApplication.IM_USERNAME);
						mSharedPreferences.putString("IM_PASSWORD", ICallApplication.IM_PASSWORD);
						mSharedPreferences.putString("IM_IP", ICallApplication.IM_IP);
						mSharedPreferences.putString("IM_PORT", ICallApplication.IM_PORT);
						// The twelve keys carry the same names as the ICallApplication fields they
						// copy; commit is called once after all of them are put.
						mSharedPreferences.commit();

						//跳转到主页面
						startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
						finish();
					} else {
						// The server's errmsg is shown as received before returning to
						// LoginActivity.
						Toast.makeText(WelcomeActivity.this, message, Toast.LENGTH_SHORT).show();
						startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
						finish();

						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();			
					// Parse failures get the same message and fallback as a failed request.
					Toast.makeText(getApplicationContext(), "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
					startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
					finish();
				}
			}
		}
	};
	
	/**
	 * mkdirs also creates missing parent folders, so creating subfolders before PROJECT_SAVE_ROOT
	 * itself still works; a failed mkdirs is ignored.
	 */
	private void init() {
		File f = new File(ICallApplication.tempPath);
		File videoFile = new File(ICallApplication.videoPath);
		File f2 = new File(Constants.PROJECT_SAVE_ROOT+"sendAudio/");
		if(!f2.exists()){
			f2.mkdirs();
		}
		
		if(!f.exists()){
			f.mkdirs();
		}
		
		if(!videoFile.exists()){
			videoFile.mkdirs();
		}
		//创建应用目录
		File file = new File(Constants.PROJECT_SAVE_ROOT);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		File file1 = new File(Constants.PROJECT_SAVE_ROOT + "IM/");
		if (!file1.exists()) {
			file1.mkdirs();
		}
		
		File file2 = new File(Constants.PROJECT_SAVE_ROOT + "IM/Images/");
		if (!file2.exists()) {
			file2.mkdirs();
		}
		
		File file3 = new File(Constants.PROJECT_SAVE_ROOT + "IM/Video/");
		if (!file3.exists()) {
			file3.mkdirs();
		}
		
		File file4 = new File(Constants.PROJECT_SAVE_ROOT + "IM/File/");
		if (!file4.exists()) {
			file4.mkdirs();
		}
		
		File file5 = new File(Constants.PROJECT_SAVE_ROOT+ Constants.HEADPICPATH);
		if (!file5.exists()) {
			file5.mkdirs();
		}
		
		File file6 = new File(Constants.PROJECT_SAVE_ROOT+ Constants.MOMENTSPICPATH);
		if (!file6.exists()) {
			file6.mkdirs();
		}
		
		File file7 = new File(Constants.PROJECT_SAVE_ROOT+ Constants.ADSPICPATH);
		if (!file7.exists()) {
			file7.mkdirs();
		}
		
		File file8 = new File(Constants.PROJECT_SAVE_ROOT + Constants.APKSPATH);
		if (!file8.exists()) {
			file8.mkdirs();
		}
		
		// notifyForDescendants is true, so changes below the contacts URI, such as single contact
		// rows, also reach mObserver.
		getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mObserver);
		
		initImageLoader();
		
		ICallApplication.initImageMsg();
		// 获取当前日期
		getCurrentDate();
		// 获取本机IP
		ICallApplication.getLocalHostIp();

		
		// The previous default handler is captured first so that, after the exception is written
		// to the error log, the crash is still passed on to it and keeps its usual handling. Any
		// exception from logging is caught and printed, so it cannot replace the original one.
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					Logger.writeException2ErrorLog(getApplicationContext(), ex);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(thread, ex);
				}
			}
		});
		
		// Continuous high-accuracy location with address lookup, forced WiFi scans and mock
		// locations rejected, repeating every 1200000 ms (20 minutes); each result goes through
		// mLocationListener to LocationChanged.
		mLocationClient = new AMapLocationClient(getApplicationContext());
		mLocationClient.setLocationListener(mLocationListener);
		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为Hight_Accuracy高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置是否返回地址信息
		mLocationOption.setNeedAddress(true);
		//设置是否只定位一次
		mLocationOption.setOnceLocation(false);
		//设置是否强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		//设置是否允许模拟位置
		mLocationOption.setMockEnable(false);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(1200000);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();
		
		// Host and port come from JVM system properties when set, else from the literal defaults;
		// Integer.getInteger also falls back when the property is not a valid integer.
		TIMPushManager.connect(this, System.getProperty("standin.host", "203.0.113.10"), Integer.getInteger("standin.tim.port", 8083));
	}
	
	public AMapLocationListener mLocationListener = new AMapLocationListener() {
		
		@Override
		public void onLocationChanged(AMapLocation arg0) {
			LocationChanged(arg0);
		}
	};
	
	/**
	 * Only a non-null result with error code 0 updates the statics, so failures leave earlier
	 * values in place. mapX holds the latitude and mapY the longitude as strings, and lat and lon
	 * hold the same values as doubles.
	 */
	public void LocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null)
		{
			if (amapLocation.getErrorCode() == 0)
			{
				ICallApplication.cityCode = amapLocation.getCityCode();
				ICallApplication.mapX = String.valueOf(amapLocation.getLatitude());
				ICallApplication.mapY = String.valueOf(amapLocation.getLongitude());
				ICallApplication.lat = amapLocation.getLatitude();
				ICallApplication.lon = amapLocation.getLongitude();
				// For Shanghai, Tianjin, Beijing and Chongqing the city is taken from the province
				// field, otherwise from the city field; either way every 市 is removed, so 上海市
				// becomes 上海. String.valueOf turns a null name into "null" instead of throwing.
				if (String.valueOf(amapLocation.getProvince()).startsWith("上海")
						|| String.valueOf(amapLocation.getProvince()).startsWith("天津")
						|| String.valueOf(amapLocation.getProvince()).startsWith("北京")
						|| String.valueOf(amapLocation.getProvince()).startsWith("重庆"))
				{
					ICallApplication.city = String.valueOf(amapLocation.getProvince()).replace("市", "");
				}
				else
				{
					ICallApplication.city = String.valueOf(amapLocation.getCity()).replace("市", "");
				}
				ICallApplication.address = amapLocation.getAddress();
			}
		}
	}

	/**
	 * ImageLoader组件所使用的数据和配置初期化
	 */
	private void initImageLoader() {
		// Disc cache goes to the app's own imageloader/Cache folder; the memory cache is limited
		// to 2 MB by usage frequency, decoded images are capped at 480x800, and three worker
		// threads at lowered priority serve the newest request first (LIFO).
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache");
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.discCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout(5s), readTimeout(30s)
																																					// 超时时间
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
		
	}
	
	// 获取当前日期
	private void getCurrentDate() {
		// Formats the current time with the device's default locale; sCurrentDate is not refreshed
		// later in this class.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Date date = new Date();
		String str = format.format(date);
		sCurrentDate = str;
	}
}
