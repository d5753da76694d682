package com.lorvario.taojinoaSH;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;

import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.im.addfriend.ReceivedGroupApply;
import com.lorvario.taojinoaSH.im.addfriend.ReceivedInvitation;
import com.lorvario.taojinoaSH.im.addfriend.ReceivedUpdata;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.message.SystemMessages;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.service.IMessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 静态广播接收器：接收IM消息并显示通知，刷新未读红点.
 */
public class MessageBroadcast extends BroadcastReceiver implements IMessageListener {
    public static NotificationManager manager;
    private static Notification mNotification;
    /**
     * Holds the payload of the last MSMESSAGE. Show reads the stranger's name, phone, image and
     * uid from it when a one-to-one sender is not in the friend list, so it has to be set before
     * Show runs for such a message.
     */
    private static Map<String, String> getMap;
    private Context context;
    private Intent intent;


    private ArrayList<FriendsInfor> friendsInfors;
    private String groupname;

    public MessageBroadcast() {
        friendsInfors = new ArrayList<FriendsInfor>();
        groupname = "";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //注册消息监听.
        ImClient.getInstance(context).registerMessageListener(this);
        // onMessage uses this context and intent, so it only works on an instance whose onReceive
        // has already run. The listener is registered again on every broadcast.
        this.context = context;
        this.intent = intent;
        String msg = intent.getStringExtra("HTMSG");
        if (StringUtils.isEmpty(msg)) {
            //没有消息
            System.err.println("HuTui IM 静态广播接收器,刷新状态栏,播放声音.");
        } else {
            System.err.println("HuTui 消息：" + msg);
        }

        // A HAS_BULLETIN broadcast only asks the IM service to fetch bulletins. Nothing is shown
        // here.
        if (intent.getAction().equals("HAS_BULLETIN")) {
            ImClient.getInstance(this.context).getImChatService().sendFetchBulletinCommand();
        }


    }

