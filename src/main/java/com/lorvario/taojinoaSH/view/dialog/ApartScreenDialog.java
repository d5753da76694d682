/*
 * Dialog for choosing a split-screen layout (full, two, four, six or nine panes) that reports the
 * choice to a caller's Handler. The count passed at construction decides which option onCreate
 * shows in green; all the others are shown in white. Clicking an option dismisses the dialog and
 * then sends that option's Constants code as an empty message; clicking the outer container only
 * dismisses it.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;

public class ApartScreenDialog extends Dialog implements
		android.view.View.OnClickListener {

	private static int style = R.style.dialog_activity;
	private Context context;
	private Handler mHandler;

	private TextView tv_two_screen, tv_four_screen, tv_six_screen,
			tv_nine_screen, tv_full_screen;
	private LinearLayout ll_main;
	/**
	 * Only the values 1, 2, 4, 6 and 9 highlight an option; any other value leaves the layout's
	 * own text colours.
	 */
	private int mScreenCount;

	public ApartScreenDialog(Context context, Handler handler, int screenCount) {
		super(context, style);
		this.context = context;
		this.mHandler = handler;
		mScreenCount = screenCount;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_apart_screen);

		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		tv_full_screen = (TextView) findViewById(R.id.tv_full_screen);
		tv_two_screen = (TextView) findViewById(R.id.tv_two_screen);
		tv_four_screen = (TextView) findViewById(R.id.tv_four_screen);
		tv_six_screen = (TextView) findViewById(R.id.tv_six_screen);
		tv_nine_screen = (TextView) findViewById(R.id.tv_nine_screen);

		// The outer container's listener lets a tap outside the options close the dialog without
		// sending a message.
		ll_main.setOnClickListener(this);
		tv_full_screen.setOnClickListener(this);
		tv_two_screen.setOnClickListener(this);
		tv_four_screen.setOnClickListener(this);
		tv_six_screen.setOnClickListener(this);
		tv_nine_screen.setOnClickListener(this);

		switch (mScreenCount) {
		case 1:
			tv_full_screen.setTextColor(Color.parseColor("#76bb38"));
			tv_two_screen.setTextColor(Color.parseColor("#ffffff"));
			tv_four_screen.setTextColor(Color.parseColor("#ffffff"));
			tv_six_screen.setTextColor(Color.parseColor("#ffffff"));
			tv_nine_screen.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 2:
			tv_full_screen.setTextColor(Color.parseColor("#ffffff"));
			tv_two_screen.setTextColor(Color.parseColor("#76bb38"));
			tv_four_screen.setTextColor(Color.parseColor("#ffffff"));
			tv_six_screen.setTextColor(Color.parseColor("#ffffff"));
			tv_nine_screen.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 4:
			tv_full_screen.setTextColor(Color.parseColor("#ffffff"));
			tv_two_screen.setTextColor(Color.parseColor("#ffffff"));
			tv_four_screen.setTextColor(Color.parseColor("#76bb38"));
			tv_six_screen.setTextColor(Color.parseColor("#ffffff"));
			tv_nine_screen.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 6:
			tv_full_screen.setTextColor(Color.parseColor("#ffffff"));
			tv_two_screen.setTextColor(Color.parseColor("#ffffff"));
			tv_four_screen.setTextColor(Color.parseColor("#ffffff"));
			tv_six_screen.setTextColor(Color.parseColor("#76bb38"));
			tv_nine_screen.setTextColor(Color.parseColor("#ffffff"));
			break;
		case 9:
			tv_full_screen.setTextColor(Color.parseColor("#ffffff"));
			tv_two_screen.setTextColor(Color.parseColor("#ffffff"));
			tv_four_screen.setTextColor(Color.parseColor("#ffffff"));
			tv_six_screen.setTextColor(Color.parseColor("#ffffff"));
			tv_nine_screen.setTextColor(Color.parseColor("#76bb38"));
			break;

		default:
			break;
		}
	}

	public void dismiss() {
		if (this != null) {
			super.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Each option dismisses the dialog before sending its message, so the handler sees the
		// dialog already closed; mHandler must be non-null for any option click.
		if (v == ll_main) {
			this.dismiss();
		} else if (v == tv_full_screen) {
			this.dismiss();
			mHandler.sendEmptyMessage(Constants.DIALOG_FULL_SCREEN);
		} else if (v == tv_two_screen) {
			this.dismiss();
			mHandler.sendEmptyMessage(Constants.DIALOG_TWO_SCREEN);
		} else if (v == tv_four_screen) {
			this.dismiss();
			mHandler.sendEmptyMessage(Constants.DIALOG_FOUR_SCREEN);
		} else if (v == tv_six_screen) {
			this.dismiss();
			mHandler.sendEmptyMessage(Constants.DIALOG_SIX_SCREEN);
		} else if (v == tv_nine_screen) {
			this.dismiss();
			mHandler.sendEmptyMessage(Constants.DIALOG_NINE_SCREEN);
		}
	}
}
