/*
 * Shows a usage-information screen where tapping the main area opens PersonalListActivity to pick
 * one person. When the picker returns, the chosen person's id is passed back to this activity's
 * caller and the screen closes. Request code 1 and result code 123 link the picker's answer to
 * this screen.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.fixedassets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.bean.PeopleListBean;
import com.lorvario.taojinoaSH.workoffice.personallist.PersonalListActivity;

import java.util.List;

//固定资产
public class FixedAssetsSelectUserActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView title_name;
    private LinearLayout ll_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixedassets_select_user);
        findView();
    }

    private void findView(){
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("使用信息");
        ll_main = (LinearLayout)findViewById(R.id.ll_main);
        ll_main.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        if(v==ll_back){
            finish();
        } else if (v == ll_main) {
            Intent intent = new Intent();
            intent.setClass(context, PersonalListActivity.class);
            // 123 is the select type sent to the picker and also the only result code accepted in
            // onActivityResult. onlyOne asks the picker for a single choice.
            intent.putExtra("PersonalSelectType", 123);
            intent.putExtra("onlyOne", true);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选择人员列表回调
        if (1 == requestCode) {
            // Any other result code, such as a cancel, leaves this screen open with no result set.
            if (resultCode == 123) {
                List<PeopleListBean> peppleList;
                peppleList = data.getExtras().getParcelableArrayList("Personal");
                // An empty or absent list also leaves the screen open. When the list has entries,
                // only the first person's id is returned.
                if(peppleList!=null && peppleList.size()>0){
                    Intent intent = new Intent();
                    intent.putExtra("UserId",peppleList.get(0).getId());
                    // The caller reads the id from the "UserId" extra.
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        }
    }
}
