package com.lorvario.taojinoaSH.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.bean.RecentConnEntity;
import com.valriren.taojinim.bean.RecentConnFriend;
import com.valriren.taojinim.bean.RecentConnGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.apache.commons.lang.StringUtils;

public class MsgFriendsAdapter extends BaseAdapter {
    private Context context;
    private List<RecentConnEntity> recentConnFriends;
    /**
     * 以下是进行联系人排序
     */
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    private HashMap<String, String> personIndexer;// 存放列表位置和与之对应的汉语拼音首字母

    private static final int CONTACT_PROVINCE = 0;
    private static final int CONTACT_PROVINCE_FRIEND = 1;

    public MsgFriendsAdapter(Context context, List<RecentConnEntity> recentConnFriends) {
        this.context = context;
        this.recentConnFriends = recentConnFriends;
    }

    public void setList(List<RecentConnEntity> recentConnFriend) {
        this.recentConnFriends = recentConnFriend;
    }

    @SuppressWarnings("unchecked")
    public MsgFriendsAdapter(Context context, ListView listView, List<RecentConnEntity> recentConnFriends) {
        this.context = context;
        this.recentConnFriends = recentConnFriends;
        alphaIndexer = new HashMap<String, Integer>();
        personIndexer = new HashMap<String, String>();

    }

