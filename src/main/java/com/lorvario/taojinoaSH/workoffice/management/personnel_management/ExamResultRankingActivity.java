/*
 * Shows the exam ranking screen with the title "成绩排名" and a back button that closes it. onCreate
 * creates the click handler first so initToolBar can attach it, and setupView runs after the
 * toolbar is in place.
 */
package com.lorvario.taojinoaSH.workoffice.management.personnel_management;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 * 考试结果排名
 * 
 */
public class ExamResultRankingActivity extends BaseActivity {
    private LinearLayout ll_back;
    private TextView title_name;
    private ClickImpl impl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        impl = new ClickImpl();
    }

    private void initView() {
        super.setContentView(R.layout.activity_renshiguanli_exam_result_ranking);
        initToolBar();
        setupView();
    }

    private void initToolBar() {
        ll_back = (LinearLayout) super.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(impl);
        title_name = (TextView) super.findViewById(R.id.title_name);
        title_name.setText("成绩排名");
    }

    private void setupView() {

    }

    /**
     * Only the back row is registered, so this is the only view compared.
     */
    private class ClickImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == ll_back) {
                ExamResultRankingActivity.this.finish();
            }
        }
    }
}
