/*
 * Collects a warehouse name, goods name, batch, code, model and an inbound date range, then hands
 * them to CheckResultActivity, which receives the action and method to run. onCreate reads the
 * title extra and creates the shared click listener before the layout is inflated, because
 * initView and initToolBar attach that listener. A tap on the query button runs validateData and,
 * only if all five text fields are filled, builds the parameter map and starts the result screen
 * with it. The two date rows open a picker that writes into the date TextViews, and the map later
 * reads those TextViews as they are displayed.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.workoffice.management.common.activity.CheckResultActivity;

import java.util.HashMap;

public class StockQueryActivity extends BaseActivity {
    private LinearLayout ll_back;
    private TextView title_name, txt_start_day, txt_end_day;
    private String titleNameStr;
    private Button btn_query;
    /**
     * One listener serves the back row, the query button and both date rows; onClick tells them
     * apart by comparing view references.
     */
    private ClickImpl impl;
    private RelativeLayout rl_start_date, rl_end_date;
    private EditText et_stock_name, et_goods_name, et_goods_time, et_goods_code, et_goods_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because initView attaches impl; with impl still null the views
        // would get no listener and taps would do nothing.
        initData();
        initView();
    }

    private void initData() {
        // The extra may be absent, in which case initToolBar shows an empty title.
        titleNameStr = super.getIntent().getStringExtra("titleNameStr");
        impl = new ClickImpl();
    }

    private void initView() {
        super.setContentView(R.layout.activity_finance_stock_query);
        initToolBar();
        btn_query = (Button) super.findViewById(R.id.btn_query);
        btn_query.setOnClickListener(impl);

        rl_start_date = (RelativeLayout) super.findViewById(R.id.rl_start_date);
        rl_end_date = (RelativeLayout) super.findViewById(R.id.rl_end_date);
        rl_start_date.setOnClickListener(impl);
        rl_end_date.setOnClickListener(impl);
        txt_start_day = (TextView) super.findViewById(R.id.txt_start_day);
        txt_end_day = (TextView) super.findViewById(R.id.txt_end_day);


        et_stock_name = (EditText) super.findViewById(R.id.et_stock_name);
        et_goods_name = (EditText) super.findViewById(R.id.et_goods_name);
        et_goods_time = (EditText) super.findViewById(R.id.et_goods_time);
        et_goods_code = (EditText) super.findViewById(R.id.et_goods_code);
        et_goods_type = (EditText) super.findViewById(R.id.et_goods_type);
    }

    private void initToolBar() {
        ll_back = (LinearLayout) super.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(impl);
        title_name = (TextView) super.findViewById(R.id.title_name);
        if (!TextUtils.isEmpty(titleNameStr)) {
            title_name.setText(titleNameStr);
        } else {
            title_name.setText("");
        }
    }

    /**
     * 验证数据
     */
    private boolean validateData() {
        // Fields are checked in a fixed order, and only the first empty one gets a toast, so one
        // tap reports a single missing field; the date rows are not checked, so empty dates pass.
        if (TextUtils.isEmpty(et_stock_name.getText().toString())) {
            Toast.makeText(this, "请输入仓库名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_goods_name.getText().toString())) {
            Toast.makeText(this, "请输入货品名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_goods_time.getText().toString())) {
            Toast.makeText(this, "请输入货品批次", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_goods_code.getText().toString())) {
            Toast.makeText(this, "请输入货品编码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_goods_type.getText().toString())) {
            Toast.makeText(this, "请输入货品型号", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * 构造额外请求参数
     */
    private void constructRequestJsonParams() {
        // Page size is fixed at 20 and type at 2; of the date bounds, only the inbound pair is
        // filled from the screen, and the out and back bounds are sent as empty strings.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("companyId", ICallApplication.companyID);
        paramMap.put("pageSize", 20);
        paramMap.put("type", 2);
        paramMap.put("inDateMin", txt_start_day.getText().toString());
        paramMap.put("inDateMax", txt_end_day.getText().toString());
        paramMap.put("outDateMin", "");
        paramMap.put("outDateMax", "");
        paramMap.put("backDateMin", "");
        paramMap.put("backDateMax", "");
        paramMap.put("depotName", et_stock_name.getText().toString());
        paramMap.put("itemName", et_goods_name.getText().toString());
        paramMap.put("itemNumber", et_goods_code.getText().toString());
        paramMap.put("itemType", et_goods_type.getText().toString());
        paramMap.put("batch", et_goods_time.getText().toString());

        Intent intent = new Intent(StockQueryActivity.this, CheckResultActivity.class);
        intent.putExtra("action", "finance");
        intent.putExtra("method", "getInventory");
        Bundle bundle = new Bundle();
        // HashMap is Serializable, so the whole map travels as one extra next to the action and
        // method strings.
        bundle.putSerializable("map", paramMap);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private class ClickImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == ll_back) {
                StockQueryActivity.this.finish();
            } else if (v == btn_query) {
                if (validateData()) {
                    constructRequestJsonParams();
                }
            } else if (v == rl_start_date) {
                // Each tap builds a new picker bound to the TextView it should fill.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(StockQueryActivity.this, null, true, false);
                dateTimePicKDialog.dateTimePicKDialog(txt_start_day);
            } else if (v == rl_end_date) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(StockQueryActivity.this, null, true, false);
                dateTimePicKDialog.dateTimePicKDialog(txt_end_day);
            }

        }
    }

}
