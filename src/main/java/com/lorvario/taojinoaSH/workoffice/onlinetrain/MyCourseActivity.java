/*
 * Menu screen for the user's courses: the back row finishes it, and the other rows start the
 * favourites screen, the training history screen and, for downloads, MYReceivedDocumentActivity
 * from the documents package. findView must run before initEvent, because initEvent attaches this
 * activity as the click listener on the rows it looks up.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.my_documents.MYReceivedDocumentActivity;

/**
 * Description:我的课程
 */
public class MyCourseActivity extends BaseActivity implements OnClickListener {

	private LinearLayout   ll_back,ll_my_store,ll_history_record,ll_download_manage;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_course);
		context = this;
		findView();
		initEvent();
	}
	
	/**
	 * 查找控件
	 */
	private void findView(){
		ll_back            = (LinearLayout) findViewById(R.id.ll_back);
		ll_my_store        = (LinearLayout) findViewById(R.id.ll_my_store);
		ll_history_record = (LinearLayout) findViewById(R.id.ll_history_record);
		ll_download_manage = (LinearLayout) findViewById(R.id.ll_download_manage);
	}
	
	/**
	 * 初始化事件
	 */
	private void initEvent(){
		ll_back.setOnClickListener(this);
		ll_my_store.setOnClickListener(this);
		ll_history_record.setOnClickListener(this);
		ll_download_manage.setOnClickListener(this);
	}
	
	/**
	 * One handler serves all four rows and branches on the clicked view's id; any other id is
	 * ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_my_store:
			Intent intent = new Intent();
			intent.setClass(context, MyStoreActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_history_record:
			Intent intent2 = new Intent();
			intent2.setClass(context, HistoryRecordActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_download_manage:
			 // The download row reuses the received-documents screen rather than an activity of
			 // this package.
			 Intent intent_download = new Intent(context, MYReceivedDocumentActivity.class);
			 startActivity(intent_download);
			break;
		default:
			break;
		}
	}

}
