/*
 * Offers a picture template and a video template. Tapping one opens TemplatePicActivity or
 * TemplateVideoActivity with the cwtId received from the launching intent and tempalteNum t1.
 */
package com.lorvario.taojinoaSH.brandSpace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 * 模板选择页面
 *
 */
public class TemplateChooseActivity extends BaseActivity implements OnClickListener{
	private TextView title;
	private RelativeLayout rl_template_pic,rl_template_video;
	private String cwtId,tempalteNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_choose);
		initview();
		// Read after initview but before any tap can use it; a missing extra leaves it null, and
		// null is passed on.
		cwtId = getIntent().getStringExtra("cwtId");
		// Always t1 on this screen, whichever template is chosen.
		tempalteNum = "t1";
	}
	public void initview(){
		title = (TextView) findViewById(R.id.title_name);
		title.setText("选择模板");
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		rl_template_pic = (RelativeLayout) findViewById(R.id.rl_template_pic);
		rl_template_pic.setOnClickListener(this);
		rl_template_video = (RelativeLayout) findViewById(R.id.rl_template_video);
		rl_template_video.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		if (arg0==rl_template_pic) {//点击图片模板
			Intent intent = new Intent(this, TemplatePicActivity.class);
			intent.putExtra("tempalteNum", tempalteNum);
			intent.putExtra("cwtId", cwtId);
			startActivity(intent);
			// The screen registers itself in ICallApplication.activitiess only when it opens a
			// template, so a later step can finish it; each tap adds another entry.
			ICallApplication.activitiess.add(this);
		}
		if (arg0==rl_template_video) {//点击视频模板
			Intent intent = new Intent(this, TemplateVideoActivity.class);
			intent.putExtra("tempalteNum", tempalteNum);
			intent.putExtra("cwtId", cwtId);
			startActivity(intent);
			ICallApplication.activitiess.add(this);
		}
	}
	
}
