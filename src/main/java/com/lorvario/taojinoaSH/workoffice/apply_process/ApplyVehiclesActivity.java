/*
 * Runs a screen for filing a vehicle-use request. The user picks a car, a start and end time and
 * the content, and chooses one examiner for each approval level. On submit the form is checked,
 * posted to the OA server, and the chosen examiners are cached in preferences for next time. The
 * number of levels first comes from preferences (default 3), then from the server's
 * getExamineLevel reply, which rebuilds the rows if the count changed. Both server replies arrive
 * on mHandler, keyed by Constants codes. A successful submit opens the car main screen and
 * finishes every activity in the shared list.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.interfac.NoDoubleClickListener;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.workoffice.adapter.ShenPiRenAdapter;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.CarsMainActivity;
import com.lorvario.taojinoaSH.workoffice.bean.CarsInfo;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyVehiclesActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_apply_vehicles_submit;
	private EditText et_apply_vehicles_content;
	private TextView tv_apply_vehicles_username, tv_apply_vehicles_phonenumber,
			tv_apply_vehicles_platenumber, tv_apply_vehicles_start_time,
			tv_apply_vehicles_end_time, title_name;
	private LinearLayout ll_back, ll_apply_vehicles_username,
			ll_apply_vehicles_platenumber, ll_apply_vehicles_start_time,
			ll_apply_vehicles_end_time;

	/**
	 * Request code for the car picker; onActivityResult matches it together with RESULT_OK.
	 */
	public static final int PLATE_NUMBER_SELECT = 0xfffa;
	public static final int NOTICE_TYPE_SELECT = 0xfffb;

	/**
	 * Id of the chosen car, sent as carId; the visible plate text is built separately in
	 * onActivityResult.
	 */
	private String carID;
	private ListView lv_examinelevel;

	private ShenPiRenAdapter mShenPiRenAdapter;
	/**
	 * One row per approval level, with examineOrder counting from 1; row i is also position i in
	 * the list view and in the select-type offset.
	 */
	private List<ExamineLevelInfo> levelList = new ArrayList<ExamineLevelInfo>();
	/**
	 * Number of approval levels currently shown; it must match levelList's size, since every
	 * rebuild clears and refills the list to exactly this count.
	 */
	private int maxcount;
	/**
	 * Comma-joined examiner ids, rebuilt by checkPara just before submitBids reads it.
	 */
	private String useridString = "";

	/**
	 * Base select type for the examiner picker; a row's position is added to it and later
	 * recovered by subtracting, e.g. row 2 is sent as 0xfffd + 2.
	 */
	private static final int PERSONAL_SELECT_TYPE_EXAMINE = 0xfffd;

	/**
	 * Handles the replies to both requests on the main thread. A JSON error in the submit reply is logged and shown as a toast; in the level reply it is only logged.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.SUBMIT_BIDS) {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// An errcode of "0" means success; any other code only shows the server's
					// errmsg and leaves the form as it is.
					if ("0".equals(errcode)) {
						Toast.makeText(ApplyVehiclesActivity.this, errmsg, Toast.LENGTH_SHORT)
								.show();
						Intent intent = new Intent();
						intent.setClass(ApplyVehiclesActivity.this,
								CarsMainActivity.class);
						startActivity(intent);
						// Called after startActivity, so the car main screen opens before every
						// listed activity, including this one, is finished.
						delete();
					} else {
						Toast.makeText(ApplyVehiclesActivity.this, errmsg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ApplyVehiclesActivity.this, "无法确认提交结果，请查看申请列表", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == Constants.LEVEL_COUNT) {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						// The level count is read from the "name" field of the first element of
						// "value".
						JSONArray ja = jsonObject.optJSONArray("value");
						JSONObject jso = ja.getJSONObject(0);
						// Rows are rebuilt only when the count changes, which wipes the examiners
						// restored from preferences; e.g. cached 3 and server 2 gives two empty
						// rows.
						if (maxcount != jso.optInt("name")) {
							maxcount = jso.optInt("name");
							levelList.clear();
							for (int i = 0; i < maxcount; i++) {
								ExamineLevelInfo examineLevelInfo = new ExamineLevelInfo();
								examineLevelInfo.setExamineOrder(i + 1);
								levelList.add(examineLevelInfo);
							}
							mShenPiRenAdapter.setList(levelList);
						}
						// The count is stored even when unchanged, so the next onCreate starts
						// with the server's number.
						mSharedPreferences.putInt("ExamineLevel", maxcount,
								true);
						// The list view is resized after each update so that every row shows
						// inside the enclosing layout.
						Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_vehicles);
		ICallApplication.activitiesList.add(this);
		findView();
		// Falls back to 3 levels until a server reply has been cached.
		maxcount = mSharedPreferences.getInt("ExamineLevel", 3);
		levelList.clear();
		for (int i = 0; i < maxcount; i++) {
			ExamineLevelInfo examineLevelInfo = new ExamineLevelInfo();
			examineLevelInfo.setExamineOrder(i + 1);
			levelList.add(examineLevelInfo);
		}
		// The adapter is created only once; later passes reuse it and only replace its list.
		if (mShenPiRenAdapter != null) {
			mShenPiRenAdapter.setList(levelList);
		} else {
			mShenPiRenAdapter = new ShenPiRenAdapter(context, levelList,
					mHandler);
			lv_examinelevel.setAdapter(mShenPiRenAdapter);
		}
		try {
			// 从首选项中获取审批人
			String jsonLevelList = mSharedPreferences.getString(
					"APPLY_VEHICLES_PEOPLE_LIST", "");
			if (!StringUtils.isEmpty(jsonLevelList)) {
				JSONObject jsonobject = new JSONObject(jsonLevelList);
				JSONArray jsonArr = jsonobject.optJSONArray("examineList");
				int nSize = jsonArr.length();
				// Saved examiners fill rows in order and stop at maxcount, so extra saved entries
				// are dropped when the level count has shrunk.
				for (int i = 0; i < nSize && i < maxcount; i++) {
					JSONObject jso = jsonArr.getJSONObject(i);
					ExamineLevelInfo info = levelList.get(i);
					info.setExamineUserId(jso.optLong("Id"));
					info.setExamineName(jso.optString("Name"));
					levelList.set(i, info);
				}
				mShenPiRenAdapter.setList(levelList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sizes the list view to its rows before the server reply can change the count.
		Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
		// Asks the server for the level count; the reply is handled asynchronously in mHandler.
		levelcount();
	}

	private void findView() {
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		title_name = (TextView) this.findViewById(R.id.title_name);
		title_name.setText("用车申请");
		tv_apply_vehicles_phonenumber = (TextView) this
				.findViewById(R.id.tv_apply_vehicles_phonenumber);
		tv_apply_vehicles_phonenumber.setText(ICallApplication.account);
		ll_apply_vehicles_username = (LinearLayout) this
				.findViewById(R.id.ll_apply_vehicles_username);
		ll_apply_vehicles_platenumber = (LinearLayout) this
				.findViewById(R.id.ll_apply_vehicles_platenumber);
		ll_apply_vehicles_start_time = (LinearLayout) this
				.findViewById(R.id.ll_apply_vehicles_start_time);
		ll_apply_vehicles_end_time = (LinearLayout) this
				.findViewById(R.id.ll_apply_vehicles_end_time);

		tv_apply_vehicles_username = (TextView) this
				.findViewById(R.id.tv_apply_vehicles_username);
		tv_apply_vehicles_platenumber = (TextView) this
				.findViewById(R.id.tv_apply_vehicles_platenumber);
		tv_apply_vehicles_start_time = (TextView) this
				.findViewById(R.id.tv_apply_vehicles_start_time);
		tv_apply_vehicles_end_time = (TextView) this
				.findViewById(R.id.tv_apply_vehicles_end_time);
		et_apply_vehicles_content = (EditText) this
				.findViewById(R.id.et_apply_vehicles_content);
		btn_apply_vehicles_submit = (Button) this
				.findViewById(R.id.btn_apply_vehicles_submit);
		lv_examinelevel = (ListView) findViewById(R.id.lv_examinelevel);
		// Submit runs checkPara, which calls submitBids only when every check passes.
		btn_apply_vehicles_submit.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View arg0) {
				checkPara();
			}
		});
		ll_back.setOnClickListener(this);
		ll_apply_vehicles_username.setOnClickListener(this);
		ll_apply_vehicles_platenumber.setOnClickListener(this);
		ll_apply_vehicles_start_time.setOnClickListener(this);
		ll_apply_vehicles_end_time.setOnClickListener(this);
		tv_apply_vehicles_username.setText(ICallApplication.OA_USER_REAL_NAME);
		lv_examinelevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				Intent intent = new Intent();
				intent.setClass(ApplyVehiclesActivity.this,
						PersonalListActivity.class);
				// The row position travels in the select type and comes back as the result code,
				// telling onActivityResult which level to fill.
				intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_EXAMINE
						+ postion);
				List<PeopleListBean> lSelectPersonal = new ArrayList<PeopleListBean>();
				PeopleListBean Personal = new PeopleListBean();
				// Pre-selects the row's current examiner; an empty row passes id 0.
				Personal.setId(levelList.get(postion).getExamineUserId());
				lSelectPersonal.add(Personal);

				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("SelectPersonal",
						(ArrayList<PeopleListBean>) lSelectPersonal);
				intent.putExtras(bundle);
				intent.putExtra("onlyOne", true); // 唯一选人
				// Request code 1 is not checked on return; every non-plate result that carries
				// data goes to the examiner branch.
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Validates the fields in screen order and stops at the first failure with a toast, returning
	 * false. On success it builds useridString and starts the submit.
	 */
	private boolean checkPara() {
		String reportType = tv_apply_vehicles_platenumber.getText().toString();
		if (TextUtils.isEmpty(reportType)) {
			Toast.makeText(this, "您尚未选择“车牌号”，请选择！", Toast.LENGTH_SHORT).show();
			return false;
		}
		String startString = tv_apply_vehicles_start_time.getText().toString();
		if (TextUtils.isEmpty(startString)) {
			Toast.makeText(this, "您尚未填写“开始时间”，请填写！", Toast.LENGTH_SHORT).show();
			return false;
		}
		String endString = tv_apply_vehicles_end_time.getText().toString();
		if (TextUtils.isEmpty(endString)) {
			Toast.makeText(this, "您尚未填写“结束时间”，请填写！", Toast.LENGTH_SHORT).show();
			return false;
		}
		String contentString = et_apply_vehicles_content.getText().toString();
		if (TextUtils.isEmpty(contentString)) {
			Toast.makeText(this, "您尚未填写“内容”，请填写！", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Both times are parsed with the same pattern the pickers write, so they can be compared.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(df
					.parse(tv_apply_vehicles_start_time.getText().toString()));
			c2.setTime(df.parse(tv_apply_vehicles_end_time.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		int result = c1.compareTo(c2);
		// Rejects an end equal to or earlier than the start, e.g. start 09:00 and end 09:00 on the
		// same day gives 0 and is refused.
		if (result > 0 || result == 0) {
			Toast.makeText(this, "结束时间不得早于或等于开始时间，请重新选择！", Toast.LENGTH_SHORT).show();
			return false;
		}
		// The first level must have a real examiner; later levels may be left empty.
		if (!(levelList.get(0).getExamineUserId() >= 1)) {
			Toast.makeText(this, "第一审核人不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		useridString = "";
		// Joins only positive ids, skipping empty levels, e.g. ids 12, 0, 34 give "12,34,".
		for (int i = 0; i < levelList.size(); i++) {
			if (levelList.get(i).getExamineUserId() > 0) {
				useridString += levelList.get(i).getExamineUserId() + ",";
			}

		}
		// Drops the trailing comma; the first-level check above ensures at least one id, so the
		// string is never empty here.
		useridString = useridString.substring(0, useridString.length() - 1);
		submitBids();
		return true;
	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}
		// The current text is handed to the picker as its starting value, and the picker writes
		// the chosen time back into the same view.
		if (view == ll_apply_vehicles_start_time) {

			String startTime = tv_apply_vehicles_start_time.getText()
					.toString();

			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					this, startTime);
			dateTimePicKDialog
					.dateTimePicKDialog(tv_apply_vehicles_start_time);

		}

		if (view == ll_apply_vehicles_end_time) {
			String endTime = tv_apply_vehicles_end_time.getText().toString();

			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					this, endTime);
			dateTimePicKDialog.dateTimePicKDialog(tv_apply_vehicles_end_time);

		}
		if (view == ll_apply_vehicles_platenumber) {
			Intent intent = new Intent();
			intent.setClass(this, ApplyPlatenNumberActivity.class);
			startActivityForResult(intent, PLATE_NUMBER_SELECT);
		}
	}

	/**
	 * Sends the request as applyType "3" with the car, times, content and examiner ids wrapped in
	 * the signed action/method envelope. It then saves the non-empty examiners as an examineList
	 * for onCreate to restore.
	 */
	private boolean submitBids() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "apply");
		jsonMap.put("method", "addApply");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);
		paramMap.put("applyType", "3");
		paramMap.put("image", "");
		paramMap.put("carName", tv_apply_vehicles_platenumber.getText()
				.toString());
		paramMap.put("carId", carID);
		paramMap.put("begin", tv_apply_vehicles_start_time.getText()
				.toString());
		paramMap.put("end", tv_apply_vehicles_end_time.getText().toString());
		paramMap.put("content", et_apply_vehicles_content.getText().toString());
		// The examiner ids go as the comma-joined string from checkPara.
		paramMap.put("examine", new String(useridString));

		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		// The post is asynchronous; its reply is handled under SUBMIT_BIDS in mHandler.
		HttpRequestUtil.OAPostMethod(signJson.toString(),
				Constants.SUBMIT_BIDS, mHandler);
		// The examiners are saved right after the post is sent, so they are kept even if the
		// server later rejects the request.
		try {
			JSONObject objectToSave = new JSONObject();
			JSONArray jsonExamineArray = new JSONArray();
			HashMap<String, Object> paramExamineMap = new HashMap<String, Object>();
			for (int i = 0; i < levelList.size(); i++) {
				if (levelList.get(i).getExamineUserId() > 0) {
					paramExamineMap.put("Id", levelList.get(i)
							.getExamineUserId());
					paramExamineMap.put("Name", levelList.get(i)
							.getExamineName());
					jsonExamineArray.put(new JSONObject(paramExamineMap));
				}
			}
			objectToSave.put("examineList", jsonExamineArray);
			String jsonStr = objectToSave.toString();
			mSharedPreferences.putString("APPLY_VEHICLES_PEOPLE_LIST",
					jsonStr, true);
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Requests the configured number of approval levels for the logged-in user; mHandler handles
	 * the reply under LEVEL_COUNT.
	 */
	private void levelcount() {
		Map<String, Object> todaySignMap = new HashMap<String, Object>();
		todaySignMap.put("action", "apply");
		todaySignMap.put("method", "getExamineLevel");
		todaySignMap.put("username", ICallApplication.OA_USERNAME);
		todaySignMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);

		todaySignMap.put("param", new JSONObject(paramMap));

		JSONObject signJson = new JSONObject(todaySignMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.LEVEL_COUNT,
				mHandler);
	}

	/**
	 * Finishes every activity registered in the shared list, then empties the list.
	 */
	public void delete() {
		for (Activity activity : ICallApplication.activitiesList) {
			activity.finish();
		}
		if (ICallApplication.activitiesList.size() > 0) {
			ICallApplication.activitiesList.clear();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The car picker returns a CarsInfo under "selectItem", shown as the licence and type
		// joined by two spaces.
		if (requestCode == PLATE_NUMBER_SELECT && resultCode == RESULT_OK) {
			CarsInfo bean = (CarsInfo) data.getExtras().getSerializable(
					"selectItem");
			tv_apply_vehicles_platenumber.setText(bean.getCar_licence() + "  "
					+ bean.getCar_type());
			carID = bean.getCar_id();
		} else {
			if (data != null) {
				List<PeopleListBean> ExaminePeopleList = data.getExtras()
						.getParcelableArrayList("Personal");
				// An empty selection clears the examiner on the row given by the result code.
				if (ExaminePeopleList == null
						|| ExaminePeopleList.size() < 1) {
					int position = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;
					levelList.get(position).setExamineName("");
					levelList.get(position).setExamineUserId(0);
					mShenPiRenAdapter.notifyDataSetChanged();
					return;
				}
				// Only one examiner per level is accepted; a larger selection is refused with a
				// toast and the row is left unchanged.
				if (ExaminePeopleList.size() > 1) {
					Toast.makeText(this, "审核人唯一", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// The user cannot be their own examiner; the check compares real names.
					if (ExaminePeopleList.get(0).getRealName()
							.equals(ICallApplication.realName)) {
						Toast.makeText(this, "不能选择自己,请重新选择", Toast.LENGTH_SHORT).show();
						return;
					}
					int position = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;
					// Refuses an examiner who already holds another level; the row being edited is
					// skipped, so picking the same person again for it is allowed.
					for (int i = 0; i < levelList.size(); i++) {
						if (i == position) {
							continue;
						} else {
							if (levelList.get(i).getExamineUserId() == ExaminePeopleList
									.get(0).getId()) {
								Toast.makeText(this, "审核人重复,请重新选择", Toast.LENGTH_SHORT)
										.show();
								return;
							}
						}
					}
					levelList.get(position).setExamineName(
							ExaminePeopleList.get(0).getRealName());
					levelList.get(position).setExamineUserId(
							ExaminePeopleList.get(0).getId());
					mShenPiRenAdapter.notifyDataSetChanged();
				}
			}
		}

	}
}
