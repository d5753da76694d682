/*
 * Turns the new-message sound and vibration on or off and opens the permission screen. Each flag
 * lives in two static fields, one in the application class and one in the IM library's global
 * settings. The boxes read only the application copy and every toggle writes both, so the two stay
 * equal only while changes go through this screen. Nothing is saved to storage.
 */
package com.lorvario.taojinoaSH.more.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.more.JurisdictionSet;
import com.valriren.taojinim.util.IMGlobalEnv;

/**
 * 通用设置：新消息提示音、新消息振动（本次运行内有效），权限设置入口
 */
public class CommonSettingsActivity extends BaseActivity {
	private TextView title;
	private CheckBox cb_msg_voice, cb_msg_vibrate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_common_settings);
		title = (TextView) findViewById(R.id.title_name);
		title.setText("通用设置");
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cb_msg_voice = (CheckBox) findViewById(R.id.cb_msg_voice);
		// The listener is attached after the initial setChecked, so opening the screen does not
		// write the flags.
		cb_msg_voice.setChecked(ICallApplication.IsVoiceOn);
		cb_msg_voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ICallApplication.IsVoiceOn = isChecked;
				IMGlobalEnv.IsVoiceOn = isChecked;
			}
		});
		cb_msg_vibrate = (CheckBox) findViewById(R.id.cb_msg_vibrate);
		cb_msg_vibrate.setChecked(ICallApplication.IsVibrateOn);
		cb_msg_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ICallApplication.IsVibrateOn = isChecked;
				IMGlobalEnv.IsVibrateOn = isChecked;
			}
		});
		// 权限设置：谁可以看到我
		findViewById(R.id.ll_jurisdiction_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens JurisdictionSet as a separate activity; this screen stays underneath.
				startActivity(new Intent(CommonSettingsActivity.this, JurisdictionSet.class));
			}
		});
	}
}
