/*
 * Shows one image, given as a drawable resource id in the "image" extra, with back, share, play
 * and delete buttons. Only share starts another activity: it sends an android.resource URI built
 * from that id through a chooser. Play and delete only show toasts.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 * 相册中的一张截图/录像：大图显示，底部为分享、播放、删除
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private TextView title_name;
	private ImageView iv_album;
	private Button btn_album_share, btn_album_play, btn_album_delete;
	/** 图片资源ID */
	private int image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_album);
		// The id is 0 when the extra is absent, and in that case no image is set, so the layout's
		// own image remains.
		image = getIntent().getIntExtra("image", 0);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("相册");
		iv_album = (ImageView) findViewById(R.id.iv_album);
		if (image != 0) {
			iv_album.setImageResource(image);
		}
		btn_album_share = (Button) findViewById(R.id.btn_album_share);
		btn_album_play = (Button) findViewById(R.id.btn_album_play);
		btn_album_delete = (Button) findViewById(R.id.btn_album_delete);
		btn_album_share.setOnClickListener(this);
		btn_album_play.setOnClickListener(this);
		btn_album_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		} else if (v == btn_album_share) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://" + getPackageName() + "/" + image));
			startActivity(Intent.createChooser(intent, "分享图片"));
		} else if (v == btn_album_play) {
			Toast.makeText(this, "这是一张截图，没有可播放的录像", Toast.LENGTH_SHORT).show();
		} else if (v == btn_album_delete) {
			// 相册图片为应用自带的示例图片，不能删除
			Toast.makeText(this, "示例图片不能删除", Toast.LENGTH_SHORT).show();
		}
	}
}
