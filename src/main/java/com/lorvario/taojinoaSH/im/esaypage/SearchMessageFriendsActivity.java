/*
 * Second-level search screen for friends: it opens with a query in the "searchString" extra and
 * returns the edited query to its caller. initViews loads the friend list through ImClient.
 * searchFriends then filters that list into searchFriendsList, which the private
 * SearchResultsAdapter shows with the keyword highlighted in each name. Every text change reruns
 * searchFriends, and a row click opens the contact detail screen. Both the cancel-search icon and
 * the Back key send result code 200 with the current text under "searchText" before finishing.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.layer_contacts.FirstPersonInforContactsActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找消息界面Activity
 */
public class SearchMessageFriendsActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_friends;
    private EditText ed_search_friends;
    private ImageView iv_cancel;
    private String searchText = "";
    private List<FriendsInfor> friendsList = new ArrayList<FriendsInfor>();
    /**
     * Reused across searches: searchFriends clears and refills this one list, and the adapter
     * keeps a reference to it.
     */
    private List<FriendsInfor> searchFriendsList = new ArrayList<FriendsInfor>();
    private SearchResultsAdapter adapter;
    private Context context;
    private ImageView iv_cancel_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_message_friend);
        context = this;
        initViews();
    }

    private void initViews() {
        iv_cancel_search = (ImageView) findViewById(R.id.iv_cancel_search);
        iv_cancel_search.setOnClickListener(this);

        lv_friends = (ListView) findViewById(R.id.lv_friends);
        lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The friend is read back from the adapter by position, so it is the row's own
                // entry. Unlike the plain friend search, this screen stays open after the click.
                FriendsInfor friendsInfor = (FriendsInfor) arg0.getAdapter().getItem(arg2);
                Intent intent = new Intent();
                intent.setClass(context, FirstPersonInforContactsActivity.class);
                intent.putExtra("personal_type", 1101);
                intent.putExtra("phone", friendsInfor.getPhoneNumber());
                intent.putExtra("phoneName", friendsInfor.getRealName());
                startActivity(intent);
            }
        });
        ed_search_friends = (EditText) findViewById(R.id.ed_search_friends);
        ed_search_friends.addTextChangedListener(new textWatcher());
        // setText below fires the watcher added above while friendsList is still empty, so that
        // first pass builds an adapter over no matches. The explicit searchFriends call after
        // loading runs the real search. A missing extra leaves searchText null, which
        // TextUtils.isEmpty treats as empty.
        searchText = getIntent().getStringExtra("searchString");
        ed_search_friends.setText(searchText);
        friendsList = ImClient.getInstance(context).getImFriendsService().loadFriendsFromDB(ICallApplication.IM_USERNAME);
        searchFriends(searchText);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(this);
    }

    /**
     * search friends
     */
    private void searchFriends(String searchText) {
        // Case-sensitive substring match on phone number or real name: for the query "Wang", a
        // friend named "Wang Li" is kept. Empty or null text yields no results rather than the
        // full list.
        searchFriendsList.clear();
        if (!TextUtils.isEmpty(searchText)) {
            FriendsInfor friendsInfor = null;
            for (int i = 0; i < friendsList.size(); i++) {
                friendsInfor = friendsList.get(i);
                if (friendsInfor.getPhoneNumber().contains(searchText)
                        || friendsInfor.getRealName().contains(searchText)
                ) {
                    searchFriendsList.add(friendsInfor);
                }
            }
        }
        if (adapter == null) {
            adapter = new SearchResultsAdapter(context, searchFriendsList, searchText);
            lv_friends.setAdapter(adapter);
        } else {
            adapter.setList(searchFriendsList, searchText);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == iv_cancel_search) {
            Intent intent = new Intent();
            intent.setClass(this, SearchMessageActivity.class);
            intent.putExtra("searchText", ed_search_friends.getText().toString());
            setResult(200, intent);
            finish();
        } else if (view == iv_cancel) {
            // Acts as a backspace: with the cursor at 3 in "abc" it deletes range 2..3, leaving
            // "ab". With a selection it removes the selection plus the character before it, and a
            // cursor at 0 does nothing.
            int index2 = ed_search_friends.getSelectionStart();
            int end2 = ed_search_friends.getSelectionEnd();
            if (ed_search_friends.getText().length() > 0 && index2 > 0) {
                ed_search_friends.getText().delete(index2 - 1, end2);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the same result as the cancel-search icon before finishing, and the key is
        // still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this, SearchMessageActivity.class);
            intent.putExtra("searchText", ed_search_friends.getText().toString());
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
            // Reads the whole field rather than the callback arguments, so each change searches
            // with the full current text.
            searchFriends(ed_search_friends.getText().toString());
        }

    }

    /**
     * Holds the keyword alongside the list so getView can highlight it. setList swaps both and
     * redraws.
     */
    private class SearchResultsAdapter extends BaseAdapter {
        private Context context;
        private List<FriendsInfor> list;
        private String keyword;

        public SearchResultsAdapter(Context context, List<FriendsInfor> list, String keyword) {
            this.context = context;
            this.list = list;
            this.keyword = keyword;
        }

        public void setList(List<FriendsInfor> list, String keyword) {
            this.list = list;
            this.keyword = keyword;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            Holder holder;
            // Rows are recycled: the Holder is made only for a fresh inflate, and it is fetched
            // from the tag either way.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.messagesearch_list_item, null);
                holder = new Holder();
                holder.img_head = (CircularImage) view.findViewById(R.id.img_head);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.person_name = (TextView) view.findViewById(R.id.person_name);
                view.setTag(holder);
            }

            holder = (Holder) view.getTag();
            FriendsInfor bean = list.get(position);
            // An avatar is loaded only when the download path is longer than 10 characters,
            // appended to the fixed image base. Otherwise the image is cleared so a recycled row
            // does not keep another friend's avatar.
            if (bean.getDownloadUrl() != null && bean.getDownloadUrl().length() > 10) {
                Utils.displayImage(holder.img_head, "http://files.example/images" + bean.getDownloadUrl());
            } else {
                holder.img_head.setImageDrawable(null);
            }
            SpannableStringBuilder textString = Utils.highlight(bean.getRealName(), keyword);
            holder.tv_name.setText(textString);
            // Only the highlighted real name is shown; the row layout's second text line is
            // hidden.
            holder.person_name.setVisibility(View.GONE);
            return view;
        }

        class Holder {
            CircularImage img_head;
            TextView tv_name;
            TextView person_name;
        }
    }
}