    @Override
    public void onMessage(Map<String, String> data) {
        String str = data.get("cmd");
        if (("MODIFY_USERINFO").equals(str)) {
            ImClient.getInstance(context).registerMessageListener(this);
            ImClient.getInstance(this.context).getImChatService().fetchFriendList();
        } else if ("MESSAGE".equals(str)) {//处理信息
            String msg = data.get("msg");
            String uid = data.get("fromuid");
            // Messages with this prefix are counted as upgrade verifications. Show checks the same
            // prefix to open ReceivedUpdata.
            boolean shouldShow = !msg.startsWith("ЮΘ∝");
            if (!shouldShow) {
                try {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("updata.txt", Context.MODE_PRIVATE);
                    Editor editor = sharedPreferences.edit();
                    editor.putString("info", "0");
                    // Read-modify-write on the counter. commit writes synchronously before
                    // saveInfo runs.
                    editor.putInt("updateNum", sharedPreferences.getInt("updateNum", 0) + 1);
                    editor.commit();
                    // Any failure in the counter or saveInfo is swallowed, so the broadcast and
                    // notification below still happen.
                    saveInfo(uid);
                } catch (Exception e) {
                }
            }

            Intent i = new Intent("get_friend_messge");
            context.sendBroadcast(i);
            //判断是否是群组消息
            if (data.containsKey("groupid")) {
                // If the group id is in the stored "groupId" list, no notification is shown. If
                // that list is missing or cannot be parsed, the catch shows the notification
                // anyway.
                try {
                    boolean isnewmessage = false;
                    ArrayList<String> FfriendIdl;
                    FfriendIdl = (ArrayList<String>) MD5.String2SceneList(SharedPreferenceUtil
                            .getInstance(context).getString("groupId", ""));
                    for (int m = 0; m < FfriendIdl.size(); m++) {
                        if (FfriendIdl.get(m).equals(data.get("groupid"))) {
                            isnewmessage = true;
                            break;
                        }
                    }
                    if (!isnewmessage) {
                        // Show is given the extras of the broadcast intent saved in onReceive, not
                        // the fields of data.
                        Show(context, intent.getExtras());
                    }
                } catch (Exception e) {
                    Show(context, intent.getExtras());
                }

            } else {
                // Same rule for one-to-one chats, matched on fromuid against the stored
                // "FfriendId" list.
                try {
                    boolean isnewmessage = false;
                    ArrayList<String> FfriendIdl;
                    FfriendIdl = (ArrayList<String>) MD5.String2SceneList(SharedPreferenceUtil
                            .getInstance(context).getString("FfriendId", ""));
                    for (int m = 0; m < FfriendIdl.size(); m++) {
                        if (FfriendIdl.get(m).equals(data.get("fromuid"))) {
                            isnewmessage = true;
                            break;
                        }
                    }
                    if (!isnewmessage) {
                        Show(context, intent.getExtras());
                    }
                } catch (Exception e) {
                    Show(context, intent.getExtras());
                }


            }

        } else if (str.equals("BULLETIN_ITEM")) {
            String groupid = data.get("groupid");

            String touid = data.get("touid");
            String fromuid = data.get("fromuid");
            String msg = data.get("msg");
            String fromusername = data.get("fromusername");
            // 查找群名称
            List<ChatGroupEntity> list4adapter = new ArrayList<ChatGroupEntity>();
            list4adapter.clear();
            list4adapter = ImClient.getInstance(context).getImFriendsService()
                    .getChatGroups(ICallApplication.IM_USERNAME);
            // There is no break, so the last matching group wins. With no match, groupname keeps
            // the value from an earlier item on this instance, or "" on a fresh one.
            for (int i = 0; i < list4adapter.size(); i++) {
                ChatGroupEntity gGroupInfo = list4adapter.get(i);
                if (gGroupInfo.getGroupId().equals(groupid)) {
                    groupname = gGroupInfo.getGroupName();
                }
            }

            // The table is created on first use. Each item becomes a new row with condition "0",
            // and repeated items are not merged.
            SQLiteDatabase db = context.openOrCreateDatabase("group.db",
                    Context.MODE_PRIVATE, null);
            db.execSQL("create table if not exists user (groupid text ,touid text,fromuid text,msg text,fromusername text,condition text,groupname text)");
            ContentValues cv = new ContentValues();
            cv.put("groupid", groupid);
            cv.put("touid", touid);
            cv.put("fromuid", fromuid);
            cv.put("msg", msg);
            cv.put("fromusername", fromusername);
            cv.put("condition", "0");
            cv.put("groupname", groupname);
            db.insert("user", null, cv);
            db.close();

            SharedPreferences sharedPreferences = context.getSharedPreferences("upgroup.txt", Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();

            editor.putString("group", "0");
            // Group notice counter, incremented once per BULLETIN_ITEM.
            editor.putInt("groupNumber", sharedPreferences.getInt("groupNumber", 0) + 1);
            editor.commit();
            // Overwrites the notice type on the stored intent so that Show opens
            // ReceivedGroupApply for it.
            intent.putExtra("IMMessageNotice_type","1");
            intent.putExtra("IMMessageNotice","收到群组申请");
            Show(context, intent.getExtras());
        } else if (str.equals("MSMESSAGE")) {
            String msg = data.get("msg");
            // Must come before Show, which reads the stranger fields from getMap.
            getMap = data;
            try {
                String type = intent.getStringExtra("IMMessageNotice_type");
            } catch (Exception e) {

            }

            Intent i = new Intent("get_friend_messge");
            context.sendBroadcast(i);
            Show(context, intent.getExtras());

        } else if (str.equals("ADD_FRIEND") || str.equals("DELETE_FRIEND")) {
            // Triggers a friend list refresh and tells the screens listening for FetchFriendList.
            ImClient.getInstance(context).getImChatService().fetchFriendList();
            Intent it = new Intent("FetchFriendList");
            context.sendBroadcast(it);
        } else if (str.equals("GROUP_MSG")) {
            Intent i = new Intent("get_friend_messge");
            context.sendBroadcast(i);
        }

        // 切换到主线程，改变红点状态.
        if (Constants.handlerMainRedPoint != null) {
            Message msg = new Message();
            msg.what = Constants.RedPoint;
            Constants.handlerMainRedPoint.sendMessage(msg);
        }
    }

    /**
     * 根据消息类型弹出通知
     */
    public static void Show(Context context, Bundle bundle) {
        Intent i = new Intent();
        int type = 0;
        // A missing or non-numeric type leaves 0, which is treated as a chat message.
        try {
            type = Integer.parseInt(bundle.getString("IMMessageNotice_type"));
        } catch (Exception e) {

        }
        String info = bundle.getString("IMMessageNotice");
        String title = "收到新的消息";
        mNotification = new Notification(R.drawable.icon_notification, info, System.currentTimeMillis());
        switch (type) {
            case 0://一对一、群聊
                // 消息转到指定Activity
                i.setClass(context, MessageIntoActivity.class);
                ChatMsgEntity entity = (ChatMsgEntity) bundle.getSerializable("RecentConnEntity");
                String id = bundle.getString("friendid");
                int chattype = bundle.getInt("type");
                // This check comes before the prefix test, so a message from this id never reaches
                // the upgrade check.
                if (id.equals("73")) {
                    info = "收到好友邀请";
                    mNotification = new Notification(R.drawable.icon_notification, info, System.currentTimeMillis());
                    i.setClass(context, ReceivedInvitation.class);
                    break;
                }
                if (info.startsWith("ЮΘ∝")) {
                    info = "收到好友升级验证";
                    mNotification = new Notification(R.drawable.icon_notification, info, System.currentTimeMillis());
                    i.setClass(context, ReceivedUpdata.class);
                    break;
                }
                // Only 2 (one-to-one) and 0 (group) add extras. Any other chattype opens
                // MessageIntoActivity without them.
                switch (chattype) {
                    case 2: // 1对1;
                        List<FriendsInfor> friendsInfors = ImClient.getInstance(context).getImFriendsService().loadFriendsFromDB(ICallApplication.IM_USERNAME);
                        boolean has = false;
                        for (int ii = 0; ii < friendsInfors.size(); ii++) {
                            if (friendsInfors.get(ii).getUserId().equals(id)) {

                                i.putExtra("friendsInfor", friendsInfors.get(ii));
                                i.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_FRIEND);
                                has = true;
                                break;
                            }
                        }
                        // The sender is not a stored friend, so a FriendsInfor is built from the
                        // last MSMESSAGE payload.
                        if (!has) {
                            FriendsInfor strangerfriendsInfor = new FriendsInfor();
                            strangerfriendsInfor.setRealName(getMap.get("sendnickname"));
                            strangerfriendsInfor.setPhoneNumber(getMap.get("sendname"));
                            strangerfriendsInfor.setDownloadUrl(getMap.get("sendimagepath"));
                            strangerfriendsInfor.setUserId(getMap.get("fromuid"));

                            i.putExtra("friendsInfor", strangerfriendsInfor);
                            i.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_FRIEND);
                        }
                        break;

                    case 0:// 群聊
                        List<ChatGroupEntity> list4adapter = new ArrayList<ChatGroupEntity>();
                        list4adapter = ImClient.getInstance(context).getImFriendsService().getChatGroups(ICallApplication.IM_USERNAME);
                        for (int ii = 0; ii < list4adapter.size(); ii++) {
                            ChatGroupEntity gGroupInfo = list4adapter.get(ii);
                            // There is no break, so with duplicate group ids the last match's
                            // extras are used.
                            if (gGroupInfo.getGroupId().equals(id)) {

                                i.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_GROUP);
                                i.putExtra("chatGroupEntity", list4adapter.get(ii));
                                i.putExtra("shouldTalk", true);

                            }
                        }

                        break;
                }
                break;
            case 1://群申请
                i.setClass(context, ReceivedGroupApply.class);
                break;
            // Falls through to default, which only breaks.
            case 2://系统消息
                i.setClass(context, SystemMessages.class);
            default:
                break;
        }

        // The fixed request code and FLAG_UPDATE_CURRENT make each new notification replace the
        // extras of the previous pending intent. Notify id 148 then replaces the shown
        // notification, so at most one is visible.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 148, i, PendingIntent.FLAG_UPDATE_CURRENT);// requestCode相同的id更新

        mNotification.contentIntent = contentIntent;
        mNotification.icon = R.drawable.icon_notification;
        if (ICallApplication.IsVoiceOn) {
            mNotification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (ICallApplication.IsVibrateOn) {
            mNotification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        mNotification.defaults |= Notification.DEFAULT_LIGHTS;//闪光
        // Removed from the status bar when tapped.
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotification.setLatestEventInfo(context, title, info, contentIntent);
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(148, mNotification);
    }

    /**
     * Inserts one row into demo.db for each stored friend whose id equals uid. An unknown uid
     * writes nothing, and repeated calls add duplicate rows.
     */
    private void saveInfo(String uid) {
        SQLiteDatabase db = context.openOrCreateDatabase("demo.db", Context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists user (name text,uid text,phone text,condition text,headImg text)");
        List<FriendsInfor> tempFriendslist = new ArrayList<FriendsInfor>();
        tempFriendslist = ImClient.getInstance(context).getImFriendsService().loadFriendsFromDB(ICallApplication.IM_USERNAME);
        // The instance list is reloaded from the database on every call.
        friendsInfors.clear();
        friendsInfors.addAll(tempFriendslist);
        for (int j = 0; j < friendsInfors.size(); j++) {
            if (friendsInfors.get(j).getUserId().equals(uid)) {
                ContentValues cv = new ContentValues();
                cv.put("name", friendsInfors.get(j).getRealName());
                cv.put("uid", friendsInfors.get(j).getUserId());
                cv.put("phone", friendsInfors.get(j).getPhoneNumber());
                cv.put("condition", "0");
                cv.put("headImg", friendsInfors.get(j).getDownloadUrl());
                db.insert("user", null, cv);

            }
        }
        db.close();
    }

}
