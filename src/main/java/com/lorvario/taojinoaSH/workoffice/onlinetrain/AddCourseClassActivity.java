/*
 * Collects a new training type name from one text field and sends it to the OA server as an
 * addType request. Tapping the submit view checks that the field is not empty. addTrainType then
 * shows a progress dialog and posts the request. The reply comes back to the handler, which closes
 * the dialog, shows the server's message, and closes the screen only when errcode is "0".
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新培训类型
 *
 */
@SuppressLint("HandlerLeak")
public class AddCourseClassActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private LinearLayout iv_personal;
    private EditText et_input;
    private MyProgressDialog myProgressDialog;

    /**
     * Receives the server reply as a Message whose what is ADDTRAINTYPE and whose obj is the raw
     * response text; any other message code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.ADDTRAINTYPE) {
                // addTrainType creates the dialog before it sends the request this branch answers,
                // so the dialog exists by the time the reply arrives.
                myProgressDialog.dismiss();
                String result = (String) msg.obj;
                try {
                    JSONObject js = new JSONObject(result);
                    // org.json's getString also turns a numeric errcode into text, so a server
                    // value of 0 matches "0" below.
                    String errorCode = js.getString("errcode");
                    String message = js.getString("errmsg");
                    if (errorCode.equals("0")) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON, or that lacks errcode or errmsg, lands here. The
                    // toast says the server reply was abnormal and it cannot be confirmed whether
                    // the category was added, and the screen stays open so the user can try again.
                    Toast.makeText(context, "服务器返回异常，无法确认分类是否已添加", Toast.LENGTH_SHORT).show();
                }
            }
        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_surveillance_class);
        // context must be set before findView and before any reply, because the click toasts and
        // the handler use it.
        context = this;
        findView();

    }

    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        iv_personal = (LinearLayout) findViewById(R.id.iv_personal);
        iv_personal.setOnClickListener(this);
        et_input = (EditText) findViewById(R.id.et_input);
    }

    /**
     * Builds the request as nested JSON, for example
     * {"action":"train","method":"addType","key":…,"username":…,"param":{"companyId":…,"userId":…,"name":"Safety"}}.
     * It hands this to HttpRequestUtil.OAPostMethod with the ADDTRAINTYPE code and this activity's
     * handler. The dialog is created on the first tap and reused after that.
     */
    private void addTrainType() {
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(context, "请稍后...");
        }
        myProgressDialog.show();
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("action", "train");
        paramsMap.put("method", "addType");
        paramsMap.put("key", ICallApplication.key);
        paramsMap.put("username", ICallApplication.OA_USERNAME);


        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("companyId", ICallApplication.companyID);
        paramMap.put("userId", ICallApplication.oaloginID);
        // The name is sent exactly as typed. onClick rejects only an empty field, so text made
        // only of spaces is still sent.
        paramMap.put("name", et_input.getText().toString());

        paramsMap.put("param", new JSONObject(paramMap));
        JSONObject paramsJson = new JSONObject(paramsMap);

        HttpRequestUtil.OAPostMethod(paramsJson.toString(),
                Constants.ADDTRAINTYPE, handler);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_personal:
                // Empty input only shows a toast saying no category name was entered, and nothing
                // is sent.
                if (TextUtils.isEmpty(et_input.getText().toString())) {
                    Toast.makeText(context, "您尚未输入分类名称", Toast.LENGTH_SHORT).show();
                } else {
                    addTrainType();
                }
                break;
            default:
                break;
        }
    }

}
