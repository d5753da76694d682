/*
 * Offers three share modes and reports the chosen one to the caller's Handler as an empty message.
 * The position string given at construction marks which mode is current: onCreate gives that
 * option's text a distinct color. A click on any option dismisses the dialog and then sends that
 * option's Constants code. No other data travels with the message.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;

public class ShareOperateDialog extends Dialog implements View.OnClickListener {

    private static int style = R.style.dialog_activity;
    private TextView tv_white_ban, tv_screen_share, tv_synergy_view;
    private Handler mHandler;
    private Context context;
    private String position;

    /**
     * onCreate compares position against "1", "2" and "3", so it must be non-null by the time the
     * dialog is created.
     */
    public ShareOperateDialog(Context context, Handler mHandler, String position) {
        super(context, style);
        this.context = context;
        this.mHandler = mHandler;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_operate);
        tv_white_ban = (TextView) findViewById(R.id.tv_white_ban);
        tv_screen_share = (TextView) findViewById(R.id.tv_screen_share);
        tv_synergy_view = (TextView) findViewById(R.id.tv_synergy_view);
        tv_white_ban.setOnClickListener(this);
        tv_screen_share.setOnClickListener(this);
        tv_synergy_view.setOnClickListener(this);

        //根据当前状态改变字体颜色
        if (position.equals("1")) {
            // "1" colors the first option "#76bb38", "2" the second and "3" the third, and the
            // other two options get "#ffffff". Any other value leaves all three at their layout
            // colors.
            tv_white_ban.setTextColor(Color.parseColor("#76bb38"));
            tv_screen_share.setTextColor(Color.parseColor("#ffffff"));
            tv_synergy_view.setTextColor(Color.parseColor("#ffffff"));
        } else if (position.equals("2")) {
            tv_white_ban.setTextColor(Color.parseColor("#ffffff"));
            tv_screen_share.setTextColor(Color.parseColor("#76bb38"));
            tv_synergy_view.setTextColor(Color.parseColor("#ffffff"));
        } else if (position.equals("3")) {
            tv_white_ban.setTextColor(Color.parseColor("#ffffff"));
            tv_screen_share.setTextColor(Color.parseColor("#ffffff"));
            tv_synergy_view.setTextColor(Color.parseColor("#76bb38"));
        }

    }

    @Override
    public void dismiss() {
        if (this != null)
            super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The checks are separate ifs, but a view can match only one of the three fields, so each
        // click sends a single message.
        if (view == tv_white_ban) {
            dismiss();
            mHandler.sendEmptyMessage(Constants.DIALOG_WHITE_BAN);
        }
        if (view == tv_screen_share) {
            dismiss();
            mHandler.sendEmptyMessage(Constants.DIALOG_SCREEN_SHARE);

        }
        if (view == tv_synergy_view) {
            dismiss();
            mHandler.sendEmptyMessage(Constants.DIALOG_SYNERGY_VIEW);
        }
    }
}
