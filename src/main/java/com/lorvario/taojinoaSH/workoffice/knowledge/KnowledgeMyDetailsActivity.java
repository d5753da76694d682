/*
 * Shows the details of one knowledge item the user posted, an article or a question, and lets the
 * user comment on it, favourite it, edit it or delete it. The item arrives in the intent as a
 * serialized KnowledgeInfo under "info". Every server call builds a JSON request holding action,
 * method, key and a nested param object, and sends it through HttpRequestUtil.OAGetMethod. The
 * reply comes back as a string in mHandler, keyed by the Constants code passed with the request.
 * onCreate must copy the counts, id and type out of info before findView runs, because findView
 * reads them to fill the screen. Comments are fetched in onCreate and again in every onResume, and
 * an edit comes back through onActivityResult, which redraws the screen from the returned info.
 */
package com.lorvario.taojinoaSH.workoffice.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.MyListView;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.KnowledgeReviewsAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.KnowledgeInfo;
import com.lorvario.taojinoaSH.workoffice.bean.KnowledgeReviews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeMyDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**知识-我发布的-选中Item详情*/

    private LinearLayout ll_back;
    private TextView title_name;
    private ImageView iv_knowledge_details_title,iv_knowledge_details_article;
    private TextView tv_knowledge_details_title,tv_knowledge_details_time,tv_knowledge_details_type,tv_stay_back;
    private TextView tv_replied,tv_knowledge_details_username,tv_knowledge_details_content,tv_views,tv_reviews,tv_collections;
    private LinearLayout ll_mydetail_del,ll_mydetail_bianji;
    private MyListView lv_knowledge_reviews;

    private KnowledgeReviewsAdapter mAdapter;

    private KnowledgeInfo info;

    /**
     * Shared with the adapter: findView hands this list to it, and the comment handler clears and
     * refills this same list.
     */
    private List<KnowledgeReviews> mReviews = new ArrayList<>();
    private int pingluncount;
    /**
     * Favourite count shown on tv_collections. It starts from info and rises by one locally after
     * each successful favourite reply; onActivityResult keeps it rather than reading the edited
     * info.
     */
    private int shoucangcount;
    /**
     * View count taken from info; the screen shows it plus one, so 5 shows as 浏览6.
     */
    private int liulancount;
    private String type;
    /**
     * Item id taken from info in onCreate and used by the delete and view-count requests; it is
     * not updated when an edit returns.
     */
    private String itemID;
    /**
     * Eight image slots; any image path after the eighth is not shown.
     */
    private ImageView[] imageViews = new ImageView[8];

    /**
     * Dispatches server replies by msg.what. Each reply branch expects msg.obj to be a JSON string
     * with errcode and errmsg. A JSONException, including one from a missing key, is only printed
     * and leaves the screen as it was.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == Constants.know_huoqupinglun) {//获取评论列表
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    // errcode is compared as the string "0"; any other code leaves the list
                    // unchanged and shows no message.
                    if (errcode.equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("value");

                        // Clearing first makes each reply replace the list, so the repeated
                        // fetches from onCreate and onResume do not stack duplicate rows.
                        mReviews.clear();

                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject valueObject = jsonArray.getJSONObject(i);
                            KnowledgeReviews mKnowledgeReviews = new KnowledgeReviews();
                            mKnowledgeReviews.setId(valueObject.getString("id"));
                            mKnowledgeReviews.setQuestionId(valueObject.getString("questionId"));
                            mKnowledgeReviews.setUserId(valueObject.getString("userId"));
                            mKnowledgeReviews.setUsername(valueObject.getString("userName"));
                            mKnowledgeReviews.setHeadPic(valueObject.getString("userIdentificationPhoto"));
                            mKnowledgeReviews.setTime(valueObject.getString("modifyDate"));
                            mKnowledgeReviews.setContent(valueObject.getString("message"));
                            mReviews.add(mKnowledgeReviews);
                        }

                        // findView already creates the adapter, so this branch normally just hands
                        // over the refilled list; the else covers a reply that arrives when there
                        // is no adapter.
                        if (mAdapter != null) {
                            mAdapter.setList(mReviews);
                        } else {
                            mAdapter = new KnowledgeReviewsAdapter(KnowledgeMyDetailsActivity.this, mReviews, mHandler);
                            lv_knowledge_reviews.setAdapter(mAdapter);
                        }

                        // Runs after the adapter update so it works on the new rows.
                        Utility.setListViewHeightBasedOnChildren(lv_knowledge_reviews);
                        // The count comes from the rows received and replaces the number taken
                        // from info; three rows show 评论3.
                        tv_reviews.setText(String.valueOf("评论" + (mReviews.size())));
                        // This only switches to the replied label; an empty reply keeps whatever
                        // findView chose from info.getReviews().
                        if (mReviews.size() > 0) {
                            tv_stay_back.setVisibility(View.GONE);
                            tv_replied.setVisibility(View.VISIBLE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.know_shoucang) {//添加收藏
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode.equals("0")) {
                        // Counted locally instead of being read again from the server; each
                        // successful reply adds one, so 4 becomes 收藏5.
                        shoucangcount = shoucangcount + 1;
                        tv_collections.setText(String.valueOf("收藏" + shoucangcount));
                        Toast.makeText(KnowledgeMyDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(KnowledgeMyDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.know_zengshangai) {//删除知识
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    // The server message is shown whether or not the delete worked; only errcode
                    // "0" closes the screen.
                    Toast.makeText(KnowledgeMyDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    if (errcode.equals("0")) {//删除成功，返回上-层列表页
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.know_viewcount) {//浏览次数
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 删除消息
            else if (msg.what == Constants.OA_DLG_DELETE_MSG) {//删除
                // Reached through the OKCancelDialog built in onClick, which is given this handler
                // and this code. Builds a doKnowledge request with operationType "2" for itemID,
                // and the reply is handled in the know_zengshangai branch above.
                Map<String, Object> reqParamMap = new HashMap<>();
                reqParamMap.put("action", "knowledge");
                reqParamMap.put("method", "doKnowledge");
                reqParamMap.put("key", ICallApplication.OA_KEY);

                HashMap<String, String> temp = new HashMap<>();
                temp.put("itemId", itemID);
                temp.put("operationType", "2");
                reqParamMap.put("param", new JSONObject(temp));
                JSONObject jsonObject = new JSONObject(reqParamMap);
                HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_zengshangai, mHandler);
            }

        };
    };

    @Override
    public void onClick(View view) {
        if (view == ll_back) {//返回
            finish();
        }else if (view ==tv_reviews){//评论
            Intent intent = new Intent();
            intent.setClass(KnowledgeMyDetailsActivity.this,KnowledgeReviewsActivity.class);
            // Passes the type and id under "type" and "id", the keys KnowledgeReviewsActivity
            // reads. A newly posted comment appears when onResume fetches the comments again.
            intent.putExtra("type",info.getType());
            intent.putExtra("id",itemID);
            startActivity(intent);

        }else if (view ==ll_mydetail_del){//删除
            // The prompt gets its ending from the type; a type other than article or question
            // leaves the prompt without one.
            String msgContent = "您确认要删除该";
            if (info.getType() != null && info.getType().equals("article")) {
                msgContent = msgContent + "文章吗？";
            } else if (info.getType() != null
                    && info.getType().equals("question")) {
                msgContent = msgContent + "问题吗？";
            }

            // 询问是否删除该条知识
            OKCancelDialog dlg = new OKCancelDialog(context, mHandler,
                    Constants.OA_DLG_DELETE_MSG, msgContent);
            dlg.show();
        }else if (view ==ll_mydetail_bianji){//编辑
            Intent intent = new Intent();
            intent.setClass(KnowledgeMyDetailsActivity.this,KnowledgeReleaseActivity.class);
            // The edit screen gets a title chosen by type and the whole info object. Request code
            // 1 is the one onActivityResult handles.
            if (info.getType() != null && info.getType().equals("article")) {
                intent.putExtra("titleName","编辑文章");
            } else if (info.getType() != null
                    && info.getType().equals("question")) {
                intent.putExtra("titleName","编辑问题");
            }
            
            Bundle bundle = new Bundle();
            bundle.putSerializable("info",info);
            intent.putExtras(bundle);
            startActivityForResult(intent,1);

        }else if (view ==tv_collections){//收藏
            // Builds a doFavorite request with operationType "1" for the logged-in user, with type
            // and id from info; the reply is handled in the know_shoucang branch.
            Map<String, Object> reqParamMap = new HashMap<>();
            reqParamMap.put("action", "knowledge");
            reqParamMap.put("method", "doFavorite");
            reqParamMap.put("key", ICallApplication.OA_KEY);

            HashMap<String, String> temp = new HashMap<>();
            temp.put("operationType", "1");
            temp.put("userId", ICallApplication.oaloginID);
            temp.put("type",info.getType());
            temp.put("itemId", info.getId());
            reqParamMap.put("param", new JSONObject(temp));
            JSONObject jsonObject = new JSONObject(reqParamMap);
            HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_shoucang, mHandler);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_mydetails);

        Intent intent = getIntent();
        // info must be present in the intent, because the lines below use it at once.
        info = (KnowledgeInfo) intent.getSerializableExtra("info");

        shoucangcount = info.getCollections();
        liulancount = info.getViews();
        type = info.getType();
        itemID = info.getId();

        // First comment fetch. onResume sends the same request, so a new screen asks twice, and
        // the handler's clear keeps a single copy of the list.
        Map<String, Object> reqParamMap = new HashMap<>();
        reqParamMap.put("action", "knowledge");
        reqParamMap.put("method", "comments");
        reqParamMap.put("key", ICallApplication.OA_KEY);

        HashMap<String, String> temp = new HashMap<>();
        temp.put("itemId", info.getId());
        reqParamMap.put("param", new JSONObject(temp));
        JSONObject jsonObject = new JSONObject(reqParamMap);
        HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_huoqupinglun, mHandler);

        // findView needs type and info set above. getViewcount reports this viewing to the server;
        // its reply is parsed but nothing from it is shown.
        findView();
        getViewcount();

        // 将消息表中该条知识的新消息标记为已读
        MessageInfoSQLite messageInfoSQLite = new MessageInfoSQLite(context);
        messageInfoSQLite.updateHasReadByKnowType(String.valueOf(info.getCatatoryId()), itemID);

    }

    /**
     * Binds the views, fills them from info and the count fields, loads the images and sets the
     * click listeners; it must run after info and type are set.
     */
    private void findView() {// 初始化控件

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_mydetail_del = (LinearLayout) findViewById(R.id.ll_mydetail_del);
        ll_mydetail_bianji = (LinearLayout) findViewById(R.id.ll_mydetail_bianji);

        title_name = (TextView) findViewById(R.id.title_name);
        iv_knowledge_details_title = (ImageView) findViewById(R.id.iv_knowledge_details_title);
        iv_knowledge_details_article = (ImageView) findViewById(R.id.iv_knowledge_details_article);
        tv_knowledge_details_title = (TextView) findViewById(R.id.tv_knowledge_details_title);
        tv_knowledge_details_time = (TextView) findViewById(R.id.tv_knowledge_details_time);
        tv_knowledge_details_type = (TextView) findViewById(R.id.tv_knowledge_details_type);
        tv_stay_back = (TextView) findViewById(R.id.tv_stay_back);
        tv_replied = (TextView) findViewById(R.id.tv_replied);
        tv_knowledge_details_username = (TextView) findViewById(R.id.tv_knowledge_details_username);
        tv_knowledge_details_content = (TextView) findViewById(R.id.tv_knowledge_details_content);
        tv_views = (TextView) findViewById(R.id.tv_views);
        tv_reviews = (TextView) findViewById(R.id.tv_reviews);
        tv_collections = (TextView) findViewById(R.id.tv_collections);
        lv_knowledge_reviews = (MyListView) findViewById(R.id.lv_knowledge_reviews);
        imageViews[0] = (ImageView) findViewById(R.id.iv_images_1);
        imageViews[1] = (ImageView) findViewById(R.id.iv_images_2);
        imageViews[2] = (ImageView) findViewById(R.id.iv_images_3);
        imageViews[3] = (ImageView) findViewById(R.id.iv_images_4);
        imageViews[4] = (ImageView) findViewById(R.id.iv_images_5);
        imageViews[5] = (ImageView) findViewById(R.id.iv_images_6);
        imageViews[6] = (ImageView) findViewById(R.id.iv_images_7);
        imageViews[7] = (ImageView) findViewById(R.id.iv_images_8);

        // Any type other than question is shown as an article.
        if (type.equals("question")) {
            title_name.setText("问题详情");
            iv_knowledge_details_title.setVisibility(View.VISIBLE);
            iv_knowledge_details_article.setVisibility(View.GONE);
        } else {
            title_name.setText("文章详情");
            iv_knowledge_details_title.setVisibility(View.GONE);
            iv_knowledge_details_article.setVisibility(View.VISIBLE);
        }

        // Picks the not-replied or replied label from the review count in info; a later comments
        // reply can switch it to replied.
        if (info.getReviews() == 0){
            tv_stay_back.setVisibility(View.VISIBLE);
            tv_replied.setVisibility(View.GONE);
        }else {
            tv_stay_back.setVisibility(View.GONE);
            tv_replied.setVisibility(View.VISIBLE);
        }

        tv_knowledge_details_title.setText(info.getTitle());
        // info.getTime() must have at least 16 characters or substring throws; only the first 16
        // are shown.
        tv_knowledge_details_time.setText(info.getTime().substring(0,16));
        tv_knowledge_details_type.setText(info.getCatatoryTitle());
        tv_knowledge_details_username.setText(info.getUsername());
        // Eight leading spaces indent the first line of the content.
        tv_knowledge_details_content.setText("        "+info.getContent());
        tv_views.setText(String.valueOf("浏览" + (liulancount +1)));
        tv_reviews.setText(String.valueOf("评论" + (info.getReviews())));
        tv_collections.setText(String.valueOf("收藏" + (shoucangcount)));
        // Paths are comma-separated and slot i shows entry i. For "a.jpg,,b.jpg", slots 0 and 2
        // are filled and slot 1 is skipped; a ninth or later entry is dropped.
        String[] iamgePaths = info.getPath().split(",");
        int nSize = iamgePaths.length;
        for (int i=0;i<nSize;i++)
        {
            if (i>=8)
            {
                break;
            }
            String urlPath = iamgePaths[i];
            if (StringUtils.isEmpty(urlPath)) {
                continue;
            } else {
                imageViews[i].setVisibility(View.VISIBLE);
                // A path that lacks the fixed server prefix gets it added in front; a full address
                // is used as it is.
                if (!urlPath.startsWith("http://oa.example/oa"))
                {
                    urlPath ="http://oa.example/oa" +urlPath;
                }
                System.out.println("dbg:图片1：");
                Utils.displayImage(imageViews[i], urlPath, listener);
            }
            // Copied into a final local so each listener opens the path of its own slot.
            final String imagePath = urlPath;
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewImage(imagePath);
                }
            });
        }
        ll_back.setOnClickListener(this);
        tv_reviews.setOnClickListener(this);
        tv_collections.setOnClickListener(this);
        ll_mydetail_bianji.setOnClickListener(this);
        ll_mydetail_del.setOnClickListener(this);

        // Creating the adapter here means the comment handler normally only updates it.
        if (mAdapter == null) {
            mAdapter = new KnowledgeReviewsAdapter(KnowledgeMyDetailsActivity.this, mReviews, mHandler);
            lv_knowledge_reviews.setAdapter(mAdapter);
        }

    }

    /**
     * Fetches the comments again each time the screen comes to the front, including after
     * KnowledgeReviewsActivity finishes, so a newly posted comment appears.
     */
    protected void onResume() {
        super.onResume();

        Map<String, Object> reqParamMap = new HashMap<>();
        reqParamMap.put("action", "knowledge");
        reqParamMap.put("method", "comments");
        reqParamMap.put("key", ICallApplication.OA_KEY);

        HashMap<String, String> temp = new HashMap<>();
        temp.put("itemId", info.getId());
        reqParamMap.put("param", new JSONObject(temp));
        JSONObject jsonObject = new JSONObject(reqParamMap);
        HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_huoqupinglun, mHandler);
    }

    //浏览次数
    private boolean getViewcount() {
        Map<String, Object> reqParamMap = new HashMap<>();
        reqParamMap.put("action", "knowledge");
        reqParamMap.put("method", "viewCount");
        reqParamMap.put("key", ICallApplication.OA_KEY);

        HashMap<String, String> temp = new HashMap<>();
        temp.put("questionId", itemID);
        reqParamMap.put("param", new JSONObject(temp));
        JSONObject jsonObject = new JSONObject(reqParamMap);
        HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_viewcount, mHandler);

        return true;
    }

    /**
     * Handles the return from the edit screen; any result other than RESULT_OK is ignored and the
     * screen keeps its data.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 1:
                // data must carry the edited info, which replaces the field; itemID, the view
                // count and the favourite count keep their current values.
                info = (KnowledgeInfo) data.getSerializableExtra("info");
                type = info.getType();

                if (type.equals("question")) {
                    title_name.setText("问题详情");
                    iv_knowledge_details_title.setVisibility(View.VISIBLE);
                    iv_knowledge_details_article.setVisibility(View.GONE);
                } else {
                    title_name.setText("文章详情");
                    iv_knowledge_details_title.setVisibility(View.GONE);
                    iv_knowledge_details_article.setVisibility(View.VISIBLE);
                }

                if (info.getReviews() == 0){
                    tv_stay_back.setVisibility(View.VISIBLE);
                    tv_replied.setVisibility(View.GONE);
                }else {
                    tv_stay_back.setVisibility(View.GONE);
                    tv_replied.setVisibility(View.VISIBLE);
                }

                tv_knowledge_details_title.setText(info.getTitle());
                tv_knowledge_details_time.setText(info.getTime().substring(0,16));
                tv_knowledge_details_type.setText(info.getCatatoryTitle());
                tv_knowledge_details_username.setText(info.getUsername());
                tv_knowledge_details_content.setText("        "+info.getContent());
                tv_views.setText(String.valueOf("浏览" + (liulancount +1)));
                tv_reviews.setText(String.valueOf("评论" + (info.getReviews())));
                tv_collections.setText(String.valueOf("收藏" + (shoucangcount)));

                // All slots are hidden first so images from the old path list do not remain when
                // the new list is shorter.
                for (int i=0;i<8;i++){
                    imageViews[i].setVisibility(View.GONE);
                }

                String[] iamgePaths = info.getPath().split(",");
                int nSize = iamgePaths.length;
                for (int i=0;i<nSize;i++)
                {
                    if (i>=8)
                    {
                        break;
                    }
                    String urlPath = iamgePaths[i];
                    // As in findView, empty entries are skipped, and each filled slot gets a
                    // click listener for its new path.
                    if (StringUtils.isEmpty(urlPath)) {
                        continue;
                    }
                    imageViews[i].setVisibility(View.VISIBLE);

                    if (!StringUtils.isEmpty(urlPath) && !urlPath.startsWith("http://oa.example/oa"))
                    {
                        urlPath ="http://oa.example/oa" +urlPath;
                    }
                    Utils.displayImage(imageViews[i], urlPath);
                    final String imagePath = urlPath;
                    imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewImage(imagePath);
                        }
                    });
                }

                break;


        }
    }

}
