/*
 * Shows one questionnaire's name, time span and count, read from a Serializable extra supplied by
 * whatever starts this screen. ViewUtils.inject fills the @ViewInject fields and wires the
 * @OnClick method, so it must run after setContentView and before any field is used. The back
 * control only finishes the activity.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.questionnaire;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.questionnaire.bean.QuestionnaireBean;

/**
 * @Description: 问卷详情界面（显示问卷列表中点击的问卷任务）
 */
public class QuestionnaireDetailsActivity extends BaseActivity {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.title_name)
    private TextView title_name;
    @ViewInject(R.id.tv_questionnaire_name)
    private TextView tv_questionnaire_name;
    @ViewInject(R.id.tv_questionnaire_duration)
    private TextView tv_questionnaire_duration;
    @ViewInject(R.id.tv_questionnaire_count)
    private TextView tv_questionnaire_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire_details);
        // Injection finds ids in the content view, so it must follow setContentView. If it ran
        // earlier, the fields would stay null.
        ViewUtils.inject(this);
        title_name.setText("\u95ee\u5377\u8be6\u60c5");
        // 问卷列表以 "questionnaireBean" 传入
        QuestionnaireBean bean = (QuestionnaireBean) getIntent().getSerializableExtra("questionnaireBean");
        // A missing extra leaves bean null, and the labels keep their layout text instead of
        // crashing. An extra of another type under this key would throw ClassCastException.
        if (bean != null) {
            tv_questionnaire_name.setText(bean.getName());
            // Joins begin time, a fixed suffix, a space, end time and another suffix. A null time
            // prints as "null".
            tv_questionnaire_duration.setText(bean.getBeginTime() + "\u5f00\u59cb " + bean.getEndTime() + "\u7ed3\u675f");
            tv_questionnaire_count.setText(bean.getCount());
        }
    }

    @OnClick(R.id.ll_back)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Closes this screen and returns to whatever started it.
                this.finish();
                break;

            default:
                break;
        }
    }
}
