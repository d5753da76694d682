/*
 * A confirmation dialog with no title, asking whether to send the named person's business card.
 * Both buttons close it, and only the confirm button reports back, by posting an empty message
 * with code 1002 to the handler from the constructor. The name and handler are held until onCreate
 * builds the view, so both must be given at construction.
 */
package com.lorvario.taojinoaSH.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

/**
 * 发送名片确认框,确定后向handler发送1002
 *
 */
public class SendBusinessCardDialog extends Dialog implements View.OnClickListener {
	private String name;
	private Handler handler;

	public SendBusinessCardDialog(Context context, String name, Handler handler) {
		super(context);
		this.name = name;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, because Android throws once
		// the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_send_businesscard);
		TextView tv_content = (TextView) findViewById(R.id.tv_send_card_content);
		tv_content.setText("确定发送" + name + "的名片?");
		Button btn_ok = (Button) findViewById(R.id.btn_send_card_ok);
		Button btn_cancel = (Button) findViewById(R.id.btn_send_card_cancel);
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send_card_ok) {
			// The message carries no data, so whoever receives it must already know which card to
			// send.
			handler.sendEmptyMessage(1002);
		}
		// Dismissing outside the if closes the dialog for both buttons.
		dismiss();
	}
}
