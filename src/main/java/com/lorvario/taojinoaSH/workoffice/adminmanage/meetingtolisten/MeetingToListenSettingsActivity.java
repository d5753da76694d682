/*
 * Shows a recording-settings screen with a fixed folder label; both the back and the confirm
 * controls close it. onClick compares the clicked view with each field, and each format-icon
 * branch sets format to "." plus that option's label text and swaps the checked and unchecked
 * images. showFileChooser opens a system picker for any openable content.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 * 作用：会议聆听设置界面
 */
public class MeetingToListenSettingsActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private TextView tv;
    private TextView tv_meeting_mulu;
    /**
     * Starts as ".wav" and changes only in the format branches of onClick.
     */
    private String format = ".wav";
    private ImageView imag_meeting_wav;
    private ImageView imag_meeting_mp4;
    private TextView tv_meeting_wav;
    private TextView tv_meeting_mp4;
    private LinearLayout ll_meeting_save_path;
    /**
     * Request code passed with the chooser so that its result can be matched.
     */
    private static final int SELECT_NATIVE_FILE=1;
    private Button btn_meeting_yes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_to_listen_settings);
        initView();
    }
    public void initView(){
        iv_back=(ImageView)findViewById(R.id.img_back);
        tv=(TextView)findViewById(R.id.title_name);
        tv_meeting_mulu=(TextView)findViewById(R.id.tv_meeting_mulu);
        ll_meeting_save_path=(LinearLayout)findViewById(R.id.ll_meeting_save_path);
        ll_meeting_save_path.setOnClickListener(this);
        btn_meeting_yes=(Button)findViewById(R.id.btn_meeting_yes);
        iv_back.setOnClickListener(this);
        btn_meeting_yes.setOnClickListener(this);
        tv.setText("录音设置");
        // The same fixed folder that MeetingToListenActivity creates in onCreate.
        tv_meeting_mulu.setText("/LorvarioOA/Meeting/");



    }

    @Override
    public void onClick(View v) {
        if(v==iv_back){
           finish();
        }else if(v==btn_meeting_yes){//确定按钮
            finish();
        }else if(v==imag_meeting_mp4){//mp4
            // A label reading "mp4" gives ".mp4".
            format="."+tv_meeting_mp4.getText().toString();
            imag_meeting_mp4.setImageResource(R.drawable.icon_meeting_settings_check_true);
            imag_meeting_wav.setImageResource(R.drawable.icon_meeting_settings_check_false);
        }else if(v==imag_meeting_wav){//wav
            format="."+tv_meeting_wav.getText().toString();
            imag_meeting_mp4.setImageResource(R.drawable.icon_meeting_settings_check_false);
            imag_meeting_wav.setImageResource(R.drawable.icon_meeting_settings_check_true);
        }
    }
    private void showFileChooser() {
        Intent intent = new Intent( Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent,"选择路径"), SELECT_NATIVE_FILE);
        } catch (ActivityNotFoundException ex) {
            // Shown when no installed app can handle the chooser intent.
            Toast.makeText(this,
                    "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

}
