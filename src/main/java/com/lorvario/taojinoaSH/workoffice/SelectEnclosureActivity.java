/*
 * Lets the user pick an attachment from the system file picker or, when opened with type 3, from
 * two in-app document screens, then reports the choice back as an activity result. A local pick
 * returns RESULT_OK with the file path and name under the two public keys. A return from either
 * document screen finishes with result code 1110 and an empty Intent. onCreate reads the type
 * extra before findView, which uses it to choose the visible rows.
 */
package com.lorvario.taojinoaSH.workoffice;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.FileUtils;
import com.lorvario.taojinoaSH.workoffice.adminmanage.documentmanagement.DocManageBaseActivity;
import com.lorvario.taojinoaSH.workoffice.my_documents.MyDocumentsBaseActivity;

/**
 * 通知公告-添加附件
 */
public class SelectEnclosureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public extra keys under which callers read the chosen file's path and name.
     */
    public static final String NOTICE_ENCLOSURE_PATH = "ENCLOSURE_PATH";
    public static final String NOTICE_ENCLOSURE_NAME = "ENCLOSURE_NAME";

    private static final int SELECT_NATIVE_FILE = 1;
    private LinearLayout ll_back;
    private RelativeLayout rl_local_files;
    private RelativeLayout rl_my_documents;
    private RelativeLayout rl_administration_documents;

    //3 时显示我的文档和行政文档
    private int type = -1;

    private TextView title_name;
    private String fileName;
    private String filePath;
    /**
     * Passed to both document screens as the CHOOSE_DOUCMENT extra; it has the same value, 1110,
     * as WENJIANXUANQU, which is used as this screen's result code.
     */
    private int CHOOSE_DOUCMENT = 1110;
    private int WENJIANXUANQU = 1110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_enclosure);
        // With no type extra it stays -1, so only the local-file row is shown.
        type = getIntent().getIntExtra("type", type);
        findView();

    }


    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        title_name = (TextView) findViewById(R.id.title_name);
        rl_local_files = (RelativeLayout) findViewById(R.id.rl_local_files);
        rl_my_documents = (RelativeLayout) findViewById(R.id.rl_my_documents);
        rl_administration_documents = (RelativeLayout) findViewById(R.id.rl_administration_documents);
        if(type == 3)
        {
            rl_my_documents.setVisibility(View.VISIBLE);
            rl_administration_documents.setVisibility(View.VISIBLE);
        }
        else
        {
            rl_my_documents.setVisibility(View.GONE);
            rl_administration_documents.setVisibility(View.GONE);
        }

        title_name.setText("添加附件");
        ll_back.setOnClickListener(this);
        rl_local_files.setOnClickListener(this);
        rl_my_documents.setOnClickListener(this);
        rl_administration_documents.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Rows are matched by object identity in separate ifs; a click comes from one view, so
        // only one branch runs.
        if (view == ll_back) {
            finish();
        }
        if (view == rl_local_files) {
            showFileChooser();
        }
        if(view == rl_my_documents){//我的文档
            Intent intent = new Intent(SelectEnclosureActivity.this,
                    MyDocumentsBaseActivity.class);
            // other=true and the choose code go to the document screen, and both document rows use
            // request code 2234.
            intent.putExtra("other", true);
            intent.putExtra("CHOOSE_DOUCMENT", CHOOSE_DOUCMENT);
            startActivityForResult(intent, 2234);

        }
        if(view ==rl_administration_documents){//行政文档
            Intent intent = new Intent(SelectEnclosureActivity.this,
                    DocManageBaseActivity.class);
            intent.putExtra("other", true);
            intent.putExtra("CHOOSE_DOUCMENT", CHOOSE_DOUCMENT);
            startActivityForResult(intent, 2234);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_NATIVE_FILE:
                // The chosen Uri becomes a file path through FileUtils, and the name is taken from
                // that path; a cancelled pick leaves this screen open.
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    filePath = FileUtils.getPathByUri4kitkat(this, uri);
                    fileName = FileUtils.getFileName(this, filePath);

                    Intent intent = new Intent();
                    intent.putExtra(NOTICE_ENCLOSURE_PATH, filePath);
                    intent.putExtra(NOTICE_ENCLOSURE_NAME, fileName);
                    setResult(RESULT_OK, intent);
                    finish();
                }break;
                // Any return from a document screen, whatever its result code, closes this screen
                // with code 1110 and no extras, so the caller must check for 1110 rather than
                // RESULT_OK.
                case 2234: {
                    Intent intent = new Intent();
                    setResult(WENJIANXUANQU, intent);
                    finish();
                    break;
                }
                default:
                    break;


        }

    }

    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is allowed, and CATEGORY_OPENABLE limits the picker to content that can be
        // opened as a stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            //文件选取
            startActivityForResult(Intent.createChooser(intent, "选取文件"), SELECT_NATIVE_FILE);
        } catch (ActivityNotFoundException ex) {
            // When no app can handle the picker, only a toast is shown and no result is set.
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }


}
