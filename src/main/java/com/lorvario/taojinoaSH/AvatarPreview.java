/*
 * Shows one image from a path passed in the starting intent, with a back control that closes the
 * screen. onCreate reads the "picPath" extra before findView() so the image can load once the
 * views are bound.
 */
package com.lorvario.taojinoaSH;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.Utils;

/**
 * 图片预览
 */
public class AvatarPreview extends BaseActivity implements OnClickListener {

	private ImageView iv_acatar_preview;
	private LinearLayout ll_back;
	private TextView title_name;

	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_avatar_preview);
		picPath = getIntent().getStringExtra("picPath");
		findView();
	}

	/**
	 * 绑定控件
	 */
	private void findView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("图片预览");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		iv_acatar_preview = (ImageView) findViewById(R.id.iv_acatar_preview);
		// With a null or empty path nothing is loaded; otherwise the path is appended directly to
		// the fixed server prefix.
		if (null != picPath && !TextUtils.isEmpty(picPath))
			Utils.displayImage(iv_acatar_preview, "http://server.example/TJsyh" + picPath);
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		} 
	}
}
