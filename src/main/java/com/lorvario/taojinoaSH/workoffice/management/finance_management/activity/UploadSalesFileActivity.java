/*
 * Lets the user attach a sales file in two network steps. A button opens SelectEnclosureActivity,
 * and the chosen file is uploaded through Utils.documentuploadFile while a horizontal progress
 * dialog tracks it. After that, a second request posts the uploaded file's path and MD5 to the
 * finance service, along with the form's receivables choice, amount and two dates. MyHandler
 * carries both steps: its NET_DISK_UPLOAD_FILE branch reads the upload reply and calls
 * httpRequest, and its COMMON_FILE_ADD_FILE branch reads the second reply and closes the screen on
 * success. The progress dialog lives in a static field that onCreateDialog, the handler and
 * onDestroy all use.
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
import android.widget.RadioButton;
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
import com.lorvario.taojinoaSH.workoffice.SelectEnclosureActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadSalesFileActivity extends BaseActivity {
	/**
	 * Request code given to the file picker; onActivityResult acts only on results that come back
	 * with this code.
	 */
	private final int REQUESTCODE_CHOOSE_FILE = 136;

    /**
     * Folder id from the launching intent, or -1 when the extra is absent; it goes to the upload
     * as text, so 12 becomes "12" and a missing extra becomes "-1".
     */
    private int parentFolderId;

    private String filePath;
    /**
     * Display name returned by the picker; httpRequest sends it as "name", not the fileName found
     * in the server's upload reply.
     */
    private String fileName;
    public static final int DIALOG_UPLOAD_PROGRESS = 1;
    private LinearLayout ll_back;
    private TextView title_name;
    private Button btn_upload;
    private RadioButton rb_get;
    private RadioButton rb_unget;
    private RelativeLayout rl_start_date;
    private RelativeLayout rl_end_date;
    private RelativeLayout rl_start_date1;
    private TextView txt_start_day;
    private TextView txt_start_day1;
    private TextView txt_end_day;
    private EditText et_money;

    private ClickImpl impl;
    private MyHandler mHandler;
    /**
     * Static, so MyHandler reads it directly rather than through the activity; onCreateDialog
     * replaces it on each upload and onDestroy clears it.
     */
    private static ProgressDialog dialog_upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because it creates impl, and initView passes impl to
        // setOnClickListener; in the other order every listener would be null and the taps would
        // do nothing.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops the shared dialog so it does not keep this screen alive after it closes.
        if (dialog_upload != null && dialog_upload.isShowing()) {
            dialog_upload.dismiss();
        }
        dialog_upload = null;
        super.onDestroy();
    }

    private void initData() {
        parentFolderId = getIntent().getIntExtra("parentFolderId", -1);
        impl = new ClickImpl();
        mHandler = new MyHandler(this);
    }

    private void initView() {
        super.setContentView(R.layout.activity_finance_upload_sales_file);
        initToolBar();
        btn_upload = (Button) findViewById(R.id.btn_upload);
        btn_upload.setOnClickListener(impl);

        rb_get= (RadioButton) findViewById(R.id.rb_get);
        rb_unget= (RadioButton) findViewById(R.id.rb_unget);

        rl_start_date= (RelativeLayout) findViewById(R.id.rl_start_date);
        rl_start_date1= (RelativeLayout) findViewById(R.id.rl_start_date1);
        rl_start_date.setOnClickListener(impl);
        rl_start_date1.setOnClickListener(impl);

        txt_start_day= (TextView) findViewById(R.id.txt_start_day);
        txt_start_day1= (TextView) findViewById(R.id.txt_start_day1);
        txt_end_day= (TextView) findViewById(R.id.txt_start_day1);// 退货日期就是第二行选的日期
        et_money= (EditText) findViewById(R.id.et_money);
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
        // A cancelled pick, or one with no data, returns here without showing the dialog or
        // starting an upload.
        if (requestCode == REQUESTCODE_CHOOSE_FILE && resultCode == RESULT_OK && data != null) {
            filePath = data.getStringExtra("ENCLOSURE_PATH");
            fileName = data.getStringExtra("ENCLOSURE_NAME");
            // Called directly instead of through showDialog, so each pick builds and shows a fresh
            // dialog and the returned Dialog is not kept.
            onCreateDialog(DIALOG_UPLOAD_PROGRESS);
            // mHandler receives the upload's progress messages and its reply; the
            // NET_DISK_UPLOAD_FILE branch is what moves on to httpRequest.
            Utils.documentuploadFile(filePath, String.valueOf(parentFolderId),this, mHandler, "NET_DISK_UPLOAD_FILE");

        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than DIALOG_UPLOAD_PROGRESS falls to default and returns null.
        Dialog dialog = null;
        switch (id) {
            case DIALOG_UPLOAD_PROGRESS: // 上传文件的loading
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
     * Only opens the picker; the upload itself starts in onActivityResult once a file comes back.
     */
    private void uploadFile() {
        Intent intent = new Intent();
        intent.setClass(UploadSalesFileActivity.this, SelectEnclosureActivity.class);
        startActivityForResult(intent, REQUESTCODE_CHOOSE_FILE);
    }
    /**
     * Builds the outer request envelope: action and method choose the server operation, and
     * username and key are read from ICallApplication's static login fields at call time.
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
     * Runs only after the upload reply has errcode "0"; path and fileMd5 come from that reply. The
     * fixed fields are always sent, while receivables, money, outDate and backDate are added only
     * when the form holds a value, so a blank field is left out of the JSON rather than sent as
     * "".
     */
    private void httpRequest(String fileUrlPath,String uploadfilename,String fileMd5) {
        HashMap<String,Object> paramMap = new HashMap<String,Object>();
        paramMap.put("companyId", ICallApplication.companyID);
        paramMap.put("type",0);
        paramMap.put("userId", ICallApplication.oaloginID);
        paramMap.put("name", fileName);
        paramMap.put("path",fileUrlPath);
        paramMap.put("fileMd5", fileMd5);
        // With neither radio button checked no receivables key is sent; when one is checked, its
        // label text is the value.
        if (rb_get.isChecked() ) {
            paramMap.put("receivables", rb_get.getText().toString());
        }else if(rb_unget.isChecked()){
            paramMap.put("receivables", rb_unget.getText().toString());
        }
        if (!TextUtils.isEmpty(et_money.getText().toString())) {
            paramMap.put("money", et_money.getText().toString());
        }
        if (!TextUtils.isEmpty(txt_start_day.getText().toString())) {
            paramMap.put("outDate", txt_start_day.getText().toString());
        }
        // backDate therefore carries whatever the rl_start_date1 picker wrote into that shared
        // view.
        if (!TextUtils.isEmpty(txt_end_day.getText().toString())) {
            paramMap.put("backDate", txt_end_day.getText().toString());
        }
        Map<String, Object> jsonMap = constructCommonData("finance", "addInventory");
        // The form map is nested as a JSON object under "param", and the whole envelope is
        // serialized to one string for the POST; its reply is read by mHandler's
        // COMMON_FILE_ADD_FILE branch.
        jsonMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(jsonMap);
        HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.COMMON_FILE_ADD_FILE, mHandler);

    }

    /**
     * One listener serves every clickable view and tells them apart by reference, so a new
     * clickable view needs both registration in initView or initToolBar and a branch here.
     */
    private class ClickImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == ll_back) {
                finish();
            }else if(v==btn_upload){
                uploadFile();
            }
            else if(v==rl_start_date){
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        UploadSalesFileActivity.this, null,true,false);
                // The picked date lands in txt_start_day, which httpRequest sends as outDate.
                dateTimePicKDialog.dateTimePicKDialog(txt_start_day);
            }else if (v==rl_start_date1){
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        UploadSalesFileActivity.this, null,true,false);
                dateTimePicKDialog.dateTimePicKDialog(txt_start_day1);
            }
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a closed screen in memory; once the
     * activity is collected, messages are ignored.
     */
    static class MyHandler extends Handler {
        private WeakReference<UploadSalesFileActivity> activityRef;
        MyHandler(UploadSalesFileActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            UploadSalesFileActivity activity = activityRef.get();
            if (activity != null) {
                String result;
                JSONObject jsonObject;

                // 5 sets the bar's maximum from arg1, OA_UPLOAD_MSG_PROGRESS sets its position, and 7
                // closes it.
                if (msg.what == 5) {
                    // The null checks matter because onDestroy sets the static dialog to null
                    // while upload messages may still arrive.
                    if (dialog_upload != null) dialog_upload.setMax(msg.arg1);
                } else if (msg.what == Constants.OA_UPLOAD_MSG_PROGRESS) {
                    if (dialog_upload != null) dialog_upload.setProgress(msg.arg1);
                } else if (msg.what == 7) {
                    if (dialog_upload != null && dialog_upload.isShowing()) {
                        dialog_upload.dismiss();
                    }

                } else if (msg.what == Constants.NET_DISK_UPLOAD_FILE) {
                    // The reply must parse as a JSON object with errcode and errmsg keys; a parse
                    // failure or a missing key (getString throws) goes to the catch and its
                    // server-error toast.
                    result = (String) msg.obj;
                    try {
                        jsonObject = new JSONObject(result);
                        String errcode = jsonObject.getString("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        // Only errcode "0" counts as success and leads to httpRequest; any other
                        // value, such as "1", shows the failure toast and leaves the screen open.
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
                            // Success closes the screen, and the return skips the rest of
                            // handleMessage.
                            activity.finish();
                            return;
                        } else {
                            Toast.makeText(activity, "文件上传失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A reply that fails to parse or lacks a key shows both toasts, one after
                        // the other.
                        Toast.makeText(activity, "上传文件请求失败！", Toast.LENGTH_SHORT).show();
                        Toast.makeText(activity, "文件上传失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

}
