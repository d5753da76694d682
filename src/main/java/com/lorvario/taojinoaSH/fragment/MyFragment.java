/*
 * Profile and menu page hosted as a support-library fragment. It fills a header from per-account
 * values kept in SharedPreferences and routes taps on its rows and buttons to other activities.
 * The root view is inflated once and reused; setInfo refreshes the header at creation, on each
 * resume, and when a launched activity returns result code 40. The update row shows a progress
 * dialog, requests version data, and lets the handler compare it with the installed version. A
 * scanned QR code yields a user id, which gets an add-friend message if it is not already a friend
 * and the IM client is online.
 */
package com.lorvario.taojinoaSH.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.karics.library.zxing.android.CaptureActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.ICallService;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.login.LoginActivity;
import com.lorvario.taojinoaSH.more.PersonMyInforFriend;
import com.lorvario.taojinoaSH.more.ShareActivity;
import com.lorvario.taojinoaSH.more.about.AboutActivity;
import com.lorvario.taojinoaSH.more.person.ShootCardActivity;
import com.lorvario.taojinoaSH.more.recharge.RechargeWayActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.UpdateApk;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.ExitDialog;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.lorvario.tim.sdk.android.TIMPushManager;
import com.valriren.smartphone.Engine;
import com.valriren.smartphone.NativeService;
import com.valriren.smartphone.util.MyEngine;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.List;

import org.json.JSONObject;

public class MyFragment extends Fragment implements View.OnClickListener{
	private View rootView;
	private ImageView iv_my_qr_card,img_my_sex;
	private CircularImage iv_my_headpic;
	private TextView tv_my_name,tv_my_age,tv_my_signature,tv_my_phone;
	private Button btn_my_sao,btn_my_card,btn_my_change;
	/**
	 * Request code for the scanner activity; onActivityResult matches it before reading the
	 * scanned text.
	 */
	private static final int REQUEST_CODE_SCAN = 0x0000;
	private LinearLayout ll_my_account_info,ll_my_recharge,ll_setting_click,ll_top_adapter,ll_share_more,ll_update,ll_about,ll_exit,ll_my_sex_back;
	private TextView title;
	private ImageView iv_setting_click;
	/**
	 * Created only when the update row is tapped; both the failure callback and the handler check
	 * it for null before dismissing.
	 */
	private MyProgressDialog myProgressDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views and listeners are built only on the first call. Later calls return the same
		// instance, so view state survives when the fragment's view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my, null);
			initViews(rootView);
			setInfo();
			try {
				ICallApplication.MYUID=IMGlobalEnv.FromUid;//设置IM用户ID
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		// A reused view may still be attached to the previous container, and a view that has a
		// parent cannot be added again, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews(View v) {
		title=(TextView) v.findViewById(R.id.title_name);
		title.setText("设置");
		// The shared title bar's back row is hidden on this page.
		v.findViewById(R.id.ll_back).setVisibility(View.GONE);
		
		img_my_sex=(ImageView)v.findViewById(R.id.img_my_sex);
		iv_my_headpic=(CircularImage) v.findViewById(R.id.iv_my_headpic);
		tv_my_name=(TextView) v.findViewById(R.id.tv_my_name);
		tv_my_age=(TextView) v.findViewById(R.id.tv_my_age);
		tv_my_signature=(TextView) v.findViewById(R.id.tv_my_signature);
		tv_my_phone=(TextView) v.findViewById(R.id.tv_my_phone);
		
		ll_my_sex_back=(LinearLayout)v.findViewById(R.id.ll_my_sex_back);
		ll_my_account_info=(LinearLayout)v.findViewById(R.id.ll_my_account_info);
		ll_my_account_info.setOnClickListener(this);
		ll_setting_click=(LinearLayout)v.findViewById(R.id.ll_setting_click);
		ll_setting_click.setOnClickListener(this);
		iv_setting_click=(ImageView) v.findViewById(R.id.iv_setting_click);
		ll_my_recharge=(LinearLayout)v.findViewById(R.id.ll_my_recharge);
		ll_my_recharge.setOnClickListener(this);
		iv_my_qr_card=(ImageView) v.findViewById(R.id.iv_my_qr_card);
		btn_my_sao=(Button) v.findViewById(R.id.btn_my_sao);
		btn_my_sao.setOnClickListener(this);
		btn_my_card=(Button) v.findViewById(R.id.btn_my_card);
		btn_my_card.setOnClickListener(this);
		btn_my_change=(Button) v.findViewById(R.id.btn_my_change);
		btn_my_change.setOnClickListener(this);
		ll_share_more=(LinearLayout) v.findViewById(R.id.ll_share_more);
		ll_update=(LinearLayout) v.findViewById(R.id.ll_update);
		ll_about=(LinearLayout) v.findViewById(R.id.ll_about);
		ll_exit=(LinearLayout) v.findViewById(R.id.ll_exit);
		ll_top_adapter=(LinearLayout)v.findViewById(R.id.ll_top_adapter);
		
		ll_share_more.setOnClickListener(this);
		ll_top_adapter.setOnClickListener(this);
		ll_update.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_exit.setOnClickListener(this);
	}
	
