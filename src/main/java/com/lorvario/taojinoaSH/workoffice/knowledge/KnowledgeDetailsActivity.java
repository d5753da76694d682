/*
 * Shows one knowledge item, a question or an article, and lets the user collect it, open its
 * attachment, view its images, open its comments and delete a comment. The item arrives in the
 * intent as a serialized KnowledgeInfo under "info". onCreate reads the counts and type from it,
 * sends the detail, comment-list and view-count requests, builds the views in findView and marks
 * stored messages for this item as read. Every server reply comes back to the single mHandler with
 * a Constants code in msg.what and the JSON text in msg.obj. The comment adapter and the confirm
 * dialog are also given that handler. A reply counts as success only when errcode is the string
 * "0".
 */
package com.lorvario.taojinoaSH.workoffice.knowledge;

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
import com.lorvario.taojinoaSH.utils.previewUtils;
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

/**
 * 知识详情页
 */

public class KnowledgeDetailsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView title_name;
    private MyListView lv_knowledge_reviews;
    private ImageView iv_knowledge_details_title;
    private ImageView iv_knowledge_details_article;
    private TextView tv_knowledge_details_title;
    private TextView tv_knowledge_details_time;
    private TextView tv_knowledge_details_type;
    private TextView tv_stay_back;
    private TextView tv_replied;
    private TextView tv_knowledge_details_username;
    private TextView tv_knowledge_details_content;
    private TextView tv_views;
    private TextView tv_reviews;
    private TextView tv_collections;
    private LinearLayout about_file;
    private TextView tv_file_name;
    /**
     * Compared with "question" in findView: that value selects the question header, and any other
     * value selects the article header.
     */
    private String type;//类型
    private String itemID;//详情ID
    /**
     * Set first in onCreate and read by findView, every request builder and several handler
     * branches, so it must exist before any of them runs.
     */
    private KnowledgeInfo info;
    /**
     * Footer counts. shoucangcount starts from the intent and grows by one per successful collect.
     * liulancount is shown plus one. pingluncount is reset to the size of each fetched comment
     * list.
     */
    private int shoucangcount, liulancount, pingluncount;//数量
    /**
     * Id of the comment awaiting confirmation. The OA_ITEM_DELETE branch writes it and
     * deletePinglun reads it later.
     */
    private String commentsId;
    private KnowledgeReviewsAdapter mAdapter;
    /**
     * Refilled in place by each comment reply and handed to a new adapter every time.
     */
    private List<KnowledgeReviews> mReviews = new ArrayList<KnowledgeReviews>();
    /**
     * Eight fixed image slots; findView fills at most this many from the comma-separated path of
     * the item.
     */
    private ImageView[] imageViews = new ImageView[8];
    /**
     * Set to "1" for png/jpg attachments and "2" for all others before each call to previewUtils.
     */
    private String ViewType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_details);

        // The starting intent must carry "info". If it does not, info is null and the next line
        // throws.
        info = (KnowledgeInfo) getIntent().getSerializableExtra("info");
        itemID = info.getId();//得到知识ID号
        shoucangcount = info.getCollections();//这里是显示知识的收藏数
        liulancount = info.getViews();//得到流览数
        type = info.getType();//得到类型
        getKnowledgeDetail();
        //向服务器请求数据
        Map<String, Object> reqParamMap = new HashMap<String, Object>();
        reqParamMap.put("action", "knowledge");
        reqParamMap.put("method", "comments");
        reqParamMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, String> temp = new HashMap<>();
        temp.put("itemId", info.getId());
        reqParamMap.put("param", new JSONObject(temp));
        JSONObject jsonObject = new JSONObject(reqParamMap);
        // The reply arrives as know_huoqupinglun. onResume sends the same request again, so on
        // first start two such replies are handled; each one rebuilds the list from scratch.
        HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_huoqupinglun, mHandler);

        // The reply is only parsed. The on-screen view count is raised locally in findView
        // instead.
        getViewcount();
        findView();
        MessageInfoSQLite messageInfoSQLite = new MessageInfoSQLite(this.context);
        // Marks stored messages as read by this item's category id and item id.
        messageInfoSQLite.updateHasReadByKnowType(String.valueOf(info.getCatatoryId()), this.itemID);
    }

    /**
     * 获取知识详情
     */
    private void getKnowledgeDetail() {
        // The know_detail reply overwrites the title and content that findView first fills from
        // the intent.
        Map<String, Object> reqParamMap = new HashMap<>();
        reqParamMap.put("action", "knowledge");
        reqParamMap.put("method", "getDetail");
        reqParamMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, String> temp = new HashMap<>();
        temp.put("id", info.getId());
        reqParamMap.put("param", new JSONObject(temp));
        JSONObject jsonObject = new JSONObject(reqParamMap);
        HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_detail, mHandler);
    }

    private Handler mHandler = new Handler() {
        // Dispatches on msg.what. Each network branch expects msg.obj to be the raw JSON string. A
        // JSONException is printed and otherwise ignored, which leaves the screen as it was.
        public void handleMessage(Message msg) {
            if (msg.what == Constants.know_huoqupinglun) {//发送获取评论内容
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    jsonObject.getString("errmsg");
                    if (errcode.equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("value");
                        // Clearing before refilling makes repeated replies, from onCreate,
                        // onResume or after a delete, replace the list instead of appending
                        // duplicates.
                        mReviews.clear();//清空原始评论数据
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject valueObject = jsonArray.getJSONObject(i);
                            KnowledgeReviews mKnowledgeReviews = new KnowledgeReviews();
                            mKnowledgeReviews.setId(valueObject.getString("id"));//评论ID
                            mKnowledgeReviews.setQuestionId(valueObject.getString("questionId"));
                            mKnowledgeReviews.setUserId(valueObject.getString("userId"));
                            mKnowledgeReviews.setUsername(valueObject.getString("userName"));
                            mKnowledgeReviews.setHeadPic(valueObject.getString("userIdentificationPhoto"));
                            mKnowledgeReviews.setTime(valueObject.getString("modifyDate"));
                            mKnowledgeReviews.setContent(valueObject.getString("message"));
                            mReviews.add(mKnowledgeReviews);
                        }
                        // A fresh adapter per reply, given mHandler so it can post messages back
                        // into this handler.
                        mAdapter = new KnowledgeReviewsAdapter(KnowledgeDetailsActivity.this, mReviews, mHandler);
                        lv_knowledge_reviews.setAdapter(mAdapter);
                        Utility.setListViewHeightBasedOnChildren(lv_knowledge_reviews);
                        // Replaces the count from info.getReviews() shown at start; a reply with 3
                        // entries shows "评论3".
                        pingluncount = mReviews.size();
                        tv_reviews.setText("评论" + pingluncount);//评论数取当前获取到的评论条数
                        // Switches to the replied state when comments exist, otherwise back to the
                        // not-yet-reviewed state.
                        if (mReviews.size() > 0) {
                            tv_stay_back.setVisibility(View.GONE);
                            tv_replied.setVisibility(View.VISIBLE);
                        } else {
                            tv_stay_back.setVisibility(View.VISIBLE);
                            tv_replied.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.know_shoucang) {//发送收藏
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode.equals("0")) {
                        // Counted locally, not re-read from the server. Starting at 5, one success
                        // shows 6, and each further successful tap adds one more.
                        shoucangcount++;//当前显示成功后，收藏数加1
                        tv_collections.setText("收藏" + shoucangcount);
                        Toast.makeText(KnowledgeDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(KnowledgeDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.know_viewcount) {//流览数量
                // Only parsed; nothing on screen changes. A missing errcode or errmsg ends in the
                // caught JSONException.
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.getString("errcode");
                    jsonObject.getString("errmsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.OA_DLG_DELETE_MSG) {
                // This code is the one handed to the dialog in the OA_ITEM_DELETE branch. It
                // deletes the comment whose id is held in commentsId.
                deletePinglun();
            } else if (msg.what == Constants.OA_ITEM_DELETE) {
                // The id is stored before the dialog opens. A second delete request before
                // confirming overwrites it, so the latest one wins.
                commentsId = (String) msg.obj;
                OKCancelDialog dlg = new OKCancelDialog(KnowledgeDetailsActivity.this.context, mHandler, Constants.OA_DLG_DELETE_MSG, "您确认要删除该条评论吗？");
                dlg.show();
            } else if (msg.what == Constants.know_shanjilu) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode.equals("0")) {
                        Toast.makeText(KnowledgeDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                        //向服务器请求数据
                        Map<String, Object> reqParamMap = new HashMap<String, Object>();
                        reqParamMap.put("action", "knowledge");
                        reqParamMap.put("method", "comments");
                        reqParamMap.put("key", ICallApplication.OA_KEY);
                        HashMap<String, String> temp = new HashMap<>();
                        temp.put("itemId", info.getId());
                        reqParamMap.put("param", new JSONObject(temp));
                        JSONObject jsonObject1 = new JSONObject(reqParamMap);
                        HttpRequestUtil.OAGetMethod(jsonObject1.toString(), Constants.know_huoqupinglun, mHandler);
                    } else {
                        Toast.makeText(KnowledgeDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.know_detail) {
                String result = (String) msg.obj;
                System.out.println("qlb:" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode.equals("0")) {
                        // Server title and message replace the intent values. The content then
                        // loses the eight-space indent that findView adds.
                        JSONObject valueObject = jsonObject.getJSONObject("value");
                        tv_knowledge_details_title.setText(valueObject.getString("title"));
                        tv_knowledge_details_content.setText(valueObject.getString("message"));
                    } else {
                        Toast.makeText(KnowledgeDetailsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 初始化控件
     */
    private void findView() {
        // Must run after info and type are set in onCreate, because it reads both to choose the
        // header, fill the texts and lay out the images.
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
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
        about_file = (LinearLayout) findViewById(R.id.about_file);//附件区域
        tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        // Overridden a few lines below: a view keeps one click listener, so the anonymous one set
        // later wins. onClick also has no branch for this view.
        tv_file_name.setOnClickListener(this);
        lv_knowledge_reviews = (MyListView) findViewById(R.id.lv_knowledge_reviews);

        imageViews[0] = (ImageView) findViewById(R.id.iv_images_1);
        imageViews[1] = (ImageView) findViewById(R.id.iv_images_2);
        imageViews[2] = (ImageView) findViewById(R.id.iv_images_3);
        imageViews[3] = (ImageView) findViewById(R.id.iv_images_4);
        imageViews[4] = (ImageView) findViewById(R.id.iv_images_5);
        imageViews[5] = (ImageView) findViewById(R.id.iv_images_6);
        imageViews[6] = (ImageView) findViewById(R.id.iv_images_7);
        imageViews[7] = (ImageView) findViewById(R.id.iv_images_8);
        if (type.equals("question")) {//判断显示问题详情（带问题标志）或文章详情（不带问题标志）
            title_name.setText("问题详情");
            iv_knowledge_details_title.setVisibility(View.VISIBLE);
            iv_knowledge_details_article.setVisibility(View.GONE);
        } else {
            title_name.setText("文章详情");
            iv_knowledge_details_title.setVisibility(View.GONE);
            iv_knowledge_details_article.setVisibility(View.VISIBLE);
        }
        // StringUtils.isEmpty is true for both null and "", and either one hides the attachment
        // area.
        if (StringUtils.isEmpty(info.getAttachFiles())) {
            about_file.setVisibility(View.GONE);
        } else {
            about_file.setVisibility(View.VISIBLE);
            tv_file_name.setText(info.getAttachFiles());
        }
        tv_file_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Path and name are the same attachment string, passed twice to previewUtils.
                String filepath = info.getAttachFiles();//得到文件路径
                String filename = info.getAttachFiles();//得到文件名称
                // Only the text after the last dot is compared, case-sensitively: "a.b.png"
                // checks "png", and "x.PNG" goes to the system opener. A name without a dot goes
                // to the system opener.
                String[] temp = filename.split("\\.");
                String ext = temp.length > 1 ? temp[temp.length - 1] : "";
                if (ext.equals("png") || ext.equals("jpg")) {
                    ViewType = "1";//代表打开程序内显示图片
                    previewUtils.isExitFile(context, filepath, filename, ViewType, mHandler);
                } else {
                    ViewType = "2";//代表已系统方式打开
                    previewUtils.isExitFile(context, filepath, filename, ViewType, mHandler);
                }
            }
        });
        // Initial marker from the intent count. Each comment reply later resets it from the
        // fetched list size.
        if (info.getReviews() == 0) {//评论数为0时，显示还没点评
            tv_stay_back.setVisibility(View.VISIBLE);
            tv_replied.setVisibility(View.GONE);
        } else {
            tv_stay_back.setVisibility(View.GONE);
            tv_replied.setVisibility(View.VISIBLE);
        }

        tv_knowledge_details_title.setText(info.getTitle());
        // Keeps the first 16 characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm". A
        // time string shorter than 16 characters throws StringIndexOutOfBoundsException.
        tv_knowledge_details_time.setText(info.getTime().substring(0, 16));//去秒后显示
        tv_knowledge_details_type.setText(info.getCatatoryTitle());//显示分类名称
        tv_knowledge_details_username.setText(info.getUsername());//显示用户名
        // Eight leading spaces indent the first line of the content.
        tv_knowledge_details_content.setText("        " + info.getContent());
        // Shows the intent count plus one to include this visit. With 10 in the intent, "浏览11" is
        // shown whatever the viewCount reply says.
        tv_views.setText("浏览" + (liulancount + 1));
        tv_reviews.setText("评论" + info.getReviews());
        tv_collections.setText("收藏" + shoucangcount);

        // Comma-separated list. "a.jpg,,b.jpg" shows slots 0 and 2 and leaves slot 1 as the layout
        // has it. Entries past the eighth are ignored, and a null path throws here.
        String[] iamgePaths = info.getPath().split(",");
        int nSize = iamgePaths.length;
        for (int i = 0; i < nSize && i < 8; i++) {
            if (!StringUtils.isEmpty(iamgePaths[i])) {
                imageViews[i].setVisibility(View.VISIBLE);
                String urlPath = iamgePaths[i];
                // Relative paths get the server prefix prepended. Paths already starting with it
                // are used as they are.
                if (!urlPath.startsWith("http://oa-server.example/oa")) {
                    urlPath = "http://oa-server.example/oa" + urlPath;
                }
                Utils.displayImage(imageViews[i], urlPath, listener);
                // Copied to a final local so each slot's click opens its own image, not whatever
                // urlPath holds later in the loop.
                final String imagePath = urlPath;
                imageViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewImage(imagePath);
                    }
                });
            }
        }

        // Back, comment count and collect count all go to onClick below.
        ll_back.setOnClickListener(this);
        tv_reviews.setOnClickListener(this);
        tv_collections.setOnClickListener(this);
    }

    /**
     * 流览数+1
     */
    private boolean getViewcount() {
        // Sends viewCount for itemID and returns true at once. The reply arrives later as
        // know_viewcount.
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
     * 收藏
     */
    private boolean getCollect() {
        // Sends doFavorite with operationType "1" for the logged-in user and this item's type and
        // id. Each tap sends a new request, and each successful reply adds one to the shown count.
        Map<String, Object> reqParamMap = new HashMap<>();
        reqParamMap.put("action", "knowledge");
        reqParamMap.put("method", "doFavorite");
        reqParamMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, String> temp = new HashMap<>();
        temp.put("operationType", "1");
        temp.put("userId", ICallApplication.oaloginID);
        temp.put("type", info.getType());
        temp.put("itemId", info.getId());
        reqParamMap.put("param", new JSONObject(temp));
        JSONObject jsonObject = new JSONObject(reqParamMap);
        HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_shoucang, mHandler);
        return true;
    }

    /**
     * 删除评论
     */
    private boolean deletePinglun() {
        // Sends doComments with operationType "2" for commentsId as stored by the OA_ITEM_DELETE
        // branch. The reply arrives as know_shanjilu.
        Map<String, Object> reqParamMap = new HashMap<String, Object>();
        reqParamMap.put("action", "knowledge");
        reqParamMap.put("method", "doComments");
        reqParamMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, String> temp = new HashMap<>();
        temp.put("commentsId", commentsId);
        temp.put("operationType", "2");
        reqParamMap.put("param", new JSONObject(temp));
        JSONObject jsonObject = new JSONObject(reqParamMap);
        HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_shanjilu, mHandler);
        return true;
    }

    @Override
    protected void onResume() {
        // Refetches the comments each time the screen comes to the front, for example after
        // returning from KnowledgeReviewsActivity, so the list and count reflect changes made
        // there.
        super.onResume();
        //向服务器请求数据
        Map<String, Object> reqParamMap = new HashMap<String, Object>();
        reqParamMap.put("action", "knowledge");
        reqParamMap.put("method", "comments");
        reqParamMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, String> temp = new HashMap<>();
        temp.put("itemId", info.getId());
        reqParamMap.put("param", new JSONObject(temp));
        JSONObject jsonObject = new JSONObject(reqParamMap);
        HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_huoqupinglun, mHandler);
    }

    @Override
    public void onClick(View view) {
        // Separate ifs, not else-if; a given view matches at most one of them.
        if (view == ll_back) {
            finish();
        }
        if (view == tv_reviews) {//评论
            // Passes the item type, question or article, and its id under the keys "type" and
            // "id".
            Intent intent = new Intent();
            intent.setClass(this, KnowledgeReviewsActivity.class);
            intent.putExtra("type", info.getType());//传问题还是文章
            intent.putExtra("id", itemID);
            startActivity(intent);
        }
        if (view == tv_collections) {//收藏按钮
            getCollect();
        }
    }
}
