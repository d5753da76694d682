package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;

/**
 * Stand-in for karics 的二维码扫描界面 CaptureActivity：没有摄像头，改为用 zxing 解码设置
 * stub.qr.image（Java 系统属性）所指图片文件中的二维码，把文字以 "codedContent" 放进结果 Intent，
 * 以结果码 stub.qr.resultCode（默认 625，调用方 MyFragment、PersonMyInforFriend 只认这个结果码）返回并关闭。
 * 未设图片、图片读不出或其中没有二维码时，提示后以 RESULT_CANCELED 关闭（如同用户按了返回）。
 */
public class CaptureActivity extends Activity {
	private static final String DECODED_CONTENT_KEY = "codedContent";
	/** 扫描成功的结果码，调用方按它读结果 */
	private static final int RESULT_SCANNED = 625;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String content = decode(System.getProperty("stub.qr.image"));
		if (content == null) {
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		} else {
			Intent intent = new Intent();
			intent.putExtra(DECODED_CONTENT_KEY, content);
			setResult(Integer.parseInt(System.getProperty("stub.qr.resultCode", String.valueOf(RESULT_SCANNED))), intent);
		}
		// Finishing inside onCreate means no screen or camera preview ever shows; the real
		// activity stays open, scanning, until it reads a code or the user leaves.
		finish();
	}

	/** 解码图片文件中的二维码，失败时为 null */
	private static String decode(String path) {
		if (path == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(image, hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
