/*
 * Offers a choice between picking images through AlbumsActivity and picking a video through
 * VideoChooseActivity, and relays the outcome to its own caller. The video option is hidden when
 * the incoming imgList already has entries. A sub-screen result of 200 is passed on as 400 with
 * the same data, 121 becomes 500 with no data, and either one finishes this screen; any other code
 * leaves it open.
 */
package com.lorvario.taojinoaSH.brandSpace.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.getpic.activity.AlbumsActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseTypeActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private RelativeLayout rl_pic;
	private RelativeLayout rl_video;
	private List<UploadFile> imgList = new ArrayList<UploadFile>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_type);

		// Read before initViews, which uses its size to decide whether the video option shows.
		imgList = (ArrayList<UploadFile>) getIntent().getSerializableExtra("imgList");

		initViews();
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("选择文件");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_pic = (RelativeLayout) findViewById(R.id.rl_pic);
		rl_video = (RelativeLayout) findViewById(R.id.rl_video);
		rl_pic.setOnClickListener(this);
		rl_video.setOnClickListener(this);

		// 图片在里面了，所以控制一下
		if (imgList.size() > 0) {
			rl_video.setVisibility(View.GONE);
		} else {
			rl_video.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 200) {
			setResult(400, data);
			finish();
		} else if (resultCode == 121) {
			setResult(500);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_video:
			Intent intent = new Intent(this, VideoChooseActivity.class);
			// onActivityResult does not check request codes; only the result code decides what
			// happens.
			startActivityForResult(intent, 300);
			break;
		case R.id.rl_pic:
			Intent intent1 = new Intent(this, AlbumsActivity.class);
			startActivityForResult(intent1, 2);
			break;

		default:
			break;
		}
	}
}
