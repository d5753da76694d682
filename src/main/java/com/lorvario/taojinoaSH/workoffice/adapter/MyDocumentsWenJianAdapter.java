/*
 * Binds a list of DocumentInfo rows to a list view, marking a row as downloaded when a file exists
 * at the save path built from its parent id and filename. Tapping preview either sends the row to
 * the caller's Handler or opens DocumentsDescriptionActivity. Tapping download checks that the
 * path stays under the save folder, then starts Utils.downloadFile with the inner handler. That
 * handler drives a progress dialog from download messages and, on success, passes the row index
 * held in the static mDownloadIndex back to the caller's Handler. When invoking is true, tapping a
 * row toggles one selection, which is shared through Constants.mCurSelectDocument.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.HttpDownloader;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.bean.DocumentInfo;
import com.lorvario.taojinoaSH.workoffice.adminmanage.documentmanagement.DocumentsDescriptionActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class MyDocumentsWenJianAdapter extends BaseAdapter {

	private Context mContext;
	private List<DocumentInfo> mFileInfo;
	/**
	 * The caller's handler. It receives what 10 with a DocumentInfo for previews, and
	 * OA_DOWNLOAD_SUCCESS with the downloaded row index.
	 */
	private Handler mHandler;
	/**
	 * Set by the download click and read by runnable, so they hold the values of the row clicked
	 * last.
	 */
	private String filepath, filename;
	private ProgressDialog dialog = null;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * When true, row taps toggle the selection; when false, row taps change nothing.
	 */
	private Boolean invoking;
    /**
     * -1 means no row is selected. getView compares it with each position, so at most one row
     * shows iv_isSelect.
     */
    public int mSelectIndex = -1;

	/**
	 * Static, so every instance shares it. Each download click overwrites it, and its current
	 * value is sent to mHandler when OA_DOWNLOAD_SUCCESS arrives, so the reported index is that of
	 * the latest click.
	 */
	public static int mDownloadIndex = 0;

	public MyDocumentsWenJianAdapter(Context context,
			List<DocumentInfo> mFileInfo, Boolean invoking,Handler mHandler) {
		this.mContext = context;
		this.mFileInfo = mFileInfo;
		this.invoking = invoking;
		this.mHandler = mHandler;
	
	}

	/**
	 * Replaces the list and the selection mode, then redraws. mSelectIndex is kept, so it now
	 * refers to a position in the new list.
	 */
	public void setList(List<DocumentInfo> mFileInfo, Boolean invoking) {
		this.mFileInfo = mFileInfo;
		this.invoking = invoking;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		
			return mFileInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mFileInfo.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ViewHolder vh;

		// Only a freshly inflated row looks up its child views; a recycled row reuses the holder
		// stored as its tag.
		if (view == null) {

			vh = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_mydocuments_wenjian_layout, null);
			vh.tv_title = (TextView) view.findViewById(R.id.tv_title);
			vh.tv_info = (TextView) view.findViewById(R.id.tv_info);
			vh.tv_preview = (TextView) view.findViewById(R.id.tv_preview);
			vh.tv_download = (TextView) view.findViewById(R.id.tv_download);
			vh.tv_downloaded = (TextView) view.findViewById(R.id.tv_downloaded);
			vh.cb_ischoose = (CheckBox) view.findViewById(R.id.cb_ischoose);
			vh.iv_isSelect = (ImageView) view.findViewById(R.id.iv_isSelect);
			vh.iv_type = (ImageView) view.findViewById(R.id.iv_type);

			view.setTag(vh);

		} else {

			vh = (ViewHolder) view.getTag();
		}

		vh.tv_title.setText(mFileInfo.get(position).getFilename());
		vh.tv_info.setText(mFileInfo.get(position).getRealName() + " "
				+ mFileInfo.get(position).getCreateTime());

		// Example: parentId 7 and filename a.pdf give MyDocumentsSavePath + "7/a.pdf". The
		// download click builds the same path, so both places agree on whether the file is
		// present.
		String fileLocalPath = Constants.MyDocumentsSavePath
				+ mFileInfo.get(position).getParentId() + "/"
				+ mFileInfo.get(position).getFilename();

		File file = new File(fileLocalPath);

		// Both labels are set in each branch because a recycled row may still carry the other
		// state.
		if (file.exists()) {
			vh.tv_download.setVisibility(View.GONE);
			vh.tv_downloaded.setVisibility(View.VISIBLE);
		} else {
			vh.tv_download.setVisibility(View.VISIBLE);
			vh.tv_downloaded.setVisibility(View.GONE);
		}

		Utils.displayImage(vh.iv_type, mFileInfo.get(position)
				.getFilePrefixIco());

		// The indicator is set either way for the same reason: recycled rows keep their old
		// visibility.
		if (position == mSelectIndex) {
			vh.iv_isSelect.setVisibility(View.VISIBLE);
		} else {
			vh.iv_isSelect.setVisibility(View.GONE);
		}

		vh.tv_preview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// receiveType 0 hands the row to the caller as message what 10. Any other value
				// opens the description screen with the row's receiveId and filename as extras.
				if (mFileInfo.get(position).getReceiveType() == 0) {

					Message msg = new Message();
					msg.what = 10;
					msg.obj = mFileInfo.get(position);
					mHandler.sendMessage(msg);

				} else {

					Intent intent = new Intent(mContext,
							DocumentsDescriptionActivity.class);
					intent.putExtra("receiveId", mFileInfo.get(position)
							.getReceiveId());
					intent.putExtra("filename", mFileInfo.get(position)
							.getFilename());
					mContext.startActivity(intent);
				}
			}

		});

		vh.tv_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Saved in fields before the path check so runnable reads the same values.
				filepath = mFileInfo.get(position).getFilepath();
				filename = mFileInfo.get(position).getFilename();

				mDownloadIndex = position;

				String fileLocalPath = Constants.MyDocumentsSavePath
						+ mFileInfo.get(position).getParentId() + "/"
						+ filename;

				File file = new File(fileLocalPath);

				// Checked first. A filename or parentId that resolves outside the save folder
				// shows the failure toast and starts no download.
				if (!isInSaveFolder(file)) {
					Toast.makeText(mContext, "下载失败！", Toast.LENGTH_SHORT).show();
				} else if (file.exists()) {
					vh.tv_download.setVisibility(View.GONE);
					vh.tv_downloaded.setVisibility(View.VISIBLE);
					Toast.makeText(mContext, "文件已存在", Toast.LENGTH_SHORT).show();
				} else {

					// Progress and the result come back as messages to the inner handler, which
					// opens and closes the progress dialog.
					Utils.downloadFile(filepath, fileLocalPath, mContext,
							handler);

				}
			}
		});

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Selection only toggles when invoking is true. Tapping the selected row again
				// clears it to -1 and resets Constants.mCurSelectDocument to an empty
				// DocumentInfo. The list is then refreshed so every row's indicator follows mSelectIndex.
				if (invoking) {
					if (mSelectIndex != position) {
						mSelectIndex = position;
						Constants.mCurSelectDocument = mFileInfo
								.get(mSelectIndex);
					} else {
						Constants.mCurSelectDocument = new DocumentInfo();
						mSelectIndex = -1;
					}

					if (position == mSelectIndex) {
						vh.iv_isSelect.setVisibility(View.VISIBLE);
					} else {
						vh.iv_isSelect.setVisibility(View.GONE);
					}
					notifyDataSetChanged();
				}
			}
		});

		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				return false;
			}
		});

		return view;
	}

	/**
	 * Resolves both paths canonically, which removes ".." steps and follows links. It then
	 * requires the target to start with the base plus a separator. Example: base /sd/docs becomes
	 * /sd/docs/, so /sd/docs/7/a.pdf passes while /sd/docs2/a.pdf and /sd/docs/../x fail. An
	 * IOException counts as outside.
	 */
	private static boolean isInSaveFolder(File file) {
		try {
			String base = new File(Constants.MyDocumentsSavePath)
					.getAbsoluteFile().getCanonicalPath();
			String target = file.getAbsoluteFile().getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Holds a row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder {
		public TextView tv_title;
		public TextView tv_info;
		public ImageView iv_type;
		public TextView tv_preview;
		public TextView tv_download;
		public TextView tv_downloaded;
		CheckBox cb_ischoose;
		ImageView iv_isSelect;
	}

	/**
	 * Built on the thread that creates the adapter, so it handles messages on that thread's
	 * Looper. OA_DOWNLOAD_START must arrive first, because only it creates dialog, and the
	 * progress, failure and success branches all use that dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == Constants.OA_DOWNLOAD_START) {

				onCreateDialog(DIALOG_DOWNLOAD_PROGRESS);

				dialog.setMax(100);
			} else if (msg.what == Constants.OA_DOWNLOAD_PROCESS) {

				JSONObject json = (JSONObject) msg.obj;
				try {

					// Example: current 512 and total 2048 give 512*100/2048 = 25 percent. A total
					// of 0 throws in the division, and the catch leaves the bar unchanged.
					long total = json.optInt("total");
					long current = json.optInt("current");

					int progress = (int) (current * 100 / total);

					dialog.setProgress(progress);

				} catch (Exception e) {

				}

			} else if (msg.what == Constants.OA_DOWNLOAD_FAILURE) {

				dialog.dismiss();
			} else if (msg.what == Constants.OA_DOWNLOAD_SUCCESS) {

				dialog.dismiss();

				Toast.makeText(MyDocumentsWenJianAdapter.this.mContext, "下载完成",
						Toast.LENGTH_SHORT).show();

				// A new Message is built because msg is still being dispatched and cannot be sent
				// again. Its obj carries the static mDownloadIndex.
				Message msg1 = new Message();
				msg1.what = Constants.OA_DOWNLOAD_SUCCESS;
				msg1.obj = mDownloadIndex;
				mHandler.sendMessage(msg1);

			} else if (msg.what == ICallApplication.CANONLINEVIEW) {

				String fileLocalPath = (String) msg.obj;
			}
			super.handleMessage(msg);
		}
	};

	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
			dialog = new ProgressDialog(mContext);
			dialog.setMessage("下载中");
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(false);
			dialog.show();
			return dialog;
		default:
			return null;
		}
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Looper.prepare();
			HttpDownloader httpDownloader = new HttpDownloader();
			boolean bDown = httpDownloader.isDownloadingFileExist("", filename,
					handler);
			if (bDown == false) {
				handler.sendEmptyMessage(4);
				int iRet = httpDownloader.download(mContext, filepath, "",
						filename, handler);
				String sRet = "下载失败！";
				if (iRet == 0) {
					sRet = "下载成功";
				}
				Toast.makeText(MyDocumentsWenJianAdapter.this.mContext, sRet, Toast.LENGTH_SHORT)
						.show();
			}
			Looper.loop();

		}
	};
}
