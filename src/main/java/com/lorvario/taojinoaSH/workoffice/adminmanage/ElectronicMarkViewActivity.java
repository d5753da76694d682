/*
 * Shows one electronic-seal image from the "imageUrl" intent extra in a preview screen whose back
 * bar closes it. The image is decoded from local storage when that path names an existing file,
 * and the string is otherwise handed to Utils.displayImage.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Utils;

import java.io.File;

//电子签章预览
public class ElectronicMarkViewActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView title_name;
	private LinearLayout ll_back;
	private ImageView iv_pic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_electronicmark);
		findView();
	}
	
	private void findView(){
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("预览");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		String path = getIntent().getStringExtra("imageUrl");
		File f = new File(path);
		// A path naming an existing file is decoded directly; any other string, such as a remote
		// address, goes to Utils.displayImage instead.
		if(f.exists()){
			try {
				Bitmap bitmap = ImageUtil.getBitmap(path);
				iv_pic.setImageBitmap(bitmap);
			} catch (Exception e) {
				// A decode failure is only logged, so the image view stays empty and the screen
				// still opens.
				Log.e("ElectronicMarkView", "Failed to decode image: " + path, e);
			}
		}else{
			Utils.displayImage(iv_pic, path);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == ll_back){
			finish();
		}
	}

}
