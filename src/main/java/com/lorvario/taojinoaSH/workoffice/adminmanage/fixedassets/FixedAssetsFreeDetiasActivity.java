/*
 * Shows an idle fixed asset's details and lets the user put it into use by assigning it to a
 * chosen person. onCreate binds the views and requests the details with the "assetsId" extra.
 * Tapping the start row opens FixedAssetsSelectUserActivity for a result, and a successful result
 * carrying a user id triggers the enable request. Both replies return through mHandler: APPLY_TYPE
 * fills the views, and RECYCLE_FIXED carries the enable outcome. On success the screen is replaced
 * by the busy-asset detail screen for the same id.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.fixedassets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedAssetsFreeDetiasActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back;
	private LinearLayout ll_start;
	private TextView title_name;
	private TextView tv_fixed_number;
	private TextView tv_fixed_name;
	private TextView tv_fixed_memo;
	private ImageView iv_detail_pic;
	private MyProgressDialog myProgressDialog;
	/**
	 * Set from the intent in onCreate, sent with both requests, and passed on to the busy-detail
	 * screen after a successful enable.
	 */
	private String assetsId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixedassets_detials);
		assetsId = getIntent().getStringExtra("assetsId");
		findView();
		getFixedDetail();
    }
	/**
	 * Shared by both requests, and the progress dialog is dismissed before msg.what is checked, so
	 * every reply stops the spinner.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if (msg.what == Constants.APPLY_TYPE) {
				 String result = (String) msg.obj;
		         JSONObject jsonObject;
		         try {
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					// The value is discarded, but a reply lacking "errmsg" still throws here, so
					// nothing is displayed for it.
					jsonObject.getString("errmsg");
	        	     if (errcode.equals("0")) {
	        	    	 JSONArray jsonArr = jsonObject.optJSONArray("value");
	        	    	 // Each element overwrites the same views, so only the last asset in
	        	    	 // "value" stays visible.
	        	    	 for (int i = 0; i < jsonArr.length(); i++) {
								final JSONObject jsonObj = (JSONObject) jsonArr.get(i);
								tv_fixed_number.setText("名称:"+ jsonObj.optString("number"));
								tv_fixed_name.setText(jsonObj.optString("name"));
								String content = jsonObj.optString("content");
								// A missing or empty "content" shows as "无", because optString
								// gives "" for an absent key.
								if (StringUtils.isEmpty(content)) {
									content="无";
								}
								tv_fixed_memo.setText(content);
								// A missing "images" array throws after the text views are filled,
								// so only the picture is left out.
								JSONArray imageArr = jsonObj.getJSONArray("images");
								 if (imageArr.length()>0) {
									 String url = ((JSONObject)imageArr.get(0)).optString("image");
									 if (!StringUtils.isEmpty(url)) {
										 Utils.displayImage(iv_detail_pic, "http://oa-server.example/files" + url);
									}
								 }
	        	    	 }
	        	     }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (msg.what == Constants.RECYCLE_FIXED) {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);	
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
						// The same asset id is handed to the busy-detail screen, and finish
						// removes this screen so Back skips the idle view of an asset that is now
						// in use.
						Intent intent = new Intent(context,FixedAssetsBusyDetailActivity.class);
						intent.putExtra("assetsId", assetsId);
						startActivity(intent);
						finish();
					}else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		}

	};
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);		
		ll_back.setOnClickListener(this);
		
		ll_start = (LinearLayout) findViewById(R.id.ll_start);
		ll_start.setOnClickListener(this);
		
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("资产详情");
		
		tv_fixed_number = (TextView) findViewById(R.id.tv_fixed_number);
		tv_fixed_name = (TextView) findViewById(R.id.tv_fixed_name);
		tv_fixed_memo = (TextView) findViewById(R.id.tv_fixed_memo);
		iv_detail_pic = (ImageView) findViewById(R.id.iv_detail_pic);
	}
	/*
	 * 获取资产详情
	 */
	private void getFixedDetail() {
		myProgressDialog=new MyProgressDialog(this);
		myProgressDialog.show();
		Map<String,Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "assets");
		reqParamMap.put("method", "assetsInfo");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		
		HashMap<String, String>temp = new HashMap<String, String>();
		temp.put("assetsId", assetsId);
		reqParamMap.put("param",new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(),Constants.APPLY_TYPE,
				mHandler);
	}
	/*
	 * 开启资产
	 */
	private void startFixed(long userId) {
		myProgressDialog=new MyProgressDialog(this);
		myProgressDialog.show();
		Map<String,Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "assets");
		reqParamMap.put("method", "enableAssets");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		
		// The map holds Object values so that userId goes into the JSON as a number while assetsId
		// stays a string.
		HashMap<String, Object>temp = new HashMap<String, Object>();
		temp.put("assetsId", assetsId);
		temp.put("userId", userId);
		reqParamMap.put("param",new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		
		HttpRequestUtil.OAPostMethod(signJson.toString(),Constants.RECYCLE_FIXED,
				mHandler);
	}
	@Override
	public void onClick(View v) {
		if (v==ll_back) {
			finish();
		}else if (v==ll_start) {
			Intent intent = new Intent();
			intent.setClass(context, FixedAssetsSelectUserActivity.class);
			// The request code 111 must match the check in onActivityResult, or the picked user is
			// ignored.
			startActivityForResult(intent, 111);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and other request codes do nothing; getLongExtra falls back to 0 when
		// the "UserId" extra is absent.
		if (111 == requestCode && resultCode == RESULT_OK) {
			startFixed(data.getLongExtra("UserId", 0));
		}
	}

}
