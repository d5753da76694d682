/*
 * Binds two checkboxes to two stored boolean settings, each defaulting to true. Each box is first
 * set from the stored value and only then given its listener, so loading the screen writes
 * nothing; every later toggle writes the new value at once.
 */
package com.lorvario.taojinoaSH.more.callsettings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;

/**
 * 通话设置：
 * icall_call_back  回拨来电自动接听（CallingActivity、VoiceCallActivity 读取，默认开）
 * icall_auto_show  拨打电话时显示本机号码（VoiceCallActivity 读取，默认开）
 */
public class CallSettingsActivity extends BaseActivity {
	private TextView title;
	private CheckBox cb_auto_answer, cb_show_number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_call_settings);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("通话设置");
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both listeners capture this one helper instance, so reads and writes go through the same
		// object.
		final SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance(this);
		cb_auto_answer = (CheckBox) findViewById(R.id.cb_auto_answer);
		// setChecked must stay before setOnCheckedChangeListener; in the other order, a state
		// change here would fire the listener and store the value it just read.
		cb_auto_answer.setChecked(sp.getBoolean("icall_call_back", true));
		cb_auto_answer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sp.putBoolean("icall_call_back", isChecked, true);
			}
		});
		cb_show_number = (CheckBox) findViewById(R.id.cb_show_number);
		cb_show_number.setChecked(sp.getBoolean("icall_auto_show", true));
		cb_show_number.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sp.putBoolean("icall_auto_show", isChecked, true);
			}
		});
	}
}
