/*
 * Collects one line of text: tapping add with non-empty input returns it to the caller as the
 * "value" extra with result code 200, and the delete icon closes the screen without setting a
 * result.
 */
package com.lorvario.taojinoaSH.workoffice.mail_communication;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

public class AddCustomActivity extends BaseActivity implements View.OnClickListener{

    private EditText et_input;
    private ImageView iv_del;
    private LinearLayout ll_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mail_add_custom);
        // Gives the Toast in onClick a Context.
        context=this;
        findView();
        initEvent();
    }

    private void findView() {
        et_input = (EditText) findViewById(R.id.et_input);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);

    }

    private void initEvent() {
        iv_del.setOnClickListener(this);
        ll_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_del:
            finish();
            break;
        case R.id.ll_add:
            String input = et_input.getText().toString();
            // Empty input only shows a prompt and keeps the screen open.
            if (TextUtils.isEmpty(input)) {
                Toast.makeText(context, "请输入", Toast.LENGTH_SHORT).show();
            }else{
                // Reuses the launching Intent as the result data, so the caller's own extras come
                // back along with "value".
                setResult(200, getIntent().putExtra("value", input));// 返回输入内容
                finish();
            }
            break;
        default:
            break;
        }
    }


}
