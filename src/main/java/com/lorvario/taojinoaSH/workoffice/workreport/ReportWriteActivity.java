/*
 * Lets the user fill in a new work report, or edit an existing one, and submit it to the OA
 * server. The report has a type, a title, content, one approver per approval level, CC people and
 * up to 8 images. onCreate first fills the form from values cached in mSharedPreferences, then
 * requests the report types and the level count from the server. Every network reply and every
 * image-grid event comes back through mHandler, keyed by msg.what. The person and type pickers
 * return through onActivityResult. On send, checkPara validates the form and uploads any local
 * images, and submitReport runs only after every image path has been collected; it also saves the
 * chosen approvers and CC people for the next report.
 */
package com.lorvario.taojinoaSH.workoffice.workreport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.interfac.NoDoubleClickListener;
import com.lorvario.taojinoaSH.utils.ImageUtil;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.SeleteActivity;
import com.lorvario.taojinoaSH.workoffice.adapter.NoticeImageAdapter;
import com.lorvario.taojinoaSH.workoffice.adapter.ShenPiRenAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.ExamineLevelInfo;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作报告填写
 */
@SuppressLint("NewApi")
public class ReportWriteActivity extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout ll_back; // 返回
    private TextView title_name; // 标题
    /**
     * One row per approval level, backed by levelList. Tapping a row opens a single-choice person
     * picker for that level.
     */
    private ListView lv_examinelevel;
    private LinearLayout lel_report_write_type_selete; // 报告类型Layout
    private TextView tev_report_write_choose; // 报告类型显示
    private ImageView img_add_picture; // 添加图片按钮
    private GridView grv_report_write_picture; // 上传照片Gridview
    private LinearLayout ll_report_write_chaosongren; // 抄送人
    private TextView tev_report_write_chaosongren; // 抄送人显示
    private Button btn_report_write_send; // 发送
    private EditText edt_report_write_title; // 标题编辑框
    private EditText edt_report_write_content; // 内容编辑框

    private NoticeImageAdapter imgAdapter; // 上传图片adapter
    /**
     * Entries use type 1 for a local picture from the album or camera, type 3 for an image path
     * loaded from the server when editing, and type 2 for a pathless entry appended after the
     * images while the total is under 8.
     */
    private List<UploadFile> fileList = new ArrayList<UploadFile>(); // 图片urilist
    /**
     * Index i holds approval level i+1 (examineOrder i+1). The same index comes back from the
     * picker as result code PERSONAL_SELECT_TYPE_EXAMINE + i.
     */
    private List<ExamineLevelInfo> levelList = new ArrayList<ExamineLevelInfo>();
    private ShenPiRenAdapter mShenPiRenAdapter;
    /**
     * First filled from the cached server reply in onCreate, then refreshed by the GET_REPORT_TYPE
     * reply. It is handed to SeleteActivity as "typeList".
     */
    private ArrayList<StringValue> mReportTypeList = new ArrayList<StringValue>(); // 报告类型列表
    /**
     * Replaced by the picker result or, when editing, by the list entry whose name matches the
     * server's report type. Its id is sent as "reportType".
     */
    private StringValue mSelectReportType = new StringValue(); // 选择的报告类型

    public final static int NOTICE_TYPE_SELECT = 102; // 选择公告类型

    // 图片路径
    List<String> lFiles = new ArrayList<String>();
    // 需要上传的本地文件数
    int mFilesCount = 0;
    // 已上传过的文件数
    int mUploadFilesCount = 0;

    /**
     * Sent to PersonalListActivity as the select type and expected back as the result code, so a
     * result of 103 under request code 1 means a CC selection.
     */
    private final static int PERSONAL_SELECT_TYPE_CC = 103;
    /**
     * Base code for approver rows: row i is requested with 104 + i, and onActivityResult subtracts
     * 104 to get the row back. For example, row 2 goes out as 106 and comes back as index 2.
     * Because row indexes start at 0, these codes never equal the CC code 103.
     */
    private final static int PERSONAL_SELECT_TYPE_EXAMINE = 104;
    /**
     * Restored from preferences in onCreate, replaced wholesale by a CC picker result, and rebuilt
     * from the server reply when editing. Its ids are joined into the "cc" parameter on submit.
     */
    private List<PeopleListBean> mCCPeopleList = new ArrayList<PeopleListBean>();

    /**
     * Starts at the saved "ExamineLevel" value, or 3 when none is saved. The LEVEL_COUNT reply
     * overwrites and persists it, and levelList is rebuilt to this many rows each time.
     */
    private int maxcount; // 添加审核布局限制数量

    /**
     * A new dialog is created when the first local image upload starts and again in submitReport.
     * The upload, failure and submit replies in mHandler dismiss it.
     */
    private MyProgressDialog myProgressDialog;

    /**
     * 0 means a new report; a positive id from the intent means editing. It changes the title,
     * switches the method to editReport, adds "reportId" to the request, and makes the LEVEL_COUNT
     * reply call getReportInfo.
     */
    private Long reportId = 0L;

    /**
     * Builds placeholder approver rows from the cached level count and restores the last used
     * approvers, CC people and type list from preferences, so the form is usable before any reply
     * arrives. It then fires the two server requests, whose replies rebuild parts of this state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_write);
        Intent intent = getIntent();
        // Must be read before findView, which picks the screen title from reportId.
        reportId = intent.getLongExtra("reportId", 0L);
        ICallApplication.reporttypeID = "0";
        findView(); // 初始化控件
        // 读取本地保存的审核级数
        maxcount = mSharedPreferences.getInt("ExamineLevel", 3);
        levelList.clear();
        for (int i = 0; i < maxcount; i++) {
            ExamineLevelInfo levelInfo = new ExamineLevelInfo();
            levelInfo.setExamineOrder(i + 1);
            levelList.add(levelInfo);
        }
        // On a first create the adapter is still null, so the else branch builds it and attaches
        // it to the list.
        if (null != mShenPiRenAdapter) {
            mShenPiRenAdapter.setList(levelList);
        } else {
            mShenPiRenAdapter = new ShenPiRenAdapter(context, levelList,
                    mHandler);
            lv_examinelevel.setAdapter(mShenPiRenAdapter);
        }
        Utility.setListViewHeightBasedOnChildren(lv_examinelevel);

        // 读取上次保存的审核人列表
        try {
            // This is the JSON that submitReport saves:
            // {"examineList":[{"Id","Name"}...],"CCPeopleList":[{"Id","Name"}...]}.
            String jsonLevelList = mSharedPreferences.getString(
                    "WORK_REPORT_PEOPLE_LIST", "");
            if (!StringUtils.isEmpty(jsonLevelList)) {
                JSONObject jsonObject = new JSONObject(jsonLevelList);
                JSONArray jsonArr = jsonObject.optJSONArray("examineList");
                int nSize = jsonArr.length();
                // Bounded by maxcount, so a saved list longer than the current level count is cut.
                // For example, 4 saved approvers with 3 levels fill only rows 0 to 2.
                for (int i = 0; i < nSize && i < maxcount; i++) {
                    JSONObject jso = jsonArr.getJSONObject(i);
                    ExamineLevelInfo info = levelList.get(i);
                    info.setExamineUserId(jso.optLong("Id"));
                    info.setExamineName(jso.optString("Name"));
                    levelList.set(i, info);
                }
                mShenPiRenAdapter.setList(levelList);

                // 读取抄送人列表
                jsonArr = jsonObject.optJSONArray("CCPeopleList");
                nSize = jsonArr.length();
                String reportCC = "";
                for (int i = 0; i < nSize; i++) {
                    JSONObject jso = jsonArr.getJSONObject(i);
                    PeopleListBean info = new PeopleListBean();
                    info.setId(jso.optLong("Id"));
                    info.setRealName(jso.optString("Name"));
                    reportCC = reportCC + info.getRealName() + ",";
                    mCCPeopleList.add(info);
                }
                // Drops the trailing comma, for example "A,B," becomes "A,B". The check keeps an
                // empty list from calling substring on an empty string.
                if (!reportCC.isEmpty()) {
                    reportCC = reportCC.substring(0, reportCC.length() - 1);
                }
                tev_report_write_chaosongren.setText(reportCC);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This is the whole GET_REPORT_TYPE reply, cached only when its errcode was "0". When
        // nothing is cached, parsing the default fails inside the try and is caught, leaving the
        // list empty.
        String jsonTypeList = mSharedPreferences.getString("ReportTypeList", "");
        try {
            JSONObject jsonObject = new JSONObject(jsonTypeList);
            String errcode = jsonObject.getString("errcode");
            if ("0".equals(errcode)) {
                mReportTypeList.clear();
                JSONArray jsonArr = jsonObject.optJSONArray("value");
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                    StringValue value = new StringValue();
                    value.setId(jsonObj.optLong("id"));
                    value.setValue(jsonObj.optString("name"));
                    mReportTypeList.add(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both requests are asynchronous; their replies arrive in mHandler as GET_REPORT_TYPE and
        // LEVEL_COUNT. The order of the replies is not fixed.
        getReportType(); // 获取报告类型列表
        levelcount(); // 获取审批级数

    }

    // 初始化控件
    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        title_name = (TextView) findViewById(R.id.title_name);
        // Depends on onCreate having read reportId before calling findView.
        if (reportId > 0) {
            title_name.setText("报告编辑");
        } else {
            title_name.setText("报告填写");
        }
        ll_back.setOnClickListener(this);
        lv_examinelevel = (ListView) findViewById(R.id.lv_examinelevel);
        lel_report_write_type_selete = (LinearLayout) findViewById(R.id.lel_report_write_type_selete);
        lel_report_write_type_selete.setOnClickListener(this);
        tev_report_write_choose = (TextView) findViewById(R.id.tev_report_write_choose);
        img_add_picture = (ImageView) findViewById(R.id.img_add_picture);
        img_add_picture.setOnClickListener(this);
        grv_report_write_picture = (GridView) findViewById(R.id.grv_report_write_picture);
        ll_report_write_chaosongren = (LinearLayout) findViewById(R.id.ll_report_write_chaosongren);
        ll_report_write_chaosongren.setOnClickListener(this);
        tev_report_write_chaosongren = (TextView) findViewById(R.id.tev_report_write_chaosongren);
        btn_report_write_send = (Button) findViewById(R.id.btn_report_write_send);
        btn_report_write_send.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View view) {
                // checkPara validates the form and then either starts image uploads or submits at
                // once. Its boolean result is not used here.
                checkPara();
            }
        });

        edt_report_write_title = (EditText) findViewById(R.id.edt_report_write_title);
        edt_report_write_content = (EditText) findViewById(R.id.edt_report_write_content);

        // Only the first call creates the adapter. Adding, deleting or loading images later
        // replaces it or updates its list.
        if (null == imgAdapter) {
            imgAdapter = new NoticeImageAdapter(this, fileList, mHandler);
            grv_report_write_picture.setAdapter(imgAdapter);
        }
        // 列表项监听器，用于编辑审核人
        lv_examinelevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the person picker for the tapped level with single choice and the row's
            // current approver preselected. The result comes back under request code 1.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int postion, long id) {
                Intent intent = new Intent();
                intent.setClass(ReportWriteActivity.this,
                        PersonalListActivity.class);
                // The row position is encoded in the select type. For example, position 1 sends
                // 105, and onActivityResult maps 105 back to row 1.
                intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_EXAMINE + postion);
                intent.putExtra("onlyOne", true);

                List<PeopleListBean> lSelectPersonal = new ArrayList<PeopleListBean>();
                PeopleListBean Personal = new PeopleListBean();
                // The id is passed even when the row is still empty (0).
                Personal.setId(levelList.get(postion).getExamineUserId());
                lSelectPersonal.add(Personal);

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("SelectPersonal",
                        (ArrayList<? extends Parcelable>) lSelectPersonal);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view == ll_back) {
            finish();
        } else if (view == lel_report_write_type_selete) {
            // 报告类型
            Intent intent = new Intent();
            // The current type list goes to the chooser. The chosen StringValue returns as
            // "SELECT_ITEM" under request code OA_GET_TYPE.
            intent.setClass(context, SeleteActivity.class);
            intent.putExtra("titleName", "报告类型选择");
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("typeList", mReportTypeList);
            intent.putExtras(bundle);
            startActivityForResult(intent, Constants.OA_GET_TYPE);
        } else if (view == img_add_picture) {
            // 上传图片
            Utils.selectPicture(context, "上传图片", "");
        } else if (view == ll_report_write_chaosongren) {
            // 抄送人
            Intent intent = new Intent();
            // Multi-select person picker preselected with the current CC list. It shares request
            // code 1 with the approver picker and returns result code 103.
            intent.setClass(this, PersonalListActivity.class);
            intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_CC);
            intent.putExtra("onlyOne", false);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("SelectPersonal",
                    (ArrayList<? extends Parcelable>) mCCPeopleList);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    // 内容监测
    private boolean checkPara() {
        // Checks run in a fixed order, and the first failure shows a toast and stops the send. The
        // type is checked by the text shown on screen, not by mSelectReportType.
        String reportType = tev_report_write_choose.getText().toString();
        if (StringUtils.isEmpty(reportType)) {
            Toast.makeText(this, "您尚未选择“报告类型”，请选择！", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        String reportTitle = edt_report_write_title.getText().toString();
        if (StringUtils.isEmpty(reportTitle)) {
            Toast.makeText(this, "您尚未输入“标题”，请输入！", Toast.LENGTH_SHORT).show();
            return false;
        }
        String reportContent = edt_report_write_content.getText().toString();
        if (StringUtils.isEmpty(reportContent)) {
            Toast.makeText(this, "您尚未输入“报告内容”，请输入！", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        // Only the first approval level is required; the later rows may stay empty.
        if (levelList.get(0).getExamineUserId() < 1) {
            Toast.makeText(this, "第一审核人不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The counters and lFiles are reset on every send, so pressing send again after a failed
        // upload starts the image pass over.
        lFiles.clear();
        mFilesCount = 0;
        mUploadFilesCount = 0;
        // Entries with an empty path, or the literal text "null", are skipped; the pathless
        // trailing entry is one of these. A path naming an existing local file is uploaded. Any
        // other path is treated as already on the server and goes straight into lFiles.
        for (int i = 0; i < fileList.size(); i++) {
            String path = fileList.get(i).getPath();
            if (StringUtils.isEmpty(path)
                    || StringUtils.equals(path, "null")) {
                continue;
            } else {
                File file = new File(path);
                if (file.exists()) { // 存在相应的文件
                    Utils.uploadImages(path, this, mHandler);
                    // The progress dialog is created only once, for the first upload, and stays up
                    // until mHandler dismisses it.
                    if (mFilesCount < 1) {
                        myProgressDialog = new MyProgressDialog(this);
                        myProgressDialog.show();
                    }
                    mFilesCount++;
                } else {
                    lFiles.add(path);
                    mUploadFilesCount++;
                }
            }
        }
        // With no local uploads started, the report is sent now. Otherwise mHandler calls
        // submitReport once lFiles holds mUploadFilesCount + mFilesCount paths. For example, with
        // 2 local images and 1 server image, lFiles starts with 1 path and needs 3.
        if (mFilesCount < 1) {
            submitReport(); // 上传报告
        }
        return true;
    }

    // 获取当前服务器中的审批级数
    private void levelcount() {
        // Uses the same request envelope as the other calls: action, method, username, key and a
        // JSON "param" object. The reply arrives as LEVEL_COUNT.
        Map<String, Object> todaySignMap = new HashMap<String, Object>();
        todaySignMap.put("action", "report");
        todaySignMap.put("method", "getExamineLevel");
        todaySignMap.put("username", ICallApplication.OA_USERNAME);
        todaySignMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", ICallApplication.oaloginID);
        todaySignMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(todaySignMap);
        HttpRequestUtil.OAGetMethod(signJson.toString(),
                Constants.LEVEL_COUNT, mHandler);
    }

    // 获取类型列表
    private boolean getReportType() {
        // The reply arrives as GET_REPORT_TYPE. The method always returns true once the request
        // has been handed to HttpRequestUtil.
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("action", "report");
        jsonMap.put("method", "getReportType");
        jsonMap.put("username", ICallApplication.OA_USERNAME);
        jsonMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", ICallApplication.oaloginID);
        jsonMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(jsonMap);
        HttpRequestUtil.OAGetMethod(signJson.toString(),
                Constants.GET_REPORT_TYPE, mHandler);
        return true;
    }

    // 获取报告数据
    private boolean getReportInfo() {
        // Called only from the LEVEL_COUNT reply while editing, so the approver rows already exist
        // when the report's approvers are written into them by orderNum. Returns false only if
        // building the request throws.
        try {
            Map<String, Object> jsonMap = new HashMap<String, Object>();
            jsonMap.put("action", "report");
            jsonMap.put("method", "reportInfo");
            jsonMap.put("username", ICallApplication.OA_USERNAME);
            jsonMap.put("key", ICallApplication.OA_KEY);
            HashMap<String, Long> paramMap = new HashMap<String, Long>();
            paramMap.put("reportId", reportId);
            jsonMap.put("param", new JSONObject(paramMap));
            JSONObject signJson = new JSONObject(jsonMap);
            HttpRequestUtil.OAGetMethod(signJson.toString(),
                    Constants.GET_REPORT_INFO, mHandler);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    // 提交报告（新增或编辑）
    private void submitReport() {
        // The method is editReport when reportId is positive and addReport otherwise. The image
        // paths come from lFiles, which checkPara and the upload replies have filled.
        Map<String, Object> todaySignMap = new HashMap<String, Object>();
        todaySignMap.put("action", "report");
        if (reportId > 0) {
            todaySignMap.put("method", "editReport"); // 编辑
        } else {
            todaySignMap.put("method", "addReport"); // 新增
        }
        todaySignMap.put("username", ICallApplication.OA_USERNAME);
        todaySignMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", ICallApplication.oaloginID);
        if (reportId > 0) {
            paramMap.put("reportId", String.valueOf(reportId));
        }
        paramMap.put("reportType", mSelectReportType.getId());
        paramMap.put("content", edt_report_write_content.getText().toString());
        paramMap.put("title", edt_report_write_title.getText().toString());
        // Approver ids are taken in level order and empty rows are skipped. For example, rows with
        // ids 12, 0 and 30 give "12,30".
        String reportExamine = "";
        for (int i = 0; i < levelList.size(); i++) {
            if (levelList.get(i).getExamineUserId() > 0) {
                reportExamine = reportExamine + levelList.get(i).getExamineUserId() + ",";
            }
        }
        if (!reportExamine.isEmpty()) {
            reportExamine = reportExamine.substring(0, reportExamine.length() - 1);
        }
        paramMap.put("examine", reportExamine);
        // CC ids are joined the same way, for example "5,9". An empty string is sent when nobody
        // is selected.
        String reportCC = "";
        for (int i = 0; i < mCCPeopleList.size(); i++) {
            reportCC = reportCC + mCCPeopleList.get(i).getId() + ",";
        }
        if (!reportCC.isEmpty()) {
            reportCC = reportCC.substring(0, reportCC.length() - 1);
            paramMap.put("cc", reportCC);
        } else {
            paramMap.put("cc", "");
        }
        // Saves the chosen approvers and CC people in the layout that onCreate and the LEVEL_COUNT
        // reply read back. Any failure here is ignored and does not block the submit.
        try {
            JSONObject objectToSave = new JSONObject();

            JSONArray jsonExamineArray = new JSONArray();
            // One map is reused for every row. Each row's Id and Name overwrite the previous ones
            // before a new JSONObject is built from the map, so each array element holds that
            // row's values.
            HashMap<String, Object> paramExamineMap = new HashMap<String, Object>();
            for (int i = 0; i < levelList.size(); i++) {
                if (levelList.get(i).getExamineUserId() > 0) {
                    paramExamineMap.put("Id", levelList.get(i).getExamineUserId());
                    paramExamineMap.put("Name", levelList.get(i).getExamineName());
                    jsonExamineArray.put(new JSONObject(paramExamineMap));
                }
            }

            JSONArray jsonCCPeopleArray = new JSONArray();
            HashMap<String, Object> paramCCPeopleMap = new HashMap<String, Object>();
            for (int i = 0; i < mCCPeopleList.size(); i++) {
                paramCCPeopleMap.put("Id", mCCPeopleList.get(i).getId());
                paramCCPeopleMap.put("Name", mCCPeopleList.get(i).getRealName());
                jsonCCPeopleArray.put(new JSONObject(paramCCPeopleMap));
            }

            objectToSave.put("examineList", jsonExamineArray);
            objectToSave.put("CCPeopleList", jsonCCPeopleArray);

            String jsonStr = objectToSave.toString();
            mSharedPreferences.putString("WORK_REPORT_PEOPLE_LIST", jsonStr,
                    true);
        } catch (Exception e) {
        }
        // The server-side image paths are joined with commas into "image"; with no images it stays
        // an empty string.
        String imagePath = "";
        for (int i = 0; i < lFiles.size(); i++) {
            imagePath = imagePath + lFiles.get(i) + ",";
        }
        if (!StringUtils.isEmpty(imagePath)) {
            imagePath = imagePath.substring(0, imagePath.length() - 1);
        }
        paramMap.put("image", imagePath);
        todaySignMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(todaySignMap);
        // When uploads ran, their dialog was already dismissed in mHandler just before this call,
        // so only the submit dialog is showing.
        myProgressDialog = new MyProgressDialog(this);
        myProgressDialog.show();
        HttpRequestUtil.OAPostMethod(signJson.toString(),
                Constants.SUBMIT_REPORT, mHandler);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked type both updates the label that checkPara tests and the id that submitReport
        // sends.
        if (requestCode == Constants.OA_GET_TYPE && resultCode == Activity.RESULT_OK) { // 报告类型选择
            mSelectReportType = data.getExtras().getParcelable("SELECT_ITEM");
            tev_report_write_choose.setText(mSelectReportType.getValue());
        } else if (1 == requestCode) {    // 人员选择返回
            if (resultCode == PERSONAL_SELECT_TYPE_CC) { // 抄送人选择后的返回
                // The picker's list replaces the current CC list entirely, and the label shows the
                // names joined by commas.
                mCCPeopleList = data.getExtras().getParcelableArrayList("Personal");
                String reportCC = "";
                int nSize = mCCPeopleList.size();
                for (int i = 0; i < nSize; i++) {
                    reportCC = reportCC + mCCPeopleList.get(i).getRealName() + ",";
                }
                if (!reportCC.isEmpty()) {
                    reportCC = reportCC.substring(0, reportCC.length() - 1);
                }
                tev_report_write_chaosongren.setText(reportCC);
            } else {  // 审核人选择后的返回
                // When the picker returns no data, the approver rows are left unchanged.
                if (null == data) {
                    return;
                }
                List<PeopleListBean> ExaminePeopleList = data.getExtras().getParcelableArrayList("Personal");
                // An empty selection clears that approval level, setting its id to 0 and its name
                // to "".
                if (ExaminePeopleList == null || ExaminePeopleList.size() < 1) {
                    int index = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;
                    levelList.get(index).setExamineName("");
                    levelList.get(index).setExamineUserId(0l);
                    mShenPiRenAdapter.notifyDataSetChanged();
                } else if (ExaminePeopleList.size() > 1) {
                    Toast.makeText(ReportWriteActivity.this, "审核人唯一", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Choosing yourself is detected by comparing the real name with the logged-in
                    // user's name, not by id, and is rejected with a toast.
                    if (ExaminePeopleList.get(0).getRealName().equals(ICallApplication.realName)) {
                        Toast.makeText(ReportWriteActivity.this, "不能选择自己,请重新选择", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int index = resultCode - PERSONAL_SELECT_TYPE_EXAMINE;
                    // The same person may not be approver on two levels; only the other rows are
                    // compared, by user id.
                    for (int i = 0; i < levelList.size(); i++) {
                        if (i != index
                                && levelList.get(i).getExamineUserId() == ExaminePeopleList.get(0).getId()) {
                            Toast.makeText(ReportWriteActivity.this, "审核人重复,请重新选择", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    levelList.get(index).setExamineName(ExaminePeopleList.get(0).getRealName());
                    levelList.get(index).setExamineUserId(ExaminePeopleList.get(0).getId());
                    mShenPiRenAdapter.notifyDataSetChanged();
                }
            }
        } else if (resultCode == 121) { // 相册返回
            // 图片上传
            img_add_picture.setVisibility(View.GONE);
            grv_report_write_picture.setVisibility(View.VISIBLE);

            // With 2 to 8 entries the last entry is dropped before the new image is added, and a
            // pathless type-2 entry is appended again while the total is under 8. For example,
            // [img, placeholder] becomes [img], then [img, img], then [img, img, placeholder]. An
            // empty list becomes [img, placeholder].
            if (fileList.size() <= 8 && fileList.size() >= 2) {
                fileList.remove(fileList.size() - 1);
            }
            if (fileList.size() < 8) {
                UploadFile uf = new UploadFile();
                uf.setPath(Icall.imgs.getImagePath());
                uf.setType(1);
                fileList.add(uf);
                if (fileList.size() < 8) {
                    UploadFile bean = new UploadFile();
                    bean.setType(2);
                    fileList.add(bean);
                }
                if (fileList.size() > 0) {
                    imgAdapter = new NoticeImageAdapter(this, fileList, mHandler);
                    grv_report_write_picture.setAdapter(imgAdapter);
                }
            } else {
                Toast.makeText(this, "最多只能上传8张图片", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == Utils.RESULT_CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) { // 照相返回

            // The camera image is read from a fixed file under PROJECT_SAVE_ROOT and saved again
            // under a name stamped with the current time, for example
            // upload_pic_<yyyyMMddHHmmss>.jpg. If it cannot be decoded, nothing is added.
            try {
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String time = sdf.format(date);

                String path = Constants.PROJECT_SAVE_ROOT + "/syscamera.jpg";
                Bitmap bitmap = ImageUtil.getBitmap(path);
                if (bitmap != null) {

                    String imagePath = Constants.PROJECT_SAVE_ROOT
                            + "backpic/" + ICallApplication.OA_USERNAME + "/"
                            + "upload_pic_" + time + ".jpg";
                    // 处理旋转的手机
                    int degree = Utils.readPictureDegree(path);
                    // A rotated photo is written by fixedImageRotation to the prepared imagePath.
                    // Otherwise savePicture stores it and returns the path that is used.
                    if (degree != 0) {
                        Utils.fixedImageRotation(bitmap, degree, imagePath);
                    } else {
                        imagePath = ImageUtil.savePicture(bitmap,
                                ICallApplication.OA_USERNAME, "upload_pic_"
                                        + time + ".jpg");
                    }
                    img_add_picture.setVisibility(View.GONE);
                    grv_report_write_picture.setVisibility(View.VISIBLE);

                    // Same list handling as for the album result: drop the last of 2 to 8 entries,
                    // add the photo as type 1, and append a type-2 entry while the total is under
                    // 8.
                    if (fileList.size() <= 8 && fileList.size() >= 2) {
                        fileList.remove(fileList.size() - 1);
                    }
                    if (fileList.size() < 8) {
                        UploadFile uf = new UploadFile();
                        uf.setPath(imagePath);
                        uf.setType(1);
                        fileList.add(uf);
                        if (fileList.size() < 8) {
                            UploadFile bean = new UploadFile();
                            bean.setType(2);
                            fileList.add(bean);
                        }
                        if (fileList.size() > 0) {
                            imgAdapter = new NoticeImageAdapter(this, fileList, mHandler);
                            grv_report_write_picture.setAdapter(imgAdapter);
                        }
                    } else {
                        Toast.makeText(this, "最多只能上传8张图片", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A single handler serves the image grid's events and every network reply. msg.what selects
     * the case, and for replies msg.obj is the response string.
     */
    @SuppressWarnings("unchecked")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10101) { // 图片
                Utils.selectPicture(context, "上传图片", "");
            } else if (msg.what == 10102) {// 删除
                // With more than 2 entries the entry at position is removed, and a pathless entry
                // is appended if the new last entry has a path. For example, 8 images with no
                // placeholder become 7 images plus a placeholder. With 2 or fewer entries (one
                // image and its placeholder) the list is cleared and the add button comes back.
                int position = (Integer) msg.obj;
                if (fileList.size() > 2) {
                    fileList.remove(position);
                    if (!StringUtils.isEmpty(fileList.get(fileList.size() - 1).getPath())) {
                        UploadFile bean = new UploadFile();
                        bean.setType(2);
                        fileList.add(bean);
                    }
                    imgAdapter.notifyDataSetChanged();
                } else {
                    fileList.clear();
                    img_add_picture.setVisibility(View.VISIBLE);
                    grv_report_write_picture.setVisibility(View.GONE);
                }
                // The adapter is rebuilt in both branches so the grid shows the changed list.
                imgAdapter = new NoticeImageAdapter(ReportWriteActivity.this,
                        fileList, mHandler);
                grv_report_write_picture.setAdapter(imgAdapter);
            } else if (msg.what == Constants.OA_UPLOAD_IMAGE) {
                // One upload reply may list several paths, and all of them go into lFiles. The
                // report is submitted as soon as lFiles reaches the number of paths expected by
                // checkPara.
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    if ("0".equals(errcode)) {
                        JSONArray jsonArr = jsonObject.optJSONArray("image");
                        int nSize = jsonArr.length();
                        for (int i = 0; i < nSize; i++) {
                            JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                            lFiles.add(jsonObj.getString("image_path"));
                        }
                        if (lFiles.size() >= mUploadFilesCount + mFilesCount) {
                            if (myProgressDialog != null) {
                                myProgressDialog.dismiss();
                            }
                            submitReport();
                        }
                    } else {
                        // A failed upload, or a reply that cannot be parsed, only closes the
                        // dialog and shows a toast, without submitting. Pressing send again resets
                        // the counters in checkPara.
                        if (myProgressDialog != null) {
                            myProgressDialog.dismiss();
                        }
                        Toast.makeText(ReportWriteActivity.this, "图片上传失败",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (myProgressDialog != null) {
                        myProgressDialog.dismiss();
                    }
                    Toast.makeText(ReportWriteActivity.this, "图片上传失败",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == Constants.OA_UPLOAD_IMAGE_FAILURE) {
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
            } else if (msg.what == Constants.SUBMIT_REPORT) { // 提交报告返回
                // Success closes the screen. Otherwise the server's errmsg is shown, and a reply
                // that cannot be parsed shows a generic failure toast.
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                String result = (String) msg.obj; // 获取网络访问结果

                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if ("0".equals(errcode)) { // 服务器成功返回
                        Toast.makeText(ReportWriteActivity.this, "报告提交成功",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(ReportWriteActivity.this, errmsg,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ReportWriteActivity.this, "报告提交失败，请联系管理员！",
                            Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == Constants.LEVEL_COUNT) { // 获取审批级数返回
                // The level count is read as an int from the "name" field of the first "value"
                // entry and saved as "ExamineLevel". Rebuilding the rows drops the approvers
                // restored in onCreate. For a new report they are read again from preferences;
                // when editing, getReportInfo fills them in instead.
                String result = (String) msg.obj; // 获取网络结果
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // 解析返回结果
                    String errcode = jsonObject.getString("errcode");
                    if ("0".equals(errcode)) {
                        JSONArray jsonArr = jsonObject.optJSONArray("value");
                        JSONObject jso = jsonArr.getJSONObject(0);
                        maxcount = jso.optInt("name");
                        mSharedPreferences.putInt("ExamineLevel", maxcount, true);
                        levelList.clear();
                        for (int i = 0; i < maxcount; i++) {
                            ExamineLevelInfo levelInfo = new ExamineLevelInfo();
                            levelInfo.setExamineOrder(i + 1);
                            levelList.add(levelInfo);
                        }
                        mShenPiRenAdapter.setList(levelList);
                        Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
                        if (reportId > 0) {
                            getReportInfo();
                        } else {
                            result = mSharedPreferences.getString("WORK_REPORT_PEOPLE_LIST", "");
                            if (!StringUtils.isEmpty(result)) {
                                JSONObject jObject = new JSONObject(result);
                                JSONArray jsonExamineArray = jObject.optJSONArray("examineList");
                                int nSize = jsonExamineArray.length();
                                // Same bound as in onCreate, so saved approvers beyond the new
                                // level count are ignored.
                                for (int i = 0; i < nSize && i < maxcount; i++) {
                                    JSONObject jsoExamine = jsonExamineArray.getJSONObject(i);
                                    ExamineLevelInfo info = levelList.get(i);
                                    info.setExamineUserId(jsoExamine.optLong("Id"));
                                    info.setExamineName(jsoExamine.optString("Name"));
                                    levelList.set(i, info);
                                }
                                mShenPiRenAdapter.setList(levelList);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.GET_REPORT_INFO) { // 获取某/条报告数据
                // Fills the form from an existing report. The type is shown by name, and its id is
                // recovered by matching that name in mReportTypeList. If no entry matches,
                // mSelectReportType keeps its previous value.
                String result = (String) msg.obj; // 获取网络结果
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // 解析返回结果
                    String errcode = jsonObject.getString("errcode");
                    if ("0".equals(errcode)) {
                        tev_report_write_choose.setText(jsonObject.optString("reportType"));
                        for (int i = 0; i < mReportTypeList.size(); i++) {
                            if (StringUtils.equals(mReportTypeList.get(i).getValue(),
                                    jsonObject.optString("reportType"))) {
                                mSelectReportType = mReportTypeList.get(i);
                            }
                        }
                        edt_report_write_title.setText(jsonObject.optString("title"));
                        edt_report_write_content.setText(jsonObject.optString("content"));
                        if (!jsonObject.isNull("examine")) {
                            JSONArray examineArr = jsonObject.optJSONArray("examine");
                            for (int i = 0, nSize = examineArr.length(); i < nSize; i++) {
                                JSONObject item = (JSONObject) examineArr.get(i);
                                int index = i;
                                // orderNum is 1-based, so orderNum 2 fills row 1. When orderNum is
                                // missing, the array position is used instead.
                                if (!item.isNull("orderNum")) {
                                    index = item.getInt("orderNum") - 1;
                                }
                                if (!item.isNull("examineId")) {
                                    levelList.get(index).setExamineId(item.getLong("examineId"));
                                }
                                if (!item.isNull("userId")) {
                                    levelList.get(index).setExamineUserId(item.getLong("userId"));
                                }
                                if (!item.isNull("examineName")) {
                                    levelList.get(index).setExamineName(item.getString("examineName"));
                                }
                                if (!item.isNull("examineState")) {
                                    levelList.get(index).setExamineState(item.getString("examineState"));
                                }
                            }
                            mShenPiRenAdapter.setList(levelList);
                        }
                        // Names and ids arrive as parallel comma-separated strings and are paired
                        // by position up to the shorter length. For example, cc "A,B" with ccId
                        // "5,9" gives A=5 and B=9. An empty ccId means no CC.
                        mCCPeopleList.clear();
                        tev_report_write_chaosongren.setText("");
                        if (!jsonObject.isNull("cc") && !jsonObject.isNull("ccId")
                                && !StringUtils.isEmpty(jsonObject.getString("ccId"))) {
                            String cc = jsonObject.getString("cc");
                            String ccId = jsonObject.getString("ccId");
                            tev_report_write_chaosongren.setText(cc);
                            String[] ccArr = cc.split(",");
                            String[] ccIdArr = ccId.split(",");
                            mCCPeopleList.clear();
                            for (int i = 0; i < ccArr.length && i < ccIdArr.length; i++) {
                                PeopleListBean mPeopleListBean = new PeopleListBean();
                                mPeopleListBean.setRealName(ccArr[i]);
                                // A non-numeric id throws, and the outer catch then stops the rest
                                // of this reply, including the images.
                                mPeopleListBean.setId(Long.parseLong(ccIdArr[i]));
                                mCCPeopleList.add(mPeopleListBean);
                            }
                        }
                        if (!jsonObject.isNull("images")) {
                            JSONArray imagesArr = jsonObject.optJSONArray("images");
                            // Server images are added as type 3, capped at 8 entries from the
                            // reply. A pathless type-2 entry follows when the total is under 8.
                            for (int i = 0, nSize = imagesArr.length(); i < nSize && i < 8; i++) {
                                JSONObject jsonObj = (JSONObject) imagesArr.get(i);
                                String imagePath = jsonObj.getString("image");
                                UploadFile mUploadFile = new UploadFile();
                                mUploadFile.setPath(imagePath);
                                mUploadFile.setType(3);
                                fileList.add(mUploadFile);
                            }
                            if (fileList.size() > 0) {
                                img_add_picture.setVisibility(View.GONE);
                                grv_report_write_picture.setVisibility(View.VISIBLE);
                            }
                            if (fileList.size() > 0 && fileList.size() < 8) {
                                UploadFile bean = new UploadFile();
                                bean.setType(2);
                                fileList.add(bean);
                            }
                            if (fileList.size() > 0) {
                                // findView normally creates imgAdapter already, so this usually
                                // hands it the updated list rather than building a new adapter.
                                if (null == imgAdapter) {
                                    imgAdapter = new NoticeImageAdapter(ReportWriteActivity.this, fileList, mHandler);
                                    grv_report_write_picture.setAdapter(imgAdapter);
                                } else {
                                    imgAdapter.setList(fileList);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.GET_REPORT_TYPE) { // 获取报告类型
                // Only a successful reply is cached, whole, under "ReportTypeList". onCreate
                // parses that cached reply on the next visit, before a new reply arrives.
                String result = (String) msg.obj; // 获取网络结果
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // 解析返回结果
                    String errcode = jsonObject.getString("errcode");
                    if ("0".equals(errcode)) {
                        mSharedPreferences.putString("ReportTypeList", result, true);
                        mReportTypeList.clear();
                        JSONArray jsonArr = jsonObject.optJSONArray("value");
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                            StringValue value = new StringValue();
                            value.setId(jsonObj.optLong("id"));
                            value.setValue(jsonObj.optString("name"));
                            mReportTypeList.add(value);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
