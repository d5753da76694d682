/*
 * Plays the video file named by the "path" extra with a standard media controller, starting
 * playback as soon as the screen is built. When the "ismy" extra is true, an edit button opens
 * CompanyShipinActivity. The back control sets result 912 before finishing.
 */
package com.lorvario.taojinoaSH.more.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

public class ShipinShowActivity extends BaseActivity {
	private TextView title;
	private Button btn_change;
	private VideoView videoView;

	/**
	 * Replaced in onCreate by the "path" extra, which is null if the caller did not set it.
	 */
	private String ss = "";
	private boolean ismy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipin_show);
		ss = getIntent().getStringExtra("path");
		// Defaults to false, so the edit button stays hidden unless the caller asks for it.
		ismy = getIntent().getBooleanExtra("ismy", false);
		initview();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("企业视频");
		if (ismy) {
			btn_change = (Button) findViewById(R.id.btn_messa_create);
			btn_change.setText("编辑");
			btn_change.setVisibility(View.VISIBLE);
			btn_change.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(ShipinShowActivity.this, CompanyShipinActivity.class));
				}
			});
		}

		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Result 912 lets the caller tell that this screen was left through the back
				// control.
				setResult(912);
				finish();
			}
		});

		videoView = (VideoView) findViewById(R.id.vv_shipin_show);
		MediaController controller = new MediaController(this);
		// Anchors the playback controls to the video view so they appear over it.
		controller.setAnchorView(videoView);
		videoView.setMediaController(controller);
		videoView.setVideoPath(ss);

		// VideoView holds this start request until the file has been prepared.
		videoView.start();
	}
}
