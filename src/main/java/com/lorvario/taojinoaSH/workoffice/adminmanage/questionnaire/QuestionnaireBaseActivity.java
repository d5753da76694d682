/*
 * Lists questionnaire tasks and lets the user switch among three tabs, open a task, or start a new
 * one. onCreate injects the views first, then groups the three tab labels and their indicator
 * images into parallel arrays indexed 0 to 2. It fills questionnaireList through setData and binds
 * the list with QuestionnaireAdapter. Tapping a row passes the bean as the Serializable extra
 * questionnaireBean to QuestionnaireDetailsActivity, and the new button opens
 * CreateQuestionnaireActivity. Tab taps only restyle the header through setTextAndImageView; they
 * leave the list unchanged.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.questionnaire;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.questionnaire.bean.QuestionnaireBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 问卷列表界面
 */
public class QuestionnaireBaseActivity extends BaseActivity {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.btn_new)
    private Button btn_new;
    @ViewInject(R.id.tv_not_begin)
    private TextView tv_not_begin;
    @ViewInject(R.id.rl_not_begin)
    private RelativeLayout rl_not_begin;
    @ViewInject(R.id.tv_doing)
    private TextView tv_doing;
    @ViewInject(R.id.rl_doing)
    private RelativeLayout rl_doing;
    @ViewInject(R.id.tv_finish)
    private TextView tv_finish;
    @ViewInject(R.id.rl_finish)
    private RelativeLayout rl_finish;
    @ViewInject(R.id.iv_not_begin)
    private ImageView iv_not_begin;
    @ViewInject(R.id.iv_doing)
    private ImageView iv_doing;
    @ViewInject(R.id.iv_finish)
    private ImageView iv_finish;

    @ViewInject(R.id.questionListView)
    private ListView questionListView;

    private Context context;
    /**
     * Parallel with textViews: indexes 0, 1 and 2 hold the not-begun, doing and finish tabs,
     * matching the indexes used in onClick.
     */
    private ImageView imageViews[];
    private TextView textViews[];

    private QuestionnaireAdapter adapter;
    private List<QuestionnaireBean> questionnaireList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        context = this;
        ViewUtils.inject(this);
        // Both arrays are built after injection; built earlier, they would hold nulls.
        textViews = new TextView[]{tv_not_begin, tv_doing, tv_finish};
        imageViews = new ImageView[]{iv_not_begin, iv_doing, iv_finish};

        setData();
        // In onCreate the adapter is always still null, so the first branch creates it and binds
        // it.
        if (adapter == null) {
            adapter = new QuestionnaireAdapter(context, questionnaireList);
            questionListView.setAdapter(adapter);
        } else {
            adapter.setList(questionnaireList);
        }

        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionnaireBean bean = (QuestionnaireBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.setClass(context,QuestionnaireDetailsActivity.class);
                Bundle bundle = new Bundle();
                // QuestionnaireDetailsActivity reads the bean back under the key
                // questionnaireBean.
                bundle.putSerializable("questionnaireBean",bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置listview数据源
     */
    private void setData() {
        //假数据代码
        for (int i = 0; i < 4; i++) {
            // Four beans with user ids 16 to 19 (i+16). A row shows its settings icon only if its
            // id equals the logged-in id.
            QuestionnaireBean bean = new QuestionnaireBean();
            bean.setBeginTime("8-31 13:14");
            bean.setEndTime("9-31 13:13");
            bean.setCount("20");
            bean.setName("\u95ee\u5377\u8c03\u67e5");
            bean.setUserId(String.valueOf(i+16));
            questionnaireList.add(bean);
        }
    }

    /**
     * 设置选中的textview和imageview
     */
    private void setTextAndImageView(int i) {
        // Each call restyles all three tabs. For example, setTextAndImageView(1) gives tab 1 the
        // highlight color and a visible indicator. Tabs 0 and 2 get the normal color and an
        // INVISIBLE indicator, which keeps its space so the header does not shift. An argument
        // outside 0 to 2 highlights no tab.
        for (int j = 0; j < 3; j++) {
            if (j == i) {
                textViews[j].setTextColor(Color.parseColor("#7bc33b"));
                imageViews[j].setVisibility(View.VISIBLE);
            } else {
                textViews[j].setTextColor(Color.parseColor("#444443"));
                imageViews[j].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Bound by ViewUtils.inject in onCreate. The three tab rows map to indexes 0, 1 and 2 of the
     * view arrays.
     */
    @OnClick({R.id.ll_back, R.id.rl_not_begin, R.id.rl_doing, R.id.rl_finish, R.id.btn_new})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.btn_new:
                Intent intent = new Intent(context, CreateQuestionnaireActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_not_begin:
                setTextAndImageView(0);
                break;
            case R.id.rl_doing:
                setTextAndImageView(1);
                break;
            case R.id.rl_finish:
                setTextAndImageView(2);
                break;

            default:
                break;
        }
    }

}
