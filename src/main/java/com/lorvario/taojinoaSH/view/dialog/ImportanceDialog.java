/*
 * Lets the user mark an item as important or ordinary and confirm the choice. Tapping an option
 * writes it into the static fields ICallApplication.import_status and putong_status and swaps the
 * check icons. Confirm reads import_status, sends 10035 to the caller's Handler when it is 1 and
 * 10036 otherwise, then dismisses. Cancel dismisses without resetting the static fields, so a
 * choice survives into later dialogs.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;

public class ImportanceDialog extends Dialog implements View.OnClickListener {
    private RelativeLayout ll_import, ll_putong;

    private LinearLayout ll_dialog_agenda_cancel, ll_dialog_agenda_confirm;
    private ImageView iv_import, iv_putong;

    private Context mContext;
    private static int style = R.style.dialog_activity;
    private Handler mHandler;

    public ImportanceDialog(Context context, Handler mHandler) {
        super(context, style);
        mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_importance);

        ll_dialog_agenda_cancel = (LinearLayout) findViewById(R.id.ll_dialog_agenda_cancel);
        ll_dialog_agenda_cancel.setOnClickListener(this);
        ll_dialog_agenda_confirm = (LinearLayout) findViewById(R.id.ll_dialog_agenda_confirm);
        ll_dialog_agenda_confirm.setOnClickListener(this);

        ll_import = (RelativeLayout) findViewById(R.id.ll_import);
        ll_import.setOnClickListener(this);

        ll_putong = (RelativeLayout) findViewById(R.id.ll_putong);
        ll_putong.setOnClickListener(this);

        iv_import = (ImageView) findViewById(R.id.iv_import);
        // The icons start as the layout defines them; onCreate does not set them from the static
        // status.
        iv_putong = (ImageView) findViewById(R.id.iv_putong);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ll_import:
                // Each tap leaves the two flags opposite: one is 1 and the other 0.
                ICallApplication.import_status = 1;
                ICallApplication.putong_status = 0;

                iv_import.setBackgroundResource(R.drawable.icon_import_choose);
                iv_putong.setBackgroundResource(R.drawable.icon_import_unchoose);
                break;
            case R.id.ll_putong:
                ICallApplication.import_status = 0;
                ICallApplication.putong_status = 1;

                iv_import.setBackgroundResource(R.drawable.icon_import_unchoose);
                iv_putong.setBackgroundResource(R.drawable.icon_import_choose);
                break;

            case R.id.ll_dialog_agenda_cancel:
                ImportanceDialog.this.dismiss();
                break;
            case R.id.ll_dialog_agenda_confirm:
                // If no option was tapped in this dialog, the result depends on what import_status
                // already held; for example, a 1 left by an earlier choice sends 10035.
                if (ICallApplication.import_status == 1) {
                    mHandler.sendEmptyMessage(10035);
                } else {
                    mHandler.sendEmptyMessage(10036);
                }
                ImportanceDialog.this.dismiss();
                break;
        }
    }
}
