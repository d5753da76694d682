/*
 * Shows a screen for choosing where to move a file. A ListView is bound once to a
 * MoveToFlieAdapter built over the fileslist field, and tapping a row hands that row's position to
 * the adapter's setAdapter. The back button closes the screen. The adapter also receives mhandler,
 * whose handleMessage has an empty body, so no message it is sent changes this screen.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.system_management;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.adapter.MoveToFlieAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.FilesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 制度管理（移动）
 *
 */
public class SystemManageMovetoActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_files;
	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tv_ok;

	private MoveToFlieAdapter mMoveToFlieAdapter;
	private List<FilesInfo> fileslist = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemmanage_moveto);
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("移动文件到");

		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setVisibility(View.VISIBLE);
		tv_ok.setOnClickListener(this);

		lv_files = (ListView) findViewById(R.id.lv_files);

		// The null check keeps a second findView call from replacing the adapter already bound, so
		// the ListView keeps one adapter instance over fileslist.
		if (mMoveToFlieAdapter == null) {
			mMoveToFlieAdapter = new MoveToFlieAdapter(this, fileslist, mhandler);
			lv_files.setAdapter(mMoveToFlieAdapter);
		}

		lv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				mMoveToFlieAdapter.setAdapter(arg2);
			}
		});

	}

	@Override
	public void onClick(View view) {
		if (view == ll_back) {
			finish();
		}
	}

	/**
	 * Field initialisers run at construction, before onCreate calls findView, so the adapter built
	 * there receives this handler and not null.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

}
