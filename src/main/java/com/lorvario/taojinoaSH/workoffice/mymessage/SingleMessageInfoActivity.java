/*
 * Shows every stored message of one module, passed in as the "type" extra, and marks them read
 * when loaded. getMessageInfoSQLite reads that module's rows and then shows either all of them or
 * a filtered set. The filtered set is used when the ICallApplication.SEARCHKEY written by the
 * message list screen is not empty, and keeps only messages whose body contains that key.
 * Per-message deletes come back from the adapter through mhandler, which removes the row and
 * reloads.
 */
package com.lorvario.taojinoaSH.workoffice.mymessage;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.adapter.SingleMessageAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.MessageType;

import java.util.ArrayList;
import java.util.List;

public class SingleMessageInfoActivity extends BaseActivity implements
        View.OnClickListener {
    private LinearLayout ll_back;
    private TextView title_name;
    private ListView lv_message;
    private ListView lv_search_message;
    private List<MessageType> typelist = new ArrayList<MessageType>();
    private SingleMessageAdapter mSingleMessageAdapter;
    /**
     * Static, so it is shared by every instance; a later instance's onCreate overwrites the value
     * an earlier instance uses for reloads and deletes.
     */
    private static String moduleType;
    private List<MessageType> mSearchArrayList = new ArrayList<MessageType>(); 
    /**
     * Assigned at construction and never reassigned, so the null check in getMessageInfoSQLite
     * always passes.
     */
    private MessageInfoSQLite mMessageInfoSQLite = new MessageInfoSQLite(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_messageinfo);
        moduleType = getIntent().getStringExtra("type");
        findview();
    }

    private void findview() {
        ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(Utils.changeModuleToMsgName(moduleType));
        lv_message = (ListView) this.findViewById(R.id.lv_message);
        lv_search_message = (ListView) this
                .findViewById(R.id.lv_search_message);
        // Loaded once from findview, not on each resume; later reloads happen only after a delete.
        getMessageInfoSQLite();

    }

    private void getMessageInfoSQLite() {
        if (mMessageInfoSQLite != null) {
            typelist.clear();
            Cursor cursor = mMessageInfoSQLite.selectByModule(moduleType);
            while (cursor.moveToNext()) {
                String msgid = cursor.getString(cursor.getColumnIndex("msgid"));
                // The time column is read into title and stored with setTime.
                String title = cursor.getString(cursor.getColumnIndex("time"));
                String context = cursor.getString(cursor
                        .getColumnIndex("msgbody"));
                String module = cursor.getString(cursor.getColumnIndex("module"));
                String urlParams =cursor.getString(cursor.getColumnIndex("urlParam"));
                MessageType mMessageType = new MessageType();
                mMessageType.setMsgid(msgid);
                mMessageType.setTime(title);
                mMessageType.setMsgbody(context);
                mMessageType.setModule(module);
                mMessageType.setUrlParam(urlParams);
                typelist.add(mMessageType);

            }
            cursor.close();
            // 点击后将未读数变为已读
            mMessageInfoSQLite.updateHasRead(moduleType, SingleMessageInfoActivity.this);
            // An empty key means no search is active on the list screen.
            if (ICallApplication.SEARCHKEY == "") {
                lv_message.setVisibility(View.VISIBLE);
                lv_search_message.setVisibility(View.GONE);
                mSingleMessageAdapter = new SingleMessageAdapter(
                        SingleMessageInfoActivity.this, typelist,mhandler);
                lv_message.setAdapter(mSingleMessageAdapter);

            } else {
                lv_message.setVisibility(View.GONE);
                lv_search_message.setVisibility(View.VISIBLE);
                mSearchArrayList.clear();
                if (typelist.size() > 0) {
                    for (int k = 0; k < typelist.size(); k++) {
                        MessageType ymessageInfo = typelist
                                .get(k);
                        // Plain case-sensitive substring match: key "abc" matches body "xabcx" but
                        // not "ABC".
                        if (ymessageInfo.getMsgbody().contains(
                                ICallApplication.SEARCHKEY)) {
                            mSearchArrayList.add(ymessageInfo);
                        }
                    }
                }
                mSingleMessageAdapter = new SingleMessageAdapter(
                        SingleMessageInfoActivity.this, mSearchArrayList,mhandler);
                lv_search_message.setAdapter(mSingleMessageAdapter);
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }

    }

    private Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == Constants.OA_DLG_DELETE_MSG) { // 删除消息条目
                // msg.obj carries the id of the message to remove; toString turns it into the
                // string the delete call takes.
                String msgId = msg.obj.toString();
                // The delete is scoped to this module as well as the message id.
                mMessageInfoSQLite.deleteByModuleAndMsgId(moduleType, msgId);
                getMessageInfoSQLite();
            }
        };
    };

}
