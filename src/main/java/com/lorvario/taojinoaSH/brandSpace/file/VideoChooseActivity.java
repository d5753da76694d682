/*
 * Lists the device's videos and lets the user select one to return. onCreate queries MediaStore
 * into videoList on the main thread, then shows a progress dialog while MyThread builds one
 * thumbnail per video into bitmapList; its message to the Handler dismisses the dialog and
 * attaches the adapter. selPosition holds the single selection, and the send button returns that
 * UploadFile under video with result code 200.
 */
package com.lorvario.taojinoaSH.brandSpace.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class VideoChooseActivity extends BaseActivity implements View.OnClickListener{
	private GridView mGridView;
	private TextView title;
	private VideoAdapter adapter;
	private Button btn_send_video;
	private MyProgressDialog myProgressDialog;
	private List<UploadFile> videoList = new ArrayList<UploadFile>();
	/**
	 * -1 means nothing selected; otherwise an index into both videoList and bitmapList.
	 */
	private int selPosition = -1;
	/**
	 * Parallel to videoList: entry i is the thumbnail of video i, filled in order by MyThread.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_file);
		
		initViews();
		// Runs before MyThread starts, so the thread iterates a complete videoList.
		initData();
		
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		new MyThread().start();
	}
	
	
	/**
	 * Handled on the main thread; what 0 arrives only after every thumbnail is built, so
	 * bitmapList has an entry for every position getView asks for.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				myProgressDialog.dismiss();
				adapter = new VideoAdapter(VideoChooseActivity.this, videoList);
				mGridView.setAdapter(adapter);
				break;

			default:
				break;
			}
		};
		
	};
	
	private void initViews(){
		title = (TextView)findViewById(R.id.title_name);
		title.setText("视频");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_send_video = (Button)findViewById(R.id.btn_send_video);
		btn_send_video.setOnClickListener(this);
		mGridView = (GridView)findViewById(R.id.mGridView);
	}
	
	
	private void initData(){
		ContentResolver resolver = getContentResolver();
		
		String projection[] = {MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA};
		// Videos are sorted by title, and positions in this order are what selPosition refers to.
		Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Video.Media.TITLE);
		
		cursor.moveToFirst();
		
		int fileNum = cursor.getCount();
		for(int i=0; i<fileNum; i++){
			Log.w("111111111111111111111", "----------------------file is: "+cursor.getString(cursor.getColumnIndex(projection[1])));
			
			UploadFile video = new UploadFile();
			
			// No id is set, because selection here is tracked by position, not id.
			video.setName(cursor.getString(cursor.getColumnIndex(projection[0])));
			video.setPath(cursor.getString(cursor.getColumnIndex(projection[1])));
			
			videoList.add(video);
			
			cursor.moveToNext();
		}
		cursor.close();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_video:
			if(selPosition == -1){
				Toast.makeText(this, "请选择一个视频", Toast.LENGTH_SHORT).show();
			}else{
				Intent data = new Intent();
				data.putExtra("video", videoList.get(selPosition));
				// ChooseTypeActivity turns result 200 into 400 for its own caller.
				setResult(200, data);
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	
	class VideoAdapter extends BaseAdapter {
		private Context context;
		private List<UploadFile> list;

		public VideoAdapter(Context context, List<UploadFile> list) {
			this.context = context;
			this.list = list;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				
				convertView = LayoutInflater.from(context).inflate(R.layout.choose_file_item, parent, false);
				
				holder.img_file = (ImageView)convertView.findViewById(R.id.img_file);
				holder.img_selected = (ImageView)convertView.findViewById(R.id.img_selected);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.img_file.setImageBitmap(bitmapList.get(position));
			
			// Taps are taken on the thumbnail itself, with a new listener per bind capturing this
			// cell's position.
			holder.img_file.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the selected cell clears the choice and tapping another moves it:
					// with selPosition 2, tapping 2 gives -1 and tapping 5 gives 5; the refresh
					// then redraws every overlay.
					if(selPosition != position){
						selPosition = position;
					}else{
						selPosition = -1;
					}
					notifyDataSetChanged();
				}
			});
			
			if(selPosition == position){
				holder.img_selected.setVisibility(View.VISIBLE);
			}else{
				holder.img_selected.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		private class ViewHolder {
			ImageView img_file;
			ImageView img_selected;
		}
	}
	
	class MyThread extends Thread{
		
		public void run() {
			// One thumbnail per video, in list order, which keeps bitmapList aligned with
			// videoList.
			for(int i=0; i < videoList.size(); i++){
				Bitmap bitmap = Utils.getVideoThumbnail(videoList.get(i).getPath());
				bitmapList.add(bitmap);
			}
			
			myHandler.sendEmptyMessage(0);
		};
		
	}
}
