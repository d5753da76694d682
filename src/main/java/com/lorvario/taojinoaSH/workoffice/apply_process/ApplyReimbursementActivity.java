/*
 * Collects a reimbursement request (type, amount, content, up to eight pictures and an ordered
 * chain of approvers) and posts it to the OA server. The number of approval levels is first taken
 * from shared preferences, defaulting to 3, and is then corrected by a getExamineLevel request.
 * Approvers chosen earlier are restored from preferences, and the chain is saved again after each
 * submit. Submitting runs checkPara, which starts an upload for each local picture. Each upload
 * reply arrives on mHandler, and submitBids posts the request only once every picture path has
 * been collected.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * @Description: 报销申请界面
 */
public class ApplyReimbursementActivity extends BaseActivity implements View.OnClickListener {

    public static final int NOTICE_TYPE_SELECT = 65530;
    /**
     * 请求报销类型选择
     */
    public static final int REIMBURSEMENT_TYPE_SELECT = 65531;

    /**
     * Request code matched in onActivityResult for a camera capture; the captured picture is then
     * read from syscamera.jpg under the project save root.
     */
    private static final int RESULT_CAPTURE_IMAGE = 11;

    private LinearLayout ll_back;
    private TextView title_name;
    private LinearLayout ll_apply_reimbursement_type;
    private TextView tv_apply_reimbursement_type_result;
    private EditText et_apply_reimbursement_money;
    private EditText et_apply_reimbursement_content;
    private ImageView iv_add_picture;
    private GridView gv_apply_reimbursement_picture;
    private Button btn_apply_reimbursement_submit;

    /**
     * One entry per approval level, numbered from 1. It is rebuilt with maxcount entries in
     * onCreate and whenever the server reports a different count. An entry whose user id is 0
     * means no approver has been chosen for that level.
     */
    private List<ExamineLevelInfo> levelList = new ArrayList<ExamineLevelInfo>();
    private ListView lv_examinelevel;
    private ShenPiRenAdapter mShenPiRenAdapter;
    /**
     * Comma-joined ids of the chosen approvers, built by checkPara just before uploading and read
     * later by submitBids as the "examine" parameter.
     */
    private String useridString = "";
    /**
     * Current number of approval levels; the size used whenever levelList is rebuilt, and the
     * value saved under "ExamineLevel".
     */
    private int maxcount;
    /**
     * Grid contents: real pictures (type 1, with a path) followed by one empty placeholder entry
     * (type 2) while fewer than 8 entries exist. The adapter receives mHandler so it can post the
     * 10101 and 10102 messages.
     */
    private List<UploadFile> fileList = new ArrayList<UploadFile>();
    private NoticeImageAdapter imgAdapter;

    /**
     * Number of local picture files sent for upload in the current submit attempt.
     */
    int mFilesCount = 0;
    /**
     * Number of picture paths taken as already on the server, because no local file exists at that
     * path.
     */
    int mUploadFilesCount = 0;
    /**
     * Server picture paths gathered for the current submit: already-uploaded paths first, then the
     * paths returned by each upload reply.
     */
    List<String> lFiles = new ArrayList<String>();
    private MyProgressDialog myProgressDialog;

