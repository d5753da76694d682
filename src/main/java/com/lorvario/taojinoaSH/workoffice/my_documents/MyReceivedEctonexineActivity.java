/*
 * Shows the contents of one received-documents folder, split into a list of subfolders and a list
 * of files, with a search box that filters both by file name. Each time the screen resumes,
 * getItemList asks the server for the folder's children, and the single Handler mhandler parses
 * the reply and fills both lists. That Handler also receives dialog choices and adapter events,
 * and from them opens the move, new-folder, upload, rename and people-picker screens or previews a
 * file. Sharing runs in a fixed order: the picker returns via onActivityResult, which builds
 * reportShareList and then calls shareFile, whose reply comes back to the same Handler.
 */
package com.lorvario.taojinoaSH.workoffice.my_documents;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.utils.previewUtils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.MyDocumentsFilesAdapter;
import com.lorvario.taojinoaSH.workoffice.adapter.MyDocumentsWenJianAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.DocumentInfo;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back button and the add-item button itself; everything else is routed
 * through mhandler by message code.
 */
public class MyReceivedEctonexineActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_back;
    private TextView title_name;
    private TextView tv_update;
    private ListView lv_files, lv_document;
    private ListView lv_files_searched, lv_document_searched;

    private MyDocumentsFilesAdapter mMyDocumentsFilesAdapter;
    private MyDocumentsWenJianAdapter mMyDocumentsWenJianAdapter;

    private MyProgressDialog myProgressDialog;

    /**
     * Title text, taken from the "foldername" extra.
     */
    private String folderName = "";
    /**
     * Both ids come from the same "fileId" extra, so after onCreate parentId equals fileId;
     * getItemList lists children of parentId while share, move, upload and rename send fileId.
     */
    private int fileId, parentId;
    /**
     * Comma-joined getPerphone values of the chosen recipients, built in onActivityResult and sent
     * by shareFile as beShareUsernames.
     */
    private String reportShareList = "";
    private String fileMd5 = "";
    private String ViewType = "";

    /**
     * Passed to the file adapter on every build and refresh; nothing in this class changes it from
     * false.
     */
    private boolean invoking = false;

    /**
     * Entries whose filePrefix is "floder" (subfolders), shown in lv_files; rebuilt on each
     * successful list reply.
     */
    private List<DocumentInfo> fileslist = new ArrayList<DocumentInfo>();
    /**
     * All other entries (plain files), shown in lv_document, with filePrefix already stripped of
     * its first character.
     */
    private List<DocumentInfo> filelist = new ArrayList<DocumentInfo>();

    /**
     * Search hits for the two lists above, cleared and refilled on every change to the search
     * text.
     */
    private List<DocumentInfo> searchedFilesList = new ArrayList<DocumentInfo>();
    private List<DocumentInfo> searchedFileList = new ArrayList<DocumentInfo>();

    private EditText edt_regime_search;

    /**
     * Recipients last returned by the picker; sent back to it as the preselection when sharing
     * starts again.
     */
    private List<PeopleListBean> mCCPeopleList = new ArrayList<PeopleListBean>();
    public static final int NOTICE_TYPE_SELECT = 102;
    /**
     * Extra passed to the picker and also the resultCode onActivityResult expects back before it
     * shares.
     */
    private final static int PERSONAL_SELECT_TYPE_CC = 103;

    /**
     * Reads the folder name and id from the launching Intent before findView, because findView
     * sets the title from folderName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ectonexine_mydocuments);
        folderName = getIntent().getStringExtra("foldername");
        fileId = getIntent().getIntExtra("fileId", fileId);
        parentId = getIntent().getIntExtra("fileId", fileId);
        findView();
    }

    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(folderName);

        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_update.setVisibility(View.GONE);
        tv_update.setOnClickListener(this);

        lv_files = (ListView) findViewById(R.id.lv_files);
        lv_document = (ListView) findViewById(R.id.lv_document);
        lv_files_searched = (ListView) findViewById(R.id.lv_files_searched);
        lv_document_searched = (ListView) findViewById(R.id.lv_document_searched);

        edt_regime_search = (EditText) findViewById(R.id.edt_regime_search);

        // Search runs after every edit: non-blank trimmed text hides the normal lists and filters,
        // blank text restores them.
        edt_regime_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String mEidtText = edt_regime_search.getText().toString().trim();
                if (!TextUtils.isEmpty(mEidtText)) {
                    lv_files_searched.setVisibility(View.VISIBLE);
                    lv_files.setVisibility(View.GONE);
                    lv_document.setVisibility(View.GONE);

                    searchedFilesList.clear();
                    searchedFileList.clear();

                    // Case-sensitive substring match on the file name, so "rep" matches
                    // "report.doc" but not "Report.doc".
                    for (int i = 0; i < fileslist.size(); i++) {
                        if (fileslist.get(i).getFilename().contains(mEidtText)) {
                            searchedFilesList.add(fileslist.get(i));
                        }

                        MyDocumentsFilesAdapter searchedFilesAdapter = new MyDocumentsFilesAdapter(MyReceivedEctonexineActivity.this,
                                searchedFilesList, mhandler);
                        lv_files_searched.setAdapter(searchedFilesAdapter);
                    }

                    // Same filtering for plain files; this list view's height is recomputed from
                    // its children so it can sit with the folder list in one scrolling layout.
                    for (int j = 0; j < filelist.size(); j++) {
                        if (filelist.get(j).getFilename().contains(mEidtText)) {
                            searchedFileList.add(filelist.get(j));
                        }

                        MyDocumentsWenJianAdapter searchedFileAdapter = new MyDocumentsWenJianAdapter(MyReceivedEctonexineActivity.this,
                                searchedFileList, invoking, mhandler);
                        lv_document_searched.setAdapter(searchedFileAdapter);
                        Utility.setListViewHeightBasedOnChildren(lv_document_searched);
                    }
                } else {
                    // Only the folder results view is hidden here; the searched file view keeps
                    // its current visibility.
                    lv_files_searched.setVisibility(View.GONE);
                    lv_files.setVisibility(View.VISIBLE);
                    lv_document.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 获取文件列表
     */
    private void getItemList() {
        // Builds the request as action, method and key plus a nested "param" object; the reply is
        // posted to mhandler under Constants.getitemlist.
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("action", "fileLibraryReceive");
        jsonMap.put("method", "getFiles");
        jsonMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // Asks for the direct children of parentId within the current user's company.
        paramMap.put("parent", String.valueOf(parentId));
        paramMap.put("username", ICallApplication.OA_USERNAME);
        paramMap.put("companyId", ICallApplication.companyID);
        jsonMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(jsonMap);
        HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.getitemlist, mhandler);
    }

    /**
     * 分享
     */
    private void shareFile() {
        // A fresh progress dialog is shown for each share and dismissed in the Constants.shareFile
        // branch of mhandler when the reply arrives.
        myProgressDialog = new MyProgressDialog(this);
        myProgressDialog.show();
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("action", "fileLibraryReceive");
        jsonMap.put("method", "shareFile");
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        // Recipients as one comma-separated string; may be empty if the picker returned nobody.
        paramMap.put("beShareUsernames", reportShareList);
        paramMap.put("shareUsername", ICallApplication.OA_USERNAME);
        paramMap.put("fileId", fileId);
        paramMap.put("companyId", ICallApplication.companyID);
        jsonMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(jsonMap);
        // Reply is delivered to mhandler with what set to Constants.shareFile.
        HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.shareFile, mhandler);
    }

    /**
     * Reloads the list every time the screen returns to the foreground, so folders or files added,
     * uploaded, moved or renamed in the screens opened from mhandler show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getItemList();
    }

    @Override
    public void onClick(View view) {
        if (view == ll_back) {
            finish();
        } else if (view == tv_update) {
            List<StringValue> list = new ArrayList<StringValue>();
            list.add(new StringValue(Constants.OA_DLG_NEW_FOLDER_MSG, "新建文件夹"));
            list.add(new StringValue(Constants.OA_DLG_UPLOAD_FILE_MSG, "上传文件"));
            SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
            dialog.show();
        }
    }

    /**
     * Single dispatcher keyed on msg.what: dialog choices open screens, network codes carry the
     * reply JSON string in msg.obj, and code 10 carries a DocumentInfo to preview.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == Constants.OA_DLG_REMOVE_FILE_MSG) {
                Intent intent = new Intent(MyReceivedEctonexineActivity.this,
                        MoveDocumentActivity.class);
                intent.putExtra("fileId", fileId);
                startActivity(intent);
            } else if (msg.what == Constants.OA_DLG_REMOVE_FILE_MSG) {
                new OKCancelDialog(context, mhandler, Constants.OA_DLG_DELETE_MSG, "您确认要删除该文件吗？").show();
            } else if (msg.what == Constants.OA_DLG_SHARE_FILE_MSG) {
                Intent intent = new Intent();
                intent.setClass(MyReceivedEctonexineActivity.this, PersonalListActivity.class);
                intent.putExtra("PersonalSelectType", MyReceivedEctonexineActivity.this.PERSONAL_SELECT_TYPE_CC);
                intent.putExtra("onlyOne", false);
                Bundle bundle = new Bundle();
                // The cast assumes mCCPeopleList is an ArrayList; both its initial value and the
                // list returned by the picker are.
                bundle.putParcelableArrayList("SelectPersonal", (ArrayList<? extends Parcelable>) mCCPeopleList);
                intent.putExtras(bundle);
                MyReceivedEctonexineActivity.this.startActivityForResult(intent, 1);
            } else if (msg.what == Constants.shareFile) {
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    // The server's errmsg is shown whether or not errcode is "0"; a reply that is
                    // not valid JSON or lacks either key only logs a stack trace.
                    if ("0".equals(errcode)) {
                        Toast.makeText(MyReceivedEctonexineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyReceivedEctonexineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.OA_DLG_NEW_FOLDER_MSG) {
                Intent intent = new Intent(MyReceivedEctonexineActivity.this, MyDocumentsNewFileActivity.class);
                intent.putExtra("parentId", parentId);
                // The current folder list goes with the request, so the next screen receives the
                // sibling folders.
                intent.putExtra("fileslist", (Serializable) fileslist);
                startActivity(intent);
            } else if (msg.what == Constants.OA_DLG_UPLOAD_FILE_MSG) {
                Intent intent = new Intent(MyReceivedEctonexineActivity.this, UploadFilesActivity.class);
                intent.putExtra("fileId", fileId);
                intent.putExtra("filelist", (Serializable) filelist);
                startActivity(intent);
            } else if (msg.what == Constants.OA_DLG_EDIT_MSG) {
                Intent intent = new Intent(MyReceivedEctonexineActivity.this, MyDocumentsRenameActivity.class);
                intent.putExtra("folderName", folderName);
                intent.putExtra("fileId", fileId);
                startActivity(intent);
            } else if (msg.what == Constants.OA_DLG_DELETE_FOLDER_MSG) {
                // Confirmation result is delivered back to this Handler as
                // Constants.OA_DLG_DELETE_MSG.
                new OKCancelDialog(context, mhandler, Constants.OA_DLG_DELETE_MSG, "您确认要删除该文件夹?删除后\n所有下级文件将被一起删除？").show();
            } else if (msg.what == Constants.getitemlist) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    // Lists are cleared only on errcode "0", so a failed request leaves the
                    // previous contents on screen.
                    if ("0".equals(errcode)) {
                        fileslist.clear();
                        filelist.clear();
                        // optJSONArray returns null when "value" is missing or not an array.
                        JSONArray jsonArr = jsonObject.optJSONArray("value");
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonobj = jsonArr.getJSONObject(i);
                            DocumentInfo mDocumentInfo = new DocumentInfo();
                            mDocumentInfo.setReceiveId(jsonobj.optInt("receiveId"));
                            mDocumentInfo.setReceiveName(jsonobj.optString("receiveName"));
                            mDocumentInfo.setReceiveType(jsonobj.optInt("receiveType"));
                            mDocumentInfo.setReceiveCompanyId(jsonobj.optInt("receiveCompanyId"));
                            mDocumentInfo.setReceiveCreateTime(jsonobj.optString("receiveCreateTime"));
                            mDocumentInfo.setReceiveCreator(jsonobj.optString("receiveCreator"));
                            mDocumentInfo.setReceiveIsVirtual(jsonobj.optInt("receiveIsVirtual"));
                            mDocumentInfo.setReceiveHost(jsonobj.optString("receiveHost"));
                            mDocumentInfo.setReceiveRealName(jsonobj.optString("receiveRealName"));
                            mDocumentInfo.setFileId(jsonobj.optInt("fileId"));
                            mDocumentInfo.setFilename(jsonobj.optString("filename"));
                            mDocumentInfo.setFilesize(jsonobj.optString("filesize"));
                            mDocumentInfo.setFilepath(jsonobj.optString("filepath"));
                            mDocumentInfo.setFileMd5(jsonobj.optString("fileMd5"));
                            mDocumentInfo.setCompanyId(jsonobj.optInt("companyId"));
                            mDocumentInfo.setHost(jsonobj.optString("host"));
                            mDocumentInfo.setRealName(jsonobj.optString("realName"));
                            mDocumentInfo.setParentId(jsonobj.optInt("parentId"));
                            mDocumentInfo.setFilePrefixIco(jsonobj.optString("filePrefixIco"));
                            mDocumentInfo.setFilePrefix(jsonobj.optString("filePrefix"));
                            mDocumentInfo.setCreateTime(jsonobj.optString("createTime"));
                            mDocumentInfo.setFilecounts(jsonobj.optInt("filecounts"));

                            // Splits entries by prefix: the literal "floder" marks a subfolder,
                            // anything else is a file.
                            if (jsonobj.optString("filePrefix").equals("floder")) {
                                mDocumentInfo.setFilePrefix(jsonobj.optString("filePrefix"));
                                fileslist.add(mDocumentInfo);
                            } else {
                                // Non-folder prefixes lose their first character, so ".png" is
                                // stored as "png", the form the preview branch compares against.
                                // An empty prefix stays empty.
                                mDocumentInfo.setFilePrefix(jsonobj.optString("filePrefix").length() > 0 ? jsonobj.optString("filePrefix").substring(1, jsonobj.optString("filePrefix").length()) : "");
                                filelist.add(mDocumentInfo);
                            }
                        }
                        // Adapters are created on the first successful reply and afterwards only
                        // handed the refreshed lists, so each ListView keeps the same adapter
                        // across reloads.
                        if (mMyDocumentsFilesAdapter != null) {
                            mMyDocumentsFilesAdapter.setList(fileslist);
                        } else {
                            mMyDocumentsFilesAdapter = new MyDocumentsFilesAdapter(MyReceivedEctonexineActivity.this, fileslist, mhandler);
                            lv_files.setAdapter(mMyDocumentsFilesAdapter);
                        }
                        if (mMyDocumentsWenJianAdapter != null) {
                            mMyDocumentsWenJianAdapter.setList(filelist, invoking);
                        } else {
                            mMyDocumentsWenJianAdapter = new MyDocumentsWenJianAdapter(MyReceivedEctonexineActivity.this, filelist, invoking, mhandler);
                            lv_document.setAdapter(mMyDocumentsWenJianAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.deleteFile) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    // After a successful delete the folder is fetched again so the removed entry
                    // disappears; the errmsg toast shows either way.
                    if ("0".equals(errcode)) {
                        Toast.makeText(MyReceivedEctonexineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                        getItemList();
                    } else {
                        Toast.makeText(MyReceivedEctonexineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.OA_DOWNLOAD_SUCCESS) {
                // Only the file list is redrawn, so rows re-read the current entries in filelist.
                int index = (Integer) msg.obj;
                mMyDocumentsWenJianAdapter.notifyDataSetChanged();
            } else if (msg.what == 10) {
                DocumentInfo info = (DocumentInfo)msg.obj;
                    // Prefixes were stripped when parsed, so a ".jpg" file arrives as "jpg" and
                    // takes the file-path branch with ViewType "1"; any other prefix, such as
                    // "pdf", goes to onlinePreview with its MD5 and real path and ViewType "2".
                    if (info.getFilePrefix().equals("png") || info.getFilePrefix().equals("jpg")) {
                        ViewType="1";
                        previewUtils.FileReader(context,info.getFilepath(),info.getFilename(), ViewType,mhandler);
                    } else {
                        ViewType="2";
                        previewUtils.onlinePreview(context, info.getFileMd5(),
                                info.getFilePrefix(), info.getRealPath(),info.getFilePrefixIco(),info.getFilename(),ViewType,mhandler);
                    }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the picker started from the share branch; any other resultCode
        // leaves the recipients untouched and shares nothing.
        if (1 == requestCode) {
            if (resultCode == PERSONAL_SELECT_TYPE_CC) {
                //抄送人选择
                mCCPeopleList = data.getExtras().getParcelableArrayList("Personal");
                reportShareList = "";
                int nSize = mCCPeopleList.size();
                // Builds "a,b," for two recipients, then the trailing comma is cut to give "a,b";
                // with no recipients the string stays empty and shareFile still runs.
                for (int i = 0; i < nSize; ++i) {
                    reportShareList += mCCPeopleList.get(i).getPerphone() + ",";
                }
                if (!reportShareList.isEmpty()) {
                    reportShareList = reportShareList.substring(0, reportShareList.length() - 1);
                }
                shareFile();
            }
        }
    }
}
