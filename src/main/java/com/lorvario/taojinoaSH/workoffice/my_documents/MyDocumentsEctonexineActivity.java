/*
 * Shows one folder of the file library. On every resume it asks the server for the folder's items,
 * splits the reply into folders and files, and fills two lists. Long-presses and the top action
 * open operation dialogs built with codes that the single Handler also handles; that Handler
 * starts the move, rename, upload, new-folder or share-picker screens, sends delete requests and
 * receives every network reply. Opening a folder starts a new instance of this activity, and in
 * "other" mode these are started for result so that tv_ok unwinds the whole chain. The fields
 * fileId, parentId and folderName are shared state: onCreate and the long-press listeners write
 * them, and later requests and screens read them.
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
 * 文件共享界面
 */

public class MyDocumentsEctonexineActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_back;
    private TextView title_name;
    private TextView tv_update,tv_ok;
    private ListView lv_files,lv_document,lv_files_searched,lv_document_searched;//文件夹及文件列表
    private EditText edt_regime_search;
    private String folderName="";
    private int fileId ;
    private int parentId ;
    private String reportShareList = "";//当前已选分享人列表字符串
    private String fileMd5 ="";
    private String ViewType = "";//查看方式
    /**
     * Read from the "other" extra and passed down to child folders and to the file adapters; when
     * true, tv_ok is shown instead of tv_update.
     */
    private boolean invoking = false;//引用

    private MyProgressDialog myProgressDialog;//等待框
    private MyDocumentsFilesAdapter mMyDocumentsFilesAdapter;//文件夹adapter
    private MyDocumentsWenJianAdapter mMyDocumentsWenJianAdapter;//文件adapter
    /**
     * Filled by the getitemlist reply: fileslist takes entries whose filePrefix is "floder",
     * filelist takes all the others.
     */
    private List<DocumentInfo> fileslist = new ArrayList<DocumentInfo>();
    private List<DocumentInfo> filelist = new ArrayList<DocumentInfo>();
    /**
     * Subsets of the two lists above that match the search text; they are rebuilt on every text
     * change.
     */
    private List<DocumentInfo> searchedFilesList = new ArrayList<DocumentInfo>();
    private List<DocumentInfo> searchedFileList = new ArrayList<DocumentInfo>();

    //选择分享人列表
    private List<PeopleListBean> mCCPeopleList = new ArrayList<PeopleListBean>();
    public static final int NOTICE_TYPE_SELECT = 102;
    private static final int PERSONAL_SELECT_TYPE_CC = 103;

    /**
     * Single dispatch point on the main thread: it handles the dialog operation codes, the two
     * OKCancelDialog confirmations and the replies to the three server requests.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.OA_DLG_REMOVE_FILE_MSG) {
                // Moves the file chosen by the last file long-press, because that listener sets
                // fileId.
                Intent intent = new Intent(MyDocumentsEctonexineActivity.this,MoveDocumentActivity.class);
                intent.putExtra("fileId",fileId);
                startActivity(intent);
            } else if (msg.what == Constants.OA_DLG_DELETE_FILE_MSG) {
                // Confirming routes to OA_DLG_DELETE_MSG, the same code the folder confirmation
                // uses, so deleteFile acts on whichever item was long-pressed last.
                new OKCancelDialog(context, mhandler, Constants.OA_DLG_DELETE_MSG, "您确认要删除该文件吗？").show();
            } else if (msg.what == Constants.OA_DLG_SHARE_FILE_MSG) {

                //跳转选择分享人
                Intent intent = new Intent();
                intent.setClass(MyDocumentsEctonexineActivity.this, PersonalListActivity.class);
                intent.putExtra("PersonalSelectType", PERSONAL_SELECT_TYPE_CC);
                intent.putExtra("onlyOne", false);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("SelectPersonal", (ArrayList) mCCPeopleList);
                intent.putExtras(bundle);
                // Request code 1 is matched in onActivityResult, which builds reportShareList and
                // then calls shareFile.
                startActivityForResult(intent, 1);
            }
            else if (msg.what == Constants.shareFile) {
                // Reply to shareFile: the progress dialog shown there is closed before parsing, so
                // it also closes when the reply is not valid JSON.
                if(myProgressDialog != null){
                    myProgressDialog.dismiss();
                }
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    // Both outcomes show the server's errmsg, so the user sees the server's text
                    // whether the share succeeded or not.
                    if ("0".equals(errcode)) {
                        Toast.makeText(MyDocumentsEctonexineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyDocumentsEctonexineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.OA_DLG_DELETE_MSG) {
                deleteFile();
            } else if (msg.what == Constants.OA_DLG_NEW_FOLDER_MSG) {
                Intent intent = new Intent(MyDocumentsEctonexineActivity.this,MyDocumentsNewFileActivity.class);
                // parentId is the current folder's id from onCreate, unless a folder long-press
                // has since replaced it.
                intent.putExtra("parentId",parentId);
                intent.putExtra("fileslist",(Serializable)fileslist);
                startActivity(intent);
            } else if (msg.what == Constants.OA_DLG_UPLOAD_FILE_MSG) {
                Intent intent = new Intent(MyDocumentsEctonexineActivity.this,UploadFilesActivity.class);
                // fileId is the opened folder's id until a long-press overwrites it with the
                // pressed item's id.
                intent.putExtra("fileId",fileId);
                intent.putExtra("filelist",(Serializable)filelist);
                startActivity(intent);
            } else if (msg.what == Constants.OA_DLG_EDIT_MSG) {
                Intent intent = new Intent(MyDocumentsEctonexineActivity.this,MyDocumentsRenameActivity.class);
                intent.putExtra("folderName",folderName);
                intent.putExtra("fileId",fileId);
                startActivity(intent);
            } else if (msg.what == Constants.OA_DLG_DELETE_FOLDER_MSG) {
                new OKCancelDialog(context, mhandler, Constants.OA_DLG_DELETE_MSG, "您确认要删除该文件夹?删除后\n所有下级文件将被一起删除？").show();
            } else if (msg.what == Constants.getitemlist) {
                // Reply to getItemList. Non-zero errcodes leave both lists and adapters as they
                // were.
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    // The value is not used, but getString throws when "errmsg" is missing, which
                    // abandons the whole refresh.
                    jsonObject.getString("errmsg");
                    if ("0".equals(errcode)) {
                        // The lists are cleared and refilled in place, only after a successful
                        // reply, so the adapters keep holding the same list objects.
                        fileslist.clear();
                        filelist.clear();
                        JSONArray jsonArr = jsonObject.optJSONArray("value");
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jsonobj = jsonArr.getJSONObject(i);
                            DocumentInfo mFolderInfo = new DocumentInfo();
                            mFolderInfo.setFileId(jsonobj.optInt("fileId"));
                            mFolderInfo.setFilename(jsonobj.optString("filename"));
                            mFolderInfo.setFilesize(jsonobj.optString("filesize"));
                            mFolderInfo.setFilepath(jsonobj.optString("filepath"));
                            mFolderInfo.setFileMd5(jsonobj.optString("fileMd5"));
                            mFolderInfo.setCompanyId(jsonobj.optInt("companyId"));
                            mFolderInfo.setFileType(jsonobj.optInt("fileType"));
                            mFolderInfo.setHost(jsonobj.optString("host"));
                            mFolderInfo.setRealName(jsonobj.optString("realName"));
                            mFolderInfo.setParentId(jsonobj.optInt("parentId"));
                            mFolderInfo.setFilePrefixIco(jsonobj.optString("filePrefixIco"));
                            mFolderInfo.setCreateTime(jsonobj.optString("createTime"));
                            mFolderInfo.setFilecounts(jsonobj.optInt("filecounts"));
                            // Items are sorted only by filePrefix. Exactly "floder" makes a folder
                            // entry; any other value, including an empty one, makes a file entry.
                            if(jsonobj.optString("filePrefix").equals("floder")){
                                mFolderInfo.setFilePrefix(jsonobj.optString("filePrefix"));
                                fileslist.add(mFolderInfo);
                            }else{
                                // The first character of the prefix is dropped, so ".pdf" becomes
                                // "pdf"; an empty prefix stays empty and avoids substring on
                                // length 0.
                                mFolderInfo.setFilePrefix(jsonobj.optString("filePrefix").length() > 0 ? jsonobj.optString("filePrefix").substring(1,jsonobj.optString("filePrefix").length()) : "");
                                filelist.add(mFolderInfo);
                            }
                        }
                        // The first successful load creates both adapters and binds them. Later
                        // loads only hand over the refilled lists.
                        if (mMyDocumentsFilesAdapter != null) {
                            mMyDocumentsFilesAdapter.setList(fileslist);
                        } else {
                            mMyDocumentsFilesAdapter = new MyDocumentsFilesAdapter(MyDocumentsEctonexineActivity.this, fileslist,mhandler);
                            lv_files.setAdapter(mMyDocumentsFilesAdapter);
                        }
                        if (mMyDocumentsWenJianAdapter != null) {
                            mMyDocumentsWenJianAdapter.setList(filelist,invoking);
                        } else {
                            mMyDocumentsWenJianAdapter = new MyDocumentsWenJianAdapter(MyDocumentsEctonexineActivity.this, filelist,invoking,mhandler);
                            lv_document.setAdapter(mMyDocumentsWenJianAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.deleteFile) {
                // Reply to deleteFile: on errcode "0" the folder is reloaded so the deleted item
                // disappears; otherwise only the message is shown.
                String result = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errcode = jsonObject.getString("errcode");
                    String errmsg = jsonObject.getString("errmsg");
                    if ("0".equals(errcode)) {
                        Toast.makeText(MyDocumentsEctonexineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                        getItemList();
                    } else {
                        Toast.makeText(MyDocumentsEctonexineActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Constants.OA_DOWNLOAD_SUCCESS) {
                ((Integer)msg.obj).intValue();
                // Only repaints the file list. It relies on the file adapter having been created
                // by an earlier successful list load, and msg.obj must be an Integer or the
                // unboxing above throws.
                mMyDocumentsWenJianAdapter.notifyDataSetChanged();
            } else if (msg.what == 10) {
                // Receives a DocumentInfo to preview. The chosen ViewType is passed along with
                // mhandler so the preview utilities can report back here.
                DocumentInfo info = (DocumentInfo) msg.obj;
                // An exact, case-sensitive match: "PNG" or "jpeg" go to the online preview branch
                // with ViewType "2".
                if(info.getFilePrefix().equals("png") ||info.getFilePrefix().equals("jpg")){
                    ViewType = "1";
                    previewUtils.FileReader(context,info.getFilepath(),info.getFilename(),ViewType,mhandler);
                }else{
                    ViewType = "2";
                    previewUtils.onlinePreview(context,info.getFileMd5(),info.getFilePrefix(),info.getRealPath(),info.getFilePrefixIco(),info.getFilename(),ViewType,mhandler);
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ectonexine_mydocuments);
        // A missing "foldername" extra leaves folderName null, and the title then shows nothing.
        folderName = getIntent().getStringExtra("foldername");
        // The default is the field's current value, which is 0 on a fresh instance, so a missing
        // extra gives folder id 0.
        fileId = getIntent().getIntExtra("fileId",fileId);
        // parentId takes the same extra, because this screen lists the children of the opened
        // folder and getItemList sends parentId as "parent".
        parentId = getIntent().getIntExtra("fileId",fileId);
        invoking = getIntent().getBooleanExtra("other",false);
        findView();
    }

    private void findView() {
        ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView)findViewById(R.id.title_name);
        title_name.setText(folderName);
        tv_update = (TextView)findViewById(R.id.tv_update);
        tv_ok = (TextView)findViewById(R.id.tv_ok);
        // In picking mode the upload and new-folder action is hidden, and tv_ok returns a result
        // instead.
        if(invoking){
            tv_ok.setVisibility(View.VISIBLE);
            tv_update.setVisibility(View.GONE);
        }else{
            tv_ok.setVisibility(View.GONE);
            tv_update.setVisibility(View.VISIBLE);
        }
        tv_update.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        lv_files = (ListView)findViewById(R.id.lv_files);
        lv_document = (ListView)findViewById(R.id.lv_document);
        lv_files_searched = (ListView)findViewById(R.id.lv_files_searched);
        lv_document_searched = (ListView)findViewById(R.id.lv_document_searched);
        edt_regime_search = (EditText)findViewById(R.id.edt_regime_search);

        edt_regime_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Searching runs only over the lists already loaded, with no server call.
                // Non-empty trimmed text swaps the main lists for the searched ones.
                String mEidtText = edt_regime_search.getText().toString().trim();
                if( !TextUtils.isEmpty(mEidtText)){
                    lv_files_searched.setVisibility(View.VISIBLE);
                    lv_document_searched.setVisibility(View.VISIBLE);
                    lv_files.setVisibility(View.GONE);
                    lv_document.setVisibility(View.GONE);
                    searchedFilesList.clear();
                    searchedFileList.clear();
                    for(int i=0;i<fileslist.size();i++){
                        // Plain case-sensitive substring match on the name; for example "Rep"
                        // matches "Report.doc" but not "report.doc".
                        if(fileslist.get(i).getFilename().contains(mEidtText)){
                            searchedFilesList.add(fileslist.get(i));
                        }
                        // The adapter is rebuilt on every loop pass, so with 5 folders 5 adapters
                        // are made and the last one holds the full filtered list. With no folders,
                        // none is made and the searched list keeps its old adapter. The field
                        // keeps the main list's adapter, which the next refresh refills.
                        MyDocumentsFilesAdapter searchedFilesAdapter = new MyDocumentsFilesAdapter(MyDocumentsEctonexineActivity.this, searchedFilesList,mhandler);
                        lv_files_searched.setAdapter(searchedFilesAdapter);
                        Utility.setListViewHeightBasedOnChildren(lv_files_searched);
                    }
                    for(int j=0;j<filelist.size();j++){
                        if(filelist.get(j).getFilename().contains(mEidtText)){
                            searchedFileList.add(filelist.get(j));
                        }
                        // Same pattern as the folder loop: one adapter per file.
                        MyDocumentsWenJianAdapter searchedFileAdapter = new MyDocumentsWenJianAdapter(MyDocumentsEctonexineActivity.this, searchedFileList,invoking,mhandler);
                        lv_document_searched.setAdapter(searchedFileAdapter);
                        Utility.setListViewHeightBasedOnChildren(lv_document_searched);
                    }

                }else{
                    // Empty text only swaps visibility back. The searched lists keep their last
                    // contents while hidden.
                    lv_files_searched.setVisibility(View.GONE);
                    lv_document_searched.setVisibility(View.GONE);
                    lv_files.setVisibility(View.VISIBLE);
                    lv_document.setVisibility(View.VISIBLE);
                }
            }
        });


        //item点击文件夹打开
        lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // The position indexes fileslist directly, which matches because the adapter of
                // lv_files is built on that list. The searched lists have no click listener.
                String foldername = fileslist.get(position).getFilename();
                int fileId = fileslist.get(position).getFileId();
                Intent intent = new Intent(MyDocumentsEctonexineActivity.this,MyDocumentsEctonexineActivity.class);
                intent.putExtra("foldername",foldername);
                intent.putExtra("fileId",fileId);
                intent.putExtra("other",invoking);
                // In picking mode the child is started for result 3234, so its tv_ok result can
                // travel back through onActivityResult.
                if(invoking){
                    startActivityForResult(intent,3234);
                }else{
                    startActivity(intent);
                }


            }
        });
        //长按对文件夹进行操作
        lv_files.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
                // These shared fields now describe the pressed folder. Rename, delete and any
                // later refresh or new-folder request use these values until onCreate or another
                // long-press resets them.
                folderName = fileslist.get(position).getFilename();
                fileId = fileslist.get(position).getFileId();
                parentId = fileslist.get(position).getParentId();
                List<StringValue> list = new ArrayList<StringValue>();
                list.add(new StringValue(Constants.OA_DLG_EDIT_MSG, "重命名文件夹"));
                list.add(new StringValue(Constants.OA_DLG_DELETE_FOLDER_MSG, "删除文件夹"));
                SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
                dialog.show();
                return true;
            }
        });
        //长按对文件进行操作
        lv_document.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
                // Only fileId changes here; folderName and parentId keep their earlier values.
                fileId = filelist.get(position).getFileId();
                List<StringValue> list = new ArrayList<StringValue>();
                list.add(new StringValue(Constants.OA_DLG_REMOVE_FILE_MSG, "移动文件"));
                list.add(new StringValue(Constants.OA_DLG_DELETE_FILE_MSG, "删除文件"));
                list.add(new StringValue(Constants.OA_DLG_SHARE_FILE_MSG, "分享文件"));
                SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
                dialog.show();
                return true;
            }
        });

    }
    //获取项目列表
    private void getItemList(){
    /*
        获取文件夹中的文件
        companyId 公司id
        parent 上级id
        username 当前用户名*/
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        // Request shape: action, method and key at the top, and the query arguments as a nested
        // "param" object. The reply comes back on mhandler under Constants.getitemlist.
        jsonMap.put("action", "fileLibrary");
        jsonMap.put("method", "getFiles");
        jsonMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The id is sent as a string here, while deleteFile and shareFile put the int ids into the
        // map as numbers.
        paramMap.put("parent",String.valueOf(parentId));
        paramMap.put("username",ICallApplication.OA_USERNAME);
        paramMap.put("companyId",ICallApplication.companyID);
        jsonMap.put("param", new JSONObject(paramMap));

        JSONObject signJson = new JSONObject(jsonMap);
        HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.getitemlist, mhandler);
    }
    //文件操作 删除文件
    private void deleteFile(){
 /*       操作文件
                companyId 公司id
                operaType 文件操作类型：3为删除
        id 文件id
        username 当前用户名*/

        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("action", "fileLibrary");
        jsonMap.put("method", "doFile");
        jsonMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("username",ICallApplication.OA_USERNAME);
        paramMap.put("companyId",ICallApplication.companyID);
        paramMap.put("operaType",3);
        // fileId is whatever the last long-press stored, folder or file.
        paramMap.put("id",fileId);
        jsonMap.put("param", new JSONObject(paramMap));

        JSONObject signJson = new JSONObject(jsonMap);
        HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.deleteFile, mhandler);
    }
    //文件操作 分享文件
    private void shareFile(){
 /*分享文件
                 beShareUsernames 被分享人的手机号
                 companyId 当前用户的teamId
                 fileId 要分享的文件id
                 shareUsername 分享人的手机号*/
        myProgressDialog = new MyProgressDialog(MyDocumentsEctonexineActivity.this);
        // The dialog stays up until the shareFile branch of the handler dismisses it when the
        // reply arrives.
        myProgressDialog.show();
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("action", "fileLibraryReceive");
        jsonMap.put("method", "shareFile");
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        // Comma-joined phone numbers built in onActivityResult; it can be empty when the picker
        // returned nobody.
        paramMap.put("beShareUsernames", reportShareList);
        paramMap.put("shareUsername", ICallApplication.OA_USERNAME);
        paramMap.put("fileId",fileId);
        paramMap.put("companyId",ICallApplication.companyID);
        jsonMap.put("param", new JSONObject(paramMap));

        JSONObject signJson = new JSONObject(jsonMap);
        HttpRequestUtil.OANetGetMethod(signJson.toString(), Constants.shareFile, mhandler);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the user comes back from the rename, move,
        // upload or new-folder screens, so the list always reloads from the server.
        getItemList();
    }
    @Override
    public void onClick(View view) {
        if(view == ll_back){
            finish();
        }else if(view == tv_update){
            // Offers new-folder and upload; the chosen code is handled by mhandler, which uses
            // parentId and fileId.
            List<StringValue> list = new ArrayList<StringValue>();
            list.add(new StringValue(Constants.OA_DLG_NEW_FOLDER_MSG, "新建文件夹"));
            list.add(new StringValue(Constants.OA_DLG_UPLOAD_FILE_MSG, "上传文件"));
            SelectOperateDialog dialog = new SelectOperateDialog(context, mhandler, list);
            dialog.show();
        }else if(view == tv_ok){
            Intent intent = new Intent();
            // 3234 is also sent as the result code. Each parent screen passes a result that is
            // not a cancel on up, and the first screen returns the caller's code.
            setResult(3234, intent);
            finish();
        }


    }
    /**
     * 获得选择返回信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择分享人返回
        if (1 == requestCode) {
            // The picker signals a completed selection by returning 103 as the result code; any
            // other result, including a cancel, shares nothing.
            if (resultCode == PERSONAL_SELECT_TYPE_CC) {
                // The returned list replaces the previous selection, so it is also the
                // preselection for the next share from this screen.
                mCCPeopleList = data.getExtras().getParcelableArrayList("Personal");
                int nSize = mCCPeopleList.size();
                reportShareList = "";
                for (int i = 0; i < nSize; i++) {
                    // Each phone number gets a trailing comma. For two people with numbers p1 and
                    // p2 the string is "p1,p2,", and the step below trims it to "p1,p2".
                    reportShareList = reportShareList + mCCPeopleList.get(i).getPerphone() + ",";
                }
                if (!reportShareList.isEmpty()) {
                    reportShareList = reportShareList.substring(0, reportShareList.length() - 1);
                }
                // The share is sent even for an empty selection, with beShareUsernames set to "".
                shareFile();
            }
        }else if(requestCode == 3234 && resultCode != RESULT_CANCELED){
            setResult(resultCode, data);
            finish();
        }
    }
}
