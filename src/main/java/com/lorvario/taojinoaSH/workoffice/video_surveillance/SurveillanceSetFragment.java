/*
 * Shows the surveillance settings screen inside a fragment. The layout is inflated once and the
 * same view tree is handed back every time the fragment's view is requested. Four on/off switch
 * images each pair with a Boolean field. initViews sets each starting image to match its field,
 * and onClick flips the image and the field together, so the two must stay in step. The back area
 * finishes the hosting activity.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

public class SurveillanceSetFragment extends Fragment implements
		View.OnClickListener {
	private View rootView;
	private Context context;
	private LinearLayout ll_back;
	private TextView title_name;

	private RelativeLayout rel_net_remind, rel_push_remind, rel_alarm_remind,
			rel_save_equipment_info, rel_account_safe, rel_wifi,
			rel_netcounter;
	private ImageView img_remind_onoff, img_push_onoff, img_alarm_onoff,
			img_save_onoff;
	
	private TextView tv_flow;

	/**
	 * Each flag mirrors its switch image, where true means btn_set_on is shown. In field order the
	 * defaults are on, off, on, on, and they must match the images set in initViews.
	 */
	private Boolean hasNetRemind = true, hasPush = false, hasAlarm = true,
			hasSave = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and view lookup run only on the first call. Later calls return the cached
		// view, so the switch states held in the fields survive while this fragment instance
		// lives.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_surveillance_set, null);
			// context is captured only once, at first inflation, and is cast in onClick later.
			context = getActivity();
			initViews(rootView);
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews(View v) {
		ll_back = (LinearLayout) v.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) v.findViewById(R.id.title_name);
		title_name.setText("设置");

		rel_net_remind = (RelativeLayout) v.findViewById(R.id.rel_net_remind);
		rel_net_remind.setOnClickListener(this);
		rel_push_remind = (RelativeLayout) v.findViewById(R.id.rel_push_remind);
		rel_push_remind.setOnClickListener(this);
		rel_alarm_remind = (RelativeLayout) v.findViewById(R.id.rel_alarm_remind);
		rel_alarm_remind.setOnClickListener(this);
		rel_save_equipment_info = (RelativeLayout) v.findViewById(R.id.rel_save_equipment_info);
		rel_save_equipment_info.setOnClickListener(this);
		rel_account_safe = (RelativeLayout) v.findViewById(R.id.rel_account_safe);
		rel_account_safe.setOnClickListener(this);
		rel_wifi = (RelativeLayout) v.findViewById(R.id.rel_wifi);
		rel_wifi.setOnClickListener(this);
		rel_netcounter = (RelativeLayout) v.findViewById(R.id.rel_netcounter);
		rel_netcounter.setOnClickListener(this);

		// Starting images are set in code rather than taken from the layout, so they line up with
		// the flag defaults above.
		img_remind_onoff = (ImageView) v.findViewById(R.id.img_remind_onoff);
		img_remind_onoff.setImageResource(R.drawable.btn_set_on);
		img_remind_onoff.setOnClickListener(this);
		img_push_onoff = (ImageView) v.findViewById(R.id.img_push_onoff);
		img_push_onoff.setImageResource(R.drawable.btn_set_off);
		img_push_onoff.setOnClickListener(this);
		img_alarm_onoff = (ImageView) v.findViewById(R.id.img_alarm_onoff);
		img_alarm_onoff.setImageResource(R.drawable.btn_set_on);
		img_alarm_onoff.setOnClickListener(this);
		img_save_onoff = (ImageView) v.findViewById(R.id.img_save_onoff);
		img_save_onoff.setImageResource(R.drawable.btn_set_on);
		img_save_onoff.setOnClickListener(this);
		
		tv_flow = (TextView) v.findViewById(R.id.tv_flow);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The cast requires the host activity to be SurveillanceMainActivity. Under any other
		// host, tapping back throws ClassCastException.
		case R.id.ll_back:
			((SurveillanceMainActivity) context).finish();
			break;
		
		case R.id.img_push_onoff:// 消息推送
			// Every switch case uses the same pattern: show the image for the opposite of the
			// current flag, then invert the flag. For example, hasPush false shows btn_set_on and
			// becomes true.
			if (hasPush) {
				img_push_onoff.setImageResource(R.drawable.btn_set_off);
			} else {
				img_push_onoff.setImageResource(R.drawable.btn_set_on);
			}
			hasPush = hasPush ? false : true;
			break;
		case R.id.img_alarm_onoff:// 生机警报
			if (hasAlarm) {
				img_alarm_onoff.setImageResource(R.drawable.btn_set_off);
			} else {
				img_alarm_onoff.setImageResource(R.drawable.btn_set_on);
			}
			hasAlarm = hasAlarm ? false : true;
			break;
		case R.id.img_remind_onoff:// 非WiFi网络观看直播时提醒我
			if (hasNetRemind) {
				img_remind_onoff.setImageResource(R.drawable.btn_set_off);
			} else {
				img_remind_onoff.setImageResource(R.drawable.btn_set_on);
			}
			hasNetRemind = hasNetRemind ? false : true;
			break;
		case R.id.img_save_onoff:// 保存设备界面
			if (hasSave) {
				img_save_onoff.setImageResource(R.drawable.btn_set_off);
			} else {
				img_save_onoff.setImageResource(R.drawable.btn_set_on);
			}
			hasSave = hasSave ? false : true;
			break;
		default:
			break;
		}
	}
}
