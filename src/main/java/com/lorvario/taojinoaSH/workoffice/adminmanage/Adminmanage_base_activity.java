/*
 * Lays out the administration menu as nine transparent, text-only buttons built in code and placed
 * around a square area, and starts the screen the user picks. The square's side is the screen
 * width less 20 dp, and every position and size is a fraction of that width, so the arrangement
 * scales with the screen. onCreate runs its steps in a fixed order. getScreenWidth fills width,
 * initLayoutParams derives nine margin sets from it, and findView with initButton sizes the square
 * and creates the buttons with those sets. setupClickListener then attaches one shared
 * FunctionImpl, which maps each button to its target activity by reference comparison.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.NotOpenedActvity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.car_management.CarsMainActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.documentmanagement.DocManageBaseActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingroom_management.MeetingRoomMainActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.MeetingRecFolderActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.questionnaire.QuestionnaireBaseActivity;
import com.lorvario.taojinoaSH.workoffice.adminmanage.system_management.SystemManagementBaseActivity;

public class Adminmanage_base_activity extends BaseActivity {

    /**
     * header
     */
    private LinearLayout ll_back;
    private TextView title_name;
    /**
     * Function content
     */
    private RelativeLayout function_content_layout;
    private ImageView bg_image;
    /**
     * LayoutParams
     */
    private RelativeLayout.LayoutParams[] params;
    /**
     * ScreenWidth
     */
    private int width;
    private int originWith;

    /**
     * button
     */
    private Button btn_lingdaoricheng;
    private Button btn_zhengzhaoguanli;
    private Button btn_zhiduguanli;
    private Button btn_cheliangguanli;
    private Button btn_huiyishiguanli;
    private Button btn_gudingzichan;
    private Button btn_huiyilingting;
    private Button btn_wendangguanli;
    private Button btn_wenjuandiaocha;

    /**
     * A single listener instance serves the back row and all nine buttons; setupClickListener
     * creates it, so it is null until onCreate has finished.
     */
    private FunctionImpl impl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adminmanagement_base_activity);
        // Order matters: initLayoutParams reads width, initButton reads both width and params, and
        // setupClickListener needs the buttons that initButton creates; reordering these calls
        // leaves zero margins or null references behind.
        width = getScreenWidth();
        initLayoutParams();
        findView();
        setupClickListener();
    }

    private void initLayoutParams() {
        // Slot 0 is the top centre and the indices run clockwise, so slots 1 to 4 sit on the right
        // and 5 to 8 mirror them on the left with the same divisors. Each margin is width divided
        // by a constant and truncated by the int cast. For width 1020: slot 0 top is (int)(1020 /
        // 23.25) = 43, slot 1 top is 125 and right is 182, and slot 2 top is 334.
        params = new RelativeLayout.LayoutParams[9];
        for (int i = 0; i < 9; i++)
            params[i] = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        params[0].setMargins(0, (int) (width / 23.25), 0, 0);
        params[0].addRule(RelativeLayout.CENTER_HORIZONTAL);

        params[1].setMargins(0, (int) (width / 8.1), (int) (width / 5.6), 0);
        params[1].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // width / 18 is integer division, unlike the others; for width 1020 it gives 56.
        params[2].setMargins(0, (int) (width / 3.05), width / 18, 0);
        params[2].addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Slots 3 to 6 anchor to the bottom edge and set bottom margins, so where they end up
        // depends on the container height, which initButton makes equal to width. For width 1020,
        // slot 3 gets right 97 and bottom 240, and slot 4 gets right 283 and bottom 81.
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

        // Slots 7 and 8 add no alignment rule, so they start at the top-left by default and only
        // their left and top margins place them.
        params[7].setMargins(width / 18, (int) (width / 3.05), 0, 0);

        params[8].setMargins((int) (width / 5.6), (int) (width / 8.1), 0, 0);
    }

    private void setupClickListener() {
        impl = new FunctionImpl();
        // The back row goes through the same listener as the buttons, and FunctionImpl checks it
        // first so that it finishes the activity instead of starting a screen.
        ll_back.setOnClickListener(impl);
        btn_lingdaoricheng.setOnClickListener(impl);
        btn_wenjuandiaocha.setOnClickListener(impl);
        btn_cheliangguanli.setOnClickListener(impl);
        btn_huiyishiguanli.setOnClickListener(impl);
        btn_huiyilingting.setOnClickListener(impl);
        btn_gudingzichan.setOnClickListener(impl);
        btn_zhiduguanli.setOnClickListener(impl);
        btn_wendangguanli.setOnClickListener(impl);
        btn_zhengzhaoguanli.setOnClickListener(impl);
    }

    /**
     * Inner class, so it can read the button fields and call startActivity and finish on the
     * enclosing activity. The else-if chain compares references, so the clicked view must be the
     * exact Button object stored in a field; any view without its own branch falls back to
     * NotOpenedActvity.
     */
    private class FunctionImpl implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view == ll_back) {
                finish();
            } else {
                Intent intent = new Intent();
                if (view == btn_lingdaoricheng) {
                    intent.setClass(Adminmanage_base_activity.this, LeaderRichengActivity.class);
                } else if (view == btn_cheliangguanli) {
                    intent.setClass(Adminmanage_base_activity.this, CarsMainActivity.class);
                } else if (view == btn_huiyishiguanli) {
                    intent.setClass(Adminmanage_base_activity.this, MeetingRoomMainActivity.class);
                } else if (view == btn_huiyilingting) {
                    intent.setClass(Adminmanage_base_activity.this, MeetingRecFolderActivity.class);
                } else if (view == btn_gudingzichan) {
                    intent.setClass(Adminmanage_base_activity.this, ChooseFixAndObjectActivity.class);
                } else if (view == btn_zhiduguanli) {
                    intent.setClass(Adminmanage_base_activity.this, SystemManagementBaseActivity.class);
                } else if (view == btn_zhengzhaoguanli) {
                    intent.setClass(Adminmanage_base_activity.this, ZhengzhaoManageActivity.class);
                } else if (view == btn_wendangguanli) {
                    intent.setClass(Adminmanage_base_activity.this, DocManageBaseActivity.class);
                } else if (view == btn_wenjuandiaocha) {
                    intent.setClass(Adminmanage_base_activity.this, QuestionnaireBaseActivity.class);
                } else {
                    intent.setClass(Adminmanage_base_activity.this, NotOpenedActvity.class);
                }
                // The intent carries only the target class and no extras.
                startActivity(intent);
            }
        }
    }

    private void findView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("行政管理");
        function_content_layout = (RelativeLayout) findViewById(R.id.function_content_layout);
        bg_image = (ImageView) findViewById(R.id.bg_image);
        initButton();
    }

    /**
     * initButton
     */
    private void initButton() {
        // The container becomes a square whose side is width, centred in its parent; the
        // bottom-anchored slot margins rely on its height matching width.
        RelativeLayout.LayoutParams function_content_layoutParmas = new RelativeLayout.LayoutParams(width, width);
        function_content_layoutParmas.addRule(RelativeLayout.CENTER_IN_PARENT);
        function_content_layout.setLayoutParams(function_content_layoutParmas);

        // The button side is width / 4.74, truncated; for width 1020 that is 215 px. setWidth and
        // setHeight fix the size in pixels while the layout parameters stay WRAP_CONTENT, so each
        // button ends up this square size.
        int buttonWith = (int) (width / 4.74);
        btn_lingdaoricheng = new Button(this);
        btn_lingdaoricheng.setWidth(buttonWith);
        btn_lingdaoricheng.setHeight(buttonWith);
        // Each later button takes the next params index in the order the blocks appear, which sets
        // its clockwise slot.
        btn_lingdaoricheng.setLayoutParams(params[0]);
        // Alpha 00 makes the buttons fully transparent; each shows its word in dark text over the
        // light background picture.
        btn_lingdaoricheng.setBackgroundColor(Color.parseColor("#00ffffff"));
        btn_lingdaoricheng.setText("领导日程");
        btn_lingdaoricheng.setTextColor(Color.parseColor("#1E3A5F"));
        // Adding the button to function_content_layout makes the RelativeLayout rules in its
        // params apply relative to the square container.
        function_content_layout.addView(btn_lingdaoricheng);

        btn_cheliangguanli = new Button(this);
        btn_cheliangguanli.setWidth(buttonWith);
        btn_cheliangguanli.setHeight(buttonWith);
        btn_cheliangguanli.setLayoutParams(params[1]);
        btn_cheliangguanli.setBackgroundColor(Color.parseColor("#00ffffff"));
        btn_cheliangguanli.setText("车辆管理");
        btn_cheliangguanli.setTextColor(Color.parseColor("#1E3A5F"));
        function_content_layout.addView(btn_cheliangguanli);

        btn_huiyishiguanli = new Button(this);
        btn_huiyishiguanli.setWidth(buttonWith);
        btn_huiyishiguanli.setHeight(buttonWith);
        btn_huiyishiguanli.setLayoutParams(params[2]);
        btn_huiyishiguanli.setBackgroundColor(Color.parseColor("#00ffffff"));
        btn_huiyishiguanli.setText("会议室管理");
        btn_huiyishiguanli.setTextColor(Color.parseColor("#1E3A5F"));
        function_content_layout.addView(btn_huiyishiguanli);

        btn_huiyilingting = new Button(this);
        btn_huiyilingting.setWidth(buttonWith);
        btn_huiyilingting.setHeight(buttonWith);
        btn_huiyilingting.setLayoutParams(params[3]);
        btn_huiyilingting.setBackgroundColor(Color.parseColor("#00ffffff"));
        btn_huiyilingting.setText("会议聆听");
        btn_huiyilingting.setTextColor(Color.parseColor("#1E3A5F"));
        function_content_layout.addView(btn_huiyilingting);

        btn_gudingzichan = new Button(this);
        btn_gudingzichan.setWidth(buttonWith);
        btn_gudingzichan.setHeight(buttonWith);
        btn_gudingzichan.setLayoutParams(params[4]);
        btn_gudingzichan.setBackgroundColor(Color.parseColor("#00ffffff"));
        btn_gudingzichan.setText("固定资产");
        btn_gudingzichan.setTextColor(Color.parseColor("#1E3A5F"));
        function_content_layout.addView(btn_gudingzichan);

        btn_zhiduguanli = new Button(this);
        btn_zhiduguanli.setWidth(buttonWith);
        btn_zhiduguanli.setHeight(buttonWith);
        btn_zhiduguanli.setLayoutParams(params[5]);
        btn_zhiduguanli.setBackgroundColor(Color.parseColor("#00ffffff"));
        btn_zhiduguanli.setText("制度管理");
        btn_zhiduguanli.setTextColor(Color.parseColor("#1E3A5F"));
        function_content_layout.addView(btn_zhiduguanli);

        btn_zhengzhaoguanli = new Button(this);
        btn_zhengzhaoguanli.setWidth(buttonWith);
        btn_zhengzhaoguanli.setHeight(buttonWith);
        btn_zhengzhaoguanli.setLayoutParams(params[6]);
        btn_zhengzhaoguanli.setBackgroundColor(Color.parseColor("#00ffffff"));
        btn_zhengzhaoguanli.setText("证照管理");
        btn_zhengzhaoguanli.setTextColor(Color.parseColor("#1E3A5F"));
        function_content_layout.addView(btn_zhengzhaoguanli);

        btn_wendangguanli = new Button(this);
        btn_wendangguanli.setWidth(buttonWith);
        btn_wendangguanli.setHeight(buttonWith);
        btn_wendangguanli.setLayoutParams(params[7]);
        btn_wendangguanli.setBackgroundColor(Color.parseColor("#00ffffff"));
        btn_wendangguanli.setText("文档管理");
        btn_wendangguanli.setTextColor(Color.parseColor("#1E3A5F"));
        function_content_layout.addView(btn_wendangguanli);

        btn_wenjuandiaocha = new Button(this);
        btn_wenjuandiaocha.setWidth(buttonWith);
        btn_wenjuandiaocha.setHeight(buttonWith);
        btn_wenjuandiaocha.setLayoutParams(params[8]);
        btn_wenjuandiaocha.setBackgroundColor(Color.parseColor("#00ffffff"));
        btn_wenjuandiaocha.setText("问卷调查");
        btn_wenjuandiaocha.setTextColor(Color.parseColor("#1E3A5F"));
        function_content_layout.addView(btn_wenjuandiaocha);
    }

    /**
     * GetScreenWidth
     */
    private int getScreenWidth() {
        // getSize fills the Point with the display size in pixels. This method writes width and
        // originWith as side effects and also returns the reduced width, which onCreate assigns to
        // width again.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        width = size.x;
        originWith = width;
        // Subtracts 20 dp converted to pixels; with a 1080 px wide screen at density 3, 20 dp is
        // 60 px and width becomes 1020.
        width -= this.dip2px(this, 20);
        return width;
    }

    /**
     * Converts density-independent pixels to pixels by multiplying by the display density. Adding
     * 0.5 before the int cast rounds positive results to the nearest pixel: 20 dp at density 2.75
     * is 55.0 + 0.5, giving 55, and at 1.33 it is 26.6 + 0.5 = 27.1, giving 27.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
