/*
 * Lets the user enter a new password and confirm it, with a back control and a submit button in
 * the title bar. onCreate sets the layout, then findView binds the title, the button and both
 * password fields and registers this activity as the click listener. onClick closes the screen
 * when the back area is tapped.
 */
package com.lorvario.taojinoaSH.workoffice.vediomeeting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

/***
 * 修改密码
 */
public class ChangePasswordActivity extends Activity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView title_name;
    private Button btn_tijiao;
    private EditText et_new_password;
    private EditText et_sure_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_meeting_change_password_activity);
        // The widgets are looked up only after the layout is set; if this ran before
        // setContentView, the lookups would return null.
        findView();
    }

    /**
     * 查找控件的ID
     */
    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("修改密码");
        btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
        btn_tijiao.setOnClickListener(this);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_sure_password = (EditText) findViewById(R.id.et_sure_password);
    }

    @Override
    public void onClick(View v) {
        // This compares object identity with the view stored in findView, so only that back view
        // closes the screen.
        if (v == ll_back) {// 返回
            finish();
        }
    }
}
