/*
 * Keeps three tab labels index-aligned with three fragments. Tapping label i calls showTab(i).
 * showTab hides every other fragment that is already added, then shows fragment i or adds it to
 * the content frame under the tag "surveillance_tab" plus i, and marks only label i as selected.
 * When the activity is recreated, the fragments are found again by those tags, so the manager's
 * restored instances are reused instead of being added twice.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 * 视频监控主界面：底部“直播”“我的”“设置”三个标签，切换对应的Fragment
 */
public class SurveillanceMainActivity extends BaseActivity implements View.OnClickListener {

	private TextView[] mTabs = new TextView[3];
	private Fragment[] mFragments = new Fragment[3];
	private int mCurrent = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surveillance_main);
		// The string array must hold at least three entries, in tab order.
		String[] names = getResources().getStringArray(R.array.surveillance_main_tab_names);
		mTabs[0] = (TextView) findViewById(R.id.tv_surveillance_live);
		mTabs[1] = (TextView) findViewById(R.id.tv_surveillance_my);
		mTabs[2] = (TextView) findViewById(R.id.tv_surveillance_set);
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setText(names[i]);
			mTabs[i].setOnClickListener(this);
		}
		for (int i = 0; i < mFragments.length; i++) {
			// Finds fragments that the fragment manager restored; a null result means that tab
			// gets a new instance below.
			mFragments[i] = getSupportFragmentManager().findFragmentByTag("surveillance_tab" + i);
		}
		if (mFragments[0] == null) {
			mFragments[0] = new SurveillanceLiveFragment();
		}
		if (mFragments[1] == null) {
			mFragments[1] = new SurveillanceMyFragment();
		}
		if (mFragments[2] == null) {
			mFragments[2] = new SurveillanceSetFragment();
		}
		// mCurrent starts at -1, so this first call is never skipped.
		showTab(0);
	}

	/**
	 * 显示第index个标签的Fragment，隐藏其他
	 */
	private void showTab(int index) {
		// Tapping the tab that is already shown commits no transaction.
		if (index == mCurrent) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			if (i != index && mFragments[i].isAdded()) {
				ft.hide(mFragments[i]);
			}
		}
		if (mFragments[index].isAdded()) {
			ft.show(mFragments[index]);
		} else {
			ft.add(R.id.fl_surveillance_content, mFragments[index], "surveillance_tab" + index);
		}
		ft.commit();
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == index);
		}
		mCurrent = index;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mTabs.length; i++) {
			if (v == mTabs[i]) {
				showTab(i);
			}
		}
	}
}
