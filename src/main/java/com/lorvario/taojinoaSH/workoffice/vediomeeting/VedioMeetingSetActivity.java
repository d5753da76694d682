/*
 * Settings screen for video meetings: the back row finishes it, and the recording row opens
 * VedioMeetingRecordManageActivity.
 */
package com.lorvario.taojinoaSH.workoffice.vediomeeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

/**
 *
 * 视频会议的设置
 *
 */
public class VedioMeetingSetActivity extends Activity implements OnClickListener {
    
    private LinearLayout ll_back;
    private TextView title_name;
    private RelativeLayout rel_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_meeting_set_activity);
        findView();
    }

    /**
     * 查找控件并绑定相应事件
     */
    private void findView() {
        
        // The back row and title come from the shared header views, found by ll_back and
        // title_name.
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("设置");
        
        rel_record = (RelativeLayout) findViewById(R.id.rel_record);
        rel_record.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by comparing the view with a stored field, so only the two views
        // registered in findView trigger anything.
        if (v == ll_back) {
            this.finish();
        }
        if (v == rel_record) {
            // Opened without extras, so the recording screen gets no meeting context from here.
            Intent intent = new Intent(this, VedioMeetingRecordManageActivity.class);
            startActivity(intent);
            
        }
    }

}
