/*
 * Builds the user's personal QR card. onCreate copies the IM uid into ICallApplication.MYUID, then
 * initview finds the views, setInfo fills in the name and avatar from preferences, and
 * shengchengerweima encodes the id into a 350-pixel QR bitmap. The order matters because the
 * encoder draws nothing while MYUID is still empty.
 */
package com.lorvario.taojinoaSH.more;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.lorvario.taojinoaSH.zxing.encoding.EncodingHandler;
import com.valriren.taojinim.util.IMGlobalEnv;

/**
 * 个人二维码
 */

public class QrCardScanActivity extends BaseActivity {
		
	private TextView  tv_qr_card_name,title;
	private ImageView iv_qr_card;// 二维码
	private CircularImage iv_headpic_qr_card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_card_scan);
		
		try {
			// If the IM uid is not set yet, MYUID can stay empty, and then no code is drawn.
			ICallApplication.MYUID=IMGlobalEnv.FromUid;// 获取自己的id
		} catch (Exception e) {
			e.printStackTrace();
		}

		initview();
		
		setInfo();

		shengchengerweima();
		
	}

	private void initview() {

		title = (TextView)findViewById(R.id.title_name);
		title.setText("个人二维码");
		this.findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		this.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				QrCardScanActivity.this.finish();
			}
		});

		iv_headpic_qr_card=(CircularImage)findViewById(R.id.iv_headpic_qr_card);
		tv_qr_card_name=(TextView)findViewById(R.id.tv_qr_card_name);
		iv_qr_card=(ImageView)findViewById(R.id.iv_qr_card);
		
	}
	
	private void setInfo() {
		
		String name = SharedPreferenceUtil.getInstance(this).getString("icall_name_"+ ICallApplication.CONTACTS_USERNAME);
		
		tv_qr_card_name.setText(name);
		
		if(ICallApplication.isUpdata){
			String url = SharedPreferenceUtil.getInstance(this).getString("icall_headpic_"+ ICallApplication.CONTACTS_USERNAME);
			Utils.displayImage(iv_headpic_qr_card, "http://media.example/app" + url);
		}else{
			iv_headpic_qr_card.setImageBitmap(ICallApplication.edthpic);
		}


	}
		
	/**
	 * The encoded text is MYUID, a comma, then OA_USERNAME. When OA_USERNAME is empty, the
	 * contacts user name prefixed with 86 is used instead, so uid u1 and number 5551234 give
	 * u1,865551234.
	 */
	private void shengchengerweima(){
		try {
			// 传id
			if (!ICallApplication.MYUID.equals("")) {

				// 没有OA用户名时用带86前缀的手机号
				Bitmap qrCodeBitmap;
				if (TextUtils.isEmpty(ICallApplication.OA_USERNAME)) {
					qrCodeBitmap = EncodingHandler.createQRCode(ICallApplication.MYUID
							+ ",86" + Utils.getContactsUserName(), 350);
				} else {
					qrCodeBitmap = EncodingHandler.createQRCode(ICallApplication.MYUID
							+ "," + ICallApplication.OA_USERNAME, 350);
				}
				
				iv_qr_card.setImageBitmap(qrCodeBitmap);
			}
		}catch (WriterException e) {
			// An encoding failure is only logged, and the image view is left without a code.
			Log.e("generate QRCode Error", e.toString());
		}
			
	}
}
