/*
 * Dialog using the pop_dialog style whose app_dialog layout is inflated once in the constructor;
 * the setters then fill that layout's title text, title image and content frame.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

public class AppDialog extends Dialog {

	private View layout = null;

	public AppDialog(Context context) {
		super(context, R.style.pop_dialog);
		layout = this.getLayoutInflater().inflate(R.layout.app_dialog, null);
		this.setContentView(layout);
	}

	public void setContent(View view) {
		FrameLayout l = (FrameLayout) layout
				.findViewById(R.id.app_dialog_content);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Each call adds another child at wrap-content size, and earlier content is not removed.
		l.addView(view, params);
	}

	public void setTitleStr(String s) {
		TextView tv = (TextView) layout.findViewById(R.id.app_dialog_titlemsg);
		tv.setText(s);
	}

	public void setTitleImg(int resId) {
		ImageView im = (ImageView) layout.findViewById(R.id.app_dialog_titleimg);
		im.setImageResource(resId);
	}
}
