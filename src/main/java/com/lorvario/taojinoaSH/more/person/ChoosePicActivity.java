/*
 * Lets the user pick images from the device's external MediaStore and return the selection to the
 * caller. onCreate takes the caller's current selection from the "imgList" extra, shows a progress
 * dialog and starts MyThread. That thread fills videoList from the media store off the main
 * thread, then posts message 0 so the handler creates the grid adapter. Taps toggle images in
 * selList, compared by id only, and the send button returns selList under "imgList2" with result
 * code 300. The ids assigned here are the cursor positions 0, 1, 2 and so on, in media-store sort
 * order.
 */
package com.lorvario.taojinoaSH.more.person;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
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
import java.util.Map;

public class ChoosePicActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_send;
	private TextView title;
	private GridView mGridView;
	private Map<Integer, Boolean> isSelected;
	private List<UploadFile> videoList = new ArrayList<UploadFile>();
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();

	/**
	 * Current selection, shared by the click listener, the adapter's checkmarks and the send
	 * button; onCreate replaces it with the caller's list.
	 */
	private List<UploadFile> selList = new ArrayList<UploadFile>();

	private MyProgressDialog myProgressDialog;
	/**
	 * Message 0 comes from MyThread once initData has finished, so adapter stays null and the grid
	 * stays empty until then.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				myProgressDialog.dismiss();
				adapter = new VideoAdapter(ChoosePicActivity.this, videoList);
				mGridView.setAdapter(adapter);

				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_file);
		// Adopts the caller's earlier selection, so those images show as checked when their ids
		// match.
		selList = (ArrayList<UploadFile>) getIntent().getSerializableExtra(
				"imgList");
		initViews();
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		// The media query runs on this background thread; videoList is only read by the adapter
		// after the handler receives message 0.
		new MyThread().start();
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("图片");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.mGridView);

		// Toggles the tapped picture in the selection
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A tapped id already in selList is removed, otherwise it is appended; for
				// example, with ids [3, 7], tapping 7 gives [3] and then tapping 5 gives [3, 5].
				if (selList.size() != 0) {
					boolean isRemove = false;
					for (int i = 0; i < selList.size(); i++) {
						if (selList.get(i).getId() == videoList.get(position)
								.getId()) {
							System.out.println("11111111111111111");
							selList.remove(i);
							isRemove = true;
						} else {
							System.out.println("22222222222222222");
						}
					}
					if (!isRemove) {
						selList.add(videoList.get(position));
					}
				} else {
					selList.add(videoList.get(position));
				}

				// Redraws the grid so the checkmarks follow the new selList.
				adapter.notifyDataSetChanged();

			}
		});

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
			ViewHolder viewHolder = null;

			// Rows are recycled: a new view and holder are made only when convertView is null, and
			// the holder is kept in the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.choose_file_item, parent, false);
				viewHolder.img_file = (ImageView) convertView
						.findViewById(R.id.img_file);
				viewHolder.img_selected = (ImageView) convertView
						.findViewById(R.id.img_selected);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Reads videoList directly rather than the adapter's list field; both refer to the
			// same list, because the handler builds the adapter from videoList.
			UploadFile bean = videoList.get(position);
			// The tag is set only for paths longer than 10 characters, and the placeholder is set
			// first. The image loads only when the tag equals this row's path, so a recycled view
			// still carrying an earlier tag keeps the placeholder.
			if (bean.getPath() != null && bean.getPath().length() > 10) {
				viewHolder.img_file.setTag(bean.getPath());
			}
			viewHolder.img_file.setImageResource(R.drawable.ic_error);
			if (viewHolder.img_file.getTag() != null
					&& viewHolder.img_file.getTag().equals(bean.getPath())) {

				Utils.displayLocalImg(viewHolder.img_file, bean.getPath());
			}
			// The checkmark is hidden first so a recycled row drops an old mark, then shown if any
			// selList entry has this item's id.
			viewHolder.img_selected.setVisibility(View.GONE);

			int size = selList.size();
			for (int i = 0; i < size; i++) {

				if (selList.get(i).getId() == bean.getId()) {
					viewHolder.img_selected.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView img_file;
			public ImageView img_selected;
		}

	}

	private VideoAdapter adapter;

	private void initData() {

		ContentResolver contentResolver = getContentResolver();
		// Queries only each image's title and file path, ordered by bucket display name.
		String[] projection = new String[] { Media.TITLE, Media.DATA };
		Cursor cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI,
				projection, null, null, Media.BUCKET_DISPLAY_NAME);
		cursor.moveToFirst();
		int fileNum = cursor.getCount();
		for (int counter = 0; counter < fileNum; counter++) {
			Log.w("111111111111111111111",
					"----------------------file is: "
							+ cursor.getString(cursor.getColumnIndex(Media.DATA)));
			UploadFile upf = new UploadFile();
			// The id is the row's position in the cursor, so the first image in sort order gets id
			// 0.
			upf.setId(counter);
			upf.setName(cursor.getString(cursor.getColumnIndex(Media.TITLE)));
			upf.setPath(cursor.getString(cursor.getColumnIndex(Media.DATA)));
			videoList.add(upf);

			cursor.moveToNext();
		}
		cursor.close();

	}

	class MyThread extends Thread {
		public void run() {
			initData();
			myHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// An empty selection shows a prompt and keeps the picker open.
			if (selList.size() == 0) {
				Toast.makeText(ChoosePicActivity.this, "请选择图片",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("imgList2", (Serializable) selList);
				System.out.println(selList.get(0).getPath());
				// Returns result code 300 with the selected list under "imgList2".
				setResult(300, intent);
				finish();
			}
			break;

		default:
			break;
		}

	}

}
