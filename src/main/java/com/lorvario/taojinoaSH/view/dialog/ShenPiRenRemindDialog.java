/*
 * Lists the reviewers of a report and lets the user send them a one-tap reminder. onCreate posts a
 * reportInfo request. mRequstHandler parses the reply into NoExamineBean rows, shows them through
 * ExamineAdapter, and stores in examineID the row whose name matches the logged-in user's real
 * name. Pressing the remind button sends a warnExamine request with that examineID; the reply is
 * shown as a toast and the dialog closes. Both requests share one handler, which tells the replies
 * apart by the what code passed with each request, so examineID is set only once the info reply
 * has been handled.
 */
package com.lorvario.taojinoaSH.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenPiRenRemindDialog extends Dialog implements View.OnClickListener {

    private static int style = R.style.dialog_activity;
    private Handler mHandler;
    private Context mContext;

    private ListView lv_shenpiren;// 审批人列表
    private Button btn_remind;// 一键提醒按钮
    private ImageView iv_cancel;// 取消按钮

    private ExamineAdapter mExamineAdapter;

    /**
     * Stays 0 until a report info reply names a reviewer equal to ICallApplication.realName. A
     * remind sent before that carries 0.
     */
    private long examineID = 0;

    /**
     * Ordinal labels for the first ten reviewer rows; from the eleventh row on, getView falls back
     * to digits.
     */
    private String[] countString = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /**
     * Filled by the report info reply and shared by reference with ExamineAdapter.
     */
    private List<NoExamineBean> mNoExamineBeans = new ArrayList<NoExamineBean>();

    public ShenPiRenRemindDialog(Context context, Handler mHandler) {
        super(context, style);
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remind_shenpiren);
        lv_shenpiren = (ListView) findViewById(R.id.lv_shenpiren);
        btn_remind = (Button) findViewById(R.id.btn_remind);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);

        btn_remind.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);

        // The list starts empty, and rows appear only once the reply reaches mRequstHandler.
        getReportInfo();
    }



    /**
     * Builds a request object holding action, method, the credentials from ICallApplication, and a
     * nested param object with the current report id as a string. It sends the JSON text through
     * HttpRequestUtil.OAGetMethod, with the reply routed to mRequstHandler under
     * Constants.GET_REPORT_INFO, and returns true once that call returns.
     */
    private boolean getReportInfo() {
        Map<String, Object> jsonMap = new HashMap<String, Object>();

        jsonMap.put("action", "report");
        jsonMap.put("method", "reportInfo");

        jsonMap.put("username", ICallApplication.OA_USERNAME);
        jsonMap.put("key", ICallApplication.OA_KEY);

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("reportId", String.valueOf(ICallApplication.report_ID));
        jsonMap.put("param", new JSONObject(paramMap));

        JSONObject signJson = new JSONObject(jsonMap);

        HttpRequestUtil.OAGetMethod(signJson.toString(),
                Constants.GET_REPORT_INFO, mRequstHandler);

        return true;
    }

    /**
     * Sends a warnExamine request for examineID, with the reply routed under
     * Constants.remind_offer, and returns true once the request is handed off. If building or
     * sending throws, it shows a failure toast, returns false and leaves the dialog open.
     */
    private boolean getRemind() {
        boolean sent = false;
        try {
            Map<String, Object> jsonMap = new HashMap<String, Object>();

            jsonMap.put("action", "report");
            jsonMap.put("method", "warnExamine");

            jsonMap.put("username", ICallApplication.OA_USERNAME);
            jsonMap.put("key", ICallApplication.OA_KEY);

            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            // examineId goes in as a long, whereas getReportInfo sends reportId as a string.
            paramMap.put("examineId", examineID);
            jsonMap.put("param", new JSONObject(paramMap));

            JSONObject signJson = new JSONObject(jsonMap);

            HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.remind_offer, mRequstHandler);
            sent = true;


        } catch (Exception e) {
            sent = false;
            Toast.makeText(mContext, "发送一键提醒失败", Toast.LENGTH_SHORT).show();
        }

        return sent;
    }

    private Handler mRequstHandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            // Expects msg.obj to hold the reply body as a String. A missing errcode or errmsg key
            // throws JSONException, which is only logged, and the list stays as it was.
            if (msg.what == Constants.GET_REPORT_INFO) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    // An errcode other than "0", or a null examine value, leaves the list
                    // untouched.
                    if ("0".equals(errcode)) {
                        if (!jsonObject.isNull("examine")) {
                            JSONArray jsonArr = jsonObject.optJSONArray("examine");
                            JSONObject jsonObj = null;

                            // examineID is reset before the scan so a value from an earlier reply
                            // is not kept, and if several rows match the real name, the last one
                            // wins. Rows are appended without clearing mNoExamineBeans, so a
                            // second reply adds to the rows already there.
                            int nSize = jsonArr.length();

                            // 审批人列表
                            examineID = 0;
                            for (int i = 0; i < nSize; i++) {
                                jsonObj = (JSONObject) jsonArr.get(i);
                                NoExamineBean bean = new NoExamineBean();
                                // Each field is read only when present and non-null. Otherwise the
                                // bean keeps its default of 0 or "", which also keeps the name
                                // comparison below from meeting a null.
                                if (!jsonObj.isNull("examineId"))
                                    bean.setExamineId(jsonObj.getLong("examineId"));
                                if (!jsonObj.isNull("userId"))
                                    bean.setUserId(jsonObj.getLong("userId"));
                                if (!jsonObj.isNull("examineName"))
                                    bean.setExamineName(jsonObj.getString("examineName"));
                                if (!jsonObj.isNull("examineState"))
                                    bean.setExamineStatus(jsonObj.getString("examineState"));

                                if (bean.getExamineName().equals(ICallApplication.realName)) { // 用登录用户名取审核ID
                                    examineID = bean.getExamineId();
                                }

                                mNoExamineBeans.add(bean);
                            }

                            // A new adapter is set after each successful parse instead of
                            // notifying an existing one.
                            mExamineAdapter = new ExamineAdapter(mContext, mNoExamineBeans);
                            lv_shenpiren.setAdapter(mExamineAdapter);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.remind_offer) {
                // 一键提醒返回
                String result = (String) msg.obj;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    // Success and failure are handled alike: the server's errmsg is toasted and
                    // the dialog closes.
                    if ("0".equals(errcode)) {
                        Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
                        dismiss();
                    } else {
                        Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks errcode or errmsg, closes the
                    // dialog with a fixed failure toast.
                    e.printStackTrace();
                    dismiss();
                    Toast.makeText(mContext, "发送一键提醒失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    @Override
    public void onClick(View view) {
        // Cancel only closes the dialog. The remind button sends the request and leaves closing to
        // the reply handler.
        if (view == iv_cancel)
            dismiss();

        else if (view == btn_remind) // 一键提醒
            getRemind();
    }

    class ExamineAdapter extends BaseAdapter {
        private List<NoExamineBean> list = null;

        private Context context;

        class ViewHolder_Child_Item {
            TextView tv_shenpiren_tag; // 审核人标
            TextView tv_shenpiren; // 审核人
            TextView tv_examine_state; // 审核人状态
        }


        public ExamineAdapter(Context context, List<NoExamineBean> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder_Child_Item holder; // 子类item

            if (view == null) {

                view = LayoutInflater.from(context).inflate(R.layout.item_remind_dialog, null);

                holder = new ViewHolder_Child_Item();

                // 审批人标
                holder.tv_shenpiren_tag = (TextView) view.findViewById(R.id.tv_shenpiren_tag);

                // 审核人
                holder.tv_shenpiren = (TextView) view.findViewById(R.id.tv_shenpiren);

                // 审批状态
                holder.tv_examine_state = (TextView) view.findViewById(R.id.tv_examine_state);
                view.setTag(holder);
            } else {
                holder = (ViewHolder_Child_Item) view.getTag();
            }

            NoExamineBean bean = list.get(position);

            // Builds the label from the row position. Row 0 uses countString[0] and row 9 uses
            // countString[9], while row 10 falls back to String.valueOf(11), giving "第11审核人：".
            holder.tv_shenpiren_tag.setText("第" + (position < countString.length ? countString[position] : String.valueOf(position + 1)) + "审核人：");
            holder.tv_shenpiren.setText(bean.getExamineName());
            // Reads examineStatus directly and wraps it in full-width parentheses.
            holder.tv_examine_state.setText("（" + bean.examineStatus + "）");


            return view;
        }
    }

    // 日报审核人实体类
    public class NoExamineBean {
        /**
         * Every field has a default, so parsing can skip absent keys; examineStatus holds the
         * reply's examineState value.
         */
        private long examineId = 0;
        private long userId = 0;// 审核人id
        private String examineName = "";// 审核人
        private String examineStatus = "";// 审核状态

        public long getExamineId() {
            return examineId;
        }

        public void setExamineId(long examineId) {
            this.examineId = examineId;
        }


        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }


        public String getExamineName() {
            return examineName;
        }

        public void setExamineName(String examineName) {
            this.examineName = examineName;
        }


        public String getExamineStatus() {
            return examineStatus;
        }

        public void setExamineStatus(String examineStatus) {
            this.examineStatus = examineStatus;
        }
    }
}
