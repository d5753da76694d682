/*
 * Shows the friend-request verification list. Stored IM messages for the current user under
 * conversation key "73" are loaded, and each comma-separated message is parsed into an
 * InvitationBean that InvAdapter displays. Rows whose sender phone number appears in
 * IMGlobalEnv.onlineFriends are flagged as friends, both when the list is built and again when a
 * "FETCH_FRIEND_END" broadcast arrives. A long press offers deleting one sender's records or
 * clearing all of them, and both paths rebuild the list through search(""). The activity also
 * receives IM messages through onMessage, and it removes its receiver and message listener in
 * onDestroy.
 */
package com.lorvario.taojinoaSH.im.addfriend;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.adapter.InvAdapter;
import com.lorvario.taojinoaSH.im.bean.InvitationBean;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.ImMessageService;
import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 消息验证
 */
public class ReceivedInvitation extends BaseActivity implements IMessageListener {


    private Button back;
    private TextView title;
    private ImageView img_clear;

    private ListView invListView;
    private ArrayList<InvitationBean> list4search = new ArrayList<InvitationBean>();
    /**
     * Backing list shared with InvAdapter. It is cleared and refilled in place rather than
     * reassigned, so the adapter keeps seeing the same object and only needs notifyDataSetChanged
     * after each change.
     */
    ArrayList<InvitationBean> list4adapter;
    /**
     * Raw stored messages behind the rows. search reads each message as
     * "username,uid,nickname[,headPic]".
     */
    private List<ChatMsgEntity> invChat;
    InvAdapter adapter;
    /**
     * Progress dialog created lazily by the adapter's handler and reused. It is dismissed by the
     * broadcast receiver and by ACCEPT_FRIEND messages.
     */
    MyProgressDialog dialog;
    /**
     * Points at IMGlobalEnv.onlineFriends as it was at the last load or broadcast.
     */
    ArrayList<FriendsInfor> friends;
    /**
     * Long-press menu, single-delete confirmation and clear-all confirmation dialogs are kept in
     * fields so the nested click listeners can cancel them.
     */
    private Dialog mydialog;
    private Dialog sdialog;
    private Dialog fdialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_recivedinvitation);
        invChat = new ArrayList<ChatMsgEntity>();
        initView();
        // This is registered after initView, so list4adapter and adapter already exist when the
        // receiver dereferences them.
        registerReceiver(receiver, new IntentFilter("FETCH_FRIEND_END"));
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // mark listed invitations whose sender is now a friend
            friends = IMGlobalEnv.onlineFriends;
            // Flags are only ever set to true, never reset. For example, with rows A and B and a
            // friend A, only A is flagged, and B keeps whatever flag it already had.
            for (int j = 0; j < friends.size(); j++) {
                for (int k = 0; k < list4adapter.size(); k++) {
                    if (friends.get(j).getPhoneNumber().equals(list4adapter.get(k).getUsername())) {
                        list4adapter.get(k).setFriend(true);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    private void getInvData() {
        // Empties the previous list object before the reference is replaced with a freshly loaded
        // one.
        invChat.clear();
        ImMessageService messageService = ImClient.getInstance(this).getImMessageService();
        // Integer.MAX_VALUE as the count loads every stored message for this key.
        invChat = messageService
                .loadDefaultChatMsg(ICallApplication.IM_USERNAME,
                        "73", Integer.MAX_VALUE);
        // Marks the loaded messages as read once they are shown on this screen.
        messageService.changeUnReadMsg2Read(ICallApplication.IM_USERNAME, "73");
        friends = IMGlobalEnv.onlineFriends;
        // Called on every reload, so onMessage starts receiving IM events after the first search.
        ImClient.getInstance(this).registerMessageListener(this);
    }


    private void initView() {
        title = (TextView) findViewById(R.id.title_name);
        title.setText("好友申请验证");
        invListView = (ListView) findViewById(R.id.lv_friend_list);
        // arg2 is the row position in list4adapter, captured for the delete confirmation below.
        invListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           final int arg2, long arg3) {
                View layout = LayoutInflater.from(ReceivedInvitation.this).inflate(
                        R.layout.dialog_new_friend_long, null);
                mydialog = new Dialog(ReceivedInvitation.this, R.style.dialog1);
                mydialog.setContentView(layout);
                mydialog.setCanceledOnTouchOutside(true);
                mydialog.show();
                layout.findViewById(R.id.btn_dialog_friend_delete).setOnClickListener
                        (new View.OnClickListener() {
                            public void onClick(View arg0) {
                                mydialog.cancel();
                                View layout2 = LayoutInflater.from(ReceivedInvitation.this).inflate(
                                        R.layout.dialog_friend_setting_delete, null);
                                ((TextView) layout2.findViewById(R.id.tv_delete_infomation))
                                        .setText("确认要删除当前记录");
                                sdialog = new Dialog(ReceivedInvitation.this, R.style.dialog1);
                                sdialog.setContentView(layout2);
                                sdialog.setCanceledOnTouchOutside(true);
                                sdialog.show();
                                layout2.findViewById(R.id.btn_dialog_delete_cal)
                                        .setOnClickListener(new View.OnClickListener() {

                                            public void onClick(View arg0) {
                                                sdialog.cancel();
                                            }
                                        });
                                layout2.findViewById(R.id.btn_dialog_delete_ens)
                                        .setOnClickListener(new View.OnClickListener() {

                                            public void onClick(View arg0) {
                                                // One row can stand for several messages because
                                                // search keeps a single row per uid. Every message
                                                // whose second field equals the row's uid is
                                                // deleted. For example, three requests from uid U
                                                // show as one row, and all three are removed.
                                                String uid = list4adapter.get(arg2).getUid();
                                                for (int i = 0; i < invChat.size(); i++) {
                                                    if (invChat.get(i).getMessage().split(",")[1]
                                                            .equals(uid)) {
                                                        ImClient.getInstance(
                                                                context)
                                                                .getImMessageService()
                                                                .deleteChatMsg(
                                                                        ICallApplication.IM_USERNAME,
                                                                        "73",
                                                                        invChat.get(i).getId());
                                                    }
                                                }
                                                // Reloads from storage so the list reflects the
                                                // deletion.
                                                search("");
                                                sdialog.cancel();
                                            }
                                        });
                            }
                        });
                layout.findViewById(R.id.btn_dialog_friend_clear).
                        setOnClickListener(new View.OnClickListener() {
                            public void onClick(View arg0) {
                                mydialog.cancel();
                                View layout = LayoutInflater.from(ReceivedInvitation.this).
                                        inflate(
                                                R.layout.dialog_friend_setting_delete, null);
                                ((TextView) layout.findViewById(R.id.tv_delete_infomation))
                                        .setText("确认要删除所有记录");
                                fdialog = new Dialog(ReceivedInvitation.this, R.style.dialog1);
                                fdialog.setContentView(layout);
                                fdialog.setCanceledOnTouchOutside(true);
                                fdialog.show();
                                layout.findViewById(R.id.btn_dialog_delete_cal)
                                        .setOnClickListener(new View.OnClickListener() {

                                            public void onClick(View arg0) {
                                                fdialog.cancel();
                                            }
                                        });
                                layout.findViewById(R.id.btn_dialog_delete_ens)
                                        .setOnClickListener(new View.OnClickListener() {

                                            public void onClick(View arg0) {
                                                fdialog.cancel();
                                                // Clears the stored history for this key, then
                                                // empties the local lists before reloading.
                                                ImClient.getInstance(ReceivedInvitation.this)
                                                        .getImFriendsService()
                                                        .clearHistroyById(
                                                                ICallApplication.IM_USERNAME,
                                                                "73");
                                                invChat.clear();
                                                list4adapter.clear();
                                                list4search.clear();
                                                adapter
                                                        .notifyDataSetChanged();
                                                search("");
                                            }
                                        });
                            }
                        });
                // Returning false reports the long press as not consumed.
                return false;
            }
        });


        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Must exist before the first search, which clears and fills it.
        list4adapter = new ArrayList<InvitationBean>();
        search("");

    }

    /**
     * Rebuilds the rows from storage. A blank value keeps every message; otherwise only messages
     * whose nickname field starts with value are kept, so "Li" matches "Lily". Only the first
     * message per uid becomes a row, in the order the messages were loaded.
     */
    private void search(String value) {
        getInvData();
        list4adapter.clear();
        for (int i = 0; i < invChat.size(); i++) {
            String[] str = invChat.get(i).getMessage().split(",");
            // A blank or all-space value short-circuits, so the nickname field is not consulted.
            if (value.trim().equals("") || str[2].startsWith(value)) {
                InvitationBean i_invitationBean = new InvitationBean();
                i_invitationBean.setUsername(str[0]);
                i_invitationBean.setUid(str[1]);
                String nick_name = "";
                // The nickname defaults to an empty string when the message has no third field.
                if (str.length > 2) {
                    nick_name = str[2];
                }
                i_invitationBean.setLikename(nick_name);
                // The head picture is optional. A message with no fourth field throws, and the
                // exception is swallowed, leaving headPic unset.
                try {
                    i_invitationBean.setHeadPic(str[3]);
                } catch (Exception ex) {
                }
                // Flags the row when the sender's username equals any online friend's phone
                // number.
                for (int j = 0; j < friends.size(); j++) {
                    if (friends.get(j).getPhoneNumber().equals(str[0])) {
                        i_invitationBean.setFriend(true);
                    }
                }
                // Deduplicates by uid. A later message with an already listed uid is dropped, so
                // the earliest loaded message supplies that row's nickname and picture.
                boolean hasUid = false;
                for (int j = 0; j < list4adapter.size(); j++) {
                    if (list4adapter.get(j).getUid().equals(str[1])) {
                        hasUid = true;
                    }
                }
                if (!hasUid) {
                    list4adapter.add(i_invitationBean);
                }
            }
        }
        // The adapter is created only once. Its handler shows the shared progress dialog whenever
        // the adapter posts a message, and later calls just refresh the view.
        if (adapter == null) {
            adapter = new InvAdapter(this, list4adapter, new Handler() {
                public void handleMessage(Message msg) {
                    if (dialog == null) {
                        dialog = new MyProgressDialog(ReceivedInvitation.this);
                    }
                    dialog.show();
                }

            });
            invListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMessage(Map<String, String> message) {
        try {
            if (message.get("cmd").equals("ACCEPT_FRIEND")) {
                // ACCEPT_FRIEND ends the wait that the adapter started, then redraws the rows.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (message.containsKey("error")) {

                } else {

                }
                adapter.notifyDataSetChanged();

            } else if (message.get("cmd").equals("ADD_FRIEND")) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.show();
                }
                // Requests a fresh friend list. Row friend flags change only when the
                // FETCH_FRIEND_END broadcast is handled.
                ImClient.getInstance(this)
                        .getImChatService().fetchFriendList();
                if (message.get("error").equals("1")) {

                } else {
                    Iterator<Map.Entry<String, String>> iter = message.entrySet()
                            .iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        entry.getKey().toString();
                        entry.getValue().toString();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the unconditional registration in onCreate and the listener registration in
        // getInvData, so no broadcasts or IM events reach the destroyed activity.
        unregisterReceiver(receiver);
        ImClient.getInstance(this).unRegisterMessageListener(this);
    }
}
