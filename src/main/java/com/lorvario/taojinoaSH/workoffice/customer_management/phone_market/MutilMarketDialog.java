/*
 * Shows the account balance and lets the user choose between an in-app call and a phone call,
 * reporting the choice to the caller's Handler as a message code. The balance text is cut to at
 * most two decimals for display, while the in-app call check parses the full string. A balance of
 * zero or less sends NO_MONEY instead of APP_CALL. Each choice dismisses the dialog before its
 * message is sent.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.phone_market;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

public class MutilMarketDialog extends Dialog implements View.OnClickListener {

	private TextView tv_dialog_app_money;
	private LinearLayout ll_dialog_app_call, ll_dialog_phone_call;
	private Context context;
	private static int style = R.style.dialog_activity;
	private Handler mHandler;
	private String banlance;
	/**
	 * Message codes sent through mHandler as msg.what; the caller's handler decides what each one
	 * does.
	 */
	public static int APP_CALL = 1, PHONE_CALL = 2, NO_MONEY = 3;

	public MutilMarketDialog(Context context, Handler mHandler, String banlance) {
		super(context, style);
		this.context = context;
		this.mHandler = mHandler;
		this.banlance = banlance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mutile_market);
		ll_dialog_app_call = (LinearLayout) findViewById(R.id.ll_dialog_app_call);
		ll_dialog_phone_call = (LinearLayout) findViewById(R.id.ll_dialog_phone_call);
		tv_dialog_app_money = (TextView) findViewById(R.id.tv_dialog_app_money);

		// 保留至多两位小数
		int dot = banlance.indexOf(".");
		// Truncates without rounding or padding: "12.3456" has its dot at 2, so it is cut at 5 to
		// "12.34"; "12.3" stops at its length of 4 and stays "12.3"; "12" has no dot and is kept
		// whole. A null balance throws at indexOf before this line.
		String re = dot < 0 ? banlance : banlance.substring(0, Math.min(dot + 3, banlance.length()));
		// An empty balance shows as "0.00".
		if (StringUtils.isEmpty(re)) {
			re = "0.00";
		}
		tv_dialog_app_money.setText(re);

		ll_dialog_app_call.setOnClickListener(this);
		ll_dialog_phone_call.setOnClickListener(this);
	}

	@Override
	public void dismiss() {

		if (this != null) {
			super.dismiss();
		}

	}

	@Override
	public void onClick(View view) {
		if (view == ll_dialog_app_call) {
			dismiss();
			// 确保账户有余额，可拨打
			BigDecimal big = new BigDecimal(StringUtils.isEmpty(banlance) ? "0" : banlance);
			// compareTo(...) < 1 means zero or below, so a zero balance also sends NO_MONEY. The
			// full balance string is parsed here, not the truncated one; an empty balance counts as
			// zero, and any other non-numeric balance throws NumberFormatException.
			if (big.compareTo(new BigDecimal(0)) < 1) {
				mHandler.sendEmptyMessage(NO_MONEY);
			} else {
				mHandler.sendEmptyMessage(APP_CALL);
			}
		}
		if (view == ll_dialog_phone_call) {
			dismiss();
			// The phone call choice is sent with no balance check.
			mHandler.sendEmptyMessage(PHONE_CALL);
		}
	}
}
