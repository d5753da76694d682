/*
 * Lets the user pick how projects are shown: all, by person, by time or by project. Each option
 * posts its Constants.CHOOSE_* code as an empty message to the Handler given at construction and
 * closes the dialog. A tap on rel_dialog or ll_main closes it without sending anything. What
 * happens with the choice is up to the receiving Handler.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;

public class ChooseProjectShowTypeDialog extends Dialog implements android.view.View.OnClickListener {
	
	private static int style = R.style.dialog_activity;

	private Context context;
	private Handler handler;
	private TextView tv_all;
	private TextView tv_by_person;
	private TextView tv_by_time;
	private TextView tv_by_pro;
	private LinearLayout ll_main;
	private RelativeLayout rel_dialog;
	private int mScreenCount;

	public ChooseProjectShowTypeDialog(Context context, Handler handler) {
		super(context, style);
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_project_type);
		
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_by_person = (TextView) findViewById(R.id.tv_by_person);
		tv_by_time = (TextView) findViewById(R.id.tv_by_time);
		tv_by_pro = (TextView) findViewById(R.id.tv_by_pro);
		rel_dialog = (RelativeLayout) findViewById(R.id.rel_dialog);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		
		tv_all.setOnClickListener(this);
		tv_by_person.setOnClickListener(this);
		tv_by_time.setOnClickListener(this);
		tv_by_pro.setOnClickListener(this);
		// rel_dialog and ll_main get the listener only so that taps on them reach the final else
		// in onClick, which just closes the dialog.
		rel_dialog.setOnClickListener(this);
		ll_main.setOnClickListener(this);
	}
	
	@Override
	public void dismiss() {
		if(this!=null){
		    super.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if(v == tv_all){
			handler.sendEmptyMessage(Constants.CHOOSE_ALL);
			dismiss();
		}else if(v == tv_by_person){
			handler.sendEmptyMessage(Constants.CHOOSE_BY_PERSON);
			dismiss();
		}else if(v == tv_by_time){
			handler.sendEmptyMessage(Constants.CHOOSE_BY_TIME);
			dismiss();
		}else if(v == tv_by_pro){
			handler.sendEmptyMessage(Constants.CHOOSE_BY_PRO);
			dismiss();
		}else{
			dismiss();
		}
	}
	
}
