/*
 * Builds a square panel of nine text-less, transparent buttons placed from the usable screen
 * width, and opens a screen for whichever one is tapped. onCreate depends on its order:
 * getScreenWidth sets width, initLayoutParams turns width into nine position rules, findView calls
 * initButton to create the buttons with those rules, and only then can setupClickListener attach
 * the listener. FunctionImpl sends eight buttons to CommonFileActivity with a folder id, parent
 * folder id and title, and the training button to YuanGongPeiXunActivity.
 */
package com.lorvario.taojinoaSH.workoffice.management.personnel_management;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.NotOpenedActvity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.management.common.activity.CommonFileActivity;

public class PersonnelManagementActivity extends BaseActivity {
    private LinearLayout ll_back;
    private TextView title_name;
    private Button btn_renshijihua;
    private Button btn_zhaopinrenyong;
    private Button btn_yuangongpeixun;
    private Button btn_gongzifuli;
    private Button btn_jixiaokaohe;
    private Button btn_kaoqinxiujia;
    private Button btn_renshidangan;
    private Button btn_yuangongshouze;
    private Button btn_hetongguanli;
    private RelativeLayout function_content_layout;
    /**
     * Nine entries; entry i is applied to the i-th button created in initButton.
     */
    private RelativeLayout.LayoutParams [] params;
    /**
     * Usable width in pixels, the screen width minus 20dp; also the side of the square content
     * layout that the margins are measured within.
     */
    private int width;
    private FunctionImpl impl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.personnel_management_base_activity);

        // getScreenWidth assigns the field itself as well as returning it; initLayoutParams and
        // initButton read it afterwards.
        width=this.getScreenWidth();
        this.initLayoutParams();
        this.findView();
        this.setupClickListener();
    }

    private void initLayoutParams() {
        // Every margin is a fraction of width, so the layout scales with the screen; for width
        // 1060, params[0] gets a top margin of (int)(1060 / 23.25) = 45.
        params=new RelativeLayout.LayoutParams[9];
        for (int i=0;i <9;i++){
            params[i]=new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
        }

        // The nine positions form a ring going clockwise: 0 top centre, 1 and 2 down the right
        // side, 3 and 4 along the bottom right, then 5 to 8 mirror 4 to 1 on the left using the
        // same fractions.
        params[0].setMargins(0, (int) (width / 23.25), 0, 0);
        params[0].addRule(RelativeLayout.CENTER_HORIZONTAL);

        params[1].setMargins(0, (int) (width / 8.1), (int) (width / 5.6), 0);
        params[1].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // width / 18 is integer division, e.g. 1060 / 18 = 58, matching the truncation the (int)
        // casts give elsewhere.
        params[2].setMargins(0, (int)(width / 3.05), width / 18, 0);
        params[2].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        params[3].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params[3].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params[3].setMargins(0, 0, (int) (width / 10.5), (int) (width / 4.25));

        params[4].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params[4].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params[4].setMargins(0, 0, (int) (width / 3.6), (int) (width / 12.55));

        params[5].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params[5].setMargins((int) (width / 3.6), 0, 0, (int) (width / 12.55));

        params[6].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params[6].setMargins((int) (width / 10.5), 0, 0, (int) (width / 4.25));

        // With no alignment rule RelativeLayout places the view at its top-left, so these margins
        // count from the top and left edges, mirroring params[2].
        params[7].setMargins(width / 18, (int)(width / 3.05),  0, 0);

        params[8].setMargins((int) (width / 5.6), (int) (width / 8.1), 0, 0);
    }

    /**
     * Must run after findView, because the buttons are only created in initButton; before that the
     * fields are null.
     */
    private void setupClickListener() {
        impl = new FunctionImpl();

        ll_back.setOnClickListener(impl);
        btn_renshijihua.setOnClickListener(impl);
        btn_hetongguanli.setOnClickListener(impl);
        btn_zhaopinrenyong.setOnClickListener(impl);
        btn_yuangongpeixun.setOnClickListener(impl);
        btn_gongzifuli.setOnClickListener(impl);
        btn_jixiaokaohe.setOnClickListener(impl);
        btn_kaoqinxiujia.setOnClickListener(impl);
        btn_yuangongshouze.setOnClickListener(impl);
        btn_renshidangan.setOnClickListener(impl);
    }


    private void findView() {
        ll_back = (LinearLayout) super.findViewById(R.id.ll_back);

        title_name = (TextView) super.findViewById(R.id.title_name);
        title_name.setText("人事管理");

        function_content_layout =(RelativeLayout)super.findViewById(R.id.function_content_layout);

        this.initButton();
    }

    private void initButton() {
        // Makes the content layout a width-by-width square centred in its parent, so the
        // fractional margins place buttons within that square.
        RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(width,width);
        tmpParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        function_content_layout.setLayoutParams(tmpParams);

        // For width 1060 each button is (int)(1060 / 4.768) = 222 pixels square.
        int buttonWidth = (int)(width / 4.768);

        btn_renshijihua = new Button(this);
        btn_renshijihua.setWidth(buttonWidth);
        btn_renshijihua.setHeight(buttonWidth);
        btn_renshijihua.setLayoutParams(params[0]);
        // Alpha 00 makes the background fully transparent and no text is set, so each button is
        // only an invisible touch area.
        btn_renshijihua.setBackgroundColor(Color.parseColor("#00ffffff"));
        // Buttons are added in the same order as the params indexes, 0 to 8.
        function_content_layout.addView(btn_renshijihua);

        btn_zhaopinrenyong = new Button(this);
        btn_zhaopinrenyong.setWidth(buttonWidth);
        btn_zhaopinrenyong.setHeight(buttonWidth);
        btn_zhaopinrenyong.setLayoutParams(params[1]);
        btn_zhaopinrenyong.setBackgroundColor(Color.parseColor("#00ffffff"));
        function_content_layout.addView(btn_zhaopinrenyong);

        btn_yuangongpeixun = new Button(this);
        btn_yuangongpeixun.setWidth(buttonWidth);
        btn_yuangongpeixun.setHeight(buttonWidth);
        btn_yuangongpeixun.setLayoutParams(params[2]);
        btn_yuangongpeixun.setBackgroundColor(Color.parseColor("#00ffffff"));
        function_content_layout.addView(btn_yuangongpeixun);

        btn_gongzifuli = new Button(this);
        btn_gongzifuli.setWidth(buttonWidth);
        btn_gongzifuli.setHeight(buttonWidth);
        btn_gongzifuli.setLayoutParams(params[3]);
        btn_gongzifuli.setBackgroundColor(Color.parseColor("#00ffffff"));
        function_content_layout.addView(btn_gongzifuli);

        btn_jixiaokaohe = new Button(this);
        btn_jixiaokaohe.setWidth(buttonWidth);
        btn_jixiaokaohe.setHeight(buttonWidth);
        btn_jixiaokaohe.setLayoutParams(params[4]);
        btn_jixiaokaohe.setBackgroundColor(Color.parseColor("#00ffffff"));
        function_content_layout.addView(btn_jixiaokaohe);

        btn_kaoqinxiujia= new Button(this);
        btn_kaoqinxiujia.setWidth(buttonWidth);
        btn_kaoqinxiujia.setHeight(buttonWidth);
        btn_kaoqinxiujia.setLayoutParams(params[5]);
        btn_kaoqinxiujia.setBackgroundColor(Color.parseColor("#00ffffff"));
        function_content_layout.addView(btn_kaoqinxiujia);

        btn_renshidangan= new Button(this);
        btn_renshidangan.setWidth(buttonWidth);
        btn_renshidangan.setHeight(buttonWidth);
        btn_renshidangan.setLayoutParams(params[6]);
        btn_renshidangan.setBackgroundColor(Color.parseColor("#00ffffff"));
        function_content_layout.addView(btn_renshidangan);

        btn_yuangongshouze = new Button(this);
        btn_yuangongshouze.setWidth(buttonWidth);
        btn_yuangongshouze.setHeight(buttonWidth);
        btn_yuangongshouze.setLayoutParams(params[7]);
        btn_yuangongshouze.setBackgroundColor(Color.parseColor("#00ffffff"));
        function_content_layout.addView(btn_yuangongshouze);

        btn_hetongguanli = new Button(this);
        btn_hetongguanli.setWidth(buttonWidth);
        btn_hetongguanli.setHeight(buttonWidth);
        btn_hetongguanli.setLayoutParams(params[8]);
        btn_hetongguanli.setBackgroundColor(Color.parseColor("#00ffffff"));
        function_content_layout.addView(btn_hetongguanli);
    }

    /**
     * Reads the display size into a Point and subtracts 20dp in pixels; a 1080-pixel display at
     * density 1.0 gives 1080 - 20 = 1060.
     */
    private int getScreenWidth(){
        Point screenSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(screenSize);

        width=screenSize.x;
        width-=dip2px(this,20f);

        return width;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 20dp at
        // density 1.5 is 30.5 → 30, at density 2.625 it is 53.0 → 53.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    private class FunctionImpl implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if(view==ll_back){
                PersonnelManagementActivity.super.finish();

            }else{
                // One Intent is built per tap; each branch sets only the target class and extras,
                // and the single startActivity below launches it.
                Intent intent=new Intent();
                // Each file-based section differs only in its folderId, parentFolderId and title
                // passed to CommonFileActivity.
                if(view==btn_renshijihua){
                    intent.setClass(PersonnelManagementActivity.this,  CommonFileActivity.class);
                    // Folder ids run 1, 2, 4 to 9 with parent ids 12, 11, 9 down to 4, so each
                    // pair sums to 13; id 3 is skipped because training opens its own activity.
                    intent.putExtra("folderId",1);
                    intent.putExtra("parentFolderId", 12);
                    intent.putExtra("titleNameStr","人事计划");

                }else if(view==btn_zhaopinrenyong){
                    intent.setClass(PersonnelManagementActivity.this,  CommonFileActivity.class);
                    intent.putExtra("folderId",2);
                    intent.putExtra("parentFolderId", 11);
                    intent.putExtra("titleNameStr","招聘任用");

                }else if(view==btn_yuangongpeixun){
                    // No extras are added for this target.
                    intent.setClass(PersonnelManagementActivity.this,  YuanGongPeiXunActivity.class);

                }else if(view==btn_gongzifuli){
                    intent.setClass(PersonnelManagementActivity.this,  CommonFileActivity.class);
                    intent.putExtra("folderId",4);
                    intent.putExtra("parentFolderId", 9);
                    intent.putExtra("titleNameStr","工资福利");

                }else if(view==btn_jixiaokaohe){
                    intent.setClass(PersonnelManagementActivity.this, CommonFileActivity.class);
                    intent.putExtra("folderId",5);
                    intent.putExtra("parentFolderId", 8);
                    intent.putExtra("titleNameStr","绩效考核");
                    // Only this button and contract management add showSearchBtn; the other file
                    // sections leave it out.
                    intent.putExtra("showSearchBtn", true);

                }else if(view==btn_kaoqinxiujia){
                    intent.setClass(PersonnelManagementActivity.this, CommonFileActivity.class);
                    intent.putExtra("folderId",6);
                    intent.putExtra("parentFolderId", 7);
                    intent.putExtra("titleNameStr","考勤休假");
                }else if(view==btn_renshidangan){
                    intent.setClass(PersonnelManagementActivity.this, CommonFileActivity.class);
                    intent.putExtra("folderId",7);
                    intent.putExtra("parentFolderId", 6);
                    intent.putExtra("titleNameStr","人事档案");
                }else if(view==btn_yuangongshouze){
                    intent.setClass(PersonnelManagementActivity.this,  CommonFileActivity.class);
                    intent.putExtra("folderId",8);
                    intent.putExtra("parentFolderId", 5);
                    intent.putExtra("titleNameStr","员工守则");
                }else if(view==btn_hetongguanli){
                    intent.setClass(PersonnelManagementActivity.this,CommonFileActivity.class);
                    intent.putExtra("folderId",9);
                    intent.putExtra("parentFolderId", 4);
                    intent.putExtra("titleNameStr","合同管理");
                    intent.putExtra("showSearchBtn", true);
                }
                else{
                    // Fallback for any other view; the listener is attached only to the back row
                    // and the nine buttons.
                    intent.setClass(PersonnelManagementActivity.this, NotOpenedActvity.class);
                }

                // Called through super; runs once after whichever branch set up the intent.
                PersonnelManagementActivity.super.startActivity(intent);
            }
        }
    }
}
