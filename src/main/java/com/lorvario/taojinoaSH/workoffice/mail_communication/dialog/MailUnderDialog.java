/*
 * The dialog is built with the shared dialog_activity theme, and onCreate sets up the layout and
 * connects the two buttons and the outer layout to onClick. Unlike MailDialog, it closes itself
 * before sending the message, so the caller's handler runs after the dialog is already closing.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;

/**
 * Two-choice dialog. It sends DIALOG_MY_MESSAGE or DIALOG_OTHER_MESSAGE to the caller's Handler,
 * and any other tap only closes it.
 */
public class MailUnderDialog extends Dialog implements
        android.view.View.OnClickListener {

    private static int style = R.style.dialog_activity;
    private Context context;
    private TextView btn_my_message, btn_other_message;
    private RelativeLayout rl_dialog;

    /**
     * The handler is given by the caller and must not be null when a button is tapped.
     */
    private Handler mHandler;

    public MailUnderDialog(Context context, Handler mHandler) {
        super(context, style);
        this.context = context;
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mail_under);

        btn_my_message = (TextView) findViewById(R.id.btn_my_message);
        btn_other_message = (TextView) findViewById(R.id.btn_other_message);
        btn_my_message.setOnClickListener(this);
        btn_other_message.setOnClickListener(this);

        // The outer layout makes a tap anywhere outside the buttons fall to the else branch and
        // just close the dialog.
        rl_dialog = (RelativeLayout) findViewById(R.id.rl_dialog);
        rl_dialog.setOnClickListener(this);
    }

    /**
     * This override only passes the call on to Dialog.dismiss.
     */
    public void dismiss() {
        if (this != null) {
            super.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // sendEmptyMessage only queues the code, so the handler runs after dismiss returns.
        if (v == btn_my_message) {
            dismiss();
            mHandler.sendEmptyMessage(Constants.DIALOG_MY_MESSAGE);
        } else if (v == btn_other_message) {
            dismiss();
            mHandler.sendEmptyMessage(Constants.DIALOG_OTHER_MESSAGE);
        } else {
            dismiss();
        }
    }
}
