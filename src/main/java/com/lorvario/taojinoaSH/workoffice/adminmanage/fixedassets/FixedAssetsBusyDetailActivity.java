/*
 * Shows the details of one fixed asset and lets the user reclaim it after confirming. The asset is
 * picked by the "assetsId" intent extra. onCreate binds the views and sends the detail request,
 * and every reply comes back through mHandler, sorted by message code: APPLY_TYPE fills the detail
 * views and RECYCLE_FIXED reports the reclaim outcome. The reclaim label opens a confirm dialog
 * that posts OA_DLG_OK_MSG to the same handler, and only that message sends the reclaim request.
 * Each request replaces the shared progress dialog, which the handler dismisses first for any
 * message.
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
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixedAssetsBusyDetailActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tv_fixed_number;
	private TextView tv_fixed_name;
	private TextView tv_fixed_memo;
	private TextView tv_fixed_user;
	private TextView tv_fixed_department;
	private ImageView iv_detail_pic;
	private TextView tv_huishou;
	private MyProgressDialog myProgressDialog;
	/**
	 * Overwritten in onCreate by getStringExtra, which yields null when the extra is absent; it is
	 * then sent as the "assetsId" parameter of both the detail and reclaim requests.
	 */
	private String assetsId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixedassets_busydetial);
		// Must be read before getFixedDetail, because the request copies this field into its
		// parameters.
		assetsId = getIntent().getStringExtra("assetsId");
		// Views are bound before the request goes out, so the fields the handler writes to are set
		// when the reply arrives.
		findView();
		getFixedDetail();
    }
	/**
	 * Runs on the thread that builds the activity, so view updates here happen on the UI thread;
	 * msg.what selects the branch and msg.obj carries the raw response text.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed before any branch runs, so the spinner also goes away when the reply fails
			// to parse or carries an unknown code.
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if (msg.what == Constants.APPLY_TYPE) {
				 String result = (String) msg.obj;
		         JSONObject jsonObject;
		         try {
					// A malformed body or a missing "errcode" throws JSONException, which is only
					// printed, so the views keep whatever they showed before.
					jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
	        	     if (errcode.equals("0")) {
	        	    	 JSONArray jsonArr = jsonObject.optJSONArray("value");
	        	    	 // Every element writes to the same views, so with a two-element "value"
	        	    	 // array only the second asset remains on screen.
	        	    	 for (int i = 0; i < jsonArr.length(); i++) {
								final JSONObject jsonObj = (JSONObject) jsonArr.get(i);
								tv_fixed_number.setText("名称:"+ jsonObj.optString("number"));
								tv_fixed_name.setText(jsonObj.optString("name"));
								String content = jsonObj.optString("content");
								// optString returns "" for a missing key, so an absent or blank
								// "content" is shown as the placeholder "无".
								if (StringUtils.isEmpty(content)) {
									content="无";
								}
								tv_fixed_memo.setText(content);
								tv_fixed_user.setText("使用人:"+ jsonObj.optString("userName"));
								tv_fixed_department.setText("使用部门:"+ jsonObj.optString("departmentName"));
								// getJSONArray throws when "images" is missing, which jumps to the
								// catch after the text fields have already been filled, so only
								// the picture is skipped.
								JSONArray imageArr = jsonObj.getJSONArray("images");
								 if (imageArr.length()>0) {
									 // Only the first image entry is used; its path is appended to
									 // the fixed server prefix before loading.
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
			}else if (msg.what == Constants.OA_DLG_OK_MSG) {
				// Reached only when the user accepts the confirm dialog opened from onClick.
				recycleFixed();
			}else if (msg.what == Constants.RECYCLE_FIXED) {
				String result = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);	
					String errcode = jsonObject.getString("errcode");
					// A reply without "errmsg" throws here, so no toast appears and no navigation
					// happens.
					String errmsg = jsonObject.getString("errmsg");
					// On success this opens the main list but does not finish this screen, so it
					// stays in the back stack.
					if (errcode.equals("0")) {
						Toast.makeText(FixedAssetsBusyDetailActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(FixedAssetsBusyDetailActivity.this,FixedAssetsMainActivity.class);
						startActivity(intent);
					}else {
						Toast.makeText(FixedAssetsBusyDetailActivity.this, errmsg, Toast.LENGTH_SHORT).show();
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
		
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("资产详情");
		
		tv_huishou = (TextView) findViewById(R.id.tv_huishou);
		tv_huishou.setOnClickListener(this);
		
		tv_fixed_number = (TextView) findViewById(R.id.tv_fixed_number);
		tv_fixed_name = (TextView) findViewById(R.id.tv_fixed_name);
		tv_fixed_user = (TextView) findViewById(R.id.tv_fixed_user);
		tv_fixed_department = (TextView) findViewById(R.id.tv_fixed_department);
		tv_fixed_memo = (TextView) findViewById(R.id.tv_fixed_memo);
		iv_detail_pic = (ImageView) findViewById(R.id.iv_detail_pic);
	}
	/*
	 * 获取资产详情
	 */
	private void getFixedDetail() {
		// A new dialog is created for each request and stored in the shared field the handler
		// dismisses.
		myProgressDialog=new MyProgressDialog(this);
		myProgressDialog.show();
		Map<String,Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "assets");
		reqParamMap.put("method", "assetsInfo");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		
		HashMap<String, String>temp = new HashMap<String, String>();
		temp.put("assetsId", assetsId);
		// The request body nests the asset id as a JSON object under "param", for example
		// {"action":"assets","method":"assetsInfo","username":…,"key":…,"param":{"assetsId":…}}.
		reqParamMap.put("param",new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		HttpRequestUtil.OAGetMethod(signJson.toString(),Constants.APPLY_TYPE,
				mHandler);
	}
	/*
	 * 回收资产
	 */
	private void recycleFixed() {
		myProgressDialog=new MyProgressDialog(this);
		myProgressDialog.show();
		Map<String,Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "assets");
		reqParamMap.put("method", "recoverAssets");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		
		HashMap<String, String>temp = new HashMap<String, String>();
		temp.put("assetsId", assetsId);
		// Unlike the detail request, reclaim also sends the logged-in OA user id with the asset
		// id.
		temp.put("userId", ICallApplication.oaloginID);
		reqParamMap.put("param",new JSONObject(temp));
		JSONObject signJson = new JSONObject(reqParamMap);
		
		HttpRequestUtil.OAPostMethod(signJson.toString(),Constants.RECYCLE_FIXED,
				mHandler);
	}
	@Override
	public void onClick(View v) {
		// Clicks are told apart by comparing the clicked view with the views bound in findView.
		if (v==ll_back) {
			finish();
		}else if (v==tv_huishou) {
			// The dialog receives mHandler and the OA_DLG_OK_MSG code, so confirming routes back
			// into handleMessage, which then calls recycleFixed.
			OKCancelDialog dlg = new OKCancelDialog(context, mHandler, Constants.OA_DLG_OK_MSG,
					"您确定要回收该资产吗？");
			dlg.show();
		}
	}

}
