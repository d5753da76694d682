/*
 * Lists the regular files found directly in one directory, with each file's name and last-modified
 * time. It shows an empty notice when no file is found. The directory, layouts and title are
 * protected fields, so a subclass can assign them in its constructor before onCreate reads them.
 * loadFiles refills mFiles and notifies the anonymous adapter that reads it. findView must run
 * first, because loadFiles uses tv_empty.
 */
package com.lorvario.taojinoaSH.workoffice.vediomeeting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * 视频会议的记录管理：列出本地保存的会议记录
 *
 */
public class VedioMeetingRecordManageActivity extends Activity implements OnClickListener {

	/** 会议记录保存目录 */
	public static final String SAVE_PATH = Constants.PROJECT_SAVE_ROOT + "VideoMeeting/Records/";

	/** 列出的目录、页面布局、条目布局和标题；会议文档页（VideoMeetingDocumentsActivity）换成自己的 */
	protected String mSavePath = SAVE_PATH;
	/**
	 * mLayoutId and mTitle are read once, in onCreate and findView. mItemLayoutId is read each
	 * time a new row is inflated.
	 */
	protected int mLayoutId = R.layout.activity_vedio_meeting_record_manage;
	protected int mItemLayoutId = R.layout.item_vedio_records;
	protected String mTitle = "记录管理";

	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tv_empty;
	private ListView lv_files;
	private List<File> mFiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayoutId);
		findView();
		loadFiles();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(mTitle);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_files = (ListView) findViewById(R.id.lv_files);
		// mAdapter is a field initialiser, so it is already assigned before onCreate runs.
		lv_files.setAdapter(mAdapter);
	}

	private void loadFiles() {
		// Clearing first means a repeated call rebuilds the list instead of duplicating entries.
		mFiles.clear();
		File dir = new File(mSavePath);
		// listFiles gives null when the path is missing or not a directory, and that case is
		// treated as no files. Subdirectories are skipped, and the order is whatever listFiles
		// returns, unsorted.
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					mFiles.add(files[i]);
				}
			}
		}
		// The notice is visible exactly when no file was found.
		tv_empty.setVisibility(mFiles.isEmpty() ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mFiles.size();
		}

		@Override
		public Object getItem(int position) {
			return mFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(VedioMeetingRecordManageActivity.this).inflate(mItemLayoutId, null);
			}
			File file = mFiles.get(position);
			((TextView) convertView.findViewById(R.id.tv_file_name)).setText(file.getName());
			((TextView) convertView.findViewById(R.id.tv_file_time)).setText(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm").format(new Date(file.lastModified())));
			return convertView;
		}
	};

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			this.finish();
		}
	}
}
