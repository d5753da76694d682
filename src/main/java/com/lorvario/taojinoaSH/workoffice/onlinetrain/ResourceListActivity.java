/*
 * Shows the files attached to one training chapter, passed in the launching intent, and lets the
 * user preview, download, upload and delete them. The list, add and delete requests and the upload
 * result all report to the `handler` field, which dispatches on message codes from Constants. The
 * file list is reloaded in onResume and again after each successful add or delete. An upload has
 * two stages: the chosen file is posted as multipart to an upload endpoint, and the path and id it
 * returns are then registered with the chapter through addMVFile. Upload and download progress
 * flows through `mHandler`, whose small integer codes drive two horizontal ProgressDialogs, while
 * doPosition and delPosition carry the chosen row from the list to its pop-up menus.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.HttpDownloader;
import com.lorvario.taojinoaSH.utils.previewUtils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.SelectEnclosureActivity;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainChapterBean;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainFileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back and add controls; list rows and pop-up labels use
 * anonymous listeners.
 */
public class ResourceListActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_chapter_name, tv_chapter_size, tv_add, tv_preview,
			tv_download, tv_single;
	private ListView lv;
	/**
	 * Decimal string from the chapter bean; each list and add request parses it with Long.valueOf,
	 * so a non-numeric value throws NumberFormatException there.
	 */
	private String trainChapterId;
	/** 是否是创建者的自己创建的培训（true）,是否可管理（添加删除） （false） */
	private boolean isMine;
	private LinearLayout ll_back;
	private LinearLayout ll_parent;
	private PopupWindow pop, pop2;
	private View contentView, contentView2;
	/**
	 * action must be non-null because findView calls equals on it; trainId is only forwarded to
	 * the video preview screen.
	 */
	private String action, trainId;
	private Context context;
	/**
	 * Separate loading dialogs for the list fetch and for delete, so each reply branch in handler
	 * closes only its own.
	 */
	private MyProgressDialog myProgressDialog, myProgressDialog_del;
	private List<TrainFileBean> trainFileList = new ArrayList<TrainFileBean>();
	private TrainChapterBean trainChapterBean;
	private TrainFileAdapter adapter;
	/**
	 * Row indexes into trainFileList: an item tap sets doPosition for preview and download, a
	 * row's delete icon sets delPosition for the delete menu; -1 means not yet chosen.
	 */
	private int delPosition = -1, doPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resourcelist);
		context = this;
		// The extra must be present, since its chapter id is read just below without a null check.
		trainChapterBean = (TrainChapterBean) getIntent().getSerializableExtra(
				"trainChapterBean");
		action = getIntent().getAction();
		trainId = getIntent().getStringExtra("trainId");
		isMine = getIntent().getBooleanExtra("isMine", false);
		trainChapterId = trainChapterBean.getTrainChapterId();
		context = this;
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		tv_add = (TextView) findViewById(R.id.tv_add);
		// 判断是否从章节列表进入
		if (!action.equals("ChapterSettingActivity")) {
			// 判断是否是自己培训，是否显示添加按钮
			if (isMine) {
				tv_add.setVisibility(View.VISIBLE);
			} else {
				tv_add.setVisibility(View.INVISIBLE);
			}
		}
		tv_chapter_name = (TextView) findViewById(R.id.tv_chapter_name);
		tv_chapter_size = (TextView) findViewById(R.id.tv_chapter_size);
		tv_chapter_size.setText("(" + trainChapterBean.getTrainChapterNumber()
				+ ")");
		tv_chapter_name.setText("章节目录:" + trainChapterBean.getTrainChapterName());
		lv = (ListView) findViewById(R.id.lv);
		ll_back.setOnClickListener(this);
		tv_add.setOnClickListener(this);

		// The resource menu is built once here; the delete menu is built lazily on the first
		// delete tap.
		createPop();
		initPopEvent();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Remembers the tapped row so the menu's preview and download actions know which
				// file to use.
				doPosition = pos;
				showPop();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here fills the list on first start and refreshes it whenever the screen
		// returns, for example from the file picker or a preview.
		getMVFile();
	}

	// --------------------获取文件列表---------------------------
	private void getMVFile() {
		// One loading dialog is reused across reloads; the GETMVFILE branch of handler dismisses
		// it.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(context);
		}
		myProgressDialog.show();
		// The request is a JSON envelope of action, method, key and username, with the method's
		// own arguments nested as a JSON object under "param"; the reply is expected back in
		// handler as a GETMVFILE message.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "getFile");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("trainChapterId", Long.valueOf(trainChapterId));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);

		HttpRequestUtil.OAGetMethod(paramsJson.toString(), Constants.GETMVFILE,
				handler);

	}

	// --------------------点击操作---------------------------

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back: // 返回
			ResourceListActivity.this.finish();
			break;
		case R.id.tv_add: // 添加资源
			Intent intent = new Intent();
			intent.setClass(this, SelectEnclosureActivity.class);
			// The picked file comes back through onActivityResult under this request code.
			startActivityForResult(intent, REQUESTCODE_CHOOSE_FILE);
			break;
		}
	}

	// ------------------添加资源-------------------------
	private final int REQUESTCODE_CHOOSE_FILE = 137;
	private String filePath;
	private String fileName;
	private File f;
	/**
	 * Set in onActivityResult and read later by addMVFile, once the upload reply has arrived.
	 */
	String mvName = "";
	String mvSize = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick that carries data starts an upload; a cancelled picker does
		// nothing.
		if (requestCode == REQUESTCODE_CHOOSE_FILE && resultCode == RESULT_OK) {
			if (data != null) {
				filePath = data.getStringExtra("ENCLOSURE_PATH");// 文件路径
				fileName = data.getStringExtra("ENCLOSURE_NAME");// 文件名字
				f = new File(filePath);
				mvSize = getFileSize(f.length());
				mvName = f.getName();
				// Opens the upload progress dialog before the transfer starts, so mHandler codes
				// 5, 6 and 7 have a dialog to act on.
				onCreateDialog(DIALOG_UPLOAD_PROGRESS);
				// 上传
				uploadFile(filePath, ResourceListActivity.this, handler);
			}
		}
	}

	/**
	 * Formats a byte count as megabytes truncated to one decimal, both parts by integer division.
	 * For 5,767,168 bytes: 5,767,168 / 1,048,576 = 5, and the remainder 524,288 × 10 / 1,048,576 =
	 * 5, giving "5.5".
	 */
	private String getFileSize(long size) {
		long f = size;
		double size_left = f / (1024 * 1024);
		// 小数点后一位（十分之一 MB）
		double size_right = f % (1024 * 1024) * 10 / (1024 * 1024);

		// String.valueOf of a double always contains a point, such as "5.0", so splitting on the
		// escaped dot keeps only the whole megabytes.
		String size_left_s = String.valueOf(String.valueOf(size_left).split(
				"\\.")[0] + ".");
		// size_right is between 0 and 9, so its first character is the single tenths digit.
		String size_right_s = String.valueOf(String.valueOf(size_right)
				.charAt(0));
		String mvSize = String.valueOf(size_left_s + size_right_s);
		return mvSize;
	}

	/**
	 * Second stage of an upload: registers the server path and id returned by the upload with this
	 * chapter, together with the name and size saved in onActivityResult; the reply is expected as
	 * ADDMVFILE.
	 */
	private void addMVFile(String path, String id) {
		// --------------------添加文件---------------------------
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "addMVFile");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("trainChapterId", Long.valueOf(trainChapterId));
		paramMap.put("mvId", id);
		paramMap.put("name", mvName);
		paramMap.put("path", path);
		paramMap.put("size", mvSize);
		paramsMap.put("param", new JSONObject(paramMap));

		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.ADDMVFILE, handler);
	}

	/**
	 * Created on the main thread, so every branch runs there. Each JSON reply uses an "errcode" of
	 * "0" for success and an "errmsg" that is toasted; a reply missing those keys throws
	 * JSONException, which is only printed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constants.TRAINUPLOADVIDEO) { // 上传视频成功
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					// A successful upload chains straight into the registration call with the
					// returned path and id.
					if (errorCode.equals("0")) {
						String filePath = js.getString("filepath");
						String fileid = js.getString("fileId");
						// 调用添加接口
						addMVFile(filePath, fileid);

					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.TRAINUPLOADVIDEOFIIL) {
				// The failure message comes from the HTTP library as plain text rather than JSON,
				// so it is toasted as is.
				String result = (String) msg.obj;
				Toast.makeText(context, result, Toast.LENGTH_SHORT).show();

			} else if (msg.what == Constants.ADDMVFILE) { // 添加文件列表
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					// A successful add reloads the list so the new file appears, then shows the
					// server message.
					if (errorCode.equals("0")) {
						// 刷新列表
						getMVFile();
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();

					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.GETMVFILE) {
				// Closed before parsing, so the loading dialog goes away even on an error reply or
				// a parse failure.
				if (myProgressDialog != null && myProgressDialog.isShowing()) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					// The shared list is cleared before parsing, and the adapter holds this same
					// instance, so it is told at once: an error reply leaves an empty list. On
					// success the chapter count shown is replaced by the number of items actually
					// returned.
					trainFileList.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						JSONArray valueArray = js.getJSONArray("value");
						tv_chapter_size.setText("(" + valueArray.length() + ")");
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject valueObject = valueArray
									.getJSONObject(i);
							TrainFileBean bean = new TrainFileBean();
							bean.setPath(valueObject.getString("path"));
							bean.setTrainFileId(valueObject
									.getString("trainFileId"));
							bean.setTrainFileMVId(valueObject
									.getString("trainFileMVId"));
							bean.setTrainFileName(valueObject
									.getString("trainFileName"));
							bean.setSize(valueObject.getString("size"));
							trainFileList.add(bean);
						}
						// The adapter is created once and wraps trainFileList itself; later loads
						// pass in the same instance, and setList only triggers a refresh.
						if (adapter == null) {
							adapter = new TrainFileAdapter(context,
									trainFileList);
							lv.setAdapter(adapter);
						} else {
							adapter.setList(trainFileList);
						}

					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == Constants.DELETEMVFILE) {
				String result = (String) msg.obj;
				// The delete dialog is closed whatever the outcome; only a success reloads the
				// list.
				if (myProgressDialog_del != null
						&& myProgressDialog_del.isShowing()) {
					myProgressDialog_del.dismiss();
				}
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if (errorCode.equals("0")) {
						getMVFile();
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Posts the file as multipart with the user and company using xUtils HttpUtils. Progress and
	 * dialog closing go to mHandler as codes 5, 6 and 7, and the outcome goes to the given
	 * handler. The context and handler parameters shadow the fields of the same names.
	 */
	private void uploadFile(String imagePath, Context context, Handler handler) {
		// Reset so the first progress callback of this upload sets the dialog maximum.
		isFirst = true;
		try {
			RequestParams params = new RequestParams();
			params.addBodyParameter("username", ICallApplication.OA_USERNAME);
			params.addBodyParameter("companyId", ICallApplication.companyID);
			File file = new File(imagePath);
			params.addBodyParameter("videoFile", file);

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8080/taojinpan/internal/training/uploadVideo.jhtml", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// Failure reports the message and closes the upload dialog with code
							// 7.
							Message msg1 = new Message();
							msg1.obj = msg;
							msg1.what = Constants.TRAINUPLOADVIDEOFIIL;
							handler.sendMessage(msg1);
							Message msg2 = new Message();
							msg2.what = 7;
							mHandler.sendMessage(msg2);
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);

							// Only the first callback sets the maximum; every callback during
							// upload then reports the bytes sent so far as code 6.
							if (isFirst) {
								// 总大小
								Message msg1 = new Message();
								msg1.what = 5;
								msg1.arg1 = Integer.parseInt(String.valueOf(total));
								mHandler.sendMessage(msg1);
								isFirst = !isFirst;
							}
							if (isUploading) {
								// 当前进度
								Message msg2 = new Message();
								msg2.what = 6;
								msg2.arg1 = Integer.parseInt(String
										.valueOf(current));
								mHandler.sendMessage(msg2);
							}

						}

						@Override
						public void onSuccess(final ResponseInfo<String> responseInfo) {

							// Handler.sendMessage may be called from any thread. Both handlers
							// share the main thread's queue, so code 7 closes the dialog before
							// the result is parsed.
							new Thread() {
								@Override
								public void run() {
									super.run();
									// 关闭上传进度条
									Message msg4 = new Message();
									msg4.what = 7;
									mHandler.sendMessage(msg4);

									Message msg3 = new Message();
									msg3.what = Constants.TRAINUPLOADVIDEO;
									msg3.obj = responseInfo.result;
									handler.sendMessage(msg3);

								}
							}.start();
						}
					});

		} catch (Exception e1) {
			// Reached only if building or sending the request throws at once; transfer errors
			// arrive through onFailure instead.
			Toast.makeText(context, "网络异常，文件上传失败，请稍后再试！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// --------------------监听点击创建对话框---------------------------
	public static final int DIALOG_UPLOAD_PROGRESS = 1;

	/**
	 * Called directly from this class: id 0 builds and shows the download dialog,
	 * DIALOG_UPLOAD_PROGRESS builds and shows the upload one, and any other id returns null. Each
	 * call creates a new dialog and stores it in the field that mHandler updates.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// 下载进度条
		case 0:
			dialog = new ProgressDialog(context);
			dialog.setMessage("下载中…");
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(true);
			dialog.show();
			return dialog;
		case DIALOG_UPLOAD_PROGRESS:
			dialog_upload = new ProgressDialog(context);
			dialog_upload.setMessage("上传中…");
			dialog_upload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog_upload.setCancelable(true);
			dialog_upload.show();
			return dialog_upload;
		default:
		}
		return null;
	}

	// 下载进度条
	private ProgressDialog dialog = null;
	// 上传进度条
	private ProgressDialog dialog_upload;
	// 上传时首次回调，用于设置进度条最大值
	private boolean isFirst = true;
	/**
	 * Preview type handed to previewUtils.isExitFile: "1" for png or jpg paths, "2" for other
	 * paths that are not audio or video.
	 */
	protected String ViewType;

	// ------------------创建Pop菜单（资源）-------------------------
	private void createPop() {
		// The template's left label becomes the preview action and its right label the download
		// action.
		contentView = getLayoutInflater().inflate(R.layout.pop_template, null);
		tv_preview = (TextView) contentView.findViewById(R.id.tv_left);
		tv_download = (TextView) contentView.findViewById(R.id.tv_right);

		// 获取屏幕宽高
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// As wide as the screen less 40 pixels; being focusable with a background drawable lets it
		// take taps and be closed by a touch outside.
		pop = new PopupWindow(contentView, width - 40,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
	}

	// ------------------Pop的点击事件(资源)-------------------------
	private void initPopEvent() {
		tv_preview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String filepath = trainFileList.get(doPosition).getPath();
				String filename = trainFileList.get(doPosition)
						.getTrainFileName();
				// Chooses the viewer by case-sensitive path suffix: mp4, mp3, wmv, avi and 3gp
				// open the video preview screen, png and jpg go to previewUtils as type "1",
				// anything else as type "2".
				if (filepath.endsWith("mp4") || filepath.endsWith("mp3")
						|| filepath.endsWith("wmv") || filepath.endsWith("avi")
						|| filepath.endsWith("3gp")) {
					// 跳转到视频界面播放
					Intent intent = new Intent();
					intent.setClass(context, VedioPriviewActivity.class);
					intent.putExtra("videoPath",
							trainFileList.get(doPosition).getPath());
					intent.putExtra("trainId", trainId);
					startActivity(intent);
				} else if (filepath.endsWith("png") || filepath.endsWith("jpg")) {
					ViewType = "1";
					previewUtils.isExitFile(context, filepath, filename,
							ViewType, handler);
				} else {
					ViewType = "2";
					previewUtils.isExitFile(context, filepath, filename,
							ViewType, handler);
				}
				pop.dismiss();
			}
		});

		tv_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The download runs on a worker thread kept in t, so the back key can interrupt
				// it.
				t = new Thread(runnable);
				t.start();
				pop.dismiss();
			}
		});
	}

	// -----------------------重写点击返回键====取消下载
	protected Thread t = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a download thread is held, a back press interrupts it, clears t and is consumed;
		// the next press closes the screen as usual.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (t != null)) {
			t.interrupt();
			t = null;
			return true;
		}// 返回键
		return super.onKeyDown(keyCode, event);
	}

	// 下载附件，mHandler,Thread
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				// Codes 0 to 4 concern downloads and 5 to 7 uploads: 0 and 5 set maximums, 1 and 6
				// set progress, 2 and 7 dismiss, 3 reports an existing file, 4 opens the download
				// dialog.
				switch (msg.what) {
				case 0:
					// Codes 0, 1, 5 and 6 expect their dialog to exist already; code 4 or the
					// upload start creates it first.
					dialog.setMax(msg.arg1);
					break;
				case 1:
					dialog.setProgress(msg.arg1);
					break;
				case 2:
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
				case 3:
					Toast.makeText(context, "文件已存在", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					onCreateDialog(0);
					break;
				case 5:
					dialog_upload.setMax(msg.arg1);
					break;
				case 6:
					dialog_upload.setProgress(msg.arg1);
					break;
				case 7:
					if (dialog_upload != null && dialog_upload.isShowing()) {
						dialog_upload.dismiss();
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	// //////////////------------附件下载 开始---------------//////////////////////////
	private Runnable runnable = new Runnable() {
		// Runs on the download thread. If the downloader reports the file absent, it opens the
		// dialog, then download_new fetches the row's path under its file name, and a non-zero
		// result counts as failure.
		public void run() {
			// 下载之前判断文件是否存在
			try {
				HttpDownloader httpDownloader = new HttpDownloader();
				boolean exist = httpDownloader.isDownloadingFileExist("",
						trainFileList.get(doPosition).getTrainFileName(),
						mHandler);
				if (!exist) {
					// Sent before the transfer so the download dialog is open while the download
					// runs.
					mHandler.sendEmptyMessage(4);
					// 调用下载
					int result = httpDownloader.download_new(
							ResourceListActivity.this,
							trainFileList.get(doPosition).getPath(), "",
							trainFileList.get(doPosition).getTrainFileName(),
							mHandler);
					if (result != 0) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						final String str = "下载失败";
						// 提示交给主线程显示：这个线程不开消息循环，下载完就结束
						mHandler.post(new Runnable() {
							public void run() {
								Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	// -----------------------弹出Pop菜单(资源)
	private void showPop() {
		// Centres the menu over the root layout and dims the window to half opacity; the dismiss
		// listener restores full opacity however the menu closes.
		pop.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
		pop.setOnDismissListener(new poponDismissListener());
	}

	// Pop关闭是背景恢复
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	/**
	 * Sets the alpha of the activity's own window: 0.5 while a pop-up shows, 1 after it closes.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	// ------------------创建Pop菜单（删除）-------------------------
	private void createPop2() {
		// Built on the first delete tap only; later taps reuse the same view and window.
		if (contentView2 == null) {
			contentView2 = getLayoutInflater().inflate(
					R.layout.pop_single_template, null);
			tv_single = (TextView) contentView2.findViewById(R.id.tv_single);
			tv_single.setText("删除该资源");

			// 获取屏幕宽高
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			pop2 = new PopupWindow(contentView2, width - 100,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			pop2.setFocusable(true);
			pop2.setBackgroundDrawable(new BitmapDrawable());
		}
	}

	// ------------------Pop的点击事件(删除)-------------------------

	private void initPopEvent2() {

		// Registered again on each delete tap; it reads delPosition when clicked, so it acts on
		// the row tapped most recently.
		tv_single.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (delPosition == -1) {
					Toast.makeText(context, "错误", Toast.LENGTH_SHORT).show();
				}
				deleteMVFile(trainFileList.get(delPosition).getTrainFileId());

				pop2.dismiss();
			}
		});
	}

	/**
	 * Parses the file id as a long for the delete request; the reply is expected as DELETEMVFILE,
	 * which closes this dialog and reloads on success.
	 */
	private void deleteMVFile(String id) {
		if (myProgressDialog_del == null) {
			myProgressDialog_del = new MyProgressDialog(context, "删除中");
		}
		myProgressDialog_del.show();

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "delFile");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("trainFileId", Long.valueOf(id));
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),
				Constants.DELETEMVFILE, handler);
	}

	// -----------------------弹出Pop菜单(删除)
	private void showPop2() {
		pop2.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
		pop2.setOnDismissListener(new poponDismissListener());
	}

	/**
	 * One row per file with its name, its size and a delete icon; because it holds the activity's
	 * own list instance, the reloads in handler show through it.
	 */
	public class TrainFileAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<TrainFileBean> list;

		public TrainFileAdapter(Context context, List<TrainFileBean> list) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public void setList(List<TrainFileBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// View-holder reuse: child views are looked up once per inflated row and then only
			// rebound.
			if (contentView == null) {
				viewHolder = new ViewHolder();
				contentView = inflater.inflate(R.layout.item_resourcelist, null);
				viewHolder.tv_file_name = (TextView) contentView
						.findViewById(R.id.tv_file_name);
				viewHolder.tv_file_size = (TextView) contentView
						.findViewById(R.id.tv_file_size);
				viewHolder.iv_delete = (ImageView) contentView
						.findViewById(R.id.iv_delete);

				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}

			final TrainFileBean bean = list.get(position);
			// The size is stored as megabyte text, the form getFileSize produces when uploading,
			// so only the unit is added.
			viewHolder.tv_file_size.setText(bean.getSize() + "M");
			viewHolder.tv_file_name.setText(bean.getTrainFileName());
			// The listener is replaced on every bind, so a recycled row deletes the position it
			// now shows.
			viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					delPosition = position;
					createPop2();
					initPopEvent2();
					showPop2();
				}
			});

			return contentView;
		}

		class ViewHolder {
			TextView tv_file_name, tv_file_size;
			ImageView iv_delete;
		}
	}
}
