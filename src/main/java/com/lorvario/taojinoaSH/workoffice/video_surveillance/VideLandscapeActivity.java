/*
 * Landscape playback screen whose record button toggles a recording indicator. isVideoing is 0
 * when idle and 1 when recording. A tap at 0 shows rl_count with the highlighted record image, and
 * a tap at 1 hides rl_count and restores the plain image. Both the back image and the banping
 * image close the activity.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

public class VideLandscapeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Only 0 and 1 are ever stored. The value is not saved, so it starts again at 0 whenever a new
	 * instance is created.
	 */
	private int isVideoing = 0;
	private RelativeLayout rl_count;
	private ImageView iv_video_record;
	private ImageView img_back,img_icon_equiment_banping;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equirmentitem_landscape);
		initView();
		
	}
	public  void  initView(){
		img_back=(ImageView)findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		rl_count=(RelativeLayout)findViewById(R.id.rl_count);
		iv_video_record=(ImageView)findViewById(R.id.iv_video_record);
		iv_video_record.setOnClickListener(this);
		img_icon_equiment_banping=(ImageView)findViewById(R.id.img_icon_equiment_banping);
		img_icon_equiment_banping.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
		case R.id.img_icon_equiment_banping:
			finish();
			break;
		case R.id.iv_video_record:
			if (isVideoing == 0) {
				rl_count.setVisibility(View.VISIBLE);
				iv_video_record.setImageResource(R.drawable.btn_equirment_luxiang_h);
				isVideoing = 1;
			} else {
				// INVISIBLE rather than GONE keeps rl_count's space in the layout, so surrounding
				// views do not shift when recording stops.
				rl_count.setVisibility(View.INVISIBLE);
				iv_video_record.setImageResource(R.drawable.btn_video_record);
				isVideoing = 0;
			}
			break;
		default:
			
			break;
		}
	
	}
}
