/*
 * Shows the signed-in user's account. Binding the views also sends a balance request for
 * CONTACTS_USERNAME with the MD5 of CONTACTS_PASSWORD, and passes along the handler. The reply
 * comes back as a JSON string in a message whose what is ACCOUNT_BANLANCE. The handler fills the
 * balance, registration date and money fields from it, or toasts an error. Taps on the back area,
 * the recharge and withdraw buttons, the cost-details row and the underlined description close
 * this screen or open other screens.
 */
package com.lorvario.taojinoaSH.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.NotOpenedActvity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.more.account.CostDetailsActivity;
import com.lorvario.taojinoaSH.more.recharge.RechargeWayActivity;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class AccountInfoActivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title;
	private Button btn_recharge;
	private Button btn_exchange;
	private Button btn_withdraw;
	private RelativeLayout rl_title;
	private ImageView img_back;
	private TextView tv_time;
	private TextView tv_describe;
	private TextView tv_red_money;
	private TextView tv_account;
	private LinearLayout ll_cost_details;
	/**
	 * Built with no Looper argument, so it is tied to the thread that creates the activity, which
	 * is the UI thread here; that is why handleMessage may touch views directly. Messages with any
	 * other what value are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ICallApplication.ACCOUNT_BANLANCE) {
				String result = (String) msg.obj;
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				try {
					// Malformed JSON, a missing key or a non-numeric time all throw and land in
					// the catch. Views set before the throw keep their new text, so a bad
					// registTime still leaves the new balance on screen.
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						String banlance = jsonObject.getString("balance");
						// The value is discarded, but a reply without validTime still throws here
						// and skips every view update.
						jsonObject.getString("validTime");
						JSONObject jsonObject2 = jsonObject
								.getJSONObject("registTime");
						String registTime = jsonObject2.getString("time");
						String money = jsonObject.getString("money");
						// Keeps two digits after the first dot, so "12.3456" becomes "12.34". A
						// value with no dot or fewer than two decimals is kept as it is.
						int dot = banlance.indexOf(".");
						if (dot >= 0) {
							banlance = banlance.substring(0,
									Math.min(banlance.length(), dot + 3));
						}
						tv_account_banlance.setText(banlance + "元");
						// registTime is read as epoch milliseconds. Formatting a Long with
						// SimpleDateFormat treats it as a Date in the device's default time zone.
						Long i = Long.valueOf(registTime);
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String format = formatter.format(i);
						tv_time.setText("注册日期: " + format);
						tv_red_money.setText(money + "元");

					} else {
						// Any errcode other than "0" shows errmsg instead.
						Toast.makeText(AccountInfoActivity.this, errmsg, Toast.LENGTH_SHORT)
								.show();
					}

				} catch (Exception e) {
					Toast.makeText(AccountInfoActivity.this, "获取账户信息失败", Toast.LENGTH_SHORT).show();
				}

			}
		}
	};
	private TextView tv_account_banlance;
	private MyProgressDialog myProgressDialog;

	/**
	 * findView also sends the balance request, so every creation of the activity queries the
	 * account again, including one after a configuration change.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_account_info);
		findView();
	}

	private void findView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("账户信息");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		tv_red_money = (TextView) findViewById(R.id.tv_red_money);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_describe = (TextView) findViewById(R.id.tv_describe);
		tv_describe.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
		tv_describe.setOnClickListener(this);

		// In the username substring below, the start is kept at 0 or more, so names shorter
		// than 11 show in full. "abcdefghijklm" shows "cdefghijklm".
		tv_account_banlance = (TextView) findViewById(R.id.tv_account_banlance);
		// show the last 11 characters of the user name
		tv_account.setText(StringUtils.substring(
				ICallApplication.CONTACTS_USERNAME,
				Math.max(0, ICallApplication.CONTACTS_USERNAME.length() - 11),
				ICallApplication.CONTACTS_USERNAME.length()));

		ll_cost_details = (LinearLayout) findViewById(R.id.ll_cost_details);
		ll_cost_details.setOnClickListener(this);

		rl_title = (RelativeLayout) findViewById(R.id.app_title);

		img_back = (ImageView) findViewById(R.id.img_back);

		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		btn_recharge.setOnClickListener(this);

		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		btn_exchange.setOnClickListener(this);

		btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
		btn_withdraw.setOnClickListener(this);
		// Sent after every view the handler writes to has been found, so all of them are bound by
		// the time a reply is handled.
		HttpRequestUtil.AccountBanlance(AccountInfoActivity.this,
				ICallApplication.CONTACTS_USERNAME,
				MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), handler);
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs, but a view matches at most one field, so one click starts at
		// most one action.
		if (v == ll_back) {
			finish();
		}
		if (v == btn_recharge) {
			startActivity(new Intent(AccountInfoActivity.this,
					RechargeWayActivity.class));
		}
		if (v == ll_cost_details) {
			startActivity(new Intent(AccountInfoActivity.this,
					CostDetailsActivity.class));
		}
		if (v == btn_withdraw) {
			Intent intent = new Intent();
			intent.setClass(AccountInfoActivity.this,
					NotOpenedActvity.class);
			startActivity(intent);
		}
		if (v==tv_describe) {
			Intent intent = new Intent();
			intent.setClass(AccountInfoActivity.this,
					DescriptionchargesActivity.class);
			startActivity(intent);
		}
	}
}
