/*
 * Shows a confirmation with a title chosen by the constructor. Cancel only dismisses the dialog.
 * Confirm dismisses it and then posts an empty message with the chosen what code to the caller's
 * Handler, which does the real deletion. The public constructor fixes the title and the code 1115,
 * and the protected one lets a subclass supply its own.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

/**
 * 删除评论的确认弹窗：确定后向调用方的Handler发送1115
 * 删除课程（DeleteTrainDialog）用同一弹窗，标题和消息不同
 */
public class DeleteCommentDialog extends Dialog implements View.OnClickListener {

	/**
	 * Static theme resource that every instance hands to the Dialog constructor.
	 */
	private static int style = R.style.dialog_activity;
	private Context mContext;
	private TextView tv_title;
	private LinearLayout ll_dialog_notice_cancel;
	private LinearLayout ll_dialog_notice_confirm;
	private Handler mHandler;
	private String mTitle;
	private int mWhat;

	public DeleteCommentDialog(Context context, Handler handler) {
		this(context, handler, "确定删除该评论？", 1115);
	}

	/** title：弹窗标题；what：确定后发送的消息 */
	protected DeleteCommentDialog(Context context, Handler handler, String title, int what) {
		// The theme must go to super here, because a Dialog takes its style only when it is
		// constructed.
		super(context, style);
		this.mContext = context;
		this.mHandler = handler;
		this.mTitle = title;
		this.mWhat = what;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete_train);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The title can only be applied after setContentView, since tv_title exists only once the
		// layout is inflated.
		tv_title.setText(mTitle);
		ll_dialog_notice_cancel = (LinearLayout) findViewById(R.id.ll_dialog_notice_cancel);
		ll_dialog_notice_confirm = (LinearLayout) findViewById(R.id.ll_dialog_notice_confirm);
		ll_dialog_notice_cancel.setOnClickListener(this);
		ll_dialog_notice_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == ll_dialog_notice_cancel) {
			// 取消
			dismiss();
		} else if (v == ll_dialog_notice_confirm) {
			// 确定删除
			dismiss();
			// Posted after dismiss, so the handler runs with the dialog already closed; the
			// handler passed in must not be null.
			mHandler.sendEmptyMessage(mWhat);
		}
	}
}
