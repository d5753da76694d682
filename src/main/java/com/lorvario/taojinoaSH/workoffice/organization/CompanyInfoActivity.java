/*
 * Loads the current user's company profile from the OA server and shows it, with an img_bianji
 * button that opens EditCompanyInfoActivity. onCreate binds the views, then builds a JSON request
 * with getParam and sends it as a GET query parameter with sendParam. On success the raw reply is
 * posted as a Message to the activity's handler. The handler parses it, copies the fields into the
 * string members and calls setValue to fill the views.
 */
package com.lorvario.taojinoaSH.workoffice.organization;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView title_name;
    private ImageView img_bianji, img_logo_pic;
    /**
     * The string members start empty and change only when a reply arrives with errcode "0".
     */
    private String companyName = "";//公司名字
    private String companyIntroduction = "";//公司简介
    private String companyAddress = "";//公司地址
    private String companyTel = "";//公司电话
    private String qq = "";//qq
    private String email = "";//邮箱
    private String webSiteUrl = "";//网址
    /**
     * A server-relative path; setValue appends it to the server base to form the logo URL.
     */
    private String pic_path = "";//logo图片路径
    private TextView companyNameView, introductionView, addressView, telView, qqView, emailView, websiteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_info);
        findView();
        // findView must run first, because the reply eventually reaches setValue, which writes
        // into these views.
        sendParam(getParam());
    }

    private void setValue() {
        companyNameView.setText(companyName);
        introductionView.setText(companyIntroduction);
        addressView.setText("地址:" + companyAddress);
        telView.setText("电话:" + companyTel);
        qqView.setText("QQ:" + qq);
        emailView.setText("邮箱:" + email);
        websiteView.setText("网站:" + webSiteUrl);
        Utils.initImageLoaderConfiguration("http://oa-server.example/oa" + pic_path, img_logo_pic, context);
    }

    /**
     * Produces
     * {"action":"company","method":"getCompanyInfo","username":…,"key":…,"param":{"userId":…}};
     * HashMap does not fix the key order in the output.
     */
    private String getParam() {
        Map<String, Object> reqParamMap = new HashMap<String, Object>();
        reqParamMap.put("action", "company");
        reqParamMap.put("method", "getCompanyInfo");
        reqParamMap.put("username", ICallApplication.OA_USERNAME);
        reqParamMap.put("key", ICallApplication.OA_KEY);//秘钥
        HashMap<String, String> temp = new HashMap<String, String>();
        temp.put("userId", ICallApplication.oaloginID);
        // Wrapped as a JSONObject so "param" serializes as a nested object rather than a quoted
        // string.
        reqParamMap.put("param", new JSONObject(temp));
        JSONObject jsonObject = new JSONObject(reqParamMap);
        String str = jsonObject.toString();
        return str;
    }

    private void sendParam(String requestParams) {
        RequestParams params = new RequestParams();
        // The whole JSON text travels in a single query parameter named requestParams.
        params.addQueryStringParameter("requestParams", requestParams);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "http://oa-server.example/oa/internal/commonInternal.jsp", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Any network failure shows the same generic toast; there is no retry.
                        Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        // The thread only posts the result; parsing and view updates happen in
                        // handleMessage on the thread that owns the handler.
                        new Thread() {

                            @Override
                            public void run() {
                                super.run();
                                Message msg = new Message();
                                msg.what = Constants.getCompanyInfor;
                                msg.obj = responseInfo.result;
                                handler.sendMessage(msg);
                            }
                        }.start();
                    }
                }
        );
    }

    /**
     * Created with the no-argument constructor during field initialization, so it binds to the
     * looper of the thread constructing the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored.
            if (msg.what == Constants.getCompanyInfor) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws if "errcode" or "errmsg" is absent, and the catch below
                    // shows an error toast, so such a reply updates nothing even when errcode is "0".
                    String errcode = jsonObject.getString("errcode");
                    jsonObject.getString("errmsg");
                    // A non-zero errcode changes nothing and shows no message.
                    if (errcode.equals("0")) {
                        // optString returns "" for an absent key, so these members never become
                        // null.
                        companyName = jsonObject.optString("companyName");
                        pic_path = jsonObject.optString("companyLogo");
                        companyIntroduction = jsonObject.optString("companyIntroduction");
                        companyAddress = jsonObject.optString("companyAddress");
                        companyTel = jsonObject.optString("companyTel");
                        qq = jsonObject.optString("qq");
                        email = jsonObject.optString("email");
                        webSiteUrl = jsonObject.optString("webSiteUrl");
                        setValue();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        title_name = (TextView) findViewById(R.id.title_name);
        img_bianji = (ImageView) findViewById(R.id.img_bianji);
        img_logo_pic = (ImageView) findViewById(R.id.img_logo_pic);
        img_bianji.setVisibility(View.VISIBLE);
        title_name.setText("企业信息");
        ll_back.setOnClickListener(this);
        img_bianji.setOnClickListener(this);

        companyNameView = (TextView) findViewById(R.id.companyName);
        introductionView = (TextView) findViewById(R.id.companyIntroduction);
        addressView = (TextView) findViewById(R.id.companyAddress);
        telView = (TextView) findViewById(R.id.companyTel);
        qqView = (TextView) findViewById(R.id.qq);
        emailView = (TextView) findViewById(R.id.email);
        websiteView = (TextView) findViewById(R.id.webSiteUrl);
    }

    @Override
    public void onClick(View v) {
        // Two separate ifs; the views are distinct, so at most one branch runs per click.
        if (v == ll_back) {
            finish();
        }
        if (v == img_bianji) {
            Intent intent = new Intent();
            intent.setClass(this, EditCompanyInfoActivity.class);
            // Nothing is passed to the edit screen. This screen requests data only in onCreate, so
            // it does not reload when the user returns.
            startActivity(intent);
        }
    }

}
