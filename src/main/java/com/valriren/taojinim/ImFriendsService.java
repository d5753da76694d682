/*
 * Reads and writes a user's friends, strangers, recent chats and groups through IMDatabaseDao,
 * using the context given at construction. Recent chats are built from two DAO queries, friends
 * first and then groups, and ordered by a nested comparator. Each other method is a single DAO
 * call. Pinning and unpinning share one private helper and differ only in the flag they pass.
 */
package com.valriren.taojinim;

import android.content.Context;

import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.ChatGroupMemberEntity;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.bean.RecentConnEntity;
import com.valriren.taojinim.bean.RecentConnFriend;
import com.valriren.taojinim.bean.RecentConnGroup;
import com.valriren.taojinim.dao.IMDatabaseDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ImFriendsService {
    private Context mContext;

    protected ImFriendsService(Context ctx) {
        mContext = ctx;
    }

    public List<FriendsInfor> loadFriendsFromDB(String userid) {
        return IMDatabaseDao.getInstance(mContext).getFriendsInfo(userid);
    }
    
    public List<FriendsInfor> loadStrangersFromDB(String userid){
        return IMDatabaseDao.getInstance(mContext).getStrangersInfo(userid);
    }

    public void saveFriends2DB(String userid, List<FriendsInfor> infors) {
        IMDatabaseDao.getInstance(mContext).saveFriendsInfo(userid, infors);
    }

    public List<RecentConnEntity> loadRecentConnFriends(String userid) {
        // Friends are added before groups, and that order remains whenever no sort runs.
        List<RecentConnFriend> tempfriends = IMDatabaseDao.getInstance(mContext).getRecentConnFriends(userid);
        List<RecentConnGroup> tempgroups = IMDatabaseDao.getInstance(mContext).getRecentConnGroup(userid);
        List<RecentConnEntity> temp = new ArrayList<RecentConnEntity>();
        temp.addAll(tempfriends);
        temp.addAll(tempgroups);
        // The sort runs only when both lists are non-empty; if either is empty, the result keeps
        // the order the DAO returned.
        if (tempfriends.size() != 0 && tempgroups.size() != 0)
            Collections.sort(temp, new MyRecentConnListSortor());

        return temp;

    }

    public void setFriendChatOnTop(String userid, String friendId) {
        // Passes true to the shared helper, while cancelFriendChatOnTop passes false.
        updateRecentChat(userid, friendId, true);
    }

    public void cancelFriendChatOnTop(String userid, String friendId) {
        updateRecentChat(userid, friendId, false);
    }

    private void updateRecentChat(String userid, String friendId, boolean isOnTop){
        IMDatabaseDao.getInstance(mContext).updateRecentChatTop(userid, friendId, isOnTop);
    }

    public void deleteRecentFriendChat(String userid, String friendId){
        IMDatabaseDao.getInstance(mContext).deleteRecentChat(userid, friendId);
    }

    public void clearHistroyById(String fromUid,String friendId){
        IMDatabaseDao.getInstance(mContext).clearHistroyById(fromUid,friendId);
    }
    // orders by on-top time, then by last message time, both descending
    class MyRecentConnListSortor implements Comparator<RecentConnEntity> {
        /**
         * Example: on-top times of 5 and 0 give -1, so the pinned entry comes first. With equal
         * on-top times, the entry with the later parsed last-message time comes first, and equal
         * times give 0.
         */
        @Override
        public int compare(RecentConnEntity lhs, RecentConnEntity rhs) {

            int resultFlag = -1;
            if (lhs.getChatonTopTime() > rhs.getChatonTopTime()) {
                resultFlag = -1;
            } else if (lhs.getChatonTopTime() < rhs.getChatonTopTime()) {
                resultFlag = 1;
            } else {
                if (getMillonsFromDate(lhs.getLastMsgTime()) > getMillonsFromDate(rhs.getLastMsgTime())) {
                    resultFlag = -1;
                } else if (getMillonsFromDate(lhs.getLastMsgTime()) < getMillonsFromDate(rhs.getLastMsgTime())) {
                    resultFlag = 1;
                } else {
                    resultFlag = 0;
                }

            }

            return resultFlag;
        }

        /**
         * Parses with the pattern yyyy-MM-dd HH:mm:ss in the default time zone. A string that
         * fails to parse counts as 0, so when on-top times tie it sorts after any entry with a
         * parseable time. A new SimpleDateFormat is built on each call, so no instance is shared
         * between threads.
         */
        private long getMillonsFromDate(String strDate) {
            long millions = 0;
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date msgDate = sDateFormat.parse(strDate);
                millions = msgDate.getTime();

            } catch (ParseException e) {
                e.printStackTrace();
            }

            return millions;
        }

    }

    /********************** 群组 *********************************/

    public List<ChatGroupEntity> getChatGroups(String userid) {
        return IMDatabaseDao.getInstance(mContext).getChatGroupList(userid);
    }

    public List<ChatGroupMemberEntity> getGroupMembers(String userid, String groupId) {
        return IMDatabaseDao.getInstance(mContext).getChatMemberByGroupid(userid, groupId);
    }

    public ChatGroupEntity queryGroupById(Context ctx, String userid, String groupId) {
        // Uses the ctx argument for the DAO lookup, not the context stored at construction.
        return IMDatabaseDao.getInstance(ctx).getUserGroupById(userid, groupId);
    }

}
