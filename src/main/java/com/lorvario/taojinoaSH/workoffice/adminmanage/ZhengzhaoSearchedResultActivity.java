/*
 * Searches licences by a keyword and shows the matches split into three tabs: originals,
 * photocopies and scans. onCreate reads the keyword, findView binds the views and gives each tab's
 * ListView an adapter over its own list, and getLicense sends the request. The reply arrives on
 * mhandler, which empties and refills the three lists, refreshes the adapters and updates the
 * count labels. onClick switches the visible tab and rewrites the summary line from the current
 * list sizes. findView must run before a reply can arrive, because the handler calls methods on
 * all three adapters.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.ZhengzhaoFuyinjianAdapter;
import com.lorvario.taojinoaSH.workoffice.adapter.ZhengzhaoSaomiaojianAdapter;
import com.lorvario.taojinoaSH.workoffice.adapter.ZhengzhaoYuanjianAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.LicenseSearchedInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证照查询结果页面
 * 
 */
public class ZhengzhaoSearchedResultActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_back;
	private RelativeLayout ll_yuanjian;
	private RelativeLayout ll_fuyinjian;
	private RelativeLayout ll_saomiaojian;
	private LinearLayout ll_fuyinjian_xiaoguo;
	private LinearLayout ll_saomiaojian_xiaoguo;
	
	private TextView tv_yuanjian_count;
	private TextView tv_fuyinjian_count;
	private TextView tv_saomiaojian_count;
	private TextView tv_remindinfo;
	private TextView tv_yuanjian;
	private TextView tv_fuyinjian;
	private TextView tv_saomiaojian;
	private ImageView iv_yuanjian;
	private ImageView iv_fuyinjian;
	private ImageView iv_saomiaojian;
	private ListView lv_yuanjian;
	private ListView lv_fuyinjian;
	private ListView lv_saomiaojian;
	
	private MyProgressDialog myProgressDialog;
	private ZhengzhaoYuanjianAdapter mZhengzhaoYuanjianAdapter;
	private ZhengzhaoFuyinjianAdapter mZhengzhaoFuyinjianAdapter;
	private ZhengzhaoSaomiaojianAdapter mZhengzhaoSaomiaojianAdapter;
	
	private TextView title_name;
	
	/**
	 * Search keyword taken from the intent extra "key". It is sent as the request's name filter
	 * and shown in every summary line.
	 */
	private String result_key;
	
	/**
	 * Originals, photocopies and scans, passed to their adapters in findView. Only mhandler
	 * changes them, clearing all three on each reply before sorting items in by typeId.
	 */
	private List<LicenseSearchedInfo> yuanlist = new ArrayList<LicenseSearchedInfo>();
	private List<LicenseSearchedInfo> fuyinlist = new ArrayList<LicenseSearchedInfo>();
	private List<LicenseSearchedInfo> saomiaolist = new ArrayList<LicenseSearchedInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhengzhao_searched_result);
		// If the extra is absent this stays null, and the request's name parameter and the summary
		// text both use that null.
		result_key = getIntent().getStringExtra("key");
		findView();
		// Runs after findView so the adapters the response handler notifies already exist.
		getLicense();
	}
	
	private void findView(){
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
		
		tv_yuanjian_count = (TextView) findViewById(R.id.tv_yuanjian_count);
		tv_fuyinjian_count = (TextView) findViewById(R.id.tv_fuyinjian_count);
		tv_saomiaojian_count = (TextView) findViewById(R.id.tv_saomiaojian_count);
		tv_remindinfo = (TextView) findViewById(R.id.tv_remindinfo);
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
		title_name.setText("查询结果");
		
		tv_remindinfo.setText("");
		// findView is only called from onCreate, so each adapter is null here and is always
		// created once. mhandler is a field initializer, so it already exists when passed in.
		if(mZhengzhaoYuanjianAdapter==null){
			mZhengzhaoYuanjianAdapter = new ZhengzhaoYuanjianAdapter(context, yuanlist, mhandler);
			lv_yuanjian.setAdapter(mZhengzhaoYuanjianAdapter);
		}
		
		if(mZhengzhaoFuyinjianAdapter==null){
			mZhengzhaoFuyinjianAdapter = new ZhengzhaoFuyinjianAdapter(context, fuyinlist, mhandler);
			lv_fuyinjian.setAdapter(mZhengzhaoFuyinjianAdapter);
		}
		
		if(mZhengzhaoSaomiaojianAdapter==null){
			mZhengzhaoSaomiaojianAdapter = new ZhengzhaoSaomiaojianAdapter(context, saomiaolist, mhandler);
			lv_saomiaojian.setAdapter(mZhengzhaoSaomiaojianAdapter);
		}
	}
	
	private void getLicense(){
		// The outer object carries the action, method and account credentials. The search filters
		// (company id and keyword) go in a nested JSON object under "param".
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "licence");
		reqParamMap.put("method", "findLicence");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("companyId", ICallApplication.companyID);
		temp.put("name", result_key);
		reqParamMap.put("param", new JSONObject(temp));
		JSONObject signJson  = new JSONObject(reqParamMap);
		// The dialog stays up until mhandler receives the Constants.getLicenseY message. That
		// constant is also the message code, which is how the handler recognises this reply.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.getLicenseY, mhandler);
	}

	@Override
	public void onClick(View view) {
		// Each tab branch highlights its own label and count in #76BB38 and greys the other two in
		// #444443. It shows only its own indicator image and list, and sets the summary from that
		// tab's list size.
		if(view==ll_back){
			finish();
		}else if(view==ll_yuanjian){
			tv_yuanjian.setTextColor(Color.parseColor("#76BB38"));
			tv_fuyinjian.setTextColor(Color.parseColor("#444443"));
			tv_saomiaojian.setTextColor(Color.parseColor("#444443"));
			
			tv_yuanjian_count.setTextColor(Color.parseColor("#76BB38"));
			tv_fuyinjian_count.setTextColor(Color.parseColor("#444443"));
			tv_saomiaojian_count.setTextColor(Color.parseColor("#444443"));
			
			iv_yuanjian.setVisibility(View.VISIBLE);
			iv_fuyinjian.setVisibility(View.GONE);
			iv_saomiaojian.setVisibility(View.GONE);
			
			lv_yuanjian.setVisibility(View.VISIBLE);
			lv_fuyinjian.setVisibility(View.GONE);
			lv_saomiaojian.setVisibility(View.GONE);
			
			// The photocopy and scan tabs each show their own extra layout. The originals tab
			// hides both.
			ll_fuyinjian_xiaoguo.setVisibility(View.GONE);
			ll_saomiaojian_xiaoguo.setVisibility(View.GONE);
			
			// For keyword "营业执照" with 3 originals this reads "关键词营业执照共搜到3条结果".
			String text = String.format("关键词%s共搜到%d条结果", result_key, yuanlist.size());
			tv_remindinfo.setText(text);
		}else if(view==ll_fuyinjian){
			tv_yuanjian.setTextColor(Color.parseColor("#444443"));
			tv_fuyinjian.setTextColor(Color.parseColor("#76BB38"));
			tv_saomiaojian.setTextColor(Color.parseColor("#444443"));
			
			tv_yuanjian_count.setTextColor(Color.parseColor("#444443"));
			tv_fuyinjian_count.setTextColor(Color.parseColor("#76BB38"));
			tv_saomiaojian_count.setTextColor(Color.parseColor("#444443"));
			
			iv_yuanjian.setVisibility(View.GONE);
			iv_fuyinjian.setVisibility(View.VISIBLE);
			iv_saomiaojian.setVisibility(View.GONE);
			
			lv_yuanjian.setVisibility(View.GONE);
			lv_fuyinjian.setVisibility(View.VISIBLE);
			lv_saomiaojian.setVisibility(View.GONE);
			
			ll_fuyinjian_xiaoguo.setVisibility(View.VISIBLE);
			ll_saomiaojian_xiaoguo.setVisibility(View.GONE);
			
			String text = String.format("关键词%s共搜到%d条结果", result_key, fuyinlist.size());
			tv_remindinfo.setText(text);
		}else if(view==ll_saomiaojian){
			tv_yuanjian.setTextColor(Color.parseColor("#444443"));
			tv_fuyinjian.setTextColor(Color.parseColor("#444443"));
			tv_saomiaojian.setTextColor(Color.parseColor("#76BB38"));
			
			tv_yuanjian_count.setTextColor(Color.parseColor("#444443"));
			tv_fuyinjian_count.setTextColor(Color.parseColor("#444443"));
			tv_saomiaojian_count.setTextColor(Color.parseColor("#76BB38"));
			
			iv_yuanjian.setVisibility(View.GONE);
			iv_fuyinjian.setVisibility(View.GONE);
			iv_saomiaojian.setVisibility(View.VISIBLE);
			
			lv_yuanjian.setVisibility(View.GONE);
			lv_fuyinjian.setVisibility(View.GONE);
			lv_saomiaojian.setVisibility(View.VISIBLE);
			
			ll_fuyinjian_xiaoguo.setVisibility(View.GONE);
			ll_saomiaojian_xiaoguo.setVisibility(View.VISIBLE);
			
			String text = String.format("关键词%s共搜到%d条结果", result_key, saomiaolist.size());
			tv_remindinfo.setText(text);
		}
	}
	
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored, so the adapters can post unrelated messages to this
			// same handler.
			if (msg.what == Constants.getLicenseY) {
				String result = (String) msg.obj;
				// Dismissed before parsing, so the dialog closes even when the body fails to
				// parse.
				if (myProgressDialog != null)
					myProgressDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException if either field is missing, which sends
					// control to the catch block and its generic failure toast.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");

					// All three lists are emptied before errcode is checked, so an error reply
					// also leaves them empty.
					yuanlist.clear();
					fuyinlist.clear();
					saomiaolist.clear();
					if (errcode.equals("0")) {
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonValue = jsonArr.getJSONObject(i);
							LicenseSearchedInfo info = new LicenseSearchedInfo();
							info.setLicenceName(jsonValue.optString("licenceName"));
							info.setStart(jsonValue.optString("start"));
							info.setEnd(jsonValue.optString("end"));
							// The response field names differ from the setter names: "userName"
							// feeds setUsername and "examineName" feeds setExamineUser.
							info.setUsername(jsonValue.optString("userName"));//借阅人
							info.setExamineUser(jsonValue.optString("examineName"));//审批人
							info.setState(jsonValue.optString("state"));
							info.setStateName(jsonValue.optString("stateName"));
							
							// optInt gives 0 when typeId is missing or not numeric, so such items
							// fall to the default branch and count as originals. Example: typeIds
							// 1, 5, 2, 1 give originals (1), photocopies (2) and scans (1).
							switch (jsonValue.optInt("typeId")) {
							case 1:
								info.setTypeName("复印件");
								fuyinlist.add(info);
								break;
							case 2:
								info.setTypeName("扫描件");
								saomiaolist.add(info);
								break;
							default:
								info.setTypeName("原件");
								yuanlist.add(info);
								break;
							}
							// Refreshing inside the loop updates the adapters and counts after
							// every item. The values left after the last item are the totals. An
							// empty array skips the loop, leaving the counts as they were.
							mZhengzhaoYuanjianAdapter.notifyDataSetChanged();
							mZhengzhaoFuyinjianAdapter.notifyDataSetChanged();
							mZhengzhaoSaomiaojianAdapter.notifyDataSetChanged();
							
							tv_yuanjian_count.setText(String.format("(%d)", yuanlist.size()));
							tv_fuyinjian_count.setText(String.format("(%d)", fuyinlist.size()));
							tv_saomiaojian_count.setText(String.format("(%d)", saomiaolist.size()));
							
							// The visible indicator image marks the selected tab, since onClick
							// shows only the tapped tab's image. If no image is visible the
							// summary is set to an empty string.
							String text = "";
							if(iv_yuanjian.getVisibility()==View.VISIBLE){
								text = String.format("关键词%s共搜到%d条结果", result_key, yuanlist.size());
							}else if(iv_fuyinjian.getVisibility()==View.VISIBLE){
								text = String.format("关键词%s共搜到%d条结果", result_key, fuyinlist.size());
							}else if(iv_saomiaojian.getVisibility()==View.VISIBLE){
								text = String.format("关键词%s共搜到%d条结果", result_key, saomiaolist.size());
							}
							tv_remindinfo.setText(text);
						}
					} else {
						// A nonzero errcode shows the server's errmsg text as the toast.
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
				}
				// This runs after both success and failure, so the summary ends blank once a reply
				// is handled. Tapping a tab in onClick writes it again.
				tv_remindinfo.setText("");
			}
		};
	};
}
