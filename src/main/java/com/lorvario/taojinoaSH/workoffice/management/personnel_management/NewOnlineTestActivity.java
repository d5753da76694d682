/*
 * Lets a user create or edit an online exam: pick a test paper, enter a task description, choose a
 * fixed or flexible time window with an optional duration, pick the examinees, and post the result
 * to the server as JSON. The picker screens report back through onActivityResult, which fills the
 * shared paper and mCCPeopleList fields. Those fields are then read by checkParams and
 * submitNewExam when the save button is pressed. ClickImpl and RadioButtonImpl drive the form, and
 * RadioButtonImpl enables or disables the time rows so that only the chosen mode's values are
 * editable. MyHandler receives the server reply by msg.what, dismisses the progress dialog, and
 * closes the screen when errcode is "0".
 */
package com.lorvario.taojinoaSH.workoffice.management.personnel_management;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.DateTimePickDialogUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.TestPaper;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.dialog.CommonWarningDialogFragment;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewOnlineTestActivity extends BaseActivity {
    private LinearLayout ll_back;
    private ImageView img_del;
    private TextView title_name, label_shiti, label_fix_end_time, label_fix_start_time, label_relax_end_time,
            label_relax_start_time, label_people;
    private RadioButton rb_fix_time, rb_relax_time, rb_unlimit, rb_set_time;
    private Button btn_save;
    private EditText et_set_time, et_task_info;
    private RelativeLayout rl_shiti, rl_fix_start_time, rl_fix_end_time, rl_relax_start_time, rl_relax_end_time, rl_people;


    /**
     * Read from the "edit" intent extra, defaulting to false when absent; it picks the toolbar
     * title, whether the delete icon is shown, and which request the save button sends.
     */
    private boolean edit;

    public NewOnlineTestActivity() {
        super();
    }

    /**
     * One click listener shared by every clickable row, the back button, the delete icon and the
     * save button; it tells them apart by view identity.
     */
    private ClickImpl impl;
    private RadioButtonImpl rImpl;

    private MyProgressDialog myProgressDialog;
    /**
     * Receives both the create and modify replies; see MyHandler for why it holds the activity
     * weakly.
     */
    private MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run before initView, because initView registers impl and rImpl as
        // listeners and initToolBar reads edit. In the reverse order the listeners would be null
        // and the title would always show create mode.
        initData();
        initView();
    }

    private void initData() {
        impl = new ClickImpl();
        rImpl = new RadioButtonImpl();
        edit = super.getIntent().getBooleanExtra("edit", false);
        myProgressDialog = new MyProgressDialog(this);
        mHandler = new MyHandler(this);
    }

    private void initView() {
        // The layout must be inflated before any findViewById call below, or each lookup returns
        // null.
        super.setContentView(R.layout.activity_renshiguanli_new_online_test);

        initToolBar();

        btn_save = super.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(impl);
        rl_shiti = super.findViewById(R.id.rl_shiti);
        rl_shiti.setOnClickListener(impl);
        label_shiti = super.findViewById(R.id.label_shiti);
        et_task_info = super.findViewById(R.id.et_task_info);
        rb_fix_time = super.findViewById(R.id.rb_fix_time);
        rb_fix_time.setOnCheckedChangeListener(rImpl);
        rl_fix_start_time = super.findViewById(R.id.rl_fix_start_time);
        rl_fix_start_time.setOnClickListener(impl);
        label_fix_start_time = super.findViewById(R.id.label_fix_start_time);
        rl_fix_end_time = super.findViewById(R.id.rl_fix_end_time);
        rl_fix_end_time.setOnClickListener(impl);
        label_fix_end_time = super.findViewById(R.id.label_fix_end_time);
        rb_relax_time = super.findViewById(R.id.rb_relax_time);
        rb_relax_time.setOnCheckedChangeListener(rImpl);
        rl_relax_start_time = super.findViewById(R.id.rl_relax_start_time);
        rl_relax_start_time.setOnClickListener(impl);
        label_relax_start_time = super.findViewById(R.id.label_relax_start_time);
        rl_relax_end_time = super.findViewById(R.id.rl_relax_end_time);
        rl_relax_end_time.setOnClickListener(impl);
        label_relax_end_time = super.findViewById(R.id.label_relax_end_time);
        rb_unlimit = super.findViewById(R.id.rb_unlimit);
        rb_unlimit.setOnCheckedChangeListener(rImpl);
        rb_set_time = super.findViewById(R.id.rb_set_time);
        rb_set_time.setOnCheckedChangeListener(rImpl);
        et_set_time = super.findViewById(R.id.et_set_time);
        rl_people = super.findViewById(R.id.rl_people);
        rl_people.setOnClickListener(impl);
        label_people = super.findViewById(R.id.label_people);
        // Runs after every view is looked up, since it changes the enabled state of views found
        // above.
        setupView();
    }

    private void setupView() {
        // The flexible-time rows and the duration box start disabled; RadioButtonImpl enables them
        // once the flexible radio is checked.
        rl_relax_start_time.setEnabled(false);
        rl_relax_end_time.setEnabled(false);
        et_set_time.setEnabled(false);
    }

    private void initToolBar() {
        ll_back = super.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(impl);
        title_name = super.findViewById(R.id.title_name);
        img_del = super.findViewById(R.id.img_del);
        // In create mode the delete icon is hidden and gets no listener; only edit mode wires it
        // to the confirmation dialog.
        if (!edit) {
            title_name.setText("新建在线考试");
            img_del.setVisibility(View.GONE);
        } else {
            title_name.setText("编辑在线考试");
            img_del.setOnClickListener(impl);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast: paper, then
     * description, then the time labels of whichever mode is checked, then examinees. A time
     * counts as missing while its label still reads the placeholder "未选择". For example, with fixed
     * time checked and only the start picked, the check stops at the end-time toast and returns
     * false. If neither time radio is checked, no time is checked at all.
     */
    private boolean checkParams() {
        boolean result = false;
        if (paper == null) {
            showToast("请选择试卷");
        } else if (TextUtils.isEmpty(et_task_info.getText().toString())) {
            showToast("请填写任务说明");
        } else {
            if (rb_fix_time.isChecked()) {
                if (label_fix_start_time.getText().toString().equals("未选择")) {
                    showToast("请填写开始时间");
                    return false;
                } else if (label_fix_end_time.getText().toString().equals("未选择")) {
                    showToast("请填写结束时间");
                    return false;
                }
            } else if (rb_relax_time.isChecked()) {
                if (label_relax_start_time.getText().toString().equals("未选择")) {
                    showToast("请填写开始时间");
                    return false;
                } else if (label_relax_end_time.getText().toString().equals("未选择")) {
                    showToast("请填写截止时间");
                    return false;
                }
            }
            // Reached only after the time checks pass; true is returned only if at least one
            // examinee was picked.
            if (mCCPeopleList.size() == 0) {
                showToast("请填写应试人员");
            } else {
                result = true;
            }
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void submitNewExam () {
        // Shown before the request; MyHandler dismisses it when the SUBMIT_NEW_EXAM reply arrives.
        myProgressDialog.show();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("companyId", ICallApplication.companyID);
        paramMap.put("testPaperId", paper.getId());
        paramMap.put("userId", ICallApplication.oaloginID);
        // The else branch sends type 1 with the flexible labels whenever fixed time is not
        // checked, including when neither radio is checked.
        if (rb_fix_time.isChecked()) {
            paramMap.put("type", 0);
            paramMap.put("begin", label_fix_start_time.getText().toString());
            paramMap.put("end", label_fix_end_time.getText().toString());
        } else {
            paramMap.put("type", 1);
            paramMap.put("begin", label_relax_start_time.getText().toString());
            paramMap.put("end", label_relax_end_time.getText().toString());
        }
        // "time" is sent only when the box is enabled and holds text.
        if (et_set_time.isEnabled() && !TextUtils.isEmpty(et_set_time.getText().toString())) {
            paramMap.put("time", et_set_time.getText().toString());
        }
        // Joins examinee ids with commas and strips the trailing one; ids 7 and 9 give "7,9".
        // checkParams has already rejected an empty list.
        String reportCC = "";
        int nSize = mCCPeopleList.size();
        for (int i = 0; i < nSize; ++i) {
            reportCC += mCCPeopleList.get(i).getId() + ",";
        }
        if (!reportCC.isEmpty()) {
            reportCC = reportCC.substring(0, reportCC.length() - 1);
        }
        paramMap.put("users", reportCC);
        paramMap.put("name", et_task_info.getText().toString());

        // The request is a two-level envelope: constructCommonData supplies action, method,
        // username and key, and the exam fields are nested as a JSONObject under "param".
        Map param = constructCommonData("addTest");
        param.put("param", new JSONObject(paramMap));

        JSONObject signJson = new JSONObject(param);
        // The constant is both the request target and the msg.what value that MyHandler matches to
        // recognise this reply.
        HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.SUBMIT_NEW_EXAM, mHandler);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void saveModifiedExam () {
        myProgressDialog.show();
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("companyId", ICallApplication.companyID);

        Map param = constructCommonData("editTest");
        param.put("param", new JSONObject(paramMap));

        JSONObject signJson = new JSONObject(param);
        HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.MODIFY_EXIST_EXAM, mHandler);
    }

    @SuppressWarnings("rawtypes")
    private HashMap<String, Object> constructCommonData(String method) {
        HashMap<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("action", "humanResources");
        jsonMap.put("method", method);
        jsonMap.put("username", ICallApplication.OA_USERNAME);
        jsonMap.put("key", ICallApplication.OA_KEY);
        return jsonMap;
    }

    /**
     * Stays null until the question picker returns, and checkParams refuses to save while it is
     * null.
     */
    private TestPaper paper = null;
    /**
     * Replaced wholesale when the people picker returns. It is also passed to that picker as the
     * current selection, so it must remain an ArrayList for the cast in ClickImpl.
     */
    private List<PeopleListBean> mCCPeopleList = new ArrayList<>();
    private final int SELECT_EXAM_PEOPLE_REQUEST = 151; // 选择应试人员请求码
    /**
     * Sent to the people picker as "PersonalSelectType" and also expected back as its resultCode.
     */
    private final int SELECT_EXAM_PEOPLE_RESULT = 152; // 选择应试人员结果码
    private final int SELECT_QUESTION_REQUEST = 153;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The people branch checks resultCode first and then requestCode; the question branch
        // instead requires RESULT_OK.
        if (resultCode == SELECT_EXAM_PEOPLE_RESULT) { // 选择应试人员界面返回
            if (requestCode == SELECT_EXAM_PEOPLE_REQUEST && data != null) {
                mCCPeopleList = data.getExtras().getParcelableArrayList(
                        "Personal");
                // Shows names in the label while submitNewExam sends ids; two people named A and B
                // display as "A,B".
                String reportCC = "";
                int nSize = mCCPeopleList.size();
                for (int i = 0; i < nSize; ++i) {
                    reportCC += mCCPeopleList.get(i).getRealName() + ",";
                }
                if (!reportCC.isEmpty()) {
                    reportCC = reportCC.substring(0, reportCC.length() - 1);
                }
                label_people.setText(reportCC);
            }
        } else if (requestCode == SELECT_QUESTION_REQUEST && resultCode == RESULT_OK) {
            if (data != null) {
                // The chosen paper arrives as a Serializable "paper" extra, and its name replaces
                // the label text.
                paper = (TestPaper) data.getSerializableExtra("paper");
                label_shiti.setText(paper.getName());
            }
        }
    }

    private class ClickImpl implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view == ll_back) {
                finish();
            } else if (view == img_del) {
                // Asks for confirmation before deleting; the dialog is shown with the fragment tag
                // "dele".
                CommonWarningDialogFragment dialog = CommonWarningDialogFragment.getInstance(0, "删除此考试记录？");
                dialog.setOnButtonClickListener(new CommonWarningDialogFragment.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogBtnItemClick(int position) {

                    }
                });
                dialog.show(getSupportFragmentManager().beginTransaction(), "dele");
            } else if (view == rl_fix_start_time) {
                // Each time row builds its own picker bound to its own label; checkParams and
                // submitNewExam later read that label's text as the time value.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        NewOnlineTestActivity.this, null, true, true);
                dateTimePicKDialog.dateTimePicKDialog(label_fix_start_time);
            } else if (view == rl_fix_end_time) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        NewOnlineTestActivity.this, null, true, true);
                dateTimePicKDialog.dateTimePicKDialog(label_fix_end_time);
            } else if (view == rl_relax_start_time) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        NewOnlineTestActivity.this, null, true, true);
                dateTimePicKDialog.dateTimePicKDialog(label_relax_start_time);
            } else if (view == rl_relax_end_time) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        NewOnlineTestActivity.this, null, true, true);
                dateTimePicKDialog.dateTimePicKDialog(label_relax_end_time);
            } else if (view == rl_shiti) {
                // The result comes back under SELECT_QUESTION_REQUEST and sets paper.
                startActivityForResult(new Intent(NewOnlineTestActivity.this, ChooseTestQuestionActivity.class), SELECT_QUESTION_REQUEST);
            } else if (view == rl_people) {
                Intent intent = new Intent();
                intent.setClass(NewOnlineTestActivity.this, PersonalListActivity.class);
                // Passes the current selection under "SelectPersonal" so the picker can show the
                // existing choices.
                intent.putExtra("PersonalSelectType", SELECT_EXAM_PEOPLE_RESULT);
                Bundle b = new Bundle();
                b.putParcelableArrayList("SelectPersonal",
                        (ArrayList<? extends Parcelable>) mCCPeopleList);
                intent.putExtras(b);
                startActivityForResult(intent, SELECT_EXAM_PEOPLE_REQUEST);
            } else if (view == btn_save) {
                // Both modes use the same validation and differ only in which request is sent.
                if (!edit) {
                    if (checkParams()) {
                        submitNewExam();
                    }
                } else {
                    if (checkParams()) {
                        saveModifiedExam();
                    }
                }
            }
        }
    }

    /**
     * Keeps the fixed and flexible radios mutually exclusive by unchecking the other one, and
     * enables only the controls of the checked mode. Unchecked events are ignored because each
     * branch acts only when its button is checked.
     */
    private class RadioButtonImpl implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (compoundButton == rb_fix_time) {
                if (rb_fix_time.isChecked()) {
                    rb_relax_time.setChecked(false);
                    rl_fix_start_time.setEnabled(true);
                    rl_fix_end_time.setEnabled(true);
                    rl_relax_start_time.setEnabled(false);
                    rl_relax_end_time.setEnabled(false);
                    // Fixed mode disables both duration radios and the box, so submitNewExam omits
                    // "time" in this mode.
                    rb_unlimit.setEnabled(false);
                    rb_set_time.setEnabled(false);
                    et_set_time.setEnabled(false);
                }
            } else if (compoundButton == rb_relax_time) {
                if (rb_relax_time.isChecked()) {
                    rb_fix_time.setChecked(false);
                    rl_fix_start_time.setEnabled(false);
                    rl_fix_end_time.setEnabled(false);
                    rl_relax_start_time.setEnabled(true);
                    rl_relax_end_time.setEnabled(true);
                    // Flexible mode enables the duration radios and the box; rb_unlimit and
                    // rb_set_time then toggle the box further down.
                    rb_unlimit.setEnabled(true);
                    rb_set_time.setEnabled(true);
                    et_set_time.setEnabled(true);
                }
            } else if (compoundButton == rb_unlimit) {
                // Disabling the box here makes submitNewExam skip the "time" field even if the box
                // still holds text.
                if (rb_unlimit.isChecked()) {
                    et_set_time.setEnabled(false);
                }
            } else if (compoundButton == rb_set_time) {
                if (rb_set_time.isChecked()) {
                    et_set_time.setEnabled(true);
                }
            }
        }
    }

    /**
     * Static and holding only a weak reference, so a pending reply does not keep a closed activity
     * alive; if the activity has been collected, the message is dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<NewOnlineTestActivity> wr;

        MyHandler(NewOnlineTestActivity activity) {
            wr = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NewOnlineTestActivity activity = wr.get();
            if (activity != null) {
                // Success requires errcode "0", which shows a toast and closes the screen. Any
                // other errcode leaves the screen open with no message. A reply that is not JSON,
                // or has no errcode, throws and shows the failure toast instead.
                if (msg.what == Constants.SUBMIT_NEW_EXAM) {
                    activity.myProgressDialog.dismiss();
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String errcode = jsonObject.getString("errcode");
                        if ("0".equals(errcode)) {
                            Toast.makeText(activity, "新建考試成功", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, "新建考試失败", Toast.LENGTH_SHORT).show();
                    }
                } else  if (msg.what == Constants.MODIFY_EXIST_EXAM) {
                    activity.myProgressDialog.dismiss();
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String errcode = jsonObject.getString("errcode");
                        if ("0".equals(errcode)) {
                            Toast.makeText(activity, "修改考試成功", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(activity, "修改考試失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
