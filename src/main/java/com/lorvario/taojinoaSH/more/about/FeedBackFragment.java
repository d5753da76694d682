/*
 * Collects feedback text of up to 400 characters and sends it, first uploading a local log file if
 * one exists. The send button calls uploadRunerrorFile. That method either posts the log file and
 * waits for the reply, or goes straight to submitFeedBack. Every path ends in submitFeedBack,
 * which sends the text together with the uploaded log's server path, or an empty path when no log
 * was uploaded. Replies arrive as Messages on the shared handler. The handler stores the log path,
 * deletes the uploaded file, and on a feedback reply with errcode "0" clears the text and leaves
 * the screen.
 */
package com.lorvario.taojinoaSH.more.about;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackFragment extends Fragment {

    private TextView title, tv_limit_number;
    private RelativeLayout rl_title;
    private ImageView img_back;
    private Button btn_ok;
    private EditText et_content;
    /**
     * The CharSequence passed in before each edit. The counter and the 400-character check both
     * read its length.
     */
    private CharSequence temp;// 监听前的文本
    /**
     * Selection bounds, read again after every edit and used to cut the character that overflows
     * the limit.
     */
    private int editStart;// 光标开始位置
    private int editEnd;// 光标结束位置
    /**
     * Local log file path, set in onCreateView. Whether this file exists decides if an upload runs
     * before the feedback is sent.
     */
    private String mLogFilePath = "";
    /**
     * Server path of the uploaded log, taken from the upload reply. It stays empty when nothing
     * was uploaded and is sent as-is with the feedback.
     */
    private String mLogUrlPath = "";
    private MyProgressDialog myProgressDialog;//弹出加载框

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feed_back, container, false);
        initViews(v);
        // Set once the views exist and before any click can reach uploadRunerrorFile, which reads
        // it.
        mLogFilePath = Constants.PROJECT_SAVE_ROOT + getActivity().getPackageName() + "_exp.log";
        return v;
    }

    private void initViews(View v) {
        title = (TextView) v.findViewById(R.id.title_name);
        title.setText("意见反馈");
        tv_limit_number = (TextView) v.findViewById(R.id.tv_limit_number);
        tv_limit_number.setVisibility(View.VISIBLE);
        rl_title = (RelativeLayout) v.findViewById(R.id.app_title);
        img_back = (ImageView) v.findViewById(R.id.img_back);
        v.findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
        v.findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getFragmentManager().popBackStack();
            }
        });

        et_content = (EditText) v.findViewById(R.id.et_content);
        et_content.addTextChangedListener(new MyInputNumTextWatcher());
        btn_ok = (Button) v.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only an exactly empty string is rejected, so text made only of spaces is still
                // sent.
                if (et_content.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    uploadRunerrorFile();
                }
            }
        });

    }

    /**
     * 提交反馈
     */
    private void submitFeedBack() {
        // A new dialog is created on every submit. The FEED_BACK branch of handler dismisses the
        // most recent one.
        myProgressDialog = new MyProgressDialog(getActivity());
        myProgressDialog.show();
        // The password goes out as its MD5 hash, and handler is passed along to receive the reply.
        HttpRequestUtil.FeedBack(getActivity(), ICallApplication.CONTACTS_USERNAME, MD5.getMD5(ICallApplication.CONTACTS_PASSWORD),
                et_content.getText().toString(), mLogUrlPath, handler);
    }

    /**
     * 上传日志
     */
    private void uploadRunerrorFile() {
        try {
            RequestParams params = new RequestParams();
            File file = new File(mLogFilePath);
            // With no log file on disk, the feedback is sent at once and no upload happens.
            if (!file.exists()) {
                submitFeedBack();
            } else {
                // The log travels as the multipart body field "file".
                params.addBodyParameter("file", file);
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.POST,
                        "http://files.example/TJsyh/internal/internal/fileUpdate.jhtml",
                        params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                Message msg = new Message();
                                msg.what = Constants.OA_UPLOAD_IMAGE_FAILURE;
                                msg.obj = arg1;
                                handler.sendMessage(msg);
                                // Feedback is still sent after a failed upload, with mLogUrlPath
                                // left as it was.
                                submitFeedBack();
                            }

                            @Override
                            public void onSuccess(final ResponseInfo<String> arg0) {
                                // The reply body is handed to handler as a Message. Handler parses
                                // it on the thread it was created on, then calls submitFeedBack.
                                new Thread() {
                                    public void run() {
                                        super.run();
                                        Message msg = new Message();
                                        msg.what = Constants.OA_UPLOAD_SUCCESS;
                                        msg.obj = arg0.result;
                                        handler.sendMessage(msg);
                                    }
                                }.start();

                            }
                        });
            }
        } catch (Exception e1) {
            // Any error while building or sending the upload request also falls back to sending
            // the feedback without a log.
            submitFeedBack();
        }

    }

    /**
     * Receives the upload callback's messages and the reply from the handler given to
     * HttpRequestUtil.FeedBack. The value of msg.what chooses the branch.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == ICallApplication.FEED_BACK) {//意见反馈
                String result = (String) msg.obj;
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                // A reply that is not JSON, or that lacks errcode or errmsg, is dropped silently
                // after the dialog has closed.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    // On errcode "0" the text is cleared and the fragment is popped. Any other
                    // code only shows the server's errmsg.
                    if ("0".equals(errcode)) {//有信息
                        Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
                        et_content.setText("");
                        getFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            } else if (msg.what == Constants.OA_UPLOAD_SUCCESS) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    // The local log is deleted only on errcode "0", so a rejected upload keeps the
                    // file for the next submit.
                    if ("0".equals(errcode)) {
                        File file = new File(mLogFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        // The path comes from the first entry of "image". A missing or empty array
                        // leaves mLogUrlPath unchanged.
                        JSONArray jsonArr = jsonObject.optJSONArray("image");
                        if (jsonArr != null && jsonArr.length() > 0) {
                            JSONObject jso = jsonArr.getJSONObject(0);
                            mLogUrlPath = jso.optString("file_path");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This call sits outside the try, so feedback is sent even when the upload reply
                // cannot be parsed.
                submitFeedBack();
            }
        }
    };

    //输入的限制
    class MyInputNumTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tv_limit_number.setText(temp.length() + "/400");
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_content.getSelectionStart();
            editEnd = et_content.getSelectionEnd();
            // Example: typing one character at the end of 400-character text gives 401 characters
            // with editStart and editEnd both 401. delete(400, 401) then removes that typed
            // character.
            if (temp.length() > 400) {
                Toast.makeText(getActivity(), "你输入的字数已经超过了限制！",
                        Toast.LENGTH_SHORT).show();
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                // setText runs this watcher again. In the one-character case the text is back to
                // 400, so that second pass trims nothing.
                et_content.setText(s);
                et_content.setSelection(tempSelection);
            }
        }
    }
}
