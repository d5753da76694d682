/*
 * Fetches the licences of one type from the OA server and lets the user pick one to hand back to
 * the calling screen. onCreate reads the "type" extra, binds the views, then sends the request.
 * The reply arrives on mHandler, which fills licenceList and builds the adapter. Tapping a row
 * stores its position in selectItem. Confirm returns that LicenceInfo under the "selectItem" extra
 * with RESULT_OK.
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

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.adapter.LicenseSelectedAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.LicenceInfo;
import com.lorvario.taojinoaSH.workoffice.bean.TypeSelected;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyLicenseTypeActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_back;
	private TextView title_name,tv_confirm;
	private ListView lv_type_selected;
	private List<TypeSelected> mLeaveTypes = new ArrayList<TypeSelected>(); 
	private List<LicenceInfo> licenceList = new ArrayList<LicenceInfo>();
	/**
	 * -1 means no row is chosen, so confirm does nothing until a row has been tapped.
	 */
	private int selectItem = -1;
	private LicenseSelectedAdapter mAdapter;
	
	/**
	 * Taken from the launching Intent; it is sent as the "type" parameter and also decides which
	 * "state" is requested.
	 */
	private String  type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_selected);
		// The caller must supply a "type" extra: with no extras bundle this call throws, and a
		// null type fails at type.equals in the request builder.
		type = this.getIntent().getExtras().getString("type");
		findView();
		// The request is asynchronous, so the list stays empty until mHandler gets the reply.
		getlicenceListList();
	}
	
	/*
	 * 申请证照列表
	 * */
	private boolean getlicenceListList(){
		Map<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", "licence");
		jsonMap.put("method", "licenceList");
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("type", type);
		// Type "0" asks only for state "0"; any other type, e.g. "1", sends an empty state.
		if(type.equals("0")){
			paramMap.put("state", "0");
		}else{
			paramMap.put("state", "");
		}
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		// The reply reaches mHandler as a message whose what is Constants.meetingroomList, the
		// value handleMessage checks.
		HttpRequestUtil.OAGetMethod(signJson.toString(),Constants.meetingroomList, mHandler);
		
		return true; 
		
	}
	
	
	private void findView(){
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		title_name = (TextView)findViewById(R.id.title_name);
		tv_confirm = (TextView)findViewById(R.id.tv_confirm);
		lv_type_selected = (ListView)findViewById(R.id.lv_type_selected);

		title_name.setText("证照类型选择");
		tv_confirm.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);

		// 初始化画结果列表
		lv_type_selected.setAdapter(mAdapter);
		lv_type_selected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem = position;
				// Taps made before the adapter exists only record the position, which is passed to
				// the adapter once it is built.
				if (mAdapter != null)
					mAdapter.setList(licenceList, selectItem);
			}

		});
		
		
	}
	
	

	@Override
	public void onClick(View view) {
		if(view==ll_back){
			finish();
		}
		if(view == tv_confirm){
			// Together these checks reject no selection (-1) and an empty or shorter list.
			if(licenceList.size()>0 && selectItem >= 0 && selectItem < licenceList.size()){
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("selectItem",licenceList.get(selectItem));
				intent.putExtras(mBundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}


	//消息处理
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == Constants.meetingroomList){
				String result = (String) msg.obj;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					// getString throws JSONException when errcode or errmsg is absent, which ends
					// parsing in the catch below.
					String errcode = jsonObject.getString("errcode");
					jsonObject.getString("errmsg");
					if("0".equals(errcode)){
						JSONArray jsonArr = jsonObject.optJSONArray("basics");
						// A missing "basics" array adds no rows, but an adapter is still built.
						for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							LicenceInfo mLicenceInfo = new LicenceInfo();
							mLicenceInfo.setLicence_id(jsonObj.optLong("licenceId"));
							mLicenceInfo.setLicence_name(jsonObj.optString("name"));
							mLicenceInfo.setUsername(jsonObj.optString("userName"));
							mLicenceInfo.setLicence_state(jsonObj.optString("state"));
							mLicenceInfo.setLicence_statenumber(jsonObj.optInt("stateNum"));
							// Rows are appended to licenceList, which is not cleared before
							// appending.
							licenceList.add(mLicenceInfo);
						}
						// The adapter gets the current selectItem, so a row tapped before the
						// reply arrived stays marked.
						mAdapter = new LicenseSelectedAdapter(ApplyLicenseTypeActivity.this, licenceList, selectItem);
						lv_type_selected.setAdapter(mAdapter);
					}
				} catch (JSONException e) {
					// Parse errors are only logged; the list keeps any rows already added.
					e.printStackTrace();
				}
			}
		}
	};
}
