/*
 * Shows the documents the current user has received, split into a folder list and a file list,
 * with a search box that filters both by name. onCreate binds the views and sends one request for
 * the received entries. The response comes back through mhandler, which sorts each entry into
 * folders or files and builds an adapter for each list. Typing swaps the two full lists for two
 * filtered lists built from the same data, and blanking the box swaps them back. Taps and long
 * presses read from whichever list is shown, store the chosen entry in fields, and either open the
 * folder screen or show an operations dialog wired to mhandler; mhandler also starts a preview
 * when it gets message 10 carrying a DocumentInfo.
 */
package com.lorvario.taojinoaSH.workoffice.my_documents;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.utils.previewUtils;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.MyDocumentsFilesAdapter;
import com.lorvario.taojinoaSH.workoffice.adapter.MyDocumentsWenJianAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.DocumentInfo;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MYReceivedDocumentActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView title_name;
    private EditText edt_regime_search;
    /**
     * The searched views show filtered copies and are visible only while the search box holds
     * non-blank text; the plain views are hidden during that time.
     */
    private ListView lv_files_searched, lv_document_searched;
    private ListView lv_files, lv_document;
    private MyDocumentsFilesAdapter mMyDocumentsFilesAdapter;
    private MyDocumentsWenJianAdapter mMyDocumentsWenJianAdapter;
    /**
     * parentId, folderName and fileId are overwritten on each selection, so they describe only the
     * most recent tap or long press.
     */
    private int parentId = 0;
    private String folderName = "";
    private int fileId;
    /**
     * Set to "1" for an image preview or "2" for an online preview just before the matching
     * preview call in mhandler.
     */
    private String ViewType = "";
    /**
     * Only assigned here, so the file adapters always receive false from this class.
     */
    private boolean invoking = false;
    /**
     * fileslist holds entries whose prefix is exactly "floder"; filelist, below, holds all other
     * entries from the same response.
     */
    private List<DocumentInfo> fileslist = new ArrayList<DocumentInfo>();
    private List<DocumentInfo> filelist = new ArrayList<DocumentInfo>();
    /**
     * Both search lists are refilled from the two full lists on every non-blank keystroke and are
     * never sent to the server.
     */
    private List<DocumentInfo> searchedFilesList = new ArrayList<DocumentInfo>();
    private List<DocumentInfo> searchedFileList = new ArrayList<DocumentInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView runs before MyReceive because the response branch of mhandler sets adapters on
        // the list views that findView binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_received_documents);
        findView();
        MyReceive();
    }

    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("我收到的文档");
        edt_regime_search = (EditText) findViewById(R.id.edt_regime_search);
        lv_files = (ListView) findViewById(R.id.lv_files);
        lv_document = (ListView) findViewById(R.id.lv_document);
        lv_files_searched = (ListView) findViewById(R.id.lv_files_searched);
        lv_document_searched = (ListView) findViewById(R.id.lv_document_searched);
        edt_regime_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field again rather than s and trims it, so a query of only spaces
                // counts as blank and restores the full lists.
                String mEidtText = edt_regime_search.getText().toString().trim();
                if (!TextUtils.isEmpty(mEidtText)) {
                    lv_files_searched.setVisibility(View.VISIBLE);
                    lv_document_searched.setVisibility(View.VISIBLE);
                    lv_files.setVisibility(View.GONE);
                    lv_document.setVisibility(View.GONE);
                    // Both result lists are cleared first so matches from the previous keystroke
                    // don't carry over. Matching is a case-sensitive substring test on the name,
                    // e.g. "报" matches "周报.docx".
                    searchedFilesList.clear();
                    searchedFileList.clear();
                    for (int i = 0; i < fileslist.size(); i++) {
                        if (fileslist.get(i).getFilename().contains(mEidtText)) {
                            searchedFilesList.add(fileslist.get(i));
                        }
                        // This runs inside the loop, so the adapter and height are rebuilt once
                        // per folder scanned; when fileslist is empty the body never runs and
                        // nothing is set here.
                        mMyDocumentsFilesAdapter = new MyDocumentsFilesAdapter(MYReceivedDocumentActivity.this, searchedFilesList, mhandler);
                        lv_files_searched.setAdapter(mMyDocumentsFilesAdapter);
                        Utility.setListViewHeightBasedOnChildren(lv_files_searched);
                    }
                    for (int j = 0; j < filelist.size(); j++) {
                        if (filelist.get(j).getFilename().contains(mEidtText)) {
                            searchedFileList.add(filelist.get(j));
                        }
                        // Same per-pass rebuild as the folder loop, over searchedFileList, passing
                        // invoking along with the handler.
                        mMyDocumentsWenJianAdapter = new MyDocumentsWenJianAdapter(MYReceivedDocumentActivity.this, searchedFileList, invoking, mhandler);
                        lv_document_searched.setAdapter(mMyDocumentsWenJianAdapter);
                        Utility.setListViewHeightBasedOnChildren(lv_document_searched);
                    }
                } else {
                    // Blank query: only visibility changes; the search lists keep their last
                    // contents until the next non-blank query clears them.
                    lv_files_searched.setVisibility(View.GONE);
                    lv_document_searched.setVisibility(View.GONE);
                    lv_files.setVisibility(View.VISIBLE);
                    lv_document.setVisibility(View.VISIBLE);
                }
            }
        });
        lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes fileslist because this listener is on the unfiltered view,
                // whose adapter wraps fileslist; the search variant below must index
                // searchedFilesList for the same reason.
                String foldername = fileslist.get(position).getFilename();
                // This local fileId shadows the field, so a tap leaves the field untouched while
                // parentId is still overwritten.
                int fileId = fileslist.get(position).getFileId();
                parentId = fileslist.get(position).getParentId();
                // The folder screen gets only the extras "foldername" and "fileId"; parentId is
                // stored here but not passed.
                Intent intent = new Intent(MYReceivedDocumentActivity.this, MyReceivedEctonexineActivity.class);
                intent.putExtra("foldername", foldername);
                intent.putExtra("fileId", fileId);
                startActivity(intent);
            }
        });
        // Mirror of the tap handler above for the filtered folder view.
        lv_files_searched.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String foldername = searchedFilesList.get(position).getFilename();
                int fileId = searchedFilesList.get(position).getFileId();
                parentId = searchedFilesList.get(position).getParentId();
                Intent intent = new Intent(MYReceivedDocumentActivity.this, MyReceivedEctonexineActivity.class);
                intent.putExtra("foldername", foldername);
                intent.putExtra("fileId", fileId);
                startActivity(intent);
            }
        });
        lv_files.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the pressed folder's name, id and parent in fields, replacing any earlier
                // selection.
                folderName = fileslist.get(position).getFilename();
                fileId = fileslist.get(position).getFileId();
                parentId = fileslist.get(position).getParentId();
                // Each option pairs a Constants message code with its label; the dialog receives
                // mhandler together with this list.
                List<StringValue> list = new ArrayList<StringValue>();
                list.add(new StringValue(Constants.OA_DLG_EDIT_MSG, "重命名文件夹"));
                list.add(new StringValue(Constants.OA_DLG_DELETE_FOLDER_MSG, "删除文件夹"));
                SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
                dialog.show();
                // Returning true consumes the long press, so the item click that opens the folder
                // does not also fire.
                return true;
            }
        });
        lv_files_searched.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Same as the long press above, but position indexes the filtered folder list that
                // this view shows.
                folderName = searchedFilesList.get(position).getFilename();
                fileId = searchedFilesList.get(position).getFileId();
                parentId = searchedFilesList.get(position).getParentId();
                List<StringValue> list = new ArrayList<StringValue>();
                list.add(new StringValue(Constants.OA_DLG_EDIT_MSG, "重命名文件夹"));
                list.add(new StringValue(Constants.OA_DLG_DELETE_FOLDER_MSG, "删除文件夹"));
                SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
                dialog.show();
                return true;
            }
        });
        lv_document.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only fileId is stored for files; folderName and parentId keep whatever the last
                // folder selection left.
                fileId = filelist.get(position).getFileId();
                List<StringValue> list = new ArrayList<>();
                list.add(new StringValue(Constants.OA_DLG_REMOVE_FILE_MSG, "移动文件"));
                list.add(new StringValue(Constants.OA_DLG_DELETE_FILE_MSG, "删除文件"));
                list.add(new StringValue(Constants.OA_DLG_SHARE_FILE_MSG, "分享文件"));
                SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
                dialog.show();
                return true;
            }
        });
        lv_document_searched.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes searchedFileList, the list behind the filtered file view.
                fileId = searchedFileList.get(position).getFileId();
                List<StringValue> list = new ArrayList<>();
                list.add(new StringValue(Constants.OA_DLG_REMOVE_FILE_MSG, "移动文件"));
                list.add(new StringValue(Constants.OA_DLG_DELETE_FILE_MSG, "删除文件"));
                list.add(new StringValue(Constants.OA_DLG_SHARE_FILE_MSG, "分享文件"));
                SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
                dialog.show();
                return true;
            }
        });
    }

    /**
     * 我收到的文档
     */
    private void MyReceive() {
        // Builds the envelope {action, method, key, param}, with param nested as its own JSON
        // object of companyId and username, then sends its string form.
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("action", "fileLibraryReceive");
        jsonMap.put("method", "getFiles");
        jsonMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("companyId", ICallApplication.companyID);
        paramMap.put("username", ICallApplication.OA_USERNAME);
        jsonMap.put("param", new JSONObject(paramMap));
        JSONObject signJson = new JSONObject(jsonMap);
        // Constants.MyReceive is passed as the message code, which is the value mhandler's first
        // branch tests for; that branch reads the response string from msg.obj.
        HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.MyReceive, mhandler);
    }

    /**
     * handler 用于更新ui
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.MyReceive) {
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when errcode or errmsg is missing, which the
                    // catch turns into a stack trace and no list update; the errmsg value itself
                    // is discarded.
                    String errcode = jsonObject.getString("errcode");
                    jsonObject.getString("errmsg");
                    // Any errcode other than "0" leaves the lists and views as they were.
                    if ("0".equals(errcode)) {
                        filelist.clear();
                        // Each array element becomes one DocumentInfo; the opt calls give 0 for
                        // missing numbers and "" for missing strings, so absent fields don't abort
                        // the parse.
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
                            // Only an exact "floder" prefix marks a folder and lands in fileslist.
                            // Any other entry is a file, and its first character is dropped, so
                            // ".png" becomes "png". That stripped form is what the preview branch
                            // compares against. An empty prefix stays empty.
                            if (jsonobj.optString("filePrefix").equals("floder")) {
                                mDocumentInfo.setFilePrefix(jsonobj.optString("filePrefix"));
                                fileslist.add(mDocumentInfo);
                            } else {
                                mDocumentInfo.setFilePrefix(jsonobj.optString("filePrefix").length() > 0 ? jsonobj.optString("filePrefix").substring(1, jsonobj.optString("filePrefix").length()) : "");
                                filelist.add(mDocumentInfo);
                            }
                        }
                        // Adapters are rebuilt over the full lists only after every entry is
                        // sorted, so both views update even while the search box has them hidden.
                        mMyDocumentsFilesAdapter = new MyDocumentsFilesAdapter(MYReceivedDocumentActivity.this, fileslist, mhandler);
                        lv_files.setAdapter(mMyDocumentsFilesAdapter);
                        Utility.setListViewHeightBasedOnChildren(lv_files);
                        mMyDocumentsWenJianAdapter = new MyDocumentsWenJianAdapter(MYReceivedDocumentActivity.this, filelist, invoking, mhandler);
                        lv_document.setAdapter(mMyDocumentsWenJianAdapter);
                        Utility.setListViewHeightBasedOnChildren(lv_document);
                    }
                } catch (JSONException e) {
                    // A parse failure partway through keeps the entries already added but sets no
                    // new adapters.
                    e.printStackTrace();
                }
            } else if (msg.what == 10) {
                DocumentInfo info = (DocumentInfo) msg.obj;
                if (info.getFilePrefix().equals("png") || info.getFilePrefix().equals("jpg")) {
                    ViewType = "1";
                    previewUtils.FileReader(context, info.getFilepath(), info.getFilename(), ViewType, mhandler);
                } else {
                    ViewType = "2";
                    previewUtils.onlinePreview(context, info.getFileMd5(), info.getFilePrefix(), info.getRealPath(), info.getFilePrefixIco(), info.getFilename(), ViewType, mhandler);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The back row is the only view registered with this listener, so any other view is
        // ignored.
        if (v == ll_back) {
            finish();
        }
    }
}
