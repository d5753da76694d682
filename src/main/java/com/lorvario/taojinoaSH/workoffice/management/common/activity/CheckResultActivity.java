/*
 * Shows the paged results of a file query whose filter map arrives in the launching intent, and
 * lets the user preview or download each file. requestData merges that map with a page number,
 * action, method and the signed-in credentials and sends it through HttpRequestUtil; MyHandler
 * receives the reply on the main thread and uses the refresh and load flags to decide whether rows
 * replace or extend the list. ResultAdapter draws one of two row layouts by typeId. A download
 * runs on a worker thread, drives a progress dialog through the adapter's own handler, and on
 * success asks mmHandler to reload page 1 so the row can show "已下载".
 */
package com.lorvario.taojinoaSH.workoffice.management.common.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.HttpDownloader;
import com.lorvario.taojinoaSH.utils.previewUtils;
import com.lorvario.taojinoaSH.view.CallOtherOpeanFile;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.CommonAdapter;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.ViewHolder;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.PersonnelFile;
import com.lorvario.taojinoaSH.workoffice.management.common.util.JsonPaser;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CheckResultActivity extends BaseActivity {

	private MyHandler handler;
	private LinearLayout ll_back;
	private TextView title_name;
	private XListView listView;
	private ClickImpl impl;
	private ResultAdapter adapter;
	private int page = 0;
	private boolean refresh;
	private boolean load;
	private int typeId;
	private int pageSize = 0;
	/**
	 * Filter parameters from the intent; it is cloned for each request, so the pageNumber added
	 * there never lands in this map.
	 */
	private HashMap<String, Object> map;// 用于分页
	private String action = "finance";
	private String method = "getInventory";
	private String ViewType = "";
	/**
	 * No-argument Handler bound to the looper of the thread that builds the activity, so a
	 * download worker can hand results back to the UI through it.
	 */
	private Handler mmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.REFRESHLAYOUT && map != null) {
				// Neither refresh nor load is set at this point, so the response takes the third
				// branch in MyHandler: it replaces the whole list and resets page to 1.
				requestData(1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		refresh = true;
		load = false;
		// page is 0 here, so the first request asks for page 1; refresh is set just before so the
		// reply takes the replace branch and stops the pull-to-refresh indicator. With no map, no
		// request is made and the list stays empty.
		if (map != null) {
			requestData(page + 1);
		}

	}

	private void initData() {
		impl = new ClickImpl();
		Intent intent = super.getIntent();
		// -1 is the default when the extra is missing; only -1010 selects the personnel row layout
		// in getView.
		typeId = intent.getIntExtra("typeId", -1);
		adapter = new ResultAdapter(this);
		handler = new MyHandler(this);
		Serializable data = intent.getExtras().getSerializable("map");
		if (data != null) {
			map = (HashMap<String, Object>) data;
			Object s = map.get("pageSize");
			// String.valueOf accepts pageSize stored as either a number or text, e.g. 20 or "20"
			// both give 20. A map without that key yields "null" and parseInt throws.
			pageSize = Integer.parseInt(String.valueOf(s));
		}
		String tmp = intent.getStringExtra("action");
		// An empty or missing extra keeps the finance defaults set on the fields.
		if (!TextUtils.isEmpty(tmp)) {
			action = tmp;
		}
		String tmp1 = intent.getStringExtra("method");
		if (!TextUtils.isEmpty(tmp1)) {
			method = tmp1;
		}
	}

	private void initView() {
		super.setContentView(R.layout.activity_check_result);
		initTitleBar();

		listView = (XListView) super.findViewById(R.id.listView);
		listView.setXListViewListener(new ResultListImpl());
		listView.setAdapter(adapter);
	}

	private void initTitleBar() {
		ll_back = (LinearLayout) super.findViewById(R.id.ll_back);
		title_name = (TextView) super.findViewById(R.id.title_name);
		title_name.setText("筛选结果");

		ll_back.setOnClickListener(impl);
	}

	private void requestData(int page) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> paramMap = (HashMap<String, Object>) map.clone();
		paramMap.put("pageNumber", page);
		Map<String, Object> jsonMap = constructCommonData();
		// The body sent is {action, method, username, key, param:{filter entries, pageNumber}}.
		jsonMap.put("param", new JSONObject(paramMap));
		JSONObject signJson = new JSONObject(jsonMap);
		// The code passed here is the what value MyHandler matches, so the reply reaches only that
		// handler.
		HttpRequestUtil.OAGetMethod(signJson.toString(),
				Constants.COMMON_FILE_VIEW_RESULT, handler);
	}

	private HashMap<String, Object> constructCommonData() {
		HashMap<String, Object> jsonMap = new HashMap<String, Object>();
		jsonMap.put("action", action);
		jsonMap.put("method", method);
		jsonMap.put("username", ICallApplication.OA_USERNAME);
		jsonMap.put("key", ICallApplication.OA_KEY);
		return jsonMap;
	}

	private class ClickImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == CheckResultActivity.this.ll_back) {
				CheckResultActivity.this.finish();

			}
		}
	}

	private static class MyHandler extends Handler {
		/**
		 * The weak reference lets a late reply arrive after the activity is gone without keeping
		 * it in memory; such a reply is dropped.
		 */
		private WeakReference<CheckResultActivity> wr;

		MyHandler(CheckResultActivity activity) {
			wr = new WeakReference<CheckResultActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CheckResultActivity f = wr.get();
			if (f == null) {
				return;
			}
			if (msg.what == Constants.COMMON_FILE_VIEW_RESULT) {
				String result = (String) msg.obj;
				try {
					String errcode = new JSONObject(result).getString("errcode");
					// Only errcode "0" changes the list; any other code just stops the active
					// indicator and leaves the rows and page as they were.
					if ("0".equals(errcode)) {
						List<PersonnelFile> ls = JsonPaser
								.parseFinanceQueryResultPersonnelFiles(result);
						if (f.refresh) {
							f.adapter.setListAndRefresh(ls);
							f.page = 1;
							f.refresh = false;
							f.listView.stopRefresh();
						} else if (f.load) {
							f.adapter.addListAndRefresh(ls);
							f.page = f.page + 1;
							f.load = false;
							f.listView.stopLoadMore();
						} else {
							f.adapter.setListAndRefresh(ls);
							f.page = 1;
						}
						// A short page marks the end, e.g. pageSize 10 and 7 rows turns load-more
						// off, while exactly 10 rows keeps it on.
						if (ls.size() < f.pageSize) {
							f.listView.setPullLoadEnable(false);
						} else {
							f.listView.setPullLoadEnable(true);
						}

					} else if (f.refresh) {
						f.refresh = false;
						f.listView.stopRefresh();
					} else if (f.load) {
						f.load = false;
						f.listView.stopLoadMore();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure clears whichever flag was set so the next gesture starts
					// clean, then tells the user with a toast.
					if (f.refresh) {
						f.refresh = false;
						f.listView.stopRefresh();
					} else if (f.load) {
						f.load = false;
						f.listView.stopLoadMore();
					}
					Toast.makeText(f, "解析失败", Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	private class ResultListImpl implements XListView.IXListViewListener {

		@Override
		public void onRefresh() {
			refresh = true;
			load = false;
			// Rows are cleared before the reply arrives, so if the refresh fails the list stays
			// empty.
			adapter.clearList();
			requestData(1);
		}

		@Override
		public void onLoadMore() {
			refresh = false;
			load = true;
			// page only advances in MyHandler after a successful load, so a failed load-more asks
			// for the same page again.
			requestData(page + 1);
		}
	}

	private class ResultAdapter extends CommonAdapter<PersonnelFile> {

		public ResultAdapter(Context context) {
			super(context);
		}

		public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
		private ProgressDialog dialog = null;
		private String filepath;
		private String filename;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final PersonnelFile profile = list.get(position);
			// These fields are overwritten by every row as it is bound; DownloadButtonImpl sets
			// them again and hands the worker its own copies.
			filepath = profile.getFileUrlPath();
			filename = profile.getFileName();
			ViewHolder holder;
			if (typeId == -1010) {// 人事文件

				holder = ViewHolder.get(getContext(), convertView, parent,
						R.layout.item_renshiguanli_person, position);
				holder.getView(R.id.ll_group).setVisibility(View.GONE);

				if (TextUtils.isEmpty(profile.getFileName())) {
					((TextView) holder.findViewById(R.id.txt_name))
							.setText(profile.getFileCreator());
				} else {
					((TextView) holder.findViewById(R.id.txt_name))
							.setText(profile.getFileName());
				}
				((Button) holder.findViewById(R.id.btn_review))
						.setOnClickListener(new ViewButtonImpl(profile));
				((Button) holder.findViewById(R.id.btn_download))
						.setOnClickListener(new DownloadButtonImpl(profile));

			} else {// 财务文件

				holder = ViewHolder.get(getContext(), convertView, parent,
						R.layout.item_renshiguanli_item, position);

				ImageView iv_icon = (ImageView) holder
						.findViewById(R.id.item_img_left);

				// endsWith is case-sensitive, so "A.JPG" or "b.jpeg" falls through to the generic
				// document icon.
				if (filename.endsWith("jpg") || filename.endsWith("png")
						|| filename.endsWith("bmp")) {
					iv_icon.setImageResource(R.drawable.icon_file_jpg_new);
				} else if (filename.endsWith("txt") || filename.endsWith("doc")
						|| filename.endsWith("docx")) {
					iv_icon.setImageResource(R.drawable.icon_file_doc);
				} else if (filename.endsWith("ppt") || filename.endsWith("pptx")) {
					iv_icon.setImageResource(R.drawable.icon_file_ppt);
				} else if (filename.endsWith("xls") || filename.endsWith("xlsx")) {
					iv_icon.setImageResource(R.drawable.icon_file_xls);
				} else if (filename.endsWith("pdf")) {
					iv_icon.setImageResource(R.drawable.icon_file_pdf);
				} else {
					iv_icon.setImageResource(R.drawable.icon_file_doc);
				}

				((TextView) holder.findViewById(R.id.person_name))
						.setText(profile.getFileCreator());

				((TextView) holder.findViewById(R.id.date)).setText(profile
						.getFileDate());

				((TextView) holder.findViewById(R.id.title_name))
						.setText(profile.getFileName());
				((Button) holder.findViewById(R.id.btn_download))
						.setOnClickListener(new DownloadButtonImpl(profile));

				HttpDownloader httpDownloader = new HttpDownloader();
				// Whether the file is already stored locally sets the label, and a downloaded
				// row's button stops taking clicks.
				boolean exist = httpDownloader.isDownloadingFileExist("",
						filename, handler);
				if (exist == false) {
					((Button) holder.findViewById(R.id.btn_download))
							.setText("下载");
					((Button) holder.findViewById(R.id.btn_download))
							.setClickable(true);
					((Button) holder.findViewById(R.id.btn_download))
							.setOnClickListener(new DownloadButtonImpl(profile));
				} else {
					((Button) holder.findViewById(R.id.btn_download))
							.setText("已下载");
					((Button) holder.findViewById(R.id.btn_download))
							.setClickable(false);
				}

				((Button) holder.findViewById(R.id.btn_send1))
						.setVisibility(View.GONE);

				holder.findViewById(R.id.btn_view).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(final View v) {
								PersonnelFile info = profile;
								String fileSuffix = info.getFileSuffix();
								if (!TextUtils.isEmpty(fileSuffix)) {
									// The suffix keeps its first character, e.g. ".png" becomes
									// "png"; only exact lowercase png or jpg go to the image
									// reader with type "1", and everything else goes to online
									// preview with type "2".
									fileSuffix = fileSuffix.substring(1);
								}
								if ("png".equals(fileSuffix)
										|| "jpg".equals(fileSuffix)) {
									ViewType = "1";

									previewUtils.FileReader(
											CheckResultActivity.this,
											info.getFileUrlPath(),
											info.getFileName(), ViewType,
											handler);
								} else {
									ViewType = "2";
									previewUtils.onlinePreview(
											CheckResultActivity.this,
											info.getFileMd5(), fileSuffix,
											info.getRealPath(),
											info.getFilePrefixIco(),
											info.getFileName(), ViewType,
											handler);
								}
							}
						});

			}

			return holder.getConvertView();
		}

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				runDownload(filepath, filename);
			}
		};

		private void runDownload(String path, String name) {
			HttpDownloader httpDownloader = new HttpDownloader();
			// Code 4 makes the adapter's handler open the progress dialog on its own thread,
			// before any progress update arrives.
			handler.sendEmptyMessage(4);
			int result = httpDownloader.download(mContext, path, "",
					name, handler);
			// On success, REFRESHLAYOUT reloads page 1, which rebinds rows so the finished file
			// shows "已下载".
			if (result == 0) {
				Message msg = new Message();
				msg.what = Constants.REFRESHLAYOUT;
				mmHandler.sendMessage(msg);

			} else {
				final String str = "下载失败";
				// The toast is posted to mmHandler so it is shown on that handler's looper thread,
				// not on the worker that runs this method.
				mmHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		/**
		 * Called directly by handler code 4, not by the activity's dialog framework; each call
		 * builds and shows a new non-cancelable horizontal progress dialog.
		 */
		protected Dialog onCreateDialog(int id) {
			switch (id) {
			case DIALOG_DOWNLOAD_PROGRESS: // 进度条对话框
				dialog = new ProgressDialog(mContext);
				dialog.setMessage("downloading…");
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setCancelable(false);
				dialog.show();

				return dialog;
			default:
				return null;
			}
		}

		/**
		 * This field shadows the activity's MyHandler inside the adapter, so getView, the preview
		 * calls and runDownload all use it. Codes 0, 1 and 2 need dialog to have been created by
		 * code 4 first; code 4 is the only one this class sends itself.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Messages are processed only while the current thread is not interrupted; the
				// superclass call still runs either way.
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case -1:
						String error = msg.getData().getString("error");
						Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
						break;
					case 0:
						dialog.setMax(msg.arg1);
						break;
					case 1:
						dialog.setProgress(msg.arg1);
						break;
					case 2:
						dialog.dismiss();
						break;

					case 4:
						onCreateDialog(DIALOG_DOWNLOAD_PROGRESS);
						break;
					}
				}
				super.handleMessage(msg);
			}
		};

		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Constants.OA_DOWNLOAD_SUCCESS) {
					String result = (String) msg.obj;
					File file = new File(result);
					CallOtherOpeanFile.openFile(CheckResultActivity.this, file);
				}
			};
		};

		private class ViewButtonImpl implements View.OnClickListener {

			private PersonnelFile file;

			ViewButtonImpl(PersonnelFile file) {
				this.file = file;
			}

			@Override
			public void onClick(View v) {
				// Same choice as the anonymous listener in getView: the suffix loses its first
				// character, then png and jpg get the image reader and the rest get online
				// preview.
				PersonnelFile info = file;
				String fileSuffix = info.getFileSuffix();
				if (!TextUtils.isEmpty(fileSuffix)) {
					fileSuffix = fileSuffix.substring(1);
				}

				if ("png".equals(fileSuffix) || "jpg".equals(fileSuffix)) {
					ViewType = "1";

					previewUtils.FileReader(CheckResultActivity.this,
							info.getFileUrlPath(), info.getFileName(),
							ViewType, handler);
				} else {
					ViewType = "2";
					previewUtils.onlinePreview(CheckResultActivity.this,
							info.getFileMd5(), fileSuffix, info.getRealPath(),
							info.getFilePrefixIco(), info.getFileName(),
							ViewType, handler);
				}
			}
		}

		private class DownloadButtonImpl implements View.OnClickListener {

			private PersonnelFile file;

			DownloadButtonImpl(PersonnelFile file) {
				this.file = file;
			}

			@Override
			public void onClick(View v) {
				final String finalPath = file.getFileUrlPath();
				// Absolute URLs are used as given; any other path is treated as relative to the
				// file server and gets the fixed prefix.
				if (finalPath.startsWith("http")) {
					filepath = finalPath;
				} else {
					filepath = "http://oa.files.example/oa" + finalPath;
				}

				filename = file.getFileName();

				// Final copies keep this click's path and name for the worker, even if later rows
				// rebind and overwrite the shared fields.
				final String path = filepath;
				final String name = filename;
				// Each click starts its own thread, so clicking twice downloads the same file
				// twice at the same time.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						runDownload(path, name);
					}
				});
				t.start();
			}
		}

	}

}
