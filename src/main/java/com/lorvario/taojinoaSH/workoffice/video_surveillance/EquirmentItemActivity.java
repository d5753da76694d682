/*
 * Shows an EquipmentBean passed as the serializable extra "EquipmentBean" and wires up six action
 * tiles. Screenshot and talk only show toasts, and video flips a local recording flag. Album and
 * settings open other activities, and share sends the displayed name and number as plain text.
 * Without a bean, the title falls back to a generic label and the detail views keep their layout
 * text.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.bean.EquipmentBean;

/**
 * 设备详情：设备画面、名称、编号、日期，底部为截图、录像、对讲、相册、分享、设置
 */
public class EquirmentItemActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title_name;
	private ImageView iv_equirment;
	private TextView tv_equirment_name, tv_equirment_number, tv_equirment_date;
	private LinearLayout ll_equirment_screenshot, ll_equirment_video, ll_equirment_speak,
			ll_equirment_album, ll_equirment_share, ll_equirment_settings;
	private EquipmentBean bean;
	/** 是否正在录像 */
	private boolean recording = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equirmentitem);
		// getSerializableExtra returns null when the extra is missing, and findView checks for
		// that case.
		bean = (EquipmentBean) getIntent().getSerializableExtra("EquipmentBean");
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		iv_equirment = (ImageView) findViewById(R.id.iv_equirment);
		tv_equirment_name = (TextView) findViewById(R.id.tv_equirment_name);
		tv_equirment_number = (TextView) findViewById(R.id.tv_equirment_number);
		tv_equirment_date = (TextView) findViewById(R.id.tv_equirment_date);
		ll_equirment_screenshot = (LinearLayout) findViewById(R.id.ll_equirment_screenshot);
		ll_equirment_video = (LinearLayout) findViewById(R.id.ll_equirment_video);
		ll_equirment_speak = (LinearLayout) findViewById(R.id.ll_equirment_speak);
		ll_equirment_album = (LinearLayout) findViewById(R.id.ll_equirment_album);
		ll_equirment_share = (LinearLayout) findViewById(R.id.ll_equirment_share);
		ll_equirment_settings = (LinearLayout) findViewById(R.id.ll_equirment_settings);
		ll_equirment_screenshot.setOnClickListener(this);
		ll_equirment_video.setOnClickListener(this);
		ll_equirment_speak.setOnClickListener(this);
		ll_equirment_album.setOnClickListener(this);
		ll_equirment_share.setOnClickListener(this);
		ll_equirment_settings.setOnClickListener(this);

		// Views are found and listeners set before this check, so every tile works whether or not
		// a bean arrived.
		if (bean != null) {
			title_name.setText(bean.getEquriment());
			// An image value of 0 means no resource id, and the layout's own image is kept.
			if (bean.getImage() != 0) {
				iv_equirment.setImageResource(bean.getImage());
			}
			tv_equirment_name.setText(bean.getEquriment());
			tv_equirment_number.setText(bean.getEqrimentnumber());
			tv_equirment_date.setText(bean.getData());
		} else {
			title_name.setText("设备详情");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		} else if (v == ll_equirment_screenshot) {
			Toast.makeText(this, "设备未连接，无法截图", Toast.LENGTH_SHORT).show();
		} else if (v == ll_equirment_video) {
			// The flag only chooses between the two toasts: the first tap shows start, the second
			// shows stop. It is an instance field, so it starts at false again whenever the
			// activity is created.
			recording = !recording;
			Toast.makeText(this, recording ? "开始录像" : "停止录像", Toast.LENGTH_SHORT).show();
		} else if (v == ll_equirment_speak) {
			Toast.makeText(this, "设备未连接，无法对讲", Toast.LENGTH_SHORT).show();
		} else if (v == ll_equirment_album) {
			startActivity(new Intent(this, SurveillanceMyAlbumAactivity.class));
		} else if (v == ll_equirment_share) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// Reads the TextViews, not the bean, so without a bean it shares whatever text the
			// layout holds.
			intent.putExtra(Intent.EXTRA_TEXT, tv_equirment_name.getText() + " " + tv_equirment_number.getText());
			startActivity(Intent.createChooser(intent, "分享设备"));
		} else if (v == ll_equirment_settings) {
			startActivity(new Intent(this, VideoSetActivity.class));
		}
	}
}
