/*
 * Shows a two-choice dialog for adding a card and passes the choice to the caller's Handler
 * instead of acting on it. The caller supplies the Handler in the constructor. onCreate wires both
 * rows. A tap then dismisses the dialog and posts an empty message whose what is SHOOT_CARD or
 * WRITE_CARD, so the receiver must switch on those two values.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.card_manage;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvario.taojinoaSH.R;

/**
 * @function 新建名片对话框
 */
public class AddCardDialog extends Dialog implements View.OnClickListener {
	private static int style = R.style.dialog_activity;
	// 名片处理消息
	public static int SHOOT_CARD = 1, WRITE_CARD = 2;
	private Context context;
	private Handler mHandler;

	private LinearLayout ll_manage_shoot_card;// 拍照

	private LinearLayout ll_manage_write_card;// 手工填写

	public AddCardDialog(Context context, Handler mHandler) {
		super(context, style);
		this.context = context;
		this.mHandler = mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_card);

		ll_manage_shoot_card = (LinearLayout) findViewById(R.id.ll_manage_shoot_card);
		ll_manage_write_card = (LinearLayout) findViewById(R.id.ll_manage_write_card);

		ll_manage_shoot_card.setOnClickListener(this);
		ll_manage_write_card.setOnClickListener(this);
	}

	@Override
	public void dismiss() {
		if (this != null) {
			super.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		// 拍照
		if (view == ll_manage_shoot_card) {
			// The dialog closes before the message is posted, so whatever the Handler opens next
			// is not covered by it.
			AddCardDialog.this.dismiss();
			mHandler.sendEmptyMessage(SHOOT_CARD);
		}
		// 手工填写
		if (view == ll_manage_write_card) {
			AddCardDialog.this.dismiss();
			mHandler.sendEmptyMessage(WRITE_CARD);
		}
	}
}
