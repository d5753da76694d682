/*
 * Hosts a two-page screen of receivables (page 0) and payables (page 1), each a
 * GetAndPayListFragment inside a pager. The pager is set to no-scroll and is switched by taps on
 * the two tab headers, which ClickImpl handles. A tap moves the pager, recolours the tab labels,
 * shows the selected tab's indicator image and refreshes that page's list. The search bar forwards
 * its text to whichever list fragments registered through setOnPayAndLoadItemSearchListener. The
 * add button opens a chooser whose pick starts AddYingShouFuActivity, and any RESULT_OK coming
 * back reloads both lists.
 */
package com.lorvario.taojinoaSH.workoffice.management.finance_management.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.view.widget.NoScrollViewPager;
import com.lorvario.taojinoaSH.view.widget.XSearchBar;
import com.lorvario.taojinoaSH.workoffice.management.common.fragment.PopContextMenuDialogFragment;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.fragment.AddPayAndGetDialogFragment;
import com.lorvario.taojinoaSH.workoffice.management.finance_management.fragment.GetAndPayListFragment;

import java.util.ArrayList;
import java.util.List;

public class GetAndPayMainActivity extends BaseActivity {

	private LinearLayout ll_back;
	private RelativeLayout ll_pay_and_get_get;
	private RelativeLayout ll_pay_and_get_pay;
	private TextView title_name;
	private LinearLayout ll_add;
	private ImageView iv_pay_and_get_get, iv_pay_and_get_pay;
	private TextView tv_pay_and_get_get, tv_pay_and_get_pay;
	private XSearchBar searchbar;
	private NoScrollViewPager viewPager;
	private GetAndPayListFragment getListFragment, payListFragment;
	/**
	 * One listener handles back, add and both tab headers, and it tells them apart by comparing
	 * the clicked view with the stored view fields.
	 */
	private ClickImpl impl;
	
