/*
 * Entry screen for task search. When the keyboard's search action fires in the text box, it hides
 * the soft keyboard and opens ProjectSearchResultActivity, passing the typed text under the extra
 * "key". The back bar closes the screen, and the query itself runs on the result page.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 * 任务查询首页
 */
public class ProjectSearchBaseActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView title_name;
    private EditText et_agenda_search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_searchbase);
        findView();
    }

    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("任务查询");

        et_agenda_search = (EditText) findViewById(R.id.et_agenda_search);
        // The listener returns false on every path, so the event is never consumed and the
        // editor's default handling still runs after a search.
        et_agenda_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // The parameter named keyCode carries the IME action id. Only IME_ACTION_SEARCH
                // starts a search, and other actions such as Done do nothing here.
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索功能在这里实现
                    ((InputMethodManager) et_agenda_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The text is passed without checking, so an empty box opens the result page
                    // with an empty keyword.
                    Intent intent = new Intent(ProjectSearchBaseActivity.this,ProjectSearchResultActivity.class);
                    intent.putExtra("key",et_agenda_search.getText().toString());
                    startActivity(intent);
                }
                return false;
            }

        });
    }
    @Override
    public void onClick(View view) {
        if (view == ll_back) {
            finish();
        }
    }
}
