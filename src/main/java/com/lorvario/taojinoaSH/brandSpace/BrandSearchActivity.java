/*
 * Brand-space search screen. On start it requests popular brands and shows them as buttons in a
 * grid. Each text change that leaves non-blank text sends a search request whose results fill a
 * list. Both replies arrive as JSON strings at the shared handler, which switches on msg.what:
 * popular brands go into popList and the grid, and search hits go into resultList and the list.
 * Search replies first pass through a per-request handler that drops them once the box no longer
 * holds their keyword. Tapping a popular brand, or a result of type "brand_space", opens
 * BrandDetailsActivity with an "id" extra.
 */
package com.lorvario.taojinoaSH.brandSpace;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.bean.PopBrand;
import com.lorvario.taojinoaSH.brandSpace.bean.ResultBean;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the result list's item-click listener itself, so result taps are handled in onItemClick
 * rather than inside ResultAdapter.
 */
public class BrandSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lv_result;
    private LinearLayout ll_popular;
    private EditText ed_search;
    private GridView mGridView;
    /**
     * Filled only by the popular-brand reply and handed by reference to PopularAdapter.
     */
    private List<PopBrand> popList = new ArrayList<PopBrand>();
    /**
     * The same instance is given to ResultAdapter and is refilled in place, so onItemClick
     * positions index exactly the rows the adapter shows.
     */
    private List<ResultBean> resultList = new ArrayList<ResultBean>();
    private PopularAdapter adapter;
    private ResultAdapter resultAdapter;
    private TextView tv_none;
    private TextView title;
    /**
     * Sent as strings with every search, so each request asks for page "0" of size "10".
     */
    private int pageNum = 0;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_search);
        initViews();
    }

    /**
     * Reuses a shared title-bar layout: the title and the two title buttons are hidden and the
     * contact-style search box is shown instead.
     */
    private void initViews() {
        title = (TextView) findViewById(R.id.title_name);
        title.setVisibility(View.GONE);
        findViewById(R.id.btn_search).setVisibility(View.GONE);
        findViewById(R.id.btn_add_contact).setVisibility(View.GONE);
        findViewById(R.id.contact_search_layout).setVisibility(View.VISIBLE);

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.contact_search_del).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skipping setText on an already empty box avoids firing the watcher for no
                // change.
                if (!TextUtils.isEmpty(ed_search.getText().toString())) {
                    ed_search.setText("");
                }
            }
        });
        tv_none = (TextView) findViewById(R.id.tv_none);

        ed_search = (EditText) findViewById(R.id.ed_contact_search);
        // The watcher is attached before ll_popular, lv_result and tv_none are looked up. This
        // works only because setHint does not change the text; setting text here would reach the
        // watcher while those fields are still null.
        ed_search.addTextChangedListener(new SerarchWatcher());
        ed_search.setHint("");

        mGridView = (GridView) findViewById(R.id.mGridView);
        lv_result = (ListView) findViewById(R.id.lv_result);
        lv_result.setOnItemClickListener(this);
        ll_popular = (LinearLayout) findViewById(R.id.ll_popular);

        // The reply goes to the handler field, which is built during field initialisation before
        // onCreate runs, so it is already set here.
        HttpRequestUtil.GetPopularBrand(handler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only "brand_space" rows navigate, and they pass bs_web as the id, whereas popular
        // buttons pass bsId. Other types do nothing on tap.
        if (resultList.get(position).getType().equals("brand_space")) {
            Intent intent = new Intent(this, BrandDetailsActivity.class);
            intent.putExtra("id", resultList.get(position).getBs_web());
            startActivity(intent);
        }
    }

    /**
     * Binds each popular brand to a button in the grid. Tapping the button opens that brand's
     * details directly instead of going through an item-click listener.
     */
    public class PopularAdapter extends BaseAdapter {
        private List<PopBrand> list;
        private Context context;

        public PopularAdapter(Context context, List<PopBrand> list) {
            super();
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
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered. Recycled views already
            // carry their ViewHolder as the tag.
            if (view == null) {
                ViewHolder viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_brand_search, parent, false);
                viewHolder.btn_label = (Button) view.findViewById(R.id.btn_label);
                view.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            final PopBrand bean = list.get(position);

            viewHolder.btn_label.setText(bean.getName());

            // The listener is replaced on every bind, so a recycled button opens the brand now at
            // this position rather than the one it first showed.
            viewHolder.btn_label.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BrandSearchActivity.this, BrandDetailsActivity.class);
                    intent.putExtra("id", bean.getId());
                    startActivity(intent);
                }
            });
            return view;
        }

        private class ViewHolder {
            public Button btn_label;
        }

    }

    /**
     * Shows only each result's name. Clicks are handled by the activity through the ListView.
     */
    public class ResultAdapter extends BaseAdapter {
        private List<ResultBean> list;
        private Context context;

        public ResultAdapter(Context context, List<ResultBean> list) {
            super();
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
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                ViewHolder viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false);
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) view.getTag();

            ResultBean bean = list.get(position);
            viewHolder.tv_name.setText(bean.getName());
            return view;
        }

        private class ViewHolder {
            public TextView tv_name;
        }

    }

    /**
     * The Handler is made with the no-argument constructor, so it is tied to the looper of the
     * thread that creates the activity. Both response kinds are switched on msg.what, and msg.obj
     * is taken to be the raw JSON string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ICallApplication.GET_POPULAR_BRAND) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    // errmsg is read before errcode is checked, so a reply missing either key
                    // throws. The exception is swallowed and nothing is shown.
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode.equals("0")) {
                        // For example, a value array of two objects with bsId, bsName and
                        // templateNum gives two PopBrand entries and two buttons.
                        JSONArray jsonArray = jsonObject.getJSONArray("value");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject child = jsonArray.getJSONObject(i);
                            PopBrand search = new PopBrand();
                            search.setId(child.getString("bsId"));
                            search.setName(child.getString("bsName"));
                            search.setTemplateNum(child.getString("templateNum"));
                            popList.add(search);
                        }
                        // A fresh adapter is set on each successful reply instead of notifying an
                        // existing one.
                        adapter = new PopularAdapter(BrandSearchActivity.this, popList);
                        mGridView.setAdapter(adapter);
                    } else {
                        Toast.makeText(BrandSearchActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // malformed responses are ignored
                }
            } else if (msg.what == ICallApplication.GET_SEARCH_RESULT) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode.equals("0")) {
                        // total is read only once errcode shows success, so an error response
                        // without "total" still shows its errmsg toast.
                        int total = jsonObject.getInt("total");
                        // Replaced on every successful response so results for an earlier keyword
                        // never mix with the new ones.

                        if (total > 0) {
                            lv_result.setVisibility(View.VISIBLE);
                            tv_none.setVisibility(View.GONE);

                            JSONArray jsonArray = jsonObject.getJSONArray("value");
                            // Parsing into a separate list first means a malformed entry throws
                            // before resultList is touched, so the rows already on screen stay as
                            // they were.
                            List<ResultBean> newList = new ArrayList<ResultBean>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject child = jsonArray.getJSONObject(i);
                                ResultBean bean = new ResultBean();
                                bean.setName(child.getString("cwName"));
                                bean.setType(child.getString("cw_type"));
                                bean.setBs_web(child.getString("bs_web"));
                                bean.setTemplateNum(child.getString("templateNum"));
                                newList.add(bean);
                            }
                            // Cleared and refilled in place rather than reassigned, keeping the
                            // reference shared with ResultAdapter and onItemClick.
                            resultList.clear();
                            resultList.addAll(newList);
                            resultAdapter = new ResultAdapter(BrandSearchActivity.this, resultList);
                            lv_result.setAdapter(resultAdapter);
                        } else {
                            // With total of 0 or less the list is emptied and hidden. The adapter
                            // is notified so its count matches the emptied list.
                            resultList.clear();
                            if (resultAdapter != null) {
                                resultAdapter.notifyDataSetChanged();
                            }
                            lv_result.setVisibility(View.GONE);
                            tv_none.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(BrandSearchActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // malformed responses are ignored
                }
            }
        }

    };

    /**
     * Only afterTextChanged does any work. It switches between the popular panel and the result
     * list and starts a search.
     */
    class SerarchWatcher implements TextWatcher {

        public SerarchWatcher() {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text counts as blank, so for example "  " shows the popular panel
            // and sends no request.
            if (TextUtils.isEmpty(ed_search.getText().toString().trim())) {
                ll_popular.setVisibility(View.VISIBLE);
                lv_result.setVisibility(View.GONE);
                tv_none.setVisibility(View.GONE);
            } else {
                // Hiding ll_popular here and showing it again when the box is blank means the
                // popular grid and the results never show at the same time.
                ll_popular.setVisibility(View.GONE);
                lv_result.setVisibility(View.VISIBLE);
                // One request per text change, always for page 0 of size 10. A response is handled
                // only if its keyword is still in the box. The list is shown now, but
                // tv_none keeps its state until a response arrives.
                final String keyword = ed_search.getText().toString().trim();
                // pageNum + "" turns 0 into "0". Each request gets its own handler, which captures
                // its keyword.
                HttpRequestUtil.GetSearchResult(keyword, pageNum + "", pageSize + "", new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The box is read again when the reply arrives. If the text was changed to
                        // something else meanwhile, the reply is dropped.
                        if (keyword.equals(ed_search.getText().toString().trim())) {
                            // handleMessage is called directly rather than posted, so the shared
                            // handler runs at once on the thread delivering this message.
                            handler.handleMessage(msg);
                        }
                    }
                });
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }
}
