/*
 * Lists the user's meeting-recording folders from the server, with pull-to-refresh, paging and
 * local filtering by name. onCreate makes sure a LorvarioOA/Meeting directory exists on external
 * storage, and onResume reloads page 1 each time the screen returns, for example after
 * CreateMeetingActivity finishes. search posts a getMeetingFloders request; handler parses the
 * reply into mRecFolderList, raising each folder's count to the number of files found locally,
 * then rebuilds the filtered mResultRecFolderList the adapter shows. The search box's TextWatcher
 * applies the same name filter whenever its text changes.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.adapter.RecFolderAdapter;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean.RecFolderBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingRecFolderActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private LinearLayout ll_back;
	private TextView title;
	private TextView tv_create;
	private XListView lv_folder;
	/**
	 * Every folder loaded so far across all fetched pages; the source that filtering reads from.
	 */
	private ArrayList<RecFolderBean> mRecFolderList = new ArrayList<RecFolderBean>();
	/**
	 * Folders whose name contains the search text; the adapter is bound to this list object, so it
	 * is only cleared and refilled, never replaced.
	 */
	private ArrayList<RecFolderBean> mResultRecFolderList = new ArrayList<RecFolderBean>();
	private RecFolderAdapter mAdapter;
	/**
	 * 1-based page requested by search; reset to 1 on resume and refresh, advanced by onLoadMore.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	private EditText edt_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_rec_folder);
		File file = new File(Environment.getExternalStorageDirectory(), "LorvarioOA/Meeting/");
		if (!file.exists()) {
			file.mkdirs();
		}
		initview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pageNumber = 1;
		search();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("会议聆听");
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		tv_create = (TextView) findViewById(R.id.tv_create);
		tv_create.setVisibility(View.VISIBLE);
		tv_create.setOnClickListener(this);
		lv_folder = (XListView) findViewById(R.id.lv_folder);
		mAdapter = new RecFolderAdapter(context, mResultRecFolderList);
		lv_folder.setAdapter(mAdapter);
		lv_folder.setPullRefreshEnable(true);
		// Load-more starts off; handler enables it only after a reply that fills the page size.
		lv_folder.setPullLoadEnable(false);
		lv_folder.setXListViewListener(this);
		edt_search = (EditText) findViewById(R.id.edt_search);
		edt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charsequence, int i, int j, int k) {

			}

			@Override
			public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Case-sensitive substring match on the trimmed text; an empty box restores the
				// full list.
				String searchText = edt_search.getText().toString().trim();
				if (!TextUtils.isEmpty(searchText)) {
					mResultRecFolderList.clear();
					for (int i = 0; i < mRecFolderList.size(); i++) {
						if (mRecFolderList.get(i).fileName.contains(searchText)) {
							mResultRecFolderList.add(mRecFolderList.get(i));
						}
					}
				} else {
					mResultRecFolderList.clear();
					mResultRecFolderList.addAll(mRecFolderList);
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == ll_back) {
			finish();
		} else if (v == tv_create) {
			startActivity(new Intent(this, CreateMeetingActivity.class));
		}
	}

	/**
	 * Counts the non-directory entries of floderPath accepted by MusicFilter, and returns 0 when
	 * the path does not exist.
	 */
	public int getFileCount(String floderPath) {
		File file = new File(floderPath);
		if (file.exists()) {
			int count = 0;
			File files[] = file.listFiles(new MusicFilter());
			for (int i = 0; i < files.length; i++) {
				File musicFile = files[i];
				if (!musicFile.isDirectory()) {
					count++;
				}
			}
			return count;
		}
		return 0;
	}

	/**
	 * Asks for page pageNumber of pageSize folders for the current user and company; the reply is
	 * delivered to handler as OA_SEARCH.
	 */
	private void search() {
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "meeting");
		requestParamsMap.put("method", "getMeetingFloders");
		requestParamsMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
		paramMap.put("pageNumber", pageNumber);
		paramMap.put("pageSize", pageSize);
		requestParamsMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(requestParamsMap);
		HttpRequestUtil.OAGetMethod(jsonParams.toString(),
				"http://203.0.113.10:8080/taojinpan/internal/commonInternal.jsp", Constants.OA_SEARCH, this.handler);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == Constants.OA_SEARCH) {
					// Both list indicators stop before parsing, so they end even when the reply is
					// an error or fails to parse.
					onLoad();
					String result = (String) msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					if (errcode.equals("0")) {
						JSONArray jsonArray = js.getJSONArray("value");
						// Only a first-page reply replaces the list; replies for later pages
						// append to it.
						if (pageNumber == 1) {
							mRecFolderList.clear();
						}
						mResultRecFolderList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							RecFolderBean info = RecFolderBean.analyzeJson(json);
							// prefer the local recording count when more files exist on the device
							int nCount = getFileCount(Constants.MeetingRecSavePath + info.fileId + "/");
							if (nCount > info.fileCounts) {
								info.fileCounts = nCount;
							}
							mRecFolderList.add(info);
						}
						// Integer average per page: on page 2 with 40 folders, 40 / 2 = 20 reaches
						// pageSize and enables load-more; with 35 folders, 35 / 2 = 17 disables
						// it.
						if (mRecFolderList.size() / pageNumber >= pageSize) {
							lv_folder.setPullLoadEnable(true);
						} else {
							lv_folder.setPullLoadEnable(false);
						}
						// Re-applies the current search text so a reload keeps the filter the user
						// typed.
						String searchText = edt_search.getText().toString().trim();
						for (RecFolderBean bean : mRecFolderList) {
							if (TextUtils.isEmpty(searchText) || bean.fileName.contains(searchText)) {
								mResultRecFolderList.add(bean);
							}
						}
						// mAdapter is already created in initview, so normally only the existing
						// adapter is notified.
						if (mAdapter == null) {
							mAdapter = new RecFolderAdapter(context, mResultRecFolderList);
							lv_folder.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void onLoad() {
		lv_folder.stopLoadMore();
		lv_folder.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes handler replace the list instead of appending to it.
		pageNumber = 1;
		search();
	}

	@Override
	public void onLoadMore() {
		// Advances the page; because pageNumber is now above 1, handler appends the new folders to
		// those already loaded.
		pageNumber++;
		search();
	}
}
