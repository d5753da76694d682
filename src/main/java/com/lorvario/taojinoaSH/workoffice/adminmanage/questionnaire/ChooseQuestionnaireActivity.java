/*
 * Shows a fixed list of four questionnaire templates and hands the tapped one's name back to the
 * screen that opened it. onCreate sets the layout and then calls initViews, which injects the
 * annotated views, fills the list through setData and installs the row listener. A tap stores the
 * name under the extra key questionnaireName and sets the result before finishing;
 * CreateQuestionnaireActivity reads that extra in onActivityResult. The back row finishes without
 * setting a result.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.questionnaire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.workoffice.adminmanage.questionnaire.bean.QuestionnaireForChooseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择问卷界面
 */
public class ChooseQuestionnaireActivity extends BaseActivity {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.title_name)
    private TextView title_name;
    @ViewInject(R.id.questionnaireListView)
    private ListView questionnaireListView;
    /**
     * setData appends to this list rather than replacing it. The adapter holds this same list.
     */
    private List<QuestionnaireForChooseBean> questionList = new ArrayList<>();
    private Context context;
    private QuestionnaireForChooseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_questionnaire);
        context = this;
        initViews();
    }

    private void initViews() {
        // Injection must come first: until it runs, every @ViewInject field is null.
        ViewUtils.inject(this);
        title_name.setText("\u95ee\u5377\u5217\u8868");
        setData();
        questionnaireListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter, so it is the bean shown at the tapped
                // position.
                QuestionnaireForChooseBean bean = (QuestionnaireForChooseBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent(context, CreateQuestionnaireActivity.class);
                intent.putExtra("questionnaireName",bean.getName());
                // Constants.CHOOSE_QUESTIONNAIRE is passed as the result code here. The caller
                // tests only its own request code and whether the intent is non-null.
                setResult(Constants.CHOOSE_QUESTIONNAIRE,intent);
                ChooseQuestionnaireActivity.this.finish();
            }
        });
    }

    /**
     * 设置listview数据源
     */
    private void setData() {
        QuestionnaireForChooseBean bean = new QuestionnaireForChooseBean();
        bean.setName("\u5458\u5de5\u6ee1\u610f\u5ea6\u8c03\u67e5");
        questionList.add(bean);
        QuestionnaireForChooseBean bean2 = new QuestionnaireForChooseBean();
        bean2.setName("APP\u540d\u79f0\u5927\u5168");
        questionList.add(bean2);
        QuestionnaireForChooseBean bean3 = new QuestionnaireForChooseBean();
        bean3.setName("\u98df\u5802\u6de1\u83dc\u6c11\u610f\u8c03\u67e5");
        questionList.add(bean3);
        QuestionnaireForChooseBean bean4 = new QuestionnaireForChooseBean();
        bean4.setName("\u5173\u4e8e\u4eca\u5e74\u4f11\u5047\u5236\u5ea6");
        questionList.add(bean4);

        // On the first call from initViews the adapter is null, so it is created and bound to the
        // ListView. Any later call only swaps in the list and refreshes it.
        if (adapter == null) {
            adapter = new QuestionnaireForChooseAdapter(context, questionList);
            questionnaireListView.setAdapter(adapter);
        } else {
            adapter.setList(questionList);
        }

    }

    /**
     * Bound by ViewUtils.inject through the annotation. Only the back row is routed here.
     */
    @OnClick(R.id.ll_back)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                this.finish();
                break;

            default:
                break;
        }
    }
}
