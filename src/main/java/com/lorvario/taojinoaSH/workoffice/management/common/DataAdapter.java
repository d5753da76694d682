/*
 * Backs a list of PersonnelFile entries with three row kinds: folder, file and person.
 * getItemViewType picks the kind from each entry's flags. getView inflates the matching layout and
 * binds it. On file rows it checks whether the file is already present, and on all rows it wires
 * view, download, send and payroll actions. A download tap starts a thread that runs runDownload.
 * That method reports progress to `handler`, which drives the ProgressDialog built by
 * onCreateDialog, and it posts the result toast through mHandler. Send taps post message 1111 with
 * the file to mmHandler. The shared state is filepath, filename and dialog.
 */
package com.lorvario.taojinoaSH.workoffice.management.common;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.utils.HttpDownloader;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.CallOtherOpeanFile;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.PersonnelFile;
import com.lorvario.taojinoaSH.workoffice.management.common.fragment.CommonFileFragmentController;
import com.lorvario.taojinoaSH.workoffice.management.common.fragment.CommonFragment;
import com.lorvario.taojinoaSH.workoffice.my_documents.FileOnlineViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataAdapter extends BaseAdapter {
	
	/**
	 * Created once in the constructor and reused for every row inflation.
	 */
	private LayoutInflater inflater;	
	private Context mContext;
	private List<PersonnelFile> list;
	private CommonFileFragmentController controller;
	private CommonFragment f;

	/**
	 * This constructor keeps mmHandler's default instance, which leaves case 1111 empty.
	 */
	public DataAdapter(Context c, CommonFragment f,
			CommonFileFragmentController controller) {
		super();
		this.mContext = c;
		this.list = new ArrayList<PersonnelFile>();
		inflater = LayoutInflater.from(mContext);
		this.controller = controller;
		this.f = f;
	}

	/**
	 * Field initializers run before this body, so the caller's handler replaces the default
	 * mmHandler and receives send taps as what 1111 with the PersonnelFile in obj.
	 */
	public DataAdapter(Context context,CommonFragment f,
			CommonFileFragmentController controller,Handler handler){
		super();
		this.mContext = context;
		this.list = new ArrayList<PersonnelFile>();
		inflater = LayoutInflater.from(mContext);
		this.controller = controller;
		this.f = f;
		this.mmHandler = handler;
	}

	/**
	 * A different list empties the held one in place before the adapter adopts the new list by
	 * reference. Passing the same list again skips the clear and only refreshes the view.
	 */
	public void setData(List<PersonnelFile> list) {
		if (this.list != list) {
			this.list.clear();
		}
		this.list = list;notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PersonnelFile getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * This does not call notifyDataSetChanged, so the view changes only when the caller triggers a
	 * refresh.
	 */
	public void setItem(int position, PersonnelFile item) {
		list.set(position, item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// getViewTypeCount and getItemViewType make the list hand back only rows of the same kind,
		// so the tag cast by type matches the holder class.
		if (convertView == null) {
			switch (type) {
				case 0:
					convertView = inflater.inflate(R.layout.item_renshiguanli_folder,
							parent, false);
					FolderHolder folderHolder = new FolderHolder();
					folderHolder.item_img_left = (ImageView) convertView
							.findViewById(R.id.item_img_left);
					folderHolder.name = (TextView) convertView
							.findViewById(R.id.title_name);
					folderHolder.people = (TextView) convertView
							.findViewById(R.id.person_name);
					folderHolder.date = (TextView) convertView.findViewById(R.id.date);
					folderHolder.txt_in = (TextView) convertView.findViewById(R.id.txt_num);
					convertView.setTag(folderHolder);
					break;
				case 1:
					convertView = inflater.inflate(R.layout.item_renshiguanli_item,
							parent, false);
					FileHolder fileHolder = new FileHolder();
					fileHolder.image = (ImageView) convertView
							.findViewById(R.id.item_img_left);
					fileHolder.name = (TextView) convertView
							.findViewById(R.id.title_name);
					fileHolder.people = (TextView) convertView
							.findViewById(R.id.person_name);
					fileHolder.date = (TextView) convertView.findViewById(R.id.date);
					fileHolder.btn_view = (TextView) convertView.findViewById(R.id.btn_view);
					fileHolder.btn_download = (TextView) convertView.findViewById(R.id.btn_download);
					fileHolder.btn_send = (TextView) convertView.findViewById(R.id.btn_send1);
					fileHolder.btn_send_payroll = (TextView) convertView.findViewById(R.id.btn_send_payroll);
					convertView.setTag(fileHolder);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.item_renshiguanli_person,
							parent, false);
					PersonHolder personHolder = new PersonHolder();
					personHolder.ll_group = (LinearLayout) convertView.findViewById(R.id.ll_group);
					personHolder.image = (ImageView) convertView
							.findViewById(R.id.user_logo);
					personHolder.group_text = (TextView) convertView.findViewById(R.id.txt_group_ch);
					personHolder.people = (TextView) convertView.findViewById(R.id.txt_name);
					personHolder.btn_view = (TextView) convertView.findViewById(R.id.btn_review);
					personHolder.btn_download = (TextView) convertView.findViewById(R.id.btn_download);
					convertView.setTag(personHolder);
				break;
				default:
					break;
			}
		} else {
			switch (type) {
				case 0:
					FolderHolder tagFolder = (FolderHolder) convertView.getTag();
					break;
				case 1:
					FileHolder tagFile = (FileHolder) convertView.getTag();
					break;
				case 2:
					PersonHolder tagPerson = (PersonHolder) convertView.getTag();
				break;
				default:
					break;
			}
		}

		// Binding runs on every call, so each field and listener set below overwrites what a
		// recycled row showed before.
		final PersonnelFile file = list.get(position);
		switch (type) {
			case 0:
				FolderHolder fh = (FolderHolder) convertView.getTag();
				String folderName = file.getFileName();
				// Names longer than 10 characters are cut to 10 and followed by "...". For
				// example, "abcdefghijkl" becomes "abcdefghij...".
				if( folderName.length() > 10){
					fh.name.setText(folderName.substring(0, 10) + "...");
				}else{
					fh.name.setText(folderName);
				}
				fh.people.setText(file.getFileCreator());
				fh.date.setText(file.getFileDate());
				fh.txt_in.setText(file.getFolderContentNumber()+"文档");
				Utils.displayImage(fh.item_img_left, file.getFilePrefixIco());
				break;
			case 1:
				FileHolder fih = (FileHolder) convertView.getTag();
				fih.name.setText(file.getFileName());
				fih.people.setText(file.getFileCreator());
				fih.date.setText(file.getFileDate());
				
				Utils.displayImage(fih.image, file.getFilePrefixIco());
				
				// The presence check asks HttpDownloader by file name only, on every bind of a
				// file row, on the thread calling getView.
				HttpDownloader httpDownloader = new HttpDownloader();
				boolean exist = httpDownloader.isDownloadingFileExist("",file.getFileName(),handler);
				
				//判断文件是否存在如果存在则将按钮更改为 已下载
				if(exist){
					fih.btn_download.setText("已下载");
					fih.btn_download.setClickable(false);
				}else{
					fih.btn_download.setText("下载");
					fih.btn_download.setClickable(true);
					fih.btn_download.setOnClickListener(new DownloadButtonImpl(file));
				}
				
				// A new listener is made on each bind and captures this row's file, so a recycled
				// row opens the right file.
				fih.btn_view.setOnClickListener(new ViewButtonImpl(file));
				
				// The controller decides whether send buttons appear. When it declines, the button
				// is removed from layout with GONE.
				if(controller.isShowItemSendBtn()){
					fih.btn_send.setVisibility(View.VISIBLE);
					fih.btn_send.setOnClickListener(new SendButtonImpl(file));
				}else{
					fih.btn_send.setVisibility(View.GONE);
					
				}
                
                // Tapping the payroll button opens the controller's dialog only when the file is
                // not yet marked as sent. The text and background below show that same flag.
                if (controller.isShowSendPayrollBtn()) {
	                fih.btn_send_payroll.setVisibility(View.VISIBLE);
	                fih.btn_send_payroll.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
			                if (!file.isSentpayroll()) {
				                controller.showSendPayrollDialog(file);
			                }
		                }
	                });
	                if(file.isSentpayroll()){
		                fih.btn_send_payroll.setText("已发工资单");
		                fih.btn_send_payroll.setBackgroundResource(R.drawable.bg_round_corner_fill_gray);

	                }else{
		                fih.btn_send_payroll.setText("发送工资单");
		                fih.btn_send_payroll.setBackgroundResource(R.drawable.btn_green_short_selector);

	                }
                }else{
	                fih.btn_send_payroll.setVisibility(View.GONE);
                }
				break;
			case 2:
				PersonHolder ph = (PersonHolder) convertView.getTag();
				ph.people.setText(file.getFileName());
				ph.btn_view.setOnClickListener(new ViewButtonImpl(file));
				ph.btn_download.setOnClickListener(new DownloadButtonImpl(file));
				ph.group_text.setText(Utils.getFirstSpell(file.getFileName()));
				// A person row shows its group header when it is first, or when its getFirstSpell
				// prefix differs, ignoring case, from the row above. For example, prefixes "l",
				// "L", "w" show headers on rows 0 and 2. Each letter heads once only if the list
				// is ordered by that prefix.
				if(position == 0){
					ph.ll_group.setVisibility(View.VISIBLE);
				}else{
					PersonnelFile upItem = list.get(position-1);
					String upPrefix = Utils.getFirstSpell(upItem.getFileName());
					String currentPrefix = Utils.getFirstSpell(file.getFileName());
					if(upPrefix.toLowerCase().equals(currentPrefix.toLowerCase())){
						ph.ll_group.setVisibility(View.GONE);
					}else{
						ph.ll_group.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * An entry flagged as a folder is type 0 even if other flags are set. An entry with none of
	 * the three flags also falls back to 0 and is drawn as a folder.
	 */
	@Override
	public int getItemViewType(int position) {
		//0:folder,1:file,2:person
		int type = 0;
		final PersonnelFile file = list.get(position);
		if(!file.isFolder()){
			if(file.isFile()){
				type = 1;
			}else if(file.isPerson()){
				type = 2;
			}
		}
		return type;
	}

	class FolderHolder {
		ImageView item_img_left;
		TextView name;
		TextView people;
		TextView date;
		TextView txt_in;
	}
	
	class FileHolder{
		ImageView image;
		TextView name;
		TextView people;
		TextView date;
		TextView btn_view;
		TextView btn_download;
		TextView btn_send;
		TextView btn_send_payroll;
	}
	
	class PersonHolder{
		ImageView image;
		TextView people;
		TextView group_text;
		LinearLayout ll_group;
		TextView btn_view;
		TextView btn_download;
	}
	
	/**
	 * Opens FileOnlineViewActivity with the file's MD5 value in the "key" extra.
	 */
	private class ViewButtonImpl implements View.OnClickListener{

		private PersonnelFile file;

		ViewButtonImpl(PersonnelFile file){
			this.file = file;
		}

		@Override
		public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext,FileOnlineViewActivity.class);
				intent.putExtra("key", file.getFileMd5());
				mContext.startActivity(intent);
		}
		
	}
	
	// 下载
	private class DownloadButtonImpl implements View.OnClickListener{

		private PersonnelFile file;

		DownloadButtonImpl(PersonnelFile file){
			this.file = file;
		}

		@Override
		public void onClick(View v) {
				// The shared fields keep the latest tap; the download thread gets this file's own
				// values.
				final String path = file.getFileUrlPath();
				final String name = file.getFileName();
				filepath = path;
				filename = name;
				// Each tap starts a separate thread, so runDownload never runs on the UI thread.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						runDownload(path, name);
					}
				});
				t.start();
		}
		
	}
    
    /**
     * Hands the tapped file to mmHandler as message 1111 with the file in obj.
     */
    private class SendButtonImpl implements View.OnClickListener{

        private PersonnelFile file;

        public SendButtonImpl(PersonnelFile file){
            this.file = file;
        }

        @Override
        public void onClick(View v) {
            Message msg = new Message();
            msg.what = 1111;
            msg.obj = file;
            mmHandler.sendMessage(msg);
        }
    }
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter.
     */
    private Handler mmHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1111:
				
				break;

			default:
				break;
			}
		};
	};
 
    
    /**
     * The single progress dialog, created when `handler` receives message 4. Messages 0, 1 and 2
     * act on it, so they need it to exist first.
     */
    private ProgressDialog dialog = null;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * filepath and filename are overwritten by every download tap. Only `runnable` reads them, at
     * the moment it runs.
     */
    private String filepath;
    private String filename;
    /**
     * On OA_DOWNLOAD_SUCCESS it opens the file at the path string in obj. runDownload also posts
     * its result toast through this handler so the toast shows on this handler's thread.
     */
    private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == Constants.OA_DOWNLOAD_SUCCESS) {
				String zipPath = (String) msg.obj;
				File file = new File(zipPath);
				CallOtherOpeanFile.openFile(mContext, file);
			}
		};
	};
    
	/**
	 * The download protocol is: 0 sets max from arg1, 1 sets progress from arg1, 2 closes the
	 * dialog, -1 toasts the "error" string from the bundle, and 4 creates and shows the dialog.
	 * runDownload sends 4 before the download starts, so the dialog exists when progress arrives.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This checks the interrupt flag of the thread running the handler, not the download
			// thread.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					dialog.setMax(msg.arg1);
					break;
				case 1:
					dialog.setProgress(msg.arg1);
					break;
				case 2:
					dialog.dismiss();
					break;
				case -1:
					String error = msg.getData().getString("error");
					Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
					break;
				//加载下载进度窗口
				case 4:
					onCreateDialog(DIALOG_DOWNLOAD_PROGRESS);
					break;

				}
			}
			super.handleMessage(msg);
		}
	};
    

	/**
	 * This runnable reads the shared fields when it runs, so it downloads whichever file was
	 * tapped last.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			runDownload(filepath, filename);
		}
	};

	private void runDownload(String filepath, String filename) {
			// The worker thread gets a Looper, which it quits when done. The Toast is shown on
			// the main thread.
			Looper.prepare();
			HttpDownloader httpDownloader = new HttpDownloader();
			// Presence is checked again here because the row's state may be stale by the time the
			// thread runs. An existing file skips the download and sends no toast.
			boolean exist = httpDownloader.isDownloadingFileExist("",filename,handler);
			if(!exist){
				handler.sendEmptyMessage(4);
				// A return value of 0 counts as success, and any other value shows the failure
				// toast.
				int result = httpDownloader.download(mContext, filepath, "", filename, handler);
				String msg = "下载失败！";
				if (result == 0) {
					msg = "下载成功";
				}
				final String toast = msg;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
					}
				});
			}
			// Looper.prepare throws on a thread that already has a Looper, so this method needs a
			// thread without one, such as the fresh thread from a download tap.
			Looper.myLooper().quit();
	}
    
    /**
     * Only DIALOG_DOWNLOAD_PROGRESS builds a dialog. Any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        // 加载一个等待进度框，它是一个ProgressDialog实例
        case DIALOG_DOWNLOAD_PROGRESS:
            // Each call replaces the field, so later progress messages go to the newest dialog.
            this.dialog = new ProgressDialog(mContext);
            this.dialog.setMessage("downloading…");
            // 设置下载文件现实的进度显示
            this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // 设置用户能否取消
            this.dialog.setCancelable(false);
            // 显示
            this.dialog.show();
            dialog = this.dialog;
            break;
        default:
            break;
        }
        return dialog;
        
    }


}
