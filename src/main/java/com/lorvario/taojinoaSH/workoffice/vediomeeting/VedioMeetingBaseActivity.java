/*
 * Entry screen for video meetings, with one button that opens CreateVedioMeetingActivity, one that
 * opens EnterVedioMeetingActivity, and a back row that finishes the screen. Destroying this
 * activity also closes the app-wide video meeting connection through
 * ICallApplication.wsVideoMeetingCloseCon.
 */
package com.lorvario.taojinoaSH.workoffice.vediomeeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 *
 * 视频会议的基activity
 *
 */

public class VedioMeetingBaseActivity extends BaseActivity implements OnClickListener {

    private LinearLayout ll_back;
	private TextView title;
	private Button bt_begin_vedio_meeting,bt_enter_vedio_meeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_meeting_base);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("视频会议");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
		
		bt_begin_vedio_meeting = (Button) findViewById(R.id.bt_begin_vedio_meeting);
		bt_begin_vedio_meeting.setOnClickListener(this);
		bt_enter_vedio_meeting = (Button) findViewById(R.id.bt_enter_vedio_meeting);
		bt_enter_vedio_meeting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_back:
			VedioMeetingBaseActivity.this.finish();
			break;
		
			case R.id.bt_begin_vedio_meeting:
				Intent intent = new Intent(VedioMeetingBaseActivity.this, CreateVedioMeetingActivity.class);
				startActivity(intent);
				break;

			case R.id.bt_enter_vedio_meeting:
				// Reuses the intent variable declared in the previous case, which works because
				// all cases share the scope of the switch.
				intent = new Intent(VedioMeetingBaseActivity.this, EnterVedioMeetingActivity.class);
				startActivity(intent);
				break;

            default:
                break;
		}
		
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
    }
	
	@Override
	protected void onPause() {
	    super.onPause();
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including after the back row calls finish, so the socket used by
        // the create and join screens closes with this one.
        ICallApplication.wsVideoMeetingCloseCon();
    }
}