	private void setInfo(){
		// Each profile key ends with CONTACTS_USERNAME, so different accounts read separate
		// entries from the same preferences.
		tv_my_name.setText(SharedPreferenceUtil.getInstance(getActivity()).getString("icall_name_"+ICallApplication.CONTACTS_USERNAME));
		tv_my_age.setText(SharedPreferenceUtil.getInstance(getActivity()).getString("icall_age_"+ICallApplication.CONTACTS_USERNAME));
		tv_my_signature.setText(SharedPreferenceUtil.getInstance(getActivity()).getString("icall_signature_"+ICallApplication.CONTACTS_USERNAME));
		// Only the exact value 女 (female) selects the female background and icon; any other stored
		// value gets the male drawables.
		if(SharedPreferenceUtil.getInstance(getActivity()).getString("icall_sex_"+ICallApplication.CONTACTS_USERNAME).equals("女")){
			ll_my_sex_back.setBackgroundResource(R.drawable.more_bg_female);
			img_my_sex.setBackgroundResource(R.drawable.more_icon_female);
		}else{
			ll_my_sex_back.setBackgroundResource(R.drawable.more_bg_male);
			img_my_sex.setBackgroundResource(R.drawable.more_icon_male);
		}
		tv_my_phone.setText(SharedPreferenceUtil.getInstance(getActivity()).getString("login_username"));
		// When isUpdata is set, Glide loads the picture from the server base plus the stored
		// relative path; otherwise the bitmap held in ICallApplication.edthpic is shown.
		if(ICallApplication.isUpdata){
			String url=SharedPreferenceUtil.getInstance(getActivity()).getString("icall_headpic_"+ICallApplication.CONTACTS_USERNAME);
			Glide.with(getActivity()).load("http://app.example/TJsyh"+url).into(iv_my_headpic);
		}else{
			iv_my_headpic.setImageBitmap(ICallApplication.edthpic);
		}
		
	}
	
