/*
 * Settings screen that runs as an activity, despite the class name. It shows a titled page with
 * three rows, each opening its own settings activity, and a back row that finishes the screen.
 * initViews wires those listeners after the layout is set, so it must follow setContentView. A
 * private version check sends a GET request and forwards the response body to the handler as a
 * TRAVEL_UPDATE message. The handler compares the server version with the installed version name
 * to decide whether to show the update dialog.
 */
package com.lorvario.taojinoaSH.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.lorvario.taojinoaSH.more.account.AccountManagementActivity;
import com.lorvario.taojinoaSH.more.callsettings.CallSettingsActivity;
import com.lorvario.taojinoaSH.more.common.CommonSettingsActivity;
import com.lorvario.taojinoaSH.utils.UpdateApk;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.valriren.taojinim.util.IMGlobalEnv;

import org.json.JSONObject;

public class MoreFragment extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll_account;
	private LinearLayout ll_call_settings;
	private LinearLayout ll_common_settings;
	private TextView title;
	private MyProgressDialog myProgressDialog;
	
    @Override
    protected void onCreate(Bundle bundle) 
    {
    	super.onCreate(bundle);
        setContentView(R.layout.fragment_more);
        initViews();
    }
    /**
     * Looks up views in the layout set just before this call, since findViewById returns null when
     * no layout is set. All three rows route to onClick below.
     */
    private void initViews(){
    	title=(TextView) findViewById(R.id.title_name);
    	title.setText("设置");
    	findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	ll_account=(LinearLayout) findViewById(R.id.ll_account);
    	ll_call_settings=(LinearLayout) findViewById(R.id.ll_call_settings);
    	ll_common_settings=(LinearLayout) findViewById(R.id.ll_common_settings);
    	
        ll_account.setOnClickListener(this);
        ll_call_settings.setOnClickListener(this);
        ll_common_settings.setOnClickListener(this);
        try {
			// Publishes the IM user id through the application-wide MYUID field; any exception
			// here is only logged and the screen still opens.
			ICallApplication.MYUID=IMGlobalEnv.FromUid;//设置IM用户ID
		} catch (Exception e) {
			e.printStackTrace();
		}	
    }
	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id; any id other than the three rows falls through
		// without action.
		switch(v.getId()){
		    case R.id.ll_account:
			startActivity(new Intent(this,AccountManagementActivity.class));  //账户管理
		    	break;
		    case R.id.ll_call_settings:
		    	startActivity(new Intent(this,CallSettingsActivity.class));       //通话设置
		    	break;
		    case R.id.ll_common_settings:
		    	startActivity(new Intent(this,CommonSettingsActivity.class));     //通用设置
		    	break;
		}
	}
	
	private void TravelUpdate(){
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("type", "android");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://app.example/TJsyh//internal/internal/updateApp.jhtml",
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(MoreFragment.this, "错误", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Dismisses the progress dialog if one is set, then hands the raw body to
						// the handler instead of parsing it in the callback.
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						Message msg=new Message();
						msg.what=ICallApplication.TRAVEL_UPDATE;
						msg.obj=responseInfo.result;
						handler.sendMessage(msg);
					}

				});
	}
	
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage runs there. Any JSON or number-format exception is swallowed and no message
	 * appears.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==ICallApplication.TRAVEL_UPDATE){
				String result=(String) msg.obj;
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				try{
				JSONObject jsonObject = new JSONObject(result);
				String errcode=jsonObject.getString("errcode");
				// An errcode containing -46 means no version is available. It is tested separately
				// from the 0 case, so both checks always run.
				if(errcode.contains("-46")){//暂无版本
					Toast.makeText(MoreFragment.this, "暂无版本", Toast.LENGTH_SHORT).show();
				}
				if(errcode.equals("0")){
				String version=jsonObject.getString("version");
				String url=jsonObject.getString("path");
				// Both versions are compared as digits with the dots removed: installed 2.0.9
				// gives 209 and server 2.1.0 gives 210. Since 210 > 209, the update dialog opens
				// with the server version and download path.
				long oldVer = Long.parseLong(Utils.getAppVersionName(MoreFragment.this).replace(".", ""));
	    		    long curVer = Long.parseLong(version.replace(".", ""));
	    		    if (curVer > oldVer) {
	    		    	new UpdateApk(MoreFragment.this).showAlertDialog(version, "", url);
	    		    }
				}	
				}catch(Exception e){
					
				}	
			}
		}
	};
	
    @Override
    public void onResume() 
    {
        super.onResume();
    }
    
}
