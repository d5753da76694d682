/*
 * Shows the first step of a company application form. It checks that each field is filled and
 * stores the values in a fixed order in the shared ICallApplication.applyinfo list. It then asks
 * the server whether the company name exists, and opens EnterpriseApply2Activity when the reply's
 * errcode is "0". The company type picker and the network reply both come back through the one
 * handler, told apart by msg.what. The founding date is picked in a date dialog and checked
 * against today's date, which onCreate stores.
 */
package com.lorvario.taojinoaSH.workoffice.enterprise_apply;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.SelectTypeDialog;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EnterpriseApply1Activity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private LinearLayout ll_company_type, ll_company_found_time;
    private TextView tv_company_type, tv_company_found_time;
    /**
     * These labels must match the strings compared in onClick exactly, because the chosen label is
     * turned into a type code by text. A changed label would always end in the "type not chosen"
     * toast.
     */
    private String types[] = {"有限责任公司", "股份有限责任公司", "个人独资企业", "合伙企业"};
    private Button btn_next_first;
    private EditText et_company_name, et_company_address, et_company_legal_person, et_company_register_money, et_business_number;

    private DatePickerDialog.OnDateSetListener dateListener;
    /**
     * Today as yyyy-MM-dd, the upper bound for the founding date.
     */
    private String currentdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_apply1);
        initview();
        // Registers this screen in the shared activity list and empties applyinfo, so a new
        // application starts with no old values.
        ICallApplication.applyActivity.add(this);
        ICallApplication.applyinfo.clear();
        // Uses the same pattern that showTimePicker parses with, so both dates compare on equal
        // terms.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        currentdate = df.format(new Date());
    }


    private void initview() {
        title = (TextView) findViewById(R.id.title_name);
        title.setText("企业申请（1/2）");
        findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_company_type = (TextView) findViewById(R.id.tv_company_type);
        tv_company_found_time = (TextView) findViewById(R.id.tv_company_found_time);

        et_business_number = (EditText) findViewById(R.id.et_business_number);
        et_company_name = (EditText) findViewById(R.id.et_company_name);
        et_company_address = (EditText) findViewById(R.id.et_company_address);
        et_company_legal_person = (EditText) findViewById(R.id.et_company_legal_person);
        et_company_register_money = (EditText) findViewById(R.id.et_company_register_money);


        ll_company_found_time = (LinearLayout) findViewById(R.id.ll_company_found_time);
        ll_company_found_time.setOnClickListener(this);


        btn_next_first = (Button) findViewById(R.id.btn_next_first);
        btn_next_first.setOnClickListener(this);
        ll_company_type = (LinearLayout) findViewById(R.id.ll_company_type);
        ll_company_type.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // The three checks are separate ifs, but each view matches only one, so at most one branch
        // runs.
        if (view == ll_company_found_time) {
            showTimePicker();
        }
        if (view == btn_next_first) {
            // The first empty field shows its toast and stops the submit. A missing company type
            // also stops it, once the type code is derived below.
            if (("").equals(et_business_number.getText().toString())) {
                Toast.makeText(this, "您尚未输入营业执照注册号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (("").equals(et_company_name.getText().toString())) {
                Toast.makeText(this, "您尚未输入公司名称", Toast.LENGTH_SHORT).show();
                return;
            }
            if (("").equals(et_company_address.getText().toString())) {
                Toast.makeText(this, "您尚未输入营业场所", Toast.LENGTH_SHORT).show();
                return;
            }
            if (("").equals(et_company_legal_person.getText().toString())) {
                Toast.makeText(this, "您尚未输入法定代表人", Toast.LENGTH_SHORT).show();
                return;
            }
            if (("").equals(et_company_register_money.getText().toString())) {
                Toast.makeText(this, "您尚未输入注册资本", Toast.LENGTH_SHORT).show();
                return;
            }
            if (("").equals(tv_company_found_time.getText().toString())) {
                Toast.makeText(this, "您尚未选择成立日期", Toast.LENGTH_SHORT).show();
                return;
            }
            ICallApplication.applyinfo.clear();// 重新提交时不保留上次（被拒）的资料
            // applyinfo order is 0 business number, 1 name, 2 type code, 3 address, 4 legal
            // person, 5 capital, 6 founding date. Any reader of the list depends on this order.
            ICallApplication.applyinfo.add(et_business_number.getText().toString());
            ICallApplication.applyinfo.add(et_company_name.getText().toString());
            // For example, "合伙企业" adds "4". A missing type returns after two entries were already
            // added, and the clear at the top of the next submit drops them.
            if ("有限责任公司".equals(tv_company_type.getText().toString())) {
                ICallApplication.applyinfo.add("1");
            } else if ("股份有限责任公司".equals(tv_company_type.getText().toString())) {
                ICallApplication.applyinfo.add("2");
            } else if ("个人独资企业".equals(tv_company_type.getText().toString())) {
                ICallApplication.applyinfo.add("3");
            } else if ("合伙企业".equals(tv_company_type.getText().toString())) {
                ICallApplication.applyinfo.add("4");
            } else {
                Toast.makeText(this, "您尚未选择公司类型", Toast.LENGTH_SHORT).show();
                return;
            }
            ICallApplication.applyinfo.add(et_company_address.getText().toString());
            ICallApplication.applyinfo.add(et_company_legal_person.getText().toString());
            ICallApplication.applyinfo.add(et_company_register_money.getText().toString());
            ICallApplication.applyinfo.add(tv_company_found_time.getText().toString());

            // The request body is
            // {"action":"companyApply","method":"isExistCompanyName","username":...,"key":...,"param":{"companyName":...}}.
            // applyinfo is already filled, so the next screen has the data once the check passes.
            Map<String, Object> reqParamMap = new HashMap<String, Object>();
            reqParamMap.put("action", "companyApply");
            reqParamMap.put("method", "isExistCompanyName");
            reqParamMap.put("username", ICallApplication.OA_USERNAME);
            reqParamMap.put("key", ICallApplication.OA_KEY);
            HashMap<String,String> temp = new HashMap<String, String>();
            temp.put("companyName", et_company_name.getText().toString());
            reqParamMap.put("param", new JSONObject(temp));
            JSONObject jsonObject = new JSONObject(reqParamMap);

            // The reply comes back to handler tagged CHECK_COMPANY_NAME.
            HttpRequestUtil.OAGetMethod(jsonObject.toString(), Constants.CHECK_COMPANY_NAME, handler);


        }
        if (view == ll_company_type) {
            // Each label gets its array index as id. The handler only reads the label text back.
            List<StringValue> list = new ArrayList<StringValue>();
            for (int i = 0; i < types.length; i++) {
                list.add(new StringValue(i, types[i]));
            }

            SelectTypeDialog dlg = new SelectTypeDialog(context, handler, Constants.SELECT_COMPANY_TYPE, "类别选择", list);
            dlg.show();
        }
    }

    /**
     * Serves both async results on the thread that created the activity. A CHECK_COMPANY_NAME
     * message carries the raw reply string, and a SELECT_COMPANY_TYPE message carries the chosen
     * StringValue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == Constants.CHECK_COMPANY_NAME) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when errcode or errmsg is missing, and the catch below only
                    // prints it. The user then sees no reaction.
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if ("0".equals(errcode)) {
                        startActivity(new Intent(context, EnterpriseApply2Activity.class));
                    } else {
                        Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.SELECT_COMPANY_TYPE) {
                StringValue value = (StringValue) msg.obj;
                tv_company_type.setText(value.getValue());
            }
        }
    };


    private void showTimePicker() {
        dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The date is not zero-padded, for example 2015-3-7, and this text is what is
                // shown and stored in applyinfo. The lenient yyyy-MM-dd parse still reads
                // single-digit months and days.
                String data = year + "-" + (month + 1) + "-" + dayOfMonth;
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                try {
                    c1.setTime(df.parse(data));
                    c2.setTime(df.parse(currentdate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Both calendars hold midnight of their dates, so picking today gives 0 and is
                // accepted, while any later day shows the toast and leaves the field unchanged.
                int result = c1.compareTo(c2);
                if (result <= 0) {
                    tv_company_found_time.setText(data);
                } else {
                    Toast.makeText(EnterpriseApply1Activity.this, "成立日期不能大于当前日期", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Opens at today. Calendar.MONTH is zero-based like onDateSet's month, which is why the
        // listener adds 1.
        DatePickerDialog dialog = new DatePickerDialog(this, dateListener, Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
