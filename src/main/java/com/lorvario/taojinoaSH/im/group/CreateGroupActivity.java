/*
 * Lets the user pick friends either to create a new chat group or to add members to an existing
 * one, and then waits for the IM server to confirm. The selection lives in the static
 * ICallApplication collections MyfriendI (ids), MyfriendName (names) and isSelected (id to checked
 * flag). Both lists and initData read and write these shared collections, so they outlive this
 * screen until they are cleared. When the user taps complete in create mode, the screen asks the
 * server to create a group. The GROUP_ITEM reply records the new groupId, and a GROUP_MEMBER_ITEM
 * reply for the current user triggers addmember; edit mode calls addmember directly. Member
 * replies are then counted in onMessage until every requested id has answered, and only then is
 * the selection cleared and the screen closed.
 */
package com.lorvario.taojinoaSH.im.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.MyListView;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.ChatGroupMemberEntity;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.bean.RecentConnEntity;
import com.valriren.taojinim.dao.IMDatabaseDao;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener , IMessageListener, AdapterView.OnItemClickListener {

    private TextView title;
    private LinearLayout ll_back;
    private MyListView mlv_friends;
    private ListView mlv_recent_friend;
    private LinearLayout ll_search_group;
    private TextView tv_complete;
    private LinearLayout rl_group_category;
    private LinearLayout rl_group_choose_in_group;
    private FriendsListAdapter adapter;
    private FriendsListAdapter adapter1;
    // 好友列表
    private List<FriendsInfor> friendsInfors;
    private List<FriendsInfor> friendsRecentInfors;
    private List<RecentConnEntity> recentConnFriend;     //近期联系人
    /**
     * Recent contacts with the user id "73" filtered out; only these are matched against friends
     * to build the recent list.
     */
    private List<RecentConnEntity> recentConnFriendsExcept73;
    /**
     * Empty in create mode until a GROUP_ITEM reply sets it; initview checks it for emptiness to
     * choose the title.
     */
    private String groupId = "";
    /**
     * Members already in the group, loaded in onStart; if it is empty, item clicks take the
     * create-mode branch instead of the add-member branch.
     */
    private List<ChatGroupMemberEntity> chatGroupMemberEntities = new ArrayList<>();
    private List<FriendsInfor> myFriendsInfors = new ArrayList<>();
    private boolean isCreate = false;
    private MyProgressDialog myProgressDialog ;

    /**
     * addMemCount and recMemCount are compared in onMessage; the screen finishes once recMemCount
     * reaches addMemCount.
     */
    private int addMemCount = 0;//请求添加的成员数量
    private int recMemCount = 0;//收到服务器反馈添加后的成员数量
    private String addFriendsUids;  //添加成员ids
    private boolean isGroupExist = false;       //群组是否存在

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create_group);
        // Create mode resets the group type to "1"; edit mode instead reads the target group id
        // and whether it already exists from the intent.
        isCreate = getIntent().getBooleanExtra("isCreate", false);
        if(!isCreate){
            groupId = getIntent().getStringExtra("groupId");
            isGroupExist = getIntent().getBooleanExtra("groupexist", false);
        }else{
            ICallApplication.grouptype = "1";
        }
        initview();

    }

    @Override
    protected void onResume() {
        // Rebuilds both lists on every resume, so checkmarks follow the shared isSelected map
        // after returning from other screens.
        initData();
        super.onResume();
        // Registered here and unregistered in onDestroy, so server replies reach onMessage while
        // this activity is alive.
        ImClient.getInstance(this).registerMessageListener(this);
    }

    @Override
    protected void onDestroy() {
        ImClient.getInstance(this).unRegisterMessageListener(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs before onResume, so existing members are loaded before the lists are built
        // and clickable.
        if(groupId != null && !StringUtils.isEmpty(groupId)){
            chatGroupMemberEntities = IMDatabaseDao.getInstance(this).
                    getChatMemberByGroupid(ICallApplication.IM_USERNAME, groupId);
        }
    }

    // 初始化页面视图
    private void initview() {
        title = (TextView) findViewById(R.id.title_name);
        if(StringUtils.isEmpty(groupId)){
            title.setText("创建群组");
        }else{
            title.setText("修改群组");
        }
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clears the shared selection before leaving, so the next time this screen opens
                // it starts with nothing checked.
                ICallApplication.MyfriendI.clear();
                ICallApplication.MyfriendName.clear();
                ICallApplication.isSelected.clear();
                CreateGroupActivity.this.finish();
            }
        });
        rl_group_choose_in_group = (LinearLayout) findViewById(R.id.rl_group_choose_in_group);
        rl_group_choose_in_group.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CreateGroupActivity.this,
                        ShowGroupActivity.class);
                // onActivityResult does not check requestCode, so a result code from this screen
                // also goes through the group type mapping.
                startActivityForResult(intent, 100);
            }
        });

        rl_group_category = (LinearLayout) findViewById(R.id.rl_group_category);
        rl_group_category.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CreateGroupActivity.this,
                        GroupCategoryActivity.class);
                // Group types "1".."7" are passed as indexes 0..6; for example grouptype "3" sends
                // 2.
                intent.putExtra("a", Integer.valueOf(ICallApplication.grouptype)-1);
                startActivityForResult(intent, REQUESTCODE);
            }
        });
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        tv_complete.setVisibility(View.VISIBLE);
        tv_complete.setOnClickListener(this);

        mlv_friends = (MyListView) findViewById(R.id.mlv_friends);
        mlv_friends.setOnItemClickListener(this);

        mlv_recent_friend = (ListView) findViewById(R.id.mlv_recent_friend);



        ll_search_group = (LinearLayout) findViewById(R.id.ll_search_group);
        ll_search_group.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CreateGroupActivity.this,
                        SearchGroupActivity.class);
                startActivity(intent);
            }
        });
    }

    // 获取好友列表（在线时取在线好友，否则从本地数据库读取）进行显示
    private void initData() {

        // While online, the in-memory online friends are used, but only when there is at least
        // one; otherwise friendsInfors keeps its earlier value, which is null on the first call.
        // While offline, friends are read from the local database.
        if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
            if (IMGlobalEnv.onlineFriends.size() > 0) {
                friendsInfors = IMGlobalEnv.onlineFriends;
            }
        } else {
            friendsInfors = ImClient.getInstance(this).getImFriendsService()
                    .loadFriendsFromDB(ICallApplication.IM_USERNAME);
        }

        if (friendsInfors != null && friendsInfors.size() != 0){
            //更新关注者实体
            myFriendsInfors.clear();
            myFriendsInfors.addAll(friendsInfors);
            //从本地找回缓存到数组里面去
            for (int i = 0; i < friendsInfors.size(); i++) {
                // Each friend is first reset to unchecked and then checked if its id is in
                // MyfriendI; with friends u1,u2,u3 and MyfriendI [u2] the map becomes {u1:false,
                // u2:true, u3:false}.
                ICallApplication.isSelected.put(friendsInfors.get(i).getUserId(),
                        false);
                for (int j = 0; j < ICallApplication.MyfriendI.size(); j++) {
                    if (friendsInfors.get(i).getUserId()
                            .equals(ICallApplication.MyfriendI.get(j))) {
                        ICallApplication.isSelected.put(friendsInfors.get(i)
                                .getUserId(), true);
                    }

                }
            }

            // Both adapters draw checkmarks from ICallApplication.isSelected, so a change in
            // either list shows in both after a redraw.
            adapter = new FriendsListAdapter(CreateGroupActivity.this,
                    friendsInfors,ICallApplication.isSelected
            );


            mlv_friends.setAdapter(adapter);

            //本地好友和近期联系人中好友的交集
            friendsRecentInfors = new ArrayList<FriendsInfor>();
            recentConnFriend = ImClient.getInstance(CreateGroupActivity.this)
                    .getImFriendsService().loadRecentConnFriends(ICallApplication.IM_USERNAME);
            recentConnFriendsExcept73 = new ArrayList<RecentConnEntity>();
            // 排除用户id为"73"的近期联系人
            for (int p = 0;p<recentConnFriend.size();p++){
                if (!(recentConnFriend.get(p).getUserid().equals("73"))){
                    recentConnFriendsExcept73.add(recentConnFriend.get(p));
                }
            }
            // Keeps the friends that also appear among the filtered recent contacts, in
            // friend-list order; for example friends [u1,u2,u3] and recent [u3,u1] give [u1,u3].
            for (int i = 0;i<friendsInfors.size();i++){
                for (int j = 0;j<recentConnFriendsExcept73.size();j++){
                    if ((friendsInfors.get(i).getUserId().equals(recentConnFriendsExcept73.get(j).getUserid()))){
                        friendsRecentInfors.add(friendsInfors.get(i));
                    }
                }
            }
            adapter1 = new FriendsListAdapter(
                    CreateGroupActivity.this, friendsRecentInfors,ICallApplication.isSelected);

            mlv_recent_friend.setAdapter(adapter1);

            mlv_recent_friend
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // position indexes the recent list, not friendsInfors, because this
                            // listener belongs to mlv_recent_friend.
                            FriendsInfor friendInfo = friendsRecentInfors.get(position);
                            // Edit mode: friends already in the group are refused with a toast
                            // before any selection changes.
                            if(chatGroupMemberEntities.size() != 0){
                                for(ChatGroupMemberEntity groupMemberEntity : chatGroupMemberEntities){
                                    if(groupMemberEntity.getUserid().equals(friendInfo.getUserId())){
                                        Toast.makeText(CreateGroupActivity.this,
                                                "该成员已在群组中，不能重复添加", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                // List.remove returns true only when the id was present, so one
                                // call both tests and deselects; if the id was absent, it is added
                                // with its name.
                                if(!ICallApplication.MyfriendI.remove(friendInfo.getUserId())){
                                    ICallApplication.MyfriendI.add(friendInfo.getUserId());
                                    ICallApplication.MyfriendName.add(friendInfo.getRealName());
                                }else{
                                    ICallApplication.MyfriendName.remove(friendInfo.getRealName());
                                }
                                // Flips the checked flag; every listed friend has an entry because
                                // initData put one for each.
                                ICallApplication.isSelected.put(friendInfo.getUserId(),
                                        ICallApplication.isSelected.get(friendInfo
                                                .getUserId()) ? false : true);
                                adapter.notifyDataSetChanged();
                                // Rebuilds both adapters so the main friend list also shows the
                                // new checkmark.
                                initData();
                            }else{    // 创建新群组
                                // Create mode: an unchecked friend is added unless its id is
                                // already in MyfriendI; a checked friend is removed from both id
                                // and name lists.
                                if (!ICallApplication.isSelected.get(friendInfo
                                        .getUserId())) {
                                    for (int i = 0; i < ICallApplication.MyfriendI
                                            .size(); i++) {
                                        String im = ICallApplication.MyfriendI
                                                .get(i);

                                        if (im.equals(friendInfo.getUserId())) {
                                            Toast.makeText(
                                                    CreateGroupActivity.this,
                                                    "该成员已在群组中，不能重复添加",
                                                    Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    ICallApplication.MyfriendI.add(friendInfo
                                            .getUserId());
                                    ICallApplication.MyfriendName.add(friendInfo
                                            .getRealName());
                                    ICallApplication.isSelected.put(friendInfo
                                                    .getUserId(),
                                            ICallApplication.isSelected
                                                    .get(friendInfo.getUserId()) ? false
                                                    : true);

                                    adapter.notifyDataSetChanged();
                                } else {
                                    ICallApplication.MyfriendI.remove(friendInfo
                                            .getUserId());
                                    ICallApplication.MyfriendName.remove(friendInfo
                                            .getRealName());
                                    ICallApplication.isSelected.put(friendInfo
                                                    .getUserId(),
                                            !ICallApplication.isSelected
                                                    .get(friendInfo.getUserId()));
                                    adapter.notifyDataSetChanged();
                                }
                                initData();
                            }
                        }
                    });

        } else {
            Toast.makeText(this, "暂无好友", Toast.LENGTH_SHORT).show();
        }
    }

    //适配器
    public class FriendsListAdapter extends BaseAdapter {
        private List<FriendsInfor> mContactList;
        private Context context;

        /**
         * The isSelected argument is not stored; getView reads the static map directly.
         */
        public FriendsListAdapter(Context context, List<FriendsInfor> mContactList,
                                  Map<String, Boolean> isSelected) {
            this.context = context;
            this.mContactList = mContactList;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public int getCount() {
            return mContactList.size();
        }

        @Override
        public Object getItem(int position) {
            return mContactList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FriendsInfor bean = (FriendsInfor) getItem(position);
            // Inflates a fresh row on every call instead of reusing convertView.
            View view = View.inflate(context, R.layout.im_choose_contact_item, null);
            CircularImage img_head = (CircularImage) view.findViewById(R.id.img_head);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            ImageView img_hook = (ImageView) view.findViewById(R.id.img_hook);

            // Only URLs longer than 10 characters are tagged. The placeholder is set first and the
            // remote image is loaded only when the tag matches this row's URL, so short or missing
            // URLs keep the default head picture.
            if (bean.getDownloadUrl() != null
                    && bean.getDownloadUrl().length() > 10) {
                img_head.setTag(bean.getDownloadUrl());
            }


            img_head.setImageResource(R.drawable.headpic_call);
            if (img_head.getTag() != null && img_head.getTag().equals(bean.getDownloadUrl())) {
                Utils.displayImage(img_head, "http://server.example/TJsyh" + bean.getDownloadUrl());
            }

            tv_name.setText(bean.getRealName());

            // Unboxes the flag for this friend; initData puts an entry for every friend shown.
            if (ICallApplication.isSelected.get(bean.getUserId())) {
                img_hook.setVisibility(View.VISIBLE);
            } else {
                img_hook.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Request code used when opening the group category screen.
     */
    private final int REQUESTCODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1..6 map to grouptype "2".."7" (for example 4 gives "5"); any other code,
        // including a cancelled result of 0, leaves grouptype unchanged.
        if (resultCode == 1) {
            ICallApplication.grouptype = "2";
        } else if (resultCode == 2) {
            ICallApplication.grouptype = "3";
        } else if (resultCode == 3) {
            ICallApplication.grouptype = "4";
        } else if (resultCode == 4) {
            ICallApplication.grouptype = "5";
        } else if (resultCode == 5) {
            ICallApplication.grouptype = "6";
        } else if (resultCode == 6) {
            ICallApplication.grouptype = "7";
        }
    }

    // 监听事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.tv_complete:
                // Nothing happens when there are no friends, or in create mode when nothing is
                // selected.
                if (friendsInfors == null || friendsInfors.size() == 0){
                    break;
                }
                if(isCreate){
                    if (ICallApplication.MyfriendName.size() == 0) {
                        break;
                    }
                    // Joins the selected names with "、" and drops the trailing separator to form
                    // the group name; for example ["A","B"] builds "A、B、" and sends "A、B".
                    String sBuffer = new String();
                    for (int i = 0; i < ICallApplication.MyfriendName.size(); i++) {
                        String Im = ICallApplication.MyfriendName.get(i);

                        sBuffer = sBuffer + Im + "、";
                    }
                    // Kept in a field so onMessage can dismiss it when the server replies.
                    myProgressDialog = new MyProgressDialog(this);
                    myProgressDialog.show();
                    ImClient.getInstance(CreateGroupActivity.this)
                            .getImChatService()
                            .createChatGroup(sBuffer.substring(0, sBuffer.length() - 1), " ", ICallApplication.grouptype);
                }else{
                    addmember();
                }
                break;
        }
    }

    /**
     * 添加群成员
     */
    private void addmember(){
        // Joins the selected ids with ";"; for example [u1,u2] gives "u1;u2", and onMessage splits
        // this string again to match replies.
        StringBuilder sbUids = new StringBuilder();
        for (int i = 0; i < ICallApplication.MyfriendI.size(); i++) {
            if(sbUids.length() == 0){
                sbUids.append(ICallApplication.MyfriendI.get(i));
            }else{
                sbUids.append(";" + ICallApplication.MyfriendI.get(i));
            }
        }
        // With no selection, no command is sent and no dialog is shown.
        if(sbUids.length() > 0){
            myProgressDialog = new MyProgressDialog(this);
            myProgressDialog.show();
            addFriendsUids = sbUids.toString();
            // Each request resets the reply counter and expects one member reply per selected id.
            addMemCount = ICallApplication.MyfriendI.size();
            recMemCount = 0;
            ImClient.getInstance(CreateGroupActivity.this)
                    .getImChatService().sendAddGroupMemberCmd(groupId, addFriendsUids);
        }
    }

    @Override
    public void onMessage(Map<String, String> messageMap) {
        String cmd = messageMap.get("cmd");
        // A GROUP_ITEM reply after creating a group supplies the new group's id, which addmember
        // then needs.
        if ("GROUP_ITEM".equals(cmd)) {
            groupId = parseGroupCmd(messageMap);
        }else if("GROUP_MEMBER_ITEM".equals(cmd)){
            // A member reply for the current user means the creator has joined the new group; only
            // then is addmember called to send the selected friends.
            if(myProgressDialog != null){
                myProgressDialog.dismiss();
            }
            if(groupId != null && ICallApplication.IM_USERNAME.equals(messageMap.get("username"))){
                addmember();
            }
        }
        // Counts member replies whose userid is one of the requested ids; with "u1;u2" and
        // addMemCount 2, replies for u1 and u2 bring recMemCount to 2 and finish the flow.
        if(addFriendsUids != null && messageMap.get("userid") != null
                && Arrays.asList(addFriendsUids.split(";")).contains(messageMap.get("userid"))){
            if("GROUP_MEMBER_ITEM".equals(cmd)){
                recMemCount += 1;
            }
            if("GROUP_MEMBER_ITEM".equals(cmd) && recMemCount >= addMemCount){
                ChatGroupEntity chatGroupEntity = ImClient.getInstance(CreateGroupActivity.this)
                        .getImFriendsService().queryGroupById(CreateGroupActivity.this, ICallApplication.IM_USERNAME, groupId);
                myProgressDialog.dismiss();
                // The chat screen opens only when the group did not exist before; when adding to
                // an existing group, the screen simply closes.
                if(!isGroupExist){
                    Intent intent = new Intent(CreateGroupActivity.this, MessageIntoActivity.class);
                    intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_GROUP);
                    intent.putExtra("chatGroupEntity", chatGroupEntity);
                    startActivity(intent);
                }
                // Clears the shared selection so later visits start empty.
                ICallApplication.MyfriendI.clear();
                ICallApplication.MyfriendName.clear();
                ICallApplication.isSelected.clear();
                finish();
            }
        }

    }

    /**
     * Builds a group entity from the reply's fields, appends it to the global group list, and
     * returns its id for groupId.
     */
    private String parseGroupCmd(Map<String, String> messageMap) {
        String groupId = messageMap.get("groupid");
        String groupName = messageMap.get("groupname");
        String groupCreator = messageMap.get("groupcreator");
        String groupType = messageMap.get("grouptype");
        String groupBulletin = messageMap.get("groupbulletin");
        String groupTheme = messageMap.get("grouptheme");
        String groupTime = messageMap.get("grouptime");
        String groupMode = messageMap.get("groupmode");
        String groupImagePath = messageMap.get("imagepath");

        ChatGroupEntity chatGroupEntity = new ChatGroupEntity(groupId, groupName,
                groupCreator, groupType, groupBulletin,groupTheme, groupTime,groupMode,
                groupImagePath, null);

        IMGlobalEnv.chatGroupList.add(chatGroupEntity);
        return groupId;
    }

    /**
     * Same selection rules as the recent list's listener, but position indexes friendsInfors.
     */
    @Override// 好友列表子项点击时执行
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        //设置复选框
        if(chatGroupMemberEntities.size() != 0){
            for(ChatGroupMemberEntity groupMemberEntity : chatGroupMemberEntities){
                if(groupMemberEntity.getUserid().equals(friendsInfors.get(position).getUserId())){
                    Toast.makeText(this, "该成员已在群组中，不能重复添加", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // remove returns true only when the id was already selected; otherwise the id and name
            // are added.
            if(!ICallApplication.MyfriendI.remove(friendsInfors.get(position).getUserId())){
                ICallApplication.MyfriendI.add(friendsInfors.get(position).getUserId());
                ICallApplication.MyfriendName.add(friendsInfors.get(position).getRealName());
            }else{
                ICallApplication.MyfriendName.remove(friendsInfors.get(position).getRealName());
            }
            // Flips the checked flag; initData put an entry for every listed friend.
            ICallApplication.isSelected.put(
                    friendsInfors.get(position)
                            .getUserId(),
                    ICallApplication.isSelected.get(friendsInfors.get(position)
                            .getUserId()) ? false : true);
            adapter.notifyDataSetChanged();
            initData();
        }else{    // 创建新群组
            // Create mode: an unchecked friend is added unless its id is already in MyfriendI,
            // which shows the duplicate toast.
            if (!ICallApplication.isSelected.get(friendsInfors.get(position)
                    .getUserId())) {
                for (int i = 0; i < ICallApplication.MyfriendI.size(); i++) {
                    String im = ICallApplication.MyfriendI.get(i);

                    if (im.equals(friendsInfors.get(position).getUserId())) {
                        Toast.makeText(this, "该成员已在群组中，不能重复添加",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                ICallApplication.MyfriendI.add(friendsInfors.get(position)
                        .getUserId());
                ICallApplication.MyfriendName.add(friendsInfors.get(position)
                        .getRealName());
                ICallApplication.isSelected.put(
                        friendsInfors.get(position).getUserId(),
                        ICallApplication.isSelected.get(friendsInfors
                                .get(position).getUserId()) ? false : true);

                adapter.notifyDataSetChanged();
            } else {
                // Deselects: removes the id and name and clears the checked flag.
                ICallApplication.MyfriendI.remove(friendsInfors.get(position)
                        .getUserId());
                ICallApplication.MyfriendName.remove(friendsInfors.get(position)
                        .getRealName());
                ICallApplication.isSelected.put(
                        friendsInfors.get(position).getUserId(),
                        !ICallApplication.isSelected.get(friendsInfors
                                .get(position).getUserId()));
                adapter.notifyDataSetChanged();
            }
            // Rebuilds both lists so the recent list shows the same checkmarks as this one.
            initData();
        }

    }
}
