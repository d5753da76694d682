/*
 * Offers two delete actions, one item or everything, and sends each through a confirmation step.
 * Tapping either row shows a ConfirmDialog with the matching message and dismisses this dialog. It
 * then wires the confirmation's OK button to call DeleteListener.deleteItem or deleteAll and close
 * the confirmation. onCreate finds the views and applies an optional skin background loaded from
 * the file system.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.calllog.DeleteListener;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;

import java.io.File;

public class DeleteDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;
    private LinearLayout ll_delete, ll_clear;
    private LinearLayout ll_dialog;
    private static int style = R.style.dialog_activity;

    /**
     * Set only by the two-argument constructor; it is called only after the user confirms.
     */
    private DeleteListener listener;

    public DeleteDialog(Context context) {
        super(context, style);
        this.context = context;
    }

    public DeleteDialog(Context context, DeleteListener listener) {
        super(context, style);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
        ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);

        ll_delete.setOnClickListener(this);
        ll_clear.setOnClickListener(this);

        initSkins();
    }

    /**
     * The skin number comes from the "curSkin" preference and defaults to 1. The background is
     * replaced only if dialog_delete_bg.jpg exists in that skin's folder; otherwise the layout's
     * own background stays.
     */
    private void initSkins() {
        int type = SharedPreferenceUtil.getInstance(context).getInt("curSkin", 1);
        String path = (Constants.PROJECT_SAVE_ROOT + "skin/" + type + "/");
        File file = new File(path + "dialog_delete_bg.jpg");
        if (file.exists()) {
            ll_dialog.setBackgroundDrawable(Utils.getDrawable("dialog_delete_bg.jpg", type));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_delete:
                final ConfirmDialog dialog1 = new ConfirmDialog(context, context.getString(R.string.delete_one_item));
                dialog1.show();
                this.dismiss();
                // The delete runs from the confirmation's own OK button, after this dialog has
                // already been dismissed.
                dialog1.getBtn_ok().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.deleteItem();
                        dialog1.dismiss();
                    }
                });
                break;
            case R.id.ll_clear:
                final ConfirmDialog dialog2 = new ConfirmDialog(context, context.getString(R.string.delete_all));
                dialog2.show();
                this.dismiss();
                dialog2.getBtn_ok().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.deleteAll();
                        dialog2.dismiss();
                    }
                });

                break;
        }

    }

}
