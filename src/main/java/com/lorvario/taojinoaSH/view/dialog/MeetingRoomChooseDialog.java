/*
 * Lets the user filter meeting rooms by status. Each of the six options dismisses the dialog and
 * posts a Message to the caller's Handler. Its what is a code from 14444 to 19999, and its obj is
 * the option's Chinese label: all, free, awaiting approval, booked, in use or not returned. 14444
 * and 15555 carry the same labels as in FixedAssetsStatusChooseDialog, while 16666 carries the
 * occupied label there and the awaiting-approval label here.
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
 * 会议室状态选择Dialog
 *
 */

public class MeetingRoomChooseDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;
    private static int style = R.style.dialog_activity;
    private Handler mHandler;

    /**
     * The six option rows, matched by reference in onClick.
     */
    private TextView tv_choose_all, tv_choose_free, tv_choose_waiting, tv_choose_yuding, tv_choose_using, tv_choose_noreturn;

    public MeetingRoomChooseDialog(Context context, Handler mHandler) {
        super(context, style);
        this.context = context;
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_meetingroomchoose);

        tv_choose_all = (TextView) findViewById(R.id.tv_choose_all);
        tv_choose_free = (TextView) findViewById(R.id.tv_choose_free);
        tv_choose_waiting = (TextView) findViewById(R.id.tv_choose_waiting);
        tv_choose_yuding = (TextView) findViewById(R.id.tv_choose_yuding);
        tv_choose_using = (TextView) findViewById(R.id.tv_choose_using);
        tv_choose_noreturn = (TextView) findViewById(R.id.tv_choose_noreturn);

        tv_choose_all.setOnClickListener(this);
        tv_choose_free.setOnClickListener(this);
        tv_choose_waiting.setOnClickListener(this);
        tv_choose_yuding.setOnClickListener(this);
        tv_choose_using.setOnClickListener(this);
        tv_choose_noreturn.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        // Each option has its own if; since the fields are distinct views, a tap sends at most one
        // message, after the dialog is dismissed.
        if (arg0 == tv_choose_all) {
            this.dismiss();
            // A new Message is built for each tap, with the code in what and the label text in
            // obj.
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
        if (arg0 == tv_choose_waiting) {
            this.dismiss();
            Message msg = new Message();
            msg.what = 16666;
            msg.obj = "待审批";
            mHandler.sendMessage(msg);
        }
        if (arg0 == tv_choose_yuding) {
            this.dismiss();
            Message msg = new Message();
            msg.what = 17777;
            msg.obj = "已预订";
            mHandler.sendMessage(msg);
        }
        if (arg0 == tv_choose_using) {
            this.dismiss();
            Message msg = new Message();
            msg.what = 18888;
            msg.obj = "使用中";
            mHandler.sendMessage(msg);
        }
        if (arg0 == tv_choose_noreturn) {
            this.dismiss();
            Message msg = new Message();
            msg.what = 19999;
            msg.obj = "未归还";
            mHandler.sendMessage(msg);
        }
    }


}
