/*
 * Lists notice types from a caller-supplied StringValue list and reports the tapped row to the
 * caller's Handler. onCreate binds the list to NoticeTypeSelectAdapter and registers the row
 * listener; a row tap sends DIALOG_NOTICE_SWITCH_TYPE with the row position as obj and then closes
 * the dialog, while a tap on ll_main just closes it.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.workoffice.adapter.NoticeTypeSelectAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.util.List;

/**
 * 选择公告类型的对话框
 */
public class NoticeTypeSelectDialog extends Dialog implements View.OnClickListener {

	private static int style = R.style.dialog_activity;
	private Context context;
	private Handler mHandler;
	
	private LinearLayout ll_main;
	private ListView lv_notice_type_switch;
	private NoticeTypeSelectAdapter mAdapter;
	private List<StringValue> mList;
	
	public NoticeTypeSelectDialog(Context context,List<StringValue> mList,Handler handler) {
		super(context, style);
		this.context = context;
		this.mList = mList;
		this.mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_notice_type_select);
		
		lv_notice_type_switch = (ListView) findViewById(R.id.lv_notice_type_switch);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		
		// The null check creates the adapter only once per dialog object, built over the list
		// passed to the constructor.
		if(mAdapter == null){
			mAdapter = new NoticeTypeSelectAdapter(context,mList);
			lv_notice_type_switch.setAdapter(mAdapter);
		}
		lv_notice_type_switch.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Message msg = new Message();
				// obj carries the row index as a boxed Integer, not the StringValue, so the
				// receiver indexes the list it passed in; for example, tapping the third row sends
				// 2.
				msg.obj = arg2;
				msg.what = Constants.DIALOG_NOTICE_SWITCH_TYPE;
				mHandler.sendMessage(msg);
				NoticeTypeSelectDialog.this.dismiss();
			}});
		ll_main.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == ll_main){
			this.dismiss();
		}
	}

	@Override
	public void dismiss() {
		if(this != null){
			super.dismiss();
		}
	}
	
}
