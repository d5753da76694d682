/*
 * Shows three OnlineTestListFragment pages, created with indexes 0, 1 and 2, in a
 * NoScrollViewPager that cannot be swiped, so the three tab rows are the only way to change page.
 * One ClickImpl listener handles the back row, the new-test button and the tabs; a tab click moves
 * the pager and restyles all three tabs. onCreate must create the listener in initData before
 * initView attaches it to views. initContent then installs the adapter, and a simulated click on
 * the first tab applies the starting tab styling.
 */
package com.lorvario.taojinoaSH.workoffice.management.personnel_management;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.view.widget.NoScrollViewPager;
import com.lorvario.taojinoaSH.workoffice.management.common.fragment.OnlineTestListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线考试
 */


public class OnlineTestActivity extends BaseActivity {
    /**
     * Shared by every clickable view here; it must exist before initView and initToolBar run, or
     * they would attach null and the views would ignore taps.
     */
    private ClickImpl impl;
    private LinearLayout ll_back;
    private TextView title_name;
    private Button btn_new;
    private RelativeLayout ll_online_test_1,ll_online_test_2,ll_online_test_3;
    private TextView tv_online_test_1,tv_online_test_2,tv_online_test_3;
    private ImageView iv_online_test_1,iv_online_test_2,iv_online_test_3;
    private NoScrollViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initContent();
        // performClick runs the first-tab branch so the label colour and indicator match page 0;
        // setCurrentItem(0) in initContent does not restyle the tabs.
        ll_online_test_1.performClick();
    }

    private void initData(){
        impl=new ClickImpl();
    }

    private void initView(){
        super.setContentView(R.layout.activity_renshiguanli_online_test_main);
        initToolBar();
        viewPager=(NoScrollViewPager)super.findViewById(R.id.viewPager);
        // With swiping off, pages change only through tab clicks, so the highlighted tab cannot
        // drift from the page shown.
        viewPager.setNoScroll(true);
        ll_online_test_1=(RelativeLayout)super.findViewById(R.id.ll_online_test_1);
        ll_online_test_2=(RelativeLayout)super.findViewById(R.id.ll_online_test_2);
        ll_online_test_3=(RelativeLayout)super.findViewById(R.id.ll_online_test_3);
        ll_online_test_1.setOnClickListener(impl);
        ll_online_test_2.setOnClickListener(impl);
        ll_online_test_3.setOnClickListener(impl);
        tv_online_test_1=(TextView)super.findViewById(R.id.tv_online_test_1);
        tv_online_test_2=(TextView)super.findViewById(R.id.tv_online_test_2);
        tv_online_test_3=(TextView)super.findViewById(R.id.tv_online_test_3);
        iv_online_test_1=(ImageView)super.findViewById(R.id.iv_online_test_1);
        iv_online_test_2=(ImageView)super.findViewById(R.id.iv_online_test_2);
        iv_online_test_3=(ImageView)super.findViewById(R.id.iv_online_test_3);
    }

    private void initToolBar(){
        ll_back = (LinearLayout) super.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(impl);

        title_name = (TextView) super.findViewById(R.id.title_name);
        title_name.setText("在线考试");

        btn_new=(Button)super.findViewById(R.id.btn_new);
        btn_new.setOnClickListener(impl);

    }

    private class FragmentAdapter extends FragmentPagerAdapter {
        /**
         * The empty list made here is replaced by the constructor argument, so the adapter reads
         * the caller's list directly for getItem and getCount.
         */
        List<OnlineTestListFragment> fragmentList = new ArrayList<>();

        public FragmentAdapter(FragmentManager fm, List<OnlineTestListFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * List order fixes pager positions: index 0 is page 0, and ClickImpl maps tabs 1, 2 and 3 to
     * positions 0, 1 and 2.
     */
    private void initContent() {
        List<OnlineTestListFragment> list = new ArrayList<>();
        list.add(OnlineTestListFragment.getInstance(0));
        list.add(OnlineTestListFragment.getInstance(1));
        list.add(OnlineTestListFragment.getInstance(2));

        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), list);

        viewPager.setAdapter(mFragmentAdapter);
        viewPager.setCurrentItem(0);

    }

    private class ClickImpl implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Views are matched by identity against the stored fields; a view matching none of
            // them does nothing.
            if(v==ll_back){
                finish();
            }else if(v == btn_new){
                OnlineTestActivity.super.startActivity(new Intent(OnlineTestActivity.this,NewOnlineTestActivity.class));
            }else if(v==ll_online_test_1){
                viewPager.setCurrentItem(0);
                // Each tab branch gives its own label the highlight colour and the other two the
                // default colour, and shows only its own indicator image, so exactly one tab looks
                // selected.
                tv_online_test_1.setTextColor(Color.parseColor("#76BB38"));
                tv_online_test_2.setTextColor(Color.parseColor("#444443"));
                tv_online_test_3.setTextColor(Color.parseColor("#444443"));
                iv_online_test_1.setVisibility(View.VISIBLE);
                iv_online_test_2.setVisibility(View.GONE);
                iv_online_test_3.setVisibility(View.GONE);
            } else if(v==ll_online_test_2){
                viewPager.setCurrentItem(1);
                tv_online_test_1.setTextColor(Color.parseColor("#444443"));
                tv_online_test_2.setTextColor(Color.parseColor("#76BB38"));
                tv_online_test_3.setTextColor(Color.parseColor("#444443"));
                iv_online_test_1.setVisibility(View.GONE);
                iv_online_test_2.setVisibility(View.VISIBLE);
                iv_online_test_3.setVisibility(View.GONE);
            }else if(v == ll_online_test_3){
                viewPager.setCurrentItem(2);
                tv_online_test_1.setTextColor(Color.parseColor("#444443"));
                tv_online_test_2.setTextColor(Color.parseColor("#444443"));
                tv_online_test_3.setTextColor(Color.parseColor("#76BB38"));
                iv_online_test_1.setVisibility(View.GONE);
                iv_online_test_2.setVisibility(View.GONE);
                iv_online_test_3.setVisibility(View.VISIBLE);
            }
        }
    }
}
