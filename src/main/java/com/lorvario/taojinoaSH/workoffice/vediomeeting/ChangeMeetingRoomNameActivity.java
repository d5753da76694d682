/*
 * Lets the user enter a new meeting room name, with a back control and a submit button in the
 * title bar. onCreate sets the layout, then findView binds the widgets and registers this activity
 * as their click listener. onClick closes the screen when the back area is tapped.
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
 * 修改会议名称
 *
 */
public class ChangeMeetingRoomNameActivity extends Activity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TextView title_name;
    private Button btn_tijiao;
    private EditText et_meetingroom_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_meetingroom_name);
        // findView has to run after setContentView, because findViewById only finds views in the
        // layout that is already set.
        findView();
    }

    /**
     * 查找控件的ID
     */
    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("修改会议名称");
        btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
        btn_tijiao.setOnClickListener(this);
        et_meetingroom_name = (EditText) findViewById(R.id.et_meetingroom_name);
    }

    @Override
    public void onClick(View v) {
        // This compares object identity with the view stored in findView, so only that exact back
        // view calls finish.
        if (v == ll_back) {// 返回
            finish();
        }
    }
}
