/*
 * Lists another user's friends fetched over HTTP and lets the user open a chat. onCreate reads the
 * "id" and "name" extras. initview shows a progress dialog and sends a GET request. The HTTP
 * success callback posts the raw body to the handler, which parses the JSON into SameFriender rows
 * and installs a new SameFriAdapter. Alongside this, when the IM client is online, the activity
 * registers as a listener and asks IM to search for the same id. onMessage fills friendsInfor from
 * that reply, and every row's chat area opens a chat with that single friendsInfor.
 */
package com.lorvario.taojinoaSH.layer_contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.im.MessageIntoActivity;
import com.lorvario.taojinoaSH.more.person.bean.SameFriender;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 *@说明 共同好友查看界面
 */
public class CommonFriendActivity extends BaseActivity implements IMessageListener{
    private TextView btn_template_add;
    private TextView title;
    private LinearLayout ll_back;
    private ListView same_friend_list;
    /**
     * Rows are appended by the handler and never cleared; the adapter is given this same list.
     */
    private ArrayList<SameFriender> frienders = new ArrayList<SameFriender>();
    private SameFriAdapter adapter ;
    private MyProgressDialog myProgressDialog;
    private int pageNumber = 1; 
    private View footView;
    /**
     * Set from the response's "total" field on every successful parse.
     */
    private int total;
    /**
     * IM profile of the viewed user. It stays null until onMessage parses a SEARCH_FRIEND reply,
     * and the row chat click checks for that null.
     */
    private FriendsInfor friendsInfor;
    private String id;
    private String name;
    
