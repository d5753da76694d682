/*
 * Lets the user rename an existing project, starting from the ProjectManagementBean passed in the
 * intent. initView shows the project's start, end and current name in the create-project layout.
 * Commit sends an editProject request with the projectId and the typed name. The reply comes back
 * to handler, which parses errcode and errmsg, shows the message and closes the screen only when
 * errcode is "0".
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectManagementBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目重命名页面，进入时候传递值为ProjectManagementBean
 */
public class ProjectRenameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Project being renamed. It supplies the displayed start, end and name, and the projectId sent
     * by ProjectRename. It must be non-null once initView has run.
     */
    private ProjectManagementBean bean;
    private TextView title;
    private LinearLayout ll_back;
    private TextView tv_begin_time;
    private TextView tv_end_time;
    private ImageView img_1;
    private ImageView img_2;
    private Button bt_commit;
    private EditText et_project_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the create-project layout; initView then changes the title and hides the two
        // images so it works as a rename screen.
        setContentView(R.layout.activity_create_project);
        initView();
    }

    private void initView() {
        // If the caller leaves out this extra, bean is null and the bean.getStart() call below
        // throws.
        bean = (ProjectManagementBean) getIntent().getSerializableExtra("ProjectManagementBean");
        title = (TextView) findViewById(R.id.title_name);
        title.setText("编辑项目名称");
        tv_begin_time = (TextView) findViewById(R.id.tv_begin_time);
        tv_begin_time.setText(bean.getStart());
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_end_time.setText(bean.getEnd());

        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        // INVISIBLE hides the images but keeps the layout space they take up.
        img_1.setVisibility(View.INVISIBLE);
        img_2.setVisibility(View.INVISIBLE);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        bt_commit = (Button) findViewById(R.id.bt_commit);
        bt_commit.setOnClickListener(this);
        et_project_name = (EditText) findViewById(R.id.et_project_name);
        // Prefilled with the current name, so pressing commit without editing sends the same name
        // again.
        et_project_name.setText(bean.getProjectName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_commit:
                String projectName = et_project_name.getText().toString();
                // TextUtils.isEmpty only rejects zero length, so a name made only of spaces passes
                // and is sent as is.
                if (TextUtils.isEmpty(projectName)) {
                    Toast.makeText(this,"您尚未输入项目名称",Toast.LENGTH_SHORT).show();
                } else {
                    ProjectRename();
                }
                break;
        }
    }

    /**
     * Built in a field initializer on the creating thread, so handleMessage runs on the UI thread
     * and can show toasts and call finish. A reply missing errcode or errmsg makes getString
     * throw; the JSONException is only printed, so no toast appears and the screen stays open.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == Constants.PROJECT_RENAME) {
                String result = (String) msg.obj;
                try {
                    JSONObject js = new JSONObject(result);
                    String errorCode = js.getString("errcode");
                    String message = js.getString("errmsg");
                    // errcode is read with getString, so a numeric 0 in the JSON also becomes the
                    // string "0" and counts as success.
                    if (errorCode.equals("0")) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Builds the request as an outer object (action, method, key, username) with a nested "param"
     * object. For example:
     * {"action":"project","method":"editProject",...,"param":{"projectId":"…","name":"…"}}. The
     * name is read from the EditText again here, not passed in from onClick.
     */
    private void ProjectRename() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("action", "project");
        paramsMap.put("method", "editProject");
        paramsMap.put("key", ICallApplication.key);
        paramsMap.put("username", ICallApplication.OA_USERNAME);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("projectId", bean.getProjectId());
        paramMap.put("name", et_project_name.getText().toString());
        paramsMap.put("param", new JSONObject(paramMap));
        JSONObject paramsJson = new JSONObject(paramsMap);
        // The handler only acts on messages whose what equals Constants.PROJECT_RENAME, so this
        // request id must match the one checked there.
        HttpRequestUtil.OAPostMethod(paramsJson.toString(), Constants.PROJECT_RENAME, handler);
    }

}
