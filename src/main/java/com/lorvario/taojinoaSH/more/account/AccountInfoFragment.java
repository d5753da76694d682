/*
 * Shows the signed-in account's number, balance, money and registration date, fetched from the
 * server each time the view is built. initViews fills the fixed fields, shows a progress dialog
 * and calls HttpRequestUtil.AccountBanlance with the username, an MD5 digest of the stored
 * password and this fragment's handler. The handler expects the reply as a JSON string tagged
 * ICallApplication.ACCOUNT_BANLANCE, closes the dialog and either fills the text views or shows a
 * toast. Taps open the cost-details or recharge screens, and the back row pops the host's fragment
 * back stack.
 */
package com.lorvario.taojinoaSH.more.account;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.more.recharge.RechargeActivity;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 帐户信息
 */
public class AccountInfoFragment extends Fragment implements View.OnClickListener 
{
	
	private TextView title;
	private RelativeLayout rl_title;
	private ImageView img_back;
	private LinearLayout ll_cost_details;
	private TextView tv_account;
	private TextView tv_account_banlance;
	private TextView tv_red_money;
	private TextView tv_time;
	private MyProgressDialog myProgressDialog;
	private TextView tv_youxiaoqi;
	private Button btn_exchange, btn_recharge;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.fragment_account_info, container, false);
		initViews(v);
		return v;
	}

	private void initViews(View v) 
	{
		title = (TextView) v.findViewById(R.id.title_name);
		title.setText("账户信息");
		v.findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		v.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getFragmentManager().popBackStack();
			}
		});
		tv_red_money = (TextView) v.findViewById(R.id.tv_red_money);
		tv_account = (TextView) v.findViewById(R.id.tv_account);
		tv_time = (TextView) v.findViewById(R.id.tv_time);
		tv_account_banlance = (TextView) v.findViewById(R.id.tv_account_banlance);
		// Shows only the last 11 characters of the username: "8613812345678" (13 characters)
		// starts at index 2 and gives "13812345678". Math.max keeps the start at 0, so a shorter
		// name such as "12345" is shown whole.
		tv_account.setText(StringUtils.substring(ICallApplication.CONTACTS_USERNAME, Math.max(0, ICallApplication.CONTACTS_USERNAME.length() - 11), ICallApplication.CONTACTS_USERNAME.length()));
		ll_cost_details = (LinearLayout) v.findViewById(R.id.ll_cost_details);
		ll_cost_details.setOnClickListener(this);
		rl_title = (RelativeLayout) v.findViewById(R.id.app_title);
		img_back = (ImageView) v.findViewById(R.id.img_back);
		btn_recharge = (Button) v.findViewById(R.id.btn_recharge);
		btn_recharge.setOnClickListener(this);
		btn_exchange = (Button) v.findViewById(R.id.btn_exchange);
		btn_exchange.setOnClickListener(this);
		
		myProgressDialog = new MyProgressDialog(getActivity());
		// The dialog stays up until the handler receives the balance reply.
		myProgressDialog.show();
		HttpRequestUtil.AccountBanlance(getActivity(), ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD), handler);
		
	}

	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			if (msg.what == ICallApplication.ACCOUNT_BANLANCE) {
				String result = (String) msg.obj;
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				// The reply can arrive after the fragment is detached; returning here keeps the
				// toasts and views below from running without an activity, while the dialog is
				// still closed first.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws if a key is missing, so errmsg must be present even on
					// success; any such JSONException lands in the catch below as the generic
					// failure toast.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if ("0".equals(errcode)) {
						String banlance = jsonObject.getString("balance");
						String validTime = jsonObject.getString("validTime");
						// registTime is a nested object whose "time" field holds epoch
						// milliseconds, which the formatter turns into a local date and time.
						String registTime = jsonObject.getJSONObject("registTime").getString("time");
						String money = jsonObject.getString("money");
						// keep at most two decimal places
						int dot = banlance.indexOf(".");
						// Truncates rather than rounds: "12.3456" has dot 2, so it is cut at
						// min(5, 7) = 5 giving "12.34"; "12.3" is cut at min(5, 4) = 4 and stays
						// "12.3"; "12" has no dot and is left as is.
						if (dot >= 0) {
							banlance = banlance.substring(0, Math.min(dot + 3, banlance.length()));
						}
						tv_account_banlance.setText(banlance + "元");
						Long lll = Long.valueOf(registTime);
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String a1 = formatter.format(lll);
						tv_time.setText("注册日期: " + a1);
						tv_red_money.setText(money + "元");
					} else {
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(getActivity(), "获取账户信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Both targets are started as separate activities, so this fragment stays on the back stack
	 * beneath them.
	 */
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.ll_cost_details:
			Intent intent = new Intent(getActivity(), CostDetailsActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_recharge:
			startActivity(new Intent(getActivity(), RechargeActivity.class));
			break;
		}
	}
	
}
