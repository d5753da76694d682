/*
 * Shows a progress dialog with a custom layout and its own message text, and an outside touch does
 * not close it. The message comes from the constructor, or else a default upload text, and
 * onCreate applies it. setProgressMessage changes the text once the view exists.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

public class UpdataDialog extends ProgressDialog {


    private static int style = R.style.updialog;

    private TextView define_progress_msg;

    private String message = "正在上传...";

    public UpdataDialog(Context context) {
        super(context, style);
        setCanceledOnTouchOutside(false);
    }

    public UpdataDialog(Context context, String message) {
        super(context, style);
        this.message = message;
        setCanceledOnTouchOutside(false);
    }

    /**
     * Before onCreate the text view is null, so the call is ignored and the constructor's message
     * is still shown.
     */
    public void setProgressMessage(String msg) {
        if (define_progress_msg != null)
            define_progress_msg.setText(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprogressdialog);
        define_progress_msg = (TextView) findViewById(R.id.define_progress_msg);
        // The text is set to black whatever color the layout gives it.
        define_progress_msg.setText(message);
        define_progress_msg.setTextColor(Color.BLACK);
    }

    @Override
    public void dismiss() {
        if (this != null)
            super.dismiss();
    }
}