	/**
	 * The list fragments fill these in through setOnPayAndLoadItemSearchListener. Either may stay
	 * null, and SearchImpl then skips it.
	 */
	private GetAndPayListFragment.OnPayAndLoadItemSearchListener payItemSearchListener, getItemSearchListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initView because initView and initToolBar attach impl as the
		// click listener. initContent needs viewPager from initView to build the fragment tags.
		initData();
		initView();
		// initContent runs before the default tab click, because that click calls refreshData on
		// getListFragment.
		initContent();
		//默认显示应收款界面
		ll_pay_and_get_get.performClick();
	}

	private void initData() {
		impl = new ClickImpl();
	}

	private void initView() {
		super.setContentView(R.layout.activity_finance_getandpay_main);
		initToolBar();
		searchbar = (XSearchBar)super.findViewById(R.id.xsearchbar);
		searchbar.setOnTextSearchListener(new SearchImpl());
		searchbar.setSearchHintText("在此输入人员姓名");
		viewPager = (NoScrollViewPager)super.findViewById(R.id.viewPager);
		// With no-scroll set, pages change through the tab clicks in ClickImpl.
		viewPager.setNoScroll(true);
		ll_pay_and_get_get = (RelativeLayout)super.findViewById(R.id.ll_pay_and_get_get);
		ll_pay_and_get_pay = (RelativeLayout)super.findViewById(R.id.ll_pay_and_get_pay);
		ll_pay_and_get_get.setOnClickListener(impl);
		ll_pay_and_get_pay.setOnClickListener(impl);
		tv_pay_and_get_get = (TextView)super.findViewById(R.id.tv_pay_and_get_get);
		tv_pay_and_get_pay = (TextView)super.findViewById(R.id.tv_pay_and_get_pay);
		iv_pay_and_get_get = (ImageView)super.findViewById(R.id.iv_pay_and_get_get);
		iv_pay_and_get_pay = (ImageView)super.findViewById(R.id.iv_pay_and_get_pay);
	}
	
	private void initToolBar() {
		ll_back = (LinearLayout)super.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(impl);
		title_name = (TextView)super.findViewById(R.id.title_name);
		title_name.setText("应收应付管理");
		ll_add = (LinearLayout)super.findViewById(R.id.ll_add);
		ll_add.setOnClickListener(impl);
	}
	
	private void initContent() {
		List<GetAndPayListFragment> list = new ArrayList<GetAndPayListFragment>();
		// Position 0 is the receivables list and 1 the payables list. ClickImpl, the search
		// dispatch and setOnPayAndLoadItemSearchListener use the same indexes.
		list.add(getListFragment = findOrCreateListFragment(0));
		list.add(payListFragment = findOrCreateListFragment(1));
		FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(mFragmentAdapter);
		viewPager.setCurrentItem(0);
	}

	private GetAndPayListFragment findOrCreateListFragment(int position) {
		// FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
		// id>:<position>", so after the activity is recreated the fragment manager may already
		// hold a restored instance. Reusing it keeps the stored references on the fragment the
		// pager actually shows, not on a fresh copy it would not display.
		Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
		// Any other result, including null on a first start, creates a new fragment for that
		// position.
		return f instanceof GetAndPayListFragment ? (GetAndPayListFragment) f : GetAndPayListFragment.getInstance(position);
	}

	private class ClickImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if ( v == ll_back ) {
				GetAndPayMainActivity.this.finish();
			} else if ( v == ll_add ) {
				//添加应收或者应付
				AddPayAndGetDialogFragment df = AddPayAndGetDialogFragment.getInstance();
				df.setOnDialogItemClickListener(new OnDialogItemChooseImpl());
				// The chosen item comes back through OnDialogItemChooseImpl.
				df.show(GetAndPayMainActivity.this.getSupportFragmentManager()
						.beginTransaction(), "choosedialog");
			} else if ( v == ll_pay_and_get_get ) {
				viewPager.setCurrentItem(0);
				// The selected tab label gets the green colour and the other label the grey one.
				// The indicator image is visible only under the selected tab.
				tv_pay_and_get_get.setTextColor(Color.parseColor("#76BB38"));
				tv_pay_and_get_pay.setTextColor(Color.parseColor("#444443"));
				iv_pay_and_get_get.setVisibility(View.VISIBLE);
				iv_pay_and_get_pay.setVisibility(View.GONE);
				// The list reloads each time its tab is selected, including the default click from
				// onCreate.
				getListFragment.refreshData();
			} else if ( v == ll_pay_and_get_pay ) {
				viewPager.setCurrentItem(1);
				tv_pay_and_get_get.setTextColor(Color.parseColor("#444443"));
				tv_pay_and_get_pay.setTextColor(Color.parseColor("#76BB38"));
				iv_pay_and_get_get.setVisibility(View.GONE);
				iv_pay_and_get_pay.setVisibility(View.VISIBLE);
				payListFragment.refreshData();
			}
		}
	}
	
	private class FragmentAdapter extends FragmentPagerAdapter {  
		  
        /**
         * The constructor replaces this with the list passed in, and its size (two here) is the
         * page count.
         */
        List<GetAndPayListFragment> fragmentList = new ArrayList<GetAndPayListFragment>();  
        
        public FragmentAdapter(FragmentManager fm, List<GetAndPayListFragment> fragmentList) {  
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
	
	private class OnDialogItemChooseImpl implements PopContextMenuDialogFragment.OnDialogItemClickListener {

		@Override
		public void onDialogItemClick(int position) {
			
			Intent intent = new Intent();
			
			//position 0 添加收款；position 1 添加付款
			if ( position == 0 ) {
				// Item 0 sends type 0 with the receipt title, and any other position sends type 1
				// with the payment title.
				intent.putExtra("type", 0);
				intent.putExtra("titleStr", "添加收款");
			} else {
				intent.putExtra("type", 1);
				intent.putExtra("titleStr", "添加付款");
			}
			intent.setClass(GetAndPayMainActivity.this, AddYingShouFuActivity.class);
			GetAndPayMainActivity.super.startActivityForResult(intent, 25);
		}
		
	}
	
	private class SearchImpl implements XSearchBar.OnTextSearchListener {

		@Override
		public void onTextSearch(String text) {
			// Both lists get the same text, each tagged with its own position, so both filter even
			// though only one is visible.
			if ( getItemSearchListener != null ) {
				getItemSearchListener.onItemSearch(text, 0);
			}
			if ( payItemSearchListener != null ) {
				payItemSearchListener.onItemSearch(text, 1);
			}
		}
		
	}
	
	//添加收款或付款成功，重新回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so a RESULT_OK from the add screen or any other started
		// activity reloads both lists.
		if ( resultCode == RESULT_OK ) {
			getListFragment.refreshData();
			payListFragment.refreshData();
		}
	}
	
	public void setOnPayAndLoadItemSearchListener(GetAndPayListFragment.OnPayAndLoadItemSearchListener listener, int position) {
		// Position 0 stores the receivables listener and 1 the payables one. Any other position is
		// ignored, and a later call for the same position replaces the earlier listener.
		if ( position ==  0 ) {
			this.getItemSearchListener = listener;
		} else if ( position == 1 ) {
			this.payItemSearchListener = listener;
		}
	}
	
}
