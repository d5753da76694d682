/*
 * Shows the images of one album, passed in the "imagelist" extra, in a grid. Tapping an image
 * stores it in Icall.imgs and finishes with result code 321. The caller therefore reads the pick
 * from that static field rather than from a result intent.
 */
package com.lorvario.taojinoaSH.getpic.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.getpic.Icall;
import com.lorvario.taojinoaSH.getpic.adapter.AlbumItemAdapter;
import com.lorvario.taojinoaSH.getpic.bean.PhotoUpImageBucket;
import com.lorvario.taojinoaSH.getpic.bean.PhotoUpImageItem;

import java.util.ArrayList;

/**
 * 某一相册下的所有图片
 */
public class AlbumItemActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private GridView gridView;

	private AlbumItemAdapter adapter;

	private ArrayList<PhotoUpImageItem> selectImages;

	/** 从Activity中取得的某相册 **/
	private PhotoUpImageBucket photoUpImageBucket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_item_images);
		init();
		setListener();

	}

	private void init() {

		title = (TextView) findViewById(R.id.title_name);
		title.setText("图片列表");
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlbumItemActivity.this.finish();
			}
		});

		gridView = (GridView) findViewById(R.id.album_item_gridv);

		selectImages = new ArrayList<PhotoUpImageItem>();

		// The bucket must be in the intent. Both the adapter and the click handler read its image
		// list.
		photoUpImageBucket = (PhotoUpImageBucket) getIntent().getSerializableExtra("imagelist");

		adapter = new AlbumItemAdapter(photoUpImageBucket.getImageList(), this);

		gridView.setAdapter(adapter);

	}

	private void setListener() {

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position indexes the same list the adapter was built from, so the tapped
				// cell and the stored image match.
				Icall.imgs = photoUpImageBucket.getImageList().get(position);
				// Only the result code is set and no data intent is attached; the chosen image
				// travels through Icall.imgs.
				setResult(321);
				AlbumItemActivity.this.finish();

			}
		});

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}

}
