/*
 * Presents an enterprise registration prompt with register, try-out and close controls. Register
 * and try-out each send an empty message with Constants.GOTO_ENTERPRISE_REG or
 * Constants.GOTO_EXPERIENCE to the caller's Handler, which does the navigation, and then dismiss.
 * Close only dismisses.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;

public class EnterpriseRegistrationDialog extends Dialog implements View.OnClickListener {

    private static int style = R.style.dialog_activity;
    private Context mContext;
    private Button btn_registration, btn_experience;
    private ImageView iv_cancel;
    private Handler handler;

    public EnterpriseRegistrationDialog(Context context, Handler mHandler) {
        super(context, style);
        this.mContext = context;
        this.handler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_enterprise_registration);

        btn_registration = (Button) findViewById(R.id.btn_registration);
        btn_experience = (Button) findViewById(R.id.btn_experience);

        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);

        btn_registration.setOnClickListener(this);
        btn_experience.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        // Matches the clicked view by reference against the fields found in onCreate.
        if (arg0 == iv_cancel) {
            this.dismiss();
        } else if (arg0 == btn_registration) {
            // 跳转到注册界面
            handler.sendEmptyMessage(Constants.GOTO_ENTERPRISE_REG);
            this.dismiss();
        } else if (arg0 == btn_experience) {
            handler.sendEmptyMessage(Constants.GOTO_EXPERIENCE);
            this.dismiss();
        }
    }

}
