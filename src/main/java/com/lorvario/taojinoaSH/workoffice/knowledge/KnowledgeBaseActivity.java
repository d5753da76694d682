package com.lorvario.taojinoaSH.workoffice.knowledge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.sqlite.MessageInfoSQLite;
import com.lorvario.taojinoaSH.view.dialog.KnowledgeSelectionDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.KnowledgeTypeAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.KnowledgeInfo;
import com.lorvario.taojinoaSH.workoffice.bean.TypeSelected;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识库
 */
public class KnowledgeBaseActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout ll_back;
    private Button btn_knowledge_post;
    private TextView tv_knowledge_mine;
    private TextView title_name;

    private EditText et_knowledge_search;
    private GridView gridview;

    private KnowledgeTypeAdapter mAdapter;

    private List<KnowledgeInfo> allList = new ArrayList<KnowledgeInfo>();
    private List<KnowledgeInfo> technologyList = new ArrayList<KnowledgeInfo>();
    private List<KnowledgeInfo> businessList = new ArrayList<KnowledgeInfo>();

    private List<TypeSelected> typeList = new ArrayList<TypeSelected>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.handlerRedPoint = mhandler;
        setContentView(R.layout.activity_knowledge_base);

        findView();
        // 获取类型
        getType();
        Map<String, Object> reqParamMap = new HashMap<String, Object>();
        reqParamMap.put("action", "knowledge");
        reqParamMap.put("method", "search");
        reqParamMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, String> temp = new HashMap<String, String>();
        temp.put("companyId", "1");
        temp.put("pageNumber", "1");
        temp.put("pageSize", "1");

        reqParamMap.put("param", new JSONObject(temp));

        JSONObject jsonObject = new JSONObject(reqParamMap);
        HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_jiansuo, mhandler);
        // 列表的按钮事件监听
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                String typeId = typeList.get(arg2).getType_Id();
                MessageInfoSQLite messageInfoSQLite = new MessageInfoSQLite(context);
                messageInfoSQLite.updateHasReadByKnowType(typeId);
                Intent intent = new Intent(context, KnowledgeListActivity.class);
                intent.putExtra("title", typeList.get(arg2).getType_Name());
                intent.putExtra("type_id", typeId);
                intent.putExtra("searchkey", et_knowledge_search.getText().toString());
                startActivity(intent);
            }
        });

    }

    @Override
	protected void onResume() {
    	super.onResume();
    	Constants.handlerRedPoint = mhandler;
		getUnreadCount();
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
     * 控件初始化
     */
    private void findView() {


        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        btn_knowledge_post = (Button) findViewById(R.id.btn_knowledge_post);
        tv_knowledge_mine = (TextView) findViewById(R.id.tv_knowledge_mine);
        title_name = (TextView) findViewById(R.id.title_name);

        et_knowledge_search = (EditText) findViewById(R.id.et_knowledge_search);
        gridview = (GridView) findViewById(R.id.gridview);

        title_name.setText("知识库");

        tv_knowledge_mine.setVisibility(View.VISIBLE);
        btn_knowledge_post.setVisibility(View.VISIBLE);

        // 监听设置
        ll_back.setOnClickListener(this);
        tv_knowledge_mine.setOnClickListener(this);
        btn_knowledge_post.setOnClickListener(this);

        // 搜索输入框的事件监听
        et_knowledge_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm =
                        (InputMethodManager) et_knowledge_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(KnowledgeBaseActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                    Intent intent = new Intent(KnowledgeBaseActivity.this, KnowledgeSearchedActivity.class);
                    intent.putExtra("key", et_knowledge_search.getText().toString());
                    startActivity(intent);
                }
                return false;
            }
        });
        // 新消息状态改为已读
        if (IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE) {
            ImClient.getInstance(this).getImChatService().UpdateHTMsgStatus("40-41-42-43");
        }
    }

    /**
     * 获取类型列表
     * 
     * @return boolean
     */

    private boolean getType() {

        Map<String, Object> reqParamMap = new HashMap<String, Object>();
        reqParamMap.put("action", "catatory");
        reqParamMap.put("method", "catatoryList");
        reqParamMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, String> temp = new HashMap<String, String>();
        temp.put("companyId", ICallApplication.companyID);

        reqParamMap.put("param", new JSONObject(temp));

        JSONObject jsonObject = new JSONObject(reqParamMap);
        HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_zhishileibie, mHandler);

        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == ll_back) {
            finish();
        }
        if (view == tv_knowledge_mine) {
            // 跳转
            Intent intent = new Intent();
            intent.setClass(this, KnowledgeOfMineActivity.class);
            intent.putExtra("titleName", "我的知识库");
            startActivity(intent);
        }
        if (view == btn_knowledge_post) {
            KnowledgeSelectionDialog mDialog = new KnowledgeSelectionDialog(this, mHandler);
            mDialog.show();
        }
    }

    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == Constants.DIALOG_KNOWLEDGE_ARTICLE) {// 发起文章
                // 跳转
                Intent intent = new Intent();
                intent.setClass(KnowledgeBaseActivity.this, KnowledgeReleaseActivity.class);
                intent.putExtra("titleName", "发起文章");
                startActivity(intent);
            } else if (msg.what == Constants.DIALOG_KNOWLEDGE_PROBLEM) {// 发起问题
                // 跳转
                Intent intent = new Intent();
                intent.setClass(KnowledgeBaseActivity.this, KnowledgeReleaseActivity.class);
                intent.putExtra("titleName", "发起问题");
                startActivity(intent);
            } else if (msg.what == Constants.know_zhishileibie) {// 知识分类
                String result = (String)msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if ("0".equals(errcode)) {
                        typeList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("value");
                        JSONObject valueObject = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            valueObject = jsonArray.getJSONObject(i);
                            TypeSelected mTypeSelected = new TypeSelected();
                            mTypeSelected.setType_Id(valueObject.getString("id"));
                            mTypeSelected.setType_Name(valueObject.getString("title"));
                            mTypeSelected.setType_type(valueObject.getString("type"));
                            mTypeSelected.setType_path(valueObject.getString("icon"));
                            typeList.add(mTypeSelected);
                        }
                        getUnreadCount();

                        if (mAdapter != null) {
                            mAdapter.setList(typeList);
                        }
                        mAdapter = new KnowledgeTypeAdapter(KnowledgeBaseActivity.this, typeList, mHandler);
                        gridview.setAdapter(mAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Constants.know_jiansuo) {// 知识搜索
                String result = (String)msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode.equals("0")) {
                        // 将解析出来的值放到list
                        JSONArray jsonArray = jsonObject.getJSONArray("value");
                        JSONObject valueObject = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            valueObject = jsonArray.getJSONObject(i);

                            allList.add(KnowledgeInfo.analyzeJson(valueObject));
                        }
                        for (int i = 0; i < allList.size(); i++) {
                            if (allList.get(i).getCatatoryTitle().equals("技术类")) {
                                technologyList.add(allList.get(i));
                            } else if (allList.get(i).getCatatoryTitle().equals("商务类")) {
                                businessList.add(allList.get(i));
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(msg.what == Constants.RedPoint) {
            	getUnreadCount();
            }
        }

    };

    private void getUnreadCount() {
    	MessageInfoSQLite messageInfoSQLite = new MessageInfoSQLite(context);
    	for (int i = 0; i < typeList.size(); i++) {
    		typeList.get(i).setUnreadCount(messageInfoSQLite.getKnowUnReadCount(typeList.get(i).getType_Id()));
    	}
	}
}
