/*
 * Collects filter choices for an inventory query and passes them to CheckResultActivity. The user
 * fills four date fields through picker dialogs and may tick payment, invoice and amount-band
 * radio buttons. Tapping query runs validateData, and only if it passes does
 * constructRequestJsonParams build a parameter map and start the result screen with it. No network
 * request is made on this screen.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.workoffice.management.common.activity.CheckResultActivity;

import java.util.HashMap;

public class PurchaseQueryActivity extends BaseActivity {

    private TextView title_name;
    private LinearLayout ll_back;
    private Button btn_query;
    /**
     * Title text passed in by the caller under "titleNameStr"; if it is empty or absent, the title
     * is blank.
     */
    private String titleNameStr;
    private ClickImpl impl;

    /**
     * Payment, invoice and amount-band choices. Each group maps to a code in
     * constructRequestJsonParams, and a group with nothing checked adds no key.
     */
    private RadioButton rb_get;
    private RadioButton rb_unget;
    private RadioButton rb_yes;
    private RadioButton rb_no;
    private RadioButton rb_less_one;
    private RadioButton rb_between_one_five;
    private RadioButton rb_above_five;
    /**
     * The plain pair sets the purchase date range and the "1" pair the return date range. Each
     * layout opens a date picker that writes into the matching text view.
     */
    private RelativeLayout rl_start_date;
    private RelativeLayout rl_end_date;
    private RelativeLayout rl_start_date1;
    private RelativeLayout rl_end_date1;
    private TextView txt_start_day;
    private TextView txt_end_day;
    private TextView txt_start_day1;
    private TextView txt_end_day1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        titleNameStr = super.getIntent().getStringExtra("titleNameStr");
        impl = new ClickImpl();
    }

    private void initView() {
        super.setContentView(R.layout.activity_finance_purchase_query);
        initToolBar();
        btn_query = (Button) super.findViewById(R.id.btn_query);
        btn_query.setOnClickListener(impl);

        rb_get = (RadioButton) super.findViewById(R.id.rb_get);
        rb_unget = (RadioButton) super.findViewById(R.id.rb_unget);
        rb_yes = (RadioButton) super.findViewById(R.id.rb_yes);
        rb_no = (RadioButton) super.findViewById(R.id.rb_no);
        rb_less_one = (RadioButton) super.findViewById(R.id.rb_less_one);
        rb_between_one_five = (RadioButton) super.findViewById(R.id.rb_between_one_five);
        rb_above_five = (RadioButton) super.findViewById(R.id.rb_above_five);

        rl_start_date = (RelativeLayout) super.findViewById(R.id.rl_start_date);
        rl_end_date = (RelativeLayout) super.findViewById(R.id.rl_end_date);
        rl_start_date1 = (RelativeLayout) super.findViewById(R.id.rl_start_date1);
        rl_end_date1 = (RelativeLayout) super.findViewById(R.id.rl_end_date1);
        rl_start_date.setOnClickListener(impl);
        rl_end_date.setOnClickListener(impl);
        rl_start_date1.setOnClickListener(impl);
        rl_end_date1.setOnClickListener(impl);

        txt_start_day = (TextView) super.findViewById(R.id.txt_start_day);
        txt_end_day = (TextView) super.findViewById(R.id.txt_end_day);
        txt_start_day1 = (TextView) super.findViewById(R.id.txt_start_day1);
        txt_end_day1 = (TextView) super.findViewById(R.id.txt_end_day1);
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
     * Both ranges must have both ends filled. The purchase range is checked first, so only its
     * toast shows when both ranges are incomplete. The dates are not compared with each other.
     */
    private boolean validateData() {
        if (TextUtils.isEmpty(txt_start_day.getText().toString()) || TextUtils.isEmpty(txt_end_day.getText().toString())) {
            Toast.makeText(this, "请输入进货日期", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(txt_start_day1.getText().toString()) || TextUtils.isEmpty(txt_end_day1.getText().toString())) {
            Toast.makeText(this, "请输入退货日期", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Fixed keys: pageSize 20 and type 1.
     */
    private void constructRequestJsonParams() {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("companyId", ICallApplication.companyID);
        paramMap.put("pageSize", 20);
        paramMap.put("type", 1);
        // Received maps to payment 1 and not received to 2; the yes/no invoice buttons map to 1
        // and 2 in the same way.
        if (rb_get.isChecked()) {
            paramMap.put("payment", 1);
        } else if (rb_unget.isChecked()) {
            paramMap.put("payment", 2);
        }

        if (rb_yes.isChecked()) {
            paramMap.put("invoice", 1);
        } else if (rb_no.isChecked()) {
            paramMap.put("invoice", 2);
        }

        // Amount bands are sent as string bounds: under 1000 sends only max "1000", 1000 to 5000
        // sends min "1000" and max "5000", and above 5000 sends only min "5000".
        if (rb_less_one.isChecked()) {
            paramMap.put("max", "1000");
        } else if (rb_between_one_five.isChecked()) {
            paramMap.put("min", "1000");
            paramMap.put("max", "5000");
        } else if (rb_above_five.isChecked()) {
            paramMap.put("min", "5000");
        }

        // Date bounds are sent as displayed; validateData has already required all four.
        // The first pair is the purchase date range and the "1" pair is the return date range,
        // matching the toasts in validateData.
        paramMap.put("outDateMin", txt_start_day.getText().toString());
        paramMap.put("outDateMax", txt_end_day.getText().toString());
        paramMap.put("backDateMin", txt_start_day1.getText().toString());
        paramMap.put("backDateMax", txt_end_day1.getText().toString());
        // The inDate bounds are always sent as empty strings, because this screen has no field for
        // them.
        paramMap.put("inDateMin", "");
        paramMap.put("inDateMax", "");

        // The result screen receives action "finance" and method "getInventory" as separate
        // extras, and the whole HashMap as a Serializable under "map".
        Intent intent = new Intent(this, CheckResultActivity.class);
        intent.putExtra("action", "finance");
        intent.putExtra("method", "getInventory");
        Bundle b = new Bundle();
        b.putSerializable("map", paramMap);
        intent.putExtras(b);
        super.startActivity(intent);
    }

    /**
     * 内部按钮监听事件
     */
    private class ClickImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v == ll_back) {
                PurchaseQueryActivity.super.finish();
            } else if (v == btn_query) {
                // A failed validation only shows its toast and keeps the user on this screen.
                if (validateData()) {
                    constructRequestJsonParams();
                }
            } else if (v == rl_start_date) {
                // Each date field gets its own picker dialog bound to its text view; the null and
                // boolean arguments are the same for all four.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(PurchaseQueryActivity.this, null, true, false);
                dateTimePicKDialog.dateTimePicKDialog(txt_start_day);
            } else if (v == rl_end_date) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(PurchaseQueryActivity.this, null, true, false);
                dateTimePicKDialog.dateTimePicKDialog(txt_end_day);
            } else if (v == rl_start_date1) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(PurchaseQueryActivity.this, null, true, false);
                dateTimePicKDialog.dateTimePicKDialog(txt_start_day1);
            } else if (v == rl_end_date1) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(PurchaseQueryActivity.this, null, true, false);
                dateTimePicKDialog.dateTimePicKDialog(txt_end_day1);
            }
        }
    }
}
