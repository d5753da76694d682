/*
 * Filters the signed-in user's IM friends as the user types, and opens the contact detail screen
 * for the chosen friend. initViews wires the views and loads the friend list once through ImClient
 * for ICallApplication.IM_USERNAME. Each text change then makes ContactSerarchWatcher rebuild the
 * result list, and the item click reads from that same list by position. The list has no adapter
 * until the first text change creates one.
 */
package com.lorvario.taojinoaSH.im.esaypage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.adapter.SearchResultsAdapter;
import com.lorvario.taojinoaSH.layer_contacts.FirstPersonInforContactsActivity;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索好友
 */
public class SearchFriendActivity extends BaseActivity {

    private EditText ed_search;
    private ListView lv_friends;
    private ImageView iv_cancel_search;
    private SearchResultsAdapter adapter;
    /**
     * Holds the current matches. It is cleared and refilled in place, and row clicks index into it
     * by position, so its order must stay the order shown.
     */
    private ArrayList<FriendsInfor> result = new ArrayList<FriendsInfor>();
    List<FriendsInfor> friendsList = new ArrayList<FriendsInfor>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        initViews();
    }

    private void initViews() {
        ed_search = (EditText) findViewById(R.id.ed_search);
        ed_search.addTextChangedListener(new ContactSerarchWatcher());
        lv_friends = (ListView) findViewById(R.id.lv_friends);
        lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent();
                intent.setClass(SearchFriendActivity.this, FirstPersonInforContactsActivity.class);
                // The detail screen gets the fixed type 1101 plus the friend's phone and real
                // name. This screen then finishes, so Back from the detail screen does not land on
                // the search again.
                intent.putExtra("personal_type", 1101);
                intent.putExtra("phone", result.get(arg2).getPhoneNumber());
                intent.putExtra("phoneName", result.get(arg2).getRealName());
                startActivity(intent);
                finish();
            }
        });
        iv_cancel_search = (ImageView) findViewById(R.id.iv_cancel_search);
        iv_cancel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        friendsList = ImClient.getInstance(this).getImFriendsService().loadFriendsFromDB(ICallApplication.IM_USERNAME);
    }

    public class ContactSerarchWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            // Matching is a case-sensitive substring test on phone number or real name: the query
            // "Li" keeps "Li Wei" but not "li wei". Empty text leaves result empty instead of
            // listing everyone.
            result.clear();
            String searchText = ed_search.getText().toString();
            if (!TextUtils.isEmpty(searchText)) {
                for (int i = 0; i < friendsList.size(); i++) {
                    if (friendsList.get(i).getPhoneNumber().contains(searchText) ||
                            friendsList.get(i).getRealName().contains(searchText)) {
                        result.add(friendsList.get(i));
                    }
                }
            }
            // The adapter is made on the first change, and later changes hand it the same list
            // again.
            if (adapter == null) {
                adapter = new SearchResultsAdapter(SearchFriendActivity.this, result);
                lv_friends.setAdapter(adapter);
            } else {
                adapter.setList(result);
            }
        }
    }
}
