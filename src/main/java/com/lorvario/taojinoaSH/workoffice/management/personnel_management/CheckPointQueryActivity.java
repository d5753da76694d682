/*
 * Builds the search form for two personnel queries, chosen by the "folderId" extra: assessment
 * when it is 5, agreement otherwise (9 is the agreement value the request code handles). onCreate
 * reads the extras, inflates the matching form section, then sends OA requests whose replies
 * arrive on MyHandler and fill the spinner adapters. Each reply code maps to one adapter, so
 * replies can arrive in any order. Pressing query copies the current spinner selections and text
 * fields into a serializable map. It starts CheckResultActivity with that map plus the action and
 * method names.
 */
package com.lorvario.taojinoaSH.workoffice.management.personnel_management;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.workoffice.management.common.activity.CheckResultActivity;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.CommonAdapter;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.ViewHolder;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.bean.SelectBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绩效查询 考核管理,合同管理查询
 * 
 */
public class CheckPointQueryActivity extends BaseActivity {
    /**
     * Request codes that route replies in MyHandler: 154 fills adapter2 (typeId 5) or adapter1
     * (typeId 9), 155 fills adapter3, 156 fills adapter4 and 157 fills adapter5.
     */
    private static final int REQUEST_PERSONNEL_TYPE = 154;
    private static final int REQUEST_PERSONNEL_TYPE1 = 155;
    private static final int REQUEST_PERSONNEL_TYPE2 = 156;
    private static final int REQUEST_PERSONNEL_TYPE3 = 157;

    private Button btn_query;
    private TextView title_name, txt_start_day, txt_end_day, txt_in_day;
    private LinearLayout ll_back, ll_kaohechaxun, ll_hetongguanli;
    private RelativeLayout rl_start_date, rl_end_date, rl_in_date; // 开始时间、结束时间 选择时间

    private Spinner spinner1, spinner2, spinner3, spinner4, spinner5;
    /**
     * The adapters start empty and only get items from server replies; spinner1 supplies the
     * agreement "type", spinner2 the assessment "type", spinner3 "mode", spinner4 "departmentId"
     * and spinner5 "positionId".
     */
    private SpinnerAdapter adapter1, adapter2, adapter3, adapter4, adapter5;
    private ClickImpl impl;
    private MyHandler handler;
    private String titleNameStr;

    /**
     * Looked up only when typeId is not 5, so these stay null on the assessment form.
     */
    private EditText et_start_month_count, et_end_month_count;

