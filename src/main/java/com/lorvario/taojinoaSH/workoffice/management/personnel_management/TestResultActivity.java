/*
 * Shows the result of one online test whose OnlineTestBeam arrives as a serializable extra under
 * the key "OnlineTestBeam". initData must run before initView: it creates the listener and reads
 * the bean, and initView ends with setupView, which fills the name and start/end days from that
 * bean. The ranking row passes the same bean on to ExamResultRankingActivity under the same key,
 * and the send button opens a confirmation dialog.
 */
package com.lorvario.taojinoaSH.workoffice.management.personnel_management;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.OnlineTestBeam;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.dialog.CommonWarningDialogFragment;

/**
 * 考试结果
 */

public class TestResultActivity extends BaseActivity {
    /**
     * Null when the intent carries no such extra; setupView then leaves the fields unfilled, and
     * the ranking row forwards null.
     */
    private OnlineTestBeam t;
    private ClickImpl impl;
    private LinearLayout ll_back;
    private TextView title_name;
    private TextView txt_name;
    private TextView start_day;
    private TextView end_day;
    private TextView txt_time;
    private TextView txt_total_count;
    private TextView txt_infact_count;
    private TextView txt_unin_count;
    private TextView txt_percent;
    private RelativeLayout rl_view_ranking;
    private Button button_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initView();
    }

    private void initData(){
        impl = new ClickImpl();
        // The key must match the one the caller used; the same key is reused when opening the
        // ranking screen.
        t = (OnlineTestBeam) getIntent().getSerializableExtra("OnlineTestBeam");
    }
    private void initView(){
        setContentView(R.layout.activity_renshiguanli_test_result);
        initToolBar();
        txt_name = (TextView)findViewById(R.id.txt_name);
        txt_name.setOnClickListener(impl);
        start_day = (TextView)findViewById(R.id.start_day);
        end_day = (TextView)findViewById(R.id.end_day);
        txt_time = (TextView)findViewById(R.id.txt_time);
        txt_total_count = (TextView)findViewById(R.id.txt_total_count);
        txt_infact_count = (TextView)findViewById(R.id.txt_infact_count);
        txt_unin_count = (TextView)findViewById(R.id.txt_unin_count);
        txt_percent =(TextView) findViewById(R.id.txt_percent);
        rl_view_ranking = (RelativeLayout) findViewById(R.id.rl_view_ranking);
        rl_view_ranking.setOnClickListener(impl);
        button_send =(Button) findViewById(R.id.btn_send1);
        button_send.setOnClickListener(impl);
        // Runs last, since it writes into views that must be looked up first.
        setupView();

    }

    private void initToolBar(){
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(impl);
        title_name = (TextView)findViewById(R.id.title_name);
        title_name.setText("考试结果");
    }

    private class ClickImpl implements View.OnClickListener{
        @Override
        public  void onClick(View v){
            if (v == ll_back){
                finish();
            }else if (v == rl_view_ranking){
                // The bean goes under the key this screen itself reads, so the ranking screen can
                // read it the same way.
                Bundle b = new Bundle();
                b.putSerializable("OnlineTestBeam",t);
                startActivity(new Intent(TestResultActivity.this,ExamResultRankingActivity.class)
                .putExtras(b));
            }else if (v == txt_name){}
            else if (v == button_send){
                // The dialog gets index 0 and the prompt text; the callback body below is empty,
                // so choosing a dialog button triggers no action here.
                CommonWarningDialogFragment f = CommonWarningDialogFragment.getInstance( 0,"把考试结果发送给每位考试人员？");
                f.setOnButtonClickListener(new CommonWarningDialogFragment.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogBtnItemClick(int position) {

                    }
                });
                // Shown through a new transaction tagged "send".
                f.show(getSupportFragmentManager().beginTransaction(),"send");
            }

        }
    }

    /*
    将数据显示控件
     */
    private void setupView(){

        // Only the name and the two dates are filled; the count, percent and time views keep
        // whatever the layout sets.
        if (t != null){
            txt_name.setText(t.getTestName());
            start_day.setText(t.getStartDay());
            end_day.setText(t.getEndDay());
        }
    }

}
