/*
 * Drives a mail binding screen through three states chosen by the isBind intent extra. No extra
 * shows the layout as inflated; "bind" shows the input row with a bind button; "unbind" pre-fills
 * the input with an address and shows an unbind button. Pressing ll_btn moves one state forward by
 * starting a new instance of this same activity with the next extra. In the "unbind" state it
 * instead opens a confirmation popup that dims the window until dismissed. Confirming shows a
 * toast and closes the screen; no request is sent here.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 * 邮箱设置
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back, ll_btn;
	private RelativeLayout rl_input, rl_none;
	private EditText et_input;
	private TextView tv_btn;
	private LinearLayout ll_parent;
	/**
	 * Null, "bind" or "unbind"; read once in onCreate and used by onClick to choose the next step.
	 */
	private String isBind = null;
	private PopupWindow pop2;
	private View contentView2;
	private TextView content, tv_left, tv_right;
	/**
	 * Display width, cached when the popup is first built; the popup is 40 pixels narrower.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_set);
		context = this;
		findView();
		initEvent();
		isBind = getIntent().getStringExtra("isBind");
		// Any other extra value leaves the views as inflated.
		if (isBind != null) {
			if (isBind.equals("bind")) {
				rl_input.setVisibility(View.VISIBLE);
				rl_none.setVisibility(View.INVISIBLE);
				tv_btn.setText("绑定");
			} else if (isBind.equals("unbind")) {
				et_input.setText("user@mail.example");
				rl_input.setVisibility(View.VISIBLE);
				rl_none.setVisibility(View.INVISIBLE);
				tv_btn.setText("解绑");
			}

		}
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		rl_input = (RelativeLayout) findViewById(R.id.rl_input);
		rl_none = (RelativeLayout) findViewById(R.id.rl_none);
		tv_btn = (TextView) findViewById(R.id.tv_btn);
		et_input = (EditText) findViewById(R.id.et_input);
	}

	private void initEvent() {
		ll_back.setOnClickListener(this);
		ll_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_btn:
			// Each step starts a new screen on top of this one instead of changing it in place, so
			// back returns through the earlier states.
			if (isBind == null) {
				Intent intent = new Intent(context, SettingActivity.class);
				intent.putExtra("isBind", "bind");
				startActivity(intent);
			} else {
				if (isBind != null && isBind.equals("bind")) {
					Intent intent = new Intent(context, SettingActivity.class);
					intent.putExtra("isBind", "unbind");
					startActivity(intent);
				} else if (isBind.equals("unbind")) {
					createPop2();
					initPopEvent2();
					showPop2();

				}
			}
			break;
		}
	}

	private void createPop2() {
		// The popup and its views are built once per activity and reused on later taps;
		// initPopEvent2 then only replaces the same listeners.
		if (contentView2 == null) {

			contentView2 = getLayoutInflater().inflate(
					R.layout.pop_template, null);
			content = (TextView) contentView2.findViewById(R.id.content);
			content.setText("确定要解除绑定？");
			tv_left = (TextView) contentView2.findViewById(R.id.tv_left);
			tv_left.setText("取消");
			tv_right = (TextView) contentView2.findViewById(R.id.tv_right);
			tv_right.setText("确定");
			if (width == 0) {
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				width = wm.getDefaultDisplay().getWidth();
			}
			pop2 = new PopupWindow(contentView2, width - 40,
					LayoutParams.WRAP_CONTENT);
			pop2.setFocusable(true);
			// A background drawable set together with focusability lets touches outside the popup
			// dismiss it.
			pop2.setBackgroundDrawable(new BitmapDrawable());
		}
	}

	private void initPopEvent2() {
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop2.dismiss();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop2.dismiss();
				Toast.makeText(context, "确认", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	private void showPop2() {
		pop2.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
		// Dims the whole window to half opacity while the popup shows; the dismiss listener
		// restores it.
		backgroundAlpha(0.5f);
		pop2.setOnDismissListener(new poponDismissListener());
	}

	/**
	 * alpha applies to the entire activity window, from 0 (transparent) to 1 (opaque).
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Restores full opacity on every dismissal, whether cancel, confirm or an outside touch.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
}