    /**
     * Taken from the "folderId" extra, with -1 when it is absent; it picks the visible form
     * section, the request parameters and the result method.
     */
    private int typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        // The assessment form needs four lists: its own types, the mode list (the -18 call sends
        // type 2 under code 155), departments and positions.
        if (typeId == 5) {
            requestData(typeId);
            requestData(-18);
            getDepartmentAndJob(0);
            getDepartmentAndJob(1);
        } else {
            requestData(typeId);
        }
    }

    /**
     * Must run before initView, which attaches impl and the five adapters and branches on typeId.
     */
    private void initData() {
        impl = new ClickImpl();

        Intent intent = super.getIntent();
        typeId = intent.getIntExtra("folderId", -1);
        titleNameStr = intent.getStringExtra("titleNameStr");

        handler = new MyHandler(this);

        adapter1 = new SpinnerAdapter(this);
        adapter2 = new SpinnerAdapter(this);
        adapter3 = new SpinnerAdapter(this);
        adapter4 = new SpinnerAdapter(this);
        adapter5 = new SpinnerAdapter(this);
    }

    /**
     * Only the section matching typeId is shown. The entry-date row and month-count fields are
     * wired only for the agreement section; the start and end date rows exist in both.
     */
    private void initView() {
        super.setContentView(R.layout.activity_check_point_query);
        initTitleBar();
        btn_query = (Button) super.findViewById(R.id.btn_query);
        btn_query.setOnClickListener(impl);

        ll_kaohechaxun = (LinearLayout) super.findViewById(R.id.ll_kaohechaxun);
        ll_hetongguanli = (LinearLayout) super.findViewById(R.id.ll_hetongguanli);

        if (typeId == 5) {
            ll_kaohechaxun.setVisibility(View.VISIBLE);
            ll_hetongguanli.setVisibility(View.GONE);
        } else {
            ll_kaohechaxun.setVisibility(View.GONE);
            ll_hetongguanli.setVisibility(View.VISIBLE);

            et_start_month_count = (EditText) super
                    .findViewById(R.id.et_start_month_count);
            et_end_month_count = (EditText) super
                    .findViewById(R.id.et_end_month_count);
            rl_in_date = (RelativeLayout) super.findViewById(R.id.rl_in_date);
            rl_in_date.setOnClickListener(impl);
            txt_in_day = (TextView) super.findViewById(R.id.txt_in_day);
        }

        rl_start_date = (RelativeLayout) super.findViewById(R.id.rl_start_date);
        rl_end_date = (RelativeLayout) super.findViewById(R.id.rl_end_date);
        rl_start_date.setOnClickListener(impl);
        rl_end_date.setOnClickListener(impl);

        txt_start_day = (TextView) super.findViewById(R.id.txt_start_day);
        txt_end_day = (TextView) super.findViewById(R.id.txt_end_day);

        spinner1 = (Spinner) super.findViewById(R.id.spinner1);
        spinner1.setAdapter(adapter1);
        spinner2 = (Spinner) super.findViewById(R.id.spinner2);
        spinner2.setAdapter(adapter2);
        spinner3 = (Spinner) super.findViewById(R.id.spinner3);
        spinner3.setAdapter(adapter3);
        spinner4 = (Spinner) super.findViewById(R.id.spinner4);
        spinner4.setAdapter(adapter4);
        spinner5 = (Spinner) super.findViewById(R.id.spinner5);
        spinner5.setAdapter(adapter5);
    }

    private void initTitleBar() {
        ll_back = (LinearLayout) super.findViewById(R.id.ll_back);
        title_name = (TextView) super.findViewById(R.id.title_name);
        if (!TextUtils.isEmpty(titleNameStr)) {
            title_name.setText(titleNameStr);
        } else {
            title_name.setText("");
        }
        ll_back.setOnClickListener(impl);
    }

    /**
     * Returns without feedback if a spinner it needs has no selection, which happens while its
     * list is still empty. Agreement (typeId 9) sends the month-count range, entry date, dates and
     * spinner1's id. Any other typeId needs all four spinners 2 to 5 to have a selection.
     */
    private void constructRequestJsonParams(int typeId) {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        if (typeId == 9) {
            if (spinner1.getSelectedItem() == null) {
                return;
            }
            paramMap.put("years", et_start_month_count.getText().toString());
            paramMap.put("yearb", et_end_month_count.getText().toString());
            paramMap.put("entryTime", txt_in_day.getText().toString());
            paramMap.put("start", txt_start_day.getText().toString());
            paramMap.put("end", txt_end_day.getText().toString());
            paramMap.put("type", ((SelectBean) spinner1.getSelectedItem())
                    .getId());
        } else {
            if (spinner2.getSelectedItem() == null
                    || spinner3.getSelectedItem() == null
                    || spinner4.getSelectedItem() == null
                    || spinner5.getSelectedItem() == null) {
                return;
            }
            paramMap.put("mode", ((SelectBean) spinner3.getSelectedItem())
                    .getId());
            paramMap.put("type", ((SelectBean) spinner2.getSelectedItem())
                    .getId());
            paramMap.put("departmentId",
                    ((SelectBean) spinner4.getSelectedItem()).getId());
            paramMap.put("positionId",
                    ((SelectBean) spinner5.getSelectedItem()).getId());
            paramMap.put("start", txt_start_day.getText().toString());
            paramMap.put("end", txt_end_day.getText().toString());
        }
        // The page size is fixed at 20.
        paramMap.put("pageSize", 20);
        paramMap.put("companyId", ICallApplication.companyID);
        Intent intent = new Intent(this, CheckResultActivity.class);
        intent.putExtra("action", "humanResources");
        // Only typeId 9 searches agreements; every other value, not just 5, uses findAssessment.
        if (typeId == 9) {
            intent.putExtra("method", "findAgreement");
        } else {
            intent.putExtra("method", "findAssessment");
        }
        Bundle b = new Bundle();
        b.putSerializable("map", paramMap);
        intent.putExtras(b);
        // The result screen receives -1010 under "typeId" rather than this screen's own typeId.
        intent.putExtra("typeId", -1010);
        startActivity(intent);
    }

    /**
     * Maps the caller's id to the server "type": 5 sends 1, 9 sends 0 and anything else sends 2.
     * Any negative id replies under code 155, and all other ids reply under 154. For example,
     * requestData(-18) sends type 2 and its reply fills adapter3.
     */
    private void requestData(int typeId) {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("companyId", ICallApplication.companyID);
        if (typeId == 5) {
            paramMap.put("type", 1);
        } else if (typeId == 9) {
            paramMap.put("type", 0);
        } else {
            paramMap.put("type", 2);
        }
        Map<String, Object> jsonMap = constructCommonData("humanResources",
                "getHumanType");
        jsonMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(jsonMap);

        if (typeId < 0) {// 获取下拉框信息
            HttpRequestUtil.OAGetMethod(signJson.toString(),
                    REQUEST_PERSONNEL_TYPE1, handler);
        } else {
            HttpRequestUtil.OAGetMethod(signJson.toString(),
                    REQUEST_PERSONNEL_TYPE, handler);
        }
    }

    /**
     * Index 0 fetches departments (reply code 156); any other index fetches positions (157). Both
     * requests are scoped by the logged-in user's id.
     */
    private void getDepartmentAndJob(int objIndex) {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", ICallApplication.oaloginID);
        Map<String, Object> jsonMap = null;
        if (objIndex == 0) {// 部门
            jsonMap = constructCommonData("department", "getDepartments");
        } else {// 职位
            jsonMap = constructCommonData("department", "getPositions");
        }
        jsonMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(jsonMap);
        if (objIndex == 0) {// 获取部门信息
            HttpRequestUtil.OAGetMethod(signJson.toString(),
                    REQUEST_PERSONNEL_TYPE2, handler);
        } else {// 获取职位信息
            HttpRequestUtil.OAGetMethod(signJson.toString(),
                    REQUEST_PERSONNEL_TYPE3, handler);
        }
    }

    /**
     * Every request carries the same envelope: action, method and the stored OA username and key.
     * Callers add "param" afterwards.
     */
    private HashMap<String, Object> constructCommonData(String action,
            String method) {
        HashMap<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("action", action);
        jsonMap.put("method", method);
        jsonMap.put("username", ICallApplication.OA_USERNAME);
        jsonMap.put("key", ICallApplication.OA_KEY);
        return jsonMap;
    }

    /**
     * Reads the "value" array of {id, name} objects into SelectBeans. All four lists share this
     * format. On a parse error the exception is printed and the items read so far are returned, so
     * the result may be empty but is never null.
     */
    List<SelectBean> getKaoHeZhouQi(String json) {
        List<SelectBean> s = new ArrayList<SelectBean>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray array = obj.getJSONArray("value");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                SelectBean b = new SelectBean();
                b.setId(o.getInt("id"));
                b.setName(o.getString("name"));
                s.add(b);
            }
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Picks the action by comparing the clicked view with the stored fields. On the assessment
     * form rl_in_date is null and never matches.
     */
    private class ClickImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == ll_back) {
                CheckPointQueryActivity.super.finish();
            } else if (v == btn_query) {
                constructRequestJsonParams(typeId);
            } else if (v == rl_start_date) {
                // Each date row opens a fresh picker dialog that writes the chosen date into its
                // own text view. constructRequestJsonParams later reads the date from that text
                // view.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        CheckPointQueryActivity.this, null, true, false);
                dateTimePicKDialog.dateTimePicKDialog(txt_start_day);
            } else if (v == rl_end_date) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        CheckPointQueryActivity.this, null, true, false);
                dateTimePicKDialog.dateTimePicKDialog(txt_end_day);
            } else if (v == rl_in_date) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        CheckPointQueryActivity.this, null, true, false);
                dateTimePicKDialog.dateTimePicKDialog(txt_in_day);
            }
        }
    }

    /**
     * Holds the activity through a weak reference so pending replies do not keep a finished screen
     * in memory. Once the activity is gone, messages are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<CheckPointQueryActivity> wr;

        MyHandler(CheckPointQueryActivity activity) {
            wr = new WeakReference<CheckPointQueryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CheckPointQueryActivity f = wr.get();
            if (f != null) {
                // Each branch fills an adapter only when "errcode" reads as "0". Malformed replies
                // are printed and leave the spinner unchanged.
                if (msg.what == REQUEST_PERSONNEL_TYPE) {
                    String result = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(result);
                        String errcode = object.getString("errcode");
                        if (("0").equals(errcode)) {
                            Log.d("", "");
                            // A 154 reply is used only for typeId 5 or 9; for other ids it is
                            // discarded.
                            if (f.typeId == 5) {
                                List<SelectBean> ls = f.getKaoHeZhouQi(result);
                                f.adapter2.setListAndRefresh(ls);
                            } else if (f.typeId == 9) {
                                List<SelectBean> ls = f.getKaoHeZhouQi(result);
                                f.adapter1.setListAndRefresh(ls);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == REQUEST_PERSONNEL_TYPE1) {
                    String result = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(result);
                        String errcode = object.getString("errcode");
                        if (("0").equals(errcode)) {
                            List<SelectBean> ls = f.getKaoHeZhouQi(result);
                            f.adapter3.setListAndRefresh(ls);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == REQUEST_PERSONNEL_TYPE2) {
                    String result = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(result);
                        String errcode = object.getString("errcode");
                        if (("0").equals(errcode)) {
                            List<SelectBean> ls = f.getKaoHeZhouQi(result);
                            f.adapter4.setListAndRefresh(ls);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == REQUEST_PERSONNEL_TYPE3) {
                    String result = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(result);
                        String errcode = object.getString("errcode");
                        if (("0").equals(errcode)) {
                            List<SelectBean> ls = f.getKaoHeZhouQi(result);
                            f.adapter5.setListAndRefresh(ls);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shows each SelectBean's name in a single text row. ViewHolder.get reuses convertView when it
     * can.
     */
    private class SpinnerAdapter extends CommonAdapter<SelectBean> {

        public SpinnerAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder v = ViewHolder.get(getContext(), convertView, parent,
                    R.layout.item_simple_one_text2, position);
            TextView txt = (TextView) v.findViewById(R.id.text1);
            txt.setText(list.get(position).getName());
            return v.getConvertView();
        }

    }

}
