/*
 * Shows a friend's QR business card. It reads friendid, name and headImg from the launching
 * intent, fills the title bar, name and avatar, then encodes the friend id as a QR bitmap.
 * onCreate must call initview before setInfo and shengchengerweima, since both of those write to
 * views that initview looks up.
 */
package com.lorvario.taojinoaSH;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.lorvario.taojinoaSH.zxing.encoding.EncodingHandler;

/**
 * 二维码名片
 */
public class QrCardScan extends BaseActivity {

    private TextView title;//标题

    private String name;
    private String headImg;

    private CircularImage iv_headpic_qr_card;
    private TextView tv_qr_card_name;
    private ImageView iv_qr_card;
    private String friendid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_card_scan);
        friendid = getIntent().getStringExtra("friendid");
        name = getIntent().getStringExtra("name");
        headImg = getIntent().getStringExtra("headImg");
        initview();
        setInfo();
        shengchengerweima();
    }

    private void initview() {
        title = (TextView) findViewById(R.id.title_name);
        title.setText("好友二维码");
        // The back area is made visible here, and tapping it simply finishes this activity.
        findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        iv_headpic_qr_card = (CircularImage) findViewById(R.id.iv_headpic_qr_card);
        tv_qr_card_name = (TextView) findViewById(R.id.tv_qr_card_name);
        iv_qr_card = (ImageView) findViewById(R.id.iv_qr_card);
    }

    private void setInfo() {
        tv_qr_card_name.setText(name);
        // headImg is appended directly to the fixed prefix with no separator added, so a value
        // like "/a.jpg" yields a URL ending in "files/a.jpg".
        Utils.displayImage(iv_headpic_qr_card, "http://server.example/files" + headImg);
    }

    private void shengchengerweima() {
        try {
            // 用好友id生成二维码
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode(friendid, 350);
            iv_qr_card.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            // On a WriterException the error is only logged, and the image view keeps whatever the
            // layout gave it.
            Log.e("generate QRCode Error", e.toString());
        }
    }
}
