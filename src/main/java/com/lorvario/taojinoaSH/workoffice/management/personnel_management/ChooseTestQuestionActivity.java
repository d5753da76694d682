/*
 * Lists the company's test papers and returns the tapped one to the caller. Each onResume shows a
 * progress dialog and requests testPaperList. MyHandler dismisses the dialog, parses the reply
 * through JsonPaser and loads the adapter. Tapping a row returns its TestPaper under "paper" with
 * RESULT_OK and closes the screen. A row's txt_view instead sends a getTestQuestion request for
 * that paper under code 144; only a non-JSON reply to it produces visible output, as a toast.
 */
package com.lorvario.taojinoaSH.workoffice.management.personnel_management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.CommonAdapter;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.ViewHolder;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.TestPaper;
import com.lorvario.taojinoaSH.workoffice.management.common.util.JsonPaser;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择试题Activity (试题列表)
 * 
 */
public class ChooseTestQuestionActivity extends BaseActivity {
    private ListAdapter adapter;
    private LinearLayout ll_back;
    private ListView listView;
    private TextView title_name;
    private MyProgressDialog myProgressDialog;
    private MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    /**
     * Reloading here refreshes the list on first display and again whenever the screen returns to
     * the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        httpRequest();
    }

    private void initData() {
        myProgressDialog = new MyProgressDialog(this);
        adapter = new ListAdapter(this);
        mHandler = new MyHandler(this);
    }

    private void initView() {
        super.setContentView(R.layout.activity_renshiguanli_choose_test_question);
        initToolBar();
        listView = (ListView) super.findViewById(R.id.listView);
        listView.setOnItemClickListener(new ItemClickImpl());
        listView.setAdapter(adapter);
    }

    private void initToolBar() {
        ll_back = (LinearLayout) super.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == ll_back) {
                    ChooseTestQuestionActivity.this.finish();
                }
            }
        });
        title_name = (TextView) super.findViewById(R.id.title_name);
        title_name.setText("试题列表");
    }

    /**
     * The caller reads the chosen paper from the "paper" extra of the RESULT_OK result.
     */
    private class ItemClickImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            Intent intent = new Intent();
            TestPaper p = (TestPaper) adapter.getItem(position);
            Bundle b = new Bundle();
            b.putSerializable("paper", p);
            intent.putExtras(b);
            ChooseTestQuestionActivity.super.setResult(Activity.RESULT_OK,
                    intent);
            ChooseTestQuestionActivity.this.finish();
        }
    }

    private class ListAdapter extends CommonAdapter<TestPaper> {

        public ListAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder h = ViewHolder.get(getContext(), convertView, parent,
                    R.layout.item_renshiguanli_shiti, position);
            TextView t1 = (TextView) h.getView(R.id.txt_shiti_name);
            t1.setText(list.get(position).getName());
            // Each bind attaches a new listener holding the current position, so a recycled row
            // never keeps the index of the item it showed before.
            h.getView(R.id.txt_view).setOnClickListener(
                    new ViewShitiImpl(position));
            return h.getConvertView();
        }

        private class ViewShitiImpl implements View.OnClickListener {
            private int index;

            public ViewShitiImpl(int index) {
                this.index = index;
            }

            @Override
            public void onClick(View v) {
                TestPaper p = list.get(index);
                testPaperDetail(p);
            }
        }
    }

    /**
     * The dialog shown here is dismissed only when a QUERY_QUESTION_LIST message reaches
     * MyHandler.
     */
    private void httpRequest() {
        myProgressDialog.show();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("companyId", ICallApplication.companyID);
        Map<String, Object> jsonMap = constructCommonData();
        jsonMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(jsonMap);
        HttpRequestUtil.OAGetMethod(signJson.toString(),
                Constants.QUERY_QUESTION_LIST, mHandler);
    }

    /**
     * 相同的信息
     */
    private HashMap<String, Object> constructCommonData() {
        HashMap<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("action", "humanResources");
        jsonMap.put("method", "testPaperList");
        jsonMap.put("username", ICallApplication.OA_USERNAME);
        jsonMap.put("key", ICallApplication.OA_KEY);
        return jsonMap;
    }

    /**
     * Uses the fixed request code 144, which MyHandler matches literally.
     */
    private void testPaperDetail(TestPaper p) {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("companyId", ICallApplication.companyID);
        paramMap.put("testPaperId", p.getId());
        Map<String, Object> jsonMap = testconstructCommonData();
        jsonMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(jsonMap);
        HttpRequestUtil.OAGetMethod(signJson.toString(), 144, mHandler);
    }

    private HashMap<String, Object> testconstructCommonData() {
        HashMap<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("action", "humanResources");
        jsonMap.put("method", "getTestQuestion");
        jsonMap.put("username", ICallApplication.OA_USERNAME);
        jsonMap.put("key", ICallApplication.OA_KEY);
        return jsonMap;
    }

    /**
     * Holds the activity weakly and drops replies once it has been collected.
     */
    static class MyHandler extends Handler {
        private WeakReference<ChooseTestQuestionActivity> wr;

        MyHandler(ChooseTestQuestionActivity activity) {
            wr = new WeakReference<ChooseTestQuestionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChooseTestQuestionActivity f = wr.get();
            if (f != null) {
                if (msg.what == Constants.QUERY_QUESTION_LIST) {
                    f.myProgressDialog.dismiss();
                    String result = (String) msg.obj;
                    // A reply that does not parse as a JSON object is shown raw as a toast.
                    if (checkIfJsonVaild(result)) {
                        List<TestPaper> ls = JsonPaser.getTestPaperList(result);
                        f.adapter.setListAndRefresh(ls);
                    } else {
                        Toast.makeText(f, result, Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.what == 144) {
                    String result = (String) msg.obj;
                    if (checkIfJsonVaild(result)) {
                        Log.d("", "");
                    } else {
                        Toast.makeText(f, result, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        /**
         * Only tests that the text parses as a JSON object; it does not inspect errcode or any
         * other field.
         */
        private boolean checkIfJsonVaild(String json) {
            boolean b = false;
            try {
                new JSONObject(json);
                b = true;
            } catch (Exception e) {
            }
            return b;
        }
    }

}
