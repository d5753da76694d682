/*
 * Shows the app's version and opens the help and feedback pages on top of itself. Each page is
 * added, not replaced, into fl_about_container with a back-stack entry. The back key removes that
 * page and shows this screen again, while the title bar's back area closes the whole activity.
 */
package com.lorvario.taojinoaSH.more.about;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

/**
 * 关于：版本信息，帮助中心(HelpCenterFragment)、意见反馈(FeedBackFragment)两个页面的入口。
 * 两个页面叠加在本页之上，其返回键弹出回退栈回到本页。
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_about);
		initViews();
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("关于");
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(this);
		tv_version = (TextView) findViewById(R.id.tv_version);
		try {
			// The version comes from this package's own manifest; if the lookup fails, the error
			// is only logged and tv_version keeps its layout text.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tv_version.setText("当前版本：" + versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		findViewById(R.id.ll_help_center).setOnClickListener(this);
		findViewById(R.id.ll_feed_back).setOnClickListener(this);
	}

	/** 在本页之上显示一个页面，返回时回到本页 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// add rather than replace keeps the views below in the container. commit is asynchronous,
		// so the page appears after the current message finishes.
		transaction.add(R.id.fl_about_container, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_help_center:// 帮助中心
			showFragment(new HelpCenterFragment());
			break;
		case R.id.ll_feed_back:// 意见反馈
			showFragment(new FeedBackFragment());
			break;
		default:
			break;
		}
	}
}
