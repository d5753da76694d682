/*
 * Shows a satisfaction dialog with three mutually exclusive rating buttons plus OK and Cancel.
 * Choosing a rating writes "0", "1" or "2" into the static GlobalVars.ManyiChengdu, highlights
 * that button and greys the other two. OK notifies the caller's Handler and closes, while Cancel
 * just closes. The buttons are looked up in onCreate, so onClick relies on the dialog having been
 * shown first.
 */
package com.lorvario.taojinoaSH.chat;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

public class SatisfactionDialog extends Dialog implements

android.view.View.OnClickListener {
	private BaseActivity context;
	private Button btn_cancel, btn_ok, btn_satisfy, btn_ordinary, btn_yawp;
	private Handler handler;
	/**
	 * Static so that it can be passed to super in the constructor, where instance fields cannot
	 * yet be used.
	 */
	private static int style = R.style.dialog_activity;

	public SatisfactionDialog(BaseActivity context, Handler handler) {
		super(context, style);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		// OK sends 1003 and then 1005 whether or not a rating was chosen, so the handler sees
		// whatever value ManyiChengdu last held, possibly one set in an earlier dialog.
		case R.id.btn_ok:
			handler.sendEmptyMessage(1003);
			handler.sendEmptyMessage(1005);
			dismiss();
			break;
		case R.id.btn_satisfy:
			// The rating lives in a global rather than in the dialog, so it outlives this dialog.
			GlobalVars.ManyiChengdu = "0";
			btn_satisfy.setBackgroundResource(R.drawable.satisfaction_on);
			btn_ordinary.setBackgroundResource(R.drawable.satisfaction_off);
			btn_yawp.setBackgroundResource(R.drawable.satisfaction_off);
			btn_satisfy.setTextColor(Color.WHITE);
			btn_ordinary.setTextColor(Color.GRAY);
			btn_yawp.setTextColor(Color.GRAY);
			break;
		case R.id.btn_ordinary:
			GlobalVars.ManyiChengdu = "1";
			btn_satisfy.setBackgroundResource(R.drawable.satisfaction_off);
			btn_ordinary.setBackgroundResource(R.drawable.satisfaction_on);
			btn_yawp.setBackgroundResource(R.drawable.satisfaction_off);
			btn_ordinary.setTextColor(Color.WHITE);
			btn_yawp.setTextColor(Color.GRAY);
			btn_satisfy.setTextColor(Color.GRAY);
			break;
		case R.id.btn_yawp:
			GlobalVars.ManyiChengdu = "2";
			btn_satisfy.setBackgroundResource(R.drawable.satisfaction_off);
			btn_ordinary.setBackgroundResource(R.drawable.satisfaction_off);
			btn_yawp.setBackgroundResource(R.drawable.satisfaction_on);
			btn_yawp.setTextColor(Color.WHITE);
			btn_ordinary.setTextColor(Color.GRAY);
			btn_satisfy.setTextColor(Color.GRAY);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_satisfaction);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_satisfy = (Button) findViewById(R.id.btn_satisfy);
		btn_ordinary = (Button) findViewById(R.id.btn_ordinary);
		btn_yawp = (Button) findViewById(R.id.btn_yawp);
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		btn_satisfy.setOnClickListener(this);
		btn_ordinary.setOnClickListener(this);
		btn_yawp.setOnClickListener(this);
	}

}