	@Override
    public void onResume() 
    {
        super.onResume();
        // Refreshes the header each time the page returns to the foreground, picking up edits made
        // in other screens.
        setInfo();
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_exit:
			final ExitDialog dialog=new ExitDialog(getActivity(), "是否退出软件?");
			dialog.show();
			// Logout on confirm runs in this order: clear the stored password, shut down push,
			// stop both services and the IM client, and unregister the softphone only if it is
			// registered. It then finishes every tracked activity and opens the login screen.
			dialog.getBtn_ok().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					SharedPreferenceUtil.getInstance(getActivity()).putString("login_password", "", true);
					TIMPushManager.destroy(getActivity());
					getActivity().stopService(new Intent(getActivity(), ICallService.class));//关闭ICall服务		
					getActivity().stopService(new Intent(getActivity(), NativeService.class));
					ImClient.getInstance(getActivity()).stopClient();
					if(Engine.getInstance().getSipService().isRegistered()){//退出时注销软电话
						MyEngine.getInstance().getRegisterService().unRegister();
					}
					for(BaseActivity ac : ICallApplication.activities) {
	                            ac.finish();   
	                     }
					getActivity().startActivity(new Intent(getActivity(),LoginActivity.class));
				}
			});
			break;
		case R.id.ll_top_adapter:
			// Uses request code 100; onActivityResult refreshes on result code 40 without checking
			// the request code.
			startActivityForResult(new Intent(getActivity(),PersonMyInforFriend.class),100);
			break;
		case R.id.btn_my_sao:
			Intent intent = new Intent(getActivity(), CaptureActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SCAN);
			break;
		case R.id.btn_my_card:
			startActivity(new Intent(getActivity(),ShootCardActivity.class));
			break;
		case R.id.btn_my_change:
			Toast.makeText(getActivity(), "敬请期待...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.ll_my_account_info:
			startActivity(new Intent(getActivity(),AccountInfoActivity.class));
			break;
		case R.id.ll_my_recharge:
			startActivity(new Intent(getActivity(),RechargeWayActivity.class));
			break;
		case R.id.ll_setting_click:
			 // MoreFragment is an activity subclass, so it is started with an intent.
			 startActivity(new Intent(getActivity(),MoreFragment.class));
			break;
		case R.id.ll_update:
			// The dialog is shown before the request starts and is dismissed either in onFailure
			// or in the handler once a response arrives.
			myProgressDialog = new MyProgressDialog(getActivity());
			myProgressDialog.show();
			OAUpdate();
			break;
		case R.id.ll_about:
			startActivity(new Intent(getActivity(),AboutActivity.class));
			break;
		case R.id.ll_share_more:
			startActivity(new Intent(getActivity(),ShareActivity.class));
			break;
		}
	}
	//------------更新--------------------
	private void OAUpdate(){
		// Sends a GET with type=android. The body is passed unchanged to the handler under the
		// same TRAVEL_UPDATE code that MoreFragment's check uses.
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("type", "android");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://office.example/userscheduling//internal/versionManage/getVersion.jhtml",
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						Toast.makeText(getActivity(), "获取软件版本信息失败！", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Message msg=new Message();
						msg.what=ICallApplication.TRAVEL_UPDATE;
						msg.obj=responseInfo.result;
						handler.sendMessage(msg);
					}

				});
	}
	/**
	 * Runs on the thread that created the fragment, because the no-argument Handler binds to that
	 * thread's looper.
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
				// Only errcode 0 is handled. Here the version data sits in a nested value object
				// with versionCode and url, and any other code ends silently.
				if(errcode.equals("0")){
				jsonObject=jsonObject.getJSONObject("value");
				String version=jsonObject.getString("versionCode");
				String url=jsonObject.getString("url");
				// Dots are stripped before comparing: installed 1.4.2 becomes 142 and server 1.5.0
				// becomes 150, so the update dialog opens. An equal or smaller number shows the
				// already-latest toast, and a non-numeric value throws and is swallowed below.
				long oldVer = Long.parseLong(Utils.getAppVersionName(getActivity()).replace(".", ""));
    		    long curVer = Long.parseLong(version.replace(".", ""));
    		    if (curVer > oldVer) {
    		    	new UpdateApk(getActivity()).showAlertDialog(version, "", url);
    		    	
    		    }else{
    		    	Toast.makeText(getActivity(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
    		    }
				}	
				}catch(Exception e){
				
				}	
			}
		}
	};
	
	//判断是否好友
	private boolean isMyFriend(String userId){
		// Loads the friend list for IM_USERNAME from the local database on each call and scans it
		// in order. It returns true at the first userId equal to the given id.
		List<FriendsInfor> tempFriendslist = ImClient.getInstance(getActivity()).getImFriendsService().loadFriendsFromDB(ICallApplication.IM_USERNAME);
		for(int i=0;i<tempFriendslist.size();i++){			
			if(tempFriendslist.get(i).getUserId().equals(userId)){
			   return true;	
			}
		}
		return false;
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 40 refreshes the header for any request code, including the profile screen
		// started with code 100.
		if(resultCode==40){
			setInfo();
		}
		/**
		 * 处理二维码扫描结果
		 */
			if (requestCode == REQUEST_CODE_SCAN) {
				// The scanner signals a decoded code with result code 625 and puts the text under
				// codedContent.
				if (resultCode == 625) {
					if (null != data) {
						String content=data.getStringExtra("codedContent");
						if(!content.equals("")){
							// The add-friend payload joins the user's own username, IM uid,
							// nickname and head picture with commas.
							String addRuquest=ICallApplication.CONTACTS_USERNAME+","+IMGlobalEnv.FromUid+","+IMGlobalEnv.NickName+","+IMGlobalEnv.HeadPic;
							if(isMyFriend(content)){
								Toast.makeText(getActivity(), "你们已经是好友关系了", Toast.LENGTH_SHORT).show();
							}else{
								// The request is sent only while the IM client state equals
								// IM_STATE_ONLINE. The scanned id is the recipient, and 73 is
								// passed as the third argument.
								if(IMGlobalEnv.IMClientState==ImClient.IM_STATE_ONLINE){	
									ImClient.getInstance(getActivity()).getImChatService().sendMeessage(content,addRuquest,"73");
									Toast.makeText(getActivity(), "已发送添加好友请求", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(getActivity(), "IM服务器未连接", Toast.LENGTH_SHORT).show();
								}									
							}
						}else{
							// An empty scan result reports failure without contacting the IM
							// client.
							Toast.makeText(getActivity(), "添加好友失败", Toast.LENGTH_SHORT).show();
						}
						
					}
				}
			}

	}

}
