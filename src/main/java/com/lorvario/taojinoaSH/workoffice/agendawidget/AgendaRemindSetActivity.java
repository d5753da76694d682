/*
 * Edits a RemindInfo received as the "RemindInfo" extra, covering its start time, reminder
 * interval and on/off switch, and hands the object back through setResult with RESULT_OK under the
 * same key. The toggle writes into mRemindInfo at once. Start time and interval are copied from
 * the views only when ll_back is tapped and the interval parses as an int.
 */
package com.lorvario.taojinoaSH.workoffice.agendawidget;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.workoffice.bean.RemindInfo;

import org.apache.commons.lang.StringUtils;

public class AgendaRemindSetActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout  ll_back;
	private TextView	  title_name;
	private ImageView	  iv_remindset_pic;
	private LinearLayout  ll_agenda_startime;
	private TextView	  tv_remindset_startime;
	private EditText	  et_remindset_time;
	/**
	 * This initial object is replaced in onCreate by the extra. The caller must supply the extra,
	 * since a null value makes the setText calls in onCreate throw.
	 */
	RemindInfo			  mRemindInfo = new RemindInfo();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agenda_remindset);	
		mRemindInfo = (RemindInfo) getIntent().getSerializableExtra("RemindInfo");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("提醒设置");	
		iv_remindset_pic = (ImageView) findViewById(R.id.iv_remindset_pic);
		iv_remindset_pic.setOnClickListener(this);
		tv_remindset_startime = (TextView) findViewById(R.id.tv_remindset_startime);
		et_remindset_time = (EditText) findViewById(R.id.et_remindset_time);
		ll_agenda_startime = (LinearLayout) findViewById(R.id.ll_agenda_startime);
		ll_agenda_startime.setOnClickListener(this);
		
		tv_remindset_startime.setText(mRemindInfo.getStartTime());	
		et_remindset_time.setText(String.valueOf(mRemindInfo.getTimeInterval()));
		if(mRemindInfo.getIsEnable()){
			iv_remindset_pic.setBackgroundResource(R.drawable.icon_set_turnon);
		}else{
			iv_remindset_pic.setBackgroundResource(R.drawable.icon_set_turnoff);
		}
	 }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns mRemindInfo as it stands: it holds toggle changes but not the text
		// in the start-time or interval fields.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("RemindInfo", mRemindInfo);
			intent.putExtras(mBundle);
			setResult(RESULT_OK, intent);
			finish();
		}		
		return super.onKeyDown(keyCode, event);
	}
		
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_back:
			String timeInterval = et_remindset_time.getText().toString();
			// An empty field keeps the user on the page; nothing is saved or returned.
			if(StringUtils.isEmpty(timeInterval)){
				Toast.makeText(context, "您还没有设置提醒时间间隔",Toast.LENGTH_SHORT).show();
				break;
			}
			int Interval = 0;
			try{
				// Any value parseInt accepts is stored, including 0 and negatives; "5" gives 5,
				// while "5m" throws and lands in the catch.
				Interval=Integer.parseInt(timeInterval);
			}catch (Exception e){
				Toast.makeText(context, "您设置的提醒时间间隔不正确，请重新输入",Toast.LENGTH_SHORT).show();
				// stay on the page so the user can correct the input
				break;
			}
			mRemindInfo.setStartTime(tv_remindset_startime.getText().toString());
			mRemindInfo.setTimeInterval(Interval);		
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("RemindInfo", mRemindInfo);
			intent.putExtras(mBundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.iv_remindset_pic:
			// The flag is flipped on the object itself, so the change is kept whichever way the
			// page is left.
			mRemindInfo.setIsEnable(!mRemindInfo.getIsEnable());
			if(mRemindInfo.getIsEnable()){
				iv_remindset_pic.setBackgroundResource(R.drawable.icon_set_turnon);
			}else{
				iv_remindset_pic.setBackgroundResource(R.drawable.icon_set_turnoff);
			}
			break;
		case R.id.ll_agenda_startime:
			// The picker is seeded with the start time currently shown and is given the TextView;
			// the ll_back case later reads the start time back from that TextView.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, tv_remindset_startime.getText().toString());
			dateTimePicKDialog.dateTimePicKDialog(tv_remindset_startime);
			break;
		default:
			break;
		}
	}
}
