/*
 * Screen for rejecting a reported task completion. It reads examineId and the task's current
 * endTime from the intent, and lets the user pick a new end time and enter a reason. Reject checks
 * that both are filled and that the picked time is not before endTime, then posts examineMission
 * with result "2". handler shows the server's message and closes the screen only when errcode is
 * "0".
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驳回任务完成详情页
 */
public class RejectActivity extends BaseActivity implements View.OnClickListener{
    private TextView title;
    private LinearLayout ll_back;
    private Button bt_reject;
    private TextView tv_reject_end;
    private EditText et_reject_content;
    /**
     * examineId is sent as the record being examined; endTime is the task's current end, used as
     * the lower bound for the new end time. Both come from intent extras.
     */
    private String examineId;
    private String endTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reject);
        initView();
    }

    private void initView() {
        examineId = getIntent().getStringExtra("examineId");
        endTime = getIntent().getStringExtra("endTime");
        title = (TextView) findViewById(R.id.title_name);
        title.setText("驳回完成");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_reject_end = (TextView) findViewById(R.id.tv_reject_end);
        // Tapping the end-time text opens the date-time picker, handled in onClick.
        tv_reject_end.setOnClickListener(this);
        bt_reject = (Button) findViewById(R.id.bt_reject);
        bt_reject.setOnClickListener(this);
        et_reject_content = (EditText) findViewById(R.id.et_reject_content);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_reject:
                if (TextUtils.isEmpty(tv_reject_end.getText().toString())) {
                    Toast.makeText(this,"您尚未选择结束时间",Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_reject_content.getText().toString())) {
                    Toast.makeText(this,"您尚未输入驳回原因",Toast.LENGTH_SHORT).show();
                } else {
                    // Both the picked text and endTime must match "yyyy-MM-dd HH:mm" to parse.
                    // Seconds or a different order fail.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Calendar cal1 = Calendar.getInstance();
                    Calendar cal2 = Calendar.getInstance();
                    // Both calendars start at the current time. If the first parse fails, the
                    // second is skipped and both may stay at now, so the comparison does not
                    // reflect the real times. Only the java.text ParseException is handled by the
                    // inner catch.
                    try {
                        try {
                            cal1.setTime(df.parse(tv_reject_end.getText().toString()));
                            cal2.setTime(df.parse(endTime));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } catch(android.net.ParseException e) {
                        e.printStackTrace();
                    }
                    // Comparison is by instant, and equal times count as valid. For example, a
                    // picked time of 18:00 against a task end of 17:30 the same day is positive
                    // and the request is sent; 17:00 is negative and shows the toast.
                    int result = cal1.compareTo(cal2);
                    if (result < 0) {
                        Toast.makeText(this,"结束时间不能小于任务结束时间，请重新选择！",Toast.LENGTH_SHORT).show();
                    } else {
                        rejectMission();
                    }
                }
                break;
            case R.id.tv_reject_end:
                String endtime = tv_reject_end.getText().toString();
                // The current text is passed as the starting value. tv_reject_end is handed to the
                // dialog, and the checks above read the time back from that view's text.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this,endtime);
                dateTimePicKDialog.dateTimePicKDialog(tv_reject_end);
                break;
        }
    }
    /**
     * Runs on the UI thread, so it can toast and finish. A reply missing errcode or errmsg throws,
     * and the exception is only printed, so the screen stays open with no message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
        if (msg.what == Constants.REJECT_MISSION) {
            String result = (String) msg.obj;
            try {
                JSONObject js = new JSONObject(result);
                String errorCode = js.getString("errcode");
                String message = js.getString("errmsg");
                if (errorCode.equals("0")) {
                    Toast.makeText(RejectActivity.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(RejectActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    };

    /**
     * Sends the same outer envelope as the other project requests. The nested param holds the
     * logged-in userId, examineId, the fixed result "2" for a rejection, and the end time and
     * reason read from the views at send time.
     */
    private void rejectMission() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("action", "project");
        paramsMap.put("method", "examineMission");
        paramsMap.put("key", ICallApplication.key);
        paramsMap.put("username", ICallApplication.OA_USERNAME);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId",ICallApplication.oaloginID);
        paramMap.put("examineId",examineId);
        paramMap.put("result","2");
        paramMap.put("end", tv_reject_end.getText().toString());
        paramMap.put("content",et_reject_content.getText().toString());
        paramsMap.put("param", new JSONObject(paramMap));
        JSONObject paramsJson = new JSONObject(paramsMap);
        HttpRequestUtil.OAPostMethod(paramsJson.toString(), Constants.REJECT_MISSION, handler);
    }
}
