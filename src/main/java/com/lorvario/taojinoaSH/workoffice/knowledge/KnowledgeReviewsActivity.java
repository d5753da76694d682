/*
 * Lets the user write a comment of up to 100 characters on a knowledge item and post it to the
 * server. The item's type and id arrive in the intent under "type" and "id". They are sent with
 * the text in a doComments request with operationType "0", and the reply comes back to mHandler.
 * On errcode "0" the server message is shown and the screen closes, so the details screen's
 * onResume fetches the comments again. Otherwise only the message is shown and the text stays for
 * another try.
 */
package com.lorvario.taojinoaSH.workoffice.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeReviewsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 知识-评论
     */

    private LinearLayout ll_back;
    private TextView title_name;
    private Button btn_send;
    private EditText et_knowledge_reviews_content;

    /**
     * Item id and type from the intent; both are sent unchanged with the comment.
     */
    private String pl_id;
    private String pl_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_reviews);


        Intent intent = getIntent();
        pl_type = intent.getStringExtra("type");
        pl_id = intent.getStringExtra("id");
        findView();

    }

    private void findView() {// 初始化控件

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        title_name = (TextView) findViewById(R.id.title_name);
        btn_send = (Button) findViewById(R.id.btn_send);
        et_knowledge_reviews_content = (EditText) findViewById(R.id.et_knowledge_reviews_content);


        // Caps the comment at 100 characters while it is typed.
        et_knowledge_reviews_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });

        title_name.setText("评论");
        btn_send.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Finishes this screen to return to the details screen beneath it in the back stack.
        if (view == ll_back) {//跳转至知识详情页
            finish();
        }

        if (view == btn_send) {//发布评论

            // The text is sent as typed, and each tap sends a new request.
            Map<String, Object> reqParamMap = new HashMap<>();
            reqParamMap.put("action", "knowledge");
            reqParamMap.put("method", "doComments");
            reqParamMap.put("key", ICallApplication.OA_KEY);

            HashMap<String, String> temp = new HashMap<>();
            temp.put("operationType", "0");
            temp.put("userId", ICallApplication.oaloginID);
            temp.put("type",pl_type);
            temp.put("itemId", pl_id);
            temp.put("message", et_knowledge_reviews_content.getText().toString());
            reqParamMap.put("param", new JSONObject(temp));
            JSONObject jsonObject = new JSONObject(reqParamMap);
            HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_zengpinglun, mHandler);
        }

    }
    private Handler mHandler = new Handler() {
        // A JSONException, including one from a missing errcode or errmsg, is only printed, and
        // the screen stays open.
        public void handleMessage(Message msg) {
            if (msg.what == Constants.know_zengpinglun) {//发布评论

                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode.equals("0")) {
                        Toast.makeText(KnowledgeReviewsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(KnowledgeReviewsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
