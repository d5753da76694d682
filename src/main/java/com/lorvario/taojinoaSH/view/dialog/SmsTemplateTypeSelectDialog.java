/*
 * Lets the user pick one SmsTemplateType from a list and posts it to the caller's Handler.
 * onCreate binds the list to a SmsTemplateTypeSelectAdapter. A tap sends a Message with what 1004
 * and the chosen type as obj, then dismisses the dialog.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SmsTemplateType;
import com.lorvario.taojinoaSH.workoffice.message_communication.bean.SmsTemplateTypeSelectAdapter;

import java.util.List;

/**
 * 短信模版分类筛选器
 */

public class SmsTemplateTypeSelectDialog extends Dialog {

    private static int style = R.style.dialog_activity;
    private Context context;

    private List<SmsTemplateType> mList;

    private ListView lv_notice_type_switch;

    private SmsTemplateTypeSelectAdapter mAdapter;
    private Handler mHandler;

    public SmsTemplateTypeSelectDialog(Context context, List<SmsTemplateType> list, Handler handler) {
        super(context, style);
        this.context = context;
        this.mList = list;
        this.mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice_type_select);
        lv_notice_type_switch = (ListView) findViewById(R.id.lv_notice_type_switch);

        // Builds the adapter over mList while none exists yet; the item listener below indexes
        // that same mList by position.
        if (mAdapter == null) {
            mAdapter = new SmsTemplateTypeSelectAdapter(context, mList);
            lv_notice_type_switch.setAdapter(mAdapter);
        }

        lv_notice_type_switch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here the message is queued before dismiss runs. A receiver that switches on what
                // must handle 1004 and cast obj to SmsTemplateType.
                Message msg = new Message();
                msg.obj = mList.get(position);
                msg.what = 1004;
                mHandler.sendMessage(msg);
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        if (this != null)
            super.dismiss();
    }
}
