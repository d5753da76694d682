/*
 * Lists the courses of one training type, given by the Intent, in a pull-to-refresh list, and
 * keeps a second list for name searches typed into the search box. findTrain and searchTrain each
 * build a nested JSON request and send it through HttpRequestUtil.OAGetMethod. The reply returns
 * to the shared handler, tagged FINDTRAINBYTRAINID or FINDTRAINSEARCH. The handler parses the rows
 * into TrainBean objects, adds them to trainList or trainListSearch, and updates the matching
 * BiographyAdapter. isSearch, which the text watcher sets, decides which list, page counter and
 * request onRefresh, onLoadMore, onResume and onLoad act on. Tapping a row opens
 * TrainDetailsActivity, and the create button opens NewCourseActivity.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BiographyActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {


    private MyProgressDialog myProgressDialog;
    private LinearLayout ll_back;
    private LinearLayout ll_hot;
    private LinearLayout ll_new;
    private TextView tv_hot;
    private TextView tv_new;
    private TextView title_name;
    private TextView tv_none;
    private TextView tv_new_build;
    Context context;
    /**
     * The type id as a string from the Intent. Every request parses it with Long.valueOf, so it
     * must be a numeric string, or the request throws NumberFormatException.
     */
    private String trainId;
    // 培训名称
    private String trainName;
    private XListView lv_notice;
    private BiographyAdapter adapter;
    private XListView lv_search;
    private BiographyAdapter adapterSearch;
    private EditText et_train_search;
    private String searchStr;

    /**
     * One-based page counters, one per list. Page 1 replaces that list's contents, and any higher
     * page is appended to it.
     */
    private int pageNumber = 1;
    private int pageNumberSearch = 1;
    private int pageSize = 10;

    /**
     * These lists hold every page fetched so far, not just the last page, and each adapter keeps a
     * reference to one of them.
     */
    private List<TrainBean> trainList = new ArrayList<TrainBean>();
    private List<TrainBean> trainListSearch = new ArrayList<TrainBean>();
    private List<TrainBean> searchList = new ArrayList<TrainBean>();

    /**
     * 1 asks the server for the newest courses by sending a "time" key. Any other value sends a
     * "comment" key instead; the hot tab sets 2.
     */
    private int isNew = 1;
    private String trainType;
    /**
     * 0 means the normal list is active and 1 means the search list is active. Only the text
     * watcher changes this.
     */
    private int isSearch = 0;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // A reply to findTrain. Page 1 rebuilds trainList, and later pages extend it.
            if (msg.what == Constants.FINDTRAINBYTRAINID) {
                if (myProgressDialog != null)
                    myProgressDialog.dismiss();
                String result = (String) msg.obj;
                try {
                    JSONObject js = new JSONObject(result);
                    String errorCode = js.getString("errcode");
                    String message = js.getString("errmsg");
                    if (errorCode.equals("0")) {
                        if (pageNumber == 1) {
                            trainList.clear();
                        }
                        JSONArray valueArray = js.getJSONArray("value");
                        for (int i = 0; i < valueArray.length(); i++) {
                            JSONObject valueObject = valueArray
                                    .getJSONObject(i);
                            TrainBean bean = new TrainBean();
                            // A missing or non-numeric field throws JSONException. That jumps to
                            // the catch, skipping the adapter update for this reply, and any rows
                            // already added stay in trainList. onLoad still runs afterwards.
                            bean.setComment(valueObject.getInt("comment"));
                            bean.setCompanyId(valueObject.getString("companyId"));
                            bean.setDate(valueObject.getString("date"));
                            bean.setFavorite(valueObject.getInt("favorite"));
                            bean.setPraise(valueObject.getInt("praise"));
                            bean.setTrainContent(valueObject
                                    .getString("trainContent"));
                            bean.setTrainId(valueObject.getInt("trainId"));
                            bean.setTrainImage(valueObject
                                    .getString("trainImage"));
                            bean.setTrainName(valueObject.getString("trainName"));
                            bean.setTrainType(valueObject.getInt("trainType"));
                            bean.setUserId(valueObject.getInt("userId"));
                            bean.setChapters(valueObject.getInt("chapters"));
                            trainList.add(bean);
                        }
                        if (trainList.size() > 0) {
                            lv_notice.setVisibility(View.VISIBLE);
                            tv_none.setVisibility(View.GONE);
                            // Load-more stays on only while every page so far has been full. For
                            // example, 20 rows on page 2 gives 20/2 = 10, which meets pageSize 10,
                            // so loading stays on. 15 rows gives 7, so it switches off.
                            if (trainList.size() / pageNumber >= pageSize) {
                                lv_notice.setPullLoadEnable(true);
                            } else {
                                lv_notice.setPullLoadEnable(false);
                            }
                            // The adapter is created on the first successful reply. setList hands
                            // back the same list object, so its main effect is
                            // notifyDataSetChanged.
                            if (adapter == null) {
                                adapter = new BiographyAdapter(context, trainList);
                                lv_notice.setAdapter(adapter);
                            } else {
                                adapter.setList(trainList);
                            }
                        } else {
                            lv_notice.setVisibility(View.GONE);
                            tv_none.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A non-zero errcode only shows the server's message and leaves the list
                        // as it was.
                        Toast.makeText(context, message, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stops the refresh and load-more indicators on whichever list isSearch selects
                // when the reply arrives.
                onLoad();
            } else if (msg.what == Constants.FINDTRAINSEARCH) {
                String result = (String) msg.obj;
                try {
                    JSONObject js = new JSONObject(result);
                    String errorCode = js.getString("errcode");
                    String message = js.getString("errmsg");
                    if (errorCode.equals("0")) {
                        if (pageNumberSearch == 1) {
                            trainListSearch.clear();
                        }
                        JSONArray valueArray = js.getJSONArray("value");
                        for (int i = 0; i < valueArray.length(); i++) {
                            JSONObject valueObject = valueArray
                                    .getJSONObject(i);
                            TrainBean bean = new TrainBean();
                            bean.setComment(valueObject.getInt("comment"));
                            bean.setDate(valueObject.getString("date"));
                            bean.setCompanyId(valueObject.getString("companyId"));
                            bean.setFavorite(valueObject.getInt("favorite"));
                            bean.setPraise(valueObject.getInt("praise"));
                            bean.setTrainContent(valueObject
                                    .getString("trainContent"));
                            bean.setTrainId(valueObject.getInt("trainId"));
                            bean.setTrainImage(valueObject
                                    .getString("trainImage"));
                            bean.setTrainName(valueObject.getString("trainName"));
                            bean.setTrainType(valueObject.getInt("trainType"));
                            bean.setUserId(valueObject.getInt("userId"));
                            bean.setChapters(valueObject.getInt("chapters"));
                            trainListSearch.add(bean);
                        }
                        if (trainListSearch.size() > 0) {
                            lv_search.setVisibility(View.VISIBLE);
                            tv_none.setVisibility(View.GONE);
                            // The same full-page test as for the normal list. For example, 10
                            // results on page 1 keeps load-more on, and 4 turns it off.
                            if (trainListSearch.size() / pageNumberSearch >= pageSize) {
                                lv_search.setPullLoadEnable(true);
                            } else {
                                lv_search.setPullLoadEnable(false);
                            }
                            if (adapterSearch == null) {
                                adapterSearch = new BiographyAdapter(context, trainListSearch);
                                lv_search.setAdapter(adapterSearch);
                            } else {
                                adapterSearch.setList(trainListSearch);
                            }

                        } else {
                            lv_search.setVisibility(View.GONE);
                            tv_none.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onLoad();
            }

        }

        ;
    };

    /**
     * Requests one page of courses of this type for the normal list, sorted by the current tab.
     * The reply is handled under FINDTRAINBYTRAINID.
     */
    private void findTrain() {
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(context);
        }
        myProgressDialog.show();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("action", "train");
        paramsMap.put("method", "findTrain");
        paramsMap.put("username", ICallApplication.OA_USERNAME);
        paramsMap.put("key", ICallApplication.key);


        // The param object is nested inside the outer request, next to action, method, username
        // and key.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("companyId", ICallApplication.companyID);
        paramMap.put("pageNumber", pageNumber);
        paramMap.put("pageSize", pageSize);
        paramMap.put("trainTypeId", Long.valueOf(trainId));
        // The sort order is sent only as which key is present, "time" or "comment". The value just
        // repeats the key's name.
        if (isNew == 1) {
            paramMap.put("time", "time");
        } else {
            paramMap.put("comment", "comment");
        }


        paramsMap.put("param", new JSONObject(paramMap));


        JSONObject paramsJson = new JSONObject(paramsMap);

        HttpRequestUtil.OAGetMethod(paramsJson.toString(),
                Constants.FINDTRAINBYTRAINID, handler);
    }

    /**
     * Builds the same request as findTrain, but adds the typed name, sends no sort key, uses
     * pageNumberSearch and shows no progress dialog. The reply is tagged FINDTRAINSEARCH.
     */
    private void searchTrain(String searhStr) {

        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("action", "train");
        paramsMap.put("method", "findTrain");
        paramsMap.put("username", ICallApplication.OA_USERNAME);
        paramsMap.put("key", ICallApplication.key);


        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("companyId", ICallApplication.companyID);
        paramMap.put("pageNumber", pageNumberSearch);
        paramMap.put("pageSize", pageSize);
        paramMap.put("trainTypeId", Long.valueOf(trainId));
        paramMap.put("name", searhStr);


        paramsMap.put("param", new JSONObject(paramMap));


        JSONObject paramsJson = new JSONObject(paramsMap);

        HttpRequestUtil.OAGetMethod(paramsJson.toString(),
                Constants.FINDTRAINSEARCH, handler);
    }

    /**
     * Only reads the Intent extras and wires the views. onResume starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biography);
        context = this;
        trainId = this.getIntent().getStringExtra("trainId");
        trainName = this.getIntent().getStringExtra("trainName");
        trainType = this.getIntent().getStringExtra("trainType");
        findview();
    }

    /**
     * Both lists start with load-more off. The handler turns it on only after a full page arrives.
     */
    private void findview() {
        ll_hot = (LinearLayout) findViewById(R.id.ll_hot);
        ll_new = (LinearLayout) findViewById(R.id.ll_new);
        ll_hot.setOnClickListener(this);
        ll_new.setOnClickListener(this);
        tv_none = (TextView) findViewById(R.id.tv_none);
        tv_new = (TextView) findViewById(R.id.tv_new);
        tv_hot = (TextView) findViewById(R.id.tv_hot);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(trainName);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_new_build = (TextView) findViewById(R.id.tv_new_build);
        lv_notice = (XListView) findViewById(R.id.lv_notice);
        lv_notice.setPullRefreshEnable(true);
        lv_notice.setXListViewListener(this);
        lv_notice.setPullLoadEnable(false);
        lv_search = (XListView) findViewById(R.id.lv_search);
        lv_search.setPullRefreshEnable(true);
        lv_search.setXListViewListener(this);
        lv_search.setPullLoadEnable(false);
        ll_back.setOnClickListener(this);
        tv_new_build.setOnClickListener(this);
        // One listener serves both lists. It takes the row through the list's own adapter, so the
        // position is resolved by whichever adapter that list holds.
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int pos, long arg3) {
                TrainBean bean = (TrainBean) arg0.getAdapter().getItem(pos);
                Intent intent = new Intent();
                intent.setClass(context, TrainDetailsActivity.class);
                // Passes the type id and name on, so the details screen knows which training type
                // the course belongs to.
                intent.putExtra("trainId", String.valueOf(bean.getTrainId()));
                intent.putExtra("trainType", trainType);
                intent.putExtra("trainTypeName", trainName);

                startActivity(intent);
            }
        };
        lv_notice.setOnItemClickListener(itemClickListener);
        lv_search.setOnItemClickListener(itemClickListener);
        et_train_search = (EditText) findViewById(R.id.et_train_search);
        et_train_search.addTextChangedListener(new textWatcher());
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Opens course creation for this type. When the user comes back, onResume reloads the
            // list, so the new course can appear.
            case R.id.tv_new_build:
                Intent intent = new Intent(context, NewCourseActivity.class);
                intent.putExtra("trainName", trainName);
                intent.putExtra("TrainTypeId", trainId);

                startActivity(intent);
                break;
            // Each tab switches the sort, goes back to page 1, highlights its own label, dims the
            // other label, and refetches. The reply then replaces trainList.
            case R.id.ll_new:
                isNew = 1;
                pageNumber = 1;
                tv_new.setTextColor(Color.parseColor("#76BB38"));
                tv_hot.setTextColor(Color.parseColor("#444443"));
                findTrain();
                break;
            case R.id.ll_hot:
                isNew = 2;
                pageNumber = 1;
                tv_new.setTextColor(Color.parseColor("#444443"));
                tv_hot.setTextColor(Color.parseColor("#76BB38"));
                findTrain();
                break;
            default:
                break;
        }

    }


    /**
     * Pull-to-refresh restarts whichever list is active at page 1. The search list reuses the last
     * searchStr.
     */
    @Override
    public void onRefresh() {
        if (isSearch == 0) {
            pageNumber = 1;
            findTrain();
        } else {
            pageNumberSearch = 1;
            searchTrain(searchStr);
        }
    }


    /**
     * Called after every reply, whether it succeeded or failed, so the pull indicators do not keep
     * spinning.
     */
    private void onLoad() {
        if (isSearch == 0) {
            lv_notice.stopLoadMore();
            lv_notice.stopRefresh();
        } else {
            lv_search.stopLoadMore();
            lv_search.stopRefresh();
        }

    }


    /**
     * Moves the active list's counter forward before requesting. For example, pageNumber goes from
     * 1 to 2, and the handler appends the second page to trainList.
     */
    @Override
    public void onLoadMore() {
        if (isSearch == 0) {
            pageNumber++;
            findTrain();
        } else {
            pageNumberSearch++;
            searchTrain(searchStr);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here rather than in onCreate, and it repeats on every return to
        // the screen, e.g. after creating a course. It restarts at page 1 so the reply replaces the
        // list.
        if (isSearch == 0) {
            pageNumber = 1;
            findTrain();
        } else {
            pageNumberSearch = 1;
            searchTrain(searchStr);
        }


    }

    /**
     * Keeps a reference to the activity's list rather than a copy, so rows added by the handler
     * appear after notifyDataSetChanged. getItemId simply returns the position.
     */
    private class BiographyAdapter extends BaseAdapter {
        private List<TrainBean> list;
        private LayoutInflater inflater;

        public BiographyAdapter(Context context, List<TrainBean> list) {
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        public void setList(List<TrainBean> list) {
            this.list = list;
            this.notifyDataSetChanged();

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its ViewHolder in its tag. Only a newly inflated row
            // does the findViewById lookups.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_biography, null);
                holder.iv_train_pic = (ImageView) convertView.findViewById(R.id.iv_train_pic);
                holder.tv_chapter_number = (TextView) convertView.findViewById(R.id.tv_chapter_number);
                holder.tv_train_name = (TextView) convertView.findViewById(R.id.tv_train_name);
                holder.tv_train_comment = (TextView) convertView.findViewById(R.id.tv_train_comment);
                holder.tv_train_praise = (TextView) convertView.findViewById(R.id.tv_train_praise);
                holder.tv_train_favourite = (TextView) convertView.findViewById(R.id.tv_train_favourite);
                holder.tv_train_date = (TextView) convertView.findViewById(R.id.tv_train_date);
                holder.tv_train_content = (TextView) convertView.findViewById(R.id.tv_train_content);
                holder.tv_chapter_number = (TextView) convertView.findViewById(R.id.tv_chapterNum);
                holder.tv_tag_enterprise = (TextView) convertView.findViewById(R.id.tv_tag_enterprise);
                holder.tv_tag_platform = (TextView) convertView.findViewById(R.id.tv_tag_platform);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TrainBean bean = list.get(position);
            holder.tv_train_name.setText(bean.getTrainName());
            holder.tv_train_praise.setText(bean.getPraise() + "");
            holder.tv_train_comment.setText(bean.getComment() + "");
            holder.tv_train_favourite.setText(bean.getFavorite() + "");
            holder.tv_train_date.setText(bean.getDate());
            holder.tv_train_content.setText(bean.getTrainContent());
            // Shows the chapter count as "共N章", meaning N chapters in total.
            holder.tv_chapter_number.setText("共" + bean.getChapters() + "章");
            // The image is loaded by Utils.displayImage from the server's base path with the
            // stored trainImage path appended.
            Utils.displayImage(holder.iv_train_pic, "http://oa.example/app/" + bean.getTrainImage());
            // An empty companyId shows the platform tag and hides the enterprise tag. Any other
            // value does the reverse. Both branches set both tags, which recycled rows need.
            if (bean.getCompanyId().equals("")) {
                holder.tv_tag_enterprise.setVisibility(View.GONE);
                holder.tv_tag_platform.setVisibility(View.VISIBLE);
            } else {
                holder.tv_tag_enterprise.setVisibility(View.VISIBLE);
                holder.tv_tag_platform.setVisibility(View.GONE);
            }


            return convertView;
        }

        class ViewHolder {
            ImageView iv_train_pic;
            TextView tv_chapter_number;
            TextView tv_train_name;
            TextView tv_train_comment;
            TextView tv_train_praise;
            TextView tv_train_favourite;
            TextView tv_train_date;
            TextView tv_train_content;
            TextView tv_tag_enterprise;
            TextView tv_tag_platform;
        }
    }

    /**
     * Runs on every edit of the search box. Only onTextChanged does any work.
     */
    private class textWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
            // Non-empty text starts a new search from page 1 on every keystroke. Clearing the box
            // returns to the normal list without refetching it.
            String searchText = et_train_search.getText().toString();
            searchList.clear();
            if (TextUtils.isEmpty(searchText)) {
                isSearch = 0;
                lv_notice.setVisibility(View.VISIBLE);
                lv_search.setVisibility(View.GONE);
                // The empty-state label is restored from the already loaded trainList, because no
                // new request is made here.
                tv_none.setVisibility(trainList.size() > 0 ? View.GONE : View.VISIBLE);
            } else {
                isSearch = 1;
                pageNumberSearch = 1;
                searchStr = searchText;
                lv_notice.setVisibility(View.GONE);
                lv_search.setVisibility(View.VISIBLE);
                searchTrain(searchText);
            }

        }
    }

}
