/*
 * An album picker that groups every image in the media store by the display name of its folder. It
 * shows one grid cell per album. Tapping an album passes the whole bucket to AlbumItemActivity for
 * the picture choice. When that screen returns result 321, this activity finishes with result 121,
 * so the caller sees one result for the whole pick. Any other result leaves the album list open.
 */
package com.lorvario.taojinoaSH.getpic.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.getpic.adapter.AlbumsAdapter;
import com.lorvario.taojinoaSH.getpic.bean.PhotoUpImageBucket;
import com.lorvario.taojinoaSH.getpic.bean.PhotoUpImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册列表。选中某相册中的图片后（AlbumItemActivity 返回321，图片在Icall.imgs），
 * 以结果码121返回调用者。
 */
public class AlbumsActivity extends BaseActivity {

	/**
	 * Request code that lets onActivityResult tell the album-item result apart from others.
	 */
	private static final int REQUEST_ALBUM_ITEM = 1;

	private GridView gridView;
	private AlbumsAdapter adapter;
	/**
	 * This same list object is handed to AlbumsAdapter, so loadBuckets fills it in place instead
	 * of replacing it.
	 */
	private List<PhotoUpImageBucket> buckets = new ArrayList<PhotoUpImageBucket>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.albums_gridview);
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("相册");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView = (GridView) findViewById(R.id.album_gridv);
		// The buckets are filled before the adapter is attached, so the first layout already has
		// them without a notifyDataSetChanged call.
		loadBuckets();
		adapter = new AlbumsAdapter(buckets, this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AlbumsActivity.this, AlbumItemActivity.class);
				// The whole bucket, with all its image items, is serialized into the intent. This
				// works because PhotoUpImageBucket and PhotoUpImageItem are both Serializable.
				intent.putExtra("imagelist", buckets.get(position));
				startActivityForResult(intent, REQUEST_ALBUM_ITEM);
			}
		});
		// An empty list, from no images or a failed query, produces only a toast. The screen stays
		// open and shows no cells.
		if (buckets.isEmpty()) {
			Toast.makeText(context, "手机中没有图片", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 从媒体库读取所有图片，按所在文件夹分成相册
	 */
	private void loadBuckets() {
		// A LinkedHashMap keeps albums in the order first seen. With the newest-first query, the
		// albums are therefore ordered by their newest image.
		LinkedHashMap<String, PhotoUpImageBucket> map = new LinkedHashMap<String, PhotoUpImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String imageId = cursor.getString(0);
				String path = cursor.getString(1);
				String bucketName = cursor.getString(2);
				// Rows without a file path cannot be displayed, so they are skipped.
				if (path == null) {
					continue;
				}
				// Images with no folder name are all collected under one "其他" album.
				if (bucketName == null) {
					bucketName = "其他";
				}
				// Albums are keyed by display name, not folder path, so two folders with the same
				// name merge. For example, A in Camera, B in Screenshots and C in another Camera
				// folder give Camera [A, C] and Screenshots [B].
				PhotoUpImageBucket bucket = map.get(bucketName);
				if (bucket == null) {
					bucket = new PhotoUpImageBucket();
					bucket.setBucketName(bucketName);
					map.put(bucketName, bucket);
				}
				PhotoUpImageItem item = new PhotoUpImageItem();
				item.setImageId(imageId);
				item.setImagePath(path);
				bucket.getImageList().add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The list is cleared and refilled in place, so the adapter, which holds this same list,
		// sees the new contents.
		buckets.clear();
		buckets.addAll(map.values());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选中的图片在 Icall.imgs 中
		if (requestCode == REQUEST_ALBUM_ITEM && resultCode == 321) {
			setResult(121);
			finish();
		}
	}
}
