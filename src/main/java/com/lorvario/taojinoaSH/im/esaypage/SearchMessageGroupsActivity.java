/*
 * Second-level search screen for the user's chat groups, matching the query against group names
 * and member nicknames. initViews loads the groups through ImClient and runs searchGroups once
 * with the "searchString" extra, filling searchGroupsList, and each text change reruns it.
 * searchGroups and SearchGroupAdapter share state through the entities themselves: a member match
 * rewrites an entity's groupusername, and groupOwnerNames keeps the owner names so later searches
 * can restore them. A row click opens a group chat. The cancel-search icon or Back returns the
 * current text with result code 200.
 */
package com.lorvario.taojinoaSH.im.esaypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.ChatGroupMemberEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchMessageGroupsActivity extends BaseActivity implements View.OnClickListener {

    private EditText ed_search_groups;
    private String searchText = "";
    private ImageView iv_cancel;
    private ImageView iv_cancel_search;
    private ListView lv_groups;
    private List<ChatGroupEntity> groupsList = new ArrayList<ChatGroupEntity>();
    private List<ChatGroupEntity> searchGroupsList = new ArrayList<ChatGroupEntity>();
    /**
     * Maps each group id to the owner name first seen for it. searchGroups fills it lazily, and
     * nothing clears it while the screen lives.
     */
    private HashMap<String, String> groupOwnerNames = new HashMap<String, String>();
    private SearchGroupAdapter groupsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_message_group);
        initViews();
    }

    private void initViews() {
        searchText = getIntent().getStringExtra("searchString");
        ed_search_groups = (EditText) findViewById(R.id.ed_search_groups);
        // The text is set before the watcher is attached, so it triggers no search. searchGroups
        // is called explicitly once groupsList is loaded.
        ed_search_groups.setText(searchText);
        ed_search_groups.addTextChangedListener(new textWatcher());
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);
        iv_cancel_search = (ImageView) findViewById(R.id.iv_cancel_search);
        iv_cancel_search.setOnClickListener(this);
        lv_groups = (ListView) findViewById(R.id.lv_groups);
        groupsList = ImClient.getInstance(context).getImFriendsService().getChatGroups(ICallApplication.IM_USERNAME);
        searchGroups(searchText);
        lv_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The entity goes into the chat screen as it stands. After a member match, its
                // groupusername still carries the member text rather than the owner name.
                ChatGroupEntity chatGroupEntity = (ChatGroupEntity) arg0.getAdapter().getItem(arg2);
                Intent intent = new Intent(context, MessageIntoActivity.class);
                intent.putExtra("chattype", MessageIntoActivity.CHAT_TYPE_GROUP);
                intent.putExtra("chatGroupEntity", chatGroupEntity);
                intent.putExtra("shouldTalk", true);
                startActivity(intent);
            }
        });
    }

    private void searchGroups(String searchText) {
        searchGroupsList.clear();
        if (!TextUtils.isEmpty(searchText)) {
            ChatGroupEntity chatGroupEntity = null;
            for (int i = 0; i < groupsList.size(); i++) {
                chatGroupEntity = groupsList.get(i);
                // The owner name is kept on first sight and put back before each match, so a
                // member match from an earlier query does not stay on the entity.
                if (!groupOwnerNames.containsKey(chatGroupEntity.getGroupId())) {
                    groupOwnerNames.put(chatGroupEntity.getGroupId(), chatGroupEntity.getGroupusername());
                }
                chatGroupEntity.setGroupusername(groupOwnerNames.get(chatGroupEntity.getGroupId()));
                // A group-name match wins and skips the member lookup, so that row's second line
                // shows the owner. Only groups whose name does not match cost a getGroupMembers
                // call, once per such group on every text change.
                if (chatGroupEntity.getGroupName().contains(searchText)) {
                    searchGroupsList.add(chatGroupEntity);
                } else {
                    List<ChatGroupMemberEntity> chatGroupMembers = ImClient.getInstance(this).getImFriendsService().getGroupMembers(ICallApplication.IM_USERNAME, chatGroupEntity.getGroupId());
                    // Collects every member nickname containing the query, each followed by a
                    // comma. For the query "An" and members "Ann", "Bob", "Andy" it builds
                    // "Ann,Andy,"; the trailing comma is cut below, giving "包含:Ann,Andy".
                    String membersString = "";
                    for (int j = 0; j < chatGroupMembers.size(); j++) {
                        if (chatGroupMembers.get(j).getNickname().contains(searchText)) {
                            membersString += chatGroupMembers.get(j).getNickname() + ",";
                        }
                    }
                    // Groups with neither a name match nor a member match are left out of the
                    // results.
                    if (membersString.length() > 0) {
                        // Overwrites the field on the entity held in groupsList until the next
                        // search restores the owner name. The adapter tells the two forms apart
                        // by the "包含" marker.
                        chatGroupEntity.setGroupusername("包含:" + membersString.subSequence(0, membersString.length() - 1));
                        searchGroupsList.add(chatGroupEntity);
                    }
                }
            }
        }
        // The adapter is created on the first search and afterwards handed the same list and the
        // new keyword.
        if (groupsAdapter == null) {
            groupsAdapter = new SearchGroupAdapter(context, searchGroupsList, searchText);
            lv_groups.setAdapter(groupsAdapter);
        } else {
            groupsAdapter.setList(searchGroupsList, searchText);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == iv_cancel) {
            // Works as a backspace on the query field: with the cursor after "ab" it deletes range
            // 1..2, leaving "a". A selection is removed along with the character before it, and a
            // cursor at 0 does nothing.
            int index2 = ed_search_groups.getSelectionStart();
            int end2 = ed_search_groups.getSelectionEnd();
            if (ed_search_groups.getText().length() > 0 && index2 > 0) {
                ed_search_groups.getText().delete(index2 - 1, end2);
            }
        } else if (view == iv_cancel_search) {
            Intent intent = new Intent();
            intent.setClass(this, SearchMessageActivity.class);
            intent.putExtra("searchText", ed_search_groups.getText().toString());
            setResult(200, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the query the same way as the cancel-search icon, then still passes the key
        // on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this, SearchMessageActivity.class);
            intent.putExtra("searchText", ed_search_groups.getText().toString());
            setResult(200, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class textWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // Searches with the full field text on every edit, ignoring the callback arguments.
            searchGroups(ed_search_groups.getText().toString());
        }
    }

    /**
     * Keeps the keyword with the list so each row can highlight it. setList replaces both and
     * notifies the ListView.
     */
    private class SearchGroupAdapter extends BaseAdapter {
        private List<ChatGroupEntity> list = null;
        private Context context;
        private String keyword;
        private LayoutInflater inflater;

        public SearchGroupAdapter(Context context, List<ChatGroupEntity> list, String keyword) {
            this.list = list;
            this.context = context;
            this.keyword = keyword;
            inflater = LayoutInflater.from(context);
        }

        public void setList(List<ChatGroupEntity> list, String keyword) {
            this.list = list;
            this.keyword = keyword;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Standard view recycling: a new ViewHolder is stored in the tag on inflate and read
            // back otherwise.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.search_group_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_creater_name = (TextView) convertView.findViewById(R.id.tv_creater_name);
                holder.bt_apply_in = (Button) convertView.findViewById(R.id.bt_apply_in);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ChatGroupEntity bean = list.get(position);
            // Owner rows get the "群主：" prefix, while member-match rows are shown highlighted as
            // they are.
            if (bean.getGroupusername().contains("包含")) {
                SpannableStringBuilder textString = Utils.highlight(bean.getGroupusername(), keyword);
                holder.tv_creater_name.setText(textString);
            } else {
                holder.tv_creater_name.setText("群主：" + bean.getGroupusername());
            }
            // The name is highlighted only when it contains the keyword, which is false for rows
            // kept by a member match.
            if (bean.getGroupName().contains(keyword)) {
                SpannableStringBuilder textString = Utils.highlight(bean.getGroupName(), keyword);
                holder.tv_name.setText(textString);
            } else {
                holder.tv_name.setText(bean.getGroupName());
            }
            // The join button in the shared row layout is hidden on this screen.
            holder.bt_apply_in.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_creater_name;
            Button bt_apply_in;
        }
    }
}
