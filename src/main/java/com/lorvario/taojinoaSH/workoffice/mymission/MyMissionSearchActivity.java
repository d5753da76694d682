/*
 * Collects a task search keyword and passes it to MyMissionSearchResultActivity, along with the
 * userId and realName extras this screen received. No search runs here; pressing the search action
 * on the soft keyboard hides the keyboard and starts the result screen.
 */
package com.lorvario.taojinoaSH.workoffice.mymission;

import android.app.Activity;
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

public class MyMissionSearchActivity extends Activity{

    private LinearLayout ll_back;
    private TextView title;
    private EditText et_mymission_search;
    /**
     * The empty defaults are overwritten in onCreate by the extras, which become null if the
     * caller did not supply them.
     */
    private String userID = "", realName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mission_search);

        userID=getIntent().getStringExtra("userId");
        realName=getIntent().getStringExtra("realName");

        initView();
    }

    private void initView() {

        title = (TextView) findViewById(R.id.title_name);
        title.setText("任务查询");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_mymission_search= (EditText) findViewById(R.id.et_mymission_search);

        et_mymission_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                // The second parameter is the editor action id despite its name; only the search
                // action starts the result screen.
                if(keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm=(InputMethodManager)et_mymission_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    Intent intent=new Intent(MyMissionSearchActivity.this,MyMissionSearchResultActivity.class);
                    // The keyword is passed untrimmed, and an empty keyword is forwarded as well.
                    intent.putExtra("searchKey",et_mymission_search.getText().toString());
                    intent.putExtra("userId", userID);
                    intent.putExtra("realName", realName);
                    startActivity(intent);
                }
                // Returning false leaves the action unconsumed, so the system's default handling
                // still runs.
                return false;
            }
        });
    }

}
