/*
 * Lists the company's training course types, requested with type "0", and returns the one the user
 * taps. The list is fetched again in every onResume, so a type created in AddCourseClassActivity
 * shows up on return. The reply goes to handler, which rebuilds typeList and creates the adapter
 * on first use, or passes it the list afterwards. Tapping a row puts its TrainTypeBean into the
 * intent and finishes with result code 200.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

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
import com.lorvario.taojinoaSH.workoffice.onlinetrain.adapter.TrainTypeAdapter;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainTypeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseClassActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll_back;
	private TextView tv_add;
	private ListView lv;
	private TrainTypeAdapter adapter;
	private List<TrainTypeBean> typeList = new ArrayList<TrainTypeBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courseclass);
		context = this;
		findView();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The fetch runs here rather than in onCreate, so every return to this screen reloads the
		// list.
		GetTrainType();
	}
	
	private void findView(){
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_add = (TextView) findViewById(R.id.tv_add);
		lv = (ListView) findViewById(R.id.lv);
		
		ll_back.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				
				TrainTypeBean bean = (TrainTypeBean) parent.getAdapter().getItem(pos);
				// Reuses the intent that started this activity as the result intent, so its
				// original extras are returned too.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("TrainTypeBean", bean);
				intent.putExtras(bundle);
				setResult(200, intent);
				CourseClassActivity.this.finish();
				
			}
		});
		
	}
	
	/*
	 * 获取课程类型
	 */
	private void GetTrainType() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "findType");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		
		HashMap<String, String> paramMap =new HashMap<String, String>();
		// Types are scoped to the logged-in company; "0" is the type filter sent to findType.
		paramMap.put("companyId", ICallApplication.companyID);
		paramMap.put("type", "0");
		
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		
		HttpRequestUtil.OAGetMethod(paramsJson.toString(),Constants.GETTRAINTYPE, handler);
	}
	
private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			if(msg.what == Constants.GETTRAINTYPE){
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if(errorCode.equals("0")){
						
						JSONArray valueArray = js.getJSONArray("value");
						
						typeList.clear();
						for(int i=0;i<valueArray.length();i++){
							JSONObject valueObject = valueArray.getJSONObject(i);
							TrainTypeBean bean = new TrainTypeBean();
							bean.setTrainTypeId(valueObject.getString("trainTypeId"));
							bean.setTrainTypeName(valueObject.getString("trainTypeName"));
							bean.setTrainTypeNumber(valueObject.getString("trainTypeNumber"));
							typeList.add(bean);
						}
						
						// The adapter is created on the first successful reply and reused on later
						// ones.
						if(adapter==null){
							adapter = new TrainTypeAdapter(context, typeList);
							lv.setAdapter(adapter);
						}else{
							adapter.setList(typeList);
						}
					}else{
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}			
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.tv_add:
			
			// Only starts AddCourseClassActivity; the new type appears through the fetch in
			// onResume.
			Intent intent = new Intent(context, AddCourseClassActivity.class);
			startActivity(intent);
			
			break;
		default:
			break;
		}
		
	}
}
