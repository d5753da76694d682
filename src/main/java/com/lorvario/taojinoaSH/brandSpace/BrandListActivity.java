/*
 * Shows a paged list of brand-space entries for the brand passed in the launching intent. onCreate
 * reads the BrandInfo extra, and initViews requests page 0 through HttpRequestUtil. Each reply
 * arrives as a GET_BRAND_SPACE message on the handler, which parses the JSON into brandList and
 * then either rebuilds the adapter (page 0) or appends rows and notifies it (later pages).
 * Pull-to-refresh resets pageNum and load-more increments it before each request, so pageNum is
 * the shared state that tells the handler which branch a reply belongs to. Tapping a row opens
 * BrandMyBrandActivity or BrandDetailsActivity, chosen from values saved in SharedPreferenceUtil
 * for the current user.
 */
package com.lorvario.taojinoaSH.brandSpace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.bean.BrandDetails;
import com.lorvario.taojinoaSH.fragment.bean.BrandInfo;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.xListView.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌空间列表
 *
 */
public class BrandListActivity extends BaseActivity implements XListView.IXListViewListener {

    private TextView title;

    private TextView tv_none;

    private XListView lv_brand;

    private BrandListAdapter adapter;

    private BrandInfo brandInfo;

    /**
     * Zero-based page index sent as a string with each request; the handler reads it when the
     * reply arrives to decide between replacing and appending rows.
     */
    private int pageNum = 0;// 分页的页码

    /**
     * Page size sent with each request; the handler's "more than 9" checks enable load-more only
     * when a reply is as long as this value.
     */
    private int pageSize = 10;// 分页的行数

