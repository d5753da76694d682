/*
 * Lists every image in the device's MediaStore in a grid and lets the user pick up to six,
 * starting from the selection the caller passed in. onCreate shows a progress dialog and starts
 * MyThread, which fills videoList through initData and then messages the Handler; on the main
 * thread that dismisses the dialog and attaches the adapter. Grid taps add or remove items in
 * selList, matched by id, and the adapter marks selected cells from the same list. The send button
 * returns selList under imgList2 with result code 300.
 */
package com.lorvario.taojinoaSH.brandSpace.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements View.OnClickListener{
	private GridView mGridView;
	private TextView title;
	private VideoAdapter adapter;
	private Button btn_send;
	private MyProgressDialog myProgressDialog;
	private List<UploadFile> videoList = new ArrayList<UploadFile>();
	/**
	 * Shared by the grid click handler, the adapter and the send button; onCreate replaces it with
	 * the caller's list.
	 */
	private List<UploadFile> selList = new ArrayList<UploadFile>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_file);
		
		selList = (ArrayList<UploadFile>)getIntent().getSerializableExtra("imgList");
		initViews();
		
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		new MyThread().start();
	}
	
	
	/**
	 * Created while the activity is constructed on the main thread, so messages from MyThread are
	 * handled there; what 0 means the image list is loaded.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				myProgressDialog.dismiss();
				adapter = new VideoAdapter(AlbumActivity.this, videoList);
				mGridView.setAdapter(adapter);
				
				break;

			default:
				break;
			}
		};
		
	};
	
	private void initViews(){
		title = (TextView)findViewById(R.id.title_name);
		title.setText("图片");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_send = (Button)findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		mGridView = (GridView)findViewById(R.id.mGridView);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(selList.size() != 0){
					boolean isRemove = false;//是否删除item
					for(int i=0; i<selList.size(); i++){
						// Entries match by id, the cursor row index set in initData, so an item
						// passed in from the caller counts as the same image as its grid cell.
						if(selList.get(i).getId() == videoList.get(position).getId()){
							selList.remove(i);
							isRemove = true;
						}
					}
					if(!isRemove){
						// The cap applies only to additions: with six selected, tapping a selected
						// image still removes it, while tapping a new one shows the toast and
						// changes nothing.
						if(selList.size() == 6){
							Toast.makeText(AlbumActivity.this, "最多上传6张图片", Toast.LENGTH_SHORT).show();
							return;
						}
						selList.add(videoList.get(position));
					}
				}else{
					selList.add(videoList.get(position));
				}
				//刷新截面数据
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	
	private void initData(){
		ContentResolver resolver = getContentResolver();
		
		String projection[] = {MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA};
		// Sorting by bucket name groups the images by folder, and that order fixes the ids
		// assigned below.
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		
		cursor.moveToFirst();
		
		int fileNum = cursor.getCount();
		for(int i=0; i<fileNum; i++){
			Log.w("111111111111111111111", "----------------------file is: "+cursor.getString(cursor.getColumnIndex(projection[1])));
			
			UploadFile video = new UploadFile();
			
			// The id is the row's position in this query, which is what selection matching
			// compares.
			video.setId(i);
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
		case R.id.btn_send:
			if(selList.size() == 0){
				Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
			}else{
				Intent data = new Intent();
				data.putExtra("imgList2", (Serializable)selList);
				// Result code 300 carries the list under imgList2 back to the caller.
				setResult(300, data);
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
		public View getView(int position, View convertView, ViewGroup parent) {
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
			
			// Reads the activity's videoList, the same list this adapter was built with.
			UploadFile bean = videoList.get(position);
			if(bean.getPath() != null && bean.getPath().length() > 10){
				holder.img_file.setTag(bean.getPath());
			}
			// The error drawable stays unless the tag check below passes and the local image is
			// loaded.
			holder.img_file.setImageResource(R.drawable.ic_error);
			if (holder.img_file.getTag() != null && holder.img_file.getTag().equals(bean.getPath())) {
				Utils.displayLocalImg(holder.img_file, bean.getPath());
			}
			
			// The overlay is reset first because a recycled cell may carry the previous item's
			// state, then shown if the bean's id is in selList.
			holder.img_selected.setVisibility(View.GONE);
			
			//是否加蒙板的判断
			int size = selList.size();
			for(int i=0; i<size; i++){
				if(selList.get(i).getId() == bean.getId()){
					holder.img_selected.setVisibility(View.VISIBLE);
				}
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
			// Runs the MediaStore query off the main thread; the adapter is attached only after
			// this message, and the grid has no items to tap before then.
			initData();
			myHandler.sendEmptyMessage(0);
		};
		
	}
}
