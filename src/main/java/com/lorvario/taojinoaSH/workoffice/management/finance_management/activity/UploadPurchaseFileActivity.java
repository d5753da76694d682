/*
 * Lets the user pick a file, upload it, and then register it as a finance inventory record
 * together with the payment, invoice, amount and date values from the form. The upload button
 * opens SelectEnclosureActivity for a result, and onActivityResult then shows a horizontal
 * progress dialog and starts Utils.documentuploadFile, which reports back through MyHandler.
 * MyHandler sets the dialog's maximum and progress, and on a successful upload reply it calls
 * httpRequest. That POST's reply returns to the same handler under COMMON_FILE_ADD_FILE, and
 * success there sets RESULT_OK and closes the screen. The handler holds the activity weakly and
 * drops messages once it is gone.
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
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.SelectEnclosureActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadPurchaseFileActivity extends BaseActivity {
    private ClickImpl impl;
    /**
     * 标题栏
     */
    private LinearLayout ll_back;
    private TextView title_name, txt_start_day, txt_end_day;
    private Button btn_upload;
    private EditText et_money;
    /**
     * Receives both the upload callbacks and the registration reply; it is created in initData,
     * before any request can start.
     */
    private MyHandler mHandler;
    private RadioButton rb_get, rb_unget, rb_yes, rb_no;
    private RelativeLayout rl_start_date, rl_end_date;
    /**
     * 选择文件的请求码
     */
    private final int REQUESTCODE_CHOOSE_FILE = 138;
    private String filePath;
    /**
     * Set from the picker result; fileName, not the name returned by the server, is later sent as
     * the record name.
     */
    private String fileName;
    /**
     * 父文件夹id
     */
    private int parentFolderId;

    /**
     * Id passed to onCreateDialog to build the upload progress dialog.
     */
    public static final int DIALOG_UPLOAD_PROGRESS = 1;

    /**
     * Assigned only in onCreateDialog; the progress messages in MyHandler use it directly.
     */
    private ProgressDialog dialog_upload;
    private MyProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        impl = new ClickImpl();
        // Defaults to -1 when the caller supplies no folder; the value is passed as a string to
        // the upload call.
        parentFolderId = getIntent().getIntExtra("parentFolderId", -1);
        mHandler = new MyHandler(this);
    }

    private void initView() {
        super.setContentView(R.layout.activity_finance_upload_purchase_file);
        initToolBar();
        btn_upload = (Button) super.findViewById(R.id.btn_upload);
        btn_upload.setOnClickListener(impl);

        rb_get = (RadioButton) super.findViewById(R.id.rb_get);
        rb_unget = (RadioButton) super.findViewById(R.id.rb_unget);
        rb_yes = (RadioButton) super.findViewById(R.id.rb_yes);
        rb_no = (RadioButton) super.findViewById(R.id.rb_no);

        rl_start_date = (RelativeLayout) super.findViewById(R.id.rl_start_date);
        // The second date row uses the ids ending in 1; its TextView supplies backDate in
        // httpRequest.
        rl_end_date = (RelativeLayout) super.findViewById(R.id.rl_start_date1);
        rl_start_date.setOnClickListener(impl);
        rl_end_date.setOnClickListener(impl);
        txt_start_day = (TextView) super.findViewById(R.id.txt_start_day);
        txt_end_day = (TextView) super.findViewById(R.id.txt_start_day1);

        et_money = (EditText) super.findViewById(R.id.et_money);

    }

    private void initToolBar() {
        ll_back = (LinearLayout) super.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(impl);
        title_name = (TextView) super.findViewById(R.id.title_name);
        title_name.setText("上传文件");
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the file-picker request that returns RESULT_OK starts an upload, so a cancelled
        // pick leaves the screen unchanged.
        if (requestCode == REQUESTCODE_CHOOSE_FILE && resultCode == RESULT_OK) {
            if (data != null) {
                filePath = data.getStringExtra("ENCLOSURE_PATH");
                fileName = data.getStringExtra("ENCLOSURE_NAME");
                //上传文件方法
                onCreateDialog(DIALOG_UPLOAD_PROGRESS);
                // Runs the first stage, which stores the file; its progress and its reply arrive
                // at mHandler as the message codes handled below.
                Utils.documentuploadFile(filePath, String.valueOf(parentFolderId), this, mHandler, "NET_DISK_UPLOAD_FILE");
            }
        }
    }

    static class MyHandler extends Handler {
        /**
         * A weak reference lets a finished activity be collected while upload messages are still
         * pending.
         */
        private WeakReference<UploadPurchaseFileActivity> activityRef;

        MyHandler(UploadPurchaseFileActivity activity) {
            activityRef = new WeakReference<UploadPurchaseFileActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        	final UploadPurchaseFileActivity activity = activityRef.get();
            if (activity != null) {
                // First stage: the raw file upload has replied.
                if (msg.what == Constants.NET_DISK_UPLOAD_FILE) {
                    //上传文件的handler
                    if (activity.pd != null && activity.pd.isShowing())
                        activity.pd.dismiss();
                    String result = (String) msg.obj;//保存返回结果
                    //将json数据转换成java对象
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String errcode = jsonObject.getString("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        // errcode "0" means the file was stored; the filePath, fileName and
                        // fileMd5 from the reply feed the second request. getString throws if
                        // errcode or errmsg is missing, and the catch handles that.
                        if ("0".equals(errcode)) {
                            //文件传送到服务器成功，再次发起请求登记该文件
                            String fileUrlPath = jsonObject.optString("filePath");
                            String uploadfilename = jsonObject.optString("fileName");
                            String fileMd5 = jsonObject.optString("fileMd5");
                            activity.httpRequest(fileUrlPath, uploadfilename, fileMd5);
                        } else {
                            Toast.makeText(activity, "文件上传失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Reached when the reply is not JSON or lacks errcode or errmsg.
                        Toast.makeText(activity, "服务端错误，文件上传可能已经失败！", Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.what == 5) {//文件上传最大进度
                    // arg1 carries the total size for the bar; OA_UPLOAD_MSG_PROGRESS carries the
                    // current position in arg1.
                    activity.dialog_upload.setMax(msg.arg1);
                } else if (msg.what == Constants.OA_UPLOAD_MSG_PROGRESS) {//文件上传当前进度
                    // Progress is relative to the max set by code 5; for example, a max of 1000
                    // and an arg1 of 250 shows a quarter-filled bar.
                    activity.dialog_upload.setProgress(msg.arg1);
                } else if (msg.what == 7) {//隐藏文件上传进度
                    // Code 7 closes the progress dialog, but only if it exists and is showing.
                    if (activity.dialog_upload != null && activity.dialog_upload.isShowing())
                        activity.dialog_upload.dismiss();
                } else if (msg.what == Constants.COMMON_FILE_ADD_FILE) {
                    // Second stage: reply to the addInventory registration sent by httpRequest.
                    String result = (String) msg.obj;//保存返回结果
                    //将json数据转换成java对象
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String errcode = jsonObject.getString("errcode");
                        String errmsg = jsonObject.getString("errmsg");
                        if ("0".equals(errcode)) {
                            Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
                            // The result is set before finish so that it is delivered to whichever
                            // screen started this one for a result.
                            activity.setResult(RESULT_OK);
                            activity.finish();
                        } else {
                            Toast.makeText(activity, "文件上传失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, "上传文件请求失败！", Toast.LENGTH_SHORT).show();
                        Toast.makeText(activity, "文件上传失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DIALOG_UPLOAD_PROGRESS builds a dialog; each call creates a fresh one and replaces
        // dialog_upload.
        switch (id) {
            case DIALOG_UPLOAD_PROGRESS:
                dialog_upload = new ProgressDialog(context);
                dialog_upload.setMessage("上传中…");
                dialog_upload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog_upload.setCancelable(true);
                dialog_upload.show();
                return dialog_upload;
            default:
                return null;
        }
    }

    private void uploadFile() {
        // Opens the file picker rather than uploading; request code 138 is what onActivityResult
        // matches to start the real upload.
        Intent intent = new Intent();
        intent.setClass(UploadPurchaseFileActivity.this, SelectEnclosureActivity.class);
        startActivityForResult(intent, REQUESTCODE_CHOOSE_FILE);
    }

    private class ClickImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == ll_back) {
                UploadPurchaseFileActivity.this.finish();
            } else if (v == btn_upload) {
                uploadFile();
            } else if (v == rl_start_date) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(UploadPurchaseFileActivity.this, null, true, false);
                dateTimePicKDialog.dateTimePicKDialog(txt_start_day);
            } else if (v == rl_end_date) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(UploadPurchaseFileActivity.this, null, true, false);
                dateTimePicKDialog.dateTimePicKDialog(txt_end_day);
            }
        }
    }

    /**
     * 构造通用请求参数
     */
    private HashMap<String, Object> constructCommonData(String action, String fun) {
        // Common envelope carrying the action, the method and the OA credentials from
        // ICallApplication; callers nest their own fields under "param".
        HashMap<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("action", action);
        jsonMap.put("method", fun);
        jsonMap.put("username", ICallApplication.OA_USERNAME);
        jsonMap.put("key", ICallApplication.OA_KEY);
        return jsonMap;
    }

    /**
     * @param fileUrlPath 文件上传到服务器成功后，文件的保存路径
     */

    private void httpRequest(String fileUrlPath, String uploadfilename, String fileMd5) {
        // Payment and invoice are each added only when one radio of the pair is checked, so with
        // neither checked the key is absent. Money and the two dates are likewise omitted when
        // empty rather than sent as blank strings.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("companyId", ICallApplication.companyID);
        paramMap.put("type", 1);
        paramMap.put("userId", ICallApplication.oaloginID);
        paramMap.put("name", fileName);
        paramMap.put("path", fileUrlPath);
        paramMap.put("fileMd5", fileMd5);
        if (rb_get.isChecked()) {
            paramMap.put("payment", rb_get.getText().toString());
        } else if (rb_unget.isChecked()) {
            paramMap.put("payment", rb_unget.getText().toString());
        }
        if (rb_yes.isChecked()) {
            paramMap.put("invoice", rb_yes.getText().toString());
        } else if (rb_no.isChecked()) {
            paramMap.put("invoice", rb_no.getText().toString());
        }
        if(!TextUtils.isEmpty(et_money.getText().toString())){
            paramMap.put("money", et_money.getText().toString());
        }
        if(!TextUtils.isEmpty(txt_start_day.getText().toString())){
            paramMap.put("outDate", txt_start_day.getText().toString());
        }
        if(!TextUtils.isEmpty(txt_end_day.getText().toString())){
            paramMap.put("backDate", txt_end_day.getText().toString());
        }

        Map<String, Object> jsonMap = constructCommonData("finance", "addInventory");
        // Wrapping the map in a JSONObject makes "param" serialize as a nested object inside
        // signJson.
        jsonMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(jsonMap);
        // The reply is delivered to mHandler under COMMON_FILE_ADD_FILE, which finishes the screen
        // on errcode "0".
        HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.COMMON_FILE_ADD_FILE, mHandler);
    }
}
