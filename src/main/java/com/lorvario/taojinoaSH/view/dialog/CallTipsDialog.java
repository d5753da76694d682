/*
 * Shows the call tips layout in the shared dialog style; a touch outside dismisses it, and any
 * other closing is left to the code that shows it.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lorvario.taojinoaSH.R;

/**
 * 呼叫时的提示：正在接通，请稍候。接通或挂断时由通话页关闭
 */
public class CallTipsDialog extends Dialog {
	private static int style = R.style.dialog_activity;

	public CallTipsDialog(Context context) {
		super(context, style);
		setContentView(R.layout.dialog_call_tips);
		setCanceledOnTouchOutside(true);
	}
}
