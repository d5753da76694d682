/*
 * Shows the license requests for one day, split into three kinds: type "0" (yuan), "1" (fuyin) and
 * "2" (saomiao), each kind in its own list. onCreate sets timeString to today and fetches type
 * "0". After that, tapping a tab records the kind in chooseType, and tapping a calendar day
 * records the day in timeString; either action sends one request for that kind and day. The shared
 * mhandler gets each reply as a Message whose what is the request code and whose obj is the
 * response text. It refills the matching list in place and passes it to that list's adapter. The
 * adapters are also given mhandler.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.adapter.ZhengzhaoFuyinjianAdapter;
import com.lorvario.taojinoaSH.workoffice.adapter.ZhengzhaoSaomiaojianAdapter;
import com.lorvario.taojinoaSH.workoffice.adapter.ZhengzhaoYuanjianAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.LicenseSearchedInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日期查询证照的
 */
public class zhengzhaoSearchByDateActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout ll_back;
	private RelativeLayout ll_yuanjian, ll_fuyinjian, ll_saomiaojian;
	private LinearLayout ll_fuyinjian_xiaoguo, ll_saomiaojian_xiaoguo;
	private TextView tv_yuanjian, tv_fuyinjian, tv_saomiaojian;
	private ImageView iv_yuanjian, iv_fuyinjian, iv_saomiaojian;
	private ListView lv_yuanjian, lv_fuyinjian, lv_saomiaojian;
	/**
	 * Holds "0", "1" or "2", the same value each fetch sends as "type". onClick sets it before
	 * fetching, and the calendar listener reads it to decide which kind to reload when the day
	 * changes.
	 */
	private String chooseType = "0";
	private TextView title_name;

	/**
	 * The adapters are built with these same list objects. The handler therefore clears and
	 * refills each list rather than replacing it.
	 */
	private List<LicenseSearchedInfo> yuanlist = new ArrayList<LicenseSearchedInfo>();
	private List<LicenseSearchedInfo> fuyinlist = new ArrayList<LicenseSearchedInfo>();
	private List<LicenseSearchedInfo> saomiaolist = new ArrayList<LicenseSearchedInfo>();

	private ZhengzhaoYuanjianAdapter mZhengzhaoYuanjianAdapter;
	private ZhengzhaoFuyinjianAdapter mZhengzhaoFuyinjianAdapter;
	private ZhengzhaoSaomiaojianAdapter mZhengzhaoSaomiaojianAdapter;
	private ListView lv_search_result;
	/**
	 * The day sent as "day", in yyyy-MM-dd form. It starts as today in onCreate, and each calendar
	 * click overwrites it. All three fetch methods read it.
	 */
	private String timeString;

	private ImageButton calendarLeft;
	private TextView calendarCenter;
	private ImageButton calendarRight;
	/**
	 * Shared by the calendar's starting month, the toasts and timeString, so all of them use the
	 * same yyyy-MM-dd pattern.
	 */
	private SimpleDateFormat format;
	private CalendarView calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhengzhao_searchbydate);
		// findView has to run before the first fetch so the adapters and list views exist when the
		// reply reaches the handler.
		findView();

		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		timeString = sdf.format(d);
		
		// chooseType starts at "0", so the first load matches the type shown first.
		getLicenseY();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		ll_yuanjian = (RelativeLayout) findViewById(R.id.ll_yuanjian);
		ll_yuanjian.setOnClickListener(this);
		ll_fuyinjian = (RelativeLayout) findViewById(R.id.ll_fuyinjian);
		ll_fuyinjian.setOnClickListener(this);
		ll_saomiaojian = (RelativeLayout) findViewById(R.id.ll_saomiaojian);
		ll_saomiaojian.setOnClickListener(this);

		ll_fuyinjian_xiaoguo = (LinearLayout) findViewById(R.id.ll_fuyinjian_xiaoguo);
		ll_saomiaojian_xiaoguo = (LinearLayout) findViewById(R.id.ll_saomiaojian_xiaoguo);

		tv_yuanjian = (TextView) findViewById(R.id.tv_yuanjian);
		tv_fuyinjian = (TextView) findViewById(R.id.tv_fuyinjian);
		tv_saomiaojian = (TextView) findViewById(R.id.tv_saomiaojian);

		iv_yuanjian = (ImageView) findViewById(R.id.iv_yuanjian);
		iv_fuyinjian = (ImageView) findViewById(R.id.iv_fuyinjian);
		iv_saomiaojian = (ImageView) findViewById(R.id.iv_saomiaojian);

		lv_yuanjian = (ListView) findViewById(R.id.lv_yuanjian);
		lv_fuyinjian = (ListView) findViewById(R.id.lv_fuyinjian);
		lv_saomiaojian = (ListView) findViewById(R.id.lv_saomiaojian);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("日期查询");

		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		lv_search_result = (ListView) findViewById(R.id.lv_search_result);

		// mhandler is already set at this point, because field initializers run before onCreate.
		// The null checks mean this only creates adapters that the handler has not already made.
		if (mZhengzhaoYuanjianAdapter == null) {
			mZhengzhaoYuanjianAdapter = new ZhengzhaoYuanjianAdapter(this,
					yuanlist, mhandler);
			lv_yuanjian.setAdapter(mZhengzhaoYuanjianAdapter);
		}

		if (mZhengzhaoFuyinjianAdapter == null) {
			mZhengzhaoFuyinjianAdapter = new ZhengzhaoFuyinjianAdapter(this,
					fuyinlist, mhandler);
			lv_fuyinjian.setAdapter(mZhengzhaoFuyinjianAdapter);
		}

		if (mZhengzhaoSaomiaojianAdapter == null) {
			mZhengzhaoSaomiaojianAdapter = new ZhengzhaoSaomiaojianAdapter(
					this, saomiaolist, mhandler);
			lv_saomiaojian.setAdapter(mZhengzhaoSaomiaojianAdapter);
		}

		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false); // 单选

		try {
			// The calendar opens on the current month. Today is formatted with the same pattern,
			// so the catch does not run for it.
			Date date = format.parse(format.format(new Date()));//选择需要显示的月份
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// getYearAndmonth gives the year first and the month second, separated by "-". The label
		// puts the month first, so "yyyy-MM" becomes "MM月 yyyy年". The two arrow handlers below
		// build the same label from the string that clickLeftMonth or clickRightMonth returns.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(ya[1] + "月" + " " + ya[0] + "年");

		calendarLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String leftYearAndmonth = calendar.clickLeftMonth();
				String[] ya = leftYearAndmonth.split("-");
				calendarCenter.setText(ya[1] + "月" + " " + ya[0] + "年");
			}
		});

		calendarRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String rightYearAndmonth = calendar.clickRightMonth();
				String[] ya = rightYearAndmonth.split("-");
				calendarCenter.setText(ya[1] + "月" + " " + ya[0] + "年");
			}
		});

		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
			@Override
			public void OnItemClick(Date selectedStartDate,
					Date selectedEndDate, Date downDate) {
				// setSelectMore(false) was called above, so this range branch does not run here.
				// Only the single-day else branch acts.
				if (calendar.isSelectMore()) {//双选--表示不执行该判断
					Toast.makeText(getApplicationContext(),
							format.format(selectedStartDate) + "到"
									+ format.format(selectedEndDate),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(),
							format.format(downDate), Toast.LENGTH_SHORT).show();
					
					// Only the tab that is currently selected is reloaded for the new day. The
					// other two lists keep their earlier results until their tab is tapped, and
					// that tap fetches them for the new timeString.
					timeString=format.format(downDate);
					if(chooseType.equals("0")){
						getLicenseY();
					}else if(chooseType.equals("1")){
						getLicenseF();
					}else{
						getLicenseS();
					}
					
				}
			}
		});

	}

	// 根据day和type （0,为原件，1为付印件，2为扫描件）查询证照一天申请量
	private void getLicenseY() {

		// The request is nested JSON. The outer object carries action, method, username and key,
		// and "param" is a second JSON object holding companyId, day and type.
		// Constants.getLicenseY is passed along so the reply comes back to mhandler under that
		// code.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "licence");
		reqParamMap.put("method", "getDayApply");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("companyId", ICallApplication.companyID);
		temp.put("day", timeString);
		// Type "0" is the yuan kind. It goes with the getLicenseY code, yuanlist and lv_yuanjian.
		temp.put("type", "0");
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getLicenseY,
				mhandler);

	}

	// 根据day和type （0,为原件，1为付印件，2为扫描件）查询证照一天申请量
	private void getLicenseF() {

		// Builds the same request as getLicenseY, but sends type "1" and the getLicenseF code, so
		// the reply goes into fuyinlist.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "licence");
		reqParamMap.put("method", "getDayApply");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("companyId", ICallApplication.companyID);
		temp.put("day", timeString);
		temp.put("type", "1");
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getLicenseF,
				mhandler);

	}

	// 根据day和type （0,为原件，1为付印件，2为扫描件）查询证照一天申请量
	private void getLicenseS() {

		// Builds the same request as getLicenseY, but sends type "2" and the getLicenseS code, so
		// the reply goes into saomiaolist.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "licence");
		reqParamMap.put("method", "getDayApply");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("companyId", ICallApplication.companyID);
		temp.put("day", timeString);
		temp.put("type", "2");
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getLicenseS,
				mhandler);

	}

	@Override
	public void onClick(View view) {
		// Views are compared by reference. The five fields are separate views, so at most one of
		// these blocks runs on a click, even though none of them returns early.
		if (view == ll_back) {
			finish();
		}

		// Each tab block sets the whole state the same way: its text turns green (#76BB38) and the
		// other two grey, only its indicator and list are shown, and its extra panel is shown if
		// it has one.
		if (view == ll_yuanjian) {
			tv_yuanjian.setTextColor(Color.parseColor("#76BB38"));
			tv_fuyinjian.setTextColor(Color.parseColor("#444443"));
			tv_saomiaojian.setTextColor(Color.parseColor("#444443"));

			iv_yuanjian.setVisibility(View.VISIBLE);
			iv_fuyinjian.setVisibility(View.GONE);
			iv_saomiaojian.setVisibility(View.GONE);

			lv_yuanjian.setVisibility(View.VISIBLE);
			lv_fuyinjian.setVisibility(View.GONE);
			lv_saomiaojian.setVisibility(View.GONE);

			// The yuan tab has no extra panel of its own, so both panels are hidden here.
			ll_fuyinjian_xiaoguo.setVisibility(View.GONE);
			ll_saomiaojian_xiaoguo.setVisibility(View.GONE);

			// chooseType is set before the fetch so that a later calendar click reloads this tab.
			chooseType = "0";
			getLicenseY();

		}

		if (view == ll_fuyinjian) {
			tv_yuanjian.setTextColor(Color.parseColor("#444443"));
			tv_fuyinjian.setTextColor(Color.parseColor("#76BB38"));
			tv_saomiaojian.setTextColor(Color.parseColor("#444443"));

			iv_yuanjian.setVisibility(View.GONE);
			iv_fuyinjian.setVisibility(View.VISIBLE);
			iv_saomiaojian.setVisibility(View.GONE);

			lv_yuanjian.setVisibility(View.GONE);
			lv_fuyinjian.setVisibility(View.VISIBLE);
			lv_saomiaojian.setVisibility(View.GONE);

			// Only the fuyin panel is shown, and the saomiao panel is hidden, so only one extra
			// panel is ever visible.
			ll_fuyinjian_xiaoguo.setVisibility(View.VISIBLE);
			ll_saomiaojian_xiaoguo.setVisibility(View.GONE);
			chooseType = "1";
			getLicenseF();
		}

		if (view == ll_saomiaojian) {
			tv_yuanjian.setTextColor(Color.parseColor("#444443"));
			tv_fuyinjian.setTextColor(Color.parseColor("#444443"));
			tv_saomiaojian.setTextColor(Color.parseColor("#76BB38"));

			iv_yuanjian.setVisibility(View.GONE);
			iv_fuyinjian.setVisibility(View.GONE);
			iv_saomiaojian.setVisibility(View.VISIBLE);

			lv_yuanjian.setVisibility(View.GONE);
			lv_fuyinjian.setVisibility(View.GONE);
			lv_saomiaojian.setVisibility(View.VISIBLE);

			ll_fuyinjian_xiaoguo.setVisibility(View.GONE);
			// Mirrors the fuyin tab: the saomiao panel is shown and the fuyin panel is hidden.
			ll_saomiaojian_xiaoguo.setVisibility(View.VISIBLE);
			chooseType = "2";

			getLicenseS();
		}

	}

	/**
	 * A single handler serves all three request codes. Messages with any other what value fall
	 * through all branches and are ignored.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// 查询证照一天申请量(获取原件)
			if (msg.what == Constants.getLicenseY) {
				// Non-JSON text, or a reply without errcode or errmsg, throws JSONException
				// because getString needs the key. The catch only prints the trace, so the list
				// and its view stay as they were.
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// Only errcode "0" replaces the data. Any other code leaves the previous day's
					// rows on screen.
					if ("0".equals(errcode)) {
						// The list is cleared in place because the adapter holds this same object.
						// For example, a reply with 3 elements leaves exactly 3 rows, not 3 added
						// to the old ones.
						yuanlist.clear();

						// 从方法得到JSONArray
						JSONArray mJsonArray = jsonObject.optJSONArray("value");
						// Each element of "value" is cast to JSONObject. Every field is read with
						// optString, so a missing key gives "" instead of throwing. Note that the
						// key "userName" is stored through setUsername.
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject mJsonObject = (JSONObject) mJsonArray
									.get(i);
							LicenseSearchedInfo mLicenseSearchedInfo = new LicenseSearchedInfo();

							mLicenseSearchedInfo.setLicenceName(mJsonObject
									.optString("licenceName"));
							mLicenseSearchedInfo.setStart(mJsonObject
									.optString("start"));
							mLicenseSearchedInfo.setEnd(mJsonObject
									.optString("end"));
							mLicenseSearchedInfo.setUsername(mJsonObject
									.optString("userName"));
							mLicenseSearchedInfo.setExamineUser(mJsonObject
									.optString("examineUser"));
							mLicenseSearchedInfo.setState(mJsonObject
									.optString("state"));
							mLicenseSearchedInfo.setStateId(mJsonObject
									.optString("stateId"));

							yuanlist.add(mLicenseSearchedInfo);
						}

						// findView has normally created the adapter already, so setList is the
						// usual path. The else branch builds and attaches the adapter only if it
						// is still null.
						if (mZhengzhaoYuanjianAdapter != null) {
							mZhengzhaoYuanjianAdapter.setList(yuanlist);
						} else {
							mZhengzhaoYuanjianAdapter = new ZhengzhaoYuanjianAdapter(
									zhengzhaoSearchByDateActivity.this, yuanlist,
									mhandler);
							lv_yuanjian.setAdapter(mZhengzhaoYuanjianAdapter);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 查询证照一天申请量(获取付印件)
			else if (msg.what == Constants.getLicenseF) {
				// Same parsing as the getLicenseY branch, applied to fuyinlist. A JSONException
				// leaves this list unchanged.
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						// The list is cleared in place so that mZhengzhaoFuyinjianAdapter, which
						// holds the same object, sees only this reply's rows.
						fuyinlist.clear();

						// 从方法得到JSONArray
						JSONArray mJsonArray = jsonObject.optJSONArray("value");
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject mJsonObject = (JSONObject) mJsonArray
									.get(i);
							LicenseSearchedInfo mLicenseSearchedInfo = new LicenseSearchedInfo();

							mLicenseSearchedInfo.setLicenceName(mJsonObject
									.optString("licenceName"));
							mLicenseSearchedInfo.setStart(mJsonObject
									.optString("start"));
							mLicenseSearchedInfo.setEnd(mJsonObject
									.optString("end"));
							mLicenseSearchedInfo.setUsername(mJsonObject
									.optString("userName"));
							mLicenseSearchedInfo.setExamineUser(mJsonObject
									.optString("examineUser"));
							mLicenseSearchedInfo.setState(mJsonObject
									.optString("state"));
							mLicenseSearchedInfo.setStateId(mJsonObject
									.optString("stateId"));

							fuyinlist.add(mLicenseSearchedInfo);
						}

						// If the adapter exists, setList is used; otherwise it is created and
						// attached to lv_fuyinjian.
						if (mZhengzhaoFuyinjianAdapter != null) {
							mZhengzhaoFuyinjianAdapter.setList(fuyinlist);
						} else {
							mZhengzhaoFuyinjianAdapter = new ZhengzhaoFuyinjianAdapter(
									zhengzhaoSearchByDateActivity.this, fuyinlist,
									mhandler);
							lv_fuyinjian.setAdapter(mZhengzhaoFuyinjianAdapter);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 查询证照一天申请量(获取扫描件)
			else if (msg.what == Constants.getLicenseS) {
				// Same parsing as the other two branches, applied to saomiaolist for replies
				// tagged getLicenseS.
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						// The list is cleared in place because mZhengzhaoSaomiaojianAdapter was
						// built with this same object.
						saomiaolist.clear();

						// 从方法得到JSONArray
						JSONArray mJsonArray = jsonObject.optJSONArray("value");
						for (int i = 0; i < mJsonArray.length(); i++) {
							JSONObject mJsonObject = (JSONObject) mJsonArray
									.get(i);
							LicenseSearchedInfo mLicenseSearchedInfo = new LicenseSearchedInfo();

							mLicenseSearchedInfo.setLicenceName(mJsonObject
									.optString("licenceName"));
							mLicenseSearchedInfo.setStart(mJsonObject
									.optString("start"));
							mLicenseSearchedInfo.setEnd(mJsonObject
									.optString("end"));
							mLicenseSearchedInfo.setUsername(mJsonObject
									.optString("userName"));
							mLicenseSearchedInfo.setExamineUser(mJsonObject
									.optString("examineUser"));
							mLicenseSearchedInfo.setState(mJsonObject
									.optString("state"));
							mLicenseSearchedInfo.setStateId(mJsonObject
									.optString("stateId"));

							saomiaolist.add(mLicenseSearchedInfo);
						}

						// If the adapter exists, setList is used; otherwise it is created and
						// attached to lv_saomiaojian.
						if (mZhengzhaoSaomiaojianAdapter != null) {
							mZhengzhaoSaomiaojianAdapter.setList(saomiaolist);
						} else {
							mZhengzhaoSaomiaojianAdapter = new ZhengzhaoSaomiaojianAdapter(
									zhengzhaoSearchByDateActivity.this,
									saomiaolist, mhandler);
							lv_saomiaojian.setAdapter(mZhengzhaoSaomiaojianAdapter);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};
}