    /**
     * Created during field initialisation of the activity, so it handles messages on the main
     * thread. The dialog is dismissed for any message, not only GETSECONDPERSON.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if (myProgressDialog != null) {
                myProgressDialog.dismiss();
            }
            if (msg.what == ICallApplication.GETSECONDPERSON) {
                String result = (String) msg.obj;
                try {
                    JSONObject js = new JSONObject(result);
                    // "errcode" and "total" are read before success is checked. If either is
                    // missing, a JSONException skips to the catch and the list stays as it was.
                    String errorCode = js.getString("errcode");
                    String t = js.getString("total");
                    total = Integer.parseInt(t);
                    // Only errcode "0" fills the list; any other code falls through silently.
                    if (errorCode.equals("0")) {
                        JSONArray jsonArray = js.getJSONArray("value");
                        // Each element must have all five keys. A missing key aborts the loop,
                        // leaving earlier items in frienders but no adapter set.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject child = jsonArray.getJSONObject(i);
                            SameFriender friender = new SameFriender();
                            friender.setHeadpic(child.getString("headImg"));
                            friender.setName(child.getString("nickname"));
                            friender.setPosition(child.getString("position"));
                            friender.setCompany(child.getString("companyName"));
                            friender.setPhone(child.getString("phone"));
                            frienders.add(friender);
                        }
                        // A new adapter over the same list is built per response instead of
                        // notifying the old one.
                        adapter = new SameFriAdapter(CommonFriendActivity.this, frienders);
                        same_friend_list.setAdapter(adapter);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_friend);
        
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        
        initview();
        
        // When IM is offline no search is sent, so friendsInfor stays null and chat taps only show
        // a toast.
        if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE){
            ImClient.getInstance(this).registerMessageListener(this);
            // The reply arrives asynchronously through onMessage, not as a return value.
            ImClient.getInstance(this).getImChatService().searchFriend(id, IMGlobalEnv.FromUid, 0);
        }
    }
    
    private void initview(){
        title = (TextView) findViewById(R.id.title_name);
        title.setText(name+" - "+"他的朋友");

        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFriendActivity.this.finish();
            }
        });

        same_friend_list = (ListView)findViewById(R.id.same_friend_list);
        // The dialog shown here is dismissed by either HTTP callback and again by the handler.
        myProgressDialog = new MyProgressDialog(CommonFriendActivity.this);
        myProgressDialog.show();
        // Queries as the logged-in contacts user, with the viewed id prefixed by "86" as the
        // viewname.
        GetSameFri(ICallApplication.CONTACTS_USERNAME,"86"+id);
        pageNumber ++;
    }
    
    /**
     * 获取二级人脉的方法
     */
    private void GetSameFri(String username,String theId){        
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("username", username);
        params.addQueryStringParameter("viewname", theId);
        params.addQueryStringParameter("key", ICallApplication.key);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                "http://contacts.example/TJsyh/internal/contacts/getDifferentFriends.jhtml",
                params, new RequestCallBack<String>() {
                    public void onFailure(HttpException error, String msg) {
                        if (myProgressDialog != null) {
                            myProgressDialog.dismiss();
                        }
                        // On failure only a toast is shown; the list stays empty and nothing is
                        // retried.
                        Toast.makeText(CommonFriendActivity.this.getApplicationContext(), "非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服", Toast.LENGTH_SHORT).show();
                    };
                    public void onSuccess(ResponseInfo<String> response) {
                        if (myProgressDialog != null) {
                            myProgressDialog.dismiss();
                        }
                        // The handler parses only messages whose what is GETSECONDPERSON, with the
                        // body string in obj.
                        Message msg = new Message();
                        msg.what = ICallApplication.GETSECONDPERSON;
                        msg.obj = response.result;
                        handler.sendMessage(msg);
                    }
                });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so IM replies are delivered only while this screen is in the
        // foreground; onCreate also registers before the first search.
        ImClient.getInstance(this).registerMessageListener(this);
    }
    
    @Override
    protected void onPause() {
        ImClient.getInstance(this).unRegisterMessageListener(this);
        super.onPause();
    }
    
    @Override
    public void onMessage(Map<String, String> messageMap) {
        // Only SEARCH_FRIEND replies without an "error" key are parsed. The map must contain
        // "cmd".
        if (messageMap.get("cmd").equals("SEARCH_FRIEND")) {
            if (!messageMap.containsKey("error")) {
                Iterator<Map.Entry<String, String>> iter = messageMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    // Any key containing "userid" holds a record of the form
                    // userId|phone|realName|theme|province|sex|downloadUrl. If several match, the
                    // last one iterated wins.
                    if (entry.getKey().toString().contains("userid")) {
                        // The pipe is escaped because split takes a regex. For example,
                        // "42|100|Ann" gives userId 42, phone 100 and name Ann.
                        String [] temp = entry.getValue().toString().split("\\|");
                        friendsInfor = new FriendsInfor();
                        friendsInfor.setUserId(temp[0]);
                        friendsInfor.setPhoneNumber(temp[1]);
                        
                        // Fields 0 and 1 are read outside this try and must exist. Missing later
                        // fields throw here and are swallowed: with "42|100|Ann", temp[3] fails
                        // and theme, province, sex and downloadUrl stay unset.
                        try {
                            friendsInfor.setRealName(temp[2]);
                            friendsInfor.setTheme(temp[3]);
                            friendsInfor.setProvince(temp[4]);
                            friendsInfor.setSex(temp[5]);
                            friendsInfor.setDownloadUrl(temp[6]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * One row per SameFriender; getItemId returns the position itself.
     */
    public class SameFriAdapter extends BaseAdapter{
        private Context mContext;
        private ArrayList<SameFriender> frienders = new ArrayList<SameFriender>();
        
        public SameFriAdapter(Context mContext,ArrayList<SameFriender> frienders) {
            this.mContext = mContext;
            this.frienders = frienders;
        }
        
        @Override
        public int getCount() {
            return frienders.size();
        }

        @Override
        public Object getItem(int position) {
            return frienders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh row and ignores convertView, so the holder is only a
            // local grouping of views.
            Holder_Same holder = new Holder_Same();
            SameFriender friend = frienders.get(position);
            View view = View.inflate(mContext, R.layout.item_commomfriend, null);
            holder.headpic = (CircularImage) view.findViewById(R.id.iv_same_friend_headpic);
            holder.name = (TextView) view.findViewById(R.id.iv_same_friend_name);
            holder.position = (TextView) view.findViewById(R.id.iv_same_friend_position);
            holder.company = (TextView) view.findViewById(R.id.iv_same_friend_company);
            holder.chat_layout = (LinearLayout) view.findViewById(R.id.chat_layout);
            // headpic is treated as a path relative to the server base and is appended to it to
            // build the image URL.
            Utils.displayImage(holder.headpic, "http://contacts.example/TJsyh"+ friend.getHeadpic());
            holder.name.setText(friend.getName());
            holder.position.setText(friend.getPosition());
            holder.company.setText(friend.getCompany());
            holder.chat_layout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Two checks guard the chat: IM must be online, then the search reply must
                    // have set friendsInfor. Each failure shows its own toast.
                    if(IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE){
                        if(friendsInfor != null){
                            Intent intent = new Intent(CommonFriendActivity.this,MessageIntoActivity.class);
                            // 10：单聊
                            intent.putExtra("chattype", 10);
                            intent.putExtra("friendsInfor", friendsInfor);
                            startActivity(intent);
                        }else{
                            Toast.makeText(CommonFriendActivity.this, "IM用户信息获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(CommonFriendActivity.this, "IM服务器未连接", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return view;
        }
        
        class Holder_Same{
            CircularImage headpic;
            TextView name;
            TextView position;
            TextView company;
            LinearLayout chat_layout;
        }
        
    }
    
    
}
