/*
 * Searches IM users as the user types and lists the matches. Each edit sends a searchFriend
 * request through ImClient's chat service while the client is online. The reply arrives later in
 * onMessage, which parses it into FriendsInfor beans in the shared result list and refreshes the
 * adapter. Tapping a row opens ScannerResultActivity with that user's id and phone. The listener
 * is registered in onCreate and onResume and removed in onPause.
 */
package com.lorvario.taojinoaSH.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.im.adapter.SearchResultsAdapter;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class AddNewFriendActivity extends Activity implements View.OnClickListener, IMessageListener {
    private LinearLayout ll_back;
    private ListView lv_contacts;
    private EditText edt_search;
    private TextView title_name;
    private SearchResultsAdapter adapter;
    /**
     * Filled by onMessage and read by the adapter and the row-click handler. It is cleared and
     * refilled in place rather than reassigned, so all three work on the same object.
     */
    private ArrayList<FriendsInfor> result = new ArrayList<FriendsInfor>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_new_friend);
        ImClient.getInstance(this).registerMessageListener(this);
        findView();

    }

    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("添加好友");
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);
        edt_search = (EditText) findViewById(R.id.edt_search);
        adapter = new SearchResultsAdapter(this, result);
        lv_contacts.setAdapter(adapter);
        edt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs after every edit, so typing "abc" sends three searches, and clearing the
                // field sends one for an empty string.
                getResult(edt_search.getText().toString().trim());
            }
        });
        lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Intent intent = new Intent();
                intent.setClass(AddNewFriendActivity.this,
                        ScannerResultActivity.class);
                // The extra is "userId,86phone": user "u1" with phone "555" gives "u1,86555". The
                // row position indexes result directly.
                intent.putExtra("codedContent",
                        result.get(arg2).getUserId() + "," + "86"
                                + result.get(arg2).getPhoneNumber());
                startActivity(intent);
            }
        });
    }

    private void getResult(String result) {
        // A search is sent only when IMClientState is IM_STATE_ONLINE. Any other state shows a toast and
        // sends nothing.
        if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE)
        {
            // isSend is a static flag. The first search sends one heartbeat and sets it, and later
            // searches from any instance skip it, because nothing here clears it.
            if (!ICallApplication.isSend) {
                ICallApplication.isSend = true;
                ImClient.getInstance(AddNewFriendActivity.this).getImChatService().SendHeartBeat();
            }
            ImClient.getInstance(AddNewFriendActivity.this)
                    .getImChatService()
                    .searchFriend(result, IMGlobalEnv.FromUid, 0);
        }
        else {
            Toast.makeText(AddNewFriendActivity.this, "IM服务器未连接.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ll_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImClient.getInstance(this).registerMessageListener(this);
    }

    @Override
    protected void onPause() {
        ImClient.getInstance(this).unRegisterMessageListener(this);
        super.onPause();
    }

    @Override
    public void onMessage(Map<String, String> message) {
        // Every incoming message must carry "cmd", or this throws. Replies for other commands are
        // ignored, and an error reply leaves the previous results on screen.
        if (message.get("cmd").equals("SEARCH_FRIEND")) {
            if (!message.containsKey("error")) {
                result.clear();
                // Beans are added in the map's iteration order, one for each key containing
                // "userid"; other keys such as cmd are skipped.
                Iterator<Map.Entry<String,String>> iter = message.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = iter.next();
                    if(entry.getKey().toString().contains("userid")){
                        String str = entry.getValue().toString();
                        // The pipe is escaped because split takes a regex, and split drops
                        // trailing empty strings, so "u1|555||" yields two fields. A value needs
                        // at least two, since indexes 0 and 1 are read outside the try.
                        String[] temp = str.split("\\|");
                        FriendsInfor bean = new FriendsInfor();
                        bean.setUserId(temp[0]);
                        bean.setPhoneNumber(temp[1]);
                        // Trailing fields are optional: the first missing index throws and is
                        // swallowed. So "u1|555|Ann" sets the real name, leaves theme, province,
                        // sex and download URL unset, and still adds the bean.
                        try {
                            bean.setRealName(temp[2]);
                            bean.setTheme(temp[3]);
                            bean.setProvince(temp[4]);
                            bean.setSex(temp[5]);
                            bean.setDownloadUrl(temp[6]);
                        } catch (Exception e) {
                        }
                        result.add(bean);
                    }

                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
