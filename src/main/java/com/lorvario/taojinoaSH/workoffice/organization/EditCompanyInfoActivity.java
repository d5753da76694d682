/*
 * Shows a company-settings form with five text fields (address, phone, email, fax and website per
 * the field comments) under the title 企业信息设置. The back row and the save button both only call
 * finish(). The fields are not prefilled, and this class does not read them.
 */
package com.lorvario.taojinoaSH.workoffice.organization;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 *
 * 类的用途：企业信息设置
 */
public class EditCompanyInfoActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_back;
    private TextView title_name;
    private Button btn_editcompanyinfo_baocun;
    private EditText edt_company_address;//edit公司地址
    private EditText edt_company_tel;//edit公司电话
    private EditText edt_company_youxiang;//edit公司邮箱
    private EditText edt_company_chuanzhen;//edit公司传真
    private EditText edt_company_wangzhan;//edit公司网站


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_company_info);
        // Called after setContentView because findViewById searches the layout that call inflated.
        findView();
    }
    /**
     * Looks up the back row, title, save button and five EditTexts, sets the title, and registers
     * this activity as the click listener for back and save.
     */
    private void findView(){
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        title_name = (TextView) findViewById(R.id.title_name);
        btn_editcompanyinfo_baocun = (Button) findViewById(R.id.btn_editcompanyinfo_baocun);
        edt_company_address = (EditText) findViewById(R.id.edt_company_address);
        edt_company_tel = (EditText) findViewById(R.id.edt_company_tel);
        edt_company_youxiang = (EditText) findViewById(R.id.edt_company_youxiang);
        edt_company_chuanzhen = (EditText) findViewById(R.id.edt_company_chuanzhen);
        edt_company_wangzhan = (EditText) findViewById(R.id.edt_company_wangzhan);


        title_name.setText("企业信息设置");
        ll_back.setOnClickListener(this);
        btn_editcompanyinfo_baocun.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ll_back){
            finish();
        }
        // The save click closes the screen exactly as the back row does.
        if (v == btn_editcompanyinfo_baocun){
            finish();
        }
    }
}
