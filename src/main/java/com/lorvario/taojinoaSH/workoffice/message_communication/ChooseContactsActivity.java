/*
 * Lets the user pick message recipients from three tabs: colleagues and customers loaded from the
 * OA server, and phone contacts read from a local file. onCreate reads any preselected people from
 * the intent, builds the views and the contacts list, then sends the colleague and customer
 * requests; two Handlers receive the replies, fill mAllpeopleList and mDepartmentList, and bind
 * adapters. Rows are PeopleListBean objects sorted by group letter, with the first row of each
 * group flagged as a header. The search box filters the current tab into searchList, which holds
 * the same bean objects, so a tap in the overlay selects the bean in its tab list too. Submit
 * gathers the flagged beans of one list and returns them as a parcelable list, using
 * PersonalSelectType as the result code.
 */
package com.lorvario.taojinoaSH.workoffice.message_communication;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.FileUtils;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.HandInNumberAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.AttendanceInfo;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity holds all tab state: the lists, the adapters bound to the three ListViews plus the
 * search overlay, and the two request Handlers.
 */
@TargetApi(9)
public class ChooseContactsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private LinearLayout ll_list_content;
    private RelativeLayout rl_colleague, rl_clientele, rl_hand;
    private ImageView img_colleague, img_clientele, img_hand;
    private LinearLayout ll_colleague, ll_clientele, ll_hand;
    private TextView tev_allpeople, tev_department, tev_job;
    private TextView tv_submit;
    private Button btn_new_item;

    private ListView lv_colleague;
    private ListView lv_clientele;
    private ListView lv_hand;
    private AllpeopleItemAdapter clientAdapter;
    private TextView title_name;
    private EditText et_search;
    private HandInNumberAdapter mHandInNumberAdapter;
    private AllpeopleItemAdapter mAllpeopleAdapter;
    /**
     * Colleagues from the server, shown in lv_colleague; cleared and rebuilt on each
     * GET_PERSONAL_ALL_LIST reply.
     */
    private List<PeopleListBean> mAllpeopleList = new ArrayList<PeopleListBean>();
    /**
     * Customers from the server, shown in lv_clientele; this list gets no group names or header
     * rows, and each customer reply appends to it.
     */
    private List<PeopleListBean> mDepartmentList = new ArrayList<PeopleListBean>();
    /**
     * Phone contacts built once in findView and shown in lv_hand.
     */
    private List<PeopleListBean> mJobList = new ArrayList<PeopleListBean>();
    /**
     * Read by submit only while isSearchPersonal is true.
     */
    private List<PeopleListBean> mSearchList = new ArrayList<PeopleListBean>();
    /**
     * Preselected people from the caller; the colleague reply removes each entry when a fetched
     * user's id matches it.
     */
    private List<PeopleListBean> mSelectedList = new ArrayList<PeopleListBean>();
    /**
     * Rows added by btn_new_item for HandInNumberAdapter.
     */
    private List<AttendanceInfo> mHandList = new ArrayList<AttendanceInfo>();
    private MyProgressDialog myProgressDialog;
    /**
     * Filter results, cleared and refilled on each keystroke; its entries are the source lists'
     * own beans, not copies.
     */
    private List<PeopleListBean> searchList = new ArrayList<PeopleListBean>();
    private AllpeopleItemAdapter searchAdapter;
    private ListView searchListView;
    /**
     * Taken from the intent and passed back unchanged as the result code, so the caller can tell
     * which picker returned.
     */
    private int PersonalSelectType = 0;

    private boolean isSearchPersonal = false;//是否是搜索后选择人员
    private int PersonalSearchType = 0;//当前标签页：0同事 1客户 2通讯录
    private List<ContactBean> contactList = null;//通讯录联系人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contacts_of_message);
        Intent intent = getIntent();
        // The default of 0 becomes the result code when the caller sends no type.
        PersonalSelectType = intent.getIntExtra("PersonalSelectType", 0);
        if (intent.hasExtra("SelectPersonal")) {
            mSelectedList = intent.getExtras().getParcelableArrayList("SelectPersonal");
        }
        // findView must run before the requests because the colleague reply binds lv_colleague and
        // lv_clientele, which findView looks up.
        findView();
        // An empty search value selects the full-list request, so the reply reaches the
        // GET_PERSONAL_ALL_LIST branch of mRequstHandler.
        getPersonalList("");
        searchCustomer();
    }

    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        title_name = (TextView) findViewById(R.id.title_name);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setVisibility(View.VISIBLE);
        tv_submit.setText("确定");
        title_name.setText("选择收件人");
        tv_submit.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_list_content = (LinearLayout) findViewById(R.id.ll_list_content);

        rl_colleague = (RelativeLayout) findViewById(R.id.rl_colleague);
        rl_colleague.setOnClickListener(this);
        rl_clientele = (RelativeLayout) findViewById(R.id.rl_clientele);
        rl_clientele.setOnClickListener(this);
        rl_hand = (RelativeLayout) findViewById(R.id.rl_hand);
        rl_hand.setOnClickListener(this);
        btn_new_item = (Button) findViewById(R.id.btn_new_item);
        btn_new_item.setOnClickListener(this);

        tev_allpeople = (TextView) findViewById(R.id.tev_allpeople);
        tev_department = (TextView) findViewById(R.id.tev_department);
        tev_job = (TextView) findViewById(R.id.tev_job);
        img_colleague = (ImageView) findViewById(R.id.img_colleague);
        img_clientele = (ImageView) findViewById(R.id.img_clientele);
        img_hand = (ImageView) findViewById(R.id.img_hand);

        ll_colleague = (LinearLayout) findViewById(R.id.ll_colleague);
        ll_clientele = (LinearLayout) findViewById(R.id.ll_clientele);
        ll_hand = (LinearLayout) findViewById(R.id.ll_hand);

        lv_colleague = (ListView) findViewById(R.id.lv_colleague);
        lv_clientele = (ListView) findViewById(R.id.lv_clientele);
        lv_hand = (ListView) findViewById(R.id.lv_hand);

        //获取通讯录客户信息
        contactList = FileUtils.getContact(this, "contact.out");
        for (int i = 0; i < contactList.size(); i++) {
            PeopleListBean bean = new PeopleListBean();
            bean.setRealName(contactList.get(i).getName());
            bean.setPerphone(contactList.get(i).getE164());
            if (TextUtils.isEmpty(contactList.get(i).getPinyinName())) {
                bean.setGroupName("#");
            } else {
                bean.setGroupName(Utils.getFirstSpell(contactList.get(i).getName()));
            }
            mJobList.add(bean);
        }
        // The sort is by group name using String.compareTo, so "#" comes before any letter group;
        // Collections.sort is stable, so contacts within a group keep file order.
        Comparator comp = new SortComparator();
        Collections.sort(mJobList, comp);
        // Flags the first bean of each group as a header; groups A, A, B give flags true, false,
        // true.
        List<String> groupNameList1 = new ArrayList<String>();
        for (int i = 0; i < mJobList.size(); i++) {
            String groupName = mJobList.get(i).getGroupName();
            if (!groupNameList1.contains(groupName)) {
                groupNameList1.add(groupName);
                mJobList.get(i).setIsGroupHead(true);
            }
        }
        // In the onCreate flow the field is still null here, so this builds the contacts adapter
        // for lv_hand; the colleague reply later points the same field at the colleague adapter.
        if (mAllpeopleAdapter == null) {
            mAllpeopleAdapter = new AllpeopleItemAdapter(this, mJobList);
            lv_hand.setAdapter(mAllpeopleAdapter);
        } else {
            mAllpeopleAdapter.setList(mJobList);
        }

        searchListView = (ListView) findViewById(R.id.searchListView);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field text instead of s, so the filter always sees the full
                // current query.
                String searchtext = et_search.getText().toString();
                searchList.clear();

                // Non-empty text shows the overlay and keeps the beans of the current tab whose
                // phone or name starts with the text; "138" matches phone "13812345678".
                if (!TextUtils.isEmpty(searchtext)) {
                    searchListView.setVisibility(View.VISIBLE);
                    if (PersonalSearchType == 0) {
                        for (int i = 0; i < mAllpeopleList.size(); i++) {
                            if (mAllpeopleList.get(i).getPerphone().startsWith(searchtext) || mAllpeopleList.get(i).getRealName().startsWith(searchtext)) {
                                searchList.add(mAllpeopleList.get(i));
                            }
                        }
                    } else if (PersonalSearchType == 1) {
                        for (int i = 0; i < mDepartmentList.size(); i++) {
                            if (mDepartmentList.get(i).getPerphone().startsWith(searchtext) || mDepartmentList.get(i).getRealName().startsWith(searchtext)) {
                                searchList.add(mDepartmentList.get(i));
                            }
                        }
                    } else if (PersonalSearchType == 2) {
                        for (int i = 0; i < mJobList.size(); i++) {
                            if (mJobList.get(i).getPerphone().startsWith(searchtext) || mJobList.get(i).getRealName().startsWith(searchtext)) {
                                searchList.add(mJobList.get(i));
                            }
                        }

                    }
                    // Header flags are recomputed in filtered order, directly on the shared beans;
                    // this changes the flags the tab lists display, which is why the empty-text
                    // branch restores them.
                    List<String> groupNameList = new ArrayList<String>();
                    for (int i = 0; i < searchList.size(); i++) {
                        String groupName = searchList.get(i).getGroupName();
                        if (!groupNameList.contains(groupName)) {
                            groupNameList.add(groupName);
                            searchList.get(i).setIsGroupHead(true);
                        } else {
                            searchList.get(i).setIsGroupHead(false);
                        }
                    }
                    groupNameList.clear();
                    // The overlay adapter is created on the first query and re-pointed at
                    // searchList after that.
                    if (searchAdapter == null) {
                        searchAdapter = new AllpeopleItemAdapter(context, searchList);
                        searchListView.setAdapter(searchAdapter);
                    } else {
                        searchAdapter.setList(searchList);
                    }
                } else {
                    // Empty text hides the overlay and rebuilds the header flags that filtering
                    // changed on the shared beans.
                    searchListView.setVisibility(View.GONE);
                    // Restore the tab lists' own header flags on the shared beans.
                    markGroupHeads(mAllpeopleList);
                    markGroupHeads(mJobList);
                    // Customers never show headers, so any flags set during a search are cleared.
                    for (PeopleListBean bean : mDepartmentList) {
                        bean.setIsGroupHead(false);
                    }
                    // This refreshes the colleague adapter once a colleague reply has arrived;
                    // before that the field still holds the contacts adapter.
                    if (mAllpeopleAdapter != null) {
                        mAllpeopleAdapter.notifyDataSetChanged();
                    }
                    if (clientAdapter != null) {
                        clientAdapter.notifyDataSetChanged();
                    }
                    // Refreshes whatever lv_hand holds, either the contacts adapter or the
                    // HandInNumberAdapter, as long as it is a BaseAdapter.
                    if (lv_hand.getAdapter() instanceof BaseAdapter) {
                        ((BaseAdapter) lv_hand.getAdapter()).notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Marks the first bean of each group name as header and all others as not, in list order;
     * unlike the inline loops, it also clears stale true flags. A, B, B, C gives true, true,
     * false, true.
     */
    private void markGroupHeads(List<PeopleListBean> list) {
        List<String> groupNameList = new ArrayList<String>();
        for (PeopleListBean bean : list) {
            String groupName = bean.getGroupName();
            bean.setIsGroupHead(!groupNameList.contains(groupName));
            if (!groupNameList.contains(groupName)) {
                groupNameList.add(groupName);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == ll_back) {
            this.finish();
        } else if (view == tv_submit) {//提交
            Intent intent = new Intent();
            List<PeopleListBean> selectPeopleList = new ArrayList<PeopleListBean>();
            // Chooses mSearchList when isSearchPersonal is set, otherwise the list of the tab
            // named by PersonalSearchType (1 customers, 2 contacts, any other value colleagues).
            List<PeopleListBean> peopleList = isSearchPersonal ? mSearchList : (PersonalSearchType == 1 ? mDepartmentList : PersonalSearchType == 2 ? mJobList : mAllpeopleList);
            int nSize = peopleList.size();
            // Only beans whose select flag is set are returned; an empty selection still returns a
            // result with an empty list.
            for (int i = 0; i < nSize; i++) {
                if (peopleList.get(i).getIsSelect()) {
                    selectPeopleList.add(peopleList.get(i));
                }
            }
            Bundle bundle = new Bundle();
            // The cast holds because selectPeopleList was created as an ArrayList; PeopleListBean
            // must be Parcelable for the bundle.
            bundle.putParcelableArrayList("Personal", (ArrayList<? extends Parcelable>) selectPeopleList);
            intent.putExtras(bundle);
            // The result code is PersonalSelectType rather than RESULT_OK, so callers match on
            // that value.
            setResult(PersonalSelectType, intent);
            this.finish();

        } else if (view == rl_colleague) {
            // Each tap on the colleague tab refetches the full user list; the reply keeps current
            // selections by moving them into mSelectedList before it clears the list.
            PersonalSearchType = 0;
            getPersonalList("");
            tev_allpeople.setTextColor(Color.parseColor("#76BB38"));
            tev_department.setTextColor(Color.parseColor("#444443"));
            tev_job.setTextColor(Color.parseColor("#444443"));
            img_colleague.setVisibility(View.VISIBLE);
            img_clientele.setVisibility(View.GONE);
            img_hand.setVisibility(View.GONE);
            btn_new_item.setVisibility(View.GONE);
            ll_colleague.setVisibility(View.VISIBLE);
            ll_clientele.setVisibility(View.GONE);
            ll_hand.setVisibility(View.GONE);

        } else if (view == rl_clientele) {
            // The customer tab shows the list already fetched in onCreate and sends no request.
            PersonalSearchType = 1;
            tev_allpeople.setTextColor(Color.parseColor("#444443"));
            tev_department.setTextColor(Color.parseColor("#76BB38"));
            tev_job.setTextColor(Color.parseColor("#444443"));
            img_colleague.setVisibility(View.GONE);
            img_clientele.setVisibility(View.VISIBLE);
            img_hand.setVisibility(View.GONE);
            btn_new_item.setVisibility(View.GONE);
            ll_colleague.setVisibility(View.GONE);
            ll_clientele.setVisibility(View.VISIBLE);
            ll_hand.setVisibility(View.GONE);

        } else if (view == rl_hand) {
            // The contacts tab leaves btn_new_item's visibility as it was.
            PersonalSearchType = 2;
            tev_allpeople.setTextColor(Color.parseColor("#444443"));
            tev_department.setTextColor(Color.parseColor("#444443"));
            tev_job.setTextColor(Color.parseColor("#76BB38"));
            img_colleague.setVisibility(View.GONE);
            img_clientele.setVisibility(View.GONE);
            img_hand.setVisibility(View.VISIBLE);
            ll_colleague.setVisibility(View.GONE);
            ll_clientele.setVisibility(View.GONE);
            ll_hand.setVisibility(View.VISIBLE);

        } else if (view == btn_new_item) {
            // Adds a row with an empty type; the first tap replaces lv_hand's contacts adapter
            // with a new HandInNumberAdapter.
            AttendanceInfo bean = new AttendanceInfo();
            bean.setAttenance_type(("" + ""));
            mHandList.add(bean);
            if (mHandInNumberAdapter != null) {
                mHandInNumberAdapter.setList(mHandList);
            } else {
                mHandInNumberAdapter = new HandInNumberAdapter(this, mHandList);
                lv_hand.setAdapter(mHandInNumberAdapter);
            }
        }
    }

    /**
     * Shared by the colleague, customer, contacts and search lists; it keeps a reference to the
     * caller's list, so changes to beans show after a notify.
     */
    class AllpeopleItemAdapter extends BaseAdapter {

        private Context context;

        public AllpeopleItemAdapter(Context context, List<PeopleListBean> list) {
            this.list = list;
            this.context = context;
        }

        private List<PeopleListBean> list = null;

        class ViewHolder_Group_Item {
            LinearLayout ll_group;
            TextView tev_group_name, tev_people_name, tv_people_phone;
            ImageView cb_ischoose;
        }

        /**
         * Re-points the adapter at a list and redraws; called with its own list, it only forces a
         * redraw.
         */
        public void setList(List<PeopleListBean> list) {
            this.list = list;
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
            // Row position is used as the id, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PeopleListBean bean = (PeopleListBean) getItem(position);
            ViewHolder_Group_Item holder;
            // Inflates and caches child views only when no recycled row is supplied.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_message_choose_contact, null);
                holder = new ViewHolder_Group_Item();
                holder.ll_group = (LinearLayout) convertView.findViewById(R.id.ll_group);
                holder.tev_people_name = (TextView) convertView.findViewById(R.id.tev_people_name);
                holder.tv_people_phone = (TextView) convertView.findViewById(R.id.tv_people_phone);
                holder.cb_ischoose = (ImageView) convertView.findViewById(R.id.cb_ischoose);
                holder.tev_group_name = (TextView) convertView.findViewById(R.id.tev_group_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder_Group_Item) convertView.getTag();
            }

            // Set on every getView because a recycled row now shows a different position; the tap
            // flips the bean's select flag and redraws, and since beans are shared, the change
            // also appears in the tab list behind the overlay.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.get(position).setIsSelect(!list.get(position).getIsSelect());
                    setList(list);
                }
            });
            // The check image is visible only while the bean is selected.
            if (list.get(position).getIsSelect()) {
                holder.cb_ischoose.setVisibility(View.VISIBLE);
            } else {
                holder.cb_ischoose.setVisibility(View.GONE);
            }
            String name = bean.getRealName();
            holder.tev_people_name.setText(name);
            holder.tv_people_phone.setText(bean.getPerphone());
            String groupName = bean.getGroupName();
            // The group title row appears only on the header bean of each group.
            if (bean.getIsGroupHead()) {
                holder.tev_group_name.setText(groupName);
                holder.ll_group.setVisibility(View.VISIBLE);
            } else {
                holder.ll_group.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Sends the user-list request as JSON {action, method, key, param}; an empty search value uses
     * the GET_PERSONAL_ALL_LIST message code and any other value uses SEARCH_PERSONAL_LIST.
     * Returns false when building or sending throws, true otherwise.
     */
    private boolean getPersonalList(String searchValue) {
        // Each call creates a new dialog and replaces the field; the GET_PERSONAL_ALL_LIST branch
        // of mRequstHandler dismisses it.
        myProgressDialog = new MyProgressDialog(this);
        myProgressDialog.show();
        try {
            Map<String, Object> nodeInfoMap = new HashMap<String, Object>();
            nodeInfoMap.put("action", "user");
            nodeInfoMap.put("method", "userList");
            nodeInfoMap.put("key", ICallApplication.OA_KEY);

            HashMap<String, Object> params = new HashMap<>();
            params.put("searchValue", searchValue);
            // A companyID that does not parse as a long throws NumberFormatException, which the
            // catch turns into a false return.
            params.put("companyId", Long.parseLong(ICallApplication.companyID));
            params.put("searchType", "0");

            nodeInfoMap.put("param", new JSONObject(params));
            JSONObject nodeInfo = new JSONObject(nodeInfoMap);
            if (searchValue.isEmpty()) {
                HttpRequestUtil.OAGetMethod(nodeInfo.toString(), Constants.GET_PERSONAL_ALL_LIST, mRequstHandler);
            } else {
                HttpRequestUtil.OAGetMethod(nodeInfo.toString(), Constants.SEARCH_PERSONAL_LIST, mRequstHandler);
            }
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    /**
     * Requests page 1 with page size Integer.MAX_VALUE to get every customer of the logged-in user
     * in one page; the reply goes to handler with code SEARCH_CLIENT_BY_NAME.
     */
    private void searchCustomer() {
        Map<String, Object> requstMap = new HashMap<String, Object>();
        requstMap.put("action", "customer");
        requstMap.put("method", "customerList");
        requstMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("searchProperty", "name");
        param.put("searchValue", "");
        param.put("searchType", "1");
        param.put("searchSpecies", "0");
        param.put("userId", ICallApplication.oaloginID);
        param.put("pageNumber", 1);
        param.put("pageSize", Integer.MAX_VALUE);

        requstMap.put("param", new JSONObject(param));
        JSONObject jo = new JSONObject(requstMap);

        HttpRequestUtil.OAGetMethod(jo.toString(), Constants.SEARCH_CLIENT_BY_NAME, handler);
    }

    /**
     * Turns the customer reply into beans in mDepartmentList; errcode "0" means success, and any
     * other code shows errmsg as a toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == Constants.SEARCH_CLIENT_BY_NAME) {
                String result = (String) msg.obj;
                JSONObject js;
                try {
                    js = new JSONObject(result);
                    String errorCode = js.getString("errcode");
                    String message = js.getString("errmsg");
                    if (errorCode.equals("0")) {
                        // value is an array of arrays, and every object in every inner array
                        // becomes one customer.
                        JSONArray valueArray = js.getJSONArray("value");
                        for (int i = 0; i < valueArray.length(); i++) {
                            JSONArray value2Array = valueArray.getJSONArray(i);
                            for (int j = 0; j < value2Array.length(); j++) {
                                JSONObject valueObject = value2Array.getJSONObject(j);
                                PeopleListBean bean = new PeopleListBean();
                                // getString throws JSONException on a missing field, which stops
                                // parsing; beans added before that point stay in the list.
                                bean.setClientMail(valueObject.getString("email"));
                                bean.setClientName(valueObject.getString("name"));
                                bean.setPerphone(valueObject.getString("mobile"));
                                // The id is read as int and widened to Long.
                                bean.setId(Long.valueOf(valueObject.getInt("id")));
                                bean.setRealName(valueObject.getString("name"));
                                mDepartmentList.add(bean);
                            }
                        }
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If this reply arrives before the colleague reply, clientAdapter is still null;
                // the list then appears when the colleague reply creates the adapter around
                // mDepartmentList.
                if (clientAdapter != null) {
                    clientAdapter.notifyDataSetChanged();
                }

            }
        }
    };

    /**
     * Handles only GET_PERSONAL_ALL_LIST: rebuilds mAllpeopleList, restores selections, sorts and
     * groups it, then binds the colleague and customer adapters.
     */
    private Handler mRequstHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.GET_PERSONAL_ALL_LIST) {
                String result = (String) msg.obj;
                try {
                    if (myProgressDialog != null) {
                        myProgressDialog.dismiss();
                    }
                    // The list is cleared before parsing, so a refetch from the colleague tab
                    // replaces the people instead of appending duplicates. Current selections
                    // are carried over as preselections first.
                    for (PeopleListBean old : mAllpeopleList) {
                        if (old.getIsSelect()) {
                            mSelectedList.add(old);
                        }
                    }
                    mAllpeopleList.clear();
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if ("0".equals(errcode)) {
                        // When value is absent, optJSONArray returns null; the exception from
                        // length() lands in the catch, which shows the failure toast.
                        JSONArray jsonArr = jsonObject.optJSONArray("value");
                        int nSize = jsonArr.length();
                        for (int i = 0; i < nSize; i++) {
                            JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                            PeopleListBean people = new PeopleListBean();
                            // Missing fields become 0 or an empty string because the opt getters
                            // are used.
                            people.setId(jsonObj.optLong("userId"));
                            people.setHeadImage(jsonObj.optString("identificationPhoto"));
                            people.setRealName(jsonObj.optString("realName"));
                            people.setPerphone(jsonObj.optString("phone"));
                            people.setGroupName(Utils.getFirstSpell(people.getRealName()));
                            // Each matched preselection is removed, so it applies to only one
                            // user. With ids [5, 9], user 9 becomes selected and [5] remains;
                            // unmatched entries stay for later replies.
                            if (mSelectedList.size() > 0) {
                                int nSizeSelect = mSelectedList.size();
                                for (int j = 0; j < nSizeSelect; j++) {
                                    if (people.getId() == mSelectedList.get(j).getId()) {
                                        people.setIsSelect(true);
                                        mSelectedList.remove(j);
                                        break;
                                    }
                                }
                            } else {
                                people.setIsSelect(false);
                            }
                            mAllpeopleList.add(people);
                        }
                    } else {
                        Toast.makeText(ChooseContactsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ChooseContactsActivity.this, "获取人员列表失败！", Toast.LENGTH_SHORT).show();
                }
                // Sorting and header marking run even after an error and apply to whatever was
                // parsed.
                Comparator comp = new SortComparator();
                Collections.sort(mAllpeopleList, comp);

                int nSize = mAllpeopleList.size();
                List<String> groupNameList = new ArrayList<String>();
                for (int i = 0; i < nSize; i++) {
                    String groupName = mAllpeopleList.get(i).getGroupName();
                    if (!groupNameList.contains(groupName)) {
                        groupNameList.add(groupName);
                        mAllpeopleList.get(i).setIsGroupHead(true);
                    }
                }

                // New adapters are created on every reply; this replaces the field's earlier
                // contacts adapter, so the field now refers to the colleague adapter.
                mAllpeopleAdapter = new AllpeopleItemAdapter(ChooseContactsActivity.this, mAllpeopleList);
                lv_colleague.setAdapter(mAllpeopleAdapter);

                // The customer adapter is created only here, so the customer tab stays empty until
                // the first colleague reply.
                clientAdapter = new AllpeopleItemAdapter(ChooseContactsActivity.this, mDepartmentList);
                lv_clientele.setAdapter(clientAdapter);

            }
        }
    };

    /**
     * Builds the same full-list request as getPersonalList with an empty value but tags the reply
     * GET_PERSONAL_LIST_BY_DEP, a code mRequstHandler has no branch for; returns false when
     * building or sending throws.
     */
    private boolean getPersonalListByDepartment() {
        myProgressDialog = new MyProgressDialog(this);
        myProgressDialog.show();
        try {
            Map<String, Object> nodeInfoMap = new HashMap<String, Object>();
            nodeInfoMap.put("action", "user");
            nodeInfoMap.put("method", "userList");
            nodeInfoMap.put("key", ICallApplication.OA_KEY);

            HashMap<String, Object> params = new HashMap<>();
            params.put("searchValue", "");
            params.put("companyId", Long.parseLong(ICallApplication.companyID));
            params.put("searchType", "0");

            nodeInfoMap.put("param", new JSONObject(params));
            JSONObject nodeInfo = new JSONObject(nodeInfoMap);

            HttpRequestUtil.OAGetMethod(nodeInfo.toString(), Constants.GET_PERSONAL_LIST_BY_DEP, mRequstHandler);
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    /**
     * Orders beans by group name with case-sensitive String.compareTo; it is a raw Comparator, so
     * each side is cast to PeopleListBean.
     */
    public class SortComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            PeopleListBean a = (PeopleListBean) lhs;
            PeopleListBean b = (PeopleListBean) rhs;

            return a.getGroupName().compareTo(b.getGroupName());
        }
    }


}