    /**
     * Shared by reference with BrandListAdapter, so rows appended here show up after
     * notifyDataSetChanged without building a new adapter.
     */
    private List<BrandDetails> brandList = new ArrayList<BrandDetails>();// 品牌列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        // The launching intent must carry a serializable BrandInfo under the key "BrandInfo";
        // initViews reads its name for the title and its id for every request.
        brandInfo = (BrandInfo) getIntent().getExtras().getSerializable("BrandInfo");
        initViews();
    }

    private void initViews(){
        title = (TextView) findViewById(R.id.title_name);
        title.setText(brandInfo.getName());//设置title
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_none = (TextView) findViewById(R.id.tv_none);//无数据的页面

        lv_brand = (XListView) findViewById(R.id.lv_brand);
        lv_brand.setPullRefreshEnable(true);// 滑动刷新
        // Load-more starts disabled and is switched on only by the handler once a reply holds at
        // least 10 rows.
        lv_brand.setPullLoadEnable(false);// 滑到最后不能刷新
        lv_brand.setXListViewListener(this);
        // First request for page 0; the JSON result comes back asynchronously as a message to
        // handler, not as a return value.
        HttpRequestUtil.GetBrandSpace(brandInfo.getId(),pageNum + "", pageSize + "", handler);

    }

    /**
     * 停止刷新数据
     */
    private void onLoad() {
        lv_brand.stopLoadMore();
        lv_brand.stopRefresh();
    }

    // Listview的滑动刷新
    @Override
    public void onRefresh() {
        // Resetting to 0 sends the reply into the handler's clear-and-rebuild branch, so a refresh
        // replaces the list rather than adding to it.
        pageNum = 0;
        HttpRequestUtil.GetBrandSpace(brandInfo.getId(),pageNum + "",
                pageSize + "", handler);

    }

    // Listview的滑动加载更多
    @Override
    public void onLoadMore() {
        // The page is advanced before the reply is known; if that page turns out to be empty, the
        // handler steps pageNum back so the next load-more asks for the same page again.
        pageNum++;
        HttpRequestUtil
                .GetBrandSpace(brandInfo.getId(),pageNum +"", pageSize +"", handler);
    }

    /**
     * Inner (non-static) class so its click listeners can start activities with
     * BrandListActivity.this.
     */
    public class BrandListAdapter extends BaseAdapter{

        private Context context;
        private List<BrandDetails> list;

        public BrandListAdapter(Context context, List<BrandDetails> list) {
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
        public long getItemId(int i) {
            // The position doubles as the id because rows have no numeric key.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Views are inflated only when no recycled row is offered; recycled rows reuse the
            // ViewHolder stored in their tag, so every field below must be set on each call.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_list, parent, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);// 名称
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);// 内容

                holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);// 赞

                holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);// 评论

                holder.tv_spread = (TextView) convertView.findViewById(R.id.tv_spread);// 传播
                holder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);// 图片
                holder.img_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BrandDetails bean=list.get(position);
            holder.tv_name.setText(bean.getName());
            holder.tv_content.setText(bean.getContent());
            holder.tv_like.setText(bean.getPraiseNum());
            holder.tv_comment.setText(bean.getCommentNum());
            holder.tv_spread.setText(bean.getShareNum());
            //判断图片路径是否存在，如果存在，加载网络图片
            if(bean.getImgPath()!=null&&bean.getImgPath().length()>10){
                //显示图片
                Utils.displayImage(holder.img_pic, "http://images.example/TJsyh"+bean.getImgPath());
            }else{
                holder.img_pic.setImageResource(R.drawable.img_brand);//显示默认图片
            }
            // Rebound on every call so the listener captures this row's holder. When the text has
            // more than 9 lines, the parent list is asked not to intercept the gesture, leaving
            // the content free to scroll. Returning false lets the TextView still handle the event
            // itself.
            holder.tv_content.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (holder.tv_content.getLineCount() > 9) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * 1.判断是否是客户
                     */
                    String cw_type=SharedPreferenceUtil.getInstance(context).getString("icall_cw_type_"+ICallApplication.CONTACTS_USERNAME);
                    if(!"".equals(cw_type)){
                        /**
                         * 2.判断是否为当前登陆账号
                         */
                        String bs_web=SharedPreferenceUtil.getInstance(context).getString("icall_bs_web_"+ICallApplication.CONTACTS_USERNAME);
                        // bsId comes from JSONObject.getString in the handler, which throws on a
                        // missing key rather than returning null, so every row reaching here has
                        // one. A match with the saved bs_web value opens the user's own brand
                        // page, without extras.
                        if(list.get(position).getBsId().equals(bs_web)){
                            //我的品牌
                            Intent intent=new Intent(BrandListActivity.this,BrandMyBrandActivity.class);
                            startActivity(intent);
                        }else{
                            //品牌详情
                            Intent intent=new Intent(BrandListActivity.this,BrandDetailsActivity.class);
                            intent.putExtra("id", list.get(position).getBsId());
                            startActivity(intent);
                        }
                    }else{
                        //品牌详情
                        Intent intent=new Intent(BrandListActivity.this,BrandDetailsActivity.class);
                        intent.putExtra("id", list.get(position).getBsId());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {

            public TextView tv_name;// 名称

            public TextView tv_content;// 内容

            public TextView tv_like;// 赞

            public TextView tv_comment;// 评论

            public TextView tv_spread;// 传播

            public ImageView img_pic;// 图片
        }

    }

    /**
     * Constructed as a field initializer on the activity's thread, so the no-argument Handler
     * binds to that thread's Looper and handleMessage can touch the views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored and leave the refresh indicators
            // running.
            if(msg.what ==ICallApplication.GET_BRAND_SPACE){
                String result = (String) msg.obj;
                // Any parse or key error is swallowed, leaving the list and its visibility as
                // they were, and the refresh indicators are stopped.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString and getInt throw when "errcode" or "total" is missing, sending
                    // control to the catch block.
                    String errcode = jsonObject.getString("errcode");
                    int total = jsonObject.getInt("total");
                    // With nothing on the first page, the empty view replaces the list and the
                    // method stops the indicators, then returns before the visibility check below.
                    if(total==0&&pageNum==0){//无数据
                        tv_none.setVisibility(View.VISIBLE);
                        lv_brand.setVisibility(View.GONE);
                        onLoad();
                        return;
                    }
                    // First-page reply: the list is cleared and rebuilt, and a fresh adapter
                    // replaces the old one. For example, 10 rows enable load-more, while 7 rows
                    // disable it.
                    if (errcode.equals("0") && pageNum == 0) {
                        brandList.clear();//清空数组
                        JSONArray jsonArray = jsonObject.getJSONArray("value");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject child=jsonArray.getJSONObject(i);
                            BrandDetails bean=new BrandDetails();
                            bean.setBsId(child.getString("bsId"));
                            bean.setName(child.getString("bsName"));
                            bean.setImgPath(child.getString("imgPath"));
                            bean.setContent(child.getString("content"));
                            bean.setPraiseNum(child.getString("praiseNum"));
                            bean.setShareNum(child.getString("shareNum"));
                            bean.setCommentNum(child.getString("commentNum"));
                            brandList.add(bean);
                        }
                        if (brandList.size() > 9) {
                            lv_brand.setPullLoadEnable(true);
                        } else {
                            lv_brand.setPullLoadEnable(false);
                        }
                        adapter = new BrandListAdapter(BrandListActivity.this,brandList);
                        lv_brand.setAdapter(adapter);
                        onLoad();
                    } else if (errcode.equals("0") && pageNum != 0 && total > 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("value");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject child=jsonArray.getJSONObject(i);
                            BrandDetails bean=new BrandDetails();
                            bean.setBsId(child.getString("bsId"));
                            bean.setName(child.getString("bsName"));
                            bean.setImgPath(child.getString("imgPath"));
                            bean.setContent(child.getString("content"));
                            bean.setPraiseNum(child.getString("praiseNum"));
                            bean.setShareNum(child.getString("shareNum"));
                            bean.setCommentNum(child.getString("commentNum"));
                            brandList.add(bean);
                        }
                        if (jsonArray.length() > 9) {
                            lv_brand.setPullLoadEnable(true);
                        } else {
                            lv_brand.setPullLoadEnable(false);
                        }
                        // Relies on adapter having been created by the first-page branch, where
                        // load-more is first enabled.
                        adapter.notifyDataSetChanged();
                        onLoad();
                    } else if (errcode.equals("0") && pageNum != 0 && total == 0) {
                        pageNum = pageNum - 1;
                        onLoad();
                        lv_brand.setPullLoadEnable(false);
                    } else if (!errcode.equals("0")) {
                        onLoad();
                    }
                    // Runs after every branch that does not return early, so the list hides
                    // whenever brandList ends up empty.
                    if(brandList.size()==0){
                        lv_brand.setVisibility(View.GONE);
                    }else{
                        lv_brand.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    onLoad();
                }
            }
        }
    };
}
