/*
 * Shows a customer list loaded page by page from the OA server, in one of three views: a flat list
 * sorted by name with a letter index bar, or expandable lists grouped by company or by stage.
 * searchCustomer builds a JSON request from the search text, mSearchType, mSearchSpecies,
 * pageNumber and pageSize, and sends it through HttpRequestUtil.OAGetMethod. The reply comes back
 * to mClientHandler, which parses it into master collections, copies them into the "searched"
 * collections the adapters hold, and updates paging. Typing in the search box, switching tabs,
 * pull-to-refresh and load-more all end in searchCustomer. Intent flags switch the screen between
 * browsing, tracing, single pick and multi-select import; the two pick modes hand their choice
 * back to the caller with setResult.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.my_customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.lorvario.taojinoaSH.interfac.ListItemBtnClickListener;
import com.lorvario.taojinoaSH.sqlite.CustomerViewHistorySQLite;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.QuickAlphabeticBar;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectShowDialog;
import com.lorvario.taojinoaSH.view.xListView.XExpandableListView;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.customer_management.add_customer.AddCustomerActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.customer_tracing.PersonTracingActivity;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.adapter.SearchByCompanyAdapter;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.adapter.SearchByNameAdapter;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.adapter.SearchByStageAdapter;
import com.lorvario.taojinoaSH.workoffice.customer_management.my_customer.bean.ResultCustomerInfoBean;
import com.lorvario.taojinoaSH.workoffice.field_attendance.Customer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyCustomerActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
        XExpandableListView.IXListViewListener {
    
    private LinearLayout ll_back;// 标题左边返回
                                 
    private LinearLayout ll_title;// 标题，联系人，我的客户
    
    private TextView title_name;// 标题名称
                                
    private LinearLayout ll_recent_see;// 最近使用时显示
                                       
    private RecentSeeAdapter rsadapter;
    
    /**
     * Recently viewed customers read from CustomerViewHistorySQLite; it is filled only when the
     * history view is chosen, and the clear-history button empties it.
     */
    private ArrayList<ResultCustomerInfoBean> mRecentSee;
    
    /**
     * Container for the search box, the three tabs and the three result lists; it is hidden while
     * the recent-history view is shown.
     */
    private LinearLayout ll_my_customer;// 名称、公司、阶段、联系人布局(其中之一)
                                        
    private LinearLayout ll_my_sub;// 我的下属客户
                                   
    private EditText et_my_customer_search;// 搜索框
                                           
    private RelativeLayout ll_customer_name;// 姓名，公司布局，阶段布局
                                            
    private TextView tv_name_title;// 姓名标签
    
    private TextView tv_company_title;// 公司标签
    
    private TextView tv_stage_title;// 阶段标签
    
    private ImageView iv_customer_name;// 选中下划线
    
    private ImageView iv_customer_company;// 公司下划线
    
    private ImageView iv_customer_stage;// 阶段下划线
    
    private RelativeLayout ll_customer_company;// 公司
    
    private RelativeLayout ll_customer_stage;// 阶段
    
    private QuickAlphabeticBar alpha;// 字母索引表
    
    private RelativeLayout rl_contact;// 圆盘
    
    private Button btn_delete_recent;// 清空最近使用
    
    private Button btn_customer_add;// 添加客户
    
    private LinearLayout ll_add_customer;// 添加客户
    
    private Button btn_customer_import;// 导入客户
    
    private ListView lv_recent_see;// 最近使用展示
    
    private XExpandableListView mShowByStageLV;// 显示阶段列表
    
    private XExpandableListView mShowByCompanyLV;// 显示公司列表
    
    private XListView mShowByNameILV;// 显示姓名列表
    
    /**
     * Master name list built from server replies. Page 1 replaces its contents and later pages
     * append to it.
     */
    private ArrayList<ResultCustomerInfoBean> mListByName = new ArrayList<ResultCustomerInfoBean>();
    
    /**
     * Copy of mListByName that SearchByNameAdapter holds by reference, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<ResultCustomerInfoBean> mSearchedListByName = new ArrayList<ResultCustomerInfoBean>();
    
    private SearchByNameAdapter mNameAdapter;// 按姓名搜索Adapter
                                             
    /**
     * Company group keys in display order; the HashMap below holds the customers of each key but
     * keeps no order of its own.
     */
    private ArrayList<StringValue> mCompanyName = new ArrayList<StringValue>();
    
    private HashMap<StringValue, ArrayList<ResultCustomerInfoBean>> mListByCompany = new HashMap<StringValue, ArrayList<ResultCustomerInfoBean>>();
    
    /**
     * Adapter-side copies of the company keys and groups, refilled from the master collections
     * after every reply.
     */
    private ArrayList<StringValue> mSearchedCompanyName = new ArrayList<StringValue>();
    
    private HashMap<StringValue, ArrayList<ResultCustomerInfoBean>> mSearchedListByCompany = new HashMap<StringValue, ArrayList<ResultCustomerInfoBean>>();
    
    private SearchByCompanyAdapter mCompanyAdapter;// 按公司搜索Adapter
                                                   
    /**
     * Stage group keys in the order they first arrive from the server; unlike company groups they
     * are not sorted.
     */
    private ArrayList<StringValue> mPhaseName = new ArrayList<StringValue>();
    
    private HashMap<StringValue, ArrayList<ResultCustomerInfoBean>> mListByPhase = new HashMap<StringValue, ArrayList<ResultCustomerInfoBean>>();
    
    private ArrayList<StringValue> mSearchedPhaseName = new ArrayList<StringValue>();
    
    /**
     * Adapter-side copy of the stage groups. The lists inside are the same list objects as in
     * mListByPhase, because putAll copies only the map entries.
     */
    private HashMap<StringValue, ArrayList<ResultCustomerInfoBean>> mSearchedListByPhase = new HashMap<StringValue, ArrayList<ResultCustomerInfoBean>>();
    
    private SearchByStageAdapter mStageAdapter;// 按阶段搜索Adapter
    
    private MyProgressDialog myProgressDialog;
    
    private ImageView iv_select;
    
    private LinearLayout ll_select_all;
    
    private CheckBox cb_ischoose_all;
    
    private Button btn_customer_select;
    
    /** 搜索的类型，0为按姓名，1为按公司，2为按阶段 */
    private int mSearchType = 0;
    
    /** 搜索的种类，0为我的客户，1为我的下属客户 */
    private int mSearchSpecies = 0;
    
    /** 快速索引字母 */
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
    
    /** 是否是客户跟踪页跳转过来的客户列表 */
    private boolean mCustomerTracing = false;
    
    /**
     * True when the caller wants several customers ticked and returned as a list of mobile
     * numbers. It shows the select-all box and the import button.
     */
    private boolean mCustomerSelect = false;
	/**
	 * True when the caller wants one customer returned. It shows the select button and the
	 * add-customer row.
	 */
	private boolean mAssociateCustomerSelect=false;
    
    /** 页码 */
    private int pageNumber = 1;
    
    /** 每页显示20个条目 */
    private int pageSize = 20;
    
    /** 用户id */
    private String mUserId = ICallApplication.oaloginID;
    
    /**
     * Owner name used in the title when the list belongs to another user; empty unless the intent
     * supplies it.
     */
    private String mUserName = "";
    
    /**
     * Receives the raw server reply for each search. msg.what says which view the request was made
     * for, and msg.obj is the reply text.
     */
    private Handler mClientHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            // 取消进度条
            if (myProgressDialog != null) {
                // The progress dialog is closed and any pull animation is stopped before parsing,
                // so a reply that fails to parse still leaves the screen usable.
                myProgressDialog.dismiss();
            }
            
            // 停止刷新、加载
            onLoad();
            
            // Name view: the reply's "value" is a flat array of customer objects.
            if (msg.what == Constants.SEARCH_CLIENT_BY_NAME) {
                try {
                    // Any parse or cast failure inside this try jumps to the catch, which only
                    // logs it. The sort, index and adapter steps below then run on whatever
                    // mListByName already holds.
                    String result = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.optString("errcode");
                    String errmsg = jsonObject.optString("errmsg");
                    // An errcode of "0" means success. Any other code clears the list and shows
                    // errmsg in a toast.
                    if ("0".equals(errcode)) {
                        // A refresh or a new search sets pageNumber to 1, so the old results are
                        // dropped. Load-more raises pageNumber, so the new page is appended.
                        if (pageNumber == 1) {
                            mListByName.clear();
                        }
                        JSONArray jsonArr = jsonObject.optJSONArray("value");
                        int nSize = jsonArr.length();
                        for (int i = 0; i < nSize; i++) {
                            JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                            // The load-more footer is shown only while the average page size has
                            // reached pageSize. With 40 items on page 2, 40/2 = 20 >= 20, so it
                            // stays on; with 35 items, 35/2 = 17, so it turns off.
                            mListByName.add(ResultCustomerInfoBean.analyzeJson(jsonObj));
                        }
                        // 每次加载更多时需要加载20条
                        if (mListByName.size() / pageNumber >= pageSize) {
                            // 显示加载更多
                            mShowByNameILV.setPullLoadEnable(true);
                        } else {
                            // 隐藏加载更多
                            mShowByNameILV.setPullLoadEnable(false);
                        }
                    } else {
                        // The list is cleared on a server error, so the adapter shows an empty
                        // list rather than stale rows.
                        mListByName.clear();
                        Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // The exception is swallowed here; the code below still rebuilds the view from
                    // the current list contents.
                    e.printStackTrace();
                }
                // 客户列表按照姓名首字母排序
                Collections.sort(mListByName, new Comparator<ResultCustomerInfoBean>() {
                    
                    // Comparator for the sort that runs after parsing: customers are ordered by
                    // the full spelling string from getAllLetter, compared with String.compareTo,
                    // so ordering is case-sensitive and character by character.
                    @Override
                    public int compare(ResultCustomerInfoBean o1, ResultCustomerInfoBean o2) {
                        // 按姓名全拼进行比较
                        String d1 = o1.getAllLetter();
                        String d2 = o2.getAllLetter();
                        // The whole master list is re-sorted after every page, so rows appended by
                        // load-more are merged into letter order rather than kept at the end.
                        return d1.compareTo(d2);
                    }
                    
                });
                // 获得姓名的首字母对应的List中的index值,并设置快速索引
                alphaIndexer.clear();
                // Records the first position of each initial letter in the sorted list. For
                // initials A, A, B, C, C the map becomes A→0, B→2, C→3, and the index bar scrolls
                // to that position when its letter is touched.
                for (int i = 0; i < mListByName.size(); i++) {
                    String name = mListByName.get(i).getFirstLetter();
                    // Customers without a first letter get no index entry; containsKey keeps only
                    // the first position of each letter.
                    if (name != null && !alphaIndexer.containsKey(name)) {// 遇到新的首字母
                        alphaIndexer.put(name, i);
                    }
                }
                
                // The index bar is re-initialised after every reply so its letters match the newly
                // loaded data.
                alpha.setAlphaIndexer(alphaIndexer);
                alpha.init(MyCustomerActivity.this);
                // 快速索引事件
                alpha.setListView(mShowByNameILV);
                // Hands the current measured height to the bar again; the layout listener in
                // initview does the same once the first layout is finished.
                alpha.setHight(alpha.getHeight());
                
                // The adapter reads mSearchedListByName, so the fresh master list is copied into
                // it here.
                mSearchedListByName.clear();
                mSearchedListByName.addAll(mListByName);
                // The adapter is created on the first reply only; later replies reuse it and just
                // notify it, since it already holds mSearchedListByName.
                if (mNameAdapter == null) {
                    mNameAdapter = new SearchByNameAdapter(context, mSearchedListByName, mHandler,
                            mCustomerTracing,mCustomerSelect,mAssociateCustomerSelect);
                    mShowByNameILV.setAdapter(mNameAdapter);
                    // Any button click reported by a name row unticks select-all, because the rows
                    // are no longer all in the same state.
                    mNameAdapter.setListItemBtnClickListener(new ListItemBtnClickListener() {
                        
                        @Override
                        public void onClick(int position, View convertView, ViewGroup parent) {
                        	cb_ischoose_all.setChecked(false);
                        }
                    });
                } else {
                    // The adapter's list was refilled in place, so a notify is enough to redraw
                    // it.
                    mNameAdapter.notifyDataSetChanged();
                }
                // 每次加载更多时需要加载20条
                if (mSearchedListByName.size() / pageNumber >= pageSize) {
                    // 显示加载更多
                    mShowByNameILV.setPullLoadEnable(true);
                } else {
                    // 隐藏加载更多
                    mShowByNameILV.setPullLoadEnable(false);
                }
            } else if (msg.what == Constants.SEARCH_CLIENT_BY_COMPANY) {
                // Company view: "value" is an array of arrays, each inner array holding the
                // customers of one company.
                try {
                    String result = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when errcode is missing, and the catch below handles it;
                    // the name branch uses optString instead.
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.optString("errmsg");
                    if ("0".equals(errcode)) {
                        // Page 1 clears both the key list and the map so that groups from an
                        // earlier search do not remain.
                        if (pageNumber == 1) {
                            mListByCompany.clear();
                            mCompanyName.clear();
                        }
                        JSONArray jsonArr = jsonObject.optJSONArray("value");
                        int nSize = jsonArr.length();
                        for (int i = 0; i < nSize; i++) {
                            // Each inner array becomes one group. The group key is taken from its
                            // first customer, so an empty inner array makes get(0) throw and the
                            // catch stops the rest of the parse.
                            JSONArray jsonArr2 = (JSONArray) jsonArr.get(i);
                            int nSize2 = jsonArr2.length();
                            ArrayList<ResultCustomerInfoBean> lInfo = new ArrayList<ResultCustomerInfoBean>();
                            for (int j = 0; j < nSize2; j++) {
                                JSONObject jsonObj = (JSONObject) jsonArr2.get(j);
                                lInfo.add(ResultCustomerInfoBean.analyzeJson(jsonObj));
                            }
                            // Each group key pairs the company id with the company name; the name
                            // is what the comparator below sorts by.
                            StringValue value = new StringValue(lInfo.get(0).getCompanyId(), lInfo.get(0)
                                    .getCompanyName());
                            mListByCompany.put(value, lInfo);
                            // Groups from later pages are appended to mCompanyName and the whole
                            // list is re-sorted below.
                            mCompanyName.add(value);
                        }
                        // 客户列表按照公司首字母排序
                        Collections.sort(mCompanyName, new Comparator<StringValue>() {
                            
                            // Comparator that orders company keys by the full spelling of their
                            // names from Utils.getAllSpell, compared with String.compareTo.
                            @Override
                            public int compare(StringValue o1, StringValue o2) {
                                // 按公司名全拼进行比较
                                String d1 = Utils.getAllSpell(o1.getValue());
                                String d2 = Utils.getAllSpell(o2.getValue());
                                return d1.compareTo(d2);
                            }
                            
                        });
                    } else {
                        // A server error empties both the key list and the groups, and errmsg is
                        // shown.
                        mListByCompany.clear();
                        mCompanyName.clear();
                        Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapter holds mSearchedCompanyName and mSearchedListByCompany, so both are
                // refilled in place from the master collections.
                mSearchedCompanyName.clear();
                mSearchedCompanyName.addAll(mCompanyName);
                
                mSearchedListByCompany.clear();
                mSearchedListByCompany.putAll(mListByCompany);
                // Created once, on the first company reply. The click listener below is attached
                // only at creation time.
                if (mCompanyAdapter == null) {
                    mCompanyAdapter = new SearchByCompanyAdapter(context, mSearchedCompanyName,
                            mSearchedListByCompany, mHandler, mCustomerTracing,mCustomerSelect,mAssociateCustomerSelect);
                    mShowByCompanyLV.setAdapter(mCompanyAdapter);
                    mCompanyAdapter.setListItemBtnClickListener(new ListItemBtnClickListener() {
                        
                        @Override
                        public void onClick(int position, View convertView, ViewGroup parent) {
                            // A click reported on a view with id ll_customer_company is a group
                            // header and toggles that group open or shut. Any other reported click
                            // is a row button and unticks select-all.
                            if (convertView != null && convertView.getId() == R.id.ll_customer_company) {
							    if (mShowByCompanyLV.isGroupExpanded(position)) {
							        mShowByCompanyLV.collapseGroup(position);
							    } else {
							        mShowByCompanyLV.expandGroup(position);
							    }
							} else {
								cb_ischoose_all.setChecked(false);
							}
                        }
                    });
                } else {
                    // Reuses the adapter; its collections were refilled above.
                    mCompanyAdapter.notifyDataSetChanged();
                }
                // 展开所有分组
                for (int i = 0; i < mCompanyAdapter.getGroupCount(); i++) {
                    // Every group is expanded after each reply. Load-more then uses the total
                    // child count from getChildrenItemCount, divided by pageNumber, with the same
                    // rule as the name view: 60 children on page 3 gives 20, so the footer stays
                    // on.
                    mShowByCompanyLV.expandGroup(i);
                }
                // 每次加载更多时需要加载20条
                if (mCompanyAdapter.getChildrenItemCount() / pageNumber >= pageSize) {
                    // 显示加载更多
                    mShowByCompanyLV.setPullLoadEnable(true);
                } else {
                    // 隐藏加载更多
                    mShowByCompanyLV.setPullLoadEnable(false);
                }
            } else if (msg.what == Constants.SEARCH_CLIENT_BY_STAGE) {
                // Stage view: same nested-array format as the company view, but one stage can
                // arrive in several inner arrays.
                try {
                    String result = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.optString("errmsg");
                    if ("0".equals(errcode)) {
                        if (pageNumber == 1) {
                            mListByPhase.clear();
                            mPhaseName.clear();
                        }
                        JSONArray jsonArr = jsonObject.optJSONArray("value");
                        int nSize = jsonArr.length();
                        for (int i = 0; i < nSize; i++) {
                            JSONArray jsonArr2 = (JSONArray) jsonArr.get(i);
                            int nSize2 = jsonArr2.length();
                            ArrayList<ResultCustomerInfoBean> lInfo = new ArrayList<ResultCustomerInfoBean>();
                            for (int j = 0; j < nSize2; j++) {
                                JSONObject jsonObj = (JSONObject) jsonArr2.get(j);
                                lInfo.add(ResultCustomerInfoBean.analyzeJson(jsonObj));
                            }
                            // The stage key is built from the first customer's phase id and phase
                            // name; an empty inner array throws here and the catch ends the parse.
                            StringValue value = new StringValue(lInfo.get(0).getPhaseId(), lInfo.get(0).getPhaseName());
                            boolean isHave = false;
                            // Looks for an existing group with the same phase id. If there is one,
                            // the customers are appended to it instead of creating a second group
                            // with the same stage. This covers stages split across pages or
                            // repeated within one reply.
                            for (int j = 0; j < mPhaseName.size(); j++) {
                                if (mPhaseName.get(j).getId() == value.getId()) {
                                    mListByPhase.get(mPhaseName.get(j)).addAll(lInfo);
                                    isHave = true;
                                    break;
                                }
                            }
                            // New stages are added at the end, so groups appear in the order the
                            // server first sends them. No sort is applied.
                            if (!isHave) {
                                mListByPhase.put(value, lInfo);
                                mPhaseName.add(value);
                            }
                        }
                    } else {
                        // A server error empties the stage keys and groups and shows errmsg.
                        mListByPhase.clear();
                        mPhaseName.clear();
                        Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Refills the adapter-side stage collections in place from the master ones.
                mSearchedPhaseName.clear();
                mSearchedPhaseName.addAll(mPhaseName);
                
                mSearchedListByPhase.clear();
                mSearchedListByPhase.putAll(mListByPhase);
                // The stage adapter is created on the first stage reply. Later replies only notify
                // it.
                if (mStageAdapter == null) {
                    mStageAdapter = new SearchByStageAdapter(context, mSearchedPhaseName, mSearchedListByPhase,
                            mHandler, mCustomerTracing,mCustomerSelect,mAssociateCustomerSelect);
                    mShowByStageLV.setAdapter(mStageAdapter);
                    mStageAdapter.setListItemBtnClickListener(new ListItemBtnClickListener() {
                        
                        @Override
                        public void onClick(int position, View convertView, ViewGroup parent) {
                        	// Group headers in the stage list have id ll_stage and toggle
                        	// expansion; any other reported click unticks select-all.
                        	if (convertView != null && convertView.getId() == R.id.ll_stage) {
							    if (mShowByStageLV.isGroupExpanded(position)) {
							        mShowByStageLV.collapseGroup(position);
							    } else {
							        mShowByStageLV.expandGroup(position);
							    }
							} else {
								cb_ischoose_all.setChecked(false);
							}
                        }
                    });
                } else {
                    // The collections were refilled above, so a notify redraws the list.
                    mStageAdapter.notifyDataSetChanged();
                }
                // 展开所有分组
                for (int i = 0; i < mStageAdapter.getGroupCount(); i++) {
                    // All stage groups are opened after each reply. The footer then follows the
                    // same children-per-page rule as the company view.
                    mShowByStageLV.expandGroup(i);
                }
                // 每次加载更多时需要加载20条
                if (mStageAdapter.getChildrenItemCount() / pageNumber >= pageSize) {
                    // 显示加载更多
                    mShowByStageLV.setPullLoadEnable(true);
                } else {
                    // 隐藏加载更多
                    mShowByStageLV.setPullLoadEnable(false);
                }
            }
        }
    };
    
    /** 显示对话框 */
    private Handler mHandler = new Handler() {
        
        // Receives choices from SelectShowDialog, whose entries use the same constants tested
        // here, and update requests from the list adapters, which are all given this handler.
        @Override
        public void handleMessage(Message msg) {
            // My customers: shows the search area, hides history and the subordinate row, and
            // resets to the name tab.
            if (msg.what == Constants.DIALOG_MY_CUSTOMER) {
                ll_my_customer.setVisibility(View.VISIBLE);
                ll_recent_see.setVisibility(View.GONE);
                ll_my_sub.setVisibility(View.GONE);
                title_name.setText("我的客户");
                
                // mSearchSpecies is sent with every request, so it must be set before showTypeWnd,
                // which starts the search.
                mSearchSpecies = 0;
                showTypeWnd(1);
            } else if (msg.what == Constants.DIALOG_MY_SUB_CUSTOMER) {
                ll_my_customer.setVisibility(View.VISIBLE);
                ll_recent_see.setVisibility(View.GONE);
                ll_my_sub.setVisibility(View.VISIBLE);
                title_name.setText("我的下属客户");
                
                // Subordinates' customers: same as above with species 1. The row linking to
                // MySubordinateActivity is also shown.
                mSearchSpecies = 1;
                showTypeWnd(1);
            } else if (msg.what == Constants.DIALOG_HISTORY_CUSTOMER) {
                ll_my_customer.setVisibility(View.GONE);
                ll_recent_see.setVisibility(View.VISIBLE);
                ll_my_sub.setVisibility(View.GONE);
                // The search box is cleared after ll_recent_see is made visible, so the text
                // watcher sees the history view and does not start a server search.
                et_my_customer_search.setText("");
                title_name.setText("最近浏览");
                
                // Rereads every stored history entry each time this view is chosen.
                mRecentSee = CustomerViewHistorySQLite.getInstance(context).selectAll();
                // Both branches build a new adapter, because mRecentSee is a new list object after
                // every read.
                if (rsadapter == null) {
                    rsadapter = new RecentSeeAdapter(context, mRecentSee);
                    lv_recent_see.setAdapter(rsadapter);
                } else {
                    rsadapter = new RecentSeeAdapter(context, mRecentSee);
                    lv_recent_see.setAdapter(rsadapter);
                }
            } else if (msg.what == Constants.OA_UPDATE_LIST_VIEW) {
				// Redraws whichever of the three lists is visible. The adapter for the visible
				// list exists only once that view has had a reply or a select-all click.
				if (mShowByNameILV.getVisibility() == View.VISIBLE) {
					mNameAdapter.notifyDataSetChanged();
                } else if (mShowByCompanyLV.getVisibility() == View.VISIBLE) {
                	mCompanyAdapter.notifyDataSetChanged();
                } else if (mShowByStageLV.getVisibility() == View.VISIBLE) {
                	mStageAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the caller's options before initview, because initview shows or hides controls
        // according to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_customer);
        
        Intent intent = getIntent();
        if (intent.hasExtra("userId")) {
            // Without a userId extra, the list is for the logged-in user, the default of mUserId.
            mUserId = intent.getStringExtra("userId");
        }
        if (intent.hasExtra("userName")) {
            mUserName = intent.getStringExtra("userName");
        }
        // These three flags default to false, which gives the plain browsing screen.
        mCustomerTracing = intent.getBooleanExtra("CustomerTracing", false);
        mCustomerSelect = intent.getBooleanExtra("CustomerSelect", false);
        mAssociateCustomerSelect=intent.getBooleanExtra("AssociateCustomerSelect", false);
        // Views must be bound first, because searchCustomer reads the search box and the progress
        // dialog needs the window.
        initview();
        
        // First load: name view, my customers, page 1, empty search text.
        searchCustomer();
    }
    
    /**
     * Builds and sends one search request. The reply goes to mClientHandler with a what code
     * matching the current view, which is how the reply is routed to the right parser.
     */
    private void searchCustomer() {
        Map<String, Object> clientMap = new HashMap<String, Object>();
        clientMap.put("action", "customer");
        clientMap.put("method", "customerList");
        // Request envelope: action, method and the shared OA key from ICallApplication, with the
        // search parameters nested under "param".
        clientMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        // The search property is always "name"; the view is chosen by searchType.
        paramMap.put("searchProperty", "name");
        // The search text is trimmed, so input made only of spaces is sent as an empty search.
        paramMap.put("searchValue", et_my_customer_search.getText().toString().trim());
        paramMap.put("searchType", mSearchType);// 搜索的类型，0为按姓名，1为按公司，2为按阶段
        paramMap.put("searchSpecies", mSearchSpecies); // 搜索的种类，0为我的客户，1为我的下属客户
        paramMap.put("userId", mUserId);
        // pageNumber is 1 for a new search or refresh and higher for load-more; pageSize stays 20.
        paramMap.put("pageNumber", pageNumber);
        paramMap.put("pageSize", pageSize);
        clientMap.put("param", new JSONObject(paramMap));
        
        JSONObject jsonParams = new JSONObject(clientMap);
        
        // 开启进度条
        if (null == myProgressDialog) {
            myProgressDialog = new MyProgressDialog(this);
        }
        myProgressDialog.show();
        
        // mSearchType decides both the request type and the what code of the reply. For any other
        // value nothing is sent and the dialog is closed at once so it does not stay open.
        switch (mSearchType) {
            case 0:// 按姓名
                HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.SEARCH_CLIENT_BY_NAME, mClientHandler);
                break;
            case 1:// 按公司
                HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.SEARCH_CLIENT_BY_COMPANY, mClientHandler);
                break;
            case 2:// 按阶段
                HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.SEARCH_CLIENT_BY_STAGE, mClientHandler);
                break;
            default:
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                break;
        }
    }
    
    /** 初始化视图 */
    private void initview() {
        // Binds every view and sets up listeners. It has to run before any search or handler
        // message touches these fields.
        ll_back = (LinearLayout) findViewById(R.id.ll_customer_back);
        ll_back.setOnClickListener(this);
        
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        title_name = (TextView) findViewById(R.id.title_name);
        btn_customer_add = (Button) findViewById(R.id.btn_customer_add);
        btn_customer_import = (Button) findViewById(R.id.btn_customer_import);
        btn_customer_select = (Button) findViewById(R.id.btn_customer_select);
        ll_select_all = (LinearLayout) findViewById(R.id.ll_select_all);
        cb_ischoose_all = (CheckBox) findViewById(R.id.cb_ischoose_all);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        // Viewing my own list: title "my customers", the switch arrow, the add button and a
        // clickable title that opens the view picker. For another user's list the title shows that
        // user's name and the picker is off.
        if (StringUtils.equals(mUserId, ICallApplication.oaloginID)) {// 查看我的客户
            title_name.setText("我的客户");
            iv_select.setVisibility(View.VISIBLE);
            btn_customer_add.setVisibility(View.VISIBLE);
            ll_title.setOnClickListener(this);
        } else {
            title_name.setText(mUserName + "的客户");
            iv_select.setVisibility(View.GONE);
            btn_customer_add.setVisibility(View.GONE);
        }
        
        btn_customer_add.setOnClickListener(this);
        btn_customer_import.setOnClickListener(this);
        btn_customer_select.setOnClickListener(this);
        
        ll_my_customer = (LinearLayout) findViewById(R.id.ll_my_customer);
        ll_recent_see = (LinearLayout) findViewById(R.id.ll_recent_see);
        ll_add_customer = (LinearLayout) findViewById(R.id.ll_add_customer);
        
        et_my_customer_search = (EditText) findViewById(R.id.et_my_customer_search);
        // Each change of the search text starts a new page-1 search through onRefresh.
        et_my_customer_search.addTextChangedListener(new SerarchWatcher());
        ll_customer_name = (RelativeLayout) findViewById(R.id.ll_customer_name);
        tv_name_title = (TextView) findViewById(R.id.tv_name_title);
        iv_customer_name = (ImageView) findViewById(R.id.iv_customer_name);
        ll_customer_company = (RelativeLayout) findViewById(R.id.ll_customer_company);
        tv_company_title = (TextView) findViewById(R.id.tv_company_title);
        iv_customer_company = (ImageView) findViewById(R.id.iv_customer_company);
        ll_customer_stage = (RelativeLayout) findViewById(R.id.ll_customer_stage);
        tv_stage_title = (TextView) findViewById(R.id.tv_stage_title);
        iv_customer_stage = (ImageView) findViewById(R.id.iv_customer_stage);
        
        ll_customer_name.setOnClickListener(this);
        ll_customer_company.setOnClickListener(this);
        ll_customer_stage.setOnClickListener(this);
        ll_add_customer.setOnClickListener(this);
        
        rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
        
        mShowByNameILV = (XListView) findViewById(R.id.lv_customer_name);
        mShowByCompanyLV = (XExpandableListView) findViewById(R.id.elv_customer_company);
        mShowByStageLV = (XExpandableListView) findViewById(R.id.elv_customer_stage);
        // 去掉默认带的箭头
        mShowByCompanyLV.setGroupIndicator(null);
        mShowByStageLV.setGroupIndicator(null);
        
        // 设置可以刷新
        mShowByNameILV.setPullRefreshEnable(true);
        // 设置隐藏加载更多
        mShowByNameILV.setPullLoadEnable(false);
        // 设置监听器
        mShowByNameILV.setXListViewListener(this);
        
        // 设置可以刷新
        mShowByCompanyLV.setPullRefreshEnable(true);
        // 设置隐藏加载更多
        mShowByCompanyLV.setPullLoadEnable(false);
        // 设置监听器
        mShowByCompanyLV.setXListViewListener(this);
        
        // 设置可以刷新
        mShowByStageLV.setPullRefreshEnable(true);
        // 设置隐藏加载更多
        mShowByStageLV.setPullLoadEnable(false);
        // 设置监听器
        mShowByStageLV.setXListViewListener(this);
        
        ll_my_sub = (LinearLayout) findViewById(R.id.ll_my_sub);
        ll_my_sub.setOnClickListener(this);
        
        lv_recent_see = (ListView) findViewById(R.id.lv_recent_see);
        btn_delete_recent = (Button) findViewById(R.id.btn_delete_recent);
        btn_delete_recent.setOnClickListener(this);
        
        alpha = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);
        // The bar has no height until the first layout pass. This listener runs after that pass,
        // removes itself so it runs only once, and gives the bar its measured height.
        ViewTreeObserver vto2 = alpha.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                alpha.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                alpha.setHight(alpha.getHeight());
            }
        });
        
        // Single-pick mode hides the view switch and the add button, and shows the select button
        // plus an add-customer row.
        if (mAssociateCustomerSelect) {
			iv_select.setVisibility(View.GONE);
            btn_customer_add.setVisibility(View.GONE);
            btn_customer_select.setVisibility(View.VISIBLE);
            ll_add_customer.setVisibility(View.VISIBLE);
		}
        
        // Multi-select import mode shows the select-all box and the import button instead of the
        // add button.
        if (mCustomerSelect) {
            iv_select.setVisibility(View.GONE);
            btn_customer_add.setVisibility(View.GONE);
            ll_select_all.setVisibility(View.VISIBLE);
            btn_customer_import.setVisibility(View.VISIBLE);
        	// Select-all sets the checkbox state on every customer held by the visible view's
        	// adapter-side collections, then redraws that list.
        	cb_ischoose_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					boolean isSelect = cb_ischoose_all.isChecked();
                    // Only the visible view is changed, so ticks in the other views are left as
                    // they were.
                    if (mShowByNameILV.getVisibility() == View.VISIBLE) {
						for (ResultCustomerInfoBean bean : mSearchedListByName) {
							bean.setIsSelect(isSelect);
						}
						// If no reply has arrived for this view yet, the adapter is created here
						// over the still-empty list so the click has a list to draw.
						if (mNameAdapter == null) {
                            mNameAdapter = new SearchByNameAdapter(context, mSearchedListByName, mHandler,
                                    mCustomerTracing,mCustomerSelect,mAssociateCustomerSelect);
                            mShowByNameILV.setAdapter(mNameAdapter);
                        } else {
                            mNameAdapter.notifyDataSetChanged();
                        }
                    } else if (mShowByCompanyLV.getVisibility() == View.VISIBLE) {
                    	// Every group's customers are ticked, including those in collapsed groups.
                    	for (Map.Entry<StringValue, ArrayList<ResultCustomerInfoBean>> entry : mSearchedListByCompany.entrySet()) {
							ArrayList<ResultCustomerInfoBean> lInfo = entry.getValue();
							for (ResultCustomerInfoBean bean : lInfo) {
								bean.setIsSelect(isSelect);
							}
						}
                    	// The company adapter is created here with the same header-toggle listener
                    	// mClientHandler attaches, in case select-all is used before the first
                    	// company reply.
                    	if (mCompanyAdapter == null) {
                            mCompanyAdapter = new SearchByCompanyAdapter(context, mSearchedCompanyName,
                                    mSearchedListByCompany, mHandler, mCustomerTracing,mCustomerSelect,mAssociateCustomerSelect);
                            mShowByCompanyLV.setAdapter(mCompanyAdapter);
                            mCompanyAdapter.setListItemBtnClickListener(new ListItemBtnClickListener() {
								@Override
								public void onClick(int position, View convertView,ViewGroup parent) {
									if (convertView != null && convertView.getId() == R.id.ll_customer_company) {
										if (mShowByCompanyLV.isGroupExpanded(position)) {
							                mShowByCompanyLV.collapseGroup(position);
							            } else {
							                mShowByCompanyLV.expandGroup(position);
							            }
									} else {
										cb_ischoose_all.setChecked(false);
									}
								}
							});
                        } else {
                            mCompanyAdapter.notifyDataSetChanged();
                        }
					} else if (mShowByStageLV.getVisibility() == View.VISIBLE) {
						// Same walk over the stage groups; their lists are shared with
						// mListByPhase, so the master lists change as well.
						for (Map.Entry<StringValue, ArrayList<ResultCustomerInfoBean>> entry : mSearchedListByPhase.entrySet()) {
							ArrayList<ResultCustomerInfoBean> lInfo = entry.getValue();
							for (ResultCustomerInfoBean bean : lInfo) {
								bean.setIsSelect(isSelect);
							}
						}
						// Created here with the same listener as in mClientHandler when select-all
						// comes before any stage reply.
						if (mStageAdapter == null) {
                            mStageAdapter = new SearchByStageAdapter(context, mSearchedPhaseName, mSearchedListByPhase,
                                    mHandler, mCustomerTracing,mCustomerSelect,mAssociateCustomerSelect);
                            mShowByStageLV.setAdapter(mStageAdapter);
                            mStageAdapter.setListItemBtnClickListener(new ListItemBtnClickListener() {
								@Override
								public void onClick(int position, View convertView,ViewGroup parent) {
									if (convertView != null && convertView.getId() == R.id.ll_stage) {
										if (mShowByStageLV.isGroupExpanded(position)) {
							                mShowByStageLV.collapseGroup(position);
							            } else {
							                mShowByStageLV.expandGroup(position);
							            }
									} else {
										cb_ischoose_all.setChecked(false);
									}
								}
							});
                        } else {
                            mStageAdapter.notifyDataSetChanged();
                        }
                    }
				}
        	});
		}
    }
    
    /**
     * Adapter for the recent-history list. Each row shows name, company and host name, and a tap
     * opens either tracing or customer details.
     */
    public class RecentSeeAdapter extends BaseAdapter {
        
        private Context context;
        
        private ArrayList<ResultCustomerInfoBean> list;
        
        /**
         * Holds the caller's list by reference, so clearing that list and notifying the adapter
         * empties the view.
         */
        public RecentSeeAdapter(Context context, ArrayList<ResultCustomerInfoBean> list) {
            this.context = context;
            this.list = list;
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
        public View getView(int position, View view, ViewGroup arg2) {
            // Holder pattern: a new row is inflated only when no recycled view is given, and the
            // looked-up TextViews are kept in the tag.
            Holder_customer holder;
            if (view == null) {
                view = View.inflate(context, R.layout.item_recent_see_customer, null);
                holder = new Holder_customer();
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_company = (TextView) view.findViewById(R.id.tv_company);
                holder.tv_host_name = (TextView) view.findViewById(R.id.tv_host_name);
                view.setTag(holder);
            } else {
                holder = (Holder_customer) view.getTag();
            }
            // final lets the click listener use the bean bound to this position.
            final ResultCustomerInfoBean bean = list.get(position);
            holder.tv_name.setText(bean.getName());
            holder.tv_company.setText(bean.getCompanyName());
            holder.tv_host_name.setText(bean.getHostName());
            
            // The listener is set on every bind, so a recycled row opens the customer it now shows
            // and not the one it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    // Tracing mode copies the needed fields into a Customer for
                    // PersonTracingActivity; otherwise the whole bean goes to
                    // CustomerInfoActivity. Both use the same "CustomerInfo" key.
                    if (mCustomerTracing) {
                        Intent intent = new Intent(context, PersonTracingActivity.class);
                        Bundle bundle = new Bundle();
                        Customer customerInfo = new Customer();
                        customerInfo.setId(bean.getId());
                        customerInfo.setCompany(bean.getCompanyName());
                        customerInfo.setMobile(bean.getMobile());
                        customerInfo.setName(bean.getName());
                        customerInfo.setIndustryId(bean.getIndustryId());
                        customerInfo.setIndustryName(bean.getIndustryName());
                        customerInfo.setContactPost(bean.getPost());
                        customerInfo.setSex(bean.getSex());
                        customerInfo.setAge(bean.getAge());
                        bundle.putSerializable("CustomerInfo", customerInfo);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, CustomerInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("CustomerInfo", bean);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
            
            return view;
        }
        
        class Holder_customer {
            
            public TextView tv_name;
            
            public TextView tv_company;
            
            public TextView tv_host_name;
        }
        
    }
    
    // 为EditText添加监听事件,这个监听其实只是EditText监听他内容的状态。
    class SerarchWatcher implements TextWatcher {
        /**
         * Fires on every change, so each keystroke sends a new page-1 request; the last reply to
         * arrive is the one shown.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 当内容发生改变的时候进行搜索
            if (ll_recent_see.getVisibility() == View.GONE) {
                onRefresh();
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
        }
        
        @Override
        public void afterTextChanged(Editable s) {
        
        }
    }
    
    // 我的客户，最近浏览 触发事件
    @Override
    public void onClick(View view) {
        // Single click handler for all buttons and rows that registered this activity as listener;
        // the view is matched by identity.
        if (view == ll_back) {// 返回
            finish();
        } else if (view == btn_delete_recent) {// 清空最近使用
            // Clears the stored history and then the in-memory list the adapter shows, so the view
            // empties at once.
            CustomerViewHistorySQLite.getInstance(context).clearHistory();
            mRecentSee.clear();
            rsadapter.notifyDataSetChanged();
        } else if (view == ll_title) {// 我的客户、下属客户、最近浏览切换整个主界面(不包括添加客户)
            // Each entry's id is the what value that mHandler tests, so the dialog's choice is
            // handled there.
            List<StringValue> list = new ArrayList<StringValue>();
            list.add(new StringValue(Constants.DIALOG_MY_CUSTOMER, "我的客户"));
            list.add(new StringValue(Constants.DIALOG_MY_SUB_CUSTOMER, "我的下属客户"));
            list.add(new StringValue(Constants.DIALOG_HISTORY_CUSTOMER, "最近浏览"));
            SelectShowDialog dialog = new SelectShowDialog(context, mHandler, list);
            dialog.show();
        } else if (view == btn_customer_add || view == ll_add_customer) {// 添加客户
            Intent intent = new Intent(this, AddCustomerActivity.class);
            startActivity(intent);
        } else if (view == ll_customer_name) {// 点击姓名，显示姓名对应的下拉列表
            // Tab numbers 1, 2 and 3 map to search types 0, 1 and 2 inside showTypeWnd.
            showTypeWnd(1);
        } else if (view == ll_customer_company) {// 点击公司，显示公司对应的下拉列表
            showTypeWnd(2);
        } else if (view == ll_customer_stage) {// 点击阶段，显示阶段对应的下拉列表
            showTypeWnd(3);
        } else if (view == ll_my_sub) {
            Intent intent = new Intent(this, MySubordinateActivity.class);
            startActivity(intent);
        } else if (view == btn_customer_select) {
            // Returns the single row chosen in the visible view. Grouped views resolve group
            // index, then key, then list, then child index; for example group 1, item 2 returns
            // the third customer of the second company in mSearchedCompanyName.
            Intent intent = new Intent();
            ResultCustomerInfoBean selectCustomer = new ResultCustomerInfoBean();
            if (mShowByNameILV.getVisibility() == View.VISIBLE) {
                // The selected row index is read from the adapter.
                selectCustomer = mSearchedListByName.get(mNameAdapter.getSelectItem());
            } else if (mShowByCompanyLV.getVisibility() == View.VISIBLE) {
                selectCustomer = mSearchedListByCompany.get(mSearchedCompanyName.get(mCompanyAdapter.getSelectGroupItem())).get(mCompanyAdapter.getSelectItem());
            } else if (mShowByStageLV.getVisibility() == View.VISIBLE) {
                selectCustomer = mSearchedListByPhase.get(mSearchedPhaseName.get(mStageAdapter.getSelectGroupItem())).get(mStageAdapter.getSelectItem());
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("SelectCustomer", selectCustomer);
            intent.putExtras(bundle);
            // The caller receives the bean under "SelectCustomer" with RESULT_OK and this screen
            // closes.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else if (view == btn_customer_import) {
        	// Collects the mobile numbers of every ticked customer in the visible view and returns
        	// them under "SelectCustomer".
        	Intent intent = new Intent();
        	ArrayList<String> selectCustomerList = new ArrayList<String>();
        	if (mShowByNameILV.getVisibility() == View.VISIBLE) {
				for (ResultCustomerInfoBean bean : mSearchedListByName) {
					if (bean.getIsSelect()) {
						selectCustomerList.add(bean.getMobile());
					}
				}
			} else if (mShowByCompanyLV.getVisibility() == View.VISIBLE) {
				// For grouped views the numbers follow HashMap iteration order, not the order on
				// screen.
				for (Map.Entry<StringValue, ArrayList<ResultCustomerInfoBean>> entry : mSearchedListByCompany.entrySet()) {
					ArrayList<ResultCustomerInfoBean> lInfo = entry.getValue();
					for (ResultCustomerInfoBean bean : lInfo) {
						if (bean.getIsSelect()) {
							selectCustomerList.add(bean.getMobile());
						}
					}
				}
			} else if (mShowByStageLV.getVisibility() == View.VISIBLE) {
				for (Map.Entry<StringValue, ArrayList<ResultCustomerInfoBean>> entry : mSearchedListByPhase.entrySet()) {
					ArrayList<ResultCustomerInfoBean> lInfo = entry.getValue();
					for (ResultCustomerInfoBean bean : lInfo) {
						if (bean.getIsSelect()) {
							selectCustomerList.add(bean.getMobile());
						}
					}
				}
			}
        	// An empty list is still returned with RESULT_OK when nothing is ticked.
        	intent.putStringArrayListExtra("SelectCustomer", selectCustomerList);
            setResult(Activity.RESULT_OK, intent);
            finish();
		}
    }
    
    /** 点击姓名、公司、阶段时触发查询 */
    private void showTypeWnd(int type) {
        // Switches to a tab and reloads it from page 1 with an empty search text.
        et_my_customer_search.setText("");
        pageNumber = 1;
        switch (type) {
            case 1:
                // The chosen tab's label gets the highlight colour and its underline; the other
                // two get the plain colour and no underline.
                tv_name_title.setTextColor(Color.parseColor("#76BB38"));
                tv_company_title.setTextColor(Color.parseColor("#444443"));
                tv_stage_title.setTextColor(Color.parseColor("#444443"));
                iv_customer_name.setVisibility(View.VISIBLE);
                iv_customer_company.setVisibility(View.GONE);
                iv_customer_stage.setVisibility(View.GONE);
                // The letter index bar is shown only with the name list, because alphaIndexer is
                // built only from name replies.
                alpha.setVisibility(View.VISIBLE);
                mShowByNameILV.setVisibility(View.VISIBLE);
                mShowByCompanyLV.setVisibility(View.GONE);
                mShowByStageLV.setVisibility(View.GONE);
                
                // 赋值给搜索的类型
                mSearchType = 0;
                // mSearchType must be set before the search below, because searchCustomer reads it
                // to pick the request and the reply code.
                break;
            case 2:
                tv_name_title.setTextColor(Color.parseColor("#444443"));
                tv_company_title.setTextColor(Color.parseColor("#76BB38"));
                tv_stage_title.setTextColor(Color.parseColor("#444443"));
                iv_customer_name.setVisibility(View.GONE);
                iv_customer_company.setVisibility(View.VISIBLE);
                iv_customer_stage.setVisibility(View.GONE);
                alpha.setVisibility(View.GONE);
                mShowByNameILV.setVisibility(View.GONE);
                mShowByCompanyLV.setVisibility(View.VISIBLE);
                mShowByStageLV.setVisibility(View.GONE);
                
                // 赋值给搜索的类型
                mSearchType = 1;
                
                break;
            case 3:
                tv_name_title.setTextColor(Color.parseColor("#444443"));
                tv_company_title.setTextColor(Color.parseColor("#444443"));
                tv_stage_title.setTextColor(Color.parseColor("#76BB38"));
                iv_customer_name.setVisibility(View.GONE);
                iv_customer_company.setVisibility(View.GONE);
                iv_customer_stage.setVisibility(View.VISIBLE);
                alpha.setVisibility(View.GONE);
                mShowByNameILV.setVisibility(View.GONE);
                mShowByCompanyLV.setVisibility(View.GONE);
                mShowByStageLV.setVisibility(View.VISIBLE);
                
                // 赋值给搜索的类型
                mSearchType = 2;
                
                break;
        }
        
        // Every tab switch starts a fresh request even if the tab was already shown.
        searchCustomer();
    }
    
    /**
     * mClientHandler does not record which list started the request, so refresh and load-more
     * animations are stopped on all three lists.
     */
    private void onLoad() {
        mShowByNameILV.stopLoadMore();
        mShowByNameILV.stopRefresh();
        
        mShowByCompanyLV.stopLoadMore();
        mShowByCompanyLV.stopRefresh();
        
        mShowByStageLV.stopLoadMore();
        // The refresh and load-more callbacks below set pageNumber to 1 or add 1 and call
        // searchCustomer, and the reply brings control back here.
        mShowByStageLV.stopRefresh();
    }
    
    /** OA 刷新 */
    @Override
    public void onRefresh() {
        // 刷新数据后移动至第一页
        pageNumber = 1;
        // 刷新数据
        searchCustomer();
    }
    
    /** OA 加载更多 */
    @Override
    public void onLoadMore() {
        // 加载更多后移动至下一页
        pageNumber += 1;
        // 加载更多
        searchCustomer();
    }
    
    // 创建9个按钮，沿圆周排列
    public void createButton() {
        // Places nine labels evenly around a circle inside rl_contact, sized from the screen
        // width.
        TextView[] textViews = new TextView[9]; // 创建9个textview
                                                
        // android获得屏幕的宽高的方法：
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics so the size and radius follow the screen width in
        // pixels.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;// 屏幕宽度
        
        // 第一步（找圆点和圆周）
        int r = width / 3;// 半径，圆周
        // Uses integer division: a 720 px wide screen gives r = 240 and centerX = centerY =
        // 720/8/2 = 45.
        int centerX = width / 8 / 2;// 中心点横坐标
        int centerY = centerX;// 中心点纵坐标
        
        // 创建控件，设置位置
        for (int i = 0; i < textViews.length; i++) {
            textViews[i] = new TextView(MyCustomerActivity.this);
            // Ids from 2000 upward, one per label, set in code for the views this method creates.
            textViews[i].setId(2000 + i);
            textViews[i].setText("文本" + i);
            // Each label is a square one eighth of the screen width, 90 px on a 720 px screen.
            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(width / 8, width / 8);
            // Steps of 2π/9 radians (40 degrees) place label i at 40·i degrees.
            double a = i * (2 * Math.PI / 9); // 根据360算每个点的角度，
            double b = r * Math.cos(a);// 根据三角函数算点的坐标
            // Label 0 on a 720 px screen: a = 0, b = 240, x1 = 45 + 480 − 45 = 480; its y offset c
            // is 0, so y1 = 45 + 240 + 45 = 330.
            double x1 = centerX + (r + b) - width / 8 / 2;// 横坐标,（圈圈的半径+中心点位置）-按钮宽度的一半=按钮中心点位置
            double c = r * Math.sin(a);// 按钮纵坐标
            double y1 = centerY + (r + c) + width / 8 / 2;// 按钮纵坐标
            tvParams.leftMargin = (int) x1;
            tvParams.topMargin = (int) y1;// 给新建的控件设置在布局中的位置
            // Each label is added with margins as its position, so rl_contact's top-left corner is
            // the origin.
            rl_contact.addView(textViews[i], tvParams);// 点
        }
    }
    
}
