/*
 * Lists institution documents, showing each entry's name, uploader and date, plus a download or a
 * downloaded marker chosen by whether the file already exists under the documents folder at
 * institution id plus name. Tapping the count text passes the remote URL, name and a type to
 * previewUtils.isExitFile. Tapping download checks that the local path stays inside the documents
 * folder and is not already present, then hands the transfer to Utils.downloadFile with the
 * internal handler. That handler drives a progress dialog from START, PROCESS, FAILURE and SUCCESS
 * messages and, on success, forwards the row index kept in mDownloadIndex to the caller's handler.
 * The filepath and filename fields are shared by both listeners and overwritten by each tap.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.HttpDownloader;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.utils.previewUtils;
import com.lorvario.taojinoaSH.workoffice.bean.InstitutionInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class SystemManageWenJianAdapter extends BaseAdapter{

	private Context mContext;
	private List<InstitutionInfo> mFileInfo;
	/**
	 * Caller's handler; after a successful download it receives OA_DOWNLOAD_SUCCESS with the row's
	 * index in obj.
	 */
	private Handler mHandler;
	
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog dialog = null;
	/**
	 * Remote URL and file name of the row last tapped; each click overwrites them, so they
	 * describe only the most recent request.
	 */
	private String filepath,filename, status;
	/**
	 * Static, so it is shared by every instance of this adapter; it holds the row of the last
	 * download tap and is read when the success message arrives to report that row.
	 */
	public static int mDownloadIndex = 0;
	
	public SystemManageWenJianAdapter(Context context,List<InstitutionInfo> fileinfo,Handler handler){
		this.mContext = context;
		this.mFileInfo = fileinfo;
		this.mHandler = handler;
	}
	
	/**
	 * Replaces the backing list and asks the list view to rebind every visible row.
	 */
	public void setList(List<InstitutionInfo> fileinfo){
		this.mFileInfo =fileinfo;
		this.notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wenjian_layout, null);
			holder.tv_shouze = (TextView) convertView.findViewById(R.id.tv_shouze);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_xiazai = (TextView) convertView.findViewById(R.id.tv_xiazai);
			holder.tv_yixiazai = (TextView) convertView.findViewById(R.id.tv_yixiazai);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_shouze.setText(mFileInfo.get(position).getInstitutionName());
		holder.tv_info.setText(mFileInfo.get(position).getUserName()+" "+mFileInfo.get(position).getDate());

		// The local copy lives at the documents folder plus institution id and name, e.g. id 7 and
		// name a.pdf give MyDocumentsSavePath + "7/a.pdf"; its existence alone decides which of
		// the two markers shows.
		String fileLocalPath = Constants.MyDocumentsSavePath+mFileInfo.get(position).getInstitutionId()+ "/" + mFileInfo.get(position).getInstitutionName();
    	
    	File file = new File(fileLocalPath);
    	if (file.exists()) {
    		holder.tv_xiazai.setVisibility(View.GONE);
			holder.tv_yixiazai.setVisibility(View.VISIBLE);
        }else{
        	holder.tv_xiazai.setVisibility(View.VISIBLE);
			holder.tv_yixiazai.setVisibility(View.GONE);
        }
		
		// Listeners are set on every bind, not only on inflate, because recycled rows change
		// position and the closures must capture the current one.
		holder.tv_count.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				filepath = "http://docs.example/app" + mFileInfo.get(position).getPath();
				filename = mFileInfo.get(position).getInstitutionName();
				
				String type = "1";
				// Only a lowercase png or jpg ending selects type 1; photo.JPG and report.pdf both
				// go as type 2. The match is on the end of the whole name, so a name ending in
				// xjpg also counts.
				if(filename.endsWith("png") || filename.endsWith("jpg")){
					type = "1";
					
					previewUtils.isExitFile(mContext,
							filepath,
							filename, type, mHandler);
					
				}else{
					type = "2";
					
					previewUtils.isExitFile(mContext,
							filepath,
							filename, type, mHandler);
				}
			}
		});
		
		
		// A final copy lets the anonymous download listener update this row's markers.
		final ViewHolder itemHolder = holder;
		
		holder.tv_xiazai.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				filepath = "http://docs.example/app" + mFileInfo.get(position).getPath();
				filename = mFileInfo.get(position).getInstitutionName();
				mDownloadIndex = position;
				
				// Rebuilt from the current list entry so it matches the name just stored in
				// filename.
				String fileLocalPath = Constants.MyDocumentsSavePath+mFileInfo.get(position).getInstitutionId()+ "/" + filename;
		    	
		    	// A path that leaves the documents folder once resolved, such as a name containing
		    	// ../, ends the tap with a failure toast and starts nothing.
		    	if (!isInsideDocumentsFolder(fileLocalPath)) {
		    		Toast.makeText(mContext, "下载失败！", Toast.LENGTH_SHORT).show();
		    		return;
		    	}
		    	
		    	File file = new File(fileLocalPath);
		    	// The file may have been fetched since this row was bound, so existence is checked
		    	// again and the markers are corrected without downloading.
		    	if (file.exists()) {
		    		itemHolder.tv_xiazai.setVisibility(View.GONE);
					itemHolder.tv_yixiazai.setVisibility(View.VISIBLE);
					Toast.makeText(mContext,"文件已存在", Toast.LENGTH_SHORT).show();
					return;
		        }
		    	
		    	// The transfer runs inside Utils.downloadFile; progress and outcome come back as
		    	// messages to the handler field below.
		    	Utils.downloadFile(filepath,fileLocalPath, mContext, handler);
			}
		});
		
		return convertView;
	}
	
	
	
	/**
	 * Resolves both paths with getCanonicalPath, which removes . and .. segments and follows
	 * symbolic links, then compares prefixes. The separator is appended so a sibling such as docs2
	 * does not pass as inside docs; the base folder itself also fails, since its canonical path
	 * lacks the trailing separator. Any IOException while resolving yields false.
	 */
	private static boolean isInsideDocumentsFolder(String path) {
		try {
			String base = new File(Constants.MyDocumentsSavePath).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	class ViewHolder{
		public TextView tv_shouze, tv_info, tv_count,tv_xiazai,tv_yixiazai;
		public ImageView imageView1;
		
	}
	
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Looper.prepare();
			HttpDownloader httpDownloader = new HttpDownloader();
			boolean ishaveD = httpDownloader.isDownloadingFileExist("",
					filename, handler);
			if (!ishaveD) {
				handler.sendEmptyMessage(4);
				// 异常0则下载成功
				int exception = httpDownloader.download(mContext, filepath, "",
						filename, handler);
				// toast 下载是否成功
				String text;
				if (exception == 0)
					text = "下载成功";
				else
					text = "下载失败！";
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			}
			
			Looper.loop();
		}
	};

	/**
	 * Builds and shows a non-cancelable horizontal progress dialog for DIALOG_DOWNLOAD_PROGRESS
	 * and stores it in the dialog field the handler updates; any other id returns null. Each call
	 * creates a new dialog.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: // 进度条对话框
			this.dialog = new ProgressDialog(mContext);
			this.dialog.setMessage("下载中");
			this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.dialog.setCancelable(false);
			this.dialog.show();
			dialog = this.dialog;
		}
		return dialog;
	}

	/**
	 * Bound to the looper of the thread that creates the adapter. START must arrive before
	 * PROCESS, FAILURE or SUCCESS, since only START creates the dialog those branches use.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Constants.OA_DOWNLOAD_START) {
				onCreateDialog(SystemManageWenJianAdapter.DIALOG_DOWNLOAD_PROGRESS);
				dialog.setMax(100);
			}
			// 下载过程
			else if (msg.what == Constants.OA_DOWNLOAD_PROCESS) {
				JSONObject obj = (JSONObject) msg.obj;
				try {
					// optInt yields 0 for a missing key; a total of 0 makes the division throw,
					// and the empty catch leaves the bar unchanged.
					long max = obj.optInt("total");
					long cur = obj.optInt("current");
					// Whole-number percentage, multiplied in long so 100 * cur cannot overflow
					// int: total 2048 and current 512 give 25.
					int cur_p = (int) (100 * cur / max);
					dialog.setProgress(cur_p);
				} catch (Exception e) {
				}
			}
			// 下载失败触发
			else if (msg.what == Constants.OA_DOWNLOAD_FAILURE) {
				dialog.dismiss();
			}
			// 下载成功触发
			else if (msg.what == Constants.OA_DOWNLOAD_SUCCESS) {
				dialog.dismiss();
				Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
				Message m=new Message();
				m.what=Constants.OA_DOWNLOAD_SUCCESS;
				// The row index from the last download tap lets the caller refresh that row.
				m.obj=mDownloadIndex;
				mHandler.sendMessage(m);
			}
			super.handleMessage(msg);
		}
	};
}
