/*
 * Lets the user pick one car from a list fetched from the OA server and returns it to the calling
 * screen. onCreate wires the views and sends a carList request; mHandler parses the reply into
 * carsList and only then creates the adapter. Tapping a row records selectItem and passes it to
 * the adapter; confirm returns the chosen CarsInfo as "selectItem" with RESULT_OK, or shows a
 * toast if nothing is chosen.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.adapter.CarTypeSelectedAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.CarsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyPlatenNumberActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name, tv_confirm;
	private ListView lv_type_selected;
	private CarTypeSelectedAdapter mAdapter;
	private List<CarsInfo> carsList = new ArrayList<CarsInfo>();
	/**
	 * Index into carsList of the tapped row, or -1 while nothing has been chosen.
	 */
	private int selectItem = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_selected);
		findView();
		getCarList();
	}

	private boolean getCarList() {
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "car");
		jsonMap.put("method", "carList");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ICallApplication.oaloginID);

		// Sent as the "type" filter of the carList request.
		paramMap.put("type", "0");// 车辆类型

		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		// The reply is handled under Constants.carsList in mHandler.
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.carsList, mHandler);
		return true;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.carsList) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);

					String errcode = jsonObject.getString("errcode");
					// Only errcode "0" fills the list; other codes and unparseable replies leave
					// it empty without a message.
					if ("0".equals(errcode)) {
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						// A missing "value" array ends the loop at once, leaving carsList empty;
						// each entry is appended, mapping carId, number, type, driver, state and
						// stateId.
						for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							CarsInfo mCarsInfo = new CarsInfo();
							mCarsInfo.setCar_id(jsonObj.optString("carId"));
							mCarsInfo.setCar_licence(jsonObj
									.optString("number"));
							mCarsInfo.setCar_type(jsonObj.optString("type"));
							mCarsInfo.setCar_user(jsonObj.optString("driver"));
							mCarsInfo.setCar_status(jsonObj.optString("state"));
							mCarsInfo.setCar_status_id(jsonObj.optString("stateId"));
							carsList.add(mCarsInfo);
						}
						// The adapter is created only after the data arrives, with the current
						// selectItem.
						mAdapter = new CarTypeSelectedAdapter(
								ApplyPlatenNumberActivity.this, carsList,
								selectItem);
						lv_type_selected.setAdapter(mAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		lv_type_selected = (ListView) findViewById(R.id.lv_type_selected);
		title_name.setText("用车选择");
		tv_confirm.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);

		// mAdapter is still null here, so the list shows nothing until the reply creates the
		// adapter.
		lv_type_selected.setAdapter(mAdapter);
		lv_type_selected.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectItem = position;
				if (mAdapter != null) {
					mAdapter.setList(carsList, selectItem);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		}
		if (v == tv_confirm) {
			// selectItem indexes carsList, which only holds rows the adapter displayed, so a
			// tapped row always has a matching car.
			if (selectItem != -1) {
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				// The chosen CarsInfo is returned as a Serializable extra under "selectItem".
				mBundle.putSerializable("selectItem", carsList.get(selectItem));
				intent.putExtras(mBundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(this, "尚未选择车辆", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
