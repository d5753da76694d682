/*
 * Shows an edit box filled with the given text and asks for the soft keyboard. OK hands the edited
 * text to the InputListener, and either button dismisses the dialog. Cancel, a null listener or
 * backing out drop the text.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.brandSpace.InputListener;

/**
 * 文字输入对话框：输入框显示原内容，点确定后把输入的文字交给 InputListener
 */
public class InputDialog extends Dialog implements View.OnClickListener {
	private static int style = R.style.dialog_activity;

	private InputListener mListener;
	private EditText et_input;
	private Button btn_ok;
	private Button btn_cancel;

	public InputDialog(Context context, String content, InputListener listener) {
		super(context, style);
		mListener = listener;
		setContentView(R.layout.dialog_input);
		et_input = (EditText) findViewById(R.id.et_dialog_input);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		if (content != null) {
			et_input.setText(content);
			// The cursor goes to the end: for "abc" it sits at index 3, so typing appends.
			et_input.setSelection(content.length());
		}
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		// SOFT_INPUT_STATE_VISIBLE shows the keyboard when the window gets focus, so the user need
		// not tap the field first.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_ok && mListener != null) {
			mListener.input(et_input.getText().toString());
		}
		dismiss();
	}
}
