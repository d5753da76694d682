/*
 * Shows one meeting folder's audio recordings and keeps them in step with the server. onCreate
 * first scans the folder on disk into mLocalRecordList, then asks the server for the folder's file
 * list; the OA_SEARCH reply merges both into mRecordList, which the adapter displays. Uploads and
 * downloads run one file at a time: UploadRec or DownloadRec starts a transfer, and the handler's
 * success or failure branch calls them again for the next file. The handler also takes the row
 * actions the adapter sends (play, stop, send, edit, delete) as an index into mRecordList.
 * mCurUploadRec, mCurDownloadRec and mCurPlayingRec are shared between these methods and the
 * handler.
 */
package com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.adapter.MeetingToListionWalletAdapter;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean.RecFolderBean;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean.RecordBean;
import com.lorvario.taojinoaSH.workoffice.adminmanage.meetingtolisten.bean.SendFileBean;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingToListionWalletActivity extends BaseActivity implements View.OnClickListener
{
	private ListView listView1;
	private ImageView iv_back;
	private TextView title_name;
	private TextView tv_update;
	/**
	 * One player is reused for every recording; playRec resets it before each file, and onDestroy
	 * releases it.
	 */
	private MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Recordings found on disk. The OA_SEARCH branch removes those the server already has, so what
	 * is left is the set still to upload.
	 */
	private List<RecordBean> mLocalRecordList = new ArrayList<RecordBean>();
	/**
	 * The list the adapter shows and the one the handler's row messages index into; it is rebuilt
	 * on each OA_SEARCH reply.
	 */
	private List<RecordBean> mRecordList = new ArrayList<RecordBean>();
	private MeetingToListionWalletAdapter mAdapter;
	private String mRecFolderPath;
	/**
	 * The record the upload messages in the handler update; UploadRec sets it as it scans.
	 */
	RecordBean mCurUploadRec;
	/**
	 * The record the download messages in the handler update; DownloadRec sets it as it scans.
	 */
	RecordBean mCurDownloadRec;
	RecordBean mCurPlayingRec = null;
	private RecFolderBean mRecFolderBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_to_listion_wallet);
		File file = new File("/LorvarioOA/Meeting/");
		if (!file.exists())
			file.mkdirs();
		
		Intent intent = getIntent();
		// The folder path comes from the extra when given; otherwise it is built from the folder's
		// fileId below. The RecFolder extra is needed in any case, because getMeetingFiles and
		// uploads read mRecFolderBean.fileId.
		mRecFolderPath = intent.getStringExtra("RecFolderPath");
		if(intent.hasExtra("RecFolder"))
		{
			mRecFolderBean = (RecFolderBean) intent.getSerializableExtra("RecFolder");
			if(StringUtils.isEmpty(mRecFolderPath))
			{
				mRecFolderPath = Constants.MeetingRecSavePath + mRecFolderBean.fileId + "/";
				File file1 = new File(mRecFolderPath);
				if (!file1.exists())
					file1.mkdirs();
			}
		}
		
		initView();
		// The local scan must come before the server request so that mLocalRecordList is filled
		// when the OA_SEARCH reply is merged with it.
		getFile(new File(mRecFolderPath));
		getMeetingFiles();
	}
	
	
	//点击播放录音通过手机内置播放器
	public void playMusic(File file){
		// Hands the file to any app that can view audio, as a new task.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "audio");
		startActivity(intent);
	}
	
	public void initView(){
		listView1 = (ListView) findViewById(R.id.listView1);
		iv_back = (ImageView) findViewById(R.id.img_back);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_update = (TextView) findViewById(R.id.tv_update);
		iv_back.setOnClickListener(this);
		title_name.setText("录音记录");
		
		tv_update.setOnClickListener(this);

		// When a recording ends, its row's playing flag is cleared so the adapter stops showing it
		// as playing.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer arg0) {
				if(mCurPlayingRec != null)
				{
					mCurPlayingRec.isPlaying = false;
				}
				
				mAdapter.notifyDataSetChanged();
			}});
		
		
		// The adapter gets the activity's handler and reports row actions through it. The handler
		// is a field initializer, so it already exists when onCreate reaches this line.
		mAdapter = new MeetingToListionWalletAdapter(context,mRecordList,handler);
		listView1.setAdapter(mAdapter);
	}
	
	private void playRec(RecordBean info)
	{
		try {
			// The order matters: stop, clear the old row's flag, mark the new row, then reset.
			// reset puts the player back to its idle state, which setDataSource needs after an
			// earlier play or stop.
			if(mPlayer.isPlaying())
				mPlayer.stop();

			if(mCurPlayingRec != null)
			{
				mCurPlayingRec.isPlaying = false;
			}
			
			mCurPlayingRec = info;
			mCurPlayingRec.isPlaying = true;
			mAdapter.notifyDataSetChanged();
			
			mPlayer.reset();
			mPlayer.setDataSource(mCurPlayingRec.fileLocalPath);
			mPlayer.prepare();
			mPlayer.start();
	    } catch (Exception e) {
	        if(mCurPlayingRec != null)
	        {
	        	mCurPlayingRec.isPlaying = false;
	        }
	        mAdapter.notifyDataSetChanged();
	        Toast.makeText(context, "录音播放失败", Toast.LENGTH_SHORT).show();
	    }
	}
	

	/**
	 * Used by the stop row action and by onStop, so playback ends when the activity leaves the
	 * screen.
	 */
	private void stopPlayRec()
	{
		try {
			if(mPlayer.isPlaying())
			{
				mPlayer.stop();
			}
			
			if(mCurPlayingRec != null)
			{
				mCurPlayingRec.isPlaying = false;
			}
			mAdapter.notifyDataSetChanged();
	    } catch (Exception e) {
	        
	    }
	}
	/**
	 * Adds a RecordBean for each entry that the filter accepts and recurses into subfolders. The
	 * folder is created when missing, so an empty folder simply adds nothing.
	 */
	public void getFile(File file)
	{ try{
		  if(!file.exists())
			  file.mkdirs();
	      File[] fs = file.listFiles(new MusicFilter());
	      // Each entry gets its modified time formatted by setdata, the status label for not
	      // uploaded, and a length figure.
	      for(int i=0;i<fs.length;i++){
	    	 RecordBean recordBean = new RecordBean();
	        File mf = fs[i];
	        if(mf.isDirectory())
	        	getFile(mf);
	        	long data=mf.lastModified();
	        	recordBean.createTime=setdata(data);
	        	recordBean.fileName = mf.getName();
	        	recordBean.fileLocalPath = mf.getPath();
	        	recordBean.status = "未上传";
	        	// The byte size times 0.000031, truncated by the cast: a 1,000,000-byte file gives
	        	// 31.
	        	recordBean.voiceLength = (long) (mf.length() * 0.000031);
	        	mLocalRecordList.add(recordBean);
	          }
	         }catch(Exception e){}
	}
	
	@Override 
	protected void onStop() 
	{ 
	   super.onStop(); 
	   stopPlayRec();
	} 
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mPlayer.release();
	}
	
	@Override
	public void onClick(View view) {
		
		if(view == iv_back)
		{
			finish();
		}
		else if(view == tv_update)
		{
			UploadRec();
		}
	}
	
	/**
	 * Starts at most one upload. The first record that has a local file, has no server path, and
	 * is not in the uploading, synced or upload-failed state is chosen. Because failed records are
	 * skipped, the chain that the handler drives always ends.
	 */
	private void UploadRec()
	{
		int nSize = mRecordList.size() ;
		boolean bFind = false;
		for(int i = 0;i < nSize;i++)
		{
			mCurUploadRec = mRecordList.get(i);
			if(StringUtils.isEmpty(mCurUploadRec.fileLocalPath))
				continue;
			if(!StringUtils.isEmpty(mCurUploadRec.filePath))
				continue;
			if(StringUtils.equals("上传中",mCurUploadRec.status) || StringUtils.equals("已同步",mCurUploadRec.status)
					|| StringUtils.equals("上传失败",mCurUploadRec.status))
				continue;
			
			// The transfer's progress and result come back to the handler as OA_UPLOAD_* messages,
			// which update mCurUploadRec.
			Utils.uploadMeetingVoiceFile(mCurUploadRec.fileLocalPath, context, handler,mRecFolderBean.fileId);
			bFind = true;
			break;
		}

		if(!bFind)
		{
			// With nothing left to upload, the upload button is hidden.
			tv_update.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Starts at most one download: the first record that has a server path, has no local file, and
	 * is not downloading, synced or download-failed.
	 */
	private void DownloadRec()
	{
		int nSize = mRecordList.size() ;
		for(int i = 0;i < nSize;i++)
		{
			mCurDownloadRec = mRecordList.get(i);
			if(StringUtils.isEmpty(mCurDownloadRec.filePath))
				continue;
			if(!StringUtils.isEmpty(mCurDownloadRec.fileLocalPath))
				continue;
			if(StringUtils.equals("下载中",mCurDownloadRec.status) || StringUtils.equals("已同步",mCurDownloadRec.status)
					|| StringUtils.equals("下载失败",mCurDownloadRec.status))
				continue;
			
			String savePath = mRecFolderPath + mCurDownloadRec.fileName;
			// Records whose name would place the saved file outside the recording folder are
			// skipped, not downloaded.
			if(!isInRecFolder(savePath))
				continue;
				
			Utils.downloadFile(mCurDownloadRec.filePath, savePath,context, handler);
			break;
		}
	}

	/**
	 * Compares canonical paths, so ".." parts and links are resolved first. With the folder
	 * /a/rec, the prefix is "/a/rec/". Then "/a/rec/../x.amr" becomes "/a/x.amr" and gives false.
	 * The added separator also makes "/a/recother/x" give false. An IOException gives false too.
	 */
	private boolean isInRecFolder(String path)
	{
		try {
			String base = new File(mRecFolderPath).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the thread that creates the activity.
	 * All list changes and adapter refreshes happen there.
	 */
	private Handler handler = new Handler(){
	    @Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == Constants.OA_UPLOAD_START)
			{
				mCurUploadRec.status = "上传中";
			}
			else if(msg.what == Constants.OA_UPLOAD_PROCESS)
			{
				mCurUploadRec.status = "上传中";
				JSONObject json = (JSONObject)msg.obj;
				try {
					// Stores the progress counts the adapter shows; a missing key reads as 0.
					mCurUploadRec.total = json.optLong("total");
					mCurUploadRec.current = json.optLong("current");

					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
			else if(msg.what == Constants.OA_UPLOAD_FAILURE)
			{
				mCurUploadRec.status = "上传失败";
				mAdapter.notifyDataSetChanged();
				// The failed record now has a failed status and is skipped, so this call moves on
				// to the next candidate.
				UploadRec();
			}
			else if(msg.what == Constants.OA_UPLOAD_SUCCESS)
			{
				mCurUploadRec.status = "已同步";
				String result = (String)msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					// The server path and id are stored before setMeetingText, which sends
					// info.fileId. A non-zero filePath also keeps UploadRec from choosing this
					// record again.
					mCurUploadRec.filePath = js.optString("filepath");
					mCurUploadRec.fileId = js.optLong("fileId");
				} catch (Exception e) {
				}
				
				mAdapter.notifyDataSetChanged();
				//更新文件信息到服务器
				setMeetingText(mCurUploadRec);
				
				UploadRec();
			}
			else if(msg.what == Constants.OA_DOWNLOAD_START)
			{
				mCurDownloadRec.status = "下载中";
			}
			else if(msg.what == Constants.OA_DOWNLOAD_PROCESS)
			{
				mCurDownloadRec.status = "下载中";
				JSONObject json = (JSONObject)msg.obj;
				try {
					mCurDownloadRec.total = json.optLong("total");
					mCurDownloadRec.current = json.optLong("current");

					mAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
			else if(msg.what == Constants.OA_DOWNLOAD_FAILURE)
			{
				mCurDownloadRec.status = "下载失败";
				mAdapter.notifyDataSetChanged();
				DownloadRec();
			}
			else if(msg.what == Constants.OA_DOWNLOAD_SUCCESS)
			{
				mCurDownloadRec.status = "已同步";
				File result = (File)msg.obj;
				
				mCurDownloadRec.fileLocalPath = result.getAbsolutePath();

				// The next download starts before the list is refreshed; the refresh shows both
				// the finished record and the new one's status.
				DownloadRec();
				mAdapter.notifyDataSetChanged();
			}
			else if(msg.what == Constants.OA_SEARCH)
			{
				try {
					String result = (String)msg.obj;
					JSONObject js = new JSONObject(result);
					// Any other errcode shows the server's errmsg. A parse error is only printed
					// and leaves the list as it was.
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
					if(errcode.equals("0")){
						JSONArray jsonArray = js.getJSONArray("value");
						mRecordList.clear();
						for(int i = 0;i < jsonArray.length();i++){
							JSONObject json = jsonArray.getJSONObject(i);
							RecordBean info = RecordBean.analyzeJson(json);
							
							// A server record whose name matches a local file takes that file's
							// path and is marked synced. The local entry is removed so that it is
							// not appended again below.
							for(int j = 0;j < mLocalRecordList.size();j++)
							{
								if(info.fileName.equals(mLocalRecordList.get(j).fileName))
								{
									info.fileLocalPath = mLocalRecordList.get(j).fileLocalPath;
									info.status = "已同步";
									mLocalRecordList.remove(j);
									break;
								}
							}
							mRecordList.add(info);
							
							// Writes the server's text next to the recording as a .txt with the
							// same base name: "a.amr" becomes mRecFolderPath + "a.txt". A name
							// with no dot makes substring throw, and the outer catch ends the rest
							// of this merge.
							String recTextFilePath = info.fileName;
							recTextFilePath = mRecFolderPath + recTextFilePath.substring(0, recTextFilePath.lastIndexOf("."));
							recTextFilePath += ".txt";
							
							if(isInRecFolder(recTextFilePath))
								Utils.writeSDFile(recTextFilePath, info.content);
						}
						
						// Local files that no server record matched are still to upload, so the
						// upload button shows only when some remain.
						if(mLocalRecordList.size() > 0)
							tv_update.setVisibility(View.VISIBLE);
						else
							tv_update.setVisibility(View.GONE);
						
						// These are appended after the server records, keeping the status label
						// for not uploaded.
						mRecordList.addAll(mLocalRecordList);
						DownloadRec();
						mAdapter.notifyDataSetChanged();
					}else {
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			else if(msg.what == Constants.OA_MEETING_SET_TEXT)
			{
				try{
					String result = (String)msg.obj;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else if(msg.what == Constants.OA_MEETING_GET_TEXT)//获取录音文件的文字
			{
				try{
					String result = (String)msg.obj;
					JSONObject js = new JSONObject(result);
					String errcode = js.getString("errcode");
					String errmsg = js.optString("errmsg");
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else if(msg.what == Constants.OA_MEETING_DEL_TEXT_FILE)
			{
				String result = (String)msg.obj;
			}
			else if(msg.what == Constants.OA_MEETING_DEL_VOICE_FILE)
			{
				String result = (String)msg.obj;
			}
			else if(msg.what == Constants.OA_DLG_DELETE_MSG)
			{
				// msg.obj is the row index from the adapter. The record is deleted on the server
				// and on disk before it leaves the list, because the index refers to the list as
				// it is now.
				int index = (Integer)msg.obj;
				delMeetingFile(mRecordList.get(index));
				mRecordList.remove(index);
				mAdapter.notifyDataSetChanged();
				
			}
			else if(msg.what == Constants.OA_MEETING_PLAY)
			{
				int index = (Integer) msg.obj;
				// Playing, sending and editing all need the audio on disk; a row without a local
				// path gets the toast for not yet downloaded.
				if(StringUtils.isEmpty(mRecordList.get(index).fileLocalPath))
				{
					Toast.makeText(context, "录音尚未下载完成，请稍后", Toast.LENGTH_SHORT).show();
				}
				else{
					playRec(mRecordList.get(index));
				}
			}
			else if(msg.what == Constants.OA_MEETING_STOP)
			{
				int index = (Integer) msg.obj;
				stopPlayRec();
			}
			else if(msg.what == Constants.OA_MEETING_SEND)
			{
				int index = (Integer) msg.obj;
				if(StringUtils.isEmpty(mRecordList.get(index).fileLocalPath))
				{
					Toast.makeText(context, "录音尚未下载完成，请稍后", Toast.LENGTH_SHORT).show();
				}
				else{
					initsendDialog(mRecordList.get(index));
				}
			}
			else if(msg.what == Constants.OA_MEETING_EDIT_TEXT)
			{
				int index = (Integer) msg.obj;
				if(StringUtils.isEmpty(mRecordList.get(index).fileLocalPath))
				{
					Toast.makeText(context, "录音尚未下载完成，请稍后", Toast.LENGTH_SHORT).show();
				}
				else{
					// Opens the text editor for this recording with the folder and the record
					// passed as serializable extras.
					Intent	intent=new Intent(context,MeetingToListionWalletTurnEditActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("RecFolder", mRecFolderBean);
					bundle.putSerializable("RecInfo", mRecordList.get(index));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
	};
	

	private MyListDialog dialog;
	
	 //分享
    public void initDialog() {  
		// Opens the app chooser for a plain-text share intent that carries no content.
		Intent   intent=new Intent(Intent.ACTION_SEND);   
	     intent.setType("text/plain");   
	     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
        startActivity(Intent.createChooser(intent, "选择要发送到的应用")); 
    }
    
    /**
     * Offers two choices, sending the audio file or its .txt text file. The text path is the audio
     * path with its extension swapped, so "/r/a.amr" gives "/r/a.txt".
     */
    public void initsendDialog(RecordBean recInfo) {  
	     String title="请选择";
    	 final ArrayList<SendFileBean> sendFileList = new ArrayList<SendFileBean>();
	     SendFileBean info1 = new SendFileBean();
	     info1.filePath = recInfo.fileLocalPath;
	     info1.sendType = "发送语音文件";
	     sendFileList.add(info1);
	     
	     
	     SendFileBean info2 = new SendFileBean();
	     String recTextFilePath = recInfo.fileLocalPath;
	     recTextFilePath = recTextFilePath.substring(0, recTextFilePath.lastIndexOf("."));
	     recTextFilePath += ".txt";
	     
	     info2.filePath = recTextFilePath;
	     info2.sendType = "发送文字";
	     sendFileList.add(info2);
	     
	     dialog = new MyListDialog(context,sendFileList,title,new MyListDialog.BtnClick() {
				
			@Override
			public void setBtnClick(View v,final int position) {
				// Each row's view gets a click listener bound to its final position. It dismisses
				// the dialog and shares that entry's file as EXTRA_STREAM through the chooser.
				v.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0) 
					{
						dialog.dismiss();
			     Intent   intent=new Intent(Intent.ACTION_SEND);   
			     intent.setType("text/plain");   
			     Uri uri = Uri.fromFile(new File(sendFileList.get(position).filePath)); 
			     intent.putExtra(Intent.EXTRA_STREAM, uri);  
			     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
			        startActivity(Intent.createChooser(intent, "选择要发送到的应用")); 
					}
				});
			}
	    });
	    dialog.show();
    }
    
    /**
     * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" in the device's default time zone; 0 gives
     * "1970-01-01 00:00" when the zone is UTC.
     */
    public String setdata(long now) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(now);
    	DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	return formatter.format(calendar.getTime());
    	}
    
    // 获取会议文件列表
    private void getMeetingFiles() {
		// The request is a JSON object with action, method and key and a nested param object.
		// companyID must be numeric text, or Long.parseLong throws. The reply reaches the handler
		// as OA_SEARCH.
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "meeting");
		requestParamsMap.put("method", "getMeetingFiles");
		requestParamsMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
		paramMap.put("fileId", mRecFolderBean.fileId);
		requestParamsMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(requestParamsMap);
		HttpRequestUtil.OAGetMethod(jsonParams.toString(),
				"http://203.0.113.10:8080/taojinpan/internal/commonInternal.jsp", Constants.OA_SEARCH, handler);
	}
    
    /**
     * Registers an uploaded recording with the meeting (operaType 0) and sends along the text of
     * its .txt file.
     */
    private void setMeetingText(RecordBean info)
    {
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "meeting");
		requestParamsMap.put("method", "doFileMeeting");
		requestParamsMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
		paramMap.put("meetId", mRecFolderBean.fileId);
		paramMap.put("wordFileId", info.fileId);
		paramMap.put("recordLength", info.voiceLength);
		paramMap.put("operaType", 0);
		requestParamsMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(requestParamsMap);
		
		String recTextFilePath = info.fileLocalPath;
		recTextFilePath = recTextFilePath.substring(0, recTextFilePath.lastIndexOf("."));
		String s = recTextFilePath + ".txt";
		String text = "";
		try
		{
			// If the text file cannot be read, the text sent stays empty.
			text = Utils.readSDFile(s);
		}
		catch(Exception e)
		{}
		
		HttpRequestUtil.setMeetingText(jsonParams.toString(), text,
				"http://203.0.113.10:8080/taojinpan/internal/commonInternal.jsp", Constants.OA_MEETING_SET_TEXT, handler);

    }
    
    /**
     * Asks for a recording's text by meeting id and file id; the reply reaches the handler as
     * OA_MEETING_GET_TEXT.
     */
    private void getMeetingText(long fileId)
    {
		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
		requestParamsMap.put("action", "meeting");
		requestParamsMap.put("method", "getFileMeeting");
		requestParamsMap.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("username", ICallApplication.OA_USERNAME);
		paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
		paramMap.put("meetId", mRecFolderBean.fileId);
		paramMap.put("wordFileId", fileId);
		requestParamsMap.put("param", new JSONObject(paramMap));
		JSONObject jsonParams = new JSONObject(requestParamsMap);
		HttpRequestUtil.OAGetMethod(jsonParams.toString(),
				"http://203.0.113.10:8080/taojinpan/internal/commonInternal.jsp", Constants.OA_MEETING_GET_TEXT, handler);

    }
    
    private void delMeetingFile(RecordBean recInfo)
    {
    	// Server-side deletion runs only for records that have a server path. It sends two
    	// requests: operaType 2 for the meeting entry, then operaType 3 on the file library id.
    	if(!StringUtils.isEmpty(recInfo.filePath))
    	{
    		Map<String, Object> requestParamsMap = new HashMap<String, Object>();
    		requestParamsMap.put("action", "meeting");
    		requestParamsMap.put("method", "doFileMeeting");
    		requestParamsMap.put("key", ICallApplication.OA_KEY);
    		HashMap<String, Object> paramMap = new HashMap<String, Object>();
    		paramMap.put("username", ICallApplication.OA_USERNAME);
    		paramMap.put("companyId", Long.parseLong(ICallApplication.companyID));
    		paramMap.put("meetId", mRecFolderBean.fileId);
    		paramMap.put("wordFileId", recInfo.fileId);
    		paramMap.put("operaType", 2);
    		requestParamsMap.put("param", new JSONObject(paramMap));
    		JSONObject jsonParams = new JSONObject(requestParamsMap);
    		
    		HttpRequestUtil.OAPostMethod(jsonParams.toString(),
    				"http://203.0.113.10:8080/taojinpan/internal/commonInternal.jsp", Constants.OA_MEETING_DEL_TEXT_FILE, handler);

    		Map<String, Object> requestParamsMap1 = new HashMap<String, Object>();
    		requestParamsMap1.put("action", "fileLibrary");
    		requestParamsMap1.put("method", "doFile");
    		requestParamsMap1.put("key", ICallApplication.OA_KEY);
    		HashMap<String, Object> paramMap1 = new HashMap<String, Object>();
    		paramMap1.put("username", ICallApplication.OA_USERNAME);
    		paramMap1.put("companyId", Long.parseLong(ICallApplication.companyID));
    		paramMap1.put("id", recInfo.fileId);
    		paramMap1.put("operaType", 3);
    		requestParamsMap1.put("param", new JSONObject(paramMap1));
    		JSONObject jsonParams1 = new JSONObject(requestParamsMap1);
    		HttpRequestUtil.OAGetMethod(jsonParams1.toString(),
    				"http://203.0.113.10:8080/taojinpan/internal/commonInternal.jsp", Constants.OA_MEETING_DEL_VOICE_FILE, handler);
    	}
    	
		// The local audio file and its .txt file are both deleted when present. The .txt path is
		// found by the same extension swap used when sending.
		if(!StringUtils.isEmpty(recInfo.fileLocalPath))
		{
			String filePath = recInfo.fileLocalPath;
			File file = new File(filePath);
			if (file.exists())
			{
				file.delete();
			}
			filePath = filePath.substring(0, filePath.lastIndexOf("."));
			filePath += ".txt";
			file = new File(filePath);
			if (file.exists())
			{
				file.delete();
			}
		}
    }
}
