/*
 * Lets the user attach a stock file in two network steps. A file chosen in SelectEnclosureActivity
 * is uploaded by Utils.documentuploadFile under a horizontal progress dialog. Then the path and
 * MD5 from the upload reply are posted to the finance service, along with the form's depot name,
 * entry date and goods details. MyHandler drives both steps: it calls httpRequest from its
 * NET_DISK_UPLOAD_FILE branch and finishes the activity from its COMMON_FILE_ADD_FILE branch on
 * success. The progress dialog is an instance field that onCreateDialog sets and that the handler
 * reaches through its activity reference.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.SelectEnclosureActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadStockFileActivity extends BaseActivity {
    /**
     * Request code given to the file picker; onActivityResult ignores results that carry any other
     * code.
     */
    private final int REQUESTCODE_CHOOSE_FILE = 137;

    /**
     * Read from the launching intent, or -1 when absent; it goes to the upload as text, so 7
     * becomes "7".
     */
    private int parentFolderId;

    private String filePath;
    /**
     * Display name from the picker; httpRequest sends this as "name", not the fileName in the
     * upload reply.
     */
    private String fileName;
    public static final int DIALOG_UPLOAD_PROGRESS = 1;

    private LinearLayout ll_back;
    private TextView title_name;
    private Button btn_upload;
    private RelativeLayout rl_start_date;
    private TextView txt_start_day;

    private EditText et_stock_name;
    private EditText et_goods_name;
    private EditText et_goods_code;
    private EditText et_goods_time;
    private EditText et_goods_type;

    private ClickImpl impl;
    private MyHandler mHandler;
    /**
     * Set by onCreateDialog on each upload; MyHandler updates and dismisses it through the
     * activity reference.
     */
    private ProgressDialog dialog_upload;
    private MyProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // impl must exist before initView registers it as the click listener; swapping these calls
        // would register null and leave the buttons inert.
        initData();
        initView();
    }

    private void initData() {
        impl = new ClickImpl();
        parentFolderId = getIntent().getIntExtra("parentFolderId", -1);
        mHandler = new MyHandler(this);
    }

    private void initView() {
        super.setContentView(R.layout.activity_finance_upload_stock_file);
        initToolBar();
        btn_upload = (Button) findViewById(R.id.btn_upload);
        btn_upload.setOnClickListener(impl);
        // Tapping this row opens the date picker that fills txt_start_day, which is later sent as
        // inDate.
        rl_start_date= (RelativeLayout) findViewById(R.id.rl_start_date);
        rl_start_date.setOnClickListener(impl);
        txt_start_day= (TextView) findViewById(R.id.txt_start_day);
        et_stock_name= (EditText) findViewById(R.id.et_stock_name);
        et_goods_name= (EditText) findViewById(R.id.et_goods_name);
        et_goods_time= (EditText) findViewById(R.id.et_goods_time);
        et_goods_code= (EditText) findViewById(R.id.et_goods_code);
        et_goods_type= (EditText) findViewById(R.id.et_goods_type);
    }

    private void initToolBar() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(impl);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("上传文件");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, stops here with no dialog and no upload.
        if (requestCode == REQUESTCODE_CHOOSE_FILE && resultCode == RESULT_OK && data != null) {
            filePath = data.getStringExtra("ENCLOSURE_PATH");
            fileName = data.getStringExtra("ENCLOSURE_NAME");
            // Invoked directly rather than through showDialog, so each pick builds and shows a new
            // dialog, and the returned Dialog is discarded.
            onCreateDialog(DIALOG_UPLOAD_PROGRESS);
            // mHandler receives the upload's progress and its reply; the NET_DISK_UPLOAD_FILE
            // branch continues to the second request.
            Utils.documentuploadFile(filePath, String.valueOf(parentFolderId),this, mHandler, "NET_DISK_UPLOAD_FILE");

        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids other than DIALOG_UPLOAD_PROGRESS return null.
        Dialog dialog = null;
        switch (id) {
            case DIALOG_UPLOAD_PROGRESS: // 上传文件的loading
                // MyHandler reaches it through the activity. A new upload overwrites the
                // reference.
                dialog_upload = new ProgressDialog(context);
                dialog_upload.setMessage("上传中…");
                dialog_upload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog_upload.setCancelable(true);
                dialog_upload.show();
                dialog = dialog_upload;

                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * Only opens the picker; the chosen file comes back in onActivityResult under
     * REQUESTCODE_CHOOSE_FILE.
     */
    private void uploadFile() {
        Intent intent = new Intent();
        intent.setClass(UploadStockFileActivity.this, SelectEnclosureActivity.class);
        startActivityForResult(intent, REQUESTCODE_CHOOSE_FILE);

    }
    /**
     * Outer envelope for the server: action and method pick the operation, and username and key
     * come from ICallApplication's static login fields, read at call time.
     */
    private HashMap<String, Object> constructCommonData(String action, String method) {
        HashMap<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("action", action);
        jsonMap.put("method", method);
        jsonMap.put("username", ICallApplication.OA_USERNAME);
        jsonMap.put("key", ICallApplication.OA_KEY);
        return jsonMap;
    }
    /**
     * Called only after the upload reply reports errcode "0". companyId, type 2, userId, name,
     * path and fileMd5 are always sent. Each form field is added only when non-empty, so a blank
     * field is absent from the JSON rather than sent as an empty string.
     */
    private void httpRequest(String fileUrlPath,String uploadfilename,String fileMd5) {
        HashMap<String,Object> paramMap = new HashMap<String,Object>();
        paramMap.put("companyId", ICallApplication.companyID);
        paramMap.put("type",2);
        paramMap.put("userId", ICallApplication.oaloginID);
        paramMap.put("name", fileName);
        paramMap.put("path",fileUrlPath);
        paramMap.put("fileMd5", fileMd5);
        if (!TextUtils.isEmpty(et_stock_name.getText().toString())) {
            paramMap.put("depotName", et_stock_name.getText().toString());
        }
        if (!TextUtils.isEmpty(txt_start_day.getText().toString())) {
            paramMap.put("inDate", txt_start_day.getText().toString());
        }
        if (!TextUtils.isEmpty(et_goods_name.getText().toString())) {
            paramMap.put("itemName", et_goods_name.getText().toString());
        }
        if (!TextUtils.isEmpty(et_goods_time.getText().toString())) {
            // The text of et_goods_time travels under the "batch" key.
            paramMap.put("batch", et_goods_time.getText().toString());
        }
        if (!TextUtils.isEmpty(et_goods_code.getText().toString())) {
            paramMap.put("itemNumber", et_goods_code.getText().toString());
        }
        if (!TextUtils.isEmpty(et_goods_type.getText().toString())) {
            paramMap.put("itemType", et_goods_type.getText().toString());
        }
        Map<String, Object> jsonMap = constructCommonData("finance", "addInventory");
        // The form map becomes a nested JSON object under "param"; the serialized envelope is
        // posted, and mHandler's COMMON_FILE_ADD_FILE branch reads the reply.
        jsonMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(jsonMap);
        HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.COMMON_FILE_ADD_FILE, mHandler);

    }

    /**
     * One listener handles the back row, upload button and date row by comparing references; a new
     * clickable view needs registration in initView as well as a branch here.
     */
    private class ClickImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == ll_back) {
                finish();
            }else if(v==btn_upload){
                uploadFile();
            }else if(v==rl_start_date){
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        UploadStockFileActivity.this, null,true,false);
                dateTimePicKDialog.dateTimePicKDialog(txt_start_day);
            }
        }
    }

    /**
     * Holds the activity weakly, so pending messages do not keep a finished screen in memory, and
     * a message that arrives after it is collected is dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<UploadStockFileActivity> activityRef;
        MyHandler(UploadStockFileActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            UploadStockFileActivity activity = activityRef.get();
            if (activity != null) {
                String result;
                JSONObject jsonObject;

                // Upload progress: 5 sets the maximum from arg1, OA_UPLOAD_MSG_PROGRESS the current value,
                // and 7 dismisses the dialog.
                if (msg.what == 5) {
                    // These two branches read dialog_upload directly, so they rely on
                    // onCreateDialog having already set it for this upload.
                    activity.dialog_upload.setMax(msg.arg1);
                } else if (msg.what == Constants.OA_UPLOAD_MSG_PROGRESS) {
                    activity.dialog_upload.setProgress(msg.arg1);
                } else if (msg.what == 7) {
                    if (activity.dialog_upload != null && activity.dialog_upload.isShowing()) {
                        activity.dialog_upload.dismiss();
                    }

                } else if (msg.what == Constants.NET_DISK_UPLOAD_FILE) {
                    if (activity.pd != null && activity.pd.isShowing()) {
                        activity.pd.dismiss();
                    }
                    // The reply must parse as JSON with errcode and errmsg keys; if parsing fails
                    // or getString finds no such key, the catch shows the server-error toast.
                    result = (String) msg.obj;
                    try {
                        jsonObject = new JSONObject(result);
                        String errcode = jsonObject.getString("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        // Only "0" counts as success and moves on to httpRequest; any other code
                        // shows the failure toast and leaves the form open.
                        if ("0".equals(errcode)) {
                           String fileUrlPath = jsonObject.optString("filePath");
                            String uploadfilename = jsonObject.optString("fileName");
                            String fileMd5 = jsonObject.optString("fileMd5");
                           activity.httpRequest(fileUrlPath,uploadfilename,fileMd5);
                        } else {
                            Toast.makeText(activity, "文件上传失败！", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        Toast.makeText(activity, "服务端错误，文件上传可能已经失败！", Toast.LENGTH_SHORT).show();
                    }
                }else if (msg.what == Constants.COMMON_FILE_ADD_FILE) {
                    result = (String) msg.obj;
                    try {
                        jsonObject = new JSONObject(result);
                        String errcode = jsonObject.getString("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if ("0".equals(errcode)) {
                            Toast.makeText(activity, "上传成功！", Toast.LENGTH_SHORT).show();
                            // On success the activity finishes, and the return ends handling of
                            // this message.
                            activity.finish();
                            return;
                        } else {
                            Toast.makeText(activity, "文件上传失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A reply that cannot be parsed, or lacks a key, shows these two toasts in
                        // turn.
                        Toast.makeText(activity, "上传文件请求失败！", Toast.LENGTH_SHORT).show();
                        Toast.makeText(activity, "文件上传失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
