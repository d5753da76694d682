/*
 * Lets the user filter fixed assets by status: all, free or occupied. Each option dismisses the
 * dialog and posts a Message to the caller's Handler, with what set to 14444, 15555 or 16666 and
 * obj set to the Chinese label of that option. MeetingRoomChooseDialog reuses 14444 and 15555 with
 * the same labels but pairs 16666 with a different label.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

/**
 * 固定资产状态选择Dialog
 *
 */

public class FixedAssetsStatusChooseDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;
    private static int style = R.style.dialog_activity;
    private Handler mHandler;

    private TextView tv_choose_all, tv_choose_free, tv_choose_busy;

    public FixedAssetsStatusChooseDialog(Context context, Handler mHandler) {
        super(context, style);
        this.context = context;
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fixedassets_statuschoose);

        tv_choose_all = (TextView) findViewById(R.id.tv_choose_all);
        tv_choose_free = (TextView) findViewById(R.id.tv_choose_free);
        tv_choose_busy = (TextView) findViewById(R.id.tv_choose_busy);

        tv_choose_all.setOnClickListener(this);
        tv_choose_free.setOnClickListener(this);
        tv_choose_busy.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        // The checks are separate ifs, but a click matches at most one field, so each tap sends at
        // most one message.
        if (arg0 == tv_choose_all) {
            this.dismiss();
            // The receiver gets the code in what and the display text in obj.
            Message msg = new Message();
            msg.what = 14444;
            msg.obj = "全部";
            mHandler.sendMessage(msg);
        }
        if (arg0 == tv_choose_free) {
            this.dismiss();
            Message msg = new Message();
            msg.what = 15555;
            msg.obj = "空闲";
            mHandler.sendMessage(msg);
        }
        if (arg0 == tv_choose_busy) {
            this.dismiss();
            Message msg = new Message();
            msg.what = 16666;
            msg.obj = "占用";
            mHandler.sendMessage(msg);
        }
    }

}