    private void formatPY() {
        for (int i = 0; i < recentConnFriends.size(); i++) {
            FriendsInfor friend = ((RecentConnFriend) recentConnFriends.get(i)).getFriendsInfor();
            String name = null;
            System.out.println("dbg:备注名：" + friend.getRemarkName());
            if (StringUtils.isEmpty(friend.getRemarkName())) {
                name = friend.getRealName();
            } else {
                name = friend.getRealName() + "(" + friend.getRemarkName() + ")";
            }
            if (name == null || name.equals("") || name.equals("null")) {
                name = "#";
            }

            String pytemp = "";
            if (!TextUtils.isEmpty(name)) {
                if (com.lorvario.taojinoaSH.im.adapter.MsgFriendsAdapter.isChinese(name.charAt(0))) {

                    String pinyin[] = PinyinHelper.toHanyuPinyinStringArray(name
                            .charAt(0));
                    if (pinyin != null) {
                        pytemp = String.valueOf(pinyin[0].charAt(0))
                                .toUpperCase();
                    } else {
                        pytemp = "#";
                    }
                } else {
                    pytemp = String.valueOf(name.charAt(0)).toUpperCase();
                }
                ((RecentConnFriend) recentConnFriends.get(i)).getFriendsInfor().setTypeName(pytemp);
            }

            if (!alphaIndexer.containsKey(pytemp)) {
                alphaIndexer.put(pytemp, i);
                personIndexer.put(i + "", pytemp);
            }
        }
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recentConnFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return recentConnFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (recentConnFriends.get(position).getLastMsgTime() != null) {
            if (recentConnFriends.get(position).getLastMsgTime().equals("abc"))
                return CONTACT_PROVINCE;
            return CONTACT_PROVINCE_FRIEND;
        } else {
            return CONTACT_PROVINCE_FRIEND;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_message_list_item, null);
            Holder holder = new Holder();
            holder.img_head = (CircularImage) convertView.findViewById(R.id.img_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            holder.tv_lasttime = (TextView) convertView.findViewById(R.id.tv_lasttime);
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        RecentConnEntity conn = recentConnFriends.get(position);
        RecentConnFriend connFriend = null;
        RecentConnGroup connGroup = null;
        // 聊天类型 0 为群聊，其余为单聊
        if (conn.getChatType() == 0) {
            connGroup = (RecentConnGroup) conn;
        } else {
            connFriend = (RecentConnFriend) conn;
        }
        if (conn.getChatType() == 1 || conn.getChatType() == 2) {
            String img = connFriend.getFriendsInfor().getDownloadUrl();
            if (StringUtils.isEmpty(img)) {
                holder.img_head.setImageResource(R.drawable.headpic_call);
            } else {
                Utils.displayImage(holder.img_head, "http://im-server.example/TJsyh" + connFriend.getFriendsInfor().getDownloadUrl());
            }
        }
        if (conn.getChatType() == 1) {
            FriendsInfor friend = connFriend.getFriendsInfor();
            String name = friend.getRealName();
            if (name != null && !"".equals(name)) {
                System.out.println("dbg:备注名：" + friend.getRemarkName());
                if (!StringUtils.isEmpty(friend.getRemarkName())) {
                    name = name + "(" + friend.getRemarkName() + ")";
                }
                holder.tv_name.setText(name);
            } else {
                holder.tv_name.setText("未知" + connFriend.getUserid());
            }

            String lasttime = conn.getLastMsgTime();
            holder.tv_lasttime.setText("");
            if (lasttime != null) {
                holder.tv_lasttime.setText(formatTime(lasttime));
            }

            String msg = conn.getLastMessage();
            for(int i=0; i< ICallApplication.imageMsg.length; i++ ){
                if(msg.contains(ICallApplication.imageMsg[i])){
                    msg = msg.replace(ICallApplication.imageMsg[i], "[表情]");
                }
            }
            holder.tv_message.setText(msg);

        } else if(conn.getChatType() == 2){
            String name = connFriend.getFriendsInfor().getRealName();
            if (name != null && !"".equals(name)) {
                holder.tv_name.setText(name);
            } else {
                holder.tv_name.setText("未知" + connFriend.getUserid());
            }

            String lasttime = conn.getLastMsgTime();
            holder.tv_lasttime.setText("");
            if (lasttime != null) {
                holder.tv_lasttime.setText(formatTime(lasttime));
            }

            String msg = conn.getLastMessage();
            for(int i=0; i< ICallApplication.imageMsg.length; i++ ){
                if(msg.contains(ICallApplication.imageMsg[i])){
                    msg = msg.replace(ICallApplication.imageMsg[i], "[表情]");
                }
            }
            holder.tv_message.setText(msg);
        } else if (conn.getChatType() == 0) {
            String name = connGroup.getChatGroupEntity().getGroupName();

            String lasttime = connGroup.getLastMsgTime();
            if (name.length() > 10) {
                holder.tv_name.setText(name.substring(0, 10)+"...");
            } else {
                holder.tv_name.setText(name);
            }
            if (lasttime != null) {
                holder.tv_lasttime.setText(formatTime(lasttime));
            }
            String msg = conn.getLastMessage();
            for(int i=0; i< ICallApplication.imageMsg.length; i++ ){
                if(msg.contains(ICallApplication.imageMsg[i])){
                    msg = msg.replace(ICallApplication.imageMsg[i], "[表情]");
                }
            }
            holder.tv_message.setText(msg);

            String img = connGroup.getChatGroupEntity().getGroupImagePath();
            if (StringUtils.isEmpty(img)) {
                holder.img_head.setImageResource(R.drawable.icon_group_headpic);
            } else {
                Utils.displayImage(holder.img_head, "http://im-server.example/TJsyh" + img);
            }
        }

        int num = conn.getLevelMsgCount();
        if (num > 0) {
            holder.tv_number.setText(String.valueOf(num));
            holder.tv_number.setVisibility(View.VISIBLE);
        } else {
            holder.tv_number.setVisibility(View.GONE);
        }
        return convertView;
    }

    class Holder {
        CircularImage img_head;//头像
        TextView tv_name, tv_number, tv_message, tv_lasttime;
    }

    /**
     * 格式化 时间
     *
     * @param srcTime
     * @return
     */
    private String formatTime(String srcTime) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format_HH_mm = new SimpleDateFormat("HH:mm");
        SimpleDateFormat format_MM_dd = new SimpleDateFormat("MM-dd");
        SimpleDateFormat format_yyyy_MM = new SimpleDateFormat("yy年MM月");
        String result = "";

        // 转化年月日
        Date sourceDate = null;
        try {
            sourceDate = format.parse(srcTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 初始化时间
        Calendar calendar = Calendar.getInstance();

        int nowDay = calendar.get(Calendar.DAY_OF_MONTH); // 获取实际的天
        int nowMonth = calendar.get(Calendar.MONTH); // 获取实际的月
        int nowYear = calendar.get(Calendar.YEAR); // 获取实际的年
        int nowWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;// 获取天周
        calendar.setTime(sourceDate);

        int responseDay = calendar.get(Calendar.DAY_OF_MONTH); // 返回来的天
        int responseMonth = calendar.get(Calendar.MONTH); // 返回来的月
        int responseYear = calendar.get(Calendar.YEAR); // 返回来的年
        int responseWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;// 获取天周
        if (nowDay == responseDay && nowMonth == responseMonth
                && nowYear == responseYear) {
            /* 当天 */
            int hour = calendar.get(Calendar.HOUR_OF_DAY); // 返回来的小时
            result = format_HH_mm.format(sourceDate);
        } else {
            if (nowYear == responseYear) {
                /* 当年 */
                result = format_MM_dd.format(sourceDate);
            } else {
                /* 非当年 */
                result = format_yyyy_MM.format(sourceDate);
            }
        }
        return result;
    }

    private static boolean isChinese(char c) {
        return c >= '\u0391' && c <= '\uffe5';
    }

}
