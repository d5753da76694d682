/*
 * Shows the multi-party call screen. On creation it fetches the account balance, and either start
 * button then routes the user using that balance and a saved meeting ID. With no saved ID it opens
 * ChooseContactActivity. With a saved ID it runs QueryContacts, then queries the meeting's
 * participants and copies IDs onto them from locally stored contacts. Next it asks the server
 * which participant numbers belong to registered users, attaches their head images, and opens
 * MutilCallingActivity with the merged list. Each server reply arrives as a JSON string on the
 * shared handler, whose msg.what decides the next step and which dismisses the progress dialog
 * when a chain ends.
 */
package com.lorvario.taojinoaSH.mutilcall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.FileUtils;
import com.lorvario.taojinoaSH.utils.QueryContacts;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MutilActivity extends BaseActivity {

	private LinearLayout ll_back,ll_mutil;
	private Button btn_more_call,btn_begin;
	private RelativeLayout rl_title;
	private TextView title;
	private MyProgressDialog myProgressDialog;
	/**
	 * Participants of the current meeting, rebuilt by each successful meeting query; both handler
	 * branches use the same beans, so head images attached later land on the list that is passed
	 * to MutilCallingActivity.
	 */
	List<ContactBean> contactList = new ArrayList<ContactBean>();
	/**
	 * Balance string from the last successful balance reply; it stays null until then, which makes
	 * startMutilcall request it again instead of going on.
	 */
	private String banlance;
	/**
	 * Contacts loaded from local storage in initViews, used only to copy IDs onto matching meeting
	 * participants.
	 */
	private List<ContactBean> mContactList = null;
	private View rootView;
	private Dialog dialog;
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Balance reply: a non-"0" errcode is ignored, and any parse failure is swallowed,
			// leaving banlance unchanged.
			if (msg.what == ICallApplication.ACCOUNT_BANLANCE) {
				String result = (String) msg.obj;
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					if (errcode.equals("0")) {
						banlance = jsonObject.getString("balance");
						BigDecimal money = new BigDecimal(banlance);						
						// compareTo(...) < 1 means the balance is at most zero: "0.00" compares as
						// 0 and "-1.5" as -1, so both show the recharge dialog, while "0.01"
						// compares as 1 and shows nothing.
						if (money.compareTo(new BigDecimal(0)) < 1) {
							new OKCancelDialog(context, handler, Constants.OA_DLG_OK_MSG, "当前余额不足，请充值").show();
						} 
					}
				} catch (Exception e) {

				}
			}

			if (msg.what == ICallApplication.MUTIL_CALL_QUERY) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);	
					String errcode = jsonObject.getString("errcode");
					if (errcode.equals("0")) {
						// The list is cleared only after errcode is "0", so a failed query leaves
						// the previous participants in place.
						contactList.clear();
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						int length = jsonArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							ContactBean bean = new ContactBean();
							bean.setName(child.getString("name"));
							bean.setE164(child.getString("phonenumber"));
							bean.setState(child.getInt("state"));
							contactList.add(bean);
						}
						// Drops the first returned entry before matching; with an empty array this
						// throws, and the catch below only dismisses the dialog.
						contactList.remove(0);
						int size = mContactList.size();
						// A participant takes a local contact's ID only when both name and number
						// match exactly; if several local contacts match, the last one wins.
						for (int i = 0; i < size; i++) {
							for (int j = 0; j < contactList.size(); j++) {
								if (contactList.get(j).getName().equals(mContactList.get(i).getName())
										&& contactList.get(j).getE164().equals(mContactList.get(i).getE164())) {
									contactList.get(j).setId(mContactList.get(i).getId());
								}
							}
						}
						// Joins the numbers with commas, e.g. 111, 222, 333 become "111,222,333";
						// an empty list gives "" and the request is still sent.
						String tels = "";
						int size2 = contactList.size();
						for (int i = 0; i < size2; i++) {
							ContactBean bean = contactList.get(i);		
							if ("".equals(tels)) {
								tels = tels + bean.getE164();
							} else {
								tels = tels + "," + bean.getE164();
							}
						}
						// The progress dialog stays open through this second request and is
						// dismissed by its reply or its failure.
						GetRegisterUser(MutilActivity.this, tels, handler);
					} else if (errcode.equals("-1")) {
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						Toast.makeText(MutilActivity.this, "错误", Toast.LENGTH_SHORT).show();

					}
				} catch (Exception e) {
				
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
				}
			} else if (msg.what == ICallApplication.GET_REGISTER_USER) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					// A missing "total" throws JSONException, which is printed and ends handling
					// with no screen change.
					int total = jsonObject.getInt("total");
					if (errcode.equals("0") && total > 0) {
						List<ContactBean> numberList = new ArrayList<ContactBean>();
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						int length = jsonArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							ContactBean bean = new ContactBean();
							String number = child.getString("phone");
							String headpic = child.getString("headImg");
							bean.setE164(number);
							bean.setHeadPic(headpic);
							numberList.add(bean);
						}
						int size = contactList.size();
						int size2 = numberList.size();
						for (int i = 0; i < size; i++) {
							for (int j = 0; j < size2; j++) {
								if (contactList.get(i).getE164().equals(numberList.get(j).getE164())) {
									contactList.get(i).setHeadPic(numberList.get(j).getHeadPic());
								}
							}
						}
						Intent intent = new Intent(MutilActivity.this,MutilCallingActivity.class);
						intent.putExtra("reStart", "1");
						// The cast holds at runtime because contactList is created as an
						// ArrayList.
						intent.putParcelableArrayListExtra("contactbean", (ArrayList<? extends Parcelable>) contactList);
						startActivity(intent);
					} else if (errcode.equals("0") && total == 0) {
						Intent intent = new Intent(MutilActivity.this,MutilCallingActivity.class);
						intent.putExtra("reStart", "1");
						intent.putParcelableArrayListExtra("contactbean", (ArrayList<? extends Parcelable>) contactList);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				int what = msg.what;
				int i = Constants.OA_DLG_OK_MSG;
			}

		}

	};

	/**
	 * Posts the joined numbers as "contacts[]" together with the key. A success forwards the raw
	 * body to the given handler as GET_REGISTER_USER, and a failure dismisses the dialog and shows
	 * an error toast.
	 */
	private void GetRegisterUser(Context context, String tels,
			final Handler handler) {
		// 初始化请求对象
		RequestParams params = new RequestParams();
		// 添加参数
		params.addQueryStringParameter("contacts[]", tels);
		params.addQueryStringParameter("key", ICallApplication.key);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://app.service.example/TJsyh//internal/internal/getUserByAddressBook.jhtml", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Message msg = new Message();
						msg.what = ICallApplication.GET_REGISTER_USER;
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mutil);
		initViews();
	}

	/**
	 * Loads the local contacts and starts the balance request with a progress dialog before wiring
	 * the buttons; the balance branch of the handler dismisses that dialog.
	 */
	private void initViews() {
		mContactList = FileUtils.getContact(this, "contact.out");
		title = (TextView) findViewById(R.id.title_name);
		title.setText("多方通话");
		myProgressDialog = new MyProgressDialog(MutilActivity.this);
		myProgressDialog.show();
		String password = ICallApplication.CONTACTS_PASSWORD;
		HttpRequestUtil.AccountBanlance(MutilActivity.this,
				ICallApplication.CONTACTS_USERNAME, MD5.getMD5(password),
				handler);
		btn_more_call = (Button) findViewById(R.id.btn_more_call_2);
		// Both start buttons lead to the same startMutilcall path.
		findViewById(R.id.btn_more_call_2).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_more_call_2).setOnClickListener(new View.OnClickListener(
				) {

			@Override
			public void onClick(View v) {
				startMutilcall();
			}
		});
		btn_begin = (Button) findViewById(R.id.btn_begin);
		btn_begin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startMutilcall();
			}
		});
		
		ll_mutil = (LinearLayout) findViewById(R.id.ll_mutil);
		rl_title = (RelativeLayout) findViewById(R.id.app_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	/**
	 * Checks run in a fixed order: an unknown balance, then a zero balance, then a missing meeting
	 * ID, and only then the meeting query.
	 */
	private void startMutilcall() {
		// Saved meeting ID, stored under a key per username; "" when none is saved.
		final String mutilCallID = SharedPreferenceUtil.getInstance(this)
				.getString(
						"icall_mutilcallID_"
								+ ICallApplication.CONTACTS_USERNAME, "");
		// Balance not yet known because the first request is pending or failed: request it again
		// and do nothing else, so the user must tap again after it arrives.
		if (banlance == null) {
			myProgressDialog = new MyProgressDialog(this);
			myProgressDialog.show();
			String password = ICallApplication.CONTACTS_PASSWORD;
			HttpRequestUtil.AccountBanlance(this,
					ICallApplication.CONTACTS_USERNAME, MD5.getMD5(password),
					handler);
		}  
		else if ("0.0".equals(banlance)) {
			View view = LayoutInflater.from(MutilActivity.this)
					.inflate(R.layout.dialog_mutil_show, null);
			dialog = new Dialog(MutilActivity.this,R.style.dialog1);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			View back = view
					.findViewById(R.id.btn_dialog_mutil_ensure);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.cancel();
				}
			});
		}
		else if (mutilCallID.equals("")) {
			startActivity(new Intent(MutilActivity.this,
					ChooseContactActivity.class));
		} else {
			myProgressDialog = new MyProgressDialog(MutilActivity.this);
			myProgressDialog.show();
			// Whatever message QueryContacts posts here starts the meeting query; the message
			// content is ignored, and the reply goes to the shared handler.
			QueryContacts contact = new QueryContacts(this, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					HttpRequestUtil.QueryMutilCall("meetingInfo", mutilCallID,
							"0", handler);
				}
			});
			contact.start();
		}
	}
}
