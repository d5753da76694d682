/*
 * Shows another member's profile. onCreate reads the two user ids from the launching Intent, binds
 * the header and profile views, then builds a JSON request and sends it as a GET. The HTTP success
 * callback hands the raw response body to a Handler. The Handler parses the body, fills the text
 * views, picks the gender icon and loads the photo. The Handler is the only place the views are
 * filled, so they must be bound before the response arrives.
 */
package com.lorvario.taojinoaSH.workoffice.organization;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 获取其他人信息
 */
public class OthersInformationActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title_name;
	private ImageView per_headpic,per_sex;
	private TextView per_name,per_position,per_number,per_company;
	private TextView tv_zuoji,tv_shouji1,tv_shouji2,tv_email,tv_bir,tv_weixin,tv_weibo,tv_beizhu;
	/**
	 * Parsed response values; head is assigned only when the response contains "photo", otherwise
	 * it stays null and no image is loaded.
	 */
	private String name,position,number,sex,company,zuoji,shouji1,shouji2,email,bir,weixin,weibo,beizhu,head;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othersinformation);
		Intent intent = getIntent();
		// Both ids are later passed to Long.parseLong, so each extra must be present and numeric,
		// or getParam throws NumberFormatException before any request is sent.
		String userId = intent.getStringExtra("userId");
		String otherId = intent.getStringExtra("otherId");
		
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("个人信息");
		
		// init binds the views the Handler writes to, so it runs before sendParam starts the
		// request.
		init();
		sendParam(getParam(userId,otherId));
	}
	
	private void init(){
		per_headpic = (ImageView) findViewById(R.id.per_headpic);
		per_sex = (ImageView) findViewById(R.id.per_sex);
		per_name = (TextView) findViewById(R.id.per_name);
		per_position = (TextView) findViewById(R.id.per_position);
		per_number = (TextView) findViewById(R.id.per_number);
		per_company = (TextView) findViewById(R.id.per_company);
		tv_zuoji = (TextView) findViewById(R.id.tv_zuoji);
		tv_shouji1 = (TextView) findViewById(R.id.tv_shouji1);
		tv_shouji2 = (TextView) findViewById(R.id.tv_shouji2);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_bir = (TextView) findViewById(R.id.tv_bir);
		tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		tv_weibo = (TextView) findViewById(R.id.tv_weibo);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
	}
	
	/**
	 * 单个json 
	 */
	private String getParam(String userId,String otherId) {
		// Builds one nested JSON envelope, e.g. userId "12" and otherId "34" give
		// {"action":"user","method":"getUserInfoOfOther","username":...,"key":...,"param":{"userId":12,"otherId":34}};
		// map key order in the output is not fixed.
		Map<String, Object> reqParamMap = new HashMap<String, Object>();
		reqParamMap.put("action", "user");
		reqParamMap.put("method", "getUserInfoOfOther");
		reqParamMap.put("username", ICallApplication.OA_USERNAME);
		reqParamMap.put("key", ICallApplication.OA_KEY);

		HashMap<String, Long> temp = new HashMap<String, Long>();
		temp.put("userId",Long.parseLong(userId));
		temp.put("otherId",Long.parseLong(otherId));
		reqParamMap.put("param", new JSONObject(temp));

		JSONObject jsonObject = new JSONObject(reqParamMap);
		String json = jsonObject.toString();
		return json;
	}
	

	/**
	 * 获取其他成员信息
	 * @param param
	 */
	private void sendParam(String param){
		RequestParams params = new RequestParams();
		// The whole JSON string travels as a single query parameter named requestParams,
		// URL-encoded by the request.
		params.addQueryStringParameter("requestParams", param);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://oa-server.example/taojinoa/internal/commonInternal.jsp", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error,
							String msg) {
						// On failure only a toast is shown; the views keep their layout defaults.
						Toast.makeText(
								getApplicationContext(),
								"错误", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						// The raw response body is tagged with Constants.otherInfor so
						// handleMessage can tell it apart from other messages.
						Message msg = new Message();
						msg.what = Constants.otherInfor;
						msg.obj = responseInfo.result;
						handler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs it, here the main
	 * thread creating the activity, so handleMessage may update views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == Constants.otherInfor){
				//解析成员信息
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException for any missing key except photo, which is
					// checked with has. One missing key jumps to the catch, so the fields already
					// read keep their values but no view is updated.
					name = jsonObject.getString("realName");
					position = jsonObject.getString("position");
					number = jsonObject.getString("sn");
					company = jsonObject.getString("companyName");
					zuoji = jsonObject.getString("tel");
					shouji1 = jsonObject.getString("phone1");
					shouji2 = jsonObject.getString("phone2");
					email = jsonObject.getString("email");
					bir = jsonObject.getString("birthday");
					weixin = jsonObject.getString("wechat");
					weibo = jsonObject.getString("microblog");
					beizhu = jsonObject.getString("meno");
					
					if(jsonObject.has("photo")){
						head = jsonObject.getString("photo");
					}
					
					
					sex = jsonObject.getString("sex");
					// A value of "1" selects the woman icon. Any other value, such as "0" or "",
					// selects the man icon.
					if(sex.equals("1")){//为1时女
						per_sex.setImageDrawable(getResources().getDrawable(R.drawable.icon_woman));
					}else {//其他为男
						per_sex.setImageDrawable(getResources().getDrawable(R.drawable.icon_man));
					}
					
					per_name.setText(name);
					per_position.setText(position);
					per_number.setText(number);
					per_company.setText(company);
					tv_zuoji.setText(zuoji);
					tv_shouji1.setText(shouji1);
					tv_shouji2.setText(shouji2);
					tv_email.setText(email);
					tv_bir.setText(bir);
					tv_weixin.setText(weixin);
					tv_weibo.setText(weibo);
					tv_beizhu.setText(beizhu);
					
					if(head != null){
						Utils.displayImage(per_headpic, "http://oa-server.example/taojinoa" + head);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// The back area is the only view registered with this listener.
		case R.id.ll_back://返回
			this.finish();
			break;
		}
	}
}
