/*
 * Sends new text for an existing comment and closes on success. onCreate splits the "context"
 * extra into the comment text and its id. findView shows the text and wires the send button, which
 * posts a doComments request with operationType "1", that id and the box text. The reply returns
 * to mHandler as know_zengpinglun. A failure is shown as a toast and the screen stays open with
 * the edited text.
 */
package com.lorvario.taojinoaSH.workoffice.knowledge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.lorvario.taojinoaSH.interfac.NoDoubleClickListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识详情 发送评论内容
 */

public class KnowledgeEditReviewsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView title_name;
    private Button btn_send;
    private EditText et_knowledge_reviews_content;
    /**
     * con is the text before the last comma of the extra, pl_id the text after it; both are set in
     * onCreate before findView reads con.
     */
    private String con, pl_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_reviews);
        //传入内容格式：评论内容,评论ID
        String info = getIntent().getStringExtra("context");
        // The id follows the last comma, so the text may hold commas. "good,7"
        // gives "good" and "7", and "a,b,7" gives "a,b" and "7". Without any comma, substring throws.
        con = info.substring(0, info.lastIndexOf(','));
        pl_id = info.substring(info.lastIndexOf(',') + 1);
        findView();
    }

    /**
     * 初始化控件
     */
    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        title_name = (TextView) findViewById(R.id.title_name);
        btn_send = (Button) findViewById(R.id.btn_send);
        et_knowledge_reviews_content = (EditText) findViewById(R.id.et_knowledge_reviews_content);

        title_name.setText("评论");
        btn_send.setVisibility(View.VISIBLE);

        // Prefilled with the existing text, so the user edits it in place instead of typing it
        // again.
        et_knowledge_reviews_content.setText(con);

        ll_back.setOnClickListener(this);
        btn_send.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View arg0) {
                // Sends the current box content, which may be empty, with pl_id as commentsId. The
                // detail screen calls the same doComments method with operationType "2" to delete.
                Map<String, Object> reqParamMap = new HashMap<>();
                reqParamMap.put("action", "knowledge");
                reqParamMap.put("method", "doComments");
                reqParamMap.put("key", ICallApplication.OA_KEY);
                HashMap<String, String> temp = new HashMap<>();
                temp.put("operationType", "1");
                temp.put("commentsId", pl_id);
                temp.put("message", et_knowledge_reviews_content.getText().toString());
                reqParamMap.put("param", new JSONObject(temp));
                JSONObject jsonObject = new JSONObject(reqParamMap);
                HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.know_zengpinglun, mHandler);
            }
        });
    }

    /**
     * Handles only know_zengpinglun. msg.obj must be the JSON text, and a parse failure is printed
     * and leaves the screen open.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == Constants.know_zengpinglun) {//提交评论
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if (errcode.equals("0")) {
                        Toast.makeText(KnowledgeEditReviewsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                        // Closes only on success, so after a failed send the text stays in the box
                        // and can be sent again.
                        finish();//提交成功后关闭此界面
                    } else {
                        Toast.makeText(KnowledgeEditReviewsActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public void onClick(View view) {
        // The back area simply closes the screen without sending anything.
        if (view == ll_back) {
            finish();
        }
    }
}