    /**
     * Base for the picker's PersonalSelectType: the clicked level position is added to it, and
     * onActivityResult subtracts 65532 from the result code to get the level back.
     */
    private static final int PERSONAL_SELECT_TYPE_EXAMINE = 65532;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 10101 opens the picture chooser, the same action as tapping the add icon.
            if (msg.what == 10101) {
                Utils.selectPicture(context, "上传图片", "");
            } else if (msg.what == 10102) {
                // 10102 carries the grid position of the picture to remove.
                int position = (Integer) msg.obj;
                // With more than two entries, the list still holds a picture after the removal. If
                // the last entry now has a path, the list was full (8 pictures, no placeholder),
                // so a placeholder is appended again. Example: 8 pictures, remove one, 7 pictures
                // plus a placeholder.
                if (fileList.size() > 2) {
                    fileList.remove(position);
                    if (!StringUtils.isEmpty(fileList.get(fileList.size() - 1).getPath())) {
                        UploadFile bean = new UploadFile();
                        bean.setType(2);
                        fileList.add(bean);
                    }
                } else {
                    // Two or fewer entries means one picture plus its placeholder, so removing it
                    // empties the grid and brings back the large add icon.
                    fileList.clear();
                    iv_add_picture.setVisibility(View.VISIBLE);
                    gv_apply_reimbursement_picture.setVisibility(View.GONE);
                }
                // A new adapter is built instead of notifying the old one, so the grid redraws
                // from the changed list.
                imgAdapter = new NoticeImageAdapter(ApplyReimbursementActivity.this, fileList, mHandler);
                gv_apply_reimbursement_picture.setAdapter(imgAdapter);

            } else if (msg.what == Constants.LEVEL_COUNT) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    if ("0".equals(errcode)) {
                        // The level count is read as an integer from the "name" field of the first
                        // element of the "value" array.
                        JSONObject jso = jsonObject.optJSONArray("value").getJSONObject(0);
                        // The list is rebuilt only when the count changes, which drops the
                        // approvers restored in onCreate. An equal count keeps them.
                        if (maxcount != (jso.optInt("name"))) {
                            maxcount = jso.optInt("name");
                            levelList.clear();
                            for (int i = 0; i < maxcount; i++) {
                                ExamineLevelInfo levelInfo = new ExamineLevelInfo();
                                levelInfo.setExamineOrder(i + 1);
                                levelList.add(levelInfo);
                            }
                            mShenPiRenAdapter.setList(levelList);
                        }
                        // The count is saved so the next onCreate starts with the server's value
                        // instead of the default 3.
                        mSharedPreferences.putInt("ExamineLevel", maxcount, true);
                        Utility.setListViewHeightBasedOnChildren(lv_examinelevel);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            } else if (msg.what == Constants.OA_UPLOAD_IMAGE) {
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
                        // Submits once every expected path is present. Example: two local files
                        // and one remote path give a target of 3; lFiles starts at 1 and reaches 3
                        // after both upload replies.
                        if (lFiles.size() >= (mUploadFilesCount + mFilesCount)) {
                            if (myProgressDialog != null) {
                                myProgressDialog.dismiss();
                            }
                            submitBids();
                        }
                        // Returning here skips the failure toast below, which is only reached on a
                        // nonzero errcode or a parse error.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                Toast.makeText(ApplyReimbursementActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();

            } else if (msg.what == Constants.OA_UPLOAD_IMAGE_FAILURE) {
                // A transport failure only closes the dialog. lFiles stays short of its target, so
                // this attempt never submits and the user must press submit again.
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
            } else if (msg.what == Constants.SUBMIT_BIDS) {

                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    // On success the server message is shown, the process list screen is opened
                    // and this form is finished. On any other errcode the form stays open with its
                    // data.
                    if ("0".equals(errcode)) {
                        Toast.makeText(ApplyReimbursementActivity.this, errmsg, Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent();
                        intent.setClass(ApplyReimbursementActivity.this, ApplyProcessMainActivity.class);
                        startActivity(intent);
                        ApplyReimbursementActivity.this.finish();
                    } else {
                        Toast.makeText(ApplyReimbursementActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The reply could not be parsed, so whether the request was saved is unknown;
                    // the toast points the user to the application list.
                    Toast.makeText(ApplyReimbursementActivity.this, "无法确认提交结果，请查看申请列表", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_reimbursement);
        findView();
        // Uses the last known level count so the list can be drawn before the server replies.
        maxcount = mSharedPreferences.getInt("ExamineLevel", 3);
        levelList.clear();
        for (int i = 0; i < maxcount; i++) {
            ExamineLevelInfo levelInfo = new ExamineLevelInfo();
            levelInfo.setExamineOrder(i + 1);
            levelList.add(levelInfo);
        }
        if (mShenPiRenAdapter != null) {
            mShenPiRenAdapter.setList(levelList);
        } else {
            mShenPiRenAdapter = new ShenPiRenAdapter(context, levelList, mHandler);
            lv_examinelevel.setAdapter(mShenPiRenAdapter);
        }

        try {
            // Restores the approvers saved by the previous submit, in order. The loop stops at
            // maxcount, so a longer saved list is cut to the current number of levels.
            String jsonLevelList = mSharedPreferences.getString("APPLY_REIMBURSEMENT_PEOPLE_LIST", "");
            if (!StringUtils.isEmpty(jsonLevelList)) {
                JSONObject jsonObj = new JSONObject(jsonLevelList);
                JSONArray jsonArr = jsonObj.optJSONArray("examineList");
                int nSize = jsonArr.length();
                for (int i = 0; i < nSize && i < maxcount; i++) {
                    JSONObject jso = jsonArr.getJSONObject(i);
                    ExamineLevelInfo info = levelList.get(i);
                    info.setExamineUserId(jso.optLong("Id"));
                    info.setExamineName(jso.optString("Name"));
                    levelList.set(i, info);
                }
                mShenPiRenAdapter.setList(levelList);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Sets the list height from its rows, because the row count changes with the number of
        // levels.
        Utility.setListViewHeightBasedOnChildren(lv_examinelevel);

        // Asks the server for the level count; the reply is handled in the LEVEL_COUNT branch of
        // mHandler.
        levelcount();
    }

    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("报销申请");
        ll_apply_reimbursement_type = (LinearLayout) findViewById(R.id.ll_apply_reimbursement_type);
        tv_apply_reimbursement_type_result = (TextView) findViewById(R.id.tv_apply_reimbursement_type_result);
        et_apply_reimbursement_money = (EditText) findViewById(R.id.et_apply_reimbursement_money);
        et_apply_reimbursement_content = (EditText) findViewById(R.id.et_apply_reimbursement_content);
        iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
        gv_apply_reimbursement_picture = (GridView) findViewById(R.id.gv_apply_reimbursement_picture);
        btn_apply_reimbursement_submit = (Button) findViewById(R.id.btn_apply_reimbursement_submit);
        lv_examinelevel = (ListView) findViewById(R.id.lv_examinelevel);

        ll_back.setOnClickListener(this);
        ll_apply_reimbursement_type.setOnClickListener(this);
        iv_add_picture.setOnClickListener(this);
        // Submitting goes through NoDoubleClickListener instead of this activity's onClick, so a
        // fast second tap does not start a second upload and post.
        btn_apply_reimbursement_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View arg0) {
                checkPara();
            }
        });

        if (imgAdapter == null) {
            imgAdapter = new NoticeImageAdapter(this, fileList, mHandler);
            gv_apply_reimbursement_picture.setAdapter(imgAdapter);
        }

        // Tapping a level opens the personnel list, with the level position encoded into
        // PersonalSelectType and the level's current approver id passed in SelectPersonal.
        lv_examinelevel.setOnItemClickListener((new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
                Intent intent = new Intent();
                intent.setClass(ApplyReimbursementActivity.this, PersonalListActivity.class);
                intent.putExtra("PersonalSelectType",
                        PERSONAL_SELECT_TYPE_EXAMINE + postion);
                List<PeopleListBean> lSelectPersonal = new ArrayList<PeopleListBean>();
                PeopleListBean Personal = new PeopleListBean();
                Personal.setId(levelList.get(postion).getExamineUserId());
                lSelectPersonal.add(Personal);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("SelectPersonal",
                        (ArrayList<PeopleListBean>) lSelectPersonal);
                intent.putExtras(bundle);
                intent.putExtra("onlyOne", true);
                startActivityForResult(intent, Constants.OA_EXAMINE_PEOPLE_SELECT);
            }
        }));
    }

    @Override
    public void onClick(View view) {
        if (view == ll_back) {
            finish();
        } else if (view == ll_apply_reimbursement_type) {
            Intent intent = new Intent();
            intent.setClass(context, SeleteActivity.class);
            intent.putExtra("titleName", "报销类型选择");

            Map<String, Object> requestParamsMap = new HashMap<String, Object>();
            requestParamsMap.put("action", "apply");
            requestParamsMap.put("method", "getApplyType");
            requestParamsMap.put("username", ICallApplication.OA_USERNAME);
            requestParamsMap.put("key", ICallApplication.OA_KEY);

            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("applyType", "1");
            paramMap.put("companyId", ICallApplication.companyID);
            // The inner parameters are nested as a JSON object under "param", the same shape used
            // by the other requests here.
            requestParamsMap.put("param", new JSONObject(paramMap));
            intent.putExtra("RequestParams", new JSONObject(requestParamsMap).toString());
            intent.putExtra("IsRequestGetMode", true);
            intent.putExtra("TypeJsonArray", "apply");
            intent.putExtra("IdKey", "id");
            intent.putExtra("ValueKey", "name");
            intent.putExtra("ShowSelect", true);
            // Clearing the map after toString does not change the request string already stored in
            // the intent.
            requestParamsMap.clear();

            startActivityForResult(intent, REIMBURSEMENT_TYPE_SELECT);
        } else if (view == iv_add_picture) {
            Utils.selectPicture(context, "上传图片", "");
        }
    }

    /**
     * Sends the getExamineLevel request for the logged-in user. The reply arrives asynchronously
     * as a Constants.LEVEL_COUNT message.
     */
    private void levelcount() {
        Map<String, Object> todaySignMap = new HashMap<String, Object>();
        todaySignMap.put("action", "apply");
        todaySignMap.put("method", "getExamineLevel");
        todaySignMap.put("username", ICallApplication.OA_USERNAME);
        todaySignMap.put("key", ICallApplication.OA_KEY);

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", ICallApplication.oaloginID);
        todaySignMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(todaySignMap);

        HttpRequestUtil.OAGetMethod(signJson.toString(), Constants.LEVEL_COUNT, mHandler);
    }

    /**
     * Posts the addApply request with the form values, the collected picture paths and
     * useridString, then saves the approver chain without waiting for the reply. It returns true
     * on every path, including when saving fails.
     */
    private boolean submitBids() {
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("action", "apply");
        jsonMap.put("method", "addApply");
        jsonMap.put("username", ICallApplication.OA_USERNAME);
        jsonMap.put("key", ICallApplication.OA_KEY);

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", ICallApplication.oaloginID);
        paramMap.put("applyType", "1");
        paramMap.put("reimburse", tv_apply_reimbursement_type_result.getText().toString()); // 报销类型
        paramMap.put("money", et_apply_reimbursement_money.getText().toString()); // 报销金额
        String imagePath = "";
        // Joins the paths with commas and then removes the trailing comma. Example:
        // ["a.jpg","b.jpg"] gives "a.jpg,b.jpg"; no pictures gives an empty string.
        for (int i = 0; i < lFiles.size(); i++) {
            imagePath += (lFiles.get(i) + ",");
        }

        if (!StringUtils.isEmpty(imagePath)) {
            imagePath = imagePath.substring(0, imagePath.length() - 1);
        }
        paramMap.put("image", imagePath);
        // Begin and end times are sent empty for a reimbursement.
        paramMap.put("begin", "");
        paramMap.put("end", "");
        paramMap.put("content", et_apply_reimbursement_content.getText().toString()); // 报销内容

        paramMap.put("examine", useridString);
        jsonMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(jsonMap);
        HttpRequestUtil.OAPostMethod(signJson.toString(), Constants.SUBMIT_BIDS, mHandler);

        try {
            JSONObject objectToSave = new JSONObject();
            JSONArray jsonExamineArray = new JSONArray();
            // A single map is reused: each level overwrites Id and Name before a new JSONObject is
            // built from it.
            HashMap<String, Object> paramExamineMap = new HashMap<String, Object>();
            for (int i = 0; i < levelList.size(); i++) {
                // Only levels with an approver are saved, so gaps close up. Example: with levels 1
                // and 3 filled, two entries are saved and onCreate restores them into levels 1 and
                // 2.
                if (levelList.get(i).getExamineUserId() > 0) {
                    paramExamineMap.put("Id", levelList.get(i).getExamineUserId());
                    paramExamineMap.put("Name", levelList.get(i).getExamineName());
                    jsonExamineArray.put(new JSONObject(paramExamineMap));
                }
            }

            objectToSave.put("examineList", jsonExamineArray);

            String jsonStr = objectToSave.toString();

            mSharedPreferences.putString("APPLY_REIMBURSEMENT_PEOPLE_LIST", jsonStr, true);
            return true;
        } catch (Exception e) {
        }
        return true;
    }

    // 检验报销类型 、报销金额、 报销内容是否以填写
    private boolean checkPara() {
        // Checks that type, amount and content are not empty and that the first level has an
        // approver. It then either starts the picture uploads or submits at once. It returns true
        // only when the request was started.
        boolean correct = false;
        String reportType = tv_apply_reimbursement_type_result.getText().toString();
        if (StringUtils.isEmpty(reportType)) {
            Toast.makeText(ApplyReimbursementActivity.this, "您尚未选择“报告类型”，请选择！", Toast.LENGTH_SHORT).show();
            return correct;
        }
        String amountString = et_apply_reimbursement_money.getText().toString();
        if (StringUtils.isEmpty(amountString)) {
            Toast.makeText(ApplyReimbursementActivity.this, "您尚未填写“报销金额”，请填写！", Toast.LENGTH_SHORT).show();
            return correct;
        }
        String contentString = et_apply_reimbursement_content.getText().toString();
        if (StringUtils.isEmpty(contentString)) {
            Toast.makeText(ApplyReimbursementActivity.this, "您尚未填写“内容”，请填写！", Toast.LENGTH_SHORT).show();
            return correct;
        }

        // The first level must have an approver; later levels may be empty and are skipped.
        if (levelList.get(0).getExamineUserId() >= 1) {

            useridString = "";
            for (int i = 0; i < levelList.size(); i++) {
                if (levelList.get(i).getExamineUserId() > 0) {
                    useridString += (levelList.get(i).getExamineUserId() + ",");
                }
            }
            // Removing the last character is only safe because level 0 has an id of 1 or more, so
            // at least one "id," was appended.
            useridString = useridString.substring(0, useridString.length() - 1);

            // Per-attempt counters are reset so a retry after a failed upload starts counting
            // again.
            lFiles.clear();
            mFilesCount = 0;
            mUploadFilesCount = 0;
            for (int i = 0, count = fileList.size(); i < count; i++) {
                String path = fileList.get(i).getPath();
                // Placeholder entries (empty path) and the literal "null" path are skipped.
                if (!(StringUtils.isEmpty(path) || StringUtils.equals(path, "null"))) {
                    File file = new File(path);
                    // A path that exists on the device is uploaded. Any other path is taken as
                    // already on the server and counted at once.
                    if (file.exists()) {
                        Utils.uploadImages(path, this, mHandler);
                        // The progress dialog is created only for the first local file, so one
                        // dialog covers all uploads of this attempt.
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
            // With no local files nothing is uploading, so the request is posted directly with the
            // already-known paths.
            if (mFilesCount < 1) {
                submitBids();
            }
        } else {
            Toast.makeText(ApplyReimbursementActivity.this, "第一审核人不能为空", Toast.LENGTH_SHORT).show();
            return correct;
        }

        correct = true;
        return correct;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the chosen reimbursement type's value; submitBids later sends this text as the
        // type.
        if (requestCode == REIMBURSEMENT_TYPE_SELECT && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            StringValue bean = extras.getParcelable("SELECT_ITEM");
            tv_apply_reimbursement_type_result.setText(bean.getValue());
        } else if (resultCode == 121) {
            iv_add_picture.setVisibility(View.GONE);
            gv_apply_reimbursement_picture.setVisibility(View.VISIBLE);

            // Drops the trailing placeholder before appending. Example: [pic, placeholder] becomes
            // [pic, pic, placeholder].
            if (fileList.size() <= 8 && fileList.size() >= 2) {
                fileList.remove(fileList.size() - 1);
            }
            if (fileList.size() < 8) {
                UploadFile uf = new UploadFile();
                uf.setPath(Icall.imgs.getImagePath());
                uf.setType(1);
                fileList.add(uf);
                // A new placeholder is added only while the list is under 8, so a full grid shows
                // no add cell.
                if (fileList.size() < 8) {
                    UploadFile bean = new UploadFile();
                    bean.setType(2);
                    fileList.add(bean);
                }
                if (fileList.size() > 0) {
                    imgAdapter = new NoticeImageAdapter(this, fileList, mHandler);
                    gv_apply_reimbursement_picture.setAdapter(imgAdapter);
                }
            } else {
                Toast.makeText(ApplyReimbursementActivity.this, "最多只能上传8张图片", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == RESULT_CAPTURE_IMAGE && resultCode == RESULT_OK) {
            try {
                // The timestamp makes each saved capture file name unique to the second.
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String time = dateFormat.format(date);
                String path = Constants.PROJECT_SAVE_ROOT + "/syscamera.jpg";
                Bitmap bitmap = ImageUtil.getBitmap(path);
                if (bitmap != null) {
                    String savePath = Constants.PROJECT_SAVE_ROOT + "backpic/" + ICallApplication.OA_USERNAME + "/"
                            + "upload_pic_" + time + ".jpg";
                    // When the capture is rotated, the turned bitmap is written to savePath.
                    // Otherwise savePicture stores it and returns the path used.
                    int degree = Utils.readPictureDegree(path);
                    if (degree != 0) {
                        Utils.fixedImageRotation(bitmap, degree, savePath);
                    } else {
                        savePath = ImageUtil.savePicture(bitmap, ICallApplication.OA_USERNAME, "upload_pic_" + time
                                + ".jpg");
                    }

                    iv_add_picture.setVisibility(View.GONE);
                    gv_apply_reimbursement_picture.setVisibility(View.VISIBLE);

                    if (fileList.size() <= 8 && fileList.size() >= 2) {
                        fileList.remove(fileList.size() - 1);
                    }
                    if (fileList.size() < 8) {
                        UploadFile uf = new UploadFile();
                        uf.setPath(savePath);
                        uf.setType(1);
                        fileList.add(uf);
                        if (fileList.size() < 8) {
                            UploadFile bean = new UploadFile();
                            bean.setType(2);
                            fileList.add(bean);
                        }
                        if (fileList.size() > 0) {
                            imgAdapter = new NoticeImageAdapter(this, fileList, mHandler);
                            gv_apply_reimbursement_picture.setAdapter(imgAdapter);
                        }
                    } else {
                        Toast.makeText(ApplyReimbursementActivity.this, "最多只能上传8张图片", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == Constants.OA_EXAMINE_PEOPLE_SELECT && data != null) {
            List<PeopleListBean> ExaminePeopleList = data.getExtras().getParcelableArrayList("Personal");

            if (ExaminePeopleList != null && ExaminePeopleList.size() >= 1) {
                // Only one approver per level is accepted; a multiple selection is refused with a
                // toast.
                if (ExaminePeopleList.size() > 1) {
                    Toast.makeText(this, "审核人唯一", Toast.LENGTH_SHORT).show();
                } else {
                    // The logged-in user is matched by real name and cannot be picked as their own
                    // approver.
                    if (!ExaminePeopleList.get(0).getRealName().equals(ICallApplication.realName)) {
                        // Example: the picker for level position 2 returns result code 65534, and
                        // 65534 - 65532 = 2.
                        int position = resultCode - 65532;
                        for (int i = 0; i < levelList.size(); i++) {
                            // The same person may not approve at two levels; reselecting the same
                            // person for this level is allowed.
                            if (i != position
                                    && levelList.get(i).getExamineUserId() == ExaminePeopleList.get(0).getId()) {
                                Toast.makeText(ApplyReimbursementActivity.this, "审核人重复,请重新选择", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        ExamineLevelInfo info = levelList.get(position);
                        info.setExamineName(ExaminePeopleList.get(0).getRealName());
                        info.setExamineUserId(ExaminePeopleList.get(0).getId());
                        levelList.set(position, info);
                        mShenPiRenAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ApplyReimbursementActivity.this, "不能选择自己,请重新选择", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // An empty selection clears the level's approver, setting its id to 0 so checkPara
                // and submitBids skip it.
                int position = resultCode - 65532;
                ExamineLevelInfo info = levelList.get(position);
                info.setExamineName("");
                info.setExamineUserId(0);
                levelList.set(position, info);
                mShenPiRenAdapter.notifyDataSetChanged();
            }
        }
    }

}
