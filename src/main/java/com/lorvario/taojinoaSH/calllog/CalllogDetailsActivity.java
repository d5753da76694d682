/*
 * Shows every call record for one number, received as a parcelable list under "contantbean", in a
 * list backed by DetailsRecordsAdapter. The dial button opens CallingActivity for that number. A
 * handler on the activity reacts to two message codes that carry JSON text with "errcode" and
 * "errmsg". For GET_INVITE_MSG, success opens an SMS draft to the number with errmsg as the body.
 * For INVITE_CALL_BACK, any non-zero errcode is shown as a toast. The first record's number stands
 * for the whole list, so the list must be non-empty.
 */
package com.lorvario.taojinoaSH.calllog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.call.CallingActivity;
import com.lorvario.taojinoaSH.calllog.adapter.DetailsRecordsAdapter;
import com.lorvario.taojinoaSH.utils.bean.ContactCallBean;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalllogDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView lv_records;
	private List<ContactCallBean> listCCBeans;
	private DetailsRecordsAdapter adapter;
	private TextView title;
	private TextView tv_invite;
	private TextView tv_dial;
	private Button btn_add;
	private Button btn_invite;
	private Button btn_dial;
	private ImageView img_back;
	private RelativeLayout rl_title;
	private LinearLayout bg_layout;

	private MyProgressDialog myProgressDialog;
	
	/**
	 * Built during field setup, so it is bound to the looper of the thread that creates the
	 * activity. msg.obj must be the raw JSON string. A reply missing either field makes getString
	 * throw, and the exception is only printed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ICallApplication.GET_INVITE_MSG) {
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only errcode "0" counts as success here.
					if (jsonObject.getString("errcode").equals("0")) {
						String message = jsonObject.getString("errmsg");
						// An "smsto:" URI with ACTION_SENDTO opens the SMS app addressed to that
						// number. The "sms_body" extra fills in the draft text.
						Uri smsToUri = Uri.parse("smsto:"
								+ listCCBeans.get(0).getTelNum());
						Intent mIntent = new Intent(
								android.content.Intent.ACTION_SENDTO, smsToUri);
						mIntent.putExtra("sms_body", message);
						startActivity(mIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.what == ICallApplication.INVITE_CALL_BACK) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// Success stays silent; only a failure reply shows its errmsg.
					if (!errcode.equals("0")) {
						Toast.makeText(CalllogDetailsActivity.this, errmsg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calllog_details);
		// The list is the group built for one row by CallHistroySimpleAdapter's details button. It
		// must be present, because the adapter reads its size and dialing reads element 0.
		listCCBeans = getIntent().getParcelableArrayListExtra("contantbean");
		initViews();
	}

	private void initViews() {
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title = (TextView) findViewById(R.id.title_name);
		title.setText("通话详情");

		lv_records = (ListView) findViewById(R.id.lv_records);
		btn_dial = (Button) findViewById(R.id.btn_dial);

		rl_title = (RelativeLayout) findViewById(R.id.app_title);
		img_back = (ImageView) findViewById(R.id.img_back);

		btn_dial.setOnClickListener(this);
		tv_dial = (TextView) findViewById(R.id.tv_dial);
		// initViews runs only from onCreate, so the adapter is created and attached once per
		// activity.
		if (adapter == null) {
			adapter = new DetailsRecordsAdapter(listCCBeans, this);
			lv_records.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dial:
			Intent intent2 = new Intent(this, CallingActivity.class);
			// CallingActivity reads the number from the "phonenumber" extra.
			intent2.putExtra("phonenumber", listCCBeans.get(0).getTelNum());
			startActivity(intent2);
			break;

		default:
			break;
		}
	}

}
