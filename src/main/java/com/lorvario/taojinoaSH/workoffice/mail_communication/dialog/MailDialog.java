/*
 * Pops up a mail menu dialog that reports the chosen action to the caller through a Handler.
 * onCreate links four menu rows and the outer layout to the one onClick. Each menu row sends its
 * own Constants code to the Handler and then closes the dialog. A tap on the outer layout only
 * closes it. onClick works by comparing the tapped view with the stored field references, so those
 * fields must be set in onCreate before any tap can arrive.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;

public class MailDialog extends Dialog implements View.OnClickListener {

    /**
     * Static, so every instance is built with the same dialog_activity theme.
     */
    private static int style = R.style.dialog_activity;
    private Context mContext;
    /**
     * Receives the chosen action code. Its own thread runs the caller's handling, not this dialog.
     */
    private Handler mHandler;

    private LinearLayout ll_write, ll_sent, ll_draft, ll_collect, ll_drafts,
            ll_template;
    private RelativeLayout rl_whole;

    /**
     * The handler must not be null: every menu tap calls sendEmptyMessage on it.
     */
    public MailDialog(Context context, Handler handler) {
        super(context, style);
        this.mContext = context;
        mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mailcomm);

        // This outer layout takes taps that miss the menu rows, so tapping around the menu closes
        // the dialog without sending a message.
        rl_whole = (RelativeLayout) findViewById(R.id.rl_whole);
        rl_whole.setOnClickListener(this);

        // Each row registers this dialog as its listener, and onClick tells the rows apart by
        // identity.
        ll_write = (LinearLayout) findViewById(R.id.ll_write);
        ll_write.setOnClickListener(this);
        ll_sent = (LinearLayout) findViewById(R.id.ll_sent);
        ll_sent.setOnClickListener(this);
        ll_draft = (LinearLayout) findViewById(R.id.ll_draft);
        ll_draft.setOnClickListener(this);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        ll_collect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The codes go to the caller's Handler, which must switch on these same constants. The
        // message is sent before the dialog closes.
        if (v == ll_write) {
            mHandler.sendEmptyMessage(Constants.DIALOG_WRITE);
            MailDialog.this.dismiss();
        } else if (v == ll_sent) {
            mHandler.sendEmptyMessage(Constants.DIALOG_SENT);
            MailDialog.this.dismiss();
        } else if (v == ll_draft) {
            mHandler.sendEmptyMessage(Constants.DIALOG_DRAFT);
            MailDialog.this.dismiss();
        } else if (v == ll_collect) {
            mHandler.sendEmptyMessage(Constants.DIALOG_COLLECT);
            MailDialog.this.dismiss();
        } else if (v == rl_whole) {
            MailDialog.this.dismiss();
        }
    }

}
