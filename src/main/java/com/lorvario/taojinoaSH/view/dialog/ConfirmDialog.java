/*
 * Builds a two-button dialog from a layout that must contain tv_dialog_content, btn_ok and
 * btn_cancel; subclasses pass their own layout through the protected constructor. Cancel and
 * touches outside dismiss it. btn_ok gets no listener here, so the caller sets one through
 * getBtn_ok() and must dismiss the dialog itself.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

/**
 * 确认对话框：显示提示内容，取消键关闭，确定键的点击事件由调用者通过 getBtn_ok() 设置
 * 删除确认（DeleteConfirmDialog）、退出确认（ExitDialog）同样，只是布局不同
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private static int style = R.style.dialog_activity;

	private TextView tv_content;
	private Button btn_ok;
	private Button btn_cancel;

	public ConfirmDialog(Context context, String content) {
		this(context, content, R.layout.dialog_confirm);
	}

	protected ConfirmDialog(Context context, String content, int layoutId) {
		super(context, style);
		setContentView(layoutId);
		// If the layout lacks one of these ids, findViewById gives null and the setText or
		// setOnClickListener below throws.
		tv_content = (TextView) findViewById(R.id.tv_dialog_content);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		tv_content.setText(content);
		btn_cancel.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	public Button getBtn_ok() {
		return btn_ok;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_cancel) {
			dismiss();
		}
	}
}
