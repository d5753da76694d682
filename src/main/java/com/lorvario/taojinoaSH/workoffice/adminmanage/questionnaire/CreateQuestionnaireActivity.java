/*
 * Screen for creating a questionnaire task: pick a template, set four start and end times, and
 * offer a delete prompt. Picking a template starts ChooseQuestionnaireActivity for a result with
 * request code Constants.CHOOSE_QUESTIONNAIRE. onActivityResult then writes the returned
 * questionnaireName extra into the template text view. Each of the four time views opens a
 * date-time picker that receives that view and its current text. The delete button shows an
 * OKCancelDialog that is given the handler and Constants.DELETEQUESTIONNAIRE.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.questionnaire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;

/**
 * @Description: 新建编辑问卷任务界面
 */
public class CreateQuestionnaireActivity extends BaseActivity {

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.title_name)
    private TextView title_name;
    @ViewInject(R.id.btn_questionnaire)
    private Button btn_questionnaire;
    @ViewInject(R.id.tv_choose_questionnaire)
    private TextView tv_choose_questionnaire;
    @ViewInject(R.id.tv_choose_people)
    private TextView tv_choose_people;
    @ViewInject(R.id.tv_fixed_beginning)
    private TextView tv_fixed_beginning;
    @ViewInject(R.id.tv_fixed_ending)
    private TextView tv_fixed_ending;
    @ViewInject(R.id.tv_elasticity_beginning)
    private TextView tv_elasticity_beginning;
    @ViewInject(R.id.tv_elasticity_ending)
    private TextView tv_elasticity_ending;


    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_questionnaire);
        context = this;
        initViews();
    }

    private void initViews() {
        ViewUtils.inject(this);
        title_name.setText("\u65b0\u5efa\u95ee\u5377\u4efb\u52a1");
        // The top-right button is hidden by default in the layout's usage elsewhere, so it is made
        // visible here; it is the button that opens the delete prompt.
        btn_questionnaire.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.ll_back, R.id.btn_questionnaire, R.id.tv_choose_questionnaire, R.id.tv_choose_people, R.id.tv_fixed_beginning, R.id.tv_fixed_ending, R.id.tv_elasticity_beginning, R.id.tv_elasticity_ending})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
            case R.id.btn_questionnaire:
                //弹框
                OKCancelDialog dialog = new OKCancelDialog(context, handler, Constants.DELETEQUESTIONNAIRE, "\u5220\u9664\u6b64\u95ee\u5377\u4efb\u52a1");
                // The dialog carries the handler and the code that handleMessage compares msg.what
                // against.
                dialog.show();
                break;
            case R.id.tv_choose_questionnaire:
                //选择问卷模板
                Intent intent = new Intent();
                intent.setClass(context,ChooseQuestionnaireActivity.class);
                // onActivityResult tests this request code to tell that the result came from the
                // template chooser.
                startActivityForResult(intent,Constants.CHOOSE_QUESTIONNAIRE);
                break;
            case R.id.tv_fixed_beginning://选择固定参与开始时间
                setTime(tv_fixed_beginning);
                break;
            case R.id.tv_fixed_ending://选择固定参与结束时间
                setTime(tv_fixed_ending);
                break;
            case R.id.tv_elasticity_beginning://选择灵活参与开始时间
                setTime(tv_elasticity_beginning);
                break;
            case R.id.tv_elasticity_ending://选择灵活参与结束时间
                setTime(tv_elasticity_ending);
                break;

            default:
                break;
        }
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.what is folded to 1 when it matches the delete code and to 0 otherwise, so every
            // other message falls through untouched.
            switch (msg.what == Constants.DELETEQUESTIONNAIRE ? 1 : 0) {
                case 1: // Constants.DELETEQUESTIONNAIRE 不是编译期常量

                    break;

            }
        }
    };

    /**
     * 设置时间
     */
    private void setTime(TextView textView) {
        // The view's current text becomes the picker's starting value, and the same view is handed
        // over to receive the choice.
        String startTime = textView.getText().toString();
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, startTime);
        dateTimePicKDialog.dateTimePicKDialog(textView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // If the chooser is closed with its back row, it finishes without setResult and the intent
        // arrives null; this check skips that case. resultCode is not examined.
        if(requestCode==Constants.CHOOSE_QUESTIONNAIRE && intent != null){
            // The chooser's only result path puts this extra, so getExtras has the name whenever
            // the intent is non-null.
            String name = intent.getExtras().getString("questionnaireName");
            tv_choose_questionnaire.setText(name);
        }
    }
}
