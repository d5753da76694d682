/*
 * Shows one month of finance records split into a received tab and a paid tab, with prev/next
 * controls that step the month. onCreate builds the state and the views, then queries the server
 * for the current month. Each reply goes to MyHandler, which builds one ListAdapter per list,
 * updates the tab counts and then simulates a click on the tab chosen by initialType. That click,
 * handled in ClickImpl, binds the chosen adapter to the list and sums the rows' fact counts into
 * the footer total. The selected tab is held both in the visibility of the indicator images and in
 * initialType, and the tab clicks keep the two in step.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.CalendarUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.CommonAdapter;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.ViewHolder;
import com.lorvario.taojinoaSH.workoffice.management.common.util.JsonPaser;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.bean.PayAndGetBeanc;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class PayAndGetTotalActivity extends BaseActivity {

    private TextView title_name;
    private LinearLayout ll_back;
    private ClickImpl impl;
    private TextView tv_last;
    private TextView tv_next;
    private TextView tv_data;
    /**
     * Index 0 is the received tab label and index 1 the paid tab label. ivWeeks uses the same
     * indexes for the selection marks, and their VISIBLE state is read back as the current tab.
     */
    private TextView[] tvWeeks = new TextView[2];
    private ImageView[] ivWeeks = new ImageView[2];
    private RelativeLayout rl_left;
    private RelativeLayout rl_right;
    private ListView lv_my_agenda_info;
    /**
     * adapter1 holds the "shou" (received) rows and adapter2 the "fu" (paid) rows of the last
     * successful reply; both are null before the first reply and after a failed one.
     */
    private ListAdapter adapter1;
    private ListAdapter adapter2;
    private MyHandler myHandler;
    private MyProgressDialog pd;
    private CalendarUtil mCalendarUtil;
    /**
     * Counts month steps from the starting month: each tv_last tap subtracts one and each tv_next
     * tap adds one, so two back taps and then one forward tap leave -1.
     */
    private int offset = 0;
    private String nowMonth;
    private TextView txt1;
    /**
     * Received and paid counts, taken from the reply's shouNum and fuNum and shown in the tab
     * labels; both start at 0.
     */
    private int getCount;
    private int payCount;

    /**
     * 0 selects the received tab after each reply and any other value selects the paid tab. It is
     * read from the launching intent, then overwritten by each tab click.
     */
    private int initialType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because initView attaches impl as the listener and shows
        // nowMonth. The request comes last, since its reply writes into the views.
        initData();
        initView();
        httpRequest(nowMonth);
    }

    /**
     * 初始化内部数据
     */
    private void initData() {
        impl = new ClickImpl();
        mCalendarUtil = new CalendarUtil();
        nowMonth = mCalendarUtil.getCurrentDate2(0);
        myHandler = new MyHandler(PayAndGetTotalActivity.this);
        initialType = getIntent().getIntExtra("initialType",0);
        pd = new MyProgressDialog(PayAndGetTotalActivity.this);
    }

    /**
     * 初始化内部View
     */
    private void initView() {
        super.setContentView(R.layout.activity_finance_pay_and_get_total_detail);
        initToolBar();
        tv_last = (TextView) super.findViewById(R.id.tv_last_week);
        tv_last.setOnClickListener(impl);
        tv_next = (TextView) super.findViewById(R.id.tv_next_week);
        tv_next.setOnClickListener(impl);
        tv_data = (TextView) super.findViewById(R.id.tv_data);
        tvWeeks[0] = (TextView) super.findViewById(R.id.tv_agenda_monday);
        tvWeeks[1] = (TextView) super.findViewById(R.id.tv_agenda_tuesday);
        // The labels start at 0 here, because no reply has arrived yet.
        tvWeeks[0].setText(String.format("已收款（%s）",getCount));
        tvWeeks[1].setText(String.format("已付款（%s）",payCount));
        ivWeeks[0] = (ImageView) super.findViewById(R.id.iv_agenda_monday);
        ivWeeks[1] = (ImageView) super.findViewById(R.id.iv_agenda_tuesday);
        lv_my_agenda_info = (ListView) super.findViewById(R.id.lv_my_agenda_info);
        rl_left = (RelativeLayout) super.findViewById(R.id.rl_left);
        rl_left.setOnClickListener(impl);
        rl_right = (RelativeLayout) super.findViewById(R.id.rl_right);
        rl_right.setOnClickListener(impl);
        tv_data.setText(nowMonth);
        txt1 = (TextView) super.findViewById(R.id.txt1);
    }

    private void initToolBar() {
        title_name = (TextView) super.findViewById(R.id.title_name);
        title_name.setText("收付明细");
        ll_back = (LinearLayout) super.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(impl);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 接口调用
     */
    private void httpRequest(String month) {
        // The dialog stays up until the matching reply reaches MyHandler.
        pd.show();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("companyId", ICallApplication.companyID);
        paramMap.put("month", month);

        // The request body nests company and month under "param", beside the action, method and
        // credentials from constructCommonData.
        Map<String, Object> jsonMap = constructCommonData("findPayLog");
        jsonMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(jsonMap);
        HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.PAY_AND_GET_QUERY_TOTAL_DETAIL, myHandler);
    }

    /**
     * Holds the activity only weakly, so a reply that arrives after the activity is gone is
     * dropped instead of touching its views.
     */
    private static class MyHandler extends Handler {
        private WeakReference<PayAndGetTotalActivity> wr;

        MyHandler(PayAndGetTotalActivity activity) {
            this.wr = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            PayAndGetTotalActivity a = wr.get();
            // Only messages tagged with this query's code are handled; anything else passes
            // through untouched.
            if (a != null && msg.what == Constants.PAY_AND_GET_QUERY_TOTAL_DETAIL) {
                a.pd.dismiss();
                String result = (String) msg.obj;
                try {
                    // errcode is read as a string, so only "0" counts as success. A reply that is
                    // not JSON, or that lacks errcode, throws into the outer catch and skips the
                    // tab refresh.
                    String errcode = new JSONObject(result).getString("errcode");
                    if ("0".equals(errcode)) {
                        a.adapter1 = new ListAdapter(a);

                        // New adapters replace the old ones on each reply, but they are attached
                        // to the list only by the simulated tab click below.
                        List<PayAndGetBeanc> ls = JsonPaser.parseFinancePayAndBeanxList(result,"shou");
                        a.adapter1.setList(ls);
                        a.adapter2 = new ListAdapter(a);
                        List<PayAndGetBeanc> ls1 = JsonPaser.parseFinancePayAndBeanxList(result,"fu");
                        a.adapter2.setList(ls1);

                        // If shouNum is missing or not an int, neither count changes; if only
                        // fuNum fails, the received count is updated and the paid count keeps its
                        // earlier value.
                        try {
                            JSONObject object = new JSONObject(result);
                            a.getCount = object.getInt("shouNum");
                            a.payCount = object.getInt("fuNum");
                        }catch (Exception e){

                        }
                        a.tvWeeks[0].setText(String.format("已收款（%s）",a.getCount));
                        a.tvWeeks[1].setText(String.format("已付款（%s）",a.payCount));
                    } else {
                        // The query failed: the lists and counts of the month shown before are
                        // cleared, so nothing stale stays under the new month label.
                        a.adapter1 = null;
                        a.adapter2 = null;
                        a.getCount = 0;
                        a.payCount = 0;
                        a.tvWeeks[0].setText(String.format("已收款（%s）",a.getCount));
                        a.tvWeeks[1].setText(String.format("已付款（%s）",a.payCount));
                        Toast.makeText(a, "查询失败", Toast.LENGTH_SHORT).show();
                    }

                    // Re-selecting the tab after both success and failure rebinds the list to the
                    // current adapter and recomputes the footer total.
                    if (a.initialType == 0){
                        a.rl_left.performClick();
                    }else {
                        a.rl_right.performClick();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Common envelope: action "finance", the given method name, and the login name and key from
     * ICallApplication.
     */
    private HashMap<String, Object> constructCommonData(String method) {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("action", "finance");
        jsonMap.put("method", method);
        jsonMap.put("username", ICallApplication.OA_USERNAME);
        jsonMap.put("key", ICallApplication.OA_KEY);
        return jsonMap;
    }

    /**
     * 内部按钮监听事件
     */
    private class ClickImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == ll_back) {
                PayAndGetTotalActivity.super.finish();
            } else if (v == tv_last) {
                offset = offset - 1;
                nowMonth = mCalendarUtil.getCurrentDate2(offset);
                tv_data.setText(nowMonth);
                if (ivWeeks[0].getVisibility() == View.VISIBLE) {
                    rl_left.performClick();
                } else if (ivWeeks[1].getVisibility() == View.VISIBLE) {
                    rl_right.performClick();
                }
                httpRequest(nowMonth);
            } else if (v == tv_next) {
                offset = offset + 1;
                nowMonth = mCalendarUtil.getCurrentDate2(offset);
                tv_data.setText(nowMonth);
                if (ivWeeks[0].getVisibility() == View.VISIBLE) {
                    rl_left.performClick();
                } else if (ivWeeks[1].getVisibility() == View.VISIBLE) {
                    rl_right.performClick();
                }
                httpRequest(nowMonth);
            } else if (v == rl_left) {
                tvWeeks[0].setTextColor(Color.parseColor("#76BB38"));
                tvWeeks[1].setTextColor(Color.parseColor("#444443"));
                ivWeeks[0].setVisibility(View.VISIBLE);
                ivWeeks[1].setVisibility(View.INVISIBLE);
                initialType = 0;
                lv_my_agenda_info.setAdapter(adapter1);

                // Sums getFactCount over the bound rows, and a null adapter counts as none. For
                // example, rows of 12.5 and 7.25 give 19.75, shown as "19.75", while no rows show
                // "0.00".
                double d = 0.0;
                for(int i = 0,length = adapter1 == null ? 0 : adapter1.list.size(); i < length; i++){
                    d += adapter1.list.get(i).getFactCount();
                }

                txt1.setText("当月已收合计：" + new DecimalFormat("0.00").format(d));
            } else if (v == rl_right) {
                // Mirror of the received branch for the paid list; initialType becomes 1.
                tvWeeks[0].setTextColor(Color.parseColor("#444443"));
                tvWeeks[1].setTextColor(Color.parseColor("#76BB38"));
                ivWeeks[0].setVisibility(View.INVISIBLE);
                ivWeeks[1].setVisibility(View.VISIBLE);
                initialType = 1;
                lv_my_agenda_info.setAdapter(adapter2);

                double d = 0.0;
                for(int i = 0,length = adapter2 == null ? 0 : adapter2.list.size(); i < length; i++){
                    d += adapter2.list.get(i).getFactCount();
                }

                txt1.setText("当月已付合计：" + new DecimalFormat("0.00").format(d));
            }
        }
    }

    /**
     * Row adapter: each row shows the entry's time, name and fact count with two decimals, while
     * img2 and txt_phone from the shared item layout are hidden.
     */
    private static class ListAdapter extends CommonAdapter<PayAndGetBeanc> {

        public ListAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder h;
            PayAndGetBeanc p = list.get(position);
            h = ViewHolder.get(getContext(), convertView, parent, R.layout.item_finance_payandget,
                    position);
            ImageView img2 = (ImageView) h.findViewById(R.id.img2);
            img2.setVisibility(View.INVISIBLE);
            TextView txt_name = (TextView) h.findViewById(R.id.txt_name);
            txt_name.setText(p.getTime());
            TextView txt_people = (TextView) h.findViewById(R.id.txt_people);
            txt_people.setText(p.getName());
            TextView txt_phone = (TextView) h.findViewById(R.id.txt_phone);
            txt_phone.setVisibility(View.GONE);

            TextView text_count = (TextView) h.findViewById(R.id.text_count);
            text_count.setText(new DecimalFormat("0.00").format(p.getFactCount()));

            return h.getConvertView();
        }
    }
}
